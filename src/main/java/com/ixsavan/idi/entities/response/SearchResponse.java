/*
 * Search reply: errorCode inherited from ServerResponse, plus the array of found results.
 */
package com.ixsavan.idi.entities.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixsavan.idi.entities.SearchResult;

public class SearchResponse extends ServerResponse {
	@JsonProperty("search_results")
	public SearchResult[] searchResults;
}
