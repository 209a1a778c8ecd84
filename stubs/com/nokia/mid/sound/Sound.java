package com.nokia.mid.sound;

/**
 * Stand-in for the phone's Nokia UI API: a tone sequence. The emulator has no tone player, so a
 * sound plays nothing.
 */
public class Sound {
    public static final int FORMAT_TONE = 1;

    public Sound(byte[] data, int type) {
    }

    public void play(int loops) {
    }

    public void stop() {
    }
}
