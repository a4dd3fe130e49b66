/*
 * Serializable date and time split into separate integer year, month, day, hour and minute fields.
 */
package com.ixsavan.idi.entities;

import java.io.Serializable;

public class DateEvent implements Serializable {
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
}
