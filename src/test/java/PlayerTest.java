/*
 * Runs the hero frame by frame on a hand-built world to check running, jumping, slopes, walls,
 * damage, rings, lives and the clear tally. setUp builds the tile grids and collision tables from
 * MAP, resets the shared static state and makes a fresh hero. place() then sets him down, and
 * frames() latches the keys and updates the objects once per frame. Positions are in 1/64 px, so a
 * tile is 512.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

// The hero on a small map of his own: '#' solid, '/' and '\' the two halves of a slope that
// rises one tile every two tiles to the right, '.' empty. One row is one 8 px tile.
@RunWith(GameRunner.class)
public class PlayerTest {
    static final String[] MAP = {
        "........................................",
        "........................................",
        "........................................",
        "........................................",
        "........................................",
        "...............................#........",
        "...............................#........",
        "........................\\/######........",
        ".....................\\/#########........",
        "..................\\/############........",
        "########################################",
        "########################################",
    };

    Player2 player;

    @Before
    public void setUp() {
        // Rounds up to whole 12-column blocks: 40 columns give (40 + 11) / 12 = 4, the last one
        // only partly filled.
        int cols = (MAP[0].length() + 11) / 12;
        Game.gridA = new short[cols][1];
        // Both grids are the same array, and each cell n names tile block n.
        Game.gridB = Game.gridA;
        Game.cellTypes = new short[cols];
        TileMap.tiles = new short[cols][12][12];
        for (int cell = 0; cell < cols; cell++) {
            Game.gridA[cell][0] = (short) cell;
        }
        for (int row = 0; row < MAP.length; row++) {
            for (int col = 0; col < MAP[row].length(); col++) {
                // A symbol's place in the string is its tile number, '.' 0 up to '/' 3, which is
                // also its index into collision and heights.
                TileMap.tiles[col / 12][col % 12][row] = (short) ".#\\/".indexOf(MAP[row].charAt(col));
            }
        }
        // per tile: 8 column/row edge bytes, then the surface angle (255: empty)
        TileMap.collision = new byte[4][8];
        TileMap.heights = new byte[] {(byte) 255, 0, (byte) 237, (byte) 237};
        for (int i = 0; i < 8; i++) {
            TileMap.collision[1][i] = (byte) 0x88;
            int lower = 7 - i / 2;
            int upper = 3 - i / 2;
            TileMap.collision[2][i] = (byte) (lower << 4 | (i < 4 ? 0 : i == 7 ? 8 : 14 - 2 * i));
            TileMap.collision[3][i] = (byte) ((upper == 0 ? 8 : upper) << 4 | (i >= 3 ? 8 : 6 - 2 * i));
        }
        // Resets the statics that other tests change, so each test starts alike.
        GameWorld2.objects.removeAllElements();
        Game.reset();
        GameWorld2.gameMode = 0;
        GameWorld2.bossBattle = false;
        GameWorld.stageIndex = 0;
        KeyState.clearKeys();
        CollisionConfig.setPlayKeys();
        Player2.resetProgress();
        // The hero is not added to the objects, so their count holds only what a test adds or
        // scatters.
        player = new Player2();
        GameWorld2.player = player;
        GameWorld.fadeInActive = false;
        GameWorld.fadeOutActive = false;
        GameWorld.flashActive = false;
        GameWorld.hintActive = false;
    }

    // Places the hero with his feet at tile (col, row) and lets him settle
    void place(int col, int row) {
        // Takes the middle of the column and the top edge of the row: place(2, 10) gives (1280,
        // 5120), with his feet on the ground row.
        player.setPosition(col * 512 + 256, row * 512);
        player.velocityX = 0;
        player.velocityY = 0;
        frames(2);
    }

    void frames(int count) {
        for (int i = 0; i < count; i++) {
            // Keys latch before the update, so a press made between frames counts in the next one.
            KeyState.updateKeys();
            GameWorld2.updateObjects();
        }
    }

    @Test
    public void runBuildsUpSpeedAHeldJumpGoesHigherAndAThrowIsNotCutShort() {
        place(2, 10);
        KeyState.pressKey(-4);
        frames(10);
        int speed = player.velocityX;
        frames(10);
        assertTrue(speed > 0 && player.velocityX > speed);
        assertTrue(player.facingRight);

        place(2, 10);
        // place() keeps held keys, so they are cleared first.
        KeyState.clearKeys();
        KeyState.pressKey(-1);
        frames(1);
        KeyState.releaseKey(-1);
        int tapTop = apex();
        place(2, 10);
        KeyState.pressKey(-1);
        int heldTop = apex();
        // A smaller y is higher: the held jump must peak more than four tiles (2048) above the
        // tap.
        assertTrue(heldTop < tapTop - 512 * 4);
        assertEquals(0, player.state);

        // a throw up (a balloon) is not cut short when the jump key is let go
        GameWorld2 balloon = GameWorld2.createObject(59, 64 << 6, 40 << 6, 0, 0, 0, 0);
        GameWorld2.addObject(balloon);
        KeyState.clearKeys();
        place(8, 10);
        KeyState.pressKey(-1);
        frames(1);
        KeyState.releaseKey(-1);
        for (int i = 0; i < 10 && !balloon.touched; i++) {
            frames(1);
        }
        frames(1);
        // Negative is up; allowing two frames of gravity, he must still rise at close to 2000
        // although the key is up.
        assertTrue(player.velocityY < -2000 + 2 * GameWorld2.gravity);
    }

    int apex() {
        int top = player.posY;
        for (int i = 0; i < 60; i++) {
            frames(1);
            top = Math.min(top, player.posY);
        }
        return top;
    }

    @Test
    public void landsOnASlopeSlidesDownAndRunsUpIt() {
        // Dropped from mid-air onto the '/' half of row 9's slope.
        player.setPosition(19 * 512 + 256, 2 * 512);
        while (player.state == 1) {
            frames(1);
        }
        assertTrue(player.heading != 0);
        assertTrue(player.posY > 9 * 512 && player.posY < 10 * 512 - 256);
        int landedY = player.posY;
        frames(2);
        assertTrue(player.velocityX < 0 && player.posY > landedY);

        place(10, 10);
        KeyState.pressKey(-4);
        frames(40);
        // He climbs three slope steps to the top of row 7 (3584), the ledge that starts at column
        // 26.
        assertEquals(7 * 512, player.posY);
    }

    @Test
    public void aWallStopsTheRun() {
        place(27, 7);
        KeyState.pressKey(-4);
        frames(40);
        assertTrue(player.velocityX <= Player2.ACCELERATION);
        // His right side rests on the wall's left edge, 15872, within one pixel (64).
        assertEquals(31 * 512 - (player.width >> 1), player.posX, 64);
    }

    @Test
    public void aHitScattersTheRingsOrKillsTheHero() {
        place(4, 10);
        Player2.addRings(5);
        // The five rings scatter as five objects; a second hit inside hurtTimer does not kill him,
        // but a ringless hit after it does.
        player.hurt();
        assertEquals(0, Player2.rings);
        assertEquals(5, GameWorld2.objects.size());
        assertFalse(player.isAlive());
        player.hurt();
        assertFalse(player.dead);

        Player2.hurtTimer = 0;
        player.hurt();
        assertTrue(player.dead);

        int difficulty = GameSettings.difficulty;
        // At difficulty 0 a hit leaves 5 of 10 rings.
        GameSettings.difficulty = 0;
        GameWorld2.objects.removeAllElements();
        player = new Player2();
        GameWorld2.player = player;
        place(4, 10);
        Player2.hurtTimer = 0;
        Player2.addRings(10);
        player.hurt();
        GameSettings.difficulty = difficulty;
        assertEquals(5, Player2.rings);
    }

    @Test
    public void aHundredRingsGiveALifeAndInvincibilityKeepsItsMusicUntilItEnds() {
        Player2.addRings(99);
        Player2.addRings(1);
        assertEquals(Player2.START_LIVES + 1, Player2.lifeCount);

        place(4, 10);
        // Item 2 makes a ringless hit harmless; the sound queue needs a few updates before each
        // tune change shows.
        Player2.grantItem(2);
        player.hurt();
        assertFalse(player.dead);
        for (int i = 0; i < 3; i++) {
            ActionManager.update();
        }
        assertEquals("/mid/m_invincible.mid", ActionManager.current.path);
        frames(Player2.POWER_FRAMES);
        for (int i = 0; i < 3; i++) {
            ActionManager.update();
        }
        assertEquals("/mid/bgm_12_st1_1.mid", ActionManager.current.path);
        assertTrue(player.isAlive());
    }

    @Test
    public void runningOffTheEdgeOfAnObjectHeFalls() {
        GameObject block = new GameObject(0, 6 * 512, 6 * 512, 4 * 512, 512, 0, 0);
        // The block is not in the objects, so its hitbox is set by hand; side 1 is a landing from
        // above.
        block.updateHitbox(block.posX, block.posY);
        player.setPosition(6 * 512, 5 * 512 + 100);
        player.velocityY = 200;
        player.applyHit(1, block);
        assertTrue(player.isStandingOn(block));
        KeyState.pressKey(-4);
        frames(30);
        assertFalse(player.isStandingOn(block));
        assertTrue(player.posY > block.hitbox.top);
    }

    @Test
    public void theTallyAddsTheTimeAndRingBonusesToTheScore() {
        Player2.addRings(3);
        // Three rings give 300; the other 5000 is the time bonus, and the tally runs only as
        // drawClear is called.
        Player2.startClear();
        Painter painter = Painter.create(Image.createImage(240, 320).getGraphics(), 240, 320);
        for (int i = 0; i < 200 && !Player2.cleared; i++) {
            Player2.drawClear(painter);
        }
        assertTrue(Player2.cleared);
        assertEquals(5000 + 300, Player2.getScoreValue());
    }
}
