import java.util.NoSuchElementException;

import javax.microedition.lcdui.Graphics;

/**
 * Player weapon shot.
 * Its sprite depends on the player's facing angle.
 */
public class Attack extends PathMover {

    /** TRUE for the ripple shot, type -2. */
    private boolean isRipple = false;

    /** The expanding ring of a ripple shot. */
    private RippleEffect ripple;

    /**
     * Creates a shot with the given power and type.
     */
    Attack(GameCanvas game, int x, int y, short power, byte type) {
        // Only type 5 is a beam, only type -2 is the ripple; every other type is a single-sprite
        // shot.
        super(game, x, y, power, type);
        // Fixed at 10 whatever power was passed.
        setSpeed((byte) 10);
        beam = type == 5;
        isRipple = type == -2;
        useSingleSprite = !beam && !isRipple;
        if (beam) {
            // A new beam clears beamHit on every monster, so each monster can be hit once by
            // it.
            for (int i = 0; i <
                    game.monsters.size(); i++) {
                ((Monster)game.monsters.elementAt(i)).beamHit = false;
            }
        }
        if (isRipple) {
            ripple =
                    new RippleEffect(x, y, game, power);
            for (int i = 0; i < game.monsters.size();
                 i++) {
                ((Monster)game.monsters.elementAt(i)).rippleHit = false;
            }
        } else {
            angle = game.player.angle;
            // Only the four right angles pick a sheet; any other angle leaves image unchanged.
            switch (angle) {
                case 90:
                    image = GameAssets.shootsAddSheet2;
                    break;
                case 180:
                    image =
                            GameAssets.shootsAddSheet3;
                    break;
                case 270:
                    image =
                            GameAssets.shootsAddSheet1;
                    break;
                case 0:
                    image =
                            GameAssets.shootsSheet;
                    break;
            }
            prepare();
        }
    }

    /**
     * Draws the ripple effect for a ripple shot,
     * otherwise the shot sprite.
     */
    void drawSprites(Graphics g) {
        if (isRipple) {
            ripple.paint(g);
        } else {
            super.drawSprites(g);
        }
    }

    /**
     * Updates shot movement and collision detection.
     */
    public void update() {
        if (isRipple) {
            ripple.damageMonsters();
            ripple.grow();
            // Every finished case clears active: ripple done, beam expired, target hit or
            // off screen.
            if (!ripple.active) active = false;
            return;
        }
        if (beam) {
            // paintDone limits the beam to one damage pass per paint.
            if (paintDone) return;

            applyBeam();
            // lifetime counts down the passes left for a beam.
            lifetime--;
            paintDone = true;
        } else {
            if (tryAttack()) {
                active = false;
                return;
            }
            super.update();
        }
    }

    /**
     * Applies a beam to enemies.
     */
    private void applyBeam() {
        if (lifetime <= 0) {
            active = false;
            return;
        }

        for (byte i = 0;
             i < game.monsters.size(); i++) {
            Monster monster = (Monster) game.monsters.elementAt(i);
            // A monster already hit by this shot is skipped.
            if (monster.beamHit) continue;
            TileAnimator firstStep = null;
            try {
                firstStep =
                        (TileAnimator) steps.firstElement();
            } catch (NoSuchElementException e1) {
                e1.printStackTrace();
                continue;
            }

            boolean hit = false;

            if (monster.boss) {
                hit =
                        isTargetHit(firstStep, monster);
            } else hit =
                    isInRange(firstStep, monster.x,
                            monster.y);

            if (hit) {
                // Damage equals power.
                monster.takeDamage(power);
                monster.beamHit = true;
            }
            GameCanvas.isMemoryLow();
        }
    }

    private boolean isTargetHit(TileAnimator firstStep, Monster monster) {
        boolean hit = false;
        // Only boss monsters of kind -51 can be hit. They are tested as three stacked tiles at
        // y, y + 18 and y + 36.
        if (monster.kind == Monster.TYPE_BOSS) {
            hit = isInRange(firstStep,
                    monster.x, monster.y) ||
                    isInRange(firstStep, monster.x,
                            monster.y + 18) ||
                    isInRange(firstStep, monster.x,
                            monster.y + 36);
        }
        return hit;
    }

    private boolean isInRange(TileAnimator firstStep, int x, int y) {
        boolean hit = false;
        // The shot counts once its first step passes the target's edge in the level direction and
        // its left or right edge lies within the target's span (its top or bottom for directions 3
        // and 4).
        switch (game.level.direction) {
            case UP:
                if (firstStep.offsetY >= y) {
                    if ((this.x >= x && this.x <= MovingEntity.addSize(x, SIZE)) ||
                            (getRight() >= x &&
                                    getRight() <=
                                            MovingEntity.addSize(x, SIZE)))
                        hit = true;
                }
                break;
            case DOWN:
                if (firstStep.offsetY <= y) {
                    if ((this.x >= x && this.x <= MovingEntity.addSize(x, SIZE)) ||
                            (getRight() >= x &&
                                    getRight() <=
                                            MovingEntity.addSize(x, SIZE)))
                        hit = true;
                }
                break;
            case LEFT:
                if (firstStep.offsetX >= x) {
                    if ((this.y >= y && this.y <= MovingEntity.addOffset(y, SIZE)) ||
                            (getBottom() >= y &&
                                    getBottom() <=
                                            MovingEntity.addOffset(y, SIZE)))
                        hit = true;
                }
                break;
            case RIGHT:
                if (firstStep.offsetX <= x) {
                    if ((this.y >= y && this.y <= MovingEntity.addOffset(y, SIZE)) ||
                            (getBottom() >= y &&
                                    getBottom() <=
                                            MovingEntity.addOffset(y, SIZE)))
                        hit = true;
                }
                break;
            default:
                break;
        }
        return hit;
    }

    /**
     * Returns TRUE if the shot is off screen or hits an enemy.
     * A hit enemy takes damage.
     */
    public boolean tryAttack() {
        if (isOffScreen()) {
            return true;
        }
        // Only the first monster found takes damage, and the shot then ends.
        for (byte i = 0; i < game.monsters.size();
             i++) {
            Monster e = (Monster) game.monsters.elementAt(i);
            boolean found = false;

            if (e.boss) {
                found = isEnemyHit(e);
            } else {
                found = isInArea(e.x, e.y);
            }

            if (found) {
                e.takeDamage(power);
                return true;
            }
        }
        return false;
    }

    private boolean isEnemyHit(Monster e) {
        boolean found = false;
        if (e.kind == Monster.TYPE_BOSS) {
            found = isInArea(e.x, e.y) ||
                    isInArea(e.x, e.y + 18) ||
                    isInArea(e.x, e.y + 36);
        }
        return found;
    }

    private boolean isInArea(int x, int y) {
        // Hit if any of the shot's four corners lies within the 18-pixel target square.
        return (this.x >= x && this.x <= MovingEntity.addSize(x, SIZE) &&
                this.y >= y && this.y <= MovingEntity.addOffset(y, SIZE)) ||
                (getRight() >= x &&
                        getRight() <= MovingEntity.addSize(x, SIZE) &&
                        getY() >= y && getY() <= MovingEntity.addOffset(y, SIZE)) ||
                (getX() >= x && getX() <= MovingEntity.addSize(x, SIZE) &&
                        getBottom() >= y && getBottom() <= MovingEntity.addOffset(y, SIZE)) ||
                (getRight() >= x &&
                        getRight() <= MovingEntity.addSize(x, SIZE) &&
                        getBottom() >= y &&
                        getBottom() <= MovingEntity.addOffset(y, SIZE));
    }
}
