/*
 * Boots the midlet and steps through the splash with SELECT: the first press shows the logo, and
 * the second starts loading, which ends at the main menu. Once there, every public Image field in
 * GameAssets must be loaded, except cmccSheet.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartTest {

    @Test
    public void splashThenLogoThenLoadingThenMenuWithEverySheet() throws Exception {
        Harness.boot();
        final SplashScreen splash = (SplashScreen) Harness.current();
        assertFalse(splash.logoShown);
        Harness.press(Harness.SELECT);
        assertTrue(splash.logoShown);
        assertFalse(splash.loading);
        Harness.press(Harness.SELECT);
        Harness.waitFor(() -> Harness.current() instanceof MainMenuScreen);
        assertTrue(splash.loading && splash.finished);
        // getFields lists only public fields, and get(null) reads them as statics.
        Field[] fields = GameAssets.class.getFields();
        for (int i = 0; i < fields.length; i++) {
            // The brand image is drawn by the splash itself and never kept as a sheet.
            if (fields[i].getType() == Image.class && !fields[i].getName().equals("cmccSheet")) {
                assertNotNull(fields[i].getName(), fields[i].get(null));
            }
        }
    }
}
