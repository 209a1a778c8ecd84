/*
 * Plays one running game through four fights, pausing the loop with Harness.hold to place each
 * monster: a shot kills one for score, ramming one hurts both sides, an enemy shot costs the ship
 * energy, and a boss paints a health bar that shortens as its hp falls.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CombatTest {

    @Test
    public void shotsKillMonstersForScoreContactHurtsBothShotsCostEnergyBossHasHealthBar() throws Exception {
        final GameCanvas game = Harness.newGame();
        final Player player = game.player;

        Harness.hold(game);
        game.clearMonsters();
        final Monster target = new Monster(game, player.getRight(), player.y - 54, (byte) -61);
        game.monsters.addElement(target);
        Harness.press(Harness.SELECT);
        Harness.waitFor(() -> target.hp <= 0);
        // The shot's damage is the weapon's price; touching would have dealt far more.
        assertEquals(15 - player.getPower(), target.hp);
        assertTrue(target.exploding);
        Harness.waitFor(() -> !game.monsters.contains(target));
        assertEquals(3, player.score);

        Harness.hold(game);
        int energy = player.energy;
        final Monster rammed = new Monster(game, player.x, player.y, (byte) -61);
        game.monsters.addElement(rammed);
        game.paused = false;
        Harness.waitFor(() -> rammed.hp <= 0);
        // Contact costs 3 * 15 / 10 energy, which integer division makes 4.
        assertEquals(energy - 3 * 15 / 10, player.energy);

        final Monster gunner = new Monster(game, 150, 20, (byte) -71);
        game.monsters.addElement(gunner);
        Harness.waitFor(() -> gunner.shots.size() > 0);
        Harness.hold(game);
        final Block shot = (Block) gunner.shots.elementAt(0);
        // The gunner's first shot is moved onto the ship so the hit does not depend on its aim.
        shot.x = player.x;
        shot.y = player.y;
        energy = player.energy;
        game.paused = false;
        Harness.waitFor(() -> !shot.active);
        assertEquals(energy - shot.getPower(), player.energy);

        Harness.hold(game);
        game.clearMonsters();
        Monster boss = new Monster(game, 60, 60, (byte) -51);
        game.monsters.addElement(boss);
        assertEquals(0xEA0101, Harness.pixel(100, 52));
        // At 750 hp the bar still reaches x = 80 but no longer x = 100; pixel() repaints the
        // screen even while the loop is paused.
        boss.hp = 750;
        assertEquals(0xEA0101, Harness.pixel(80, 52));
        assertNotEquals(0xEA0101, Harness.pixel(100, 52));
    }
}
