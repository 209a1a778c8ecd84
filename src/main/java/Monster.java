/*
 * Models one enemy from spawn to explosion. The constructor chooses a sprite sheet from the level
 * direction, and sets the frames, hp, shot settings and a step-indexed action table from the
 * monster kind. update() prunes and advances the monster's shots on every call. On every second
 * call it advances step and runs think(). think() first drifts the monster against the level
 * direction, then either runs the scripted action for the current step or, on special levels, a
 * small random state machine built on moveToward(). takeDamage() calls explode() once hp reaches
 * zero, and paint() clears the updated flag so the next update() advances the animation once.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An enemy that follows a scripted action table on normal levels and a randomized behavior on
 * special levels. It keeps its own shots in shots, and after explode() it becomes an explosion
 * that shortly marks itself dead.
 */
public class Monster extends MovingEntity {
    /**
     * Written only by explode(), which sets it to the explosion animator's frame count minus one.
     */
    public byte frameIndex;

    public boolean alive;

    public boolean ready;

    public Vector shots;

    private Image image;

    private TileAnimator animation;

    public byte speed2 = 3;

    public byte kind;

    public int hp;

    /**
     * Gate for think(): while it is positive, update() decrements it and returns; otherwise
     * update() resets it to 1, so think() runs on every second update() call.
     */
    private byte delay;

    public byte mode = -1;

    /**
     * Index into actionTable, incremented once per think tick and wrapped by update() once it
     * passes maxStep.
     */
    private byte step;

    private static final byte ACTION_ATTACK = 5;

    private byte[][] actionTable;

    /**
     * Drives the drift cycle in think(): six ticks with a reversed move, then six ticks without
     * one.
     */
    private byte moveCounter = 0;

    public static final byte STATE_IDLE = 1;

    public static final byte STATE_ON = 1;

    public static final byte SPRITE_SIZE = 18;

    private final byte lives = 3;

    private final byte range = 40;

    /**
     * Kind codes matched against the byte monsterType; the (byte) casts turn the values above 127
     * into negative bytes, which still compare equal because both sides are bytes.
     */
    private static final byte TYPE_A = (byte) 195;
    private static final byte TYPE_B = 15;

    private static final byte TYPE_C = (byte) 194;
    private static final byte TYPE_D = 25;

    private static final byte TYPE_E = (byte) 193;
    private static final byte TYPE_F = (byte) 192;
    private static final byte TYPE_G = 45;

    private static final byte TYPE_H = (byte) 191;
    private static final byte TYPE_I = 70;
    private static final byte TYPE_J = (byte) 190;
    private static final byte TYPE_K = 75;
    
    private static final byte TYPE_L = (byte) 189;
    private static final byte TYPE_M = 60;
    
    private static final byte TYPE_N = (byte) 188;
    private static final int MAX_HP_BASE = 150;
    
    private static final byte TYPE_O = (byte) 187;
    private static final int MAX_HP_ALT = 100;
    
    private static final byte TYPE_P = (byte) 185;
    private static final byte TYPE_Q = (byte) 184;
    private static final byte TYPE_R = (byte) 183;
    private static final byte TYPE_S = (byte) 181;
    public static final byte TYPE_BOSS = (byte) 205;
    private static final int BOSS_HP = 1500;
    
    /**
     * These values also serve as actions in the path tables: actionAt() falls back to TYPE_W, and
     * think() passes any such action unchanged to move().
     */
    public static final byte TYPE_U = 21;
    public static final byte TYPE_V = 22;
    public static final byte TYPE_W = 23;
    public static final byte TYPE_X = 24;

    /**
     * Action codes found in row three of a path table; 5 is also the value of ACTION_ATTACK. Any
     * other code, such as 7 or 21 to 24, goes straight to move().
     */
    private static final byte ACTION_RETREAT = 5;
    private static final byte ACTION_MOVE = 7;
    private static final byte ACTION_SHOOT = 8;

