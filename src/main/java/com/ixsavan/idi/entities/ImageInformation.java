/*
 * Image detail returned as a ServerResponse, adding ids for the image, its place and its event,
 * like, report and comment counts with liked and reported flags, the creator id and the creation
 * time.
 */
package com.ixsavan.idi.entities;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixsavan.idi.entities.response.ServerResponse;

public class ImageInformation extends ServerResponse {

    @JsonProperty(value = "image_id")
    public String imageId;

    @JsonProperty(value = "title")
    public String title;

    @JsonProperty(value = "place_id")
    public String placeId;

    @JsonProperty(value = "event_id")
    public String eventId;

    @JsonProperty(value = "like_count")
    public int likeCount;

    @JsonProperty(value = "liked")
    public boolean liked;

    @JsonProperty(value = "report_count")
    public int reportCount;

    @JsonProperty(value = "reported")
    public boolean reported;

    @JsonProperty(value = "comment_count")
    public int commentCount;

    /**
     * commentUserCount is a String rather than an int like the other counts, so it holds the value
     * as text.
     */
    @JsonProperty(value = "comment_user_count")
    public String commentUserCount;

    @JsonProperty(value = "at")
    public String at;

    @JsonProperty(value = "created_user_id")
    public String createdUserId;

    @JsonProperty(value = "created_date")
    public long createdDate;
}
