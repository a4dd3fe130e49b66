/*
 * Response with a list of NotifyEntity notifications, an unread count under the camelCase key
 * unRead, and a list of strings under deleted.
 */
package com.ixsavan.idi.entities.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixsavan.idi.entities.NotifyEntity;

import java.util.List;

public class NotifyRespose extends ServerResponse {

	@JsonProperty("notifications")
	public List<NotifyEntity> notifications;
	
	@JsonProperty("unRead")
	public int unRead;
	
	@JsonProperty("deleted")
	public List<String> deleted;              
}