    // Rows: first step of a range, last step of the range, action for that range.
    private static final byte[][] pathA = new byte[][]{
        new byte[]{0, 11, 21, 31, 41},
        new byte[]{10, 20, 30, 40, 50},
        new byte[]{23, 7, 22, 21, 24}
    };

    /**
     * Zero-width columns such as 11..11 act on a single step: step 11 matches the 11..11 column
     * first and shoots, and steps 12 to 15 take action 21.
     */
    private static final byte[][] pathB = new byte[][]{
        new byte[]{0, 11, 11, 16, 31, 41, 51, 62, 73, 74},
        new byte[]{10, 11, 15, 30, 40, 50, 61, 72, 73, 84},
        new byte[]{23, 8, 21, 22, 7, 24, 21, 23, 8, 24}
    };

    private static final byte[][] pathC = new byte[][]{
        new byte[]{0, 11, 21, 32, 53, 64, 85},
        new byte[]{10, 20, 31, 52, 63, 84, 95},
        new byte[]{21, 5, 22, 23, 22, 24, 21}
    };

    private static final byte[][] pathD = new byte[][]{
        new byte[]{0, 11, 21, 22, 32, 53, 64, 85, 86},
        new byte[]{10, 20, 21, 32, 52, 63, 84, 85, 96},
        new byte[]{21, 5, 8, 22, 23, 22, 24, 8, 21}
    };

    private static final byte[][] pathE = new byte[][]{
        new byte[]{0, 11, 21, 32, 53, 64, 85},
        new byte[]{10, 20, 31, 52, 63, 84, 95},
        new byte[]{23, 5, 24, 21, 22, 5, 23}
    };

    private static final byte[][] pathF = new byte[][]{
        new byte[]{0, 11, 11, 21, 32, 53, 64, 65, 85},
        new byte[]{10, 11, 20, 31, 52, 63, 64, 84, 95},
        new byte[]{23, 8, 5, 24, 21, 22, 8, 5, 23}
    };

    /**
     * actionAt() takes the first matching column, so step 67 yields 23 from the 57..67 column.
     */
    private static final byte[][] pathG = new byte[][]{
        new byte[]{1, 2, 13, 24, 30, 51, 57, 67},
        new byte[]{1, 12, 23, 29, 50, 56, 67, 67},
        new byte[]{8, 24, 21, 5, 22, 5, 23, 8}
    };

    private static final byte[][] pathH = new byte[][]{
        new byte[]{0, 11, 32, 53, 64, 85},
        new byte[]{10, 31, 52, 63, 84, 95},
        new byte[]{21, 5, 23, 22, 5, 21}
    };

    /**
     * Same array as pathF, so TYPE_R and TYPE_S follow the same script.
     */
    private static final byte[][] pathI = pathF;

    /**
     * Steps 0 to 50 use action 7 and step 51 shoots; steps 52 to 56 retreat, because step 51
     * matches the shooting column first.
     */
    private static final byte[][] pathJ = new byte[][]{
        new byte[]{0, 51, 51},
        new byte[]{50, 51, 56},
        new byte[]{7, 8, 5}
    };

    private static final byte[][] pathK = new byte[][]{
        new byte[]{0, 11, 21, 22, 32, 53, 64, 85, 97},
        new byte[]{10, 20, 21, 32, 52, 63, 84, 96, 110},
        new byte[]{21, 5, 8, 22, 23, 22, 24, 21, 7}
    };

    private static final byte[][] pathL = new byte[][]{
        new byte[]{0, 11, 21, 22, 31, 32, 52, 53},
        new byte[]{10, 20, 21, 30, 41, 52, 52, 67},
        new byte[]{24, 5, 8, 22, 23, 22, 8, 21}

    };

    /**
     * Single column with maxStep 10: step 11 wraps to 1, so action 7 repeats indefinitely.
     */
    private static final byte[][] pathM = new byte[][]{
        new byte[]{0},
        new byte[]{10},
        new byte[]{7}
    };

