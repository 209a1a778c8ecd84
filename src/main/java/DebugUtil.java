/**
 * Console helpers for debugging: they print 2-D grids row by row and stall the calling thread.
 */
public class DebugUtil
{
    public static void printIntGrid(int[][] grid){
        for(int i = 0; i < grid.length; ++i){
            StringBuffer sb = new StringBuffer();
            // The int dump numbers its rows from 1, while the byte dump prints rows without
            // numbers.
            sb.append(String.valueOf(i+1) + ": ");
            for(int j = 0; j < grid[0].length; ++j)
                sb.append(grid[i][j] + "   ");
            System.out.println(sb);
        }
    }
    public static void printByteGrid(byte[][] grid){
        for(int i = 0; i < grid.length; ++i){
            StringBuffer sb = new StringBuffer();
            for(int j = 0; j < grid[0].length; ++j)
                sb.append(grid[i][j] + "   ");
            System.out.println(sb);
        }

    }

    // Busy-waits for the given number of milliseconds.
    public static void delay(final int delay){
        // The thread keeps the CPU instead of sleeping. setState calls this with 1500 to hold its
        // end-of-level and game-over screens.
        final long time = System.currentTimeMillis();
        while(System.currentTimeMillis() < time + delay);
    }
}
