/*
 * Runs the game. A thread loop runs six logic steps per repaint, each updating attacks, monsters,
 * the player and level scrolling, while key events on the UI thread fire attacks and change pause
 * and player settings. A byte state drives both painting and flow: paint draws text screens for
 * loading, level done, game over and win, and setState itself waits, saves progress and then
 * starts the next level or ends the game. startGame stores the restart state and levelNumber minus
 * 1, and run reacts to that state through resetLevel. Monsters are created from tile codes -50 to
 * -80 in the visible map. Attacks and monsters sit in shared Vectors, which the loop prunes only
 * when memory is not low.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStoreException;

/**
 * Driven by gameThread. The key and paint callbacks on the UI thread read and write the same
 * public fields.
 */
public class GameCanvas extends BaseCanvas implements Runnable  {
    public final RoadToNowhere midlet;   
    public Player player;
    public Attack input;
    public LevelManager level;
    /**
     * Volatile because run spins on this flag while keyPressed, on another thread, clears it.
     */
    public volatile boolean paused;
    public int screenWidth;
    public int screenHeight;
    public byte levelNumber;
    /**
     * run reads this on each pass. gameOver sets it to end the loop, and startLevel and startGame
     * clear it.
     */
    public boolean stopped;
    public Vector attacks;
    public Vector monsters;
    /**
     * keyPressed allows a new attack while the size is 5 or less, so up to 6 attacks can exist at
     * once.
     */
    private static final int MAX_ATTACKS = 5;
    /**
     * Monster tile codes run from -50 down to -80 inclusive. spawnMonsters tests item <= -50 and
     * item >= -80.
     */
    public static final int FIRST_MONSTER_CODE = -50;
    public static final int LAST_MONSTER_CODE = -80;
    public static final byte SMALL_STEP = 7;
    public static final byte MEDIUM_STEP = 11;
    public static final byte LARGE_STEP = 18;
    /**
     * Holds one of the STATE_ constants. Change it through setState so that the repaint and the
     * follow-up actions run.
     */
    public byte state;
    public static final byte STATE_PLAYING = 0;
    public static final byte STATE_GAME_OVER = 1;
    public static final byte STATE_LEVEL_DONE = 2;
    public static final byte STATE_WIN = 3;
    public static final byte STATE_LOADING = 4;
    public static final byte STATE_STARTING = 5;
    public static final byte STATE_RESTART = 6;
    public static final byte STATE_NEXT_LEVEL = 7;
    public SpriteSheetSet hudSprites;
    private boolean drawReady = false;
    /**
     * Anchor for the message text, set by the constructor: 176 / 2 = 88 across and 208 / 3 = 69
     * down.
     */
    public static byte centerX;
    public static byte centerY;
    /**
     * When this is false, refreshMap spawns nothing.
     */
    public boolean spawnOnRefresh = true;
    /**
     * Equals 4400, the threshold that isMemoryLow writes as a literal.
     */
    public static final short MIN_FREE_MEMORY = 0x1130;
    /**
     * Set only by startGame, and only when it is asked for a new thread.
     */
    static Thread gameThread;
    
    /**
     * Registers itself with the midlet and caches the screen size, which comes from BaseCanvas's
     * fixed values.
     */
    public GameCanvas(RoadToNowhere midlet) {
        this.midlet = midlet;
        midlet.gameCanvas = this;
        this.screenHeight = this.getHeight();
        this.screenWidth = this.getWidth();
        this.centerX = (byte) (this.screenWidth / 2);
        this.centerY = (byte) (this.screenHeight / 3);
    }
    