    /**
     * Boss script. think() runs runBehavior() only on special levels, so a boss on a normal level
     * follows this table.
     */
    private static final byte[][] pathN = new byte[][]{
        new byte[]{0, 10, 12, 21, 37, 38, 58, 69, 77},
        new byte[]{10, 11, 20, 36, 37, 57, 68, 76, 80},
        new byte[]{23, 8, 24, 21, 8, 22, 21, 22, 24}
    };

    /**
     * Returns the end of the last column, e.g. 50 for pathA and 110 for pathK. Column ends rise
     * from left to right in every table, so this is also the largest step a table covers.
     */
    private static final byte lastStep(byte[][] table) {
        return table[1][table[1].length - 1];
    }

    private byte maxStep;

    /**
     * Shot settings fixed per kind in the constructor and passed unchanged to every new Block.
     */
    private short shotPower = 0;

    private byte shotFrame = 0;

    private boolean homingShots;

    /**
     * Spawn point written by computeShotStart() immediately before fire() builds a Block.
     */
    private int shotX;

    private int shotY;

    public boolean boss = false;

    /**
     * Set only by explode() for a boss; paint() then tiles the explosion frame in a 3 by 3 block.
     */
    private boolean wideExplosion = false;

    /**
     * Static, so it is shared by all instances. The first boss-kind monster sets it, and any later
     * boss-kind monster is built with boss false and alive false.
     */
    public static boolean bossSpawned;

    /**
     * Set by update() when it advances the animation and cleared by paint(), so frames advance at
     * most once between paints.
     */
    private boolean updated = false;

    private byte explosionFrames = 3;

    private static final byte SCORE_VALUE = 50;

    public boolean exploding = false;

    public boolean rippleHit = false;

    public boolean beamHit = false;

    /**
     * Counts fire() calls, not frames, because it is decremented only inside fire().
     */
    private byte shotCooldown = 0;

