/*
 * Image summary with an id, a date, like and comment counts, the uploader as a nested
 * UserProfileEntity and a creator id. It implements Serializable directly instead of extending
 * BaseEntity, so the NON_DEFAULT rule is not declared for it.
 */
package com.ixsavan.idi.entities;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ImageEntity implements Serializable {

    @JsonProperty(value = "image_id")
    public String imageId;
    @JsonProperty(value = "date")
    public long date;
    @JsonProperty(value = "at")
    public String at;
    @JsonProperty(value = "like_count")
    public int likeCount;
    @JsonProperty(value = "comment_count")
    public int commentCount;
    @JsonProperty(value = "user")
    public UserProfileEntity user;

    @JsonProperty(value = "created_user_id")
    public String createdUserId;
}
