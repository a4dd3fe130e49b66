/*
 * Response wrapping one ImageInformation object read from the image_info key.
 */
package com.ixsavan.idi.entities.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixsavan.idi.entities.ImageInformation;

public class ImageInfoResponse extends ServerResponse {
	
	@JsonProperty("image_info")
	public ImageInformation imageInfo;
}
