/*
 * One static helper that the Robolectric tests share to wait on work finishing on other threads.
 */
package com.dordalix.parkingtraining;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Lets the main looper run (without moving the app's clock) until a condition holds, 10 s at most. */
public class Waits {
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms give the 10 s limit. The sleep is real time, so background threads
        // can make progress between rounds.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
