/*
 * Describes each FriendEntity column for queries. Each Property gives the ordinal (the column
 * position), the Java type, the property name, the primary-key flag and the SQL column name.
 */
package com.ixsavan.idi.database;

import de.greenrobot.dao.Property;

/**
 * Properties of entity FriendEntity.<br/>
 * Can be used for QueryBuilder and for referencing column names.
 */
public class FriendDAO$Properties {
    /**
     * Only the id property is the primary key, and it maps to the FRIEND_ID column.
     */
    public final static Property id = new Property(0, Long.class, "id", true, "FRIEND_ID");
    public final static Property userId = new Property(1, String.class, "userId", false, "USER_ID");
    public final static Property uid = new Property(2, Integer.class, "uid", false, "UID");
    public final static Property name = new Property(3, String.class, "name", false, "NAME");
    public final static Property email = new Property(4, String.class, "email", false, "EMAIL");
    public final static Property avatar = new Property(5, String.class, "avatar", false, "AVATAR");
    public final static Property birthday = new Property(6, Long.class, "birthday", false, "BIRTHDAY");
    /**
     * The property name is relation, not relationship, and the column is RELATION.
     */
    public final static Property relationship = new Property(7, Integer.class, "relation", false, "RELATION");
    public final static Property gender = new Property(8, Integer.class, "gender", false, "GENDER");
}
