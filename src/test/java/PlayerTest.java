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
        int cols = (MAP[0].length() + 11) / 12;
        Game.gridA = new short[cols][1];
        Game.gridB = Game.gridA;
        Game.cellTypes = new short[cols];
        TileMap.tiles = new short[cols][12][12];
        for (int cell = 0; cell < cols; cell++) {
            Game.gridA[cell][0] = (short) cell;
        }
        for (int row = 0; row < MAP.length; row++) {
            for (int col = 0; col < MAP[row].length(); col++) {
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
        GameWorld2.objects.removeAllElements();
        Game.reset();
        GameWorld2.gameMode = 0;
        GameWorld2.bossBattle = false;
        GameWorld.stageIndex = 0;
        KeyState.clearKeys();
        CollisionConfig.setModeTwo();
        Player2.resetProgress();
        player = new Player2();
        GameWorld2.player = player;
        GameWorld.fadeInActive = false;
        GameWorld.fadeOutActive = false;
        GameWorld.flashActive = false;
        GameWorld.hintActive = false;
    }

    // Places the hero with his feet at tile (col, row) and lets him settle
    void place(int col, int row) {
        player.setPosition(col * 512 + 256, row * 512);
        player.x = 0;
        player.y = 0;
        frames(2);
    }

    void frames(int count) {
        for (int i = 0; i < count; i++) {
            KeyState.updateKeys();
            GameWorld2.updateObjects();
        }
    }

    void hold(int keyCode) {
        KeyState.pressKey(keyCode);
    }

    @Test
    public void runBuildsUpSpeedAndAHeldJumpGoesHigher() {
        place(2, 10);
        hold(-4);
        frames(10);
        int speed = player.x;
        frames(10);
        assertTrue(speed > 0 && player.x > speed);
        assertTrue(player.facingRight);

        place(2, 10);
        KeyState.clearKeys();
        hold(-1);
        frames(1);
        KeyState.releaseKey(-1);
        int tapTop = apex();
        place(2, 10);
        hold(-1);
        int heldTop = apex();
        assertTrue(heldTop < tapTop - 512 * 4);
        assertEquals(0, player.state);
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
        player.setPosition(19 * 512 + 256, 2 * 512);
        while (player.state == 1) {
            frames(1);
        }
        assertTrue(player.heading != 0);
        assertTrue(player.posY > 9 * 512 && player.posY < 10 * 512 - 256);
        int landedY = player.posY;
        frames(2);
        assertTrue(player.x < 0 && player.posY > landedY);

        place(10, 10);
        hold(-4);
        frames(40);
        assertEquals(7 * 512, player.posY);
    }

    @Test
    public void aWallStopsTheRun() {
        place(27, 7);
        hold(-4);
        frames(40);
        assertTrue(player.x <= Player2.ACCELERATION);
        assertEquals(31 * 512 - (player.width >> 1), player.posX, 64);
    }

    @Test
    public void aHitScattersTheRingsOrKillsTheHero() {
        place(4, 10);
        Player2.addScore(5);
        player.respawn();
        assertEquals(0, Player2.rings);
        assertEquals(5, GameWorld2.objects.size());
        assertFalse(player.isAlive());
        player.respawn();
        assertFalse(player.dead);

        Player2.deathCount = 0;
        player.respawn();
        assertTrue(player.dead);

        int difficulty = GameSettings.difficulty;
        GameSettings.difficulty = 0;
        GameWorld2.objects.removeAllElements();
        player = new Player2();
        GameWorld2.player = player;
        place(4, 10);
        Player2.deathCount = 0;
        Player2.addScore(10);
        player.respawn();
        GameSettings.difficulty = difficulty;
        assertEquals(5, Player2.rings);
    }

    @Test
    public void runningThroughRingsCountsThemAndAHundredGiveALife() {
        place(2, 10);
        for (int col = 6; col < 10; col++) {
            GameWorld2.addObject(RingPickup.create(col * 8, 76));
        }
        hold(-4);
        frames(30);
        assertEquals(4, Player2.rings);
        Player2.addScore(96);
        assertEquals(Player2.START_LIVES + 1, Player2.lifeCount);
    }

    @Test
    public void invincibilityKeepsItsMusicUntilItEnds() {
        place(4, 10);
        Player2.grantItem(2);
        player.respawn();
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
    public void deathReloadsWithLivesLeftAndEndsTheGameWithout() {
        place(4, 10);
        player.die();
        frames(Player2.DEATH_FRAMES);
        assertEquals(Player2.START_LIVES - 1, Player2.lifeCount);
        assertTrue(GameWorld.fadeOutActive);
        assertFalse(GameWorld.flashActive);

        Player2.lifeCount = 1;
        player = new Player2();
        GameWorld2.player = player;
        place(4, 10);
        player.die();
        frames(Player2.DEATH_FRAMES);
        assertTrue(GameWorld.flashActive);
    }

    @Test
    public void timeOverRestartsTheStage() {
        Player2.time = Player2.TIME_LIMIT - Player2.FRAME_MS;
        Player2.updateHud();
        assertTrue(GameWorld.hintActive);
        assertEquals(Player2.START_LIVES - 1, Player2.lifeCount);
    }

    @Test
    public void standsOnAnObjectRidesItAndFallsOffItsEdge() {
        GameObject block = new GameObject(0, 6 * 512, 6 * 512, 4 * 512, 512, 0, 0);
        block.updateHitbox(block.posX, block.posY);
        player.setPosition(6 * 512, 5 * 512 + 100);
        player.y = 200;
        player.applyHit(1, block);
        assertTrue(player.isStandingOn(block));
        assertEquals(0, player.state);
        block.trackMove(block.posX, block.posY, block.posX + 300, block.posY);
        frames(1);
        assertEquals(6 * 512 + 300, player.posX);
        assertEquals(block.hitbox.top, player.posY);
        hold(-4);
        frames(30);
        assertFalse(player.isStandingOn(block));
        assertTrue(player.posY > block.hitbox.top);
    }

    @Test
    public void aGimmickCarriesTheHeroAndASpringLaunchesHim() {
        place(4, 10);
        player.attachTo(new GameObject(0, 0, 0, 0, 0, 0, 0));
        player.setPosition(4 * 512, 3 * 512);
        frames(5);
        assertEquals(3 * 512, player.posY);

        player.boosting = false;
        player.applyForce(1500, 1);
        player.launch();
        frames(1);
        assertEquals(1, player.state);
        assertTrue(player.posY < 3 * 512 - 1000);
    }

    @Test
    public void aDashPanelThrowsTheHeroAndAPipeTakesHimAtItsSpeed() {
        Accelerator panel = (Accelerator) GameWorld2.createObject(31, 64 << 6, 80 << 6, 0, 0, 0, 0);
        GameWorld2.addObject(panel);
        place(12, 10);
        hold(-3);
        for (int i = 0; i < 40 && !panel.triggered; i++) {
            frames(1);
        }
        assertEquals(-4000, player.x);
        assertFalse(player.facingRight);
        KeyState.clearKeys();
        GameWorld2.objects.removeElement(panel);

        GameWorld2 pipe = GameWorld2.createObject(65, 64 << 6, 66 << 6, 0, 0, 16, 0);
        GameWorld2.addObject(pipe);
        player.setPosition(84 << 6, 40 << 6);
        player.x = 0;
        player.state = 1;
        player.riding = true;
        frames(3);
        assertEquals(16 << 6, player.x);
    }

    @Test
    public void aThrowUpIsNotCutShortByLettingGoOfTheJumpKey() {
        GameWorld2 balloon = GameWorld2.createObject(59, 64 << 6, 40 << 6, 0, 0, 0, 0);
        GameWorld2.addObject(balloon);
        place(8, 10);
        hold(-1);
        frames(1);
        KeyState.releaseKey(-1);
        for (int i = 0; i < 10 && !balloon.touched; i++) {
            frames(1);
        }
        frames(1);
        assertTrue(player.y < -2000 + 2 * GameWorld2.gravity);
    }

    @Test
    public void theGoalClearsTheStageAndTheTallyAddsTheBonuses() {
        place(4, 10);
        Player2.addScore(3);
        player.startDash();
        assertTrue(GameWorld.fadeInActive);
        Player2.startClear();
        Painter painter = Painter.create(Image.createImage(240, 320).getGraphics(), 240, 320);
        for (int i = 0; i < 200 && !Player2.cleared; i++) {
            Player2.drawClear(painter);
        }
        assertTrue(Player2.cleared);
        assertEquals(5000 + 300, Player2.getScoreValue());
    }
}
