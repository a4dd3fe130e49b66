/*
 * Declares greenDAO column descriptors for UserInfomationDAO's table: seventeen Property constants
 * with ordinals 0 to 16, where each ordinal is the cursor offset readEntity reads and one less
 * than the index bindValues binds.
 */
package com.ixsavan.idi.database;

import de.greenrobot.dao.Property;

public class UserInfomationDAO$Properties {
	/**
	 * The primary-key flag is true only here; its column PROFILE_ID holds the value getKey returns
	 * from the entity's dbId field.
	 */
	public final static Property id = new Property(0, Long.class, "id", true,
			"PROFILE_ID");
	/**
	 * USER_ID is filled by bindValues from the entity's string id field, which is separate from
	 * the numeric dbId key.
	 */
	public final static Property userId = new Property(1, String.class,
			"userId", false, "USER_ID");
	public final static Property name = new Property(2, String.class, "name",
			false, "NAME");
	public final static Property avatarId = new Property(3, String.class,
			"avatarId", false, "AVATAR_ID");
	public final static Property email = new Property(4, String.class, "email",
			false, "EMAIL");
	public final static Property gender = new Property(5, Integer.class,
			"gender", false, "GENDER");
	/**
	 * Maps to the BIRTH column, which bindValues fills from the entity's yearOfBirth field at bind
	 * index 7.
	 */
	public final static Property birth = new Property(6, Long.class, "birth",
			false, "BIRTH");
	public final static Property bannerId = new Property(7, String.class, 
			"bannerId", false, "BANNER_ID");
	public final static Property friendCount = new Property(8, Integer.class,
			"friendCount", false, "FRIEND_COUNT");
	public final static Property followingCount = new Property(9, Integer.class,
			"followingCount", false, "FOLLOWING_COUNT");
	public final static Property followerCount = new Property(10, Integer.class,
			"followerCount", false, "FOLLOWER_COUNT");
	public final static Property placeCount = new Property(11, Integer.class,
			"placeCount", false, "PLACE_COUNT");
	public final static Property score = new Property(12, Long.class,
			"score", false, "SCORE");
	public final static Property accountType = new Property(13, Integer.class,
			"accountType", false, "ACCOUNT_TYPE");
	public final static Property rank = new Property(14, Long.class,
			"rank", false, "RANK");
	public final static Property labelCount = new Property(15, Integer.class,
			"labelCount", false, "LABEL_COUNT");
	public final static Property imageCount = new Property(16, Integer.class,
			"imageCount", false, "IMAGE_COUNT");

};
