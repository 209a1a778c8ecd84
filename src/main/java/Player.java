import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Represents the player's character.
 * Manages location, animation, weapons,
 * and status effects such as shields and
 * speed changes.
 */
public class Player extends MovingEntity {

    /**
     * Named as a limit but never read in the shown code.
     */
    private final byte limit = 15;

    /** Special state code. */
    public byte state = -1;

    /** Code of the tile under the player. */
    private byte tileCode;

    /** Screen x of the player's centre,
     * where the tile code is read. */
    private int centerX;

    /** Screen y of the player's centre,
     * where the tile code is read. */
    private int centerY;

    /**
     * Only read once, in the constructor, as the starting value of index.
     */
    public int baseIndex = 0;

    public int index;

    public boolean ready;

    /** Player's number of lives. */
    public byte lives;

    /** Maximum value of the energy. */
    public static int maxEnergy;

    /** Remaining energy of the player;
     * a life is lost when it drops to zero. */
    public int energy;

    public int score;

    /** Set when a beam shot of a
     * monster hits the player. */
    public boolean hitFlag;

    public final byte codeNone = -1;
    public final byte codeOne = 1;
    public final byte codeTwo = 2;
    public final byte codeThree = 3;
    public final byte codeFour = 4;
    public final byte codeFive = 5;

    public final byte levelExit = -1;
    public final byte codeNegative = -20;

    /**
     * Every sprite, tile and map cell is this 18-pixel square; the HUD arrow sheet uses half of
     * it, 9 pixels.
     */
    public static final int TILE_SIZE = (byte) 18;
    public static final int CELL_SIZE = TILE_SIZE;
    public static final int SPRITE_SIZE = TILE_SIZE;
    public static final int BLOCK_SIZE = TILE_SIZE;

    /** Speed mode: 1 normally,
     * 2 while a mode card is active. */
    public byte mode = 1;

    private static final byte MODE_ONE = 1;
    private static final byte MODE_TWO = 2;
    private static final byte MODE_FIVE = 5;
    /**
     * The scroll speed can be raised to 5 at most.
     */
    private static final byte MAX_SCROLL_SPEED = 5;

    public static final byte FLASH_TIME = 70;
    public static final int LIMIT_LOW = 5200;
    public static final int LIMIT_HIGH = 8000;
    /**
     * Starting value of maxEnergy, and the extra frames added to the bonus countdown before the
     * real time limit starts.
     */
    private static final int DEFAULT_TIMER = 150;
    /**
     * Once the bonus countdown is at or below this many frames, the clock box turns red.
     */
    private static final int WARN_THRESHOLD = 160;

    /** Time limit of the bonus level. */
    public static int timeLimit;

    /** Remaining time on the bonus level. */
    private int countdown;

    /** Whether the countdown text is visible (blinking). */
    private boolean blinkOn;

    /** Set to 4 when the player takes damage. */
    public int hurtTimer;

    /** The direction in which the player is moving. */
    public byte direction;

    /** The image with large animation sprites. */
    private Image shipSheet;

    /** The image with small animation sprites. */
    private Image smallArrowSheet;

    /** The image with large weapon arrow sprites. */
    private Image bigArrowSheet;

    /** Sprites of the player. */
    private TileAnimator shipSprites;

    /** Small weapon arrow sprites. */
    public TileAnimator smallArrowSprites;

    /** Large weapon arrow sprites. */
    public TileAnimator bigArrowSprites;

    /** Sprites that represent a chosen weapon. */
    public TileAnimator curWeaponSprites;

    /** The arrows are taken from the big weapon set. */
    private boolean bigArrows;

    /** Weapon table: row 0 holds the type value,
     * row 1 the base power, row 2 the shot type,
     * row 3 the doubled cooldown. */
    private final int[][] weapons =
            { { 1, 109, 5, 9, 101, 105,
                    -102 },
                    { 20, 10, 45, 60, 70, 90,
                            50 }, { 1, -1, 2, 3, 4, 5,
                    -2 },
                    { 40, 40, 40, 55, 70, 70,
                            90 } };

