/*
 * Plays tone melodies and drives vibration and backlight through Nokia device APIs, gated by the
 * two public static switches that other code sets. Each play call builds a new Sound from a fixed
 * tone table and keeps it in melody, so stopSound halts only the one started last. playMelody
 * passes a loop count of 0, playAltMelody 1.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;

public class SoundManager {

    public static boolean soundOn = true;
    public static boolean vibrationOn = true;
    /**
     * Last Sound started; null until a play method runs with sound on, which is why stopSound
     * checks it.
     */
    private static Sound melody;

    private static final byte[] notes = new byte[]{
        2, 74, 58, 64, 4, 0, 107, 24, -126, 48, 
        33, 2, 48, 33, 3, -112, 33, 2, -20, 55, 
        2, 16, 46, -61, -112, 33, 3, -112, 33, 2, 
        48, 33, 2, 48, 33, 3, 16, 33, 2, 48, 
        33, 2, -80, 33, 3, -112, 33, 2, -24, 35, 
        2, 16, 35, 2, 16, 57, 2, 16, 46, -61, 
        112, 33, 2, -116, 57, 2, 16, 57, 2, 16, 
        35, 2, 16, 35, 2, 16, 57, 2, 16, 34, 
        -62, -84, 56, -62, 40, 0};

    private static final byte[] altNotes = new byte[]{2, 74, 58, 64, 4, 0, 7, 28, -126, -84, 0};

    public static void playMelody() {
        if (soundOn) {
            melody = new Sound(notes, Sound.FORMAT_TONE);
            melody.play(0);
        }
    }

    public static void stopSound() {
        if (melody != null) melody.stop();
    }

    public static void playAltMelody() {
        if (soundOn) {
            melody = new Sound(altNotes, Sound.FORMAT_TONE);
            melody.play(1);
        }
    }

    /**
     * Waits 200 ms, then asks for vibration at level 10 for 300 ms; any exception from the device
     * is caught, so it never reaches the caller.
     */
    public static void vibrate() {
        if (vibrationOn) {
            DebugUtil.delay(200);
            try {
                DeviceControl.startVibra(10, 300);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Not gated by either switch; sets light 0 to level 100.
     */
    public static void flashLights() {
        DeviceControl.setLights(0, 100);
    }
}
