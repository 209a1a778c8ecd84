/*
 * Global static assets and settings shared by the whole game: sheet resource paths, the Image
 * fields those sheets go into, tile and screen sizes, four name strings and a color palette. Other
 * classes read these members directly and never build an instance. The Image fields start null, so
 * each must be assigned before anything draws with it.
 */
import javax.microedition.lcdui.Image;

public class GameAssets {
  /**
   * Mutable and shared by every reader of the class; it starts false.
   */
  public static boolean debugMode = false;
  /**
   * Paths start with "/", the absolute resource-name form that Image.createImage(String) takes for
   * files at the root of the application's resources.
   */
  public static final String ITEMS_PATH = "/items.png";
  public static final String WEAPON_PATH = "/weapon.png";
  public static final String WEAPON_ADV_PATH = "/weapon_adv.png";
  public static final String CMCC_PATH = "/cmcc.png";
  public static final String AUTO_PATH = "/auto.png";
  public static final String EXPLOSION_PATH = "/explosion.png";
  public static final String WALLS_PATH = "/walls.png";
  public static final String TITLE_PATH = "/title.png";
  public static final String SELECT_PATH = "/select.png";
  public static final String BACK_PATH = "/back.png";
  /**
   * The add1, add2 and add3 paths form three parallel sets beside each base sheet for items,
   * walls, weapon, auto, weapon_adv, ufo, ufo_shoots and shoots.
   */
  public static final String ITEMS_ADD1_PATH = "/items_add1.png";
  public static final String WALLS_ADD1_PATH = "/walls_add1.png";
  public static final String WEAPON_ADD1_PATH = "/weapon_add1.png";
  public static final String AUTO_ADD1_PATH = "/auto_add1.png";
  public static final String WEAPON_ADV_ADD1_PATH = "/weapon_adv_add1.png";
  public static final String ITEMS_ADD2_PATH = "/items_add2.png";
  public static final String WALLS_ADD2_PATH = "/walls_add2.png";
  public static final String WEAPON_ADD2_PATH = "/weapon_add2.png";
  public static final String AUTO_ADD2_PATH = "/auto_add2.png";
  public static final String WEAPON_ADV_ADD2_PATH = "/weapon_adv_add2.png";
  public static final String ITEMS_ADD3_PATH = "/items_add3.png";
  public static final String WALLS_ADD3_PATH = "/walls_add3.png";
  public static final String WEAPON_ADD3_PATH = "/weapon_add3.png";
  public static final String AUTO_ADD3_PATH = "/auto_add3.png";
  public static final String WEAPON_ADV_ADD3_PATH = "/weapon_adv_add3.png";
  public static final String UFO_PATH = "/ufo.png";
  public static final String UFO_ADD1_PATH = "/ufo_add1.png";
  public static final String UFO_ADD2_PATH = "/ufo_add2.png";
  public static final String UFO_ADD3_PATH = "/ufo_add3.png";
  public static final String BOSSES_PATH = "/bosses.png";
  public static final String UFO_SHOOTS_PATH = "/ufo_shoots.png";
  public static final String UFO_SHOOTS_ADD1_PATH = "/ufo_shoots_add1.png";
  public static final String UFO_SHOOTS_ADD2_PATH = "/ufo_shoots_add2.png";
  public static final String UFO_SHOOTS_ADD3_PATH = "/ufo_shoots_add3.png";
  public static final String SHOOTS_PATH = "/shoots.png";
  public static final String SHOOTS_ADD1_PATH = "/shoots_add1.png";
  public static final String SHOOTS_ADD2_PATH = "/shoots_add2.png";
  public static final String SHOOTS_ADD3_PATH = "/shoots_add3.png";
  /**
   * There is one Image field per path above, plus menuBackground, which has no path constant here.
   */
  public static Image itemSheet;
  public static Image weaponSheet;
  public static Image weaponAddSheet1;
  public static Image weaponAddSheet2;
  public static Image cmccSheet;
  public static Image weaponAddSheet3;
  public static Image weaponAdvSheet;
  public static Image weaponAdvAddSheet1;
  public static Image weaponAdvAddSheet2;
  public static Image weaponAdvAddSheet3;
  public static Image autoSheet;
  public static Image autoAddSheet1;
  public static Image autoAddSheet2;
  public static Image autoAddSheet3;
  public static Image explosionSheet;
  public static Image wallsSheet;
  public static Image wallsAddSheet1;
  public static Image wallsAddSheet2;
  public static Image wallsAddSheet3;
  public static Image titleSheet;
  public static Image selectSheet;
  public static Image backSheet;
  public static Image bossesSheet;
  public static Image ufoShootsSheet;
  public static Image ufoShootsAddSheet1;
  public static Image ufoShootsAddSheet2;
  public static Image ufoShootsAddSheet3;
  public static Image shootsSheet;
  public static Image shootsAddSheet1;
  public static Image shootsAddSheet2;
  public static Image shootsAddSheet3;
  public static Image ufoSheet;
  public static Image ufoAddSheet1;
  public static Image ufoAddSheet2;
  public static Image ufoAddSheet3;
  public static Image menuBackground;
  /**
   * TILE_SIZE matches the 18x18 tiles PathMover cuts from its sheets; HALF_TILE, TILE_SPAN and
   * TILE_TRIPLE are 0.5, 2 and 3 times it (9, 36, 54), all within byte range.
   */
  public static final byte TILE_SIZE = 18;
  public static final byte HALF_TILE = 9;
  public static final byte TILE_SPAN = 36;
  public static final byte TILE_TRIPLE = 54;
  /**
   * Screen size 176x208 is the same pair StoryScreen writes as literals for its buffer and
   * stripes.
   */
  public static final short SCREEN_WIDTH = 176;
  public static final short SCREEN_HEIGHT = 208;
  /**
   * SPRITE_SIZE holds the same value as HALF_TILE (9).
   */
  public static final short SPRITE_SIZE = 9;
  public static final short SMALL_SIZE = 10;
  public static final short LARGE_SIZE = 28;
  /**
   * Unlike the constants above these strings are not final, so any code can reassign them at run
   * time.
   */
  public static String initStoreName = "test";
  public static String scoresStoreName = "test2";
  public static String settingsStoreName = "test3";
  public static String levelStoreName = "test4";
  public static String SAVE_DATA_LABEL = "Save Data";
  /**
   * Colors are 0xRRGGBB ints, the form Graphics.setColor(int) takes. COLOR_RED and
   * COLOR_BRIGHT_RED are both 0xFF0000, and COLOR_ORANGE and COLOR_GOLD are both 0xFFCC00, so
   * either name in a pair draws the same color.
   */
  public static final int COLOR_LIGHT_RED = 0xEA0101;
  public static final int COLOR_LIGHT_GRAY = 0xDADADA;
  public static final int COLOR_GRAY = 0xAAAAAA;
  public static final int COLOR_DARK_GRAY = 0x666666;
  public static final int COLOR_MID_GRAY = 0x999999;
  public static final int COLOR_BLACK = 0x000000;
  public static final int COLOR_WHITE = 0xFFFFFF;
  public static final int COLOR_YELLOW = 0xFFFF00;
  public static final int COLOR_PALE_PINK = 0xF6BAA8;
  public static final int COLOR_DARK_RED = 0xCC0000;
  public static final int COLOR_MAROON = 0x660000;
  public static final int COLOR_RED = 0xFF0000;
  public static final int COLOR_GREEN = 0x33CC00;
  public static final int COLOR_LIGHT_GREEN = 0x99FF66;
  public static final int COLOR_DARK_GREEN = 0x006600;
  public static final int COLOR_BLUE = 0x0066CC;
  public static final int COLOR_ORANGE = 0xFFCC00;
  public static final int COLOR_BRIGHT_RED = 0xFF0000;
  public static final int COLOR_GOLD = 0xFFCC00;

  /**
   * Every member is static, so an instance carries no state of its own.
   */
  public GameAssets() {
  }
}
