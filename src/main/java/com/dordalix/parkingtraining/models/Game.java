package com.dordalix.parkingtraining.models;

/**
 * Used to store a game entry
 */
public class Game {
    /**
     * All fields default to "", so they are never null.
     */
    public String id = "";
    public String type = "";
    public String name = "";
    public String thumb = "";
    public String url = "";
    public String score = "";
}
