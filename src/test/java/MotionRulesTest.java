/*
 * Checks the movement rules shared by blocks, monsters, the ship, attacks and the ripple. The
 * static direction helpers are tested alone; the other tests build a level-1 world and move
 * entities by setting their coordinates directly, then read back collisions, shot speeds, beam and
 * ripple damage, and homing steps.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MotionRulesTest {

    @Test
    public void directionsDiagonalsOppositesAndKeys() {
        assertEquals(MovingEntity.UP, MovingEntity.directionTo(50, 100, 80, 60));
        assertEquals(MovingEntity.DOWN, MovingEntity.directionTo(80, 100, 50, 60));
        assertEquals(MovingEntity.LEFT, MovingEntity.directionTo(80, 60, 50, 100));
        assertEquals(MovingEntity.RIGHT, MovingEntity.directionTo(50, 60, 80, 100));
        // Two identical points fall through to RIGHT.
        assertEquals(MovingEntity.RIGHT, MovingEntity.directionTo(50, 60, 50, 60));
        // The arrays pair up by index: 1 and 2 swap, 3 and 4 swap, and 7 is its own opposite.
        byte[] directions = {1, 2, 3, 4, 7};
        byte[] opposites = {2, 1, 4, 3, 7};
        for (int i = 0; i < directions.length; i++) {
            assertEquals(opposites[i], MovingEntity.opposite(directions[i]));
        }
        assertEquals(MovingEntity.DOWN, MovingEntity.directionFromKey((byte) Canvas.DOWN));
        assertEquals(MovingEntity.LEFT, MovingEntity.directionFromKey((byte) Canvas.LEFT));
        assertEquals(MovingEntity.RIGHT, MovingEntity.directionFromKey((byte) Canvas.RIGHT));
        // FIRE is mapped to UP, the same as an up key.
        assertEquals(MovingEntity.UP, MovingEntity.directionFromKey((byte) Canvas.FIRE));
    }

    @Test
    public void theScrollAxisIsAlwaysOpenAndTheScreenEdgesLimitTheOther() {
        GameCanvas game = Harness.world(1);
        // With the level direction at 1, up and down are always open, and the screen's 176 px
        // width limits sideways moves: x = 0 blocks LEFT while x = 2 allows it.
        Block block = new Block(game, 0, 0, (short) 10, (byte) 1, false);
        assertTrue(block.canMove(MovingEntity.UP) && block.canMove(MovingEntity.DOWN));
        assertFalse(block.canMove(MovingEntity.LEFT));
        block.x = 2;
        assertTrue(block.canMove(MovingEntity.LEFT));
        // 176 - 1 - 18 = 157 blocks RIGHT and 156 allows it, so a tile 18 wide must stay short of
        // the last pixel column.
        block.x = 176 - 1 - 18;
        assertFalse(block.canMove(MovingEntity.RIGHT));
        block.x--;
        assertTrue(block.canMove(MovingEntity.RIGHT));

        // Direction 3 turns the rule around: left and right become open, and the 208 px height
        // limits the other axis, with y = 1 blocking UP, y = 172 (208 - 18 - 18) blocking DOWN,
        // and y = 171 allowing it.
        game.level.direction = 3;
        assertTrue(block.canMove(MovingEntity.LEFT) && block.canMove(MovingEntity.RIGHT));
        block.y = 1;
        assertFalse(block.canMove(MovingEntity.UP));
        block.y = 208 - 18 - 18;
        assertFalse(block.canMove(MovingEntity.DOWN));
        block.y--;
        assertTrue(block.canMove(MovingEntity.DOWN));

        // The ship knows only the edges, and a blocked step turns into one the other way.
        Player player = game.player;
        player.y = 1;
        player.moveUp();
        // Trace: the ship starts at y = 1, and the blocked upward step leaves it at y = 2.
        assertEquals(2, player.y);
    }

    @Test
    public void hitsNeedACornerOfTheShipInsideEdgesIncluded() {
        GameCanvas game = Harness.world(1);
        Player player = game.player;
        // The block and the monster both sit at 50,50, and the ship is moved around them.
        Block block = new Block(game, 50, 50, (short) 10, (byte) 1, false);
        Monster monster = new Monster(game, 50, 50, (byte) -61);
        player.x = 68;
        player.y = 68;
        // 68 is 18 past 50, so the edge itself counts as a hit; the block's hit also clears its
        // active flag.
        assertTrue(block.collidesWithPlayer() && monster.collidesWithPlayer());
        assertFalse(block.active);
        player.x = 69;
        player.y = 32;
        // At x = 69, one pixel further, neither collides.
        assertFalse(block.collidesWithPlayer() || monster.collidesWithPlayer());
        player.x = 32;
        // At x = 32 and y = 32, each 18 short of 50, both collide again, so edges count on either
        // side.
        assertTrue(block.collidesWithPlayer() && monster.collidesWithPlayer());
    }

    @Test
    public void monsterShotsStepAgainstTheScrollExceptPlainOnesOnSpecialLevels() {
        GameCanvas game = Harness.world(1);
        // One pass runs on a normal level and one on a special level, through the static
        // isSpecialLevel flag.
        boolean[] special = {false, true};
        for (int i = 0; i < 2; i++) {
            LevelManager.isSpecialLevel = special[i];
            Block plain = new Block(game, 50, 50, (short) 10, (byte) 1, false);
            Block homing = new Block(game, 50, 50, (short) 10, (byte) 1, true);
            // A plain shot gets speed 5 on a special level and -5 otherwise, with equal x and y
            // speeds, while a homing shot keeps -5 in both cases.
            assertEquals(special[i] ? 5 : -5, plain.speedX);
            assertEquals(plain.speedX, plain.speedY);
            assertEquals(-5, homing.speedX);
            plain.move(game.level.direction, false);
            // A move subtracts the speed from y: 50 - 5 = 45 on a special level, and 50 - (-5) =
            // 55 otherwise.
            assertEquals(special[i] ? 45 : 55, plain.y);
        }
        // The flag is static, so it is reset before other tests run.
        LevelManager.isSpecialLevel = false;
    }

    @Test
    public void aBeamHitsEachMonsterOnceUntilTheNextBeam() {
        GameCanvas game = Harness.world(1);
        Player player = game.player;
        game.clearMonsters();
        // Type -68 starts at 150 hit points; the first monster sits in the beam's path straight
        // above the ship, and the later one starts at x = 0, outside it.
        Monster monster = new Monster(game, player.x, player.y - 40, (byte) -68);
        game.monsters.addElement(monster);
        // The second monster comes into the beam only after the first is hit.
        Monster later = new Monster(game, 0, player.y - 40, (byte) -68);
        game.monsters.addElement(later);
        int[] hp = {150, 130, 130, 110};
        int[] laterHp = {150, 150, 130, 110};
        Attack beam = null;
        // Trace: pass 1 makes a beam of power 20 that takes the first monster to 130; pass 2
        // reuses that beam, which skips the first monster and takes the later one, now moved over,
        // to 130; pass 3 makes a new beam that hits both, leaving 110 each.
        for (int i = 1; i < hp.length; i++) {
            if (i != 2) {
                beam = new Attack(game, player.getX(), player.getY(), (short) 20, (byte) 5);
            }
            // paintDone is cleared before every update, on a new beam as well as on a reused one.
            beam.paintDone = false;
            beam.update();
            assertEquals(hp[i], monster.hp);
            assertEquals(laterHp[i], later.hp);
            later.x = monster.x;
        }
    }

    @Test
    public void aHomingShotClosesOnTheShipAndARetreatingMonsterDrawsAway() {
        GameCanvas game = Harness.world(1);
        Player player = game.player;
        // Both entities start 40 px up and to the left of the ship, and each coordinate is
        // compared with that start.
        Block homing = new Block(game, player.x - 40, player.y - 40, (short) 10, (byte) 1, true);
        homing.update();
        homing.update();
        // After two updates the homing shot has moved closer on both axes.
        assertTrue(homing.x > player.x - 40 && homing.y > player.y - 40);
        Monster monster = new Monster(game, player.x - 40, player.y - 40, (byte) -61);
        monster.moveAwayFromTarget();
        // A retreating monster steps the other way, away from the ship on both axes.
        assertTrue(monster.x < player.x - 40 && monster.y < player.y - 40);
    }

    @Test
    public void theRippleGrowsTwoAStepDecaysEveryFifthStepAndHitsAMonsterOnce() {
        GameCanvas game = Harness.world(1);
        game.clearMonsters();
        // The monster is placed 9 px left of and 6 px above the ripple's centre, with 150 hit
        // points.
        RippleEffect ripple = new RippleEffect(80, 80, game, 100);
        Monster monster = new Monster(game, ripple.centerX - 9, ripple.centerY - 6, (byte) -68);
        game.monsters.addElement(monster);
        // Each grow adds 2 to the size, so it goes 2, 4, ... 20, and the power loses 3 on the
        // fifth and tenth steps: 100, 97, then 94.
        int[] power = {100, 100, 100, 100, 97, 97, 97, 97, 97, 94};
        for (int i = 0; i < power.length; i++) {
            ripple.damageMonsters();
            ripple.grow();
            assertEquals(2 * (i + 1), ripple.size);
            assertEquals(power[i], ripple.power);
        }
        // Reached at the fourth step, radius 3 against a distance of 3, and hit that once only.
        assertEquals(150 - 100, monster.hp);
        // Creating an attack of kind -2 clears the monster's rippleHit flag, so a later ripple
        // could hit it again.
        new Attack(game, 80, 80, (short) 100, (byte) -2);
        assertFalse(monster.rippleHit);
    }
}
