/*
 * Extends the Nokia full-screen canvas so that game code sees a fixed 176x208 screen and can steer
 * with the number keypad.
 */
import com.nokia.mid.ui.FullCanvas;

// Reports a fixed 176x208 screen and maps the number keys 2, 4, 5, 6 and 8 to game actions.
public abstract class BaseCanvas extends FullCanvas 
{
    /**
     * These are the negative key codes for the soft keys. GameCanvas opens the menu on the first
     * one and toggles pause on the second.
     */
    public static final int KEY_SOFTKEY1 = -6;
    public static final int KEY_SOFTKEY2 = -7;
    public static final int KEY_SOFTKEY3 = -5;
    
    public int getWidth() {
        return 176;
    }
    
    public int getHeight() {
        return 208;
    }
    
    public int getGameAction(final int keyCode) {
        // The platform's own mapping wins. The keypad fallbacks apply only when it returns 0.
        final int actionCode = super.getGameAction(keyCode);
        if (actionCode != 0) {
            return actionCode;
        }
        if (keyCode == KEY_NUM8) {
            return DOWN;
        }
        if (keyCode == KEY_NUM2) {
            return UP;
        }
        if (keyCode == KEY_NUM4) {
            return LEFT;
        }
        if (keyCode == KEY_NUM6) {
            return RIGHT;
        }
        if (keyCode == KEY_NUM5) {
            return FIRE;
        }
        return actionCode;
    }
}
