package com.dordalix.parkingtraining.models;

/**
 * Used to store the current Score and Player
 */
public class Score {
    /**
     * The score is a string; ScoreComparator parses it as an int.
     */
    public String name = "";
    public String score = "";
    public String pic = "";
    public String gpuid = "";
    public String fbuid = "";
}
