package com.ixsavan.idi.entities.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixsavan.idi.entities.BaseEntity;

/**
 * Base of every server reply: errorCode 0 on success, else the error the app maps to a message.
 */
public class ServerResponse extends BaseEntity {
	private static final long serialVersionUID = 1L;

	@JsonProperty("errorCode")
	public int errorCode;
}
