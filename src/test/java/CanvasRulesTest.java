/*
 * Checks three canvas rules: what finishing level six does, which game action a digit key gives
 * when the device maps none, and where BitmapFont.drawText starts text for each alignment. The
 * first test uses a world from Harness.world, which runs no game loop, so it calls setState on
 * threads of its own.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;

public class CanvasRulesTest {

    /**
     * Returns the first byte of the first record the enumeration yields, or 0 when the level
     * store, created here if absent, is empty.
     */
    private static int newestSavedLevel() throws Exception {
        RecordStore store = RecordStore.openRecordStore(GameAssets.levelStoreName, true);
        int level = store.getNumRecords() == 0 ? 0 : store.enumerateRecords(null, null, false).nextRecord()[0];
        store.closeRecordStore();
        return level;
    }

    @Test
    public void finishingLevelSixWinsWithTheScoreButRestartingIntoLevelSevenSavesAndStartsIt() throws Exception {
        final GameCanvas game = Harness.world(6);
        game.player.score = 555;
        // A joined thread with a ten-second limit makes a setState that blocked fail the assertion
        // below instead of hanging the test.
        Thread win = new Thread(() -> game.setState(GameCanvas.STATE_LEVEL_DONE));
        win.start();
        win.join(10000);
        assertFalse(win.isAlive());
        assertEquals(GameCanvas.STATE_WIN, game.state);
        assertNull(game.player);
        Harness.waitFor(() -> ((MainMenuScreen) Harness.current()).state == MainMenuScreen.STATE_SCORES);
        MainMenuScreen.loadHighScores();
        assertEquals(555, ((MainMenuScreen.ScoreEntry) MainMenuScreen.highScores.elementAt(0)).score);
        assertEquals(0, newestSavedLevel());

        game.levelNumber = 6;
        // Level seven opens with a story, so throughStory runs setState on a thread and presses
        // past the story until setState returns.
        Harness.throughStory(() -> game.setState(GameCanvas.STATE_NEXT_LEVEL));
        assertEquals(7, newestSavedLevel());
        assertEquals(7, game.levelNumber);
    }

    @Test
    public void digitKeysStandInForGameActionsOnlyWhereTheDeviceMapsNone() {
        Harness.boot();
        BaseCanvas canvas = new BaseCanvas() {
            protected void paint(Graphics g) {
            }
        };
        // The MIDP codes for keys 2, 4, 5, 6, 8 and 7 should give UP, LEFT, FIRE, RIGHT, DOWN and
        // no action (0).
        int[] keys = {50, 52, 53, 54, 56, 55};
        int[] actions = {1, 2, 8, 5, 6, 0};
        assertEquals(1, canvas.getGameAction(-1));
        Vector buttons = DeviceFactory.getDevice().getButtons();
        // A copy to iterate over, since the removals change the vector getButtons returned.
        Vector all = new Vector(buttons);
        for (int i = 0; i < all.size(); i++) {
            int code = ((J2SEButton) all.elementAt(i)).getKeyCode();
            if (code >= 50 && code <= 56) {
                buttons.removeElement(all.elementAt(i));
            }
        }
        try {
            for (int i = 0; i < keys.length; i++) {
                assertEquals(actions[i], canvas.getGameAction(keys[i]));
            }
        } finally {
            // Puts every button back in its first order, even when an assertion fails.
            buttons.removeAllElements();
            buttons.addAll(all);
        }
    }

    @Test
    public void textAlignsByItsLeftEdgeCentreOrRightEdge() {
        Harness.boot();
        MainMenuScreen.initFont();
        Graphics g = Image.createImage(176, 208).getGraphics();
        byte[] alignments = {BitmapFont.ALIGN_LEFT, BitmapFont.ALIGN_CENTER, BitmapFont.ALIGN_RIGHT, 7};
        // The expected starts assume 12 pixels per letter: four letters at x = 100 start at 100,
        // 76 or 52, and an unknown alignment such as 7 returns 0.
        int[] starts = {100, 100 - 4 * 12 / 2, 100 - 4 * 12, 0};
        for (int i = 0; i < alignments.length; i++) {
            assertEquals(starts[i], BitmapFont.drawText("abcd", 100, 0, alignments[i], g));
        }
    }
}
