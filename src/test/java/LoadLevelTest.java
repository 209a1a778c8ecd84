/*
 * Saves level 3 before opening the menu, then loads it through the level list and checks that
 * level 3 starts.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class LoadLevelTest {

    @Test
    public void loadListsTheLevelsUpToTheSavedOneAndStartsTheChosenLevel() throws Exception {
        Harness.boot();
        RecordStore store = RecordStore.openRecordStore(GameAssets.levelStoreName, true);
        // With a record in the level store the menu offers the load item second, so one step down
        // reaches it.
        store.addRecord(new byte[] {3}, 0, 1);
        store.closeRecordStore();
        MainMenuScreen menu = Harness.menu();
        Harness.press(Harness.DOWN);
        Harness.press(Harness.SELECT);
        assertEquals(MainMenuScreen.STATE_LEVELS, menu.state);
        // One step up from the first of three levels wraps to the third.
        Harness.press(Harness.UP);
        Harness.press(Harness.SELECT);
        Harness.waitFor(() -> Harness.current() instanceof StoryScreen);
        GameCanvas game = Harness.continueStory();
        assertEquals(3, game.levelNumber);
        // Level 3 scrolls in direction 3.
        assertEquals(3, game.level.direction);
    }
}
