/*
 * Jackson-mapped sale terms: a price and a deadline.
 */
package com.ixsavan.idi.entities;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SellInfo extends BaseEntity {
	@JsonProperty("price")
	public int price;
	@JsonProperty("deadline")
	public long deadline;
}
