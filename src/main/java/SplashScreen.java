/*
 * Shows a brand image, then a logo, then loads every game sprite sheet on a background thread
 * under a progress bar before handing control to the main menu. The constructor loads both images,
 * reads saved settings and starts a repeating timer whose ticks act as key presses: the first key
 * or tick swaps in the logo, and the next one starts AssetLoader once. AssetLoader fills static
 * GameAssets fields in order, advancing progress after each, builds the menu background, plays the
 * melody, then releases this screen and switches the midlet to MainMenuScreen.
 */
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStoreException;

public class SplashScreen
    extends BaseCanvas {

    private final RoadToNowhere midlet;
    private Image brandImage;
    private Image logoImage;
    private Timer timer;
    /**
     * Used as both first delay and period, so with no input the logo shows about 3 s after start
     * and loading begins about 3 s later.
     */
    private static final int REFRESH_PERIOD = 3000;
    int brandX;
    int brandY;
    /**
     * Set by the loader just before switching screens; paint then draws nothing.
     */
    boolean finished = false;
    /**
     * Checked under the lock in keyPressed so only one AssetLoader thread ever starts.
     */
    boolean loading = false;
    boolean logoShown = false;
    /**
     * Equals the sum of every advanceProgress step in AssetLoader.run (27 for weapon sheets, 80
     * for the advanced and auto sheets, 6, 37, 46, 27, 20, 72 and the final 12), so the bar
     * reaches full width as loading ends.
     */
    private static final int PROGRESS_MAX = 327;
    private int progress = 0;

    public SplashScreen(RoadToNowhere midlet) {
        this.midlet = midlet;

        // Both images load only if the display reports at least two colors; a missing resource
        // prints its stack trace.
        if (midlet.display.numColors() >= 2) {
            try {
                brandImage = Image.createImage("/cmcc.png");
                logoImage = Image.createImage("/logo.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Centers the brand image: a 176-wide screen and a 100-wide image give brandX 38.
        brandX = (getWidth() - brandImage.getWidth()) / 2;
        brandY = (getHeight() - brandImage.getHeight()) / 2;

        try {
            // Settings come from the record store before any menu exists; a store failure is
            // printed and construction goes on.
            MainMenuScreen.loadSettings();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }

        startTimer();



    }

    private void startTimer() {
        // Cancels any earlier timer so only one schedule feeds key presses.
        if (timer != null) timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                // A tick sends key code 0, which drives the same logo-then-load progression as a
                // real key.
                keyPressed(0);
            }
        }, REFRESH_PERIOD, REFRESH_PERIOD);
    }

    public void paint(Graphics g) {
        if (finished) return;
        g.setColor(GameAssets.COLOR_WHITE);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (logoShown) {
            // The logo is centered in a fixed 176x208 area, not the canvas size: a 100x60 logo
            // lands at (38,74).
            g.drawImage(logoImage, (176 - logoImage.getWidth()) / 2, (208 - logoImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawImage(brandImage, brandX, brandY, Graphics.LEFT | Graphics.TOP);
        }

        // Once loading has moved the bar, the screen is cleared again so the bar replaces the
        // image; multiplying before dividing keeps integer precision, e.g. width 176 and progress
        // 100 give 173*100/327 = 52 pixels.
        if (progress > 0) {
            g.setColor(GameAssets.COLOR_WHITE);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(GameAssets.COLOR_GRAY);
            g.drawRect(1, getHeight() - 25, getWidth() - 3, 10);
            g.fillRect(1, getHeight() - 25, (getWidth() - 3) * progress / PROGRESS_MAX, 10);
        }
    }


    protected void keyPressed(int keyCode) {
        if(!logoShown) {
            // The first key or tick only swaps the brand for the logo; serviceRepaints forces that
            // paint before returning.
            logoShown = true;
            repaint();
            serviceRepaints();
            return;
        }
        
        // A real key and a timer tick can arrive together, so only one of them starts the loader.
        synchronized (this) {
            if (!loading) {
                if (timer != null) timer.cancel();
                loading = true;
                new Thread(new AssetLoader()).start();
            }
        }
    }

    /**
     * Cancelling the timer stops further ticks from calling keyPressed; the image references are
     * dropped before asking for a collection.
     */
    public void release() {
        brandImage = null;
        logoImage = null;
        if (timer != null) timer.cancel();
        timer = null;
        System.gc();
    }

    class AssetLoader
        implements Runnable {
        /**
         * Forces a synchronous repaint so the bar updates while this thread keeps loading, then
         * yields so other threads can run.
         */
        private void advanceProgress(int delta) {
            progress += delta;
            repaint();
            serviceRepaints();
            Thread.yield();
        }

        public void run() {
            try {
                loading = true;
                GameAssets.itemSheet = Image.createImage("/items.png");
                advanceProgress(15);

                GameAssets.weaponSheet = Image.createImage("/weapon.png");
                advanceProgress(3);

                GameAssets.weaponAddSheet1 = Image.createImage("/weapon_add1.png");
                advanceProgress(3);
                GameAssets.weaponAddSheet2 = Image.createImage("/weapon_add2.png");
                advanceProgress(3);
                GameAssets.weaponAddSheet3 = Image.createImage("/weapon_add3.png");
                advanceProgress(3);

                GameAssets.weaponAdvSheet = Image.createImage("/weapon_adv.png");
                advanceProgress(10);
                GameAssets.weaponAdvAddSheet1 = Image.createImage("/weapon_adv_add1.png");
                advanceProgress(10);
                GameAssets.weaponAdvAddSheet2 = Image.createImage("/weapon_adv_add2.png");
                advanceProgress(10);
                GameAssets.weaponAdvAddSheet3 = Image.createImage("/weapon_adv_add3.png");
                advanceProgress(10);

                GameAssets.autoSheet = Image.createImage("/auto.png");
                advanceProgress(10);
                GameAssets.autoAddSheet1 = Image.createImage("/auto_add1.png");
                advanceProgress(10);
                GameAssets.autoAddSheet2 = Image.createImage("/auto_add2.png");
                advanceProgress(10);
                GameAssets.autoAddSheet3 = Image.createImage("/auto_add3.png");
                advanceProgress(10);

                GameAssets.explosionSheet = Image.createImage("/explosion.png");
                advanceProgress(6);

                GameAssets.wallsSheet = Image.createImage("/walls.png");
                advanceProgress(10);
                GameAssets.wallsAddSheet1 = Image.createImage("/walls_add1.png");
                advanceProgress(9);
                GameAssets.wallsAddSheet2 = Image.createImage("/walls_add2.png");
                advanceProgress(9);
                GameAssets.wallsAddSheet3 = Image.createImage("/walls_add3.png");
                advanceProgress(9);

                GameAssets.titleSheet = Image.createImage("/title.png");
                advanceProgress(15);
                GameAssets.selectSheet = Image.createImage("/select.png");
                advanceProgress(5);
                GameAssets.backSheet = Image.createImage("/back.png");
                advanceProgress(5);
                GameAssets.bossesSheet = Image.createImage("/bosses.png");
                advanceProgress(12);
                GameAssets.ufoShootsSheet = Image.createImage("/ufo_shoots.png");
                advanceProgress(9);

                GameAssets.ufoShootsAddSheet1 = Image.createImage("/ufo_shoots_add1.png");
                advanceProgress(9);
                GameAssets.ufoShootsAddSheet2 = Image.createImage("/ufo_shoots_add2.png");
                advanceProgress(9);
                GameAssets.ufoShootsAddSheet3 = Image.createImage("/ufo_shoots_add3.png");
                advanceProgress(9);
                GameAssets.shootsSheet = Image.createImage("/shoots.png");
                advanceProgress(5);

                GameAssets.shootsAddSheet1 = Image.createImage("/shoots_add1.png");
                advanceProgress(5);
                GameAssets.shootsAddSheet2 = Image.createImage("/shoots_add2.png");
                advanceProgress(5);
                GameAssets.shootsAddSheet3 = Image.createImage("/shoots_add3.png");
                advanceProgress(5);
                GameAssets.ufoSheet = Image.createImage("/ufo.png");
                advanceProgress(18);
                GameAssets.ufoAddSheet1 = Image.createImage("/ufo_add1.png");
                advanceProgress(18);
                GameAssets.ufoAddSheet2 = Image.createImage("/ufo_add2.png");
                advanceProgress(18);
                GameAssets.ufoAddSheet3 = Image.createImage("/ufo_add3.png");
                advanceProgress(18);

                // Off-screen 176x208 menu background: red fill, title at (1,1), and a light gray
                // strip along the bottom one pixel taller than the select sheet.
                GameAssets.menuBackground = Image.createImage(176, 208);
                Graphics g = GameAssets.menuBackground.getGraphics();
                g.setColor(GameAssets.COLOR_LIGHT_RED);
                g.fillRect(0, 0, 176, 208);

                g.drawImage(GameAssets.titleSheet, 1, 1, Graphics.TOP | Graphics.LEFT);

                g.setColor(GameAssets.COLOR_LIGHT_GRAY);
                g.fillRect(0, 208 - GameAssets.selectSheet.getHeight(), 176, GameAssets.selectSheet.getHeight() + 1);

                // These last two steps bring progress to 327, the full bar.
                advanceProgress(6);
                advanceProgress(6);

                midlet.sound.playMelody();

                // finished is set first so paint stops drawing before release nulls the images;
                // only then is the menu shown.
                finished = true;
                release();
                midlet.setScreen(new MainMenuScreen(midlet, null, true));

            } catch (IOException e) {
                // A failing resource stops loading at that sheet: progress stays partial, no
                // screen switch happens, and loading stays true so further keys start nothing.
                e.printStackTrace();
            }
        }
    }
}