    /** Weapon power growth in percent for each upgrade. */
    private final int powerGrowth = 130;

    /** Current countdown to enable
     * the next weapon fire. */
    public int cooldown;

    /** Weapons that the player can activate. */
    public boolean[] unlocked = new boolean[7];

    /** Weapon indexes. */
    public int[] order;

    /** Number of the currently selected
     * weapon - a number from the boolean
     * array. The value of the selection
     * corresponds to the shot type. */
    public int weapon;

    /** Upgrade level. Starts at 1. */
    public byte upgradeCount = 1;

    /** Number of shield cards available. */
    public byte shieldCards = 1;

    /** TRUE when protection card is active. */
    public boolean shielded = false;

    /** Counter for the remaining shield time. */
    private int shieldTimer = 0;

    /** Maximum shield time after activation. */
    private final int shieldMax = 170;

    /** Time left until
     * mode automatically switches to the first. */
    public int modeTimer = 0;

    /** Time until mode switches to the first one
     * after the mode change card is received. */
    private final int modeTime = 270;

    /** Scroll speed: how many scroll steps the map takes per update. */
    public byte scrollSpeed = 1;

    /** Highest scroll speed. */
    public byte maxScrollSpeed = 3;

    /** When TRUE, the player moves two steps
     * in its direction on every update. */
    public boolean autoMove = false;

    /** Frames left to show the speed counter. */
    public byte flashTimer;

    /** Facing angle in degrees. */
    public int angle;

    /**
     * No speed is added once the map has ended, but the counter is still shown for FLASH_TIME
     * frames.
     */
    public void speedUp() {
        if (scrollSpeed < maxScrollSpeed && !game.level.atMapEnd) {
            scrollSpeed++;
        }
        flashTimer = FLASH_TIME;
    }

    /**
     * Never drops below zero; the counter is shown even when nothing was lost.
     */
    public void slowDown() {
        if (scrollSpeed > 0) {
            scrollSpeed--;
        }
        flashTimer = FLASH_TIME;
    }

    /**
     * Creates a new Player for the given game canvas.
     * Initializes stats, levels, and shooting levels.
     */
    Player(GameCanvas game) {
        super(game);
        index = baseIndex;
        state = -1;
        ready = true;

        // Levels below 6 start with 3 lives, later levels with 4.
        lives =
                (byte) (game.levelNumber < 6 ?
                        3 : 4);
        // maxEnergy is static, so each new player resets the energy cap shared by all instances
        // back to 150.
        maxEnergy = DEFAULT_TIMER;
        score = 0;

        // Weapon 0 is the only one unlocked at start, which lets selectNextUnlocked always fall
        // back to it.
        for (byte b = 0; b < unlocked.length;
             b++) {
            unlocked[b] = false;
        }
        unlocked[0] = true;
        weapon = 0;
        // order starts as the identity 0..6, one entry per weapon column of weapons.
        order = new int[weapons[0].length];
        for (int i = 0; i <
                weapons[0].length; i++) {
            order[i] = i;
        }

        setSpeed(mode);
    }

    /**
     * Positions the player at the start point for the given entry side.
     */
    public void setDirection(int type) {
        state = -1;
        switch (type) {
            case UP:
                angle = 90;
                x = 54;
                y = game.screenHeight - 36;
                break;

            case DOWN:
                angle = 270;
                x = 90;
                y = 0;
                break;
            case LEFT:
                angle = 180;
                x = 100;
                y = 36;
                break;
            case RIGHT:
                angle = 0;
                x = 5;
                y = 36;
                break;
        }
        // Uses the signed type value, so -102 counts as small here.
        bigArrows = getValue() > 100;
        loadSprites(game.level.direction);
        alignSprite();
    }

