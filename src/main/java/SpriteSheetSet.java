/*
 * Lets one TileAnimator draw tiles from any of eighteen sprite sheets by swapping its image and
 * grid sizes. The first construction stores every image along with its row, column and frame
 * counts in static fields. Later constructions skip that, so every instance shares the first set
 * of images. setSheet replaces the inherited sheet, rows, columns, frameCount and frames only when
 * the sheet number changes. It then selects the frame, counting from the end on sheets 20..39.
 */
import javax.microedition.lcdui.Image;

public class SpriteSheetSet extends TileAnimator {
	// the full set of sprite sheets actually in use in the level.
	private static Image sheet2;
	private static Image sheet3;
	private static Image sheet4;
	private static Image sheet5;
	private static Image sheet6;
	private static Image sheet7;
	private static Image sheet13;
	private static Image sheet14;
	private static Image sheet15;
	private static Image sheet16;
	private static Image sheet23;
	private static Image sheet24;
	private static Image sheet25;
	private static Image sheet26;
	private static Image sheet33;
	private static Image sheet34;
	private static Image sheet35;
	private static Image sheet36;
	
    /**
     * Starts at 1, a number no case matches, so the first setSheet call always loads a sheet.
     */
    private byte currentSet = 1;
    /**
     * Set at the end of the first constructor run; once true, later constructors leave every
     * static table as it is.
     */
    private static boolean built;
    /**
     * Per-sheet grid size, taken as image size divided by tile size and cast to byte, so a count
     * above 127 wraps.
     */
    private static byte sheet2Rows;
    private static byte sheet2Cols;
    private static byte sheet3Rows;
    private static byte sheet3Cols;
    private static byte sheet4Rows;
    private static byte sheet4Cols;
    private static byte sheet5Rows;
    private static byte sheet5Cols;
    private static byte sheet6Rows;
    private static byte sheet6Cols;
    private static byte sheet7Rows;
    private static byte sheet7Cols;
    private static byte sheet13Rows;
    private static byte sheet13Cols;
    private static byte sheet14Rows;
    private static byte sheet14Cols;
    private static byte sheet15Rows;
    private static byte sheet15Cols;
    private static byte sheet16Rows;
    private static byte sheet16Cols;
    private static byte sheet23Rows;
    private static byte sheet23Cols;
    private static byte sheet24Rows;
    private static byte sheet24Cols;
    private static byte sheet25Rows;
    private static byte sheet25Cols;
    private static byte sheet26Rows;
    private static byte sheet26Cols;
    private static byte sheet33Rows;
    private static byte sheet33Cols;
    private static byte sheet34Rows;
    private static byte sheet34Cols;
    private static byte sheet35Rows;
    private static byte sheet35Cols;
    private static byte sheet36Rows;
    private static byte sheet36Cols;
    
    /**
     * Frames per sheet, computed as columns times rows; setSheet copies one of these into
     * frameCount.
     */
    private static int sheet2Cells;
    private static int sheet3Cells;
    private static int sheet4Cells;
    private static int sheet5Cells;
    private static int sheet6Cells;
    private static int sheet7Cells;
    private static int sheet13Cells;
    private static int sheet14Cells;
    private static int sheet15Cells;
    private static int sheet16Cells;
    private static int sheet23Cells;
    private static int sheet24Cells;
    private static int sheet25Cells;
    private static int sheet26Cells;
    private static int sheet33Cells;
    private static int sheet34Cells;
    private static int sheet35Cells;
    private static int sheet36Cells;


