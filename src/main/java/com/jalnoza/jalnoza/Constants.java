/*
 * Shared integer message-type codes and string keys, so the code that sends messages and the code
 * that handles them use the same values.
 */
package com.jalnoza.jalnoza;

public interface Constants {

    // Message types
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;

    // Key names
    public static final String DEVICE_NAME = "device_name";
    public static final String TOAST = "toast";
}
