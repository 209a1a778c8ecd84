/*
 * Intro screen shown for the current level; the constructor sets the owning GameCanvas to paused.
 * runIntro() blocks its calling thread through three phases: red grid stripes widen, the level's
 * story text is rendered into an off-screen image and slid in, and then the screen waits for any
 * key. Each animation step goes through repaintAndWait(), which loops until paint() clears
 * repaintPending, pacing itself with the owner's frame timer.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class StoryScreen extends BaseCanvas {
  GameCanvas owner;
  private byte stripeWidth = 0;
  private static final int COLUMNS = 5;
  private static final int TILE_WIDTH = 35;
  private static final int TILE_HEIGHT = 41;
  private int stripeLimit;
  private boolean repaintPending;
  private Image storyBuffer;
  private String[] storyLines;
  private int drawX;
  private int drawY;
  private int slideTarget;
  private int slideSpeed;
  private final int lineLimit = 3;
  private boolean slideFromRight;
  private boolean skipRequested;
  /**
   * There is one page per level, picked by levelNumber - 1, so levelNumber must be 1 to 9.
   */
  private String[][] storyPages = {
    { "...蒙古,", "伟大战士穷困祖", "国的必经之谷.", "骑摩托的人正在", "巡视公路企图去", "掠夺这名放纵者", "索罗." },
    { "新枪骑士,", "拥有3425人口的", "城镇被一群幸存", "者在2115年发", "掘出来了." },
    { "吉尔车站", "用由沙岩帮控制", "的液体和蛋白质", "混合物提供给城", "市居住者." },
    { "靠近巴尔哈房子", "的从前的俄罗斯", "人喜爱桥墩.而", "当地人被2078", "年中国第三代文", "化变革的遗产", "---商业合泊来", "所恐怖统治着." },
    { "瓦首都基什尼奥", "夫的转变完全失", "去了控制.基什", "尼奥夫现在是非", "人类联合的城市", "是为大家所知的." },
    { "2081年德国", "柏林", "德国被狮子座外", "星生物侵略.在", "异教徒的指令下,", "领土转变为宗教", "仪式的跑道." },
    { "俄罗斯,", "靠近摩尔曼斯克.", "当地的生还者聚", "集在一起创造了", "温室,在那种植", "的比人类更有价", "值的植物正在生长." },
    { "俄罗斯,", "斯克提克.", "到斯克提克的道", "路被泰国的穆塔", "罗的帮派用车辆", "所阻隔." },
    { "俄罗斯,", "靠近提斯宝.", "地下掩体被它自", "身的人造太阳、", "生物圈所装备,", "因隔离于外部世", "界而安全.它仅", "在十年中开放一", "次进行供给补充." }
  };

  public StoryScreen(GameCanvas canvas) {
    // Stripes keep widening until they reach the larger cell dimension, 41.
    stripeLimit = Math.max(TILE_WIDTH, TILE_HEIGHT);
    owner = canvas;
    owner.paused = true;
  }

  protected void paint(Graphics g) {
    g.setColor(GameAssets.COLOR_BLACK);
    g.setClip(0, 0, getWidth(), getHeight());
    g.fillRect(0, 0, getWidth(), getHeight());
    // Five stripes run down at 35px steps and five across at 41px steps, each stripeWidth wide, so
    // they merge into solid red as the width grows.
    if (stripeWidth > 0) {
      g.setColor(GameAssets.COLOR_LIGHT_RED);
      int i;
      for (i = 0; i < COLUMNS; i++) {
        g.fillRect(i * TILE_WIDTH, 0, stripeWidth, 208);
        g.fillRect(0, i * TILE_HEIGHT, 176, stripeWidth);
      }
    }
    if (storyBuffer != null) {
      // Only the animated axis takes slideTarget; the other coordinate keeps its default of 0.
      // Anchor 20 is TOP|LEFT.
      if (slideFromRight) {
        drawX = slideTarget;
      } else {
        drawY = slideTarget;
      }
      g.drawImage(storyBuffer, drawX, drawY, 20);
    }
    repaintPending = false;
  }

  public void runIntro() {
    while (stripeWidth < stripeLimit) {
      stripeWidth++;
      repaintAndWait();
    }
    buildStoryImage();
    setupSlide();
    // The image swings back and forth around 0 with shrinking steps. Vertically, -208 with speed
    // 312 goes to 104 (speed 234), then -130 (175), then 45 (131), and so on. The loop ends when
    // integer division drops the speed to 0, which may leave the image a few pixels from 0.
    while (slideSpeed != 0) {
      slideTarget = slideTarget + (slideTarget > 0 ? -slideSpeed : slideSpeed);
      slideSpeed = slideSpeed * 3 / 4;
      repaintAndWait();
    }
    skipRequested = false;
    // Resetting the flag here means keys pressed during the animation do not skip this wait.
    while (!skipRequested) {
      Thread.yield();
      owner.midlet.frameTimer.sync();
    }
  }

  private void setupSlide() {
    // A direction value of 2 or less slides the image vertically from above; any larger value
    // slides it horizontally from the right.
    if (owner.level.direction <= 2) {
      slideTarget = -208;
      slideFromRight = false;
    } else {
      slideTarget = 176;
      slideFromRight = true;
    }
    slideSpeed = Math.abs(slideTarget) * 3 / 2;
  }

  protected void keyPressed(int keyCode) {
    skipRequested = true;
  }

  private void buildStoryImage() {
    selectStory();
    // Each line gets 12px of height, so 7 lines make an image 192x84.
    Image bg = Image.createImage(192, storyLines.length * 12);
    Graphics g = bg.getGraphics();
    g.setClip(0, 0, bg.getWidth(), bg.getHeight());
    g.setColor(GameAssets.COLOR_LIGHT_RED);
    g.fillRect(0, 0, bg.getWidth(), bg.getHeight());
    int i;
    for (i = 0; i < storyLines.length; i++) {
      String s = storyLines[i];
      BitmapFont.drawText(s, 88, i * 12, BitmapFont.ALIGN_CENTER, g);
    }
    storyBuffer = Image.createImage(176, 208);
    g = storyBuffer.getGraphics();
    g.setClip(0, 0, 176, 208);
    g.setColor(GameAssets.COLOR_LIGHT_RED);
    g.fillRect(0, 0, 176, 208);
    // The text block sits a third of the way down the leftover space: for 7 lines, (208 - 84) / 3
    // = 41.
    g.drawImage(bg, (176 - bg.getWidth()) / 2, (208 - bg.getHeight()) / 3, 20);
  }

  private void selectStory() {
    storyLines = storyPages[owner.levelNumber - 1];
  }

  /**
   * repaint() is reissued on every pass and flushed with serviceRepaints(). The loop exits only
   * once paint() has actually run and cleared the flag.
   */
  private void repaintAndWait() {
    repaintPending = true;
    while (repaintPending) {
      repaint();
      serviceRepaints();
      owner.midlet.frameTimer.sync();
    }
  }
}
