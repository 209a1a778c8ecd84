import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class BitmapFont {
	
	/** Alignment flag identifying the left edge. */
	public static byte ALIGN_LEFT = 100;
	
	/** Alignment flag identifying the horizontal center. */
	public static byte ALIGN_CENTER = 101;
	
	/** Alignment flag identifying the right edge. */
	public static byte ALIGN_RIGHT = 102;
	
	/** Reference string for bitmap font chars. */
	protected static String charset;
	
	/** Width of a char in bitmap font. */
	protected static int charWidth;
	
	/** Height of a char in bitmap font. */
	protected static int charHeight;
	
	/** Space between bitmap font chars. */
	protected static int charSpacing;
	
	/** If true, then the font is ready to be used. */
	public static boolean configured = false;

	/**
	 * Configure the font with the default charset and no char spacing.
	 */
	public static void configure(String resourceName, int charWidth, int charHeight) {
		// Only this entry point sets configured; init alone leaves it false.
		String charset = "abcdefghijklmnopqrstuvwxyz0123456789!-.,?'\" ";
		BitmapFont.init(resourceName, charset, charWidth, charHeight, 0);
		BitmapFont.configured = true;
	}
	
	/**
	 * Get the height of a character in the bitmap font.
	 */
	public static int getCharHeight() {
		return charHeight;
	}
	
	/**
	 * Get the width of a character in the bitmap font.
	 */
	public static int getCharWidth() {
		return charWidth;
	}

	/**
	 * Measure the width of specified text in pixels.
	 */
	public static int measureWidth(String text) {
		// Counts charWidth per char only, so charSpacing is not included; drawText does include
		// it.
		return text.length()*charWidth;
	}

	/**
	 * Draw a string of characters on the screen.
	 */
	public static int drawText(String text, int x, int y, byte alignment, Graphics g) {
		int drawX;
		if (alignment == BitmapFont.ALIGN_LEFT) {
			drawX = x;
		} else if (alignment == BitmapFont.ALIGN_CENTER) {
			// With 10 chars, charWidth 8 and no spacing, x = 120 gives drawX = 120 - 40 = 80.
			drawX = x - (text.length()*(BitmapFont.charWidth + BitmapFont.charSpacing))/2;
		} else if (alignment == BitmapFont.ALIGN_RIGHT) {
			drawX = x - (text.length()*(BitmapFont.charWidth + BitmapFont.charSpacing));
		} else {
			// An unknown alignment ignores x and draws from the left screen edge.
			drawX = 0;
		}

		int offset = 0;
		// Glyphs come from the small system font in yellow, not from an image; the color and font
		// stay set on g afterwards.
		g.setColor(GameAssets.COLOR_YELLOW);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Centers each glyph in its cell: charWidth 8 and a 5 px glyph give (8 - 5) >> 1 = 1
			// px.
			int padding = (BitmapFont.charWidth - g.getFont().stringWidth(c + ""))>>1;
			g.drawChar(c, drawX + (offset * (BitmapFont.charWidth + BitmapFont.charSpacing)) + padding, y, Graphics.TOP | Graphics.LEFT);
			offset++;
		}

		return drawX;
	}

	/**
	 * Configure the font variables.
	 */
	private static void init(String resourceName, String newCharset, int charWidth, int charHeight, int charSpacing) {
		BitmapFont.charWidth = charWidth;
		BitmapFont.charHeight = charHeight;
		BitmapFont.charSpacing = charSpacing;
		BitmapFont.charset = new String(newCharset);
	}
}
