/*
 * Loads the real stages and checks the hero's start, the objects made from the layers, tile
 * collision, the camera limits, and that each stage can be run through. load() resets the loading
 * step and calls GameWorld.update() until it reports the stage ready. The other tests then drive
 * GameWorld2's objects directly. Object positions are in 1/64 px, while the spawn data, layer data
 * and camera are in pixels.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;

// The stages: their loading steps, their maps and object layers, and the world's frame.
@RunWith(GameRunner.class)
public class WorldTest {
    // Runs GameWorld.update() until the stage is loaded
    static void load(int stage) {
        GameWorld.stageIndex = stage;
        GameWorld.loadStep = 0;
        GameWorld.fadeOutActive = false;
        int steps = 0;
        while (!GameWorld.update()) {
            // Fails if loading takes 200 steps or more.
            assertTrue(++steps < 200);
        }
    }

    static int count(Class type) {
        int n = 0;
        for (int i = 0; i < GameWorld2.objects.size(); i++) {
            if (type.isInstance(GameWorld2.objects.elementAt(i))) n++;
        }
        return n;
    }

    @Test
    public void everyStageLoadsWithTheHeroAtItsStartOnTheGround() {
        for (int stage = 0; stage < GameWorld.stageCount; stage++) {
            load(stage);
            assertEquals(GameWorld.stageSpawnCells[stage][0] << 6, GameWorld2.player.posX);
            assertEquals(0, GameWorld2.current.pendingCount);
            assertTrue(GameWorld2.objects.size() > 0);
            assertTrue(SceneManager.currentScreen != null);
            IntPoint camera = Game.getCamera();
            // The camera and the screen are in pixels, so the hero's position is shifted down by 6
            // to compare.
            int x = GameWorld2.player.posX >> 6, y = GameWorld2.player.posY >> 6;
            assertTrue(x >= camera.posX && x < camera.posX + Game.screenWidth);
            assertTrue(y >= camera.posY && y < camera.posY + Game.screenHeight);
            // His feet are less than 8 px above the floor beneath them.
            assertTrue(GameWorld2.player.floorYAt(GameWorld2.player.posX, GameWorld2.player.posY) - GameWorld2.player.posY < 8 << 6);
        }
    }

    // The number of records of a layer file
    static int records(String path) throws Exception {
        // A layer file begins with its record count as a short.
        return new DataInputStream(GameController.openResource(path)).readShort();
    }

    @Test
    public void layersBecomeTheirObjectsInWorldUnits() throws Exception {
        load(0);
        assertEquals(records("/map/1_1.ri"), count(RingPickup.class));
        assertEquals(records("/map/1_1.it"), count(ItemBox.class));
        TerminalGimmick goal = null;
        // Stops at the first goal; if there is none, the index runs past the end and the test
        // fails.
        for (int i = 0; goal == null; i++) {
            if (GameWorld2.objects.elementAt(i) instanceof TerminalGimmick) goal = (TerminalGimmick) GameWorld2.objects.elementAt(i);
        }
        assertEquals(7500 << 6, goal.posX);
        assertEquals(48 << 6, goal.width);
        assertEquals(1, goal.variant);
    }

    @Test
    public void tilesAreSolidUnderTheGroundAndBeyondTheLeftEdge() {
        load(0);
        TileCollision probe = new TileCollision();
        // At column 12, row 56 (448 px / 8), a top edge of 0 means solid, and the row above is
        // empty.
        TileMap.readCollision(12, 448 / 8, 0, probe);
        assertEquals(0, probe.getTopEdge(0));
        TileMap.readCollision(12, 448 / 8 - 1, 0, probe);
        assertTrue(probe.isEmptyTile);
        // Columns left of 0 and past the last block read as solid too.
        TileMap.readCollision(-1, 0, 0, probe);
        assertEquals(0, probe.getTopEdge(0));
        TileMap.readCollision(Game.cellCols() * 12 + 5, 448 / 8, 0, probe);
        assertEquals(0, probe.getTopEdge(0));
    }

    @Test
    public void theHeroFallingOntoAnObjectTouchesItFromAbove() {
        load(0);
        final int[] first = {-1};
        GameObject box = new GameObject(0, GameWorld2.player.posX - (32 << 6), GameWorld2.player.posY - (200 << 6), 64 << 6, 16 << 6, 0, 0) {
            public void onCollide(Player2 player, int side) {
                if (first[0] < 0) first[0] = side;
            }
        };
        GameWorld2.addObject(box);
        // Moves the hero so his bottom is 2 px above the box's top, then marks him as falling
        // (state 1).
        GameWorld2.player.posY += box.hitbox.top - GameWorld2.player.getBounds().bottom - (2 << 6);
        GameWorld2.player.updateHitbox(GameWorld2.player.posX, GameWorld2.player.posY);
        GameWorld2.player.state = 1;
        for (int i = 0; i < 10 && first[0] < 0; i++) {
            GameWorld2.updateObjects();
        }
        // The first side reported must be 1, from above.
        assertEquals(1, first[0]);
        box.dead = true;
        GameWorld2.updateObjects();
        assertFalse(GameWorld2.objects.contains(box));
    }

    // Running right, jumping at a pit or where he is stopped, the hero reaches each act's goal or boss
    @Test
    public void everyStageCanBeRunThroughToItsGoalOrItsBoss() {
        for (int stage = 0; stage < GameWorld.stageCount; stage++) {
            load(stage);
            KeyState.clearKeys();
            Player2 hero = GameWorld2.player;
            int best = 0, stopped = 0, jump = 0;
            boolean sloped = false;
            for (int f = 0; f < 3000 && !hero.goalReached && !GameWorld2.bossBattle; f++) {
                sloped |= hero.state == 0 && hero.heading != 0;
                // Progress counts only beyond 4 px past the best x; any other frame adds to the
                // stopped count.
                if (hero.posX > best + (4 << 6)) {
                    best = hero.posX;
                    stopped = 0;
                } else stopped++;
                // A pit is where the floor 40 px ahead lies more than 24 px below his feet.
                boolean pit = hero.state == 0 && hero.floorYAt(hero.posX + (40 << 6), hero.posY - (16 << 6)) > hero.posY + (24 << 6);
                if (jump == 0 && (pit || stopped > 25)) {
                    // A jump holds the jump key for 20 frames, and right is let go for its first
                    // three.
                    jump = 20;
                    stopped = 0;
                    KeyState.pressKey(-1);
                    KeyState.releaseKey(-4);
                } else if (jump > 0 && --jump == 0) KeyState.releaseKey(-1);
                if (jump < 18) KeyState.pressKey(-4);
                BossTest.frames(1);
            }
            assertTrue(GameWorld.stageNames[stage], hero.goalReached || GameWorld2.bossBattle);
            // 1_1's hill
            assertTrue(stage > 0 || sloped);
        }
    }

    @Test
    public void theCameraStaysWithinItsLimits() {
        load(0);
        Game.setLeftLimit(1000);
        Game.setRightLimit(1300);
        GameWorld2.updateScroll();
        assertEquals(1000, Game.getCamera().posX);
        GameWorld2.player.posX = 5000 << 6;
        GameWorld2.updateScroll();
        // Far to the right, the camera stops with its right side on the limit: 1300 minus the
        // screen width.
        assertEquals(1300 - Game.screenWidth, Game.getCamera().posX);
        Game.reset();
        GameWorld2.updateScroll();
        // After Game.reset() the camera centres on the hero: 5000 minus half the screen.
        assertEquals(5000 - Game.screenWidth / 2, Game.getCamera().posX);
    }
}
