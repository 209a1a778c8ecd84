/*
 * Base for entities that move with the level's scroll direction. prepare() must run after image,
 * angle and beam are set. It builds either one 18x18 sprite or, for a beam, a chain of sprites
 * stepping toward the screen edge. drawSprites() paints and clears paintDone, and update() moves
 * only while paintDone is false before setting it again. Each move is therefore paired with one
 * paint.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drawn either as a single 18x18 sprite or, as a beam, as a chain of sprites reaching from its
 * position to the screen edge.
 */
public abstract class PathMover extends MovingEntity {
  public short power;
  public byte direction;
  public boolean active;
  protected TileAnimator sprite;
  protected Image image;
  protected boolean beam;
  protected Vector steps;
  protected byte lifetime;
  protected boolean useSingleSprite;
  private byte frame;
  protected int angle;
  private boolean ready;
  public boolean mirrored;
  protected boolean paintDone;

  /**
   * paintDone starts true, so update() does nothing until the first drawSprites() call.
   */
  PathMover(GameCanvas canvas, int x, int y, short power, byte frame) {
    super(canvas);
    beam = false;
    steps = null;
    lifetime = 3;
    useSingleSprite = true;
    mirrored = false;
    paintDone = true;
    this.x = x;
    this.y = y;
    this.power = power;
    this.frame = frame;
    active = true;
    ready = false;
  }

  protected void prepare() {
    if (beam) {
      buildSteps();
    } else if (useSingleSprite) {
      sprite = new TileAnimator(image, 18, 18, game);
      // For angle 180 or 90 the frame index is counted from the end: with 8 frames, frame 2
      // becomes 8 - 2 + 1 = 7.
      if (angle == 180 || angle == 90) {
        frame = (byte) (sprite.getFrameCount() - frame + 1);
      }
      sprite.setFrame(frame);
    }
    ready = true;
  }

  private void buildSteps() {
    if (!beam) {
      return;
    }
    game.player.hitFlag = false;
    int total = countSteps() + 2;
    steps = new Vector(0);
    int stepDX = 0;
    int stepDY = 0;
    byte dir = game.level.direction;
    // Mirroring reverses the level direction; on a special level it is reversed again, which
    // restores the original direction.
    if (mirrored) {
      dir = mirrorDirection(dir);
      if (LevelManager.isSpecialLevel) {
        dir = opposite(dir);
      }
    }
    switch (dir) {
      case UP:
        stepDX = 0;
        stepDY = -1;
        break;
      case DOWN:
        stepDX = 0;
        stepDY = 1;
        break;
      case LEFT:
        stepDX = -1;
        stepDY = 0;
        break;
      case RIGHT:
        stepDX = 1;
        stepDY = 0;
        break;
    }
    sprite = new TileAnimator(image, 18, 18, game);
    sprite.setFrame(frame);
    if (angle == 180 || angle == 90) {
      frame = (byte) (sprite.getFrameCount() - frame + 1);
    }
    for (int i = 0; i < total; i++) {
      sprite = new TileAnimator(image, 18, 18, game);
      sprite.setFrame(frame);
      // Steps are 17px apart, one less than the 18px tile, so neighbours overlap by a pixel: a
      // beam going RIGHT from x=100 puts sprites at 100, 117, 134 and so on.
      sprite.setOffset(x + stepDX * i * 17, y + stepDY * i * 17);
      steps.addElement(sprite);
    }
  }

  /**
   * Counts the tiles between the position and the edge in the beam's direction: going RIGHT at
   * x=100 on a 176-wide screen gives 76/18 + 1 = 5, so buildSteps makes 7 sprites. An unknown
   * direction gives 0.
   */
  private byte countSteps() {
    byte dir = game.level.direction;
    if (mirrored) {
      dir = mirrorDirection(dir);
      if (LevelManager.isSpecialLevel) {
        dir = opposite(dir);
      }
    }
    switch (dir) {
      case UP:
        return (byte) (y / 18 + 1);
      case DOWN:
        return (byte) ((game.getHeight() - y) / 18);
      case LEFT:
        return (byte) (x / 18 + 1);
      case RIGHT:
        return (byte) ((game.getWidth() - x) / 18 + 1);
      default:
        return 0;
    }
  }

  /**
   * Any value other than the four directions maps to LEFT.
   */
  private byte mirrorDirection(byte dir) {
    int result = LEFT;
    switch (dir) {
      case UP:
        result = DOWN;
        break;
      case DOWN:
        result = UP;
        break;
      case LEFT:
        result = RIGHT;
        break;
      case RIGHT:
        result = LEFT;
        break;
    }
    return (byte) result;
  }

  /**
   * Does nothing before prepare(). The beam chain is drawn only when useSingleSprite is false. On
   * vertically scrolling levels the HUD is redrawn on top of the sprites.
   */
  void drawSprites(Graphics g) {
    if (!ready) {
      return;
    }
    if (useSingleSprite) {
      sprite.setOffset(x, y);
      sprite.draw(g);
    } else if (beam) {
      for (byte i = 0; i < steps.size(); i = (byte) (i + 1)) {
        ((TileAnimator) steps.elementAt(i)).draw(g);
      }
    }
    if (game.level.direction == DOWN || game.level.direction == UP) {
      game.drawHud(g);
    }
    paintDone = false;
  }

  /**
   * An inactive mover still resets paintDone, so it keeps pace with painting without moving.
   */
  public void update() {
    if (paintDone) {
      return;
    }
    if (active) {
      move(game.level.direction, false);
    }
    paintDone = true;
  }
}