    /**
     * Loads player and arrow sprites for the level direction.
     */
    private void loadSprites(byte type) {
        if (type == RIGHT) {
            shipSheet = GameAssets.autoSheet;
            smallArrowSheet = GameAssets.weaponSheet;
            bigArrowSheet = GameAssets.weaponAdvSheet;
        } else if (type == LEFT) {
            shipSheet = GameAssets.autoAddSheet3;
            smallArrowSheet = GameAssets.weaponAddSheet3;
            bigArrowSheet = GameAssets.weaponAdvAddSheet3;
        } else if (type == UP) {
            shipSheet = GameAssets.autoAddSheet2;
            smallArrowSheet = GameAssets.weaponAddSheet2;
            bigArrowSheet = GameAssets.weaponAdvAddSheet2;
        } else if (type == DOWN) {
            shipSheet = GameAssets.autoAddSheet1;
            smallArrowSheet = GameAssets.weaponAddSheet1;
            bigArrowSheet = GameAssets.weaponAdvAddSheet1;
        }

        shipSprites = new TileAnimator(shipSheet, TILE_SIZE, TILE_SIZE, game);
        smallArrowSprites = new TileAnimator(smallArrowSheet, TILE_SIZE / 2, TILE_SIZE / 2, game);
        bigArrowSprites = new TileAnimator(bigArrowSheet, TILE_SIZE, TILE_SIZE, game);
        curWeaponSprites = getValue() > 100 ? bigArrowSprites : smallArrowSprites;
        // Weapon arrow frame comes from the last two digits of the type value, e.g. 109 gives
        // frame 9.
        curWeaponSprites.setFrame(getValue() % 100);
        setFrame(1);
    }

    private void setFrame(int frame) {
        // Frames 1..5 move into the shielded set 6..10, and this happens before mirroring.
        if (shielded && frame <= 5) {
            frame += 5;
        }
        // Facing 90 or 180 reads the sheet from the end; with 10 frames, frame 1 becomes 10 and
        // frame 6 becomes 5.
        if (angle == 180 || angle == 90) {
            frame =
                    shipSprites.getFrameCount() - frame + 1;
        }
        shipSprites.setFrame(frame);
    }

    public void resetCountdown() {
        if (!LevelManager.isBonusLevel) {
            timeLimit = 0;
            return;
        }
        // The countdown gets 150 frames on top of the limit, e.g. 5200 + 150 = 5350 on level 6.
        timeLimit = game.levelNumber == 6 ? LIMIT_LOW : LIMIT_HIGH;
        countdown = timeLimit + DEFAULT_TIMER;
    }

    /**
     * Per-frame update: handles losing a life, the bonus-level
     * countdown, status timers, tile events and enemy contact.
     */
    public void updatePlayer() {
        // Any state other than -1 (exit animation, lost life) freezes all per-frame logic.
        if (state != -1) {
            return;
        }
        // playExplosion blocks for about half a second before the level restarts or the game ends;
        // state stays 5 afterwards.
        if (energy <= 0) {
            lives--;
            energy = maxEnergy;
            ready = false;
            state = 5;
            game.midlet.sound.playAltMelody();
            playExplosion();
            if (lives <= 0) {
                game.setState(GameCanvas.STATE_GAME_OVER);
            } else {
                game.restartMap();
            }
        }
        if (LevelManager.isBonusLevel) {
            if (countdown > 0) {
                countdown--;
            } else {
                // When the bonus countdown runs out, the same level number is started again.
                game.startLevel(game.levelNumber);
            }
        }
        if (cooldown > 0) {
            cooldown--;
        }
        // Post-decrement: the shield lasts shieldMax + 1 updates, 171 frames.
        if (shielded && shieldTimer-- <= 0) {
            deactivateShield();
        }
        // Mode 2 falls back to mode 1 after modeTime (270) updates.
        if (modeTimer > 0) {
            modeTimer--;
        } else if (mode != 1) {
            enterModeOne();
        }
        if (flashTimer > 0) {
            flashTimer--;
        }
        // Tile codes are read from the map cell under the player each frame, before pickups and
        // hazards are applied.
        centerX = getCenterX();
        centerY = getCenterY();
        tileCode = game.level.tileAtScreen(centerX, centerY);
        // Tiles -1..-20 lead to another level
        if (tileCode <= -1 && tileCode >= -20) {
            takeExit();
        }
        applyTile();
        checkMonsters();
        // Two steps per update, so automatic movement runs at twice the step speed.
        if (autoMove) {
            move(direction, true);
            move(direction, true);
        }
    }

