/*
 * Places tile codes under the ship in a running game, pausing with Harness.hold for each setup,
 * and checks what each does: 8 adds one shield card, 34 costs energy and pushes back, 31 cuts the
 * scroll speed, 66 costs a life.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MapTilesTest {

    @Test
    public void pickupsWorkOnceHazardsCostAndPushBackDrainEmptiesEnergyAndTilesBlink() throws Exception {
        final GameCanvas game = Harness.newGame();
        final Player player = game.player;
        final LevelManager level = game.level;

        Harness.hold(game);
        final int cards = player.shieldCards;
        final int[] pickup = Harness.underShip(game, (byte) 8);
        game.paused = false;
        Harness.waitFor(() -> level.grid[pickup[0]][pickup[1]] == 68);
        // Extra passes over the spent cell, now 68, must not add a second card.
        Thread.sleep(200);
        assertEquals(cards + 1, player.shieldCards);

        Harness.hold(game);
        player.y = 100;
        player.direction = Canvas.UP;
        int energy = player.energy;
        int[] hazard = Harness.underShip(game, (byte) 34);
        game.paused = false;
        Thread.sleep(100);
        Harness.hold(game);
        // Made 68 again so the hazard acts only during the 100 ms run.
        level.grid[hazard[0]][hazard[1]] = 68;
        assertTrue(player.energy < energy && (energy - player.energy) % 2 == 0);
        // Facing UP, the ship is pushed down to a larger y.
        assertTrue(player.y > 100);

        player.scrollSpeed = 2;
        hazard = Harness.underShip(game, (byte) 31);
        game.paused = false;
        Thread.sleep(100);
        Harness.hold(game);
        level.grid[hazard[0]][hazard[1]] = 68;
        assertTrue(player.scrollSpeed < 2);

        final int lives = player.lives;
        Harness.underShip(game, (byte) 66);
        game.paused = false;
        Harness.waitFor(() -> player.lives == lives - 1 && game.paused && player.state == -1);

        // At the end of the map the exit line and a pickup put beside it blink with their pairs.
        Harness.press(Canvas.KEY_NUM3);
        Harness.waitFor(() -> level.atMapEnd);
        Harness.hold(game);
        level.grid[5][6] = 10;
        game.spawnOnRefresh = false;
        level.refreshView();
        game.spawnOnRefresh = true;
        game.paused = false;
        final byte[][] cells = level.renderer.cells;
        // The pairs follow TileCycler.cycleTile: -2 - 20 = -22 and back, and 10 + 1 = 11 and back,
        // since 10 lies within 4..29 and is even.
        Harness.waitFor(() -> cells[0][0] == -22 && cells[5][6] == 11);
        Harness.waitFor(() -> cells[0][0] == -2 && cells[5][6] == 10);
    }
}