    Monster(GameCanvas main, int startX, int startY, byte monsterType) {
        super(main);
        this.x = startX;
        this.y = startY;
        this.delay = 1;
        this.shots = new Vector(0);
        this.alive = true;
        this.exploding = false;
        this.step = 0;
        this.kind = monsterType;
        this.homingShots = false;

        setSpeed((byte) 1);

        int frameHeight = 18;
        int frameWidth = 18;
        int activeSide = 0;

        // Boss frames are 54 wide and 36 high; every other kind uses 18 by 18.
        if (!isBossKind(monsterType)) {
            frameHeight = 18;
            frameWidth = 18;
        } else {
            boss = true;
            frameHeight = SPRITE_SIZE * 2;
            frameWidth = SPRITE_SIZE * 3;

            // While bossSpawned is already set, the new monster is demoted: boss becomes false and
            // alive becomes false, although it still gets the boss frame size.
            if (!bossSpawned) {
                bossSpawned = true;
            } else {
                bossSpawned = true;
                boss = false;
                alive = false;
            }
        }

        // The Random is created here, on first need, so randomizeBehavior() and offset always have
        // one. Bosses take this branch even on normal levels.
        if (LevelManager.isSpecialLevel || boss) {
            if (random == null) {
                random = new Random();
            }
            randomizeBehavior();
            // nextInt() % 9 keeps the sign of nextInt(), so the result spans -12 to 4.
            offset = (byte) (random.nextInt() % 9 - 4);
            switch (main.level.direction) {
                case UP:
                    activeSide = 90;
                    break;
                case DOWN:
                    activeSide = 270;
                    break;
                case RIGHT:
                    activeSide = 0;
                    break;
                default:
                    activeSide = 180;
                    break;
            }
        } else {
            // Each direction gets the angle opposite to the special-level mapping; for example,
            // RIGHT gives 0 above and 180 here.
            switch (main.level.direction) {
                case DOWN:
                    activeSide = 90;

                    break;
                case RIGHT:
                    activeSide = 180;

                    break;
                case UP:
                    activeSide = 270;

                    break;
                default:
                    activeSide = 0;

                    break;
            }
        }

        if (boss) {
            image = GameAssets.bossesSheet;
        } else {
            switch (activeSide) {
                case 0:
                    image = GameAssets.ufoSheet;

                    break;
                case 90:
                    image = GameAssets.ufoAddSheet2;

                    break;
                case 180:
                    image = GameAssets.ufoAddSheet3;

                    break;
                case 270:
                    image = GameAssets.ufoAddSheet1;

                    break;
                default:
                    break;
            }
        }
        animation = new TileAnimator(image, frameWidth, frameHeight, main);

        // Every switch branch overwrites this value.
        byte startFrame = 9;
        switch (monsterType) {
            case TYPE_A:
            case TYPE_P:
                startFrame = 1;

                shotFrame = 1;
                shotPower = 10;
                hp = 15;
                // TYPE_P shares TYPE_A's frames, shots and hp but follows pathB; the later paired
                // cases work the same way.
                actionTable = monsterType == TYPE_A ? pathA : pathB;
                break;
            case TYPE_C:
            case TYPE_Q:
                startFrame = 3;

                shotFrame = 2;
                shotPower = 20;
                hp = 25;
                actionTable = monsterType == TYPE_C ? pathC : pathD;
                break;
            case TYPE_E:
            case TYPE_R:
                startFrame = 5;

                shotFrame = 3;
                shotPower = 40;
                hp = 40;
                actionTable = monsterType == TYPE_E ? pathE : pathF;
                break;
            case TYPE_H:
            case TYPE_S:
                startFrame = 9;

                shotFrame = 5;
                shotPower = 70;
                hp = 70;
                actionTable = monsterType == TYPE_H ? pathH : pathI;
                break;
            case TYPE_L:
                homingShots = true;
                startFrame = 13;
                shotFrame = 7;
                shotPower = 10;
                hp = 60;
                actionTable = pathK;
                break;
            case TYPE_J:
                startFrame = 11;

                shotFrame = 6;
                shotPower = 90;
                hp = 75;
                actionTable = pathJ;
                break;
            case TYPE_O:
                homingShots = true;
                startFrame = 17;
                shotFrame = 9;
                shotPower = 100;
                hp = 100;
                actionTable = pathM;
                break;
            case TYPE_N:
                startFrame = 15;

                shotFrame = 8;
                shotPower = 60;
                hp = MAX_HP_BASE;
                actionTable = pathL;
                break;
            case TYPE_F:
                startFrame = 7;

                shotFrame = 4;
                shotPower = 50;
                hp = 45;
                actionTable = pathG;
                break;
            case TYPE_BOSS:
                startFrame = 1;

                shotFrame = 9;
                shotPower = 60;
                hp = BOSS_HP;
                actionTable = pathN;
                break;
            default:
                startFrame = 1;

                shotFrame = 1;
                shotPower = 10;
                hp = 15;
                actionTable = pathA;
                break;
        }
        // For sides 90 and 180 the frame is counted from the end of the sheet; with 20 frames,
        // start 3 would become 17.
        if (activeSide == 180 || activeSide == 90) {
            startFrame = (byte)(animation.getFrameCount() - startFrame);
        }
        // The idle animation loops over two adjacent frames.
        animation.setFrames(new byte[]{startFrame, (byte)(startFrame + 1)});
        animation.setFrame(1);

        // Must come after the switch, because actionTable is chosen there.
        maxStep = lastStep(actionTable);
    }

