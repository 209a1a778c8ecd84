/*
 * Checks LevelManager's rules on worlds from Harness.world, which run no game loop, so each test
 * calls the manager's methods and reads its fields directly: the map header, the exit markers,
 * special and bonus levels, map choice, tiles off the map, pixel-to-cell mapping and how far the
 * view scrolls.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.util.Vector;

import org.junit.Test;

public class LevelRulesTest {

    @Test
    public void theHeaderGivesEachMapItsSizeAndOffset() throws Exception {
        LevelManager level = Harness.world(1).level;
        DataInputStream file = new DataInputStream(getClass().getResourceAsStream("/level1.dat"));
        byte[] data = new byte[LevelManager.levelFileSizes[0]];
        file.readFully(data);
        assertEquals(2, level.mapTable.length);
        // Map 1 starts at byte (3 * 2 + 1) * 4 = 28 and map 2 at 28 + 24 * 9 = 244, after map 1's
        // 24 rows of 9 cells.
        assertEquals((3 * 2 + 1) * 4, level.mapTable[0][3]);
        assertEquals(level.mapTable[0][3] + 24 * 9, level.mapTable[1][3]);
        level.selectMap(false, 2, false);
        for (int r = 0; r < level.grid.length; r++) {
            for (int c = 0; c < level.grid[0].length; c++) {
                // Rows are stored one after another, 9 bytes each, so cell (r, c) of map 2 sits at
                // byte 244 + r * 9 + c.
                assertEquals(data[level.mapTable[1][3] + r * 9 + c], level.grid[r][c]);
            }
        }
    }

    @Test
    public void eachExitOfEachMapIsRecordedOnce() throws Exception {
        LevelManager level = Harness.world(1).level;
        // markers is private, so reflection reads it.
        java.lang.reflect.Field field = LevelManager.class.getDeclaredField("markers");
        field.setAccessible(true);
        Vector markers = (Vector) field.get(level);
        assertEquals(2, markers.size());
        LevelManager.Marker first = (LevelManager.Marker) markers.elementAt(0);
        LevelManager.Marker second = (LevelManager.Marker) markers.elementAt(1);
        assertEquals("1:2 2:1", first.map + ":" + first.exit + " " + second.map + ":" + second.exit);
    }

    @Test
    public void levelsThreeSixAndNineAreSpecialAndSixAndNineBonus() {
        GameCanvas game = Harness.world(1);
        for (byte n = 1; n <= 9; n++) {
            game.levelNumber = n;
            game.level.loadLevel(n);
            // Both flags are static and set by loadLevel: special for 3, 6 and 9, bonus for 6 and
            // 9 only.
            assertEquals(n % 3 == 0, LevelManager.isSpecialLevel);
            assertEquals(n == 6 || n == 9, LevelManager.isBonusLevel);
        }
    }

    @Test
    public void theFirstUnfinishedMapIsChosenAndAllFinishedKeepsTheCurrentOne() {
        LevelManager level = Harness.world(1).level;
        // A non-zero column 4 marks a map finished; with map 1 finished the first unfinished is
        // map 2.
        level.mapTable[0][4] = 1;
        level.selectMap(false, 1, false);
        assertEquals(2, level.currentMap);
        level.mapTable[1][4] = 1;
        level.selectMap(false, 1, false);
        assertEquals(2, level.currentMap);
    }

    @Test
    public void tilesPastTheEndRead34AndBeforeTheStartRead0() {
        GameCanvas game = Harness.world(1);
        LevelManager level = game.level;
        int row = level.toGridCoordinate(game.player.getCenterX(), game.player.getCenterY(), 1);
        int col = level.toGridCoordinate(game.player.getCenterX(), game.player.getCenterY(), 2);
        level.grid[row][col] = 8;
        assertEquals(8, level.tileAtScreen(game.player.getCenterX(), game.player.getCenterY()));
        // Points past the 176 by 208 pixel screen, below it or to its right, read 34.
        assertEquals(34, level.tileAtScreen(20, 250));
        assertEquals(34, level.tileAtScreen(200, 20));
        level.grid[row][8] = 9;
        // The row's last column, 8, is set to 9 first, so reading 0 at x = -20 shows a negative x
        // is not taken from that cell.
        assertEquals(0, level.tileAtScreen(-20, game.player.getCenterY()));
    }

    @Test
    public void screenPixelsMapToTheGridForEachScrollDirection() {
        LevelManager level = Harness.world(1).level;
        int[][] cases = {
            // direction, rowIndex, shiftX, shiftY, expected row, expected column
            {1, 20, 0, 3, 12, 2},
            {2, 5, 0, -4, 8, 2},
            {3, 30, -2, 0, 2, 22},
            {4, 7, -5, 0, 2, 9},
        };
        for (int i = 0; i < cases.length; i++) {
            level.direction = (byte) cases[i][0];
            // The renderer is rebuilt after each direction change, before the scroll fields are
            // set.
            level.createRenderer();
            level.rowIndex = cases[i][1];
            level.shiftX = cases[i][2];
            level.shiftY = cases[i][3];
            assertEquals(cases[i][4], level.toGridCoordinate(40, 50, 1));
            assertEquals(cases[i][5], level.toGridCoordinate(40, 50, 2));
            // Asking for component 3 gives the same value as component 1.
            assertEquals(cases[i][4], level.toGridCoordinate(40, 50, 3));
        }
    }

    @Test
    public void theViewAdvancesATileEvery18MovesAndStopsAtTheMapsEdge() {
        int[] levels = {1, 4};
        int[] lastIndex = {10, 40 - 11};
        for (int i = 0; i < levels.length; i++) {
            LevelManager level = Harness.world(levels[i]).level;
            // The first loop may start partway through a tile, so only the second count is
            // checked.
            int start = level.rowIndex;
            int calls = 0;
            while (level.rowIndex == start) {
                level.scroll();
                calls++;
            }
            int next = level.rowIndex;
            calls = 0;
            while (level.rowIndex == next) {
                level.scroll();
                calls++;
            }
            // scroll acts on every second call.
            assertEquals(2 * 18, calls);
            // Scrolls on until atMapEnd, where level 1 rests at row index 10, level 4 at 40 - 11 =
            // 29, and the scroll speed is 0.
            while (!level.atMapEnd) {
                level.scroll();
            }
            assertEquals(lastIndex[i], level.rowIndex);
            assertEquals(0, level.game.player.scrollSpeed);
            // The exit line at the map's far edge is in view: row 0 going up, the last column going right.
            assertTrue(level.renderer.getCell(0, i == 0 ? 0 : 10) < 0);
        }
    }
}
