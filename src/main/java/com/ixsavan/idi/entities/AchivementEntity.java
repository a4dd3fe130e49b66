/*
 * Holds an achievement record bound by Jackson to the JSON keys name, point, action, date and
 * image, as a BaseEntity subclass.
 */
package com.ixsavan.idi.entities;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AchivementEntity extends BaseEntity {

    @JsonProperty("name")
    public String name;
    @JsonProperty("point")
    public long point;
    @JsonProperty("action")
    public String action;
    @JsonProperty("date")
    public long date;
    @JsonProperty("image")
    public String image;
}