    /**
     * Loads a level. The LevelManager, HUD sprite set and Player are reused once they exist. A
     * call from any state other than starting plays the intro and then recurses once.
     */
    public void startLevel(final byte levelNumber) {
        // Read before setState(STATE_LOADING) overwrites the state. It is true only for the
        // recursive call made after the intro.
        final boolean starting = this.state == STATE_STARTING;
        this.levelNumber = levelNumber;
        // setState repaints at once when the canvas is shown. drawReady is still true from an
        // earlier level at that point, so the loading text can appear before drawing is switched
        // off.
        this.setState(STATE_LOADING);
        this.repaint();
        this.drawReady = false;
        this.monsters = new Vector(0);
        this.paused = false;
        this.stopped = false;
        // The result is ignored; the call is made for its garbage-collection passes.
        isMemoryLow();
        // Created only on the first load. Later levels reuse both objects and only call restart.
        if (this.level == null) {
            this.level = new LevelManager(this, this.midlet);
            this.hudSprites = new SpriteSheetSet(this.level.itemImage, this.level.wallsImage, this.level.weaponImage, this.level.autoImage, this.level.weaponAdvImage, this.level.blackFrameImage, this.level.wallsAddImage1, this.level.weaponAddImage1, this.level.autoAddImage1, this.level.weaponAdvAddImage1, this.level.wallsAddImage2, this.level.weaponAddImage2, this.level.autoAddImage2, this.level.weaponAdvAddImage2, this.level.wallsAddImage3, this.level.weaponAddImage3, this.level.autoAddImage3, this.level.weaponAdvAddImage3, (byte)18, (byte)18, this);
        }
        this.level.restart();
        if (this.player == null) {
            this.player = new Player(this);
        }
        // Energy is refilled on every load, while the Player object itself is kept.
        this.player.energy = Player.maxEnergy;
        this.player.setDirection(this.level.direction);
        this.player.resetCountdown();
        this.attacks = new Vector(0);
        this.setState(STATE_PLAYING);
        // The outer call goes from playing to starting and back to playing. The recursive call
        // skips this block.
        if (!starting) {
            // Show the intro once, then load the level again in the starting state.
            this.midlet.sound.playMelody();
            this.setState(STATE_STARTING);
            final StoryScreen startScreen = new StoryScreen(this);
            this.midlet.setScreen(startScreen);
            startScreen.runIntro();
            this.midlet.setScreen(this);
            // The canvas is shown again before the reload. With starting now true, this inner call
            // does not come back here.
            this.startLevel(this.levelNumber);
            isMemoryLow();
            this.setState(STATE_PLAYING);
            this.midlet.sound.stopSound();
        }
        // Drawing is switched on only at the end, so paint skips a level that is still loading.
        this.drawReady = true;
    }
    
