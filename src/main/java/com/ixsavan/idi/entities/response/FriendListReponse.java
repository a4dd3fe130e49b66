/*
 * Response for friend-related lists: friends, followings, requestings, requesters and suggests,
 * each a list of FriendEntity. It also carries their counts and a list of friend id strings.
 * pageNo and userId carry no JSON annotation.
 */
package com.ixsavan.idi.entities.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixsavan.idi.entities.FriendEntity;

import java.util.List;

public class FriendListReponse extends ServerResponse {

	@JsonProperty("friend_count")
	public int friendCount;

	@JsonProperty("friend_ids")
	public List<String> friendIds;

	@JsonProperty("following_count")
	public int followingCount;

	/**
	 * Read from update_place_count, even though the field is named suggestCount.
	 */
	@JsonProperty("update_place_count")
	public int suggestCount;

	@JsonProperty("requesting_count")
	public int requestingCount;

	@JsonProperty("requester_count")
	public int requesterCount;

	@JsonProperty("requestings")
	public List<FriendEntity> Requesting;

	@JsonProperty("requesters")
	public List<FriendEntity> Requesters;

	@JsonProperty("friends")
	public List<FriendEntity> friends;

	@JsonProperty("followings")
	public List<FriendEntity> followings;

	@JsonProperty("suggests")
	public List<FriendEntity> suggest;

	public int pageNo;
	
	public String userId;
}
