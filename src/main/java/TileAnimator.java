/*
 * Draws one tile of an evenly divided sprite sheet at offsetX, offsetY by clipping to the tile's
 * area and shifting the whole sheet so that the chosen tile falls inside the clip. frames holds
 * 1-based tile numbers counted row by row, by default 1 through columns * rows, and frameIndex
 * selects one entry. setFrame selects an entry by its 1-based position, and nextFrame and
 * previousFrame step through the entries with wraparound. A frameIndex of -1 or a frame value of 0
 * draws nothing.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileAnimator
{
  protected Image sheet;
  protected BaseCanvas area;
  protected int tileWidth;
  protected int tileHeight;
  protected byte rows;
  protected byte columns;
  protected byte[] frames;
  private int frameIndex;
  protected int frameCount;
  public int offsetX;
  public int offsetY;

  public static final int ROTATE_0 = 0;
  public static final int ROTATE_90 = 90;
  public static final int ROTATE_180 = 180;
  public static final int ROTATE_270 = 270;

  public static final int MIRROR_181 = 181;
  public static final int MIRROR_182 = 182;

  public TileAnimator(Image sheet, int tileWidth, int tileHeight, BaseCanvas area)
  {
    init(area, sheet, tileWidth, tileHeight);
  }

  private void init(BaseCanvas area, Image sheet, int tileWidth, int tileHeight)
  {
    this.area = area;
    this.sheet = sheet;
    this.tileWidth = tileWidth;
    this.tileHeight = tileHeight;
    // Integer division, so any partial tile at the right or bottom edge of the sheet is ignored.
    rows = ((byte)(sheet.getHeight() / tileHeight));
    columns = ((byte)(sheet.getWidth() / tileWidth));
    frameIndex = 0;
    offsetX = 0;
    offsetY = 0;
    frameCount = (columns * rows);
    frames = new byte[frameCount];
    for (int i = 0; i < frameCount; i++) {
      frames[i] = ((byte)(i + 1));
    }
  }

  public void draw(Graphics g)
  {
    // drawing always uses the unrotated angle
    int angle = 0;
    if ((angle != 0) && (angle != 182) && (angle != 181))
    {
      System.out.println("Illegal image rotate angle");
      throw new IllegalArgumentException("Illegal image rotate angle");
    }
    // Skips drawing for a hidden frame, a frame value of 0, or a tile lying wholly outside the
    // canvas area.
    if ((frameIndex == -1) || (frames[frameIndex] == 0) || (offsetX + tileWidth <= 0) ||
      (offsetX >= area.getWidth()) || (offsetY + tileHeight <= 0) ||
      (offsetY >= area.getHeight())) {
      return;
    }
    int oldClipX = g.getClipX();
    int oldClipY = g.getClipY();
    int oldClipHeight = g.getClipHeight();
    int oldClipWidth = g.getClipWidth();

    int tilesInRow = sheet.getWidth() / tileWidth;
    int tilesInColumn = sheet.getHeight() / tileHeight;
    int destX = 0;
    int destY = 0;

    // frame numbers are 1-based, counted row by row across the sheet
    int row = (frames[frameIndex] % tilesInRow == 0 ? frames[frameIndex] / tilesInRow : frames[frameIndex] / tilesInRow + 1);
    int col = frames[frameIndex] > tilesInRow ? frames[frameIndex] - (row - 1) * tilesInRow : frames[frameIndex];
    switch (angle) {
    case MIRROR_181:
    case MIRROR_182:
      row = tilesInColumn - row + 1;
      col = tilesInRow - col + 1;
      destX = offsetX - tileWidth * (col - 1);
      destY = offsetY - tileHeight * (row - 1);
      break;
    default:
      // Frame 1 takes the same result the general formula would give, since both its row and
      // column are 1.
      if (frames[frameIndex] == 1)
      {
        destX = offsetX;
        destY = offsetY;
      }
      else {
        destX = offsetX - tileWidth * (col - 1);
        destY = offsetY - tileHeight * (row - 1);
      }
      break;
    }
    switch (angle)
    {
    case 0:
      // Restricts drawing to the tile's destination, so only the chosen tile of the shifted sheet
      // shows; the caller's clip is restored afterwards.
      g.setClip(offsetX, offsetY, tileWidth, tileHeight);
      g.drawImage(sheet, destX, destY, 20);
      break;
    default:
      break;
    }
    g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
  }

  public int getFrameCount()
  {
    return frameCount;
  }

  public byte[] getFrames()
  {
    return frames;
  }

  /**
   * Takes a 1-based position in frames; an out-of-range value sets frameIndex to -1, which hides
   * the sprite.
   */
  public void setFrame(int i)
  {
    i--;
    if ((i >= 0) && (i <= frames.length - 1)) {
      frameIndex = i;
    } else {
      frameIndex = -1;
    }
  }

  public int getFrameNumber()
  {
    return frameIndex + 1;
  }

  /**
   * Returns -1 while the sprite is hidden, because frames[-1] throws.
   */
  public int getCurrentFrame()
  {
    try
    {
      return frames[frameIndex];
    }
    catch (ArrayIndexOutOfBoundsException e) {}
    return -1;
  }

  public void setOffset(int offX, int offY)
  {
    offsetX = offX;
    offsetY = offY;
  }

  /**
   * Copies the values into a new array and updates frameCount, but keeps frameIndex as it is.
   */
  public void setFrames(byte[] data)
  {
    frames = new byte[data.length];
    for (int i = 0; i < data.length; i++) {
      frames[i] = data[i];
    }
    frameCount = data.length;
  }

  /**
   * Each int is narrowed to a byte, so values above 127 wrap around to negative numbers.
   */
  public void setFrames(int[] data)
  {
    byte[] tmp = new byte[data.length];
    for (int i = 0; i < data.length; i++) {
      tmp[i] = ((byte)data[i]);
    }
    setFrames(tmp);
  }

  /**
   * Wraps from the last entry back to index 0; previousFrame wraps from 0 to the last entry.
   */
  void nextFrame()
  {
    if (frameIndex < frames.length - 1) {
      frameIndex += 1;
    } else {
      frameIndex = 0;
    }
  }

  void previousFrame()
  {
    if (frameIndex > 0) {
      frameIndex -= 1;
    } else {
      frameIndex = (frames.length - 1);
    }
  }
}