    void paint(Graphics g) {
        // Shots are drawn first, so the monster sprite covers them.
        for (byte i = 0; i < shots.size(); i++) {
            PathMover shot = (Block) shots.elementAt(i);

            if (shot.active) {
                shot.drawSprites(g);
            }
        }

        if (wideExplosion) {
            for (byte i = 0; i < 3; i++) {
                for (byte j = 0; j < 3; j++) {
                    // Tiles start at the monster's top-left corner and cover 54 by 54 pixels.
                    animation.setOffset(x + i * SPRITE_SIZE, y + j * SPRITE_SIZE);
                    animation.draw(g);
                }
            }
        } else {
            animation.setOffset(x, y);
            animation.draw(g);
        }

        // Lets the next update() advance the animation once.
        updated = false;

        // Redraws the HUD when the sprite reaches the bottom 36 pixels of the screen.
        if (y + SPRITE_SIZE >= game.screenHeight - SPRITE_SIZE) {
            game.drawHud(g);
        }

        // Boss health bar
        if (boss) {
            g.setClip(x, y - SPRITE_SIZE / 2, SPRITE_SIZE * 3, SPRITE_SIZE / 4);
            g.setColor(GameAssets.COLOR_LIGHT_RED);
            // The bar width scales 54 pixels by hp / 1500; for example, hp 750 gives 27 pixels and
            // hp 0 gives none.
            g.fillRect(x, y - SPRITE_SIZE / 2, SPRITE_SIZE * 3 * hp / BOSS_HP, SPRITE_SIZE / 4);
        }
    }

    public void update() {
        // Removes inactive shots. i-- keeps the index on the element that slid into the freed
        // slot, so no shot is skipped.
        for (byte i = 0; i < shots.size(); i++) {
            Block p = (Block) shots.elementAt(i);

            if (!p.active) {
                shots.removeElementAt(i);
                i--;
            }
        }

        GameCanvas.isMemoryLow();

        // Shots keep moving on every call, including the calls that delay cuts short.
        for (byte i = 0; i < shots.size(); i++) {
            ((Block) shots.elementAt(i)).update();
        }

        if (delay > 0) {
            delay--;
            return;
        }
        delay = 1;

        this.step++;

        // Example with pathA, where maxStep is 50: step 51 becomes 51 % 50 = 1, so step 0 occurs
        // only before the first wrap.
        if (step > maxStep) {
            step %= maxStep;
        }
        // Clearing alive does not stop this tick; think() still runs below.
        if (!this.isInBounds()) {
            this.alive = false;
        }

        this.think();

        if (!updated) {
            updated = true;
            animation.nextFrame();

            // Only set after explode(). With explosionFrames 3, the post-decrement test fails at 3,
            // 2 and 1 and kills the monster on the fourth frame advance.
            if (exploding && explosionFrames-- <= 0) {
                this.alive = false;
            }
        }
    }

    private byte currentAction() {
        return actionAt(step, actionTable);
    }

    /**
     * Scans the columns in order and returns the first one whose inclusive range holds chosenStep.
     * A step in no column yields TYPE_W (23).
     */
    private byte actionAt(int chosenStep, byte[][] pathTable) {
        byte selectedAction = TYPE_W;

        for (byte i = 0; i < pathTable[0].length; i++) {
            if (chosenStep >= pathTable[0][i] && chosenStep <= pathTable[1][i]) {
                selectedAction = pathTable[2][i];
                break;
            }
        }

        return selectedAction;
    }

    private void think() {
        if (isOffScreen()) {
            alive = false;
            return;
        }

        // Trace from 0: the ticks entering with 0, -1, -2, -3, -4 and -5 decrement and may
        // reverse-move. The tick entering with -6 resets the counter to 5, and the counts 5 down
        // to 1 just decrement, giving a 12-tick cycle.
        if (moveCounter > 0) {
            moveCounter--;
        } else if (moveCounter < -5) {
            moveCounter = 5;
        } else {
            moveCounter--;


            // A boss drifts only when its right edge is within 5 of 176, i.e. when x is above 117;
            // for x = 118, 176 - 172 = 4.
            if (game.level.stepCounter > 0 && (!boss || (176 - (x + SPRITE_SIZE * 3)) < 5)) {
                moveReversed(game.level.direction, false);
            }
        }

        if (!boss) {
            // Non-boss monsters take scrollSpeed - 1 extra reversed steps per tick, and none when
            // it is 0 or 1.
            for (byte i = 1; i < game.player.scrollSpeed; i++) {
                moveReversed(game.level.direction, false);
            }
        }

        // The scripted actionTable is used only on normal levels.
        if (LevelManager.isSpecialLevel) {
            runBehavior();
        } else {
            byte action = currentAction();

            switch (action) {
                case ACTION_RETREAT:
                    moveAwayFromTarget();

                    break;
                // Scripted shots ignore the cooldown but still count it down.
                case ACTION_SHOOT:
                    fire(true);

                    break;
                default:
                    move(action, false);

                    break;
            }
        }
    }

