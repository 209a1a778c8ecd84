/*
 * Writes score, level and settings records straight into the record stores and checks how
 * MainMenuScreen reads, ranks and saves them.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class MenuRulesTest {

    /** Replaces a store's records with the given texts. */
    private static void store(String name, String[] records) throws Exception {
        RecordStore.deleteRecordStore(name);
        RecordStore store = RecordStore.openRecordStore(name, true);
        for (int i = 0; i < records.length; i++) {
            // The byte count uses length(), which matches getBytes() only for the ASCII texts used
            // here.
            store.addRecord(records[i].getBytes(), 0, records[i].length());
        }
        store.closeRecordStore();
    }

    /**
     * Renders the loaded table as name:score pairs joined by spaces.
     */
    private static String table() {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < MainMenuScreen.highScores.size(); i++) {
            MainMenuScreen.ScoreEntry row = (MainMenuScreen.ScoreEntry) MainMenuScreen.highScores.elementAt(i);
            text.append(i == 0 ? "" : " ").append(row.playerName).append(':').append(row.score);
        }
        return text.toString();
    }

    @Test
    public void highScoresAreSortedRenamedByRankAndCutToSeven() throws Exception {
        Harness.menu();
        store(GameAssets.scoresStoreName, new String[] {"a:5", "b:90", "c:30", "d:90", "e:1", "f:70", "g:40", "h:60", "i:20"});
        assertTrue(MainMenuScreen.loadHighScores());
        // Nine records come back sorted by score, named by rank and cut to seven, so a:5 and e:1
        // drop out while both 90s stay.
        assertEquals("1:90 2:90 3:70 4:60 5:40 6:30 7:20", table());
    }

    @Test
    public void aNewScoreGoesAheadOfAnEqualOne() throws Exception {
        Harness.menu();
        store(GameAssets.scoresStoreName, new String[] {"x:100", "y:50", "z:10"});
        // The new 50 is placed before the existing 50, at 0-based index 1.
        new MainMenuScreen(Harness.midlet, null, true).saveHighScore(50);
        // The new entry keeps its 0-based place as its name until the next load renames it.
        assertEquals("1:100 1:50 2:50 3:10", table());
        MainMenuScreen.loadHighScores();
        assertEquals("1:100 2:50 3:50 4:10", table());
    }

    @Test
    public void aLevelBelowTheSavedOneIsNotSaved() throws Exception {
        Harness.menu();
        int[] levels = {5, 3, 5};
        // Level 5 adds a record, level 3 adds none because it is below 5, and 5 again adds a
        // second, so only a lower level is refused.
        int[] records = {1, 1, 2};
        for (int i = 0; i < levels.length; i++) {
            MainMenuScreen.saveLevel((byte) levels[i]);
            RecordStore store = RecordStore.openRecordStore(GameAssets.levelStoreName, false);
            assertEquals(records[i], store.getNumRecords());
            store.closeRecordStore();
        }
    }

    @Test
    public void settingsAreOneRecordOfSoundColonVibration() throws Exception {
        Harness.menu();
        SoundManager.soundOn = false;
        SoundManager.vibrationOn = true;
        MainMenuScreen.saveSettings();
        // A second save still leaves one record, so a save replaces the record rather than adding
        // one.
        MainMenuScreen.saveSettings();
        RecordStore store = RecordStore.openRecordStore(GameAssets.settingsStoreName, false);
        assertEquals(1, store.getNumRecords());
        // Sound off and vibration on are written as 0 and 1 around a colon.
        assertEquals("0:1", new String(store.enumerateRecords(null, null, false).nextRecord()));
        store.closeRecordStore();
        store(GameAssets.settingsStoreName, new String[] {"1:0"});
        // Loading "1:0" reverses both flags.
        MainMenuScreen.loadSettings();
        assertTrue(SoundManager.soundOn);
        assertFalse(SoundManager.vibrationOn);
    }
}
