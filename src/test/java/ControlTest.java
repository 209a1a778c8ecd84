/*
 * Drives a new game by key presses and checks movement, scroll speed, the shield and weapon
 * cycling, reading each change on the Player once Harness.press has let the canvas handle the key.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ControlTest {

    @Test
    public void keysMoveChangeSpeedSwitchWeaponsShieldAndFire() {
        final GameCanvas game = Harness.newGame();
        final Player player = game.player;
        final int x = player.x;
        Harness.display.keyPressed(Harness.RIGHT);
        Harness.waitFor(() -> player.x > x + 20);
        Harness.display.keyReleased(Harness.RIGHT);

        byte speed = player.scrollSpeed;
        Harness.press(Canvas.KEY_NUM3);
        // Key 3 raises the scroll speed by one and key 1 lowers it by one.
        assertEquals(speed + 1, player.scrollSpeed);
        Harness.press(Canvas.KEY_NUM1);
        assertEquals(speed, player.scrollSpeed);

        byte cards = player.shieldCards;
        Harness.press(Canvas.KEY_NUM9);
        assertEquals(cards - 1, player.shieldCards);
        assertTrue(player.shielded);

        // Weapons 5 (the beam) and 6 (the ripple) as if picked up; 0 steps through them and back.
        player.unlocked[5] = true;
        player.unlocked[6] = true;
        // Key 0 skips weapons that are not unlocked, so it goes from 0 straight to 5.
        Harness.press(Canvas.KEY_NUM0);
        assertEquals(5, player.weapon);
        Attack beam = fire(game);
        assertTrue(beam.beam);
        Harness.press(Canvas.KEY_NUM0);
        assertEquals(6, player.weapon);
        Attack ripple = fire(game);
        assertFalse(ripple.beam || ripple.useSingleSprite);
        Harness.press(Canvas.KEY_NUM0);
        assertEquals(0, player.weapon);
        assertTrue(fire(game).useSingleSprite);
    }

    private static Attack fire(final GameCanvas game) {
        // Waits until the ship may fire and no attack is on screen, so the last element after key
        // 5 is the new shot.
        Harness.waitFor(() -> game.player.canFire() && game.attacks.size() == 0);
        Harness.press(Canvas.KEY_NUM5);
        return (Attack) game.attacks.lastElement();
    }
}