	/**
	 * Takes one image per sheet number plus the tile size, which is applied to every image when
	 * the tables are built.
	 */
	public SpriteSheetSet(
			Image sheet2Image,
			Image sheet3Image,
			Image sheet4Image,
			Image sheet5Image,
			Image sheet6Image,
			Image sheet7Image,
			
			Image sheet13Image,
			Image sheet14Image,
			Image sheet15Image,
			Image sheet16Image,
			Image sheet23Image,
			Image sheet24Image,
			Image sheet25Image,
			Image sheet26Image,
			Image sheet33Image,
			Image sheet34Image,
			Image sheet35Image,
			Image sheet36Image,
			
			byte cellWidth,
			byte cellHeight,
			BaseCanvas cv)
	{
	    // The parent receives sheet 2 and the tile size on every construction, before the built
	    // check.
	    super(sheet2Image, cellWidth, cellHeight, cv);
	    // Only the first instance's images and tile size fill the shared tables; images passed to
	    // later instances are not stored here.
	    if (built) {
	    	return;
	    }
	    sheet2  = sheet2Image;
		sheet3  = sheet3Image;
		sheet4  = sheet4Image;
		sheet5  = sheet5Image;
		sheet6  = sheet6Image;
		sheet7  = sheet7Image;

		sheet13 = sheet13Image;
		sheet14 = sheet14Image;
		sheet15 = sheet15Image;
		sheet16 = sheet16Image;
		sheet23 = sheet23Image;
		sheet24 = sheet24Image;
		sheet25 = sheet25Image;
		sheet26 = sheet26Image;
		sheet33 = sheet33Image;
		sheet34 = sheet34Image;
		sheet35 = sheet35Image;
		sheet36 = sheet36Image;
		
		// Rows and columns count whole tiles only, so a partial tile at the edge is dropped: a
		// 40-pixel-wide image with 18-pixel tiles gives 2 columns.
		sheet2Rows = (byte)(sheet2Image.getHeight()/cellHeight);
		sheet2Cols = (byte)(sheet2Image.getWidth()/cellWidth);
		sheet3Rows = (byte)(sheet3Image.getHeight()/cellHeight);
		sheet3Cols = (byte)(sheet3Image.getWidth()/cellWidth);
		// Sheets 4 and 34 are cut into half-height rows, so an image 72 pixels tall with 18-pixel
		// tiles gives 8 rows rather than 4.
		sheet4Rows = (byte)(sheet4Image.getHeight()/(cellHeight/2));
		sheet4Cols = (byte)(sheet4Image.getWidth()/cellWidth);
		sheet5Rows = (byte)(sheet5Image.getHeight()/cellHeight);
		sheet5Cols = (byte)(sheet5Image.getWidth()/cellWidth);
		sheet6Rows = (byte)(sheet6Image.getHeight()/cellHeight);
		sheet6Cols = (byte)(sheet6Image.getWidth()/cellWidth);
		sheet7Rows = (byte)(sheet7Image.getHeight()/cellHeight);
		sheet7Cols = (byte)(sheet7Image.getWidth()/cellWidth);
		
		sheet13Rows = (byte)(sheet13Image.getHeight()/cellHeight);
		sheet13Cols = (byte)(sheet13Image.getWidth()/cellWidth);
		sheet14Rows = (byte)(sheet14Image.getHeight()/cellHeight);
		// Sheets 14 and 24 count half as many columns: 144 pixels at 18 per tile gives 4 rather
		// than 8.
		sheet14Cols = (byte)(sheet14Image.getWidth()/cellWidth/2);
		sheet15Rows = (byte)(sheet15Image.getHeight()/cellHeight);
		sheet15Cols = (byte)(sheet15Image.getWidth()/cellWidth);
		sheet16Rows = (byte)(sheet16Image.getHeight()/cellHeight);
		sheet16Cols = (byte)(sheet16Image.getWidth()/cellWidth);
		sheet23Rows = (byte)(sheet23Image.getHeight()/cellHeight);
		sheet23Cols = (byte)(sheet23Image.getWidth()/cellWidth);
		sheet24Rows = (byte)(sheet24Image.getHeight()/cellHeight);
		sheet24Cols = (byte)(sheet24Image.getWidth()/cellWidth/2);
		sheet25Rows = (byte)(sheet25Image.getHeight()/cellHeight);
		sheet25Cols = (byte)(sheet25Image.getWidth()/cellWidth);
		sheet26Rows = (byte)(sheet26Image.getHeight()/cellHeight);
		sheet26Cols = (byte)(sheet26Image.getWidth()/cellWidth);
		sheet33Rows = (byte)(sheet33Image.getHeight()/cellHeight);
		sheet33Cols = (byte)(sheet33Image.getWidth()/cellWidth);
		sheet34Rows = (byte)(sheet34Image.getHeight()/(cellHeight/2));
		sheet34Cols = (byte)(sheet34Image.getWidth()/cellWidth);
		sheet35Rows = (byte)(sheet35Image.getHeight()/cellHeight);
		sheet35Cols = (byte)(sheet35Image.getWidth()/cellWidth);
		sheet36Rows = (byte)(sheet36Image.getHeight()/cellHeight);
		sheet36Cols = (byte)(sheet36Image.getWidth()/cellWidth);
		
		// For example, 4 columns by 8 rows gives 32 frames.
		sheet2Cells = sheet2Cols*sheet2Rows;
		sheet3Cells = sheet3Cols*sheet3Rows;
		sheet4Cells = sheet4Cols*sheet4Rows;
		sheet5Cells = sheet5Cols*sheet5Rows;
		sheet6Cells = sheet6Cols*sheet6Rows;
		sheet7Cells = sheet7Cols*sheet7Rows;

		sheet13Cells = sheet13Cols*sheet13Rows;
		sheet14Cells = sheet14Cols*sheet14Rows;
		sheet15Cells = sheet15Cols*sheet15Rows;
		sheet16Cells = sheet16Cols*sheet16Rows;
		sheet23Cells = sheet23Cols*sheet23Rows;
		sheet24Cells = sheet24Cols*sheet24Rows;
		sheet25Cells = sheet25Cols*sheet25Rows;
		sheet26Cells = sheet26Cols*sheet26Rows;
		sheet33Cells = sheet33Cols*sheet33Rows;
		sheet34Cells = sheet34Cols*sheet34Rows;
		sheet35Cells = sheet35Cols*sheet35Rows;
		sheet36Cells = sheet36Cols*sheet36Rows;
		// Set only after every table is filled, so a later construction that skips the block finds
		// them complete.
		built = true;
	}

