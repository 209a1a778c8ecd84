/*
 * Runs a new game out of energy twice: the first time costs a life and restarts the map, the last
 * life ends the game with its score in the table.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class LivesTest {

    @Test
    public void emptyEnergyCostsALifeAndRestartsTheMapThenTheLastLifeEndsTheGameWithItsScore() {
        final GameCanvas game = Harness.newGame();
        final Player player = game.player;
        final int lives = player.lives;
        player.energy = 0;
        // State 5 comes first, then the loop pauses with one life fewer, state -1, full energy and
        // the view back at row index 23.
        Harness.waitFor(() -> player.state == 5);
        Harness.waitFor(() -> game.paused && player.lives == lives - 1 && player.state == -1);
        assertEquals(Player.maxEnergy, player.energy);
        assertEquals(23, game.level.rowIndex);
        Harness.press(Harness.STAR);
        assertFalse(game.paused);

        player.lives = 1;
        player.score = 777;
        player.energy = 0;
        Harness.waitFor(() -> game.state == GameCanvas.STATE_GAME_OVER);
        Harness.waitFor(() -> Harness.current() instanceof MainMenuScreen
                && ((MainMenuScreen) Harness.current()).state == MainMenuScreen.STATE_SCORES);
        assertEquals(777, ((MainMenuScreen.ScoreEntry) MainMenuScreen.highScores.elementAt(0)).score);
    }
}
