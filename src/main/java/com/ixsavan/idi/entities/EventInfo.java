/*
 * Event record bound to JSON, with dates as long values, a nested place and creator, several
 * counters, and lists of confirmed and invited users as FriendEntity entries.
 */
package com.ixsavan.idi.entities;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class EventInfo extends BaseEntity {

    @JsonProperty(value = "id")
    public String id;
    @JsonProperty(value = "place_id")
    public String placeId;
    @JsonProperty(value = "category")
    public int category;
    @JsonProperty(value = "place")
    public PlaceEntity place;
    @JsonProperty(value = "title")
    public String title;
    @JsonProperty(value = "detail")
    public String detail;
    @JsonProperty(value = "start_date")
    public long startDate;
    @JsonProperty(value = "end_date")
    public long endDate;
    @JsonProperty(value = "like_count")
    public int likeCount;
    @JsonProperty(value = "report_count")
    public int reportCount;
    @JsonProperty(value = "comment_count")
    public int commentCount;
    @JsonProperty(value = "confirm_count")
    public int confirmCount;
    @JsonProperty(value = "checkin_count")
    public int checkinCount;
    @JsonProperty(value = "invite_count")
    public int inviteCount;
    @JsonProperty(value = "creator")
    public UserProfileEntity creator;
    @JsonProperty(value = "liked")
    public boolean liked;
    @JsonProperty(value = "act_score")
    public int actionScore;
    @JsonProperty(value = "type")
    public int type;
    @JsonProperty(value = "user_status")
    public int userStatus;
    @JsonProperty(value = "banner")
    public String banner;
    @JsonProperty(value = "confirm_users_info")
    public List<FriendEntity> confirmUsersInfo;
    @JsonProperty(value = "invited_users_info")
    public List<FriendEntity> invitedUsersInfo;

    /**
     * Explicit no-argument constructor; because the second constructor exists, Jackson needs this
     * one to create instances while reading JSON.
     */
    public EventInfo() {

    }
    /**
     * Sets only the dates, title, detail, placeId, type and creator. The nested place stays null,
     * so the place is given by id alone, and every count, flag and list stays at zero, false or
     * null.
     */
    public EventInfo(long startDate, long endDate, String title, String detail, UserProfileEntity creator, String placeId, int type) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.title = title;
        this.detail = detail;
        this.placeId = placeId;
        this.type = type;
        this.creator = creator;
    }

}
