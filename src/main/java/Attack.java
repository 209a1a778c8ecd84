import java.util.NoSuchElementException;

import javax.microedition.lcdui.Graphics;

/**
 * Player weapon shot.
 * Its sprite depends on the player's facing angle.
 */
public class Attack extends PathMover {

    /** TRUE if shown at menu level. */
    private boolean inMenu = false;

    /** Menu effect sprite. */
    private RippleEffect menuView;

    /**
     * Creates a shot with the given speed and type.
     */
    Attack(GameCanvas game, int x, int y, short speed, byte type) {
        // Only type 5 moves, only type -2 is the menu ripple; every other type is a single-sprite
        // shot.
        super(game, x, y, speed, type);
        // Fixed at 10 whatever speed was passed.
        setSpeed((byte) 10);
        moving = type == 5;
        inMenu = type == -2;
        useSingleSprite = !moving && !inMenu;
        if (moving) {
            // A new moving shot clears scared on every monster, so each monster can be hit once by
            // it.
            for (int i = 0; i <
                    game.monsters.size(); i++) {
                ((Monster)game.monsters.elementAt(i)).scared = false;
            }
        }
        if (inMenu) {
            menuView =
                    new RippleEffect(x, y, game, speed);
            for (int i = 0; i < game.monsters.size();
                 i++) {
                ((Monster)game.monsters.elementAt(i)).retreating = false;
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
     * Draws the ripple effect in menu mode,
     * otherwise the shot sprite.
     */
    void drawSprites(Graphics g) {
        if (inMenu) {
            menuView.paint(g);
        } else {
            super.drawSprites(g);
        }
    }

    /**
     * Updates shot movement and collision detection.
     */
    public void update() {
        if (inMenu) {
            menuView.affectFragments();
            menuView.grow();
            // Every finished case clears autoSnap: ripple done, moving shot expired, target hit or
            // off screen.
            if (!menuView.active) autoSnap = false;
            return;
        }
        if (moving) {
            // paintDone limits the moving shot to one damage pass per paint.
            if (paintDone) return;

            applyToObjects();
            // maxSpeed counts down the passes left for a moving shot.
            maxSpeed--;
            paintDone = true;
        } else {
            if (tryAttack()) {
                autoSnap = false;
                return;
            }
            super.update();
        }
    }

    /**
     * Applies a moving shot to enemies.
     */
    private void applyToObjects() {
        if (maxSpeed <= 0) {
            autoSnap = false;
            return;
        }

        for (byte i = 0;
             i < game.monsters.size(); i++) {
            Monster monster = (Monster) game.monsters.elementAt(i);
            // A monster already hit by this shot is skipped.
            if (monster.scared) continue;
            TileAnimator baseAni = null;
            try {
                baseAni =
                        (TileAnimator) steps.firstElement();
            } catch (NoSuchElementException e1) {
                e1.printStackTrace();
                continue;
            }

            boolean hit = false;

            if (monster.boosted) {
                hit =
                        isTargetHit(baseAni, monster);
            } else hit =
                    isInRange(baseAni, monster.x,
                            monster.y);

            if (hit) {
                // Damage equals stepSize.
                monster.takeDamage(stepSize);
                monster.scared = true;
            }
            GameCanvas.isMemoryLow();
        }
    }

    private boolean isTargetHit(TileAnimator baseAni, Monster monster) {
        boolean hit = false;
        // Only boosted monsters of kind -51 can be hit. They are tested as three stacked tiles at
        // y, y + 18 and y + 36.
        if (monster.kind == -51) {
            hit = isInRange(baseAni,
                    monster.x, monster.y) ||
                    isInRange(baseAni, monster.x,
                            monster.y + 18) ||
                    isInRange(baseAni, monster.x,
                            monster.y + 36);
        }
        return hit;
    }

    private boolean isInRange(TileAnimator baseAni, int x, int y) {
        byte size = 18;
        boolean hit = false;
        // The shot counts once its first step passes the target's edge in the level direction and
        // its left or right edge lies within the target's span (its top or bottom for directions 3
        // and 4).
        switch (game.level.direction) {
            case 1:
                if (baseAni.offsetY >= y) {
                    if ((this.x >= x && this.x <= MovingEntity.addSize(x, size)) ||
                            (getRight() >= x &&
                                    getRight() <=
                                            MovingEntity.addSize(x, size)))
                        hit = true;
                }
                break;
            case 2:
                if (baseAni.offsetY <= y) {
                    if ((this.x >= x && this.x <= MovingEntity.addSize(x, size)) ||
                            (getRight() >= x &&
                                    getRight() <=
                                            MovingEntity.addSize(x, size)))
                        hit = true;
                }
                break;
            case 3:
                if (baseAni.offsetX >= x) {
                    if ((this.y >= y && this.y <= MovingEntity.addOffset(y, size)) ||
                            (getBottom() >= y &&
                                    getBottom() <=
                                            MovingEntity.addOffset(y, size)))
                        hit = true;
                }
                break;
            case 4:
                if (baseAni.offsetX <= x) {
                    if ((this.y >= y && this.y <= MovingEntity.addOffset(y, size)) ||
                            (getBottom() >= y &&
                                    getBottom() <=
                                            MovingEntity.addOffset(y, size)))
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

            if (e.boosted) {
                found = isEnemyHit(e);
            } else {
                found = isInArea(e.x, e.y);
            }

            if (found) {
                e.takeDamage(stepSize);
                return true;
            }
        }
        return false;
    }

    private boolean isEnemyHit(Monster e) {
        boolean found = false;
        if (e.kind == -51) {
            found = isInArea(e.x, e.y) ||
                    isInArea(e.x, e.y + 18) ||
                    isInArea(e.x, e.y + 36);
        }
        return found;
    }

    private boolean isInArea(int x, int y) {
        byte size = 18;
        // Hit if any of the shot's four corners lies within the 18-pixel target square.
        return (this.x >= x && this.x <= MovingEntity.addSize(x, size) &&
                this.y >= y && this.y <= MovingEntity.addOffset(y, size)) ||
                (getRight() >= x &&
                        getRight() <= MovingEntity.addSize(x, size) &&
                        getY() >= y && getY() <= MovingEntity.addOffset(y, size)) ||
                (getX() >= x && getX() <= MovingEntity.addSize(x, size) &&
                        getBottom() >= y && getBottom() <= MovingEntity.addOffset(y, size)) ||
                (getRight() >= x &&
                        getRight() <= MovingEntity.addSize(x, size) &&
                        getBottom() >= y &&
                        getBottom() <= MovingEntity.addOffset(y, size));
    }
}