    /**
     * With ignoreCooldown false, a call during cooldown only decrements shotCooldown. Each shot
     * that is fired resets the cooldown to 50 calls.
     */
    private void fire(boolean ignoreCooldown) {
        if (shotCooldown > 0) {
            shotCooldown--;

            if (!ignoreCooldown) {
                return;
            }
        }
        computeShotStart();
        Block s = new Block(game, shotX, shotY, shotPower, shotFrame, homingShots);
        shots.addElement(s);
        shotCooldown = 50;
    }

    private void computeShotStart() {
        // Recreates the list if release() has already nulled it.
        if (this.shots == null) {
            this.shots = new Vector(0);
        }

        shotX = x;

        shotY = y;

        // Boss shots start 18 pixels right of and below the corner.
        if (boss) {
            shotX += SPRITE_SIZE;
            shotY += SPRITE_SIZE;

            return;
        }

        // For direction values up to 2, shots start at the left edge at mid height; otherwise they
        // start at the top edge at mid width.
        shotX = (game.level.direction <= 2) ? x : getCenterX();
        shotY = (game.level.direction <= 2) ? getCenterY() : y;
    }

    /**
     * Allows y down to -15 so a monster entering from above is not killed.
     */
    public boolean isInBounds() {
        return (x >= 0 && y >= -15 && y <= game.screenHeight - SPRITE_SIZE);
    }

    /**
     * shots is null afterwards, so paint and update must not run on this monster again.
     */
    public void release() {
        image = null;
        animation = null;
        shots.removeAllElements();
        shots = null;
    }

    /**
     * Turns the monster into a three-frame explosion. Setting exploding lets update mark it dead a
     * few frames later.
     */
    public void explode() {
        // Kept true so the explosion is drawn; update() clears it after the explosion frames run.
        alive = true;

        image = GameAssets.explosionSheet;

        animation = new TileAnimator(image, SPRITE_SIZE, SPRITE_SIZE, game);

        animation.setFrames(new byte[]{4, 5, 6});

        animation.setFrame(1);

        animation.setOffset(this.x, this.y);

        if (boss) {
            wideExplosion = true;

            // The grid cell under the boss's centre area becomes 4, and refreshView() redraws the
            // level to show it.
            int newX = game.level.toGridCoordinate(x + SPRITE_SIZE, y + SPRITE_SIZE, 2);
            int newY = game.level.toGridCoordinate(x + SPRITE_SIZE, y + SPRITE_SIZE, 1);

            game.level.grid[newY][newX] = 4;

            game.level.refreshView();
        }
        this.exploding = true;
        ready = true;
        // Computed from the new explosion animator, not from the sprite animator.
        frameIndex = (byte) (animation.getFrameCount() - 1);
        GameCanvas.isMemoryLow();
    }

    public int getHp() {
        return hp;
    }

    /**
     * Mirrors the hp the constructor assigns. TYPE_P and any unlisted kind fall through to 15,
     * which matches the constructor's default branch.
     */
    public int getMaxHp() {
        switch (kind) {
            case TYPE_O:
                return 100;

            case TYPE_N:
                return 150;

            case TYPE_L:
                return 60;

            case TYPE_J:
                return 75;

            case TYPE_H:
            case TYPE_S:
                return 70;

            case TYPE_F:
                return 45;

            case TYPE_E:
            case TYPE_R:
                return 40;

            case TYPE_C:
            case TYPE_Q:
                return 25;

            case TYPE_BOSS:
                return BOSS_HP;

            case TYPE_A:
                return 15;
        }

        return 15;
    }

    public void takeDamage(int amt) {
        hp -= amt;

        // Any hit that leaves hp at or below zero plays the sound and calls explode().
        if (hp <= 0) {
            game.midlet.sound.playAltMelody();

            this.explode();
        }
    }

