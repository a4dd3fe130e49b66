/*
 * Response whose achievement body comes from the JSON key achivement. userId has no JSON
 * annotation.
 */
package com.ixsavan.idi.entities.response;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AchivementResponse extends ServerResponse {
	@JsonProperty("achivement")
	public AchivementResponse$Achievement achievement;
	public String userId;

}