    /**
     * Determines whether the player can continue moving.
     */
    public boolean canMove(byte dir) {
        // Returns the edge test result as is.
        return hasRoom(dir);
    }

    /**
     * Applies the tile event under the player.
     */
    private void applyPickup(byte type) {
        // Each pickup uses a pair of codes; selectIndex both selects the weapon and returns its
        // index, so the pickup also unlocks it.
        if (type >= 16 && type <= 27) {
            switch (type) {
                case 24:
                case 25:
                    unlocked
                            [selectIndex(1)] =
                            true;
                    break;
                case 16:
                case 17:
                    unlocked
                            [selectIndex(2)] =
                            true;
                    break;
                case 18:
                case 19:
                    unlocked
                            [selectIndex(3)] =
                            true;
                    break;
                case 20:
                case 21:
                    unlocked
                            [selectIndex(4)] =
                            true;
                    break;
                case 22:
                case 23:
                    unlocked
                            [selectIndex(5)] =
                            true;
                    break;
                case 26:
                case 27:
                    unlocked
                            [selectIndex(6)] =
                            true;
                    break;
            }
            // Re-reads the arrow frame for the newly selected weapon.
            alignSprite();
        } else if (type >= 4 && type <= 15) {
            switch (type) {
                case 10:
                case 11:
                    enterModeTwo();
                    break;
                case 4:
                case 5:
                    increaseMaxEnergy();
                    break;
                case 6:
                case 7:
                    refillEnergy();
                    break;
                case 8:
                case 9:
                    shieldCards++;
                    break;
                case 12:
                case 13:
                    activateShield();
                    break;
                case 14:
                case 15:
                    // maxScrollSpeed grows by one per pickup, up to 5.
                    if (maxScrollSpeed <
                            MAX_SCROLL_SPEED) {
                        maxScrollSpeed++;
                    }
                    break;
            }
        } else if (type == 111 ||
                type == 112) {
            gainLife();
        }
    }

    private void gainLife() {
        lives++;
    }

    private void enterModeTwo() {
        mode = MODE_TWO;
        setSpeed(MODE_TWO);
        modeTimer = modeTime;
    }

    private void enterModeOne() {
        mode = MODE_ONE;
        setSpeed(MODE_ONE);
    }

    private void activateShield() {
        shielded = true;
        shieldTimer = shieldMax;
    }

    private void deactivateShield() {
        shielded = false;
        shieldTimer = 0;
    }

    public void useShieldCard() {
        if (shieldCards > 0) {
            shieldCards--;
            activateShield();
        }
    }

    /**
     * Adds at most 15 and never lifts energy above maxEnergy: 140 of 150 gains only 10.
     */
    private void refillEnergy() {
        energy +=
                Math.min(15, maxEnergy - energy);
    }

    private void increaseMaxEnergy() {
        // Integer math raises the cap by a quarter, rounded down: 150 becomes 187, then 233.
        // Energy is then refilled to the new cap.
        maxEnergy +=
                25 * maxEnergy / 100;
        energy = maxEnergy;
    }

    /**
     * Always draws frame 4; in state 2 the HUD is painted over the player.
     */
    void drawPlayer(Graphics g) {
        setFrame(4);
        shipSprites.setOffset(x, y);
        shipSprites.draw(g);
        if (state == 2) {
            game.drawHud(g);
        }
    }