    public boolean collidesWithPlayer() {
        MovingEntity p = game.player;

        // Tests whether any of the player's four corners lies inside this monster's box, edges
        // included. An overlap in which no player corner is inside the box returns false.
        if ((p.x >= x && p.x <= getRight() && p.y >= y && p.y <= getBottom()) || (p.getRight() >= x && p.getRight() <= getRight() && p.getY() >= y && p.getY() <= getBottom()) || (p.getX() >= x && p.getX() <= getRight() && p.getBottom() >= y && p.getBottom() <= getBottom()) || (p.getRight() >= x && p.getRight() <= getRight() && p.getBottom() >= y && p.getBottom() <= getBottom())) {
            return true;
        }

        return false;
    }

    public static boolean isBossKind(byte kind) {
        return kind == TYPE_BOSS;
    }

    public boolean canMove(byte dir) {
        if (LevelManager.isSpecialLevel) {
            return super.canMove(dir);
        }

        // On normal levels, moving along the level direction is decided by hasRoom instead of
        // the inherited check.
        return (dir == game.level.direction) ? hasRoom(dir) : super.canMove(dir);
    }
    int targetX, targetY;

    int ownX, ownY;

    // Positions of the player and this monster, rotated to the level direction.
    private void computeOffsets() {
        // Maps both positions into one frame per direction. For example, with UP and the player at
        // (40, 100), targetX is 136 and targetY is 108.
        if (game.level.direction == UP) {
            targetY = 208 - game.player.y;
            targetX = 176 - game.player.x;
            ownY = 208 - y;
            ownX = 176 - x;
        } else if (game.level.direction == DOWN) {
            targetY = game.player.y;
            targetX = game.player.x;
            ownY = y;
            ownX = x;
        } else if (game.level.direction == LEFT) {
            targetY = 176 - game.player.x;
            targetX = game.player.y;
            ownY = 176 - x;
            ownX = y;
        } else {
            targetY = game.player.x;
            targetX = 208 - game.player.y;
            ownY = x;
            ownX = 208 - y;
        }
    }

    private Random random;

    private byte offset;

    private byte behavior;

    private boolean[] flags;

    /**
     * abs of nextInt() % 7 gives 0 to 6. Nulling flags restarts the chosen behaviour from its
     * first stage.
     */
    private void randomizeBehavior() {
        behavior = (byte) Math.abs(random.nextInt() % 7);
        flags = null;
    }

