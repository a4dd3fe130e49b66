/*
 * One page of images for the given id, with its page number, read from the JSON key images.
 */
package com.ixsavan.idi.entities.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixsavan.idi.entities.ImageEntity;

import java.util.List;

public class UserImageResponse extends ServerResponse {
	@JsonProperty("id")
	public String id;

	@JsonProperty("page_no")
	public int pageNo;

	@JsonProperty("images")
	public List<ImageEntity> listImageInfo;
}
