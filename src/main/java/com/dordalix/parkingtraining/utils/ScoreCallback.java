/*
 * Callback that receives a score as a string when an asynchronous score request completes.
 */
package com.dordalix.parkingtraining.utils;

public interface ScoreCallback {
    void done(String returnedScore);
}
