/*
 * Models an expanding ring centred near a given point. grow widens the diameter by growStep on
 * each call and lets power fade. damageMonsters hits monsters whose centres lie within the current
 * radius, and paint draws the two rings. active turns false on the first grow call after the
 * radius reaches the farthest screen corner, and from then on damageMonsters does nothing.
 */
import javax.microedition.lcdui.Graphics;

/**
 * An expanding double ring that damages each monster in game.monsters at most once, once the
 * monster falls inside the ring.
 */
public class RippleEffect
{
  private GameCanvas game;
  public int size;
  private final byte growStep = 2;

  public int radius;

  public int currentRadiusSq;

  private int maxRadiusSq;
  public boolean active = true;

  public int power;
  private final int decayPercent = 97;
  private final byte decayInterval = 4;
  private byte decayTimer = decayInterval;
  public int centerX;
  public int centerY;

  public RippleEffect(int x, int y, GameCanvas canvas, int pow)
  {
    centerX = x;
    centerY = y;
    game = canvas;
    // Runs before maxCornerDistance, because the corner distances use the shifted centre.
    offsetByDirection();
    power = pow;
    maxRadiusSq = maxCornerDistance();
  }

  private void offsetByDirection()
  {
    switch (game.level.direction)
    {
    case LevelManager.DIR_UP:
      // Every case moves the centre 6 pixels (18 / 3) on both axes; for DIR_UP that is right and
      // down.
      centerX += 18 / 3;
      centerY += 18 / 3;
      break;
    case LevelManager.DIR_DOWN:
      centerX += 18 / 3;
      centerY -= 18 / 3;
      break;
    case LevelManager.DIR_LEFT:
      centerX -= 18 / 3;
      centerY += 18 / 3;
      break;
    case LevelManager.DIR_RIGHT:
      centerX -= 18 / 3;
      centerY -= 18 / 3;
    }
  }

  // squared distance from the center to the farthest screen corner
  private int maxCornerDistance()
  {
    int dTL = squaredDistance(centerX, centerY);
    int dBL = squaredDistance(centerX, game.getHeight() - centerY);
    int dTR = squaredDistance(game.getWidth() - centerX, centerY);
    int dBR = squaredDistance(game.getWidth() - centerX, game.getHeight() - centerY);
    return Math.max(Math.max(Math.max(dTL, dBL), dTR), dBR);
  }

  public int squaredDistance(int x, int y)
  {
    return x * x + y * y;
  }

  public void grow()
  {
    if (currentRadiusSq >= maxRadiusSq) {
      active = false;
    }
    size += growStep;
    // radius is half of size, so each call adds 1 pixel to it; damageMonsters and paint compare
    // against currentRadiusSq.
    radius = (size / 2);
    currentRadiusSq = (radius * radius);

    if (power > 0) {
      decay();
    }
  }

  /**
   * decayTimer starts at 4 and counts down, so power drops on every fifth call; with integer
   * division, 50 becomes 50 * 97 / 100 = 48.
   */
  private void decay()
  {
    if (decayTimer <= 0)
    {
      power = (power * decayPercent / 100);
      decayTimer = decayInterval;
    }
    else
    {
      decayTimer = ((byte)(decayTimer - 1));
    }
  }

  public void paint(Graphics g)
  {
    g.setClip(0, 0, 176, 208);
    g.setColor(GameAssets.COLOR_WHITE);
    g.drawArc(centerX - radius, centerY - radius, size, size, 0, 360);

    // The inner ring sits 2 pixels inside the outer one on every side.
    g.drawArc(centerX - radius + 2, centerY - radius + 2, size - 4, size - 4, 0, 360);

    // Redraws the HUD over the rings once the radius reaches 18 pixels short of the bottom edge,
    // measured straight down from the centre.
    if (currentRadiusSq >= square(game.getHeight() - centerY - 18)) {
      game.drawHud(g);
    }
  }

  private int square(int n)
  {
    return n * n;
  }

  public void damageMonsters()
  {
    if (!active)
    {
      active = false;
      return;
    }
    for (byte i = 0; i < game.monsters.size(); i = (byte)(i + 1))
    {
      Monster mon = (Monster)game.monsters.elementAt(i);
      int deltaX = centerX - mon.getCenterX();
      int deltaY = centerY - mon.getCenterY();
      int a = squaredDistance(deltaX, deltaY);
      // Squared distances are compared, so no square root is needed. The rippleHit flag keeps the
      // same monster from being hit twice.
      if ((currentRadiusSq >= a) && (!mon.rippleHit))
      {
        mon.takeDamage(power);
        mon.rippleHit = true;
        GameCanvas.isMemoryLow();
      }
    }
  }
}
