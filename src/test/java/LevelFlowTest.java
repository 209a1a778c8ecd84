/*
 * Plays level 1 to its end through both of its maps and checks that finishing it saves level 2 and
 * starts that level.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class LevelFlowTest {

    /** Waits for the scrolling to stop, then holds the ship's key up until it reaches the exits. */
    private static void walkToExit(final GameCanvas game, Harness.Condition arrived) {
        // Two presses of key 3 raise the scroll speed so the map end comes sooner.
        Harness.press(Canvas.KEY_NUM3);
        Harness.press(Canvas.KEY_NUM3);
        Harness.waitFor(() -> game.level.atMapEnd);
        Harness.display.keyPressed(Harness.UP);
        Harness.waitFor(arrived);
        Harness.display.keyReleased(Harness.UP);
    }

    @Test
    public void exitsLoadTheNextMapThenCompleteTheLevelSaveItAndStartTheNext() throws Exception {
        final GameCanvas game = Harness.newGame();
        walkToExit(game, () -> game.level.currentMap == 2);
        assertEquals(1, game.levelNumber);
        // Map 2 of level 1 is 24 rows high.
        assertEquals(24, game.level.grid.length);
        walkToExit(game, () -> game.state == GameCanvas.STATE_LEVEL_DONE);
        Harness.waitFor(() -> Harness.current() instanceof StoryScreen);
        assertEquals(2, game.levelNumber);
        RecordStore store = RecordStore.openRecordStore(GameAssets.levelStoreName, false);
        RecordEnumeration records = store.enumerateRecords(null, null, false);
        // The first byte of the first record holds the saved level.
        assertEquals(2, records.nextRecord()[0]);
        store.closeRecordStore();
        Harness.continueStory();
        // Level 2 scrolls in direction 2.
        assertEquals(2, game.level.direction);
    }
}
