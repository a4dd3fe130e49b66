/*
 * Profile model bound by Jackson to snake_case JSON keys, and also rebuilt from the local database
 * by UserMaster through the long constructor. dbId carries no JSON annotation and holds the local
 * row id. id holds either the value from the id key or the value from the userId column. The
 * no-argument constructor leaves every field at its Java default, and that is what Jackson-built
 * instances start from.
 */
package com.ixsavan.idi.entities;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UserProfileEntity  extends BaseEntity {

	public Long dbId;
	
	@JsonProperty("id")
	public String                       id;
	
	@JsonProperty("name")
	public String                       name;

	
	
	@JsonProperty("avatar")
	public String       avatarId;
	
	@JsonProperty("banner")
	public String       banner;

	@JsonProperty("email")
	public String       email;
	
	@JsonProperty("gender")
	public int gender;
	
	
	@JsonProperty("year_of_birth")
	public long yearOfBirth;

	@JsonProperty("pass")
	public String pass;
	@JsonProperty("new_pass")
	public String new_pass;
	
	@JsonProperty("phone")
	public String phone;

	@JsonProperty("facebook_id")
	public String facebookId;

	@JsonProperty("friend_count")
	public int friendCount;	

	@JsonProperty("following_count")
	public int followingCount;

	@JsonProperty("follower_count")
	public int followerCount;
	
	@JsonProperty("place_count")
	public int placeCount;
	
	@JsonProperty("score")
	public long score;
	
	@JsonProperty("google_id")
	public String googleId;
	
	
	@JsonProperty("relationship")
	public int relationship;
	
	@JsonProperty("account_type")
	public int accountType;
	
	@JsonProperty("rank")
	public long rank;
	
	@JsonProperty("label_count")
	public int labelCount;
	
	@JsonProperty("image_count")
	public int imageCount;
	
	@JsonProperty("share_option")
	public int shareOption;
	
	@JsonProperty("update_place_count")
	public int updatePlaceCount;
	
	@JsonProperty("twitter_id")
	public String twitterId;

	public UserProfileEntity(){
		
	}
	
	/**
	 * Short form that sets only three fields; its second argument is stored in name.
	 */
	public UserProfileEntity(String id, String userId, String avatarId){
		this.id             = id;
		this.name       	= userId;
		this.avatarId       = avatarId;
	}
	
	/**
	 * Maps id to dbId and userId to id. avatarId, banner and email are never left null: a null
	 * banner becomes "", while "x" is kept as "x". phone, facebookId and googleId are always set
	 * to "". Fields with no parameter, such as pass, relationship and shareOption, keep their Java
	 * defaults.
	 */
	public UserProfileEntity(Long id, String userId, String name, String avatarId, String email,
			int gender, long yearOfBirth, String banner, int friendCount,
			int followingCount, int followerCount, int placeCount, long score,
			int accountType, long rank, int labelCount, int imageCount) {
		this.dbId = id;
		this.id = userId;
		this.name = name;
		this.avatarId = avatarId;
		if( avatarId == null ){
			this.avatarId = "";
		}
		
		if( banner == null ){
			this.banner = "";
		}
		else {
			this.banner = banner;
		}
		
		if( email == null ){
			this.email = "";
		} 
		else {
			this.email = email;
		}
		
		this.gender = gender;
		this.yearOfBirth = yearOfBirth;
		
		this.phone = "";
		this.facebookId = "";
		
		this.friendCount = friendCount;
		this.followingCount = followingCount;
		this.followerCount = followerCount;
		this.placeCount = placeCount;
		this.score = score;
		
		this.googleId = "";
		this.accountType = accountType;
		this.rank = rank;
		this.labelCount = labelCount;
		this.imageCount = imageCount;
	}
}
