/*
 * Response holding investment_data as a list of double arrays, one array per entry.
 */
package com.ixsavan.idi.entities.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class InvestmentResponse extends ServerResponse {
	
	@JsonProperty("investment_data")
	public List<double[]> investmentByMonth;
}