    void paintScene(Graphics g) {
        // After a lost life (state 5) only the explosion sprite is drawn, without arrows, speed or
        // clock.
        if (state == 5) {
            drawSprite(g, shipSprites, x, y);
            return;
        }
        if (autoMove) {
            // Frames 2..5 depend on both the level direction and the movement code. pushApart
            // uses these codes as 1 up, 2 left, 5 right, 6 down.
            switch (game.level.direction) {
                case UP:
                    switch (direction) {
                        case 1:
                            setFrame(2);
                            break;
                        case 2:
                            setFrame(5);
                            break;
                        case 5:
                            setFrame(4);
                            break;
                        case 6:
                            setFrame(3);
                            break;
                        default:
                            setFrame(1);
                            break;
                    }
                    break;
                case DOWN:
                    switch (direction) {
                        case 1:
                            setFrame(3);
                            break;
                        case 2:
                            setFrame(4);
                            break;
                        case 5:
                            setFrame(5);
                            break;
                        case 6:
                            setFrame(2);
                            break;
                        default:
                            setFrame(1);
                            break;
                    }
                    break;
                case LEFT:
                    switch (direction) {
                        case 1:
                            setFrame(4);
                            break;
                        case 2:
                            setFrame(2);
                            break;
                        case 5:
                            setFrame(3);
                            break;
                        case 6:
                            setFrame(5);
                            break;
                        default:
                            setFrame(1);
                            break;
                    }
                    break;
                case RIGHT:
                    switch (direction) {
                        case 1:
                            setFrame(5);
                            break;
                        case 2:
                            setFrame(3);
                            break;
                        case 5:
                            setFrame(2);
                            break;
                        case 6:
                            setFrame(4);
                            break;
                        default:
                            setFrame(1);
                            break;
                    }
                    break;
            }
        } else setFrame(1);

        drawSprite(g, shipSprites, x, y);
        drawArrows(g);
        // The speed icon and count sit in the top-right corner, 36 and 18 pixels from the right
        // edge.
        if (flashTimer > 0) {
            game.hudSprites.setSheet(11,
                    (byte) 2);
            drawSprite(g, game.hudSprites, game.getWidth() - 36, 9);
            BitmapFont.drawText(String.valueOf(scrollSpeed),
                    game.getWidth() -
                            18, 18,
                    BitmapFont.ALIGN_LEFT, g);
        }

        if (LevelManager.isBonusLevel) {
            Font font =
                    Font.getFont(Font.FACE_MONOSPACE,
                            Font.STYLE_PLAIN,
                            Font.SIZE_SMALL);
            int width = font.stringWidth("0000");
            int height = font.getHeight();
            // The clip is left set to the clock box, a little wider than four digits.
            g.setClip(0, 0, width + 2, height + 2);
            // Color based on seconds left
            int color =
                    countdown > WARN_THRESHOLD ? GameAssets.COLOR_WHITE : GameAssets.COLOR_RED;
            g.setColor(color);
            g.fillRoundRect(0, 0, width, height, 4, 4);
            // During the first 150 frames the clock blinks on every paint and shows the full
            // limit. After that it stays on and counts down.
            blinkOn = countdown > timeLimit ? !blinkOn : true;// Blinking effect
            g.setColor(GameAssets.COLOR_BLACK);
            g.setFont(font);
            if (blinkOn)
                g.drawString(countdown > timeLimit ?
                                String.valueOf(timeLimit / 8) :
                                String.valueOf(countdown / 8), width /
                                2, 1,
                        Graphics.TOP |
                                Graphics.HCENTER);
        }
    }

    private void drawSprite(Graphics g, TileAnimator sprite, int x, int y) {
        sprite.setOffset(x, y);
        sprite.draw(g);
    }

