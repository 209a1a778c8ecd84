package com.nokia.mid.ui;

/**
 * Stand-in for the phone's Nokia UI API: vibration and lights. The emulator has neither, so both
 * calls do nothing.
 */
public class DeviceControl {

    public static void startVibra(int frequency, long duration) {
    }

    public static void setLights(int light, int level) {
    }
}
