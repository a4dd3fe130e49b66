/*
 * Shared request body with optional fields for credentials, emails, labels, user ids, paging,
 * location and price; the NON_DEFAULT rule keeps fields left at their defaults out of the JSON, so
 * a request carries only what it set.
 */
package com.ixsavan.idi.entities;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_DEFAULT )
public class CommonSerializable extends BaseEntity {

    @JsonProperty(value = "password")
    public String password;
    @JsonProperty(value = "id")
    public String id;
    @JsonProperty(value = "email")
    public String email;
    @JsonProperty(value = "emails")
    public List<String> emails;
    @JsonProperty(value = "label")
    public String label;
    @JsonProperty(value = "labels")
    public List<String> labels;
    @JsonProperty(value = "user_ids")
    public List<String> userIds;
    @JsonProperty(value = "text")
    public String text;
    @JsonProperty(value = "type")
    public int type;
    @JsonProperty(value = "option")
    public int option;
    @JsonProperty(value = "count")
    public int count;
    @JsonProperty(value = "version")
    public int version;
    @JsonProperty(value = "code")
    public String code;

    public long time;
    
    /**
     * Because of NON_DEFAULT, a page_no or page_size of 0 is left out of the output rather than
     * sent as zero.
     */
    @JsonProperty(value = "page_no")
    public int page_no;
    
    @JsonProperty(value = "page_size")
    public int page_size;

    @JsonProperty(value = "lon")
    public double longitude;

    @JsonProperty(value = "lat")
    public double latitude;
    
    /**
     * Location can be sent as separate lon and lat values or as the latlong array; a null array is
     * omitted.
     */
    @JsonProperty(value = "latlong")
    public double[] latlong;
    
    @JsonProperty(value = "price")
    public long price;
}