    /**
     * Draws the current weapon's arrow sprites next to the player.
     */
    private void drawArrows(Graphics g) {
        // Each layout gives two arrow points, one per frame drawn below.
        int fireX1, fireY1, fireX2, fireY2;
        if (bigArrows) {
            switch (game.level.direction) {
                case UP:
                    fireX2 = x - 9;
                    fireY2 = y;
                    fireX1 = fireX2 + TILE_SIZE;
                    fireY1 = fireY2;
                    break;
                case DOWN:
                    fireX1 = x + 9;
                    fireY2 = y;
                    fireX2 = fireX1 - TILE_SIZE;
                    fireY1 = fireY2;
                    break;
                case LEFT:
                    fireX1 = x;
                    fireY1 = y + 9;
                    fireX2 = fireX1;
                    fireY2 = fireY1 - TILE_SIZE;
                    break;
                default:
                    fireX1 = x;
                    fireY2 = y - 9;
                    fireX2 = fireX1;
                    fireY1 = fireY2 +
                            TILE_SIZE;
                    break;
            }
        } else {
            switch (game.level.direction) {
                case UP:
                    fireX1 = getRight();
                    fireY1 = getY() + 9;
                    fireX2 = fireX1;
                    fireY2 = fireY1 - 9;
                    break;
                case DOWN:
                    fireX1 = getX() - 9;
                    fireY2 = getY();
                    fireX2 = fireX1;
                    fireY1 = fireY2 +
                            9;
                    break;
                case LEFT:
                    fireX2 = getX() + 9;
                    fireY2 =
                            getY() - 9;
                    fireX1 = fireX2 - 9;
                    fireY1 = fireY2;
                    break;
                default:
                    fireX1 = getX();
                    fireY2 = getBottom();
                    fireX2 = fireX1 + 9;
                    fireY1 = fireY2;
                    break;
            }
        }

        // A frame of -1 means no arrow is set, so nothing is drawn.
        int current = curWeaponSprites.getCurrentFrame();
        if (current == -1) {
            return;
        }
        curWeaponSprites.setOffset(fireX1, fireY2);
        curWeaponSprites.draw(g);
        // The second arrow uses the next frame, and the current one is put back so each paint
        // starts from the same frame.
        curWeaponSprites.setFrame(curWeaponSprites.getCurrentFrame() + 1);
        curWeaponSprites.setOffset(fireX2, fireY1);
        curWeaponSprites.draw(g);
        curWeaponSprites.setFrame(current);
    }

    /**
     * Plays the exit animation and moves on to the level
     * that the tile under the player leads to.
     */
    public void takeExit() {
        // Exit tiles encode the target level as a negative number, e.g. -7 leads to level 7.
        int targetMap = Math.abs(tileCode);
        byte exitDirection;
        // -1 takes its direction from the current level rather than from level 1.
        if (tileCode ==
                levelExit) {
            exitDirection = (byte) game.level.getMapDirection(game.level.currentMap);
        } else {
            exitDirection = (byte) game.level.getMapDirection(Math.abs(tileCode));
        }
        // state holds the event code while the exit animation repaints, which keeps updatePlayer
        // idle. It returns to -1 before the level switch.
        state = exitDirection;
        animateExit(exitDirection);
        state = -1;
        // Codes -1 and -21 pass true as the second argument of goToMap.
        game.level.goToMap((byte) targetMap, tileCode == levelExit || tileCode == -21);
        game.attacks.setSize(0);
        // The player is repositioned for the new level's entry side unless the game state is 1.
        if (game.state != GameCanvas.STATE_GAME_OVER) {
            setDirection(game.level.direction);
        }
    }

    /**
     * Three steps backwards, then five forward in the event direction, each painted synchronously.
     */
    public void animateExit(byte exitDirection) {
        for (int j = 0; j < 3; j++) {
            moveReversed(exitDirection, false);
            // Repainting is skipped while the canvas is hidden, but the movement still happens.
            if (game.isShown()) {
                game.repaint(0, 0,
                        game.screenWidth, game.screenHeight);
                game.serviceRepaints();
            }
        }
        for (int j = 0; j < 5; j++) {
            move(exitDirection, false);
            if (game.isShown()) {
                game.repaint(0, 0,
                        game.screenWidth, game.screenHeight);
                game.serviceRepaints();
            }
        }
    }