	/** TODO: redundant... refactor */
	public void setSheet(int frame, byte newSheet) {
		if (currentSet != newSheet) {
			// A number with no case keeps the current image and sizes, but the frames are still
			// rebuilt and the number is stored as currentSet.
			switch(newSheet) {
				case 2 :
		    		sheet = sheet2;
		    		rows = sheet2Rows;
		    		columns = sheet2Cols;
	                frameCount = sheet2Cells;
					break;
				case 3 :
		    		sheet = sheet3;
		    		rows = sheet3Rows;
		    		columns = sheet3Cols;
	                frameCount = sheet3Cells;
					break;
				case 4 :
		    		sheet = sheet4;
		    		rows = sheet4Rows;
		    		columns = sheet4Cols;
	                frameCount = sheet4Cells;
					break;
				case 5 :
		    		sheet = sheet5;
		    		rows = sheet5Rows;
		    		columns = sheet5Cols;
	                frameCount = sheet5Cells;
					break;
				case 6 :
		    		sheet = sheet6;
		    		rows = sheet6Rows;
		    		columns = sheet6Cols;
	                frameCount = sheet6Cells;
					break;
				case 7 :
		    		sheet = sheet7;
		    		rows = sheet7Rows;
		    		columns = sheet7Cols;
	                frameCount = sheet7Cells;
					break;
				case 13 :
		    		sheet = sheet13;
		    		rows = sheet13Rows;
		    		columns = sheet13Cols;
	                frameCount = sheet13Cells;
					break;
				case 14 :
		    		sheet = sheet14;
		    		rows = sheet14Rows;
		    		columns = sheet14Cols;
	                frameCount = sheet14Cells;
					break;
				case 15 :
		    		sheet = sheet15;
		    		rows = sheet15Rows;
		    		columns = sheet15Cols;
	                frameCount = sheet15Cells;
					break;
				case 16 :
		    		sheet = sheet16;
		    		rows = sheet16Rows;
		    		columns = sheet16Cols;
	                frameCount = sheet16Cells;
					break;
				case 23 :
		    		sheet = sheet23;
		    		rows = sheet23Rows;
		    		columns = sheet23Cols;
	                frameCount = sheet23Cells;
					break;
				case 24 :
		    		sheet = sheet24;
		    		rows = sheet24Rows;
		    		columns = sheet24Cols;
	                frameCount = sheet24Cells;
					break;
				case 25 :
		    		sheet = sheet25;
		    		rows = sheet25Rows;
		    		columns = sheet25Cols;
	                frameCount = sheet25Cells;
					break;
				case 26 :
		    		sheet = sheet26;
		    		rows = sheet26Rows;
		    		columns = sheet26Cols;
	                frameCount = sheet26Cells;
					break;
				case 33 :
		    		sheet = sheet33;
		    		rows = sheet33Rows;
		    		columns = sheet33Cols;
	                frameCount = sheet33Cells;
					break;
				case 34 :
		    		sheet = sheet34;
		    		rows = sheet34Rows;
		    		columns = sheet34Cols;
	                frameCount = sheet34Cells;
					break;
				case 35 :
		    		sheet = sheet35;
		    		rows = sheet35Rows;
		    		columns = sheet35Cols;
	                frameCount = sheet35Cells;
					break;
				case 36 :
		    		sheet = sheet36;
		    		rows = sheet36Rows;
		    		columns = sheet36Cols;
	                frameCount = sheet36Cells;
					break;
				default : break;
			}
	        // frames lists 1..frameCount in order as bytes, so a sheet with more than 127 frames
	        // wraps.
	        frames = new byte[frameCount];
	        for(int i = 0; i < frameCount; i++){
	            frames[i] = (byte)(i + 1);
	        }
	        currentSet = newSheet;
		}
		
		// Sheets numbered 20 to 39 count frames from the end. With frameCount 10, frame 3 selects
		// frame 8.
		if (currentSet > 10 && (currentSet/10 == 2 || currentSet/10 == 3)) {
			setFrame(getFrameCount() - frame + 1);
		} else {
			setFrame(frame);
		}
	}
}
