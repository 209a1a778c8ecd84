/*
 * Keeps a grid of byte cell codes and paints it through the inherited sprite-sheet machinery. Each
 * draw walks the grid row by row. Positive codes (arrows, spins, the special cell) become a sheet
 * and frame chosen by rotation. Non-positive exit codes are drawn only when open and next to an
 * arrow or spin. It then overlays the marked cells and finally the HUD. indexCells must run after
 * the cells are filled and before the first draw, because drawMarks reads the arrays it builds;
 * isBlocked decides both what gets marked and which exits stay hidden.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// also holds the level rules and the tile cycler
public class GameBoard extends SpriteSheetSet {
    /**
     * Board origin in pixels, set through setOffset; draw starts every row at boardX and the first
     * row at boardY.
     */
    private int boardX = 0;
    private int boardY = 0;
    /**
     * Grid size given to the constructor; draw loops over these, while indexCells and
     * hasNearbyTarget use the array lengths, which match them.
     */
    private byte rowCount, colCount;
    
    // index of marked cells for rebuild when change occurs.
    public int[] markedRows;
    /**
     * Parallel to markedRows: entry k of each array describes the same cell, and all three are
     * rebuilt together by indexCells.
     */
    public int[] markedCols;
    public byte[] markedValues;
    
    /**
     * Replaced at the end of every indexCells call, built from this board.
     */
    public TileCycler tileCycler;
    public LevelManager level;
    
    /* the game board is just a list of a bunch of bytes.
       cell position is managed here, but all else is
       really the director's responsibility to keep it
       together. */
    public byte[][] cells;
    
    /**
     * Arrow codes: the tens digit picks the rotation and the units digit 1..5 the frame, so draw
     * subtracts 30, 40, 50 or 60 to get frames 1..5.
     */
    public static final byte ARROW_180_A = 31;
    public static final byte ARROW_180_B = 32;
    public static final byte ARROW_180_C = 33;
    public static final byte ARROW_180_D = 34;
    public static final byte ARROW_180_E = 35;
    public static final byte ARROW_270_A = 41;
    public static final byte ARROW_270_B = 42;
    public static final byte ARROW_270_C = 43;
    public static final byte ARROW_270_D = 44;
    public static final byte ARROW_270_E = 45;
    public static final byte ARROW_90_A = 51;
    public static final byte ARROW_90_B = 52;
    public static final byte ARROW_90_C = 53;
    public static final byte ARROW_90_D = 54;
    public static final byte ARROW_90_E = 55;
    public static final byte ARROW_0_A = 61;
    public static final byte ARROW_0_B = 62;
    public static final byte ARROW_0_C = 63;
    public static final byte ARROW_0_D = 64;
    public static final byte ARROW_0_E = 65;
    
    /**
     * Each plain spin code resolves in draw to frame 8 on its rotation's sheet, and each ALT code
     * to frame 9.
     */
    public static final byte SPIN_0 = 71;
    public static final byte SPIN_270 = 72;
    public static final byte SPIN_90 = 73;
    public static final byte SPIN_180 = 74;

    public static final byte SPIN_0_ALT = 81;
    public static final byte SPIN_270_ALT = 82;
    public static final byte SPIN_90_ALT = 83;
    public static final byte SPIN_180_ALT = 84;

    // stored by setCell in place of an empty value, and the special cell value.
    public static final byte DEFAULT_CELL = 68;
    /**
     * Drawn as frame 10 (66 - 56) on the unrotated sheet. Neither 66 nor DEFAULT_CELL (68) lies in
     * the ranges hasNearbyTarget accepts, so neither counts as a target.
     */
    public static final byte SPECIAL_CELL = 66;

    /**
     * Ring radii for drawHighlight: even cell values get the small ring, odd values the large one.
     */
    private static final int SMALL_RADIUS = 12;
    private static final int LARGE_RADIUS = 16;
    
    /**
     * Hands every sheet image and the tile size up to SpriteSheetSet, then allocates a
     * rows-by-cols grid with every cell at 0.
     */
    public GameBoard(
			byte rows,
			byte cols,
			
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
			BaseCanvas cv,
			LevelManager level) 
    {
    	super(
    		sheet2Image, sheet3Image, sheet4Image, sheet5Image, sheet6Image, sheet7Image,
    		sheet13Image, sheet14Image, sheet15Image, sheet16Image, sheet23Image, sheet24Image,
    		sheet25Image, sheet26Image, sheet33Image, sheet34Image, sheet35Image, sheet36Image,
    		cellWidth, cellHeight, cv);

        this.rowCount = rows;
        this.colCount = cols;
        this.level = level;

    	cells = new byte[rows][cols];    	
    	for (int r = 0; r < rowCount; r++){
            for (int c = 0; c < colCount; c++){
            	cells[r][c] = (byte)0; // EMPTY.
            }
    	}
    }

    
    public synchronized void draw(Graphics g) {
    	// Tiles step by the inherited tileWidth and tileHeight, while drawMarks steps by a fixed
    	// 18 pixels.
    	int yOff = boardY;
        for (int i = 0; i < rowCount; i++) {
        	int xOff = boardX;
            for (int j = 0; j < colCount; j++) {
            	byte cellValue = cells[i][j];
            	int frameBase = 0, rotation = 0;
            	// super.setOffset places the sprite for this one cell; this class's own setOffset
            	// moves the whole board instead.
            	super.setOffset(xOff, yOff);
            	
            	// Positive codes are drawn here directly; zero and negative codes go to the exit
            	// test in the else branch.
            	if (cellValue > 0) {
            		// This switch only prepares rotation and frameBase for spin codes; any other
            		// code leaves both at 0 and is handled by the second switch alone.
            		switch (cellValue) {
            			case SPIN_0:
            			case SPIN_0_ALT:
            				rotation = 0;
            				frameBase = 7;
            				break;
            			case SPIN_270:
            			case SPIN_270_ALT:
            				rotation = 270;
            				frameBase = 6;
            				break;
            			case SPIN_90:
            			case SPIN_90_ALT:
            				rotation = 90;
            				frameBase = 5;
            				break;
            			case SPIN_180:
            			case SPIN_180_ALT:
            				rotation = 180;
            				frameBase = 4;
            				break;
            		}
            		// Codes without a case draw nothing in this pass, including DEFAULT_CELL and
            		// the marked ranges 4..29 and 111..120; drawMarks paints the marked ones
            		// afterwards.
            		switch (cellValue) {
            			case ARROW_180_A :
            			case ARROW_180_B :
            			case ARROW_180_C :
            			case ARROW_180_D :
            			case ARROW_180_E :
            				pickArrowFrame(cellValue - 30, 180);
            				super.draw(g);
            				break;
            			case ARROW_270_A :
            			case ARROW_270_B :
            			case ARROW_270_C :
            			case ARROW_270_D :
            			case ARROW_270_E :
            				pickArrowFrame(cellValue - 40, 270);
            				super.draw(g);
            				break;
            			case ARROW_90_A :
            			case ARROW_90_B :
            			case ARROW_90_C :
            			case ARROW_90_D :
            			case ARROW_90_E :
            				pickArrowFrame(cellValue - 50, 90);
            				super.draw(g);
            				break;
            			case ARROW_0_A :
            			case ARROW_0_B :
            			case ARROW_0_C :
            			case ARROW_0_D :
            			case ARROW_0_E :
            				pickArrowFrame(cellValue - 60, 0);
            				super.draw(g);
            				break;
            			case SPECIAL_CELL :
            				pickArrowFrame(SPECIAL_CELL - 56, 0);
            				super.draw(g);
            				break;
            			case SPIN_0 :
            			case SPIN_270 :
            			case SPIN_90 :
            			case SPIN_180 :
            				// frameBase makes every plain spin land on frame 8: SPIN_0 gives 71 -
            				// 70 + 7 = 8 on sheet 3, and SPIN_270 gives 72 - 70 + 6 = 8 on sheet
            				// 13.
            				pickArrowFrame(cellValue - 70 + frameBase, rotation);
            				super.draw(g);
            				break;
            			case SPIN_0_ALT :
            			case SPIN_270_ALT :
            			case SPIN_90_ALT :
            			case SPIN_180_ALT :
            				// The extra 1 moves ALT spins to frame 9; for example, SPIN_90_ALT
            				// gives 83 - 80 + 5 + 1 = 9 on sheet 23.
            				pickArrowFrame(cellValue - 80 + (frameBase + 1), rotation);
            				super.draw(g);
            				break;
            		}
            	} else {
            		// A non-positive code is drawn as an exit only if three things hold. It must
            		// lie outside the monster code range. isBlocked must report it open (for
            		// -39..-2, once its map is done). And some cell within one step must hold an
            		// arrow or spin.
            		if ((Math.abs(cellValue) < Math.abs(GameCanvas.FIRST_MONSTER_CODE)
            			|| Math.abs(cellValue) > Math.abs(GameCanvas.LAST_MONSTER_CODE))
            			&& !isBlocked(cellValue)
            			&& hasNearbyTarget(i,j))
            		{
            			// TODO: refactor
            			pickExitFrame(cellValue, rotationFor(cells[i][j]));
            			super.draw(g);
            		}
            	}
            	xOff += tileWidth;
            }
            yOff += tileHeight;
        }
        // Marks are painted after the grid and the HUD last, so each layer covers the one before
        // it.
        drawMarks(g);

        level.game.drawHud(g);
    }
    
    /**
     * Life codes above 110 map onto sheet 5; for example, 111 gives frame 4 and 120 gives frame
     * 13.
     */
    private void pickLifeFrame(int num) {
    	super.setSheet(num - 107, (byte)5);
    }
    
    /**
     * Needs indexCells to have run first, since markedRows is null until then. Each marked cell is
     * read again from cells, so a value changed since indexing takes the branch for its new value.
     */
    private void drawMarks(Graphics g) {
    	int rotDeg = 180;
    	int x, y;
    	for (int i = 0; i < markedRows.length; i++) {
    		// skip hides an exit with no arrow or spin nearby; drawn is set only for life and
    		// pickup codes, which are the ones that get a highlight ring.
    		boolean skip = false;
    		boolean drawn = false;
    		int row = markedRows[i];
    		int col = markedCols[i];
    		if (cells[row][col] > 110) {
    			pickLifeFrame(cells[row][col]);
    			drawn = true;
    		} else if (cells[row][col] > -40
    			&& cells[row][col] < 0)
    		{
    			// if this has no connection, dont draw it.
    			if (hasNearbyTarget(row, col)) {
	    			// TODO: refactor
	            	rotDeg = rotationFor(cells[row][col]);
	    			pickExitFrame(cells[row][col], rotDeg);
    			} else {
    				skip = true;
    			}
    		} else if (cells[row][col] > 3 && cells[row][col] < 31) {
    			pickPickupFrame(cells[row][col]);
    			drawn = true;
    		}
    		if (!skip) {
        		// A fixed 18-pixel pitch; drawHighlight's +9 centre offset is half of it.
        		x = boardX + col*18;
        		y = boardY + row*18;
        		// stop drawing when we are off the level board.
        		if (area.getHeight() - y < 18) {
        			return;
        		}
        		super.setOffset(x, y);
        		super.draw(g);
        		// if this was drawn, draw a marker around it.
        		if (drawn) {
        			drawHighlight(g, x, y, cells[row][col]);
        		}
    		}
    	}
    }
    
    /**
     * Centres a ring of radius r on (x + 9, y + 9); with r = 12 the corner moves by -3 and the
     * diameter is 24. The clip reaches 3 pixels past the inner ring, so the outer ring, 2 pixels
     * further out, still fits inside it.
     */
    private void drawHighlight(Graphics g, int x, int y, byte cellNum) {
    	int r = cellNum%2 == 0 ? SMALL_RADIUS : LARGE_RADIUS;
    	x += 9 - r;
    	y += 9 - r;
    	int d = r*2;
    	g.setClip(x-3, y-3, d + 6, d + 6);
    	g.setColor(GameAssets.COLOR_DARK_GRAY);
    	g.drawArc(x, y, d, d, 0, 360);
    	g.setColor(GameAssets.COLOR_MID_GRAY);
    	g.drawArc(x-2, y-2, d + 4, d + 4, 0, 360);
    }
    
    /**
     * Maps pickup codes to a sheet and frame. 4..15 give frames 1..12 on sheet 2, and 16..19 give
     * frames 3..6 on sheet 4. 22/23 give frames 1/2 on sheet 7, 24/25 give 9/10 on sheet 6, 26/27
     * give 13/14 on sheet 2, and 20/21 give 2/4 on sheet 6. Any other code leaves the sheet and
     * frame unchanged.
     */
    private void pickPickupFrame(byte cellVal) {
		if (cellVal > 3 && cellVal <= 15) {
			super.setSheet(cellVal - 3, (byte)2);
		} else if (cellVal >= 16 && cellVal <= 19) {
			super.setSheet(cellVal - 13, (byte)4);
		} else if (cellVal >= 20 && cellVal <= 27) {
			if (cellVal == 22 || cellVal == 23) {
				super.setSheet(cellVal - 21, (byte)7);
			} else if (cellVal == 24 || cellVal == 25) {
				super.setSheet(cellVal - 15, (byte)6);
			} else if (cellVal == 26 || cellVal == 27) {
				super.setSheet(cellVal - 13, (byte)2);
			} else {
				super.setSheet(cellVal == 20 ? 2 : 4, (byte)6);
			}
		}
    }
        
    /**
     * Reads the map's direction code from level and turns codes 1..4 into 0, 180, 90 and 270
     * degrees; any other code yields 180.
     */
    private int rotationFor(byte cellVal) {
    	// Unary minus binds first, so -25 gives map 5. A result of 1 stands for the current
    	// map.
    	int mapNum = -cellVal%20;
    	if (mapNum == 1) {mapNum = level.currentMap;}
		int rotDeg;
    	switch(level.getMapDirection(mapNum)) {
    		case 1 :
    			rotDeg = 0;
    			break;
    		case 2 :
    			rotDeg = 180;
    			break;
    		case 3 :
    			rotDeg = 90;
    			break;
    		case 4 :
    			rotDeg = 270;
    			break;
    		default : rotDeg = 180;
    	}
    	return rotDeg;
    }
    
    // TODO: refactor this target selection
    private void pickExitFrame(byte cellVal, int rotDeg) {
		// Uses the same rotation-to-sheet table as pickArrowFrame. The frame is 6 plus the number
		// of whole 20s in the negated code: -5 gives frame 6 and -25 gives frame 7.
		int newSheet = 3;

		if (rotDeg == 0) {
			newSheet = 3;
		} else if (rotDeg == 180) {
			newSheet = 33;
		} else if (rotDeg == 90) {
			newSheet = 23;
		} else if (rotDeg == 270) {
			newSheet = 13;
		}
		super.setSheet(6 + -cellVal/20, (byte)newSheet);
    }

    /**
     * Decides which cells indexCells marks and which exits draw treats as closed. Exit codes
     * -39..-1 count until their map is done, while codes 4..29 and 111..120 always count.
     * Everything else is false, including 0, arrows and spins.
     */
    private boolean isBlocked(byte cellValue) {
    	if (cellValue > -40
    		&& cellValue < 0)
    	{
    		// Values -39..-1 are blocked until their map (-value % 20) is done; -1 is always
    		// blocked.
    		if (cellValue == -1) {
    			return true;
    		}

    		// For example, -25 checks map 5, and -20 checks map 0.
    		int mapNum = -cellValue%20;
    		return !level.isMapDone(mapNum);
    	} else if (cellValue > 3 && cellValue < 30
    		|| cellValue > 110 && cellValue <= 120)
    	{
    		return true;
    	} else {
    		return false;
    	}
    }
  
    /**
     * The rotation picks the sheet: 0 gives 3, 90 gives 23, 180 gives 33 and 270 gives 13, and any
     * other angle falls back to 3. SpriteSheetSet counts frames from the end on sheets 23 and 33.
     */
    private void pickArrowFrame(int cellNum, int rotDeg) {
    	int sheetNum;
    	switch (rotDeg) {
    		case 0 :
    			sheetNum = 3;
    			break;
    		case 180 :
    			sheetNum = 33;
    			break;
    		case 90 :
    			sheetNum = 23;
    			break;
    		case 270 :
    			sheetNum = 13;
    			break;
    		default :
    			sheetNum = 3;
    			break;
    	}
    	super.setSheet(cellNum, (byte)sheetNum);
    }
	
    /**
     * Moves only the board origin used by draw; the per-tile sprite position is set through
     * super.setOffset.
     */
    public void setOffset(int x, int y) {
    	boardX = x;
    	boardY = y;
    }
    
    /**
     * Zero is stored as DEFAULT_CELL, which draw and isBlocked both pass over. A row or column
     * outside the grid is caught and printed, and the board stays unchanged.
     */
    public void setCell(int rowNum, int colNum, byte cellVal) {
    	try {
    		if (cellVal == (byte)0) {
    			cells[rowNum][colNum] = DEFAULT_CELL;
    		} else {
    			cells[rowNum][colNum] = cellVal;
    		}
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    }

    /**
     * Counts the marked cells first so the three arrays are sized exactly, then fills them in the
     * same row-major order that drawMarks relies on.
     */
    public void indexCells() {
    	int cellCount = 0;
        for (int i = 0; i < cells.length; i++) {
            for (int j = 0; j < cells[i].length; j++) {
            	if (cells[i][j] == 14) {
            		cells[i][j] = cells[i][j];
            	}
            	if (isBlocked(cells[i][j])) {
            		cellCount++;
            	}
            }
        }
        
        // TODO: is a custom varray of bytes really quicker?
        markedRows = new int[cellCount];
        markedCols = new int[cellCount];
        markedValues = new byte[cellCount];
		int cursor = 0;
        for (int i = 0; i < cells.length; i++) {
            for (int j = 0; j < cells[i].length; j++) {
            	if (isBlocked(cells[i][j])) {
            		markedRows[cursor] = i;
            		markedCols[cursor] = j;
            		markedValues[cursor] = cells[i][j];
            		cursor++;
            	}
            }
        }
        
        // Marks and tileCycler are a snapshot, so call this again after cells change.
        tileCycler = new TileCycler(this);
    }
    
    /**
     * Unlike setCell, an index outside the grid throws here.
     */
    public byte getCell(int rowNum, int colNum) {
    	return cells[rowNum][colNum];
    }
    
    // checks the surrounding cells for arrow and spin cells.
    private boolean hasNearbyTarget(int r, int c) {
    	// Scans the 3x3 block around the cell, including the cell itself; positions off the grid
    	// are caught and read as 0. Targets are codes 31..65 and 71..84.
    	for (byte i = -1; i <= 1; i++) {
    		for (byte j = -1; j <= 1; j++) {
	        	byte checkVal;
    			try {
		    		checkVal = cells[r + i][c + j];
    			} catch(Exception ex){
    				checkVal = 0;
    			}
	    		if (checkVal > 30 && checkVal <= 65
	    			|| checkVal > 70 && checkVal < 85)
	    		{
	    			return true;
	    		}
    		}
    	}
    	return false;
    }

	public int getRowCount() {
		return rowCount;
	}

	public int getColCount() {
		return colCount;
	}

	/**
	 * Steps the inherited animation one frame through nextFrame.
	 */
	public void refresh() {
		super.nextFrame();
	}

}