    /**
     * Replaces the player sheet with a three-frame explosion; setDirection or loadSprites must run
     * before normal frames can be shown again.
     */
    public void playExplosion() {
        shipSheet = GameAssets.explosionSheet;
        shipSprites = new TileAnimator(shipSheet, TILE_SIZE, TILE_SIZE, game);
        shipSprites.setFrames(new int[] { 1, 2, 3 });
        shipSprites.setFrame(1);
        shipSprites.setOffset(x, y);
        for (int i = 0; i < 3; i++) {
            if (game.isShown()) {
                game.repaint(0, 0,
                        game.screenWidth, game.screenHeight);
                game.serviceRepaints();
            }
            try {
                Thread.sleep(60);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            shipSprites.nextFrame();
        }
        // Total blocking time is about 3 × 60 ms plus 300 ms.
        DebugUtil.delay(300);
    }

    /**
     * Applies the effect of the tile under the player.
     */
    public void applyTile() {
        // Pickup codes 4..27 and 111..127 take effect once, then the cell is overwritten with 68
        // so the same pickup cannot fire again.
        if ((tileCode >= 4 &&
                tileCode <= 27)
                || tileCode > 110) {
            applyPickup(tileCode);
            int destX =
                    game.level.toGridCoordinate(centerX, centerY, 2);
            int destY =
                    game.level.toGridCoordinate(centerX, centerY, 1);
            game.level.grid[destY][destX] = GameBoard.DEFAULT_CELL;
            // Monster spawning is switched off while the view is rebuilt, so the window's monsters
            // are not added again.
            game.spawnOnRefresh = false;
            game.level.refreshView();
            game.spawnOnRefresh = true;
            game.midlet.sound.playAltMelody();
        } else if (tileCode >= 31 &&
                tileCode <= 65) {
            // Hazards 31..65 act by their last digit: 1–3 slow the scroll by one and 4–5 cost 2
            // energy. Every hazard pushes the player back one step.
            switch (tileCode % 10) {
                case 1:
                case 2:
                case 3:
                    slowDown();
                    break;
                case 4:
                case 5:
                    damage(2);
                    break;
            }
            moveReversed(direction, true);
        } else if (tileCode == GameBoard.SPECIAL_CELL) {
            // Drains all energy; the life is lost at the start of the next update. A shield blocks
            // this too.
            damage(energy);
        }
    }

    /**
     * Pushes the player diff steps away from a monster; when the player is at a screen edge, the
     * monster is pushed the other way instead.
     */
    private void pushApart(byte diff, int toward, Monster origin) {
        switch (toward) {
            case 2:
                for (int i = 0; i < diff; i++) {
                    if (getX() > 0) {
                        moveLeft();
                    } else {
                        origin.moveRight();
                    }
                }
                break;
            case 5:
                for (int i = 0; i < diff; i++) {
                    if (getRight() <
                            game.screenWidth) {
                        moveRight();
                    } else {
                        origin.moveLeft();
                    }
                }
                break;
            case 1:
                for (int i = 0; i < diff; i++) {
                    if (getY() > 0) {
                        moveUp();
                    } else {
                        origin.moveDown();
                    }
                }
                break;
            case 6:
                for (int i = 0; i < diff; i++) {
                    // The bottom limit leaves one tile row free at the bottom of the screen.
                    if (getBottom() <
                            game.screenHeight -
                                    TILE_SIZE) {
                        moveDown();
                    } else {
                        origin.moveUp();
                    }
                }
                break;
        }
    }

    public void checkMonsters() {
        for (int i = 0;
             i < game.monsters.size(); i++) {
            Monster monster = (Monster) game.monsters.elementAt(i);
            byte pushSteps = 5;
            if (monster.collidesWithPlayer() &&
                    monster.isInBounds()) {
                if (monster.hp > 0) {
                    // Contact hurts both sides. With energy 150 the monster takes 45, or 2 × 45 +
                    // 22 = 112 with weapon 0; the player takes 3/10 of the monster's hp, e.g. 6
                    // for hp 20.
                    int basePower =
                            3 * energy / 10;
                    damage(
                            3 *
                                    monster.hp / 10);
                    monster.takeDamage(weapon ==
                            0 ? (2 * basePower + basePower / 2) : basePower);
                }

                // Push direction comes from the edge that touches within 2 pixels; dir stays 0
                // when none does, and then nothing is pushed.
                int dir = 0;
                if (Math.abs(getBottom() -
                        monster.getY()) <
                        2) {
                    dir = 1;
                } else if (Math.abs(getY() -
                        monster.getBottom()) <
                        2) {
                    dir = 6;
                } else if (Math.abs(getRight() -
                        monster.getX()) <
                        2) {
                    dir = 2;
                } else if (Math.abs(getX() -
                        monster.getRight()) <
                        2) {
                    dir = 5;
                }

                pushApart(pushSteps, dir, monster);
            }
            for (int j = 0; j < monster.shots.size(); j++) {
                Block obj = (Block) monster.shots.elementAt(j);
                // Single-sprite blocks hurt on contact. Other blocks hurt only while a beam and
                // over the player, and they also set hitFlag.
                if (obj.useSingleSprite) {
                    if (obj.collidesWithPlayer()) {
                        damage(obj.getPower());
                    }
                } else {
                    if (!obj.beam) {
                        continue;
                    }
                    if (obj.beamHitsPlayer()) {
                        damage(obj.getPower());
                        hitFlag = true;
                    }
                }

            }
        }
    }

    /**
     * A shield blocks all damage, including the hurt flash.
     */
    private void damage(int amount) {
        if (!shielded) {
            energy -= amount;
            hurtTimer = 4;
        }
    }

    /**
     * Returns the power of the current weapon's shot.
     */
    public short getPower() {
        // Each upgrade raises the power by 30% with the fraction dropped at each step: base 20
        // gives 26 at upgrade 1 and 33 at upgrade 2.
        int power = weapons[1][weapon];
        if (upgradeCount > 0) {
            for (int i = 1; i <= upgradeCount;
                 i++) {
                power = power *
                        powerGrowth / 100;
            }
        }
        return (short) power;
    }

    public int getValue() {
        return valueAt(weapon);
    }

    private int valueAt(int index) {
        return weapons[0][index];
    }

    public byte getShotType() {
        return (byte) weapons[2][weapon];
    }

    private int getCooldown() {
        // Stored doubled, so 40 gives 20 frames and 55 gives 27.
        return weapons[3][weapon] / 2;
    }

    /** Begins the cooldown before the next weapon fire. */
    public void resetCooldown() {
        cooldown = getCooldown();
    }

    public boolean canFire() {
        // Weapon 1 can never fire, whatever the cooldown.
        return game.player.weapon != 1 && cooldown <= 0;
    }

    public void selectNextUnlocked() {
        // Scans upward from the current weapon and wraps to weapon 0, which is always unlocked.
        for (int idx = weapon + 1; idx < unlocked.length; idx++) {
            if (unlocked[idx]) {
                selectIndex(idx);
                return;
            }
        }
        selectIndex(0);
    }

    private int selectIndex(int index) {
        // Assigns bigArrows and tests it in one step. The absolute value is used, so -102 also
        // picks the large set.
        if (bigArrows = Math.abs(valueAt(index)) >
                100) {
            curWeaponSprites = bigArrowSprites;
        } else {
            curWeaponSprites = smallArrowSprites;
        }
        return this.weapon = index;
    }

    public void alignSpriteOffset() {
        // Two frames past alignSprite's frame, mirrored the same way for angles 90 and 180.
        int number = getValue() % 100 + 2;
        bigArrowSprites.setFrame(1);
        smallArrowSprites.setFrame(1);
        if (angle == 180 || angle == 90) {
            number =
                    curWeaponSprites.getFrameCount() -
                            number;
        }
        curWeaponSprites.setFrame(number);
    }

    public void alignSprite() {
        int number = getValue() % 100;
        bigArrowSprites.setFrame(1);
        smallArrowSprites.setFrame(1);
        if (angle == 180 || angle == 90) {
            number =
                    curWeaponSprites.getFrameCount() -
                            number;
        }
        curWeaponSprites.setFrame(number);
    }
}
