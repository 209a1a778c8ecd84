/*
 * Checks monster rules in a level-1 world built by the harness: which action a script step picks,
 * the starting hit points of each type code, the explosion that follows a kill, and the rule that
 * lets only one boss live at a time. Private members are reached through reflection where a rule
 * has no public entry point.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class MonsterRulesTest {

    @Test
    public void theFirstMatchingStepRangeActsAnd23IsTheActionOutsideAll() throws Exception {
        GameCanvas game = Harness.world(1);
        // The shooter's script holds step 11 twice: firing (8) comes first, moving up (21) second.
        Monster shooter = new Monster(game, 80, 60, (byte) -71);
        // The shot list stays empty through the 21st update and holds one shot from the 22nd on,
        // so the firing entry decides that step and the later entry for the same step never
        // overrides it.
        for (int call = 1; call <= 24; call++) {
            shooter.update();
            assertEquals(call < 22 ? 0 : 1, shooter.shots.size());
        }
        // actionAt is private and takes a step and a script table, so it is looked up by its exact
        // parameter types and opened with setAccessible.
        Method actionAt = Monster.class.getDeclaredMethod("actionAt", int.class, byte[][].class);
        actionAt.setAccessible(true);
        Field pathA = Monster.class.getDeclaredField("pathA");
        pathA.setAccessible(true);
        // pathA is a static table, hence get(null); step 45 falls in a range whose action is 24,
        // while step 51 matches no range and yields the default 23.
        assertEquals((byte) 24, actionAt.invoke(shooter, 45, pathA.get(null)));
        assertEquals((byte) 23, actionAt.invoke(shooter, 51, pathA.get(null)));
    }

    @Test
    public void eachTypeStartsWithItsHitPointsAndKnowsItsMaximum() {
        GameCanvas game = Harness.world(1);
        // The two arrays pair up by index, so type -69 starts at 100 and both -71 and -80 start at
        // 15.
        byte[] types = {-61, -62, -63, -64, -65, -66, -67, -68, -69, -71, -80};
        int[] hp = {15, 25, 40, 45, 70, 75, 60, 150, 100, 15, 15};
        for (int i = 0; i < types.length; i++) {
            Monster monster = new Monster(game, 80, 60, types[i]);
            assertEquals(hp[i], monster.hp);
            assertEquals(hp[i], monster.getMaxHp());
        }
        // The -51 monster is made only after the list is cleared, since the boss test shows that a
        // second -51 made while one is up is not alive; this one starts at 1500.
        game.clearMonsters();
        assertEquals(1500, new Monster(game, 80, 60, (byte) -51).hp);
    }

    @Test
    public void aKilledMonsterExplodesForFourFramesThenDies() {
        GameCanvas game = Harness.world(1);
        Monster monster = new Monster(game, 80, 60, (byte) -61);
        // Fifteen damage equals the full hit points of type -61, which starts the explosion while
        // the monster still counts as alive.
        monster.takeDamage(15);
        assertTrue(monster.exploding && monster.alive);
        javax.microedition.lcdui.Graphics g = Image.createImage(176, 208).getGraphics();
        // Each frame is two updates and one paint on a 176 x 208 image; the monster stays alive
        // through all four frames and is gone only after the fourth.
        for (int frame = 1; frame <= 4; frame++) {
            assertTrue(monster.alive);
            monster.update();
            monster.update();
            monster.paint(g);
        }
        assertFalse(monster.alive);
    }

    @Test
    public void onlyTheFirstBossLivesWhileOneIsUp() {
        GameCanvas game = Harness.world(1);
        game.clearMonsters();
        Monster first = new Monster(game, 60, 60, (byte) -51);
        Monster second = new Monster(game, 60, 60, (byte) -51);
        assertTrue(first.boss && first.alive && Monster.bossSpawned);
        assertFalse(second.boss || second.alive);
        // Clearing the monsters ends the boss that is up, so the next -51 monster becomes a live
        // boss again.
        game.clearMonsters();
        Monster third = new Monster(game, 60, 60, (byte) -51);
        assertTrue(third.boss && third.alive);
    }
}
