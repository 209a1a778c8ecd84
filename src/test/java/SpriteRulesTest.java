/*
 * Checks the drawing helpers. TileAnimator frames are tested on a built sheet with one distinct
 * colour per tile, and SpriteSheetSet frame counts for several sheet codes. GameBoard indexing and
 * marking, and TileCycler swap timing, are also covered. All tests share one level-1 world built
 * once in @BeforeClass, so a test that changes shared level state restores it.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class SpriteRulesTest {
    /**
     * There are eight colours, one per tile, so the colour read back names the frame drawn.
     */
    private static final int[] COLOURS = {0x100000, 0x200000, 0x300000, 0x400000, 0x500000, 0x600000, 0x700000, 0x800000};
    private static GameCanvas game;

    @BeforeClass
    public static void loadLevel() {
        game = Harness.world(1);
    }

    /** A sheet of 4 x 2 tiles of 18 px, each one colour of its own. */
    private static TileAnimator tiles() {
        Image sheet = Image.createImage(72, 36);
        Graphics g = sheet.getGraphics();
        for (int i = 0; i < COLOURS.length; i++) {
            g.setColor(COLOURS[i]);
            // Tile i goes to column i % 4 and row i / 4, so i = 5 is filled at 18,18.
            g.fillRect(i % 4 * 18, i / 4 * 18, 18, 18);
        }
        return new TileAnimator(sheet, 18, 18, game);
    }

    private static int drawn(TileAnimator tile) {
        Image target = Image.createImage(18, 18);
        tile.setOffset(0, 0);
        tile.draw(target.getGraphics());
        int[] rgb = new int[1];
        // Only the centre pixel at 9,9 is read, and the alpha byte is masked off.
        target.getRGB(rgb, 0, 1, 9, 9, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void framesCountFromOneRowByRowAndAnOutOfRangeFrameHidesTheTile() {
        TileAnimator tile = tiles();
        // Frame f shows COLOURS[f - 1], so frame 5 is the first tile of the second row.
        int[] frames = {1, 4, 5, 6, 8};
        for (int i = 0; i < frames.length; i++) {
            tile.setFrame(frames[i]);
            assertEquals(COLOURS[frames[i] - 1], drawn(tile));
        }
        tile.setFrame(0);
        assertEquals(-1, tile.getCurrentFrame());
        // Frame 0 hides the tile: nothing is drawn, and the new mutable image stays white.
        assertEquals(0xFFFFFF, drawn(tile));
        tile.setFrame(9);
        // Frame 9 is past the eight tiles and hides the tile too.
        assertEquals(-1, tile.getCurrentFrame());
    }

    @Test
    public void nextAndPreviousFrameWrapRoundAndLeaveTheHiddenState() {
        TileAnimator tile = tiles();
        tile.setFrame(8);
        // Trace: nextFrame wraps 8 to 1, and previousFrame wraps 1 back to 8.
        tile.nextFrame();
        assertEquals(1, tile.getCurrentFrame());
        tile.previousFrame();
        assertEquals(8, tile.getCurrentFrame());
        tile.setFrame(0);
        // From the hidden state, nextFrame goes to 1 and previousFrame goes to 8.
        tile.nextFrame();
        assertEquals(1, tile.getCurrentFrame());
        tile.setFrame(0);
        tile.previousFrame();
        assertEquals(8, tile.getCurrentFrame());
    }

    @Test
    public void sheetsTwentyToThirtyNineCountFromTheEndAndHalfSheetsHalveTheirCells() {
        SpriteSheetSet sheets = game.hudSprites;
        byte[] fromStart = {3, 13};
        byte[] fromEnd = {23, 33};
        for (int i = 0; i < 2; i++) {
            // Codes 3 and 13 both give frame 3, while codes 23 and 33 give frameCount - 2; with 10
            // frames that is frame 8.
            sheets.setSheet(3, fromStart[i]);
            assertEquals(3, sheets.getCurrentFrame());
            sheets.setSheet(3, fromEnd[i]);
            assertEquals(sheets.getFrameCount() - 2, sheets.getCurrentFrame());
        }
        Image[] halfHeight = {GameAssets.weaponSheet, GameAssets.weaponAddSheet3};
        Image[] halfWidth = {GameAssets.weaponAddSheet1, GameAssets.weaponAddSheet2};
        for (int i = 0; i < 2; i++) {
            sheets.setSheet(1, (byte) (4 + 30 * i));
            // Sheet codes 4 and 34 cut 18 × 9 cells from their images, and codes 14 and 24 cut 36
            // × 18 cells.
            assertEquals(halfHeight[i].getWidth() / 18 * (halfHeight[i].getHeight() / 9), sheets.getFrameCount());
            sheets.setSheet(1, (byte) (14 + 10 * i));
            assertEquals(halfWidth[i].getWidth() / 36 * (halfWidth[i].getHeight() / 18), sheets.getFrameCount());
        }
        // A later set keeps the sheets of the first.
        Image one = Image.createImage(18, 18);
        // A second set built from 18 × 18 images leaves the first set's sheets unchanged, so code
        // 14 still counts from weaponAddSheet1.
        new SpriteSheetSet(one, one, one, one, one, one, one, one, one, one, one, one, one, one, one, one, one, one, (byte) 18, (byte) 18, game);
        sheets.setSheet(1, (byte) 14);
        assertEquals(halfWidth[0].getWidth() / 36 * (halfWidth[0].getHeight() / 18), sheets.getFrameCount());
    }

    /** Empties the board, then puts the codes along its first row and indexes it. */
    private static GameBoard board(byte[] codes) {
        GameBoard board = game.level.renderer;
        for (int r = 0; r < board.getRowCount(); r++) {
            for (int c = 0; c < board.getColCount(); c++) {
                board.setCell(r, c, (byte) 0);
            }
        }
        for (int c = 0; c < codes.length; c++) {
            board.setCell(0, c, codes[c]);
        }
        // The index is rebuilt after the cells are written, since marking and the 68 fill come
        // from it.
        board.indexCells();
        return board;
    }

    @Test
    public void emptyCellsBecome68AndOnlyUnfinishedExitsPickupsAndLivesAreMarked() {
        GameBoard board = board(new byte[] {-1, -2, 4, 111, 34, -61, 66});
        // After indexing, an empty cell reads 68, while code 34 keeps its value.
        assertEquals(68, board.getCell(5, 5));
        assertEquals(34, board.getCell(0, 4));
        // Only -1, -2, 4 and 111 are marked; -61, 34 and 66 are not.
        assertEquals("-1 -2 4 111", marks(board));
        // Setting mapTable[1][4] to 1 drops -2 from the marks; the entry is put back to 0 because
        // the world is shared.
        game.level.mapTable[1][4] = 1;
        board.indexCells();
        game.level.mapTable[1][4] = 0;
        assertEquals("-1 4 111", marks(board));
    }

    private static String marks(GameBoard board) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < board.markedValues.length; i++) {
            // Values are joined with single spaces and no leading space.
            text.append(i == 0 ? "" : " ").append(board.markedValues[i]);
        }
        return text.toString();
    }

    @Test
    public void markedPairsSwapOnTheFirstUpdateAndThenOnceEveryEleven() {
        GameBoard board = board(new byte[] {4, 111, -2, -1});
        TileCycler animator = board.tileCycler;
        // The first update swaps each marked value to its pair: 4 to 5, 111 to 112, -2 to -22, and
        // -1 to -21.
        animator.update();
        assertEquals("5 112 -22 -21", row(board));
        for (int i = 0; i < 10; i++) {
            animator.update();
        }
        assertEquals("5 112 -22 -21", row(board));
        // Ten more updates change nothing, and the twelfth update swaps the values back.
        animator.update();
        assertEquals("4 111 -2 -1", row(board));
    }

    private static String row(GameBoard board) {
        return board.getCell(0, 0) + " " + board.getCell(0, 1) + " " + board.getCell(0, 2) + " " + board.getCell(0, 3);
    }
}