    /**
     * Each behaviour is a staged routine: one stage runs per tick, and a flag marks each finished
     * stage.
     */
    private void runBehavior() {
        if (this.kind == TYPE_O) {
            return;
        }

        computeOffsets();

        switch (behavior) {
            // No break, so behaviour 0 tries to fire on every tick and then runs the 1 and 2
            // stages.
            case 0:
                fire(false);
            case 1:
            case 2:
                if (flags == null) {
                    flags = new boolean[3];
                }

                if (flags[0] == false) {
                    // Redraws offset until offset * 9 + targetX lies in 0..176 for direction
                    // values up to 2, or in 28..208 otherwise.
                    for (int target = offset * 9 + targetX; target > (game.level.direction <= 2 ? 176 : 208)
                            || target < (game.level.direction <= 2 ? 0 : 28); target = offset * 9 + targetX) {
                        offset = (byte) (random.nextInt() % 9 - 4);
                    }

                    flags[0] = tryMoveX(offset);

                    break;
                }

                if (flags[1] == false) {
                    flags[1] = alignVertical();
                } else if (flags[2] == false) {
                    // flags[2] is never set here, so the tick after vertical alignment switches to
                    // behaviour 6.
                    behavior = 6;
                    flags = null;
                }

                break;
            case 3:
            case 4:
                if (flags == null) {
                    flags = new boolean[4];
                }

                if (flags[0] == false) {
                    for (int target = offset * 9 + targetX; target > (game.level.direction <= 2 ? 176 : 208)
                            || target < (game.level.direction <= 2 ? 0 : 28); target = offset * 9 + targetX) {
                        // Here offset spans -15 to 5 before the bounds check.
                        offset = (byte) (random.nextInt() % 11 - 5);
                    }

                    flags[0] = tryMoveX(offset);

                    break;
                }

                if (flags[1] == false) {
                    // Gives -5 to 3: nextInt() % 5 spans -4 to 4, so adding 1 and negating gives
                    // that range.
                    offset = (byte) -(random.nextInt() % 5 + 1);

                    flags[1] = true;

                    break;
                }

                if (flags[2] == false) {
                    flags[2] = tryMoveY(offset);

                    break;
                }

                if (flags[3] == false) {
                    flags[3] = alignHorizontal();

                    break;
                }

                // Fires only if the cooldown allows, then draws a fresh behaviour.
                fire(false);
                randomizeBehavior();

                break;

            case 5:
                if (flags == null) {
                    flags = new boolean[2];
                }

                if (flags[0] == false) {
                    // Until a draw of nextInt() % 20 equals 1, the monster retreats on every tick.
                    offset = (byte) (random.nextInt() % 20);

                    if (offset == 1) {
                        flags[0] = true;

                        break;
                    }
                    moveAwayFromTarget();

                    break;
                }

                if (flags[1] == false) {
                    fire(false);
                    // Moves to behaviour 6 whether or not the shot was fired.
                    behavior = 6;
                    flags = null;

                    break;
                }


                break;
            case 6:
                if (flags == null) {
                    flags = new boolean[4];
                }

                // set speed
                if (flags[0] == false) {
                    try {
                        // Speed ranges from 2 - (scrollSpeed - 1) to 2 + (scrollSpeed - 1), e.g.
                        // 0..4 for scroll speed 3. Scroll speed 0 throws on % and falls back to 2.
                        offset = (byte) ((random.nextInt() % game.player.scrollSpeed) + 2);
                    } catch (ArithmeticException ex) {
                        offset = 2;
                    }

                    // The speed is set once per entry into behaviour 6.
                    setSpeed(offset);

                    flags[0] = true;

                    break;
                }

                if (flags[1] == false) {
                    // pick a random offset
                    offset = (byte) (random.nextInt() % 11 - 5);

                    // offset now spans -15 to 5 slots of 9 pixels for the tryMoveX stage below.
                    flags[1] = true;

                    break;
                }

                if (flags[2] == false) {
                    flags[2] = this.tryMoveX(offset);

                    break;
                }

                if (flags[3] == false) {
                    // flags[3] is never set and behaviour 6 has no exit, so the monster keeps
                    // moving along currentDirection on every later tick.
                    move(LevelManager.currentDirection, false);

                    break;
                }

                break;
            default:
                break;
        }
    }

    /**
     * Offset 0 aligns with the target itself, to within 9 pixels.
     */
    private boolean alignHorizontal() {
        return tryMoveX(0);
    }

    private boolean alignVertical() {
        return tryMoveY(0);
    }

    /**
     * X distances use the rotated offsets from computeOffsets(), and the monster moves along
     * crossDirection.
     */
    private boolean tryMoveX(int offsetSlots) {
        return moveToward(targetX, ownX, LevelManager.crossDirection, offsetSlots);
    }

    private boolean tryMoveY(int offsetSlots) {
        return moveToward(targetY, ownY, LevelManager.currentDirection, offsetSlots);
    }

    /**
     * Stops once within 9 pixels of the slot-shifted target. For example, target 100, 2 slots and
     * current 90 give a distance of 28, so the monster moves one step in dir and the method
     * returns false.
     */
    private boolean moveToward(int targetPos, int currentPos, byte dir, int offsetSlots) {
        int distance = ((targetPos + (offsetSlots * 9)) - currentPos);

        if (Math.abs(distance) < 9) {
            return true;
        }

        if (distance > 0) {
            move(dir, false);
        } else {
            moveReversed(dir, false);
        }

        return false;
    }
}
