/*
 * Checks ship rules in a harness-built world, mostly by putting a tile code under the ship and
 * running one update through over(). The tests cover the upgrade price, energy refills and the
 * energy cap, the shield, speed limits, cycling through unlocked weapons, one-time pickups, and
 * the countdown on a bonus level.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayerRulesTest {

    /** The ship flies over a tile for one update. */
    private static void over(GameCanvas game, int code) {
        // underShip writes the code into the cell beneath the ship.
        Harness.underShip(game, (byte) code);
        game.player.updatePlayer();
    }

    @Test
    public void thePriceGrows30PercentPerUpgradeDroppingTheFraction() {
        Player player = Harness.world(1).player;
        // Each upgrade multiplies the price by 1.3 and drops the fraction: 20, then 26, then 33.8
        // kept as 33.
        int[] prices = {20, 26, 33};
        for (byte upgrades = 0; upgrades < 3; upgrades++) {
            player.upgradeCount = upgrades;
            assertEquals(prices[upgrades], player.getPower());
        }
        player.weapon = 2;
        player.upgradeCount = 1;
        // Weapon 2 with one upgrade costs 58.
        assertEquals(58, player.getPower());
    }

    @Test
    public void refillsStopAtTheCapAndTheCapGrowsByAQuarter() {
        GameCanvas game = Harness.world(1);
        Player player = game.player;
        player.energy = 140;
        // Tile 6 refills up to the cap: 140 stops at 150.
        over(game, 6);
        assertEquals(150, player.energy);
        player.energy = 100;
        over(game, 7);
        // Tile 7 adds 15, taking 100 to 115.
        assertEquals(115, player.energy);
        over(game, 4);
        // Tile 4 raises the cap by a quarter, 150 × 1.25 = 187.5 kept as 187, and fills energy to
        // it; tile 5 then gives 187 × 1.25 = 233.75, kept as 233.
        assertEquals(187, Player.maxEnergy);
        assertEquals(187, player.energy);
        over(game, 5);
        assertEquals(233, player.energy);
    }

    @Test
    public void aShieldBlocksHazardsAndTheDrain() {
        GameCanvas game = Harness.world(1);
        Player player = game.player;
        over(game, 34);
        // Without a shield, tile 34 costs 2 energy, taking 150 to 148.
        assertEquals(148, player.energy);
        player.useShieldCard();
        over(game, 34);
        over(game, 66);
        // With the shield card used, neither tile 34 nor tile 66 takes any energy.
        assertEquals(148, player.energy);
    }

    @Test
    public void theSpeedStaysBetweenZeroAndATopSpeedOfAtMostFive() {
        GameCanvas game = Harness.world(1);
        Player player = game.player;
        for (int i = 0; i < 3; i++) {
            player.slowDown();
        }
        // Three slowdowns stop at 0 and never go below it.
        assertEquals(0, player.scrollSpeed);
        for (int i = 0; i < 6; i++) {
            player.speedUp();
        }
        // Six speed-ups stop at 3, the top speed before any boost.
        assertEquals(3, player.scrollSpeed);
        for (int i = 0; i < 3; i++) {
            // Flying over tiles 14, 15 and 14 raises the top speed to 5.
            over(game, 14 + i % 2);
        }
        assertEquals(5, player.maxScrollSpeed);
        game.level.atMapEnd = true;
        player.speedUp();
        // At the map's end, speedUp no longer raises the speed, which stays at 3.
        assertEquals(3, player.scrollSpeed);
    }

    @Test
    public void weaponOneNeverFiresAndTheNextWeaponWrapsToWeaponZero() {
        Player player = Harness.world(1).player;
        assertTrue(player.canFire());
        player.cooldown = 5;
        assertFalse(player.canFire());
        player.cooldown = 0;
        player.unlocked[1] = true;
        player.unlocked[4] = true;
        // Selection skips locked weapons and wraps: 0, then 1, then 4, then back to 0.
        player.selectNextUnlocked();
        assertEquals(1, player.weapon);
        assertFalse(player.canFire());
        player.selectNextUnlocked();
        assertEquals(4, player.weapon);
        player.selectNextUnlocked();
        assertEquals(0, player.weapon);
    }

    @Test
    public void aPickupWorksOnceAndAWeaponPickupUnlocksAndSelectsIt() {
        GameCanvas game = Harness.world(1);
        Player player = game.player;
        // underShip returns the cell's row and column so the grid can be read back afterwards.
        int[] cell = Harness.underShip(game, (byte) 8);
        player.updatePlayer();
        player.updatePlayer();
        assertEquals(2, player.shieldCards);
        // Two updates leave 2 shield cards and turn the cell into 68, so the second update finds
        // nothing to pick up.
        assertEquals(68, game.level.grid[cell[0]][cell[1]]);
        over(game, 22);
        assertTrue(player.unlocked[5]);
        // Tile 22 both unlocks weapon 5 and selects it.
        assertEquals(5, player.weapon);
    }

    @Test(timeout = 60000)
    public void onABonusLevelTheRunOutCountdownRestartsTheLevel() throws Exception {
        GameCanvas game = Harness.world(6);
        final Player player = game.player;
        // Level 6 counts down its time limit plus 150 updates; the update after that restarts it.
        for (int i = 0; i < Player.LIMIT_LOW + 150; i++) {
            player.updatePlayer();
        }
        // After exactly LIMIT_LOW + 150 updates the game is still playing.
        assertEquals(GameCanvas.STATE_PLAYING, game.state);
        // The next update restarts the level, which shows the story again; throughStory takes it
        // through to play.
        Harness.throughStory(() -> player.updatePlayer());
        assertEquals(6, game.levelNumber);
        assertEquals(GameCanvas.STATE_PLAYING, game.state);
    }
}
