/*
 * Drives the main menu by key presses and checks wrap-around, the sound setting, an empty settings
 * store, the score table and the help and about forms. Each test starts from Harness.menu, which
 * presses the right soft key to reach the top level, and reads the menu's state after the presses.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class MenuTest {

    @Test
    public void upAndDownWrapOverSixItemsAndSelectionSkipsTheMissingLoadItem() {
        MainMenuScreen menu = Harness.menu();
        // Five steps up from the first of six items wrap round to the second: settings, not load.
        Harness.press(Harness.UP, 5);
        Harness.press(Harness.SELECT);
        assertEquals(MainMenuScreen.STATE_SOUND, menu.state);
        // The right soft key leaves the sound screen; seven steps down over six items also land on
        // the second.
        Harness.press(Harness.SOFT_RIGHT);
        Harness.press(Harness.DOWN, 7);
        Harness.press(Harness.SELECT);
        assertEquals(MainMenuScreen.STATE_SOUND, menu.state);
    }

    @Test
    public void settingsToggleSoundAndStoreIt() throws Exception {
        MainMenuScreen menu = Harness.menu();
        Harness.press(Harness.DOWN);
        Harness.press(Harness.SELECT);
        assertEquals(MainMenuScreen.STATE_SOUND, menu.state);
        assertTrue(SoundManager.soundOn);
        // Each SELECT toggles sound and stores the setting at once.
        Harness.press(Harness.SELECT);
        assertFalse(SoundManager.soundOn);
        RecordStore store = RecordStore.openRecordStore(GameAssets.settingsStoreName, false);
        assertEquals("0:1", new String(store.enumerateRecords(null, null, false).nextRecord()));
        store.closeRecordStore();
        SoundManager.soundOn = true;
        // loadSettings returns true and restores the stored off value over the true set above.
        assertTrue(MainMenuScreen.loadSettings());
        assertFalse(SoundManager.soundOn);
        Harness.press(Harness.SELECT);
        assertTrue(SoundManager.soundOn);
    }

    @Test
    public void anEmptySettingsStoreLeavesTheMenuWorking() throws Exception {
        MainMenuScreen menu = Harness.menu();
        RecordStore.deleteRecordStore(GameAssets.settingsStoreName);
        Harness.press(Harness.DOWN);
        Harness.press(Harness.SELECT);
        // With no settings store, selecting settings leaves the menu in STATE_MENU, and the menu
        // still reaches the score table.
        assertEquals(MainMenuScreen.STATE_MENU, menu.state);
        Harness.press(Harness.SOFT_RIGHT);
        Harness.press(Harness.DOWN, 2);
        Harness.press(Harness.SELECT);
        assertEquals(MainMenuScreen.STATE_SCORES, menu.state);
        // Writes the settings record again, recreating the store deleted above.
        MainMenuScreen.saveSettings();
    }

    @Test
    public void highScoresShowSevenRankedRowsFromTheStore() throws Exception {
        MainMenuScreen menu = Harness.menu();
        RecordStore store = RecordStore.openRecordStore(GameAssets.scoresStoreName, false);
        byte[] record = "x:500".getBytes();
        store.addRecord(record, 0, record.length);
        store.closeRecordStore();
        Harness.press(Harness.DOWN, 2);
        Harness.press(Harness.SELECT);
        assertEquals(MainMenuScreen.STATE_SCORES, menu.state);
        // The table is filled to seven rows named 1 to 7; only the added 500 is non-zero, the rest
        // score 0.
        assertEquals(7, MainMenuScreen.highScores.size());
        for (int i = 0; i < 7; i++) {
            MainMenuScreen.ScoreEntry row = (MainMenuScreen.ScoreEntry) MainMenuScreen.highScores.elementAt(i);
            assertEquals(String.valueOf(i + 1), row.playerName);
            assertEquals(i == 0 ? 500 : 0, row.score);
        }
        Harness.press(Harness.SELECT);
        assertEquals(MainMenuScreen.STATE_MENU, menu.state);
    }

    @Test
    public void helpAndAboutOpenTheirFormsAndBackReturnsToTheMenu() {
        MainMenuScreen menu = Harness.menu();
        String[] titles = {"帮助", "关于"};
        for (int i = 0; i < titles.length; i++) {
            // Three steps down reach help and four reach about, counted from where the right soft
            // key leaves the menu.
            Harness.press(Harness.DOWN, 3 + i);
            Harness.press(Harness.SELECT);
            Harness.waitFor(() -> Harness.current() instanceof Form);
            Form form = (Form) Harness.current();
            assertEquals(titles[i], form.getTitle());
            // The form's back command is sent as if pressed, handing the display back to the menu.
            Harness.display.commandAction(menu.backCommand, form);
            Harness.waitFor(() -> Harness.current() == menu);
            assertEquals(MainMenuScreen.STATE_MENU, menu.state);
            Harness.press(Harness.SOFT_RIGHT);
        }
    }
}
