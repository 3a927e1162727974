/*
 * Holds one constant, the app's custom permission name as a Java string.
 */
package com.dordalix.parkingtraining;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.dordalix.parkingtraining.permission.C2D_MESSAGE";
    }
}
