/*
 * Checks pausing in a running game. The right soft key toggles pause and stops the rows from
 * scrolling. The left soft key opens the main menu with the game still paused, SELECT returns to
 * it still paused, and STAR resumes scrolling.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseTest {

    @Test
    public void rightSoftKeyTogglesPauseAndLeftSoftKeyMenuContinuesThePausedGame() throws Exception {
        final GameCanvas game = Harness.newGame();
        Harness.press(Harness.SOFT_RIGHT);
        assertTrue(game.paused);
        final int row = game.level.rowIndex;
        // After 300 ms of pause the row index has not moved.
        Thread.sleep(300);
        assertEquals(row, game.level.rowIndex);
        Harness.press(Harness.SOFT_RIGHT);
        assertFalse(game.paused);

        Harness.press(Harness.SOFT_LEFT);
        Harness.waitFor(() -> Harness.current() instanceof MainMenuScreen);
        assertTrue(game.paused);
        Harness.press(Harness.SELECT);
        Harness.waitFor(() -> Harness.current() == game);
        assertTrue(game.paused);
        Harness.press(Harness.STAR);
        // STAR is what resumes play, shown by the row index changing.
        Harness.waitFor(() -> game.level.rowIndex != row);
    }
}
