/*
 * Callback that receives a list of Score objects when an asynchronous score fetch completes.
 */
package com.dordalix.parkingtraining.utils;

import com.dordalix.parkingtraining.models.Score;

import java.util.List;

public interface ScoresCallback {
    void done(List<Score> users);
}
