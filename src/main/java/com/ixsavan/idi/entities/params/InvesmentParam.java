/*
 * Carries one long value, written under the JSON key month_year and held in the field dateTime.
 */
package com.ixsavan.idi.entities.params;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixsavan.idi.entities.CommonSerializable;

public class InvesmentParam extends CommonSerializable {

	@JsonProperty("month_year")
	public long dateTime;
}
