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
    public static final int RIGHT = -4;
    public static final int SELECT = -5;
    public static final int SOFT_LEFT = -6;
    public static final int SOFT_RIGHT = -7;
    public static final int STAR = 42;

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
                Thread.sleep(2);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Boots the MIDlet and presses past the splash screens, which load every sheet. */
    static void loaded() {
        boot();
        if (current() instanceof SplashScreen) {
            if (!((SplashScreen) current()).logoShown) {
                press(SELECT);
            }
            press(SELECT);
            waitFor(() -> current() instanceof MainMenuScreen);
        }
    }

    /** The main menu at its top level, reached from the splash screens by key presses. */
    static MainMenuScreen menu() {
        loaded();
        MainMenuScreen menu = (MainMenuScreen) current();
        press(SOFT_RIGHT);
        return menu;
    }

    /** A new game from the main menu, past the level 1 story, once the map has begun to scroll. */
    static GameCanvas newGame() {
        menu();
        press(SELECT);
        waitFor(() -> current() instanceof StoryScreen);
        return continueStory();
    }

    /** Presses a key the game itself ignores until the story gives way to the running game. */
    static GameCanvas continueStory() {
        final GameCanvas game = midlet.gameCanvas;
        waitFor(() -> {
            press(STAR);
            Thread.sleep(50);
            return current() == game && game.state == GameCanvas.STATE_PLAYING;
        });
        final int row = game.level.rowIndex;
        waitFor(() -> game.level.rowIndex != row);
        return game;
    }

    /**
     * A game canvas with the level loaded and a ship, built by startLevel as the program builds it,
     * but with no game loop running: a test drives it by calling its methods.
     */
    static GameCanvas world(int levelNumber) {
        loaded();
        GameCanvas game = new GameCanvas(midlet);
        game.state = GameCanvas.STATE_STARTING;
        game.startLevel((byte) levelNumber);
        return game;
    }

    /** Runs the work on a thread of its own, as the game loop would, and plays past the story it shows. */
    static void throughStory(Runnable work) throws InterruptedException {
        Thread loop = new Thread(work);
        loop.start();
        waitFor(() -> current() instanceof StoryScreen);
        while (loop.isAlive()) {
            press(STAR);
            loop.join(50);
        }
    }

    /** Puts a tile code into the map cell under the ship's centre and returns that cell. */
    static int[] underShip(GameCanvas game, byte code) {
        Player player = game.player;
        int row = game.level.toGridCoordinate(player.getCenterX(), player.getCenterY(), 1);
        int col = game.level.toGridCoordinate(player.getCenterX(), player.getCenterY(), 2);
        game.level.grid[row][col] = code;
        return new int[] {row, col};
    }

    /** Stops the game loop between two passes, so a test can set up a scene. */
    static void hold(GameCanvas game) throws InterruptedException {
        game.paused = true;
        Thread.sleep(150);
    }

    /** The colour of one pixel of the current screen as it paints now. */
    static int pixel(int x, int y) {
        Image image = Image.createImage(176, 208);
        display.paint(image.getGraphics());
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }
}
