import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Boots the MIDlet once per test JVM in MicroEmulator's headless mode, with a memory record store,
 * and drives it with the key codes the device sends.
 */
public class Harness {
    public static final int UP = -1;
    public static final int DOWN = -2;
    public static final int LEFT = -3;
    public static final int RIGHT = -4;
    public static final int SELECT = -5;
    public static final int SOFT_LEFT = -6;
    public static final int SOFT_RIGHT = -7;

    static RoadToNowhere midlet;
    static DisplayAccess display;

    interface Condition {
        boolean holds() throws Exception;
    }

    static synchronized RoadToNowhere boot() {
        if (midlet == null) {
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "RoadToNowhere"});
            midlet = (RoadToNowhere) MIDletBridge.getCurrentMIDlet();
            display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
            waitFor(() -> current() != null);
        }
        return midlet;
    }

    static Displayable current() {
        return display.getCurrent();
    }

    /** Sends a key press and release and waits until the screen has handled them. */
    static void press(int keyCode) {
        display.keyPressed(keyCode);
        display.keyReleased(keyCode);
        final boolean[] handled = new boolean[1];
        display.getDisplay().callSerially(() -> handled[0] = true);
        waitFor(() -> handled[0]);
    }

    static void press(int keyCode, int times) {
        for (int i = 0; i < times; i++) {
            press(keyCode);
        }
    }

    static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (!condition.holds()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The main menu at its top level, reached from the splash screens by key presses. */
    static MainMenuScreen menu() {
        boot();
        if (current() instanceof SplashScreen) {
            if (!((SplashScreen) current()).logoShown) {
                press(SELECT);
            }
            press(SELECT);
            waitFor(() -> current() instanceof MainMenuScreen);
        }
        MainMenuScreen menu = (MainMenuScreen) current();
        press(SOFT_RIGHT);
        return menu;
    }

    /** The colour of one pixel of the screen as it paints now. */
    static int pixel(MainMenuScreen screen, int x, int y) {
        Image image = Image.createImage(176, 208);
        screen.paint(image.getGraphics());
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }
}
