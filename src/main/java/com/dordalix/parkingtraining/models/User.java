/*
 * Plain holder of a player's account identifiers and profile details, all kept as strings.
 */
package com.dordalix.parkingtraining.models;

/**
 * User object
 * Provides some basic attributes of a User
 */
public class User {
    /**
     * Every field starts as the literal "none", so unset values are never null.
     */
    public String
            gpuid = "none",
            fbuid = "none",
            email = "none",
            name = "none",
            fname = "none",
            lname = "none",
            gender = "none",
            pic = "none",
            gcm = "none",
            games = "none",
            bday = "none",
            location = "none",
            score = "none",
            friends = "none";
}
