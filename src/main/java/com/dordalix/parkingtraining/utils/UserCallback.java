/*
 * Callback handed a User when an asynchronous user request completes.
 */
package com.dordalix.parkingtraining.utils;

import com.dordalix.parkingtraining.models.User;

public interface UserCallback {
    void done(User returnedUser);
}
