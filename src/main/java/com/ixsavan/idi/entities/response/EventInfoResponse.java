/*
 * Response that can carry a list of EventInfo, a list of ImageInformation and a single EventInfo,
 * under the keys events, images and event.
 */
package com.ixsavan.idi.entities.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixsavan.idi.entities.EventInfo;
import com.ixsavan.idi.entities.ImageInformation;

import java.util.List;

@SuppressWarnings("serial")
public class EventInfoResponse extends ServerResponse {
	@JsonProperty("events")
	public List<EventInfo> events;
	
	@JsonProperty("images")
	public List<ImageInformation> images;
	
	@JsonProperty("event")
	public EventInfo event;
}
