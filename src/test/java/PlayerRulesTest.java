import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayerRulesTest {

    /** The ship flies over a tile for one update. */
    private static void over(GameCanvas game, int code) {
        Harness.underShip(game, (byte) code);
        game.player.updatePlayer();
    }

    @Test
    public void thePriceGrows30PercentPerUpgradeDroppingTheFraction() {
        Player player = Harness.world(1).player;
        int[] prices = {20, 26, 33};
        for (byte upgrades = 0; upgrades < 3; upgrades++) {
            player.upgradeCount = upgrades;
            assertEquals(prices[upgrades], player.getPrice());
        }
        player.level = 2;
        player.upgradeCount = 1;
        assertEquals(58, player.getPrice());
    }

    @Test
    public void refillsStopAtTheCapAndTheCapGrowsByAQuarter() {
        GameCanvas game = Harness.world(1);
        Player player = game.player;
        player.timer = 140;
        over(game, 6);
        assertEquals(150, player.timer);
        player.timer = 100;
        over(game, 7);
        assertEquals(115, player.timer);
        over(game, 4);
        assertEquals(187, Player.maxTimer);
        assertEquals(187, player.timer);
        over(game, 5);
        assertEquals(233, player.timer);
    }

    @Test
    public void aShieldBlocksHazardsAndTheDrain() {
        GameCanvas game = Harness.world(1);
        Player player = game.player;
        over(game, 34);
        assertEquals(148, player.timer);
        player.useBonus();
        over(game, 34);
        over(game, 66);
        assertEquals(148, player.timer);
    }

    @Test
    public void theSpeedStaysBetweenZeroAndATopSpeedOfAtMostFive() {
        GameCanvas game = Harness.world(1);
        Player player = game.player;
        for (int i = 0; i < 3; i++) {
            player.loseAmmo();
        }
        assertEquals(0, player.ammo);
        for (int i = 0; i < 6; i++) {
            player.gainAmmo();
        }
        assertEquals(3, player.ammo);
        for (int i = 0; i < 3; i++) {
            over(game, 14 + i % 2);
        }
        assertEquals(5, player.maxAmmo);
        game.level.loading = true;
        player.gainAmmo();
        assertEquals(3, player.ammo);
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
        player.selectNextUnlocked();
        assertEquals(1, player.level);
        assertFalse(player.canFire());
        player.selectNextUnlocked();
        assertEquals(4, player.level);
        player.selectNextUnlocked();
        assertEquals(0, player.level);
    }

    @Test
    public void aPickupWorksOnceAndAWeaponPickupUnlocksAndSelectsIt() {
        GameCanvas game = Harness.world(1);
        Player player = game.player;
        int[] cell = Harness.underShip(game, (byte) 8);
        player.updatePlayer();
        player.updatePlayer();
        assertEquals(2, player.bonus);
        assertEquals(68, game.level.grid[cell[0]][cell[1]]);
        over(game, 22);
        assertTrue(player.unlocked[5]);
        assertEquals(5, player.level);
    }

    @Test(timeout = 60000)
    public void onABonusLevelTheRunOutCountdownRestartsTheLevel() throws Exception {
        GameCanvas game = Harness.world(6);
        final Player player = game.player;
        // Level 6 counts down its time limit plus 150 updates; the update after that restarts it.
        for (int i = 0; i < Player.LIMIT_LOW + 150; i++) {
            player.updatePlayer();
        }
        assertEquals(GameCanvas.STATE_PLAYING, game.state);
        Harness.throughStory(() -> player.updatePlayer());
        assertEquals(6, game.levelNumber);
        assertEquals(GameCanvas.STATE_PLAYING, game.state);
    }
}
