import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

// Each boss on its stage as the loader builds it, run by the world: a hit takes one off its life,
// and once it is beaten, standing on the button of the cage it leaves clears the act.
@RunWith(GameRunner.class)
public class BossTest {
    Player2 player;

    // Loads the stage as the game does, then walks the hero from x (px) until the boss appears
    void enter(int stage, int x) {
        Player2.resetProgress();
        KeyState.clearKeys();
        WorldTest.load(stage);
        reach(x);
    }

    void reach(int x) {
        player = GameWorld2.player;
        player.setPosition(x << 6, 0);
        for (int i = 0; i < 300 && player.state != 0; i++) {
            frames(1);
        }
        KeyState.pressKey(-4);
        for (int i = 0; i < 300 && !GameWorld2.bossBattle; i++) {
            frames(1);
        }
        KeyState.clearKeys();
        assertTrue(GameWorld2.bossBattle);
    }

    // Frames of play with the keys held, the hero kept in rings so that a hit does not end the run
    static void frames(int count) {
        for (int i = 0; i < count; i++) {
            Player2.rings = 10;
            KeyState.updateKeys();
            EnemiesTest.frames(1);
        }
    }

    int life(GameWorld2 boss) {
        return boss instanceof BossCar ? ((BossCar) boss).hitsLeft
            : boss instanceof BossBoat ? ((BossBoat) boss).health : ((BossFight) boss).hitsLeft;
    }

    // Drops the hero, spinning, onto the boss (where it will be) each time he stands
    void beat(GameWorld2 boss) {
        int start = life(boss);
        int lastX = boss.posX;
        for (int i = 0; i < 6000 && life(boss) > 0; i++) {
            if (player.state == 0 && Player2.hurtTimer == 0) {
                player.setPosition((boss.hitbox.left + boss.hitbox.right >> 1) + (boss.posX - lastX) * 3, boss.hitbox.top - (24 << 6));
                player.velocityY = 600;
                player.state = 1;
                player.jumping = true;
            }
            lastX = boss.posX;
            frames(1);
            if (start > 0 && life(boss) < start) {
                assertEquals(start - 1, life(boss));
                start = 0;
            }
        }
        assertEquals(0, life(boss));
    }

    // The boss explodes, the stage music returns, the pod flies off and the cage drops in
    void pressCage() {
        CageGimmick cage = null;
        for (int i = 0; i < 900 && (cage == null || cage.state == 0); i++) {
            frames(1);
            cage = (CageGimmick) EnemiesTest.find(CageGimmick.class);
        }
        assertNotNull(cage);
        assertTrue(!GameWorld2.bossBattle);
        player.setPosition(cage.cageBlock.posX, cage.cageBlock.hitbox.top - 64);
        player.velocityY = 0;
        frames(20);
        assertTrue(cage.cageBlock.activated && GameWorld.fadeInActive);
    }

    @Test
    public void zoneOneCarAfterThePod() {
        enter(1, 10300);
        // The arena holds the hero: running on, he stops at its right edge
        KeyState.pressKey(-4);
        frames(200);
        KeyState.clearKeys();
        assertTrue(player.posX <= Game.rightLimit << 6);
        // A death there, no checkpoint passed: the stage starts again at its start, the arena
        // open, and closes again when the hero comes back
        player.die();
        for (int i = 0; i < 100 && !GameWorld.fadeOutActive; i++) {
            frames(1);
        }
        while (!GameWorld.update()) {
        }
        frames(1);
        assertEquals(GameWorld.stageSpawnCells[1][0] << 6, GameWorld2.player.posX);
        reach(10300);
        assertTrue(Game.leftLimit > 0);
        beat(EnemiesTest.find(BossCar.class));
        pressCage();
    }

    // The zone-five branch: the boat waits higher above the view than in zone two
    @Test
    public void zoneFiveBoat() {
        enter(5, 9100);
        beat(EnemiesTest.find(BossBoat.class));
        pressCage();
    }

    @Test
    public void zoneThreeFight() {
        enter(7, 7200);
        beat(EnemiesTest.find(BossFight.class));
        pressCage();
    }
}
