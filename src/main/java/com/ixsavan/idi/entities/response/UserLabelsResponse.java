/*
 * Reply naming one user by id and the list of that user's labels, read from JSON.
 */
package com.ixsavan.idi.entities.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixsavan.idi.entities.LabelEntity;

import java.util.List;

public class UserLabelsResponse extends ServerResponse {
	@JsonProperty("user_id")
	public String userId;

	@JsonProperty("labels")
	public List<LabelEntity> labels;
}
