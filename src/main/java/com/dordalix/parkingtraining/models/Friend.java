package com.dordalix.parkingtraining.models;

/**
 * Used to store a friend
 */
public class Friend {
    /**
     * Empty strings keep unset fields non-null.
     */
    public String id = "";
    public String name = "";
}
