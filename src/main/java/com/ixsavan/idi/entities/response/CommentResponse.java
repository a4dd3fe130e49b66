/*
 * Response with two comment lists: comments holds CommentInfo and cloud_comments holds
 * CloudComment. comment, pageNo and id carry no JSON annotation.
 */
package com.ixsavan.idi.entities.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixsavan.idi.entities.CloudComment;
import com.ixsavan.idi.entities.CommentInfo;

import java.util.List;

public class CommentResponse extends ServerResponse {
	@JsonProperty("comments")
	public List<CommentInfo> comments;
	
	@JsonProperty("cloud_comments")
	public List<CloudComment> cloud_comments;
	
	public CommentInfo comment;
	
	public int pageNo;
	
	public String id;
}
