/*
 * MIDlet entry point. It shows a splash screen on start and holds the display, the current and
 * previous screens, and the shared sound and frame-timer objects that other screens use.
 * GameCanvas stores itself in gameCanvas when it is constructed.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class RoadToNowhere extends MIDlet {
    public Display display;
    public Displayable currentScreen;
    public Displayable previousScreen;
    public GameCanvas gameCanvas;
    public SoundManager sound = new SoundManager();
    public Player statusBar;
    public FrameTimer frameTimer = new FrameTimer();

    public RoadToNowhere(){
        this.display = Display.getDisplay(this);
    }

    protected void startApp() {
        SplashScreen splashScreen = new SplashScreen(this);
        // Shown directly instead of through setScreen, so currentScreen stays null until the first
        // setScreen call.
        this.display.setCurrent(splashScreen);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    /**
     * Null is ignored. Otherwise the old current screen becomes previousScreen before the switch.
     */
    public void setScreen(Displayable displayable) {
        if (displayable != null) { this.previousScreen = this.currentScreen;
            this.display.setCurrent(displayable); this.currentScreen = displayable;
        }
    }
}
