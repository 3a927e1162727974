/*
 * Shared constants: a buffer size of 8192 and the UTF-8 charset name.
 */
package com.dordalix.parkingtraining.utils;

public interface Constants {
    int BUFFER_SIZE = 8192;
    String UTF8 = "utf-8";
}
