/*
 * Response carrying the new_id string and an EventInfo read from event.
 */
package com.ixsavan.idi.entities.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixsavan.idi.entities.EventInfo;

public class CreateResponse extends ServerResponse {
	@JsonProperty("new_id")
	public String newId;
	
	@JsonProperty("event")
	public EventInfo event;
}
