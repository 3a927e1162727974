/*
 * Sorts highest score first, parsing score strings as integers; non-numeric text throws
 * NumberFormatException.
 */
package com.dordalix.parkingtraining.models;

import java.util.Comparator;

public class ScoreComparator implements Comparator<Score> {
    @Override
    public int compare(Score o1, Score o2) {
        return Integer.valueOf(o2.score).compareTo(Integer.valueOf(o1.score));
    }
}
