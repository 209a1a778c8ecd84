/*
 * Drives a new game from the main menu: pressing SELECT shows the story, with the game starting on
 * level 1, then play begins. It checks that the map scrolls with direction 1, that monsters appear
 * with type -61 first, and that the drawn HUD reflects full energy.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NewGameTest {

    @Test
    public void newGameTellsTheStoryThenScrollsTheMapWithMonstersAndHud() {
        Harness.menu();
        Harness.press(Harness.SELECT);
        Harness.waitFor(() -> Harness.current() instanceof StoryScreen);
        final GameCanvas game = Harness.midlet.gameCanvas;
        assertEquals(GameCanvas.STATE_STARTING, game.state);
        assertEquals(1, game.levelNumber);
        Harness.continueStory();
        final int row = game.level.rowIndex;
        // The map rows count down while scrolling, so a drop of at least two rows shows the map is
        // moving.
        Harness.waitFor(() -> game.level.rowIndex < row - 1);
        assertEquals(1, game.level.direction);
        assertTrue(game.monsters.size() > 0);
        assertEquals((byte) -61, ((Monster) game.monsters.elementAt(0)).kind);
        // The HUD's energy bar is green while the energy is 100 or more.
        assertEquals(150, game.player.energy);
        // The HUD pixel at 156,192 reads 0x006600 at energy 150.
        assertEquals(0x006600, Harness.pixel(156, 192));
    }
}
