/*
 * Response listing the FriendEntity users read from the users key.
 */
package com.ixsavan.idi.entities.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixsavan.idi.entities.FriendEntity;

import java.util.List;

public class RanksResponse extends ServerResponse {

	@JsonProperty("users")
	public List<FriendEntity> users;
}
