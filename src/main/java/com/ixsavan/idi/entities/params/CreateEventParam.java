/*
 * Request body for creating an event, sent as JSON with snake_case keys such as start_date,
 * end_date and place_id. type and category are bare int codes, and the two dates are long values.
 */
package com.ixsavan.idi.entities.params;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixsavan.idi.entities.BaseEntity;

public class CreateEventParam extends BaseEntity {

	private static final long serialVersionUID = 1L;
	
	@JsonProperty("id")
	public String id;
	
	@JsonProperty("title")
	public String title;
	
	@JsonProperty("detail")
	public String detail;
	
	@JsonProperty("start_date")
	public long startDate;
	
	@JsonProperty("end_date")
	public long endDate;
	
	@JsonProperty("place_id")
	public String placeId;
	
	@JsonProperty("type")
	public int type;
	
	@JsonProperty("category")
	public int category;
}
