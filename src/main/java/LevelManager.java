/*
 * Loads a level file holding several maps into a header table and a tile grid, then scrolls a
 * fixed window of the current map across the screen along that map's direction. loadLevel parses
 * the header into mapTable and scans every map for negative tile codes to collect markers.
 * selectMap then loads one map's grid, sets the direction, builds a GameBoard renderer and places
 * the window at the map's starting edge. Each moving call to scroll shifts a pixel offset; when
 * stepCounter runs out it moves rowIndex by one cell and copies the window again through
 * refreshView. toGridCoordinate and getVisibleTiles combine rowIndex and the shift to turn screen
 * points and newly revealed edges back into grid cells.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LevelManager
{
  public GameCanvas game;
  public RoadToNowhere midlet;
  /**
   * Tile codes of the map in play, indexed [row][column]; loadMap replaces it, and after loadLevel
   * it holds the last map scanned.
   */
  public byte[][] grid;
  // per map: direction, rows, columns, data offset, finished flag
  public int[][] mapTable;
  /**
   * 1-based number of the map in play, 0 before the first selectMap; its mapTable row is
   * currentMap - 1.
   */
  public int currentMap;
  /**
   * Rebuilt by createRenderer on every selectMap, so its row and column counts follow the current
   * direction.
   */
  public GameBoard renderer;
  public Image itemImage;
  public Image wallsImage;
  public Image weaponImage;
  public Image autoImage;
  public Image weaponAdvImage;
  public Image blackFrameImage;
  public Image wallsAddImage1;
  public Image weaponAddImage1;
  public Image autoAddImage1;
  public Image weaponAdvAddImage1;
  public Image wallsAddImage2;
  public Image weaponAddImage2;
  public Image autoAddImage2;
  public Image weaponAdvAddImage2;
  public Image wallsAddImage3;
  public Image weaponAddImage3;
  public Image autoAddImage3;
  public Image weaponAdvAddImage3;
  /**
   * Grid row for vertical maps, or grid column for horizontal ones, at the window edge the scroll
   * starts from: the bottom row for up, the top row for down, the rightmost column for left and
   * the leftmost column for right.
   */
  public int rowIndex;
  /**
   * Pixel offsets handed to renderer.setOffset; scroll moves one of them by a pixel per moving
   * call and resets it when the window advances a whole cell.
   */
  public int shiftX;
  public int shiftY;
  /**
   * Moving calls left before the window advances by one row or column.
   */
  public int stepCounter;
  public final byte codeFloor = 1;
  public final byte codeWall = 10;
  public final byte codeTarget = 9;
  public final byte codeBox = 10;
  public final byte codePlayer = 1;
  public final byte codeCrate = 11;
  public final byte codeGoal = 9;
  public final byte codeHole = 10;
  public final byte codeDoor = 11;
  public final byte codeStart = 2;
  public final byte startDirection = 1;
  /**
   * The byte length read for level n is entry n - 1, so level numbers run from 1 to 9.
   */
  public static final short[] levelFileSizes = {3038, 5518, 3678, 4742, 3228, 4028, 5716, 816, 7379 };
  /**
   * While positive, scroll only counts it down; every moving call sets it to 1, so the view moves
   * on every second call.
   */
  public byte scrollDelay;
  public byte direction;
  public static final int DIR_UP = 1;
  public static final int DIR_DOWN = 2;
  public static final int DIR_LEFT = 3;
  public static final int DIR_RIGHT = 4;
  public final String levelPrefix = "/level";
  public final String levelExtension = ".dat";
  /**
   * Set by loadLevel: levels 3, 6 and 9 are special, and 6 and 9 are also bonus, so isBonusLevel
   * is never true without isSpecialLevel.
   */
  public static boolean isSpecialLevel = false;
  public static boolean isBonusLevel = false;
  /**
   * Static copies set by updateDirection whenever a map is selected.
   */
  public static byte currentDirection;
  public static byte reverseDirection;
  public static byte crossDirection;
  public static byte reverseCrossDirection;
  /**
   * One Marker per distinct map and exit pair found by loadLevel.
   */
  private Vector markers;
  /**
   * Set by onMapEnd when the window reaches the far edge of the grid; loadMap clears it.
   */
  public boolean atMapEnd;

  /**
   * Copies sheet references from GameAssets, which must already be set because weaponAdvImage is
   * drawn here to build blackFrameImage.
   */
  LevelManager(GameCanvas g, RoadToNowhere mid)
  {
    game = g;
    midlet = mid;
    currentMap = 0;
    itemImage = GameAssets.itemSheet;
    wallsImage = GameAssets.wallsSheet;
    weaponImage = GameAssets.weaponSheet;
    autoImage = GameAssets.autoSheet;

    weaponAdvImage = GameAssets.weaponAdvSheet;

    // A 36x18 image, black by default, is filled with four 18x9 pieces cut from the weapon_adv
    // sheet. Each setClip confines one draw to a single quarter, and the negative offsets select
    // the piece.
    blackFrameImage = Image.createImage(36, 18);
    Graphics blackFrameG = blackFrameImage.getGraphics();
    blackFrameG.setColor(GameAssets.COLOR_BLACK);
    blackFrameG.fillRect(0, 0, 36, 18);
    blackFrameG.setClip(0, 0, 18, 9);
    // Anchor 20 is Graphics.TOP | Graphics.LEFT (16 + 4), so here sheet pixel (72, 9) lands at (0,
    // 0) of the frame image.
    blackFrameG.drawImage(weaponAdvImage, -72, -9, 20);
    blackFrameG.setClip(0, 9, 18, 9);
    blackFrameG.drawImage(weaponAdvImage, -90, 9, 20);
    blackFrameG.setClip(18, 0, 18, 9);
    blackFrameG.drawImage(weaponAdvImage, -90, -9, 20);
    blackFrameG.setClip(18, 9, 18, 9);
    blackFrameG.drawImage(weaponAdvImage, -108, 9, 20);

    wallsAddImage1 = GameAssets.wallsAddSheet1;
    weaponAddImage1 = GameAssets.weaponAddSheet1;
    autoAddImage1 = GameAssets.autoAddSheet1;

    weaponAdvAddImage1 = GameAssets.weaponAdvAddSheet1;
    wallsAddImage2 = GameAssets.wallsAddSheet2;
    weaponAddImage2 = GameAssets.weaponAddSheet2;
    autoAddImage2 = GameAssets.autoAddSheet2;
    weaponAdvAddImage2 = GameAssets.weaponAdvAddSheet2;
    wallsAddImage3 = GameAssets.wallsAddSheet3;
    weaponAddImage3 = GameAssets.weaponAddSheet3;
    autoAddImage3 = GameAssets.autoAddSheet3;
    weaponAdvAddImage3 = GameAssets.weaponAdvAddSheet3;
  }

  /**
   * loadLevel resets every finished flag to 0, so asking selectMap for the first unfinished map
   * always lands on map 1.
   */
  public void restart()
  {
    loadLevel(game.levelNumber);
    selectMap(false, 1, false);
  }

  /**
   * Reads the whole file once to build mapTable, then reloads it through loadMap once per map to
   * find exit markers. For example, level 4 is read from "/level4.dat" into a buffer of 4742
   * bytes.
   */
  public void loadLevel(byte levelToLoad)
  {
    byte[] data = null;

    String fileName = new StringBuffer().append(levelPrefix).append(Integer.toString(levelToLoad)).append(levelExtension).toString();
    try
    {
      InputStream is = getClass().getResourceAsStream(fileName);
      // A missing resource returns early and leaves mapTable, markers and the level flags as they
      // were.
      if (is == null) {
        return;
      }
      data = new byte[levelFileSizes[(levelToLoad - 1)]];

      is.read(data, 0, data.length);
      is.close();
    }
    catch (IOException e) {
      e.printStackTrace();
    }
    ByteArrayInputStream bais = new ByteArrayInputStream(data);
    DataInputStream dist = new DataInputStream(bais);

    int levelCount = 0;
    try
    {
      // The first int of the file is the number of maps.
      levelCount = dist.readInt();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    // Each row has five slots, but only direction, rows and columns come from the file; the offset
    // and the finished flag are computed below.
    mapTable = new int[levelCount][5];
    for (byte i = 0; i < levelCount; i = (byte)(i + 1)) {
      for (byte j = 0; j < 3; j = (byte)(j + 1)) {
        try
        {
          mapTable[i][j] = dist.readInt();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
      // map data follows the header of one count and three ints per map
      if (i == 0) {
        // An int is 4 bytes, so with 2 maps the header is (3 * 2 + 1) * 4 = 28 bytes and map 1
        // starts at byte 28.
        mapTable[0][3] = ((3 * levelCount + 1) * intByteSize());
      } else {
        // Each map starts right after the rows * columns bytes of the previous one; for example, a
        // 40 x 11 map at byte 28 puts the next map at 28 + 440 = 468.
        mapTable[i][3] = (mapTable[(i - 1)][3] + mapTable[(i - 1)][1] * mapTable[(i - 1)][2]);
      }
      mapTable[i][4] = 0;
    }
    markers = new Vector();
    // Every map is loaded in turn, so the grid ends up holding the last map until selectMap loads
    // the chosen one.
    for (int n = 0; n < levelCount; n++)
    {
      loadMap(n + 1);
      for (int i = 0; i < grid.length; i++) {
        for (int j = 0; j < grid[0].length; j++)
        {
          // Codes from -19 to -1 count as exit markers, numbered by their absolute value; for
          // example, a -3 tile records exit 3 for that map.
          if ((grid[i][j] > -20) && (grid[i][j] < 0)) {
            addMarker((byte) (n + 1), (byte)Math.abs(grid[i][j]));
          }
        }
      }
    }
    isSpecialLevel = ((levelToLoad == 3) || (levelToLoad == 6) || (levelToLoad == 9));
    isBonusLevel = (isSpecialLevel) && ((levelToLoad == 6) || (levelToLoad == 9));
  }

  /**
   * Linear search over markers; a pair already present is not added again.
   */
  private void addMarker(byte map, byte exit)
  {
    for (byte i = 0; i < markers.size(); i = (byte)(i + 1))
    {
      Marker m = (Marker)markers.elementAt(i);
      if ((m.map == map) && (m.exit == exit)) {
        return;
      }
    }
    Marker m = new Marker();
    m.map = map;
    m.exit = exit;
    markers.addElement(m);
  }

  /**
   * Copies the visible window of the grid into the renderer's cells, with the row or column at
   * rowIndex in the cell at the starting edge, then has the renderer index its cells and asks the
   * game to refresh.
   */
  public void refreshView()
  {
    switch (direction)
    {
    case DIR_UP:
      for (int i = rowIndex; i > rowIndex - renderer.getRowCount(); i--) {
        for (int j = 0; j < renderer.getColCount(); j++)
        {
          byte tile = grid[i][j];
          // With DIR_UP and rowIndex 39, grid rows 39 down to 29 fill cells 10 down to 0; the 10
          // equals the last of the 11 rows createRenderer gives vertical maps.
          renderer.setCell(i - rowIndex + 10, j, tile);
        }
      }
      break;
    case DIR_DOWN:
      for (int i = rowIndex; i < rowIndex + renderer.getRowCount(); i++) {
        for (int j = 0; j < renderer.getColCount(); j++)
        {
          byte tile = grid[i][j];
          renderer.setCell(i - rowIndex, j, tile);
        }
      }
      break;
    case DIR_LEFT:
      for (int i = 0; i < renderer.getRowCount(); i++) {
        for (int j = rowIndex; j > rowIndex - renderer.getColCount(); j--)
        {
          byte tile = grid[i][j];
          renderer.setCell(i, j - rowIndex + 10, tile);
        }
      }
      break;
    case DIR_RIGHT:
      for (int i = 0; i < renderer.getRowCount(); i++) {
        for (int j = rowIndex; j < rowIndex + renderer.getColCount(); j++)
        {
          byte tile = grid[i][j];
          renderer.setCell(i, j - rowIndex, tile);
        }
      }
      break;
    }
    // Runs only after every cell of the window has been set.
    renderer.indexCells();

    game.refreshMap();
  }

  /**
   * Takes a 1-based map number and fills grid from that map's offset in the level file.
   */
  private void loadMap(int mapToLoad)
  {
    atMapEnd = false;

    mapToLoad--;

    // The whole file for game.levelNumber is read again, so mapTable must already describe that
    // same file. A missing file leaves the grid all zeros.
    String fileName = new StringBuffer().append(levelPrefix).append(Integer.toString(game.levelNumber)).append(levelExtension).toString();
    InputStream is = getClass().getResourceAsStream(fileName);
    byte[] data = new byte[levelFileSizes[(game.levelNumber - 1)]];
    if (is != null) {
      try
      {
        int n = 0;
        // Repeats read until the buffer is full, because one read may return fewer bytes than
        // asked for.
        while (n < data.length)
        {
          int read = is.read(data, n, data.length - n);
          n += read;
        }
        is.close();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
    // Dimensions come from the header: rows in slot 1 and columns in slot 2.
    grid = new byte[mapTable[mapToLoad][1]][mapTable[mapToLoad][2]];
    GameCanvas.isMemoryLow();
    int mapOffset = mapTable[mapToLoad][3];
    for (int i = 0; i < grid.length; i++) {
      for (int j = 0; j < grid[0].length; j++)
      {
        // Bytes are stored row by row, so mapOffset moves on by one per cell.
        grid[i][j] = data[(mapOffset++)];
      }
    }
  }

  public void paint(Graphics g)
  {
    renderer.draw(g);
  }

  /**
   * Measures the bytes that DataOutputStream writes for one int, which is 4.
   */
  private int intByteSize()
  {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream s = new DataOutputStream(baos);
    try
    {
      s.writeInt(1);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    byte[] b = baos.toByteArray();
    return b.length;
  }

  /**
   * Marks the end of the map and brings the player down to scroll speed 1 before calling slowDown.
   */
  private void onMapEnd()
  {
    atMapEnd = true;
    game.player.scrollSpeed = 1;
    game.player.slowDown();
  }

  /**
   * Advances the view by one pixel on every second call. For DIR_DOWN, a cell move sets
   * stepCounter to 18 and shiftY to 0, and the next 17 moving calls take shiftY down to -17, so
   * each row takes 18 moving calls, or 36 calls counting the delay.
   */
  public void scroll()
  {
    if (scrollDelay > 0)
    {
      scrollDelay = ((byte)(scrollDelay - 1));
      return;
    }
    scrollDelay = 1;
    switch (direction)
    {
    case DIR_UP:
      if (stepCounter > 0)
      {
        shiftY += 1;
      }
      else
      {
        // Stops when the window's top row would pass row 0, but still steps rowIndex and redraws
        // once before resetting the shift.
        if (rowIndex - renderer.getRowCount() <= 0)
        {
          onMapEnd();
          rowIndex -= 1;
          refreshView();
          shiftY = 0;
          return;
        }
        rowIndex -= 1;
        stepCounter = 18;

        refreshView();

        shiftY = -2;
      }
      stepCounter -= 1;
      renderer.setOffset(shiftX, shiftY);
      break;
    case DIR_DOWN:
      if (stepCounter > 0)
      {
        shiftY -= 1;
      }
      else
      {
        // Stops when the window's bottom row is the grid's last row; with 40 rows and 11 visible,
        // that happens at rowIndex 29, with no further move.
        if (rowIndex + renderer.getRowCount() >= grid.length)
        {
          onMapEnd();
          return;
        }
        rowIndex += 1;
        stepCounter = 18;
        refreshView();
        shiftY = 0;
      }
      stepCounter -= 1;
      renderer.setOffset(shiftX, shiftY);
      break;
    case DIR_LEFT:
      if (stepCounter > 0)
      {
        shiftX += 1;
      }
      else
      {
        if (rowIndex - renderer.getColCount() <= 0)
        {
          onMapEnd();
          rowIndex -= 1;
          refreshView();
          shiftX = 1;
          return;
        }
        rowIndex -= 1;
        stepCounter = 18;
        refreshView();
        shiftX = -1;
      }
      stepCounter -= 1;
      renderer.setOffset(shiftX, shiftY);
      break;
    case DIR_RIGHT:
      if (stepCounter > 0)
      {
        shiftX -= 1;
      }
      else
      {
        if (rowIndex + renderer.getColCount() >= grid[0].length)
        {
          onMapEnd();
          return;
        }
        rowIndex += 1;
        stepCounter = 18;
        refreshView();
        shiftX = -2;
      }
      stepCounter -= 1;
      renderer.setOffset(shiftX, shiftY);
    }
  }

  /**
   * Marks the map being left as finished if asked, then either switches the game to the level-done
   * state without loading anything or loads the chosen map and resets the scroll to its starting
   * edge.
   */
  public void selectMap(boolean markPrevFinished, int map, boolean levelDone)
  {
    if ((markPrevFinished) && (currentMap != 0)) {
      mapTable[(currentMap - 1)][4] = 1;
    }
    if (levelDone)
    {
      game.setState(GameCanvas.STATE_LEVEL_DONE);
      return;
    }
    // map 1 means the first map not yet finished
    if (map == 1)
    {
      // If every map is already finished, currentMap keeps its previous value.
      for (int i = 0; i < mapTable.length; i++) {
        if (mapTable[i][4] == 0)
        {
          currentMap = (i + 1);
          break;
        }
      }
    }
    else
    {
      // Any other value is taken as a 1-based map number.
      currentMap = map;
    }
    loadMap(currentMap);

    // The order matters: direction comes from the loaded map's header, updateDirection and
    // createRenderer depend on it, and refreshView needs both the new renderer and rowIndex.
    direction = ((byte)mapTable[(currentMap - 1)][0]);
    updateDirection();
    createRenderer();
    // Vertical maps start at the last row for up and at row 0 for down; horizontal maps start at
    // the last column for left and at column 0 for right.
    switch (direction)
    {
    case DIR_UP:
      rowIndex = (mapTable[(currentMap - 1)][1] - 1);
      shiftX = 0;
      shiftY = -2;
      break;
    case DIR_DOWN:
      rowIndex = 0;
      shiftX = 0;
      shiftY = 1;
      break;
    case DIR_LEFT:
      rowIndex = (mapTable[(currentMap - 1)][2] - 1);
      shiftX = -2;
      shiftY = 0;
      break;
    case DIR_RIGHT:
      rowIndex = 0;
      shiftX = 1;
      shiftY = 0;
    }
    // The first cell move happens after two moving calls, not eighteen.
    stepCounter = 2;

    refreshView();
    // The player can be null when the first map is selected.
    if (game.player != null) {
      game.player.scrollSpeed = 1;
    }
  }

  /**
   * The cross direction of up (1) is left (3) and of down (2) is right (4); left crosses to down
   * and right to up. The reverses come from MovingEntity.opposite.
   */
  private void updateDirection()
  {
    currentDirection = direction;
    if (direction == DIR_LEFT) {
      crossDirection = DIR_DOWN;
    } else if (direction == DIR_RIGHT) {
      crossDirection = DIR_UP;
    } else {
      crossDirection = ((byte)(direction + 2));
    }
    reverseDirection = MovingEntity.opposite(currentDirection);
    reverseCrossDirection = MovingEntity.opposite(crossDirection);
  }

  /**
   * Vertical maps get a window of 11 rows by 9 columns and horizontal maps 10 rows by 11 columns.
   * refreshView reads the full window, so every map needs at least that many rows and columns.
   */
  public void createRenderer()
  {
    int r = 1;
    int c = 1;
    switch (direction)
    {
    case DIR_UP:
    case DIR_DOWN:
      r = 11;
      c = 9;
      break;
    default:
      r = 10;
      c = 11;
    }
    renderer = new GameBoard((byte)r, (byte)c, itemImage, wallsImage, weaponImage, autoImage, weaponAdvImage, blackFrameImage, wallsAddImage1, weaponAddImage1, autoAddImage1, weaponAdvAddImage1, wallsAddImage2, weaponAddImage2, autoAddImage2, weaponAdvAddImage2, wallsAddImage3, weaponAddImage3, autoAddImage3, weaponAdvAddImage3, (byte)18, (byte)18, game, this);
  }

  /**
   * A row or column past the end of the grid gives 34; a negative index throws, the exception is
   * caught and the result is 0.
   */
  private byte tileAt(int row, int col)
  {
    byte type = 0;
    try
    {
      type = (row < grid.length) && (col < grid[row].length) ? grid[row][col] : 34;
    }
    catch (Exception e) {}
    return type;
  }

  public byte tileAtScreen(int x, int y)
  {
    return tileAt(toGridCoordinate(x, y, 1), toGridCoordinate(x, y, 2));
  }

  /**
   * Returns the grid row when result is 1, the column when it is 2, and the row otherwise. For
   * DIR_DOWN with rowIndex 5 and shiftY -7, point (40, 30) gives row 5 + (7 + 30) / 18 = 7 and
   * column 40 / 18 = 2.
   */
  public int toGridCoordinate(int x, int y, int result)
  {
    int row = 0;int col = 0;
    switch (direction)
    {
    case DIR_UP:
      col = x / 18;
      row = rowIndex - renderer.getRowCount() + (Math.abs(shiftY) + y) / 18 + 1;
      break;
    case DIR_DOWN:
      col = x / 18;
      row = rowIndex + (Math.abs(shiftY) + y) / 18;
      break;
    case DIR_LEFT:
      col = rowIndex - renderer.getColCount() + (Math.abs(shiftX) + x) / 18 + 1;
      row = y / 18;
      break;
    case DIR_RIGHT:
      col = (Math.abs(shiftX) + x) / 18 + rowIndex;
      row = y / 18;
    }
    switch (result)
    {
    case 1:
      return row;
    case 2:
      return col;
    }
    return row;
  }

  /**
   * Same arithmetic as toGridCoordinate, but without rowIndex, so the row or column is counted
   * within the window.
   */
  public int toGridIndex(int x, int y, int result)
  {
    int row = 0;int col = 0;
    switch (direction)
    {
    case DIR_UP:
      col = x / 18;
      row = (Math.abs(shiftY) + y) / 18 + 1;
      break;
    case DIR_DOWN:
      col = x / 18;
      row = (Math.abs(shiftY) + y) / 18;
      break;
    case DIR_LEFT:
      col = (Math.abs(shiftX) + x) / 18 + 1;
      row = y / 18;
      break;
    case DIR_RIGHT:
      col = (Math.abs(shiftX) + x) / 18;
      row = y / 18;
    }
    switch (result)
    {
    case 1:
      return row;
    case 2:
      return col;
    }
    return row;
  }

  /**
   * Takes a 1-based map number, like isMapDone.
   */
  public int getMapDirection(int map)
  {
    return mapTable[(map - 1)][0];
  }

  public boolean isMapDone(int map)
  {
    return mapTable[(map - 1)][4] == 1;
  }

  /**
   * At the starting edge it returns the whole window; otherwise it returns only the row or column
   * at the far edge. For up and left, entries run outward from the starting edge, so result[0] is
   * the bottom row or the rightmost column.
   */
  public byte[][] getVisibleTiles()
  {
    byte[][] result = null;
    switch (direction)
    {
    case DIR_UP:
    {
      int row;
      if (rowIndex == mapTable[(currentMap - 1)][1] - 1)
      {
        result = new byte[renderer.getRowCount()][renderer.getColCount()];
        row = rowIndex;
      }
      else
      {
        result = new byte[1][renderer.getColCount()];
        // The top row of the window; the loop then runs only once.
        row = rowIndex - renderer.getRowCount() + 1;
      }
      int a = 0;
      while (row > rowIndex - renderer.getRowCount())
      {
        int b = 0;
        for (int col = 0; col < renderer.getColCount(); col++) {
          result[a][(b++)] = grid[row][col];
        }
        row--;
        a++;
      }
      break;
    }
    case DIR_DOWN:
    {
      int row;
      if (rowIndex == 0)
      {
        result = new byte[renderer.getRowCount()][renderer.getColCount()];
        row = rowIndex;
      }
      else
      {
        result = new byte[1][renderer.getColCount()];
        row = rowIndex + renderer.getRowCount() - 1;
      }
      int a = 0;
      while (row < rowIndex + renderer.getRowCount())
      {
        int b = 0;
        for (int col = 0; col < renderer.getColCount(); col++) {
          result[a][(b++)] = grid[row][col];
        }
        row++;
        a++;
      }
      break;
    }
    case DIR_LEFT:
    {
      int col;
      if (rowIndex == mapTable[(currentMap - 1)][2] - 1)
      {
        result = new byte[renderer.getRowCount()][renderer.getColCount()];
        col = rowIndex;
      }
      else
      {
        result = new byte[renderer.getRowCount()][1];
        col = rowIndex - renderer.getColCount() + 1;
      }
      int a = 0;
      for (int row = 0; row < renderer.getRowCount(); row++)
      {
        int b = 0;
        int col2 = col;
        while (col2 > rowIndex - renderer.getColCount())
        {
          result[a][(b++)] = grid[row][col2];

          col2--;
        }
        a++;
      }
      break;
    }
    case DIR_RIGHT:
    {
      int col;
      if (rowIndex == 0)
      {
        result = new byte[renderer.getRowCount()][renderer.getColCount()];
        col = rowIndex;
      }
      else
      {
        result = new byte[renderer.getRowCount()][1];
        col = rowIndex + renderer.getColCount() - 1;
      }
      int a = 0;
      for (int row = 0; row < renderer.getRowCount(); row++)
      {
        int b = 0;
        int col2 = col;
        while (col2 < rowIndex + renderer.getColCount())
        {
          result[a][(b++)] = grid[row][col2];

          col2++;
        }
        a++;
      }
    }
    }
    return result;
  }

  /**
   * Switches to another map, marking the current one finished, then clears the game and spawns
   * monsters for the new map.
   */
  public void goToMap(byte map, boolean levelDone)
  {
    // Map changes are ignored while a boss is spawned.
    if (Monster.bossSpawned) {
      return;
    }

    selectMap(true, map, levelDone);

    // Also runs when levelDone is true, even though selectMap then returns without loading a map.
    game.clearAll();
    game.spawnMonsters();
  }

  /**
   * Records one exit code found in a map, with both map and exit numbered from 1.
   */
  public class Marker
  {
    byte map;
    byte exit;
    boolean visited = false;

    public Marker() {}
  }
}
