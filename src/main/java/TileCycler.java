/**
 * Swaps each board cell listed in markedRows and markedCols for a partner value: 111 and 112
 * trade, negatives shift by 20 (-25 and -5 trade), and others pair with a neighbor (4 and 5, 1 and
 * 2). Since timer starts at 0 the first update swaps at once; after that every eleventh call does.
 */
public class TileCycler {

    public static final byte RESET_INTERVAL = 10;
    public byte timer;
    public GameBoard board;

    public TileCycler(GameBoard board) {
        this.board = board;
    }

    public void update() {
        if (timer > 0) {
            --timer;
            return;
        }
        timer = RESET_INTERVAL;

        for (int i = 0; i < board.markedRows.length; i++) {
            int row = board.markedRows[i];
            int col = board.markedCols[i];
            board.cells[row][col] = cycleTile(board.cells[row][col]);
        }
    }

    private byte cycleTile(byte value) {
        if (value > 110) {
            return (value == 111) ? (byte) 112 : (byte) 111;
        }

        if (value < 0) {
            return (value < -20) ? (byte) (value + 20) : (byte) (value - 20);
        }

        int direction = (value > 3) && (value < 30) ? -1 : 1;
        boolean isOdd = value % 2 == 1;
        return (isOdd) ? (byte) (value + direction) : (byte) (value - direction);
    }
}
