/*
 * Sends a client type string and an int version under the keys client_type and version.
 */
package com.ixsavan.idi.entities.params;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixsavan.idi.entities.BaseEntity;

public class VersionParam extends BaseEntity{

	@JsonProperty("client_type")
	public String client;
	
	@JsonProperty("version")
	public int version;
}