    /**
     * One logic step. It prunes and updates attacks, prunes and updates monsters with scoring,
     * advances the tile animation, updates the player and then scrolls. It does nothing on game
     * over, win or pause.
     */
    private void updateObjects() {
        if (this.state == STATE_GAME_OVER || this.state == STATE_WIN) {
            return;
        }
        if (this.paused) {
            return;
        }
        try {
            for (int i = 0; i < this.attacks.size(); ++i) {
                // An inactive attack is removed only when memory is not low. Stepping i back makes
                // the element that shifted into slot i get checked.
                if (!((Attack)this.attacks.elementAt(i)).active && !isMemoryLow()) {
                    this.attacks.removeElementAt(i);
                    --i;
                }
            }
            // Every attack still in the list is updated, including inactive ones kept because
            // memory was low.
            for (int i = 0; i < this.attacks.size(); ++i) {
                ((Attack)this.attacks.elementAt(i)).update();
            }
            if (this.monsters != null) {
                for (int i = 0; i < this.monsters.size(); ++i) {
                    final Monster monster = (Monster)this.monsters.elementAt(i);
                    // A dead monster is removed only when isMemoryLow() returns false. If its hp
                    // is 0 or less, a fifth of its max hp is added to score: max 50 gives 10. A
                    // boss also clears the shared Monster.bossSpawned flag.
                    if (!monster.alive && !isMemoryLow()) {
                        this.monsters.removeElementAt(i);
                        --i;
                        if (monster.hp <= 0) {
                            this.player.score += monster.getMaxHp() * 2 / 10;
                        }
                        if (monster.boss) {
                            Monster.bossSpawned = false;
                        }
                    }
                    else {
                        // A dead monster kept because memory was low is skipped, not updated.
                        if (!monster.alive) {
                            continue;
                        }
                        monster.update();
                    }
                }
                // The tile animator advances once per step, and only when the monsters vector
                // exists.
                this.level.renderer.tileCycler.update();
            }
            if (this.player != null) {
                this.player.updatePlayer();
            }
            // No scrolling happens during the starting state.
            if (this.state != STATE_STARTING && this.level != null && this.player != null) {
                // scroll runs player.scrollSpeed times per step, so a speed of 0 or less means no
                // movement. Calls are skipped once the level reports the end of its map.
                for (byte i = 0; i < this.player.scrollSpeed; ++i) {
                    if (!this.level.atMapEnd) {
                        this.level.scroll();
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Pauses when the canvas leaves the screen. run then spins in its wait loop until a key press
     * or startGame clears the flag.
     */
    protected void hideNotify() {
        this.paused = true;
        this.repaint();
        this.serviceRepaints();
    }
    
    /**
     * Restart path. State 7 makes setState start level levelNumber + 1: startGame(3) stored 2, so
     * level 3 loads. restartMap then leaves paused set, which is cleared here so the loop resumes.
     */
    private void resetLevel() {
        this.drawReady = true;
        this.setState(STATE_NEXT_LEVEL);
        this.restartMap();
        this.paused = false;
    }
    
    /**
     * Loops while stopped is false. gameOver sets it to true, which ends the thread after the
     * current pass. Only a NullPointerException is caught, so any other runtime exception ends the
     * thread.
     */
    public void run() {
        try {
            while (!this.stopped) {
                if (this.state == STATE_RESTART) {
                    this.resetLevel();
                }
                // Busy-waits without sleeping. Only keyPressed or startGame, on other threads, can
                // end the wait.
                while (this.paused) {}
                try {
                    // Each pass takes about 30 ms plus the time for the updates and the repaint.
                    Thread.sleep(30L);
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Several logic steps per repaint.
                this.updateObjects();
                this.updateObjects();
                this.updateObjects();
                // The yield halfway through lets other threads, such as the UI thread delivering
                // key events, run between the two groups of three steps.
                Thread.yield();
                this.updateObjects();
                this.updateObjects();
                this.updateObjects();
                // Repaints only when the canvas is visible. serviceRepaints blocks until paint is
                // done, so the next steps never overlap drawing.
                if (this.isShown()) {
                    this.repaint();
                    this.serviceRepaints();
                }
                // Called on every pass for its collection passes; the result is unused.
                isMemoryLow();
                this.midlet.sound.flashLights();
            }
        }
        catch (NullPointerException e2) {
            e2.printStackTrace();
        }
    }
    
    /**
     * Draws in layers. After the black background it either draws a text screen and returns, or
     * draws the map, attacks, player, monsters, HUD and pause text, in that order.
     */
    public void paint(final Graphics g) {
        try {
            if (!this.drawReady) {
                return;
            }
            g.setColor(GameAssets.COLOR_BLACK);
            g.fillRect(0, 0, this.screenWidth, this.screenHeight);
            g.setColor(GameAssets.COLOR_BLACK);
            g.fillRect(0, 0, this.screenWidth, this.screenHeight);
            // A yellow frame on the text screens.
            if (this.state == STATE_LOADING || this.state == STATE_LEVEL_DONE || this.state == STATE_NEXT_LEVEL || this.state == STATE_GAME_OVER || this.state == STATE_WIN) {
                g.setColor(GameAssets.COLOR_YELLOW);
                g.drawRect(1, 1, this.screenWidth - 3, this.screenHeight - 3);
            }
            if (this.state == STATE_LEVEL_DONE) {
                // The level number is appended to the first line of the level-done text.
                BitmapFont.drawText("\u5173\u5361 " + this.levelNumber, this.centerX, this.centerY, BitmapFont.ALIGN_CENTER, g);
                BitmapFont.drawText("\u5b8c\u6210", this.centerX, this.centerY + 16, BitmapFont.ALIGN_CENTER, g);
                return;
            }
            if (this.state == STATE_GAME_OVER) {
                BitmapFont.drawText("\u6e38\u620f\u7ed3\u675f", this.centerX, this.centerY, BitmapFont.ALIGN_CENTER, g);
                return;
            }
            if (this.state == STATE_WIN) {
                BitmapFont.drawText("\u606d\u559c!", this.centerX, this.centerY, BitmapFont.ALIGN_CENTER, g);
                BitmapFont.drawText("\u4f60\u8d62\u4e86!", this.centerX, this.centerY + 16, BitmapFont.ALIGN_CENTER, g);
                return;
            }
            if (this.state == STATE_LOADING) {
                BitmapFont.drawText("\u5173\u5361 " + String.valueOf(this.levelNumber), this.centerX, this.centerY, BitmapFont.ALIGN_CENTER, g);
                BitmapFont.drawText("\u8f7d\u5165\u4e2d...", this.centerX, this.centerY + 16, BitmapFont.ALIGN_CENTER, g);
                return;
            }
            if (this.level != null) {
                this.level.paint(g);
            }
            if (this.attacks != null) {
                for (int i = 0; i < this.attacks.size(); ++i) {
                    ((Attack)this.attacks.elementAt(i)).drawSprites(g);
                }
            }
            if (this.player != null) {
                // In player states -1 and 5, the player is drawn through paintScene instead of
                // drawPlayer.
                if (this.player.state != -1 && this.player.state != 5) {
                    this.player.drawPlayer(g);
                }
                else {
                    this.player.paintScene(g);
                }
            }
            if (this.monsters != null) {
                for (int i = 0; i < this.monsters.size(); ++i) {
                    ((Monster)this.monsters.elementAt(i)).paint(g);
                }
            }
            this.drawHud(g);
            if (this.paused) {
                System.out.println("Pause");
                g.setColor(GameAssets.COLOR_YELLOW);
                // The clip is reset because drawHud leaves it narrowed to the energy bar. Anchor
                // 20 is Graphics.TOP | Graphics.LEFT.
                g.setClip(0, 0, 176, 208);
                g.drawString("\u6682\u505c", 76, 92, 20);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Bottom bar 18 px high with three icon-and-number pairs (lives, shield cards, score), an icon,
     * and then the energy bar. padding = (176 - 168) / 3 = 2, so icons sit at x 0, 32, 64 and 120,
     * and the energy bar starts at 138 and is 37 px wide.
     */
    public void drawHud(final Graphics g) {
        if (this.player == null) {
            return;
        }
        g.setColor(GameAssets.COLOR_BLACK);
        g.fillRect(0, this.screenHeight - 18, this.screenWidth, 18);
        g.setColor(GameAssets.COLOR_YELLOW);
        g.setFont(Font.getFont(0, 0, 8));
        int xOffset = 0;
        // Text y is 208 - 3 - 12 = 193.
        final int textY = this.screenHeight - 3 - 12;
        final int padding = (this.getWidth() - 168) / 3;
        this.hudSprites.setSheet(4, (byte)5);
        this.hudSprites.setOffset(xOffset, this.screenHeight - 18);
        this.hudSprites.draw(g);
        g.setColor(GameAssets.COLOR_YELLOW);
        g.setClip(0, 0, 176, 208);
        BitmapFont.drawText(String.valueOf(this.player.lives), xOffset + 18, textY, BitmapFont.ALIGN_LEFT, g);
        this.hudSprites.setSheet(5, (byte)2);
        xOffset += 30 + padding;
        this.hudSprites.setOffset(xOffset, this.screenHeight - 18);
        this.hudSprites.draw(g);
        g.setColor(GameAssets.COLOR_YELLOW);
        g.setClip(0, 0, 176, 208);
        BitmapFont.drawText(String.valueOf(this.player.shieldCards), xOffset + 18, textY, BitmapFont.ALIGN_LEFT, g);
        // The score icon keeps the sheet chosen for the shield icon and changes only the frame.
        this.hudSprites.setFrame(15);
        xOffset += 30 + padding;
        this.hudSprites.setOffset(xOffset, this.screenHeight - 18);
        this.hudSprites.draw(g);
        g.setColor(GameAssets.COLOR_YELLOW);
        g.setClip(0, 0, 176, 208);
        BitmapFont.drawText(String.valueOf(this.player.score), xOffset + 18, textY, BitmapFont.ALIGN_LEFT, g);
        this.hudSprites.setFrame(3);
        xOffset += 54 + padding;
        this.hudSprites.setOffset(xOffset, this.screenHeight - 18);
        this.hudSprites.draw(g);
        xOffset += 18;
        int timerColor;
        // While hurtTimer runs, the bar is gold and the timer drops by one per paint, so its
        // length counts frames drawn, not logic steps. Otherwise energy picks the colour: 120
        // gives dark green, 75 blue, 40 gold and 29 red.
        if (this.player.hurtTimer > 0) {
            timerColor = GameAssets.COLOR_GOLD;
            --this.player.hurtTimer;
        }
        else if (this.player.energy >= 100) {
            timerColor = GameAssets.COLOR_DARK_GREEN;
        }
        else if (this.player.energy >= 50) {
            timerColor = GameAssets.COLOR_BLUE;
        }
        else if (this.player.energy >= 30) {
            timerColor = GameAssets.COLOR_GOLD;
        }
        else {
            timerColor = GameAssets.COLOR_RED;
        }
        g.setColor(timerColor);
        // The clip covers the bar area, x 138 to the right edge over the bottom 18 px, and stays
        // set after this method returns.
        g.setClip(xOffset, this.getHeight() - 18, this.getWidth() - xOffset, 18);
        g.fillRoundRect(xOffset, this.getHeight() - 18 + 1, this.getWidth() - xOffset - 1, 16, 9, 9);
        // The energy value is right-aligned at x 175, over the bar.
        BitmapFont.drawText(String.valueOf(this.player.energy), this.getWidth() - 1, textY, BitmapFont.ALIGN_RIGHT, g);
    }
    
    /**
     * Releasing any key stops auto movement and re-aligns the sprite, except on the win, game over
     * and loading screens. A null player is caught.
     */
    public void keyReleased(final int keyCode) {
        try {
            if (this.state == STATE_WIN || this.state == STATE_GAME_OVER || this.state == STATE_LOADING) {
                return;
            }
            this.player.autoMove = false;
            this.player.alignSprite();
        }
        catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
    
    protected void keyPressed(final int keyCode) {
        try {
            if (this.state == STATE_WIN || this.state == STATE_GAME_OVER || this.state == STATE_LOADING) {
                return;
            }
            // Any key other than the second soft key unpauses first and is then also handled. The
            // second soft key toggles, so it both pauses and unpauses.
            if (this.paused && keyCode != KEY_SOFTKEY2) {
                this.paused = false;
            }
            switch (keyCode) {
                case KEY_SOFTKEY1: {
                    // Pauses the loop before handing the display to the menu. The menu gets false
                    // here, where gameOver passes true.
                    this.paused = true;
                    this.midlet.setScreen(new MainMenuScreen(this.midlet, this, false));
                    break;
                }
                case KEY_SOFTKEY2: {
                    this.paused = !this.paused;
                    break;
                }
                // Keys 0, 9, 1 and 3 are handled before the game-action lookup, so BaseCanvas's
                // keypad fallbacks only matter for 2, 4, 5, 6 and 8.
                case Canvas.KEY_NUM0: {
                    this.player.selectNextUnlocked();
                    break;
                }
                case Canvas.KEY_NUM9: {
                    this.player.useShieldCard();
                    break;
                }
                case Canvas.KEY_NUM1: {
                    this.player.slowDown();
                    break;
                }
                case Canvas.KEY_NUM3: {
                    this.player.speedUp();
                    break;
                }
                default: {
                    final byte gameAction = (byte)this.getGameAction(keyCode);
                    if (gameAction == DOWN || gameAction == UP || gameAction == LEFT || gameAction == RIGHT) {
                        // Direction keys take effect only in player state -1, where they switch on
                        // autoMove; keyReleased switches it off.
                        if (this.player.state == -1) {
                            this.player.autoMove = true;
                            this.player.direction = gameAction;
                        }
                    }
                    else if (gameAction == FIRE && this.player.canFire() && this.attacks.size() <= MAX_ATTACKS) {
                        if (!isMemoryLow()) {
                            // Weapon 5 fires from the player's own corner. Otherwise the shot is
                            // moved by level direction: for example, with DIR_DOWN and player x
                            // 80, the shot starts at x 62 and the player's y.
                            final int x = (this.player.weapon == 5) ? this.player.getX() : ((this.level.direction == LevelManager.DIR_UP) ? this.player.getRight() : ((this.level.direction == LevelManager.DIR_DOWN) ? (this.player.getX() - 18) : this.player.getX()));
                            final int y = (this.player.weapon == 5) ? this.player.getY() : ((this.level.direction == LevelManager.DIR_LEFT) ? (this.player.getY() - 18) : ((this.level.direction == LevelManager.DIR_RIGHT) ? this.player.getBottom() : this.player.getY()));
                            this.attacks.addElement(new Attack(this, x, y, this.player.getPower(), this.player.getShotType()));
                            this.player.alignSpriteOffset();
                            // The cooldown restarts only when an attack was actually added.
                            this.player.resetCooldown();
                        }
                    }
                    break;
                }
            }
        }
        catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
    
    // Tries to free memory with repeated GC passes; true if free memory stays low.
    public static boolean isMemoryLow() {
        boolean lowMemory = false;
        // Under 5700 bytes free, it collects once. Then, up to three more times while free memory
        // is under 4400, it collects and sleeps 80, 250 and 380 ms, so a call can hold its caller
        // for about 710 ms. It returns true only if memory is still under 4400 at the end. At 5000
        // free, it collects once and returns false.
        if (Runtime.getRuntime().freeMemory() < 5700L) {
            System.gc();
            try {
                if (Runtime.getRuntime().freeMemory() < 4400L) {
                    System.gc();
                    Thread.sleep(80L);
                    if (Runtime.getRuntime().freeMemory() < 4400L) {
                        System.gc();
                        Thread.sleep(250L);
                        if (Runtime.getRuntime().freeMemory() < 4400L) {
                            System.gc();
                            Thread.sleep(380L);
                        }
                    }
                }
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (Runtime.getRuntime().freeMemory() < 4400L) {
                lowMemory = true;
            }
        }
        if (lowMemory) {
            System.out.println("MEMORY PROBLEMS !!!");
            System.out.println("freeMemory() = " + String.valueOf(Runtime.getRuntime().freeMemory()));
            System.out.println("");
        }
        return lowMemory;
    }
    
    void onReset() {
    }
    
    /**
     * The first step of starting a game: run later turns the restart state into
     * startLevel(levelNumber) via resetLevel and setState. With newThread false, no thread starts
     * here, and only a run loop already going acts on the state.
     */
    public void startGame(final byte levelNumber, final boolean newThread) {
        this.setState(STATE_RESTART);
        // Cleared so that a new run loop does not exit at once after gameOver set the flag.
        this.stopped = false;
        isMemoryLow();
        this.levelNumber = (byte)(levelNumber - 1);
        this.paused = false;
        this.midlet.sound.stopSound();
        if (newThread) {
            GameCanvas.gameThread = new Thread(this);
            GameCanvas.gameThread.start();
        }
    }
    
    /**
     * Besides storing the state, this carries out the transition. End states pause, drop the
     * player and go to gameOver. Level done and next level wait, save progress and load the next
     * level. It can recurse: level done on level 6 calls itself with STATE_WIN.
     */
    public void setState(final byte state) {
        final boolean changed = state != this.state;
        this.state = state;
        // Repaints only on a real change while the canvas is visible. serviceRepaints makes the
        // new screen show before the 1500 ms waits below.
        if (changed && this.isShown()) {
            this.repaint(0, 0, this.screenWidth, this.screenHeight);
            this.serviceRepaints();
        }
        if (this.state == STATE_WIN || this.state == STATE_GAME_OVER) {
            this.paused = true;
            // The score is read before player is nulled. paint checks for the null, and keyPressed
            // returns early in these states.
            final int score = this.player.score;
            this.player = null;
            DebugUtil.delay(1500);
            this.gameOver(score);
        }
        else if (this.state == STATE_LEVEL_DONE || this.state == STATE_NEXT_LEVEL) {
            DebugUtil.delay(1500);
            // Level 6 is the last. Finishing it switches to STATE_WIN and starts no other level; the
            // restart path (state 7) into level 7 saves and starts it. A failed save is ignored.
            if (this.state == STATE_LEVEL_DONE && this.levelNumber == 6) {
                this.setState(STATE_WIN);
                return;
            }
            else {
                try {
                    // Progress is saved before the load below, so it is stored even when memory
                    // stays low.
                    MainMenuScreen.saveLevel((byte)(this.levelNumber + 1));
                }
                catch (RecordStoreException ex) {}
            }
            // If memory stays low, no level is started and the state stays at level done or next
            // level.
            if (!isMemoryLow()) {
                this.startLevel((byte)(this.levelNumber + 1));
            }
        }
    }
    
    public void refreshMap() {
        // Spawning can be switched off with spawnOnRefresh.
        if (this.spawnOnRefresh) {
            this.spawnMonsters();
        }
    }
    
    // Creates a monster for every tile whose value lies in the monster range.
    public synchronized void spawnMonsters() {
        // Nothing spawns once the level reports the current map as done.
        if (this.level.isMapDone(this.level.currentMap)) {
            return;
        }
        if (this.monsters == null) {
            this.monsters = new Vector(0);
        }
        final byte[][] grid = this.level.getVisibleTiles();
        for (int row = 0; row < grid.length; ++row) {
            for (int col = 0; col < grid[0].length; ++col) {
                final byte item = grid[row][col];
                int monsterX = 0;
                int monsterY = 0;
                if (item <= FIRST_MONSTER_CODE && item >= LAST_MONSTER_CODE) {
                    switch (this.level.direction) {
                        case LevelManager.DIR_UP: {
                            // With several rows, y is mirrored against the renderer's row count.
                            // For example, 11 rows and row 2 give (11 - 2) * 18 = 162. A
                            // single-row grid uses row * 18.
                            if (grid.length > 1) {
                                monsterY = (this.level.renderer.getRowCount() - row) * 18;
                            }
                            else {
                                monsterY = row * 18;
                            }
                            monsterX = col * 18;
                            break;
                        }
                        case LevelManager.DIR_DOWN: {
                            if (grid.length > 1) {
                                monsterY = row * 18;
                            }
                            else {
                                // A single-row grid puts the monster on the last row. For example,
                                // 11 rows give (0 + 11) * 18 - 18 = 180.
                                monsterY = (row + this.level.renderer.getRowCount()) * 18 - 18;
                            }
                            monsterX = col * 18;
                            break;
                        }
                        case LevelManager.DIR_LEFT: {
                            monsterY = row * 18;
                            monsterX = col * 18;
                            break;
                        }
                        case LevelManager.DIR_RIGHT: {
                            if (grid[0].length > 1) {
                                monsterX = col * 18;
                            }
                            else {
                                // A single-column grid places x one tile past the renderer's
                                // columns. For example, 10 columns give (0 + 10) * 18 = 180.
                                monsterX = (col + this.level.renderer.getColCount()) * 18;
                            }
                            monsterY = row * 18;
                            break;
                        }
                    }
                    // The tile code itself is passed to the monster as its kind.
                    this.addMonster(monsterX, monsterY, item);
                }
            }
        }
    }
    
    private void addMonster(final int x, final int y, final byte kind) {
        final Monster monster = new Monster(this, x, y, kind);
        this.monsters.addElement(monster);
    }
    
    /**
     * Empties attacks and monsters, reloads the current map and sets the player's direction to
     * match it. An exception from clearing is printed, so the map is still reloaded.
     */
    public void restartMap() {
        try {
            this.clearAll();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        this.level.selectMap(false, this.level.currentMap, false);
        this.player.setDirection(this.level.direction);
        this.paused = true;
    }
    
    /**
     * Setting stopped ends the run loop. The high score is saved only when memory is not low, and
     * a record store failure is only printed.
     */
    private void gameOver(final int score) {
        this.clearAll();
        this.stopped = true;
        try {
            if (!isMemoryLow()) {
                // Built with true, unlike the soft-key menu, put in its about state and given the
                // score.
                final MainMenuScreen mainMenu = new MainMenuScreen(this.midlet, this, true);
                mainMenu.setState(MainMenuScreen.STATE_ABOUT);
                mainMenu.saveHighScore(score);
            }
        }
        catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }
    
    public void clearMonsters() {
        this.monsters.removeAllElements();
        // The shared boss flag is cleared along with the list, the same as removing a dead boss in
        // updateObjects.
        Monster.bossSpawned = false;
    }
    
    public void clearAttacks() {
        this.attacks.removeAllElements();
    }
    
    public void clearAll() {
        this.clearAttacks();
        this.clearMonsters();
    }
}
