/*
 * Loads a stage, takes every Actor out of the object list, places the hero beside one stage object
 * and steps whole frames to check how the object treats him. enter loads and finds the object,
 * place sets the hero at rest and runs one frame, frames reads the keys before each world frame,
 * and dropFrom lets him fall until something throws him up. Offsets are written as n << 6, so each
 * unit of n is 64 in posX and posY. Keys, the cheat flag and the game mode are static, so tearDown
 * puts them back after each test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

// The objects of the stages as the loader makes them from the maps and the world runs them, met
// by the hero: rings, item boxes, checkpoints, the goal, springs and boosters, spikes, platforms
// and walls. The enemies are taken out of the stage first; the hero is placed next to the object.
@RunWith(GameRunner.class)
public class ObjectsTest {
    /**
     * Taken from GameWorld2.player on each enter, so it is the hero of the stage just loaded.
     */
    Player2 player;

    // Loads the stage without its enemies and returns the index-th object of the class (map order)
    GameWorld2 enter(int stage, Class type, int index) {
        WorldTest.load(stage);
        // Progress is reset after the load so counts such as rings start fresh and the totals
        // asserted are exact.
        Player2.resetProgress();
        player = GameWorld2.player;
        // Walks backwards so removing an element doesn't shift the ones still to be checked.
        for (int i = GameWorld2.objects.size() - 1; i >= 0; i--) {
            if (GameWorld2.objects.elementAt(i) instanceof Actor) GameWorld2.objects.removeElementAt(i);
        }
        return GimmicksTest.object(type, index);
    }

    GameWorld2 enter(int stage, Class type) {
        return enter(stage, type, 0);
    }

    // Puts the hero with his feet at (x, y), at rest in the air, and runs a frame
    void place(int x, int y) {
        player.setPosition(x, y);
        // Speeds, state and standingOn are cleared so nothing from his last position carries into
        // the next frame.
        player.velocityX = 0;
        player.velocityY = 0;
        player.state = 1;
        player.standingOn = null;
        GameWorld2.updateScroll();
        frames(1);
    }

    // The object of the class nearest to the hero
    GameWorld2 nearest(Class type) {
        GameWorld2 best = null;
        for (int i = 0; i < GameWorld2.objects.size(); i++) {
            GameWorld2 o = (GameWorld2) GameWorld2.objects.elementAt(i);
            // Compares only horizontal distance; with a strict less-than, a tie keeps the object
            // found first in the list.
            if (type.isInstance(o) && (best == null || Math.abs(o.posX - player.posX) < Math.abs(best.posX - player.posX))) best = o;
        }
        return best;
    }

    // Frames as the game runs them in play: the keys, then the world and its draw passes
    void frames(int count) {
        for (int i = 0; i < count; i++) {
            // Keys are derived before the world runs, so pressKey and releaseKey take effect in
            // this same frame.
            KeyState.updateKeys();
            EnemiesTest.frames(1);
        }
    }

    // Lets the hero fall from (x, y) until something throws him up; his vertical speed then
    int dropFrom(int x, int y) {
        place(x, y);
        // Stops at the first frame with upward speed or after 40 frames; a hero who lands and
        // stays still returns 0, as the held-on-spring case below expects.
        for (int i = 0; i < 40 && player.velocityY >= 0; i++) {
            frames(1);
        }
        return player.velocityY;
    }

    @After
    public void tearDown() {
        KeyState.clearKeys();
        GameCanvas.cheatFreeMove = false;
        GameWorld2.gameMode = 0;
    }

    @Test
    public void runningThroughRingsCountsThemAndAHitScattersThem() {
        GameWorld2 ring = enter(0, RingPickup.class);
        // Starting 50 units left of the first ring, 50 frames of -4 carry him through five rings.
        place(ring.posX - (50 << 6), ring.posY);
        KeyState.pressKey(-4);
        frames(50);
        assertEquals(5, Player2.rings);
        KeyState.clearKeys();
        // The hit turns the five rings into five BlinkingTarget objects and empties the count.
        player.hurt();
        frames(1);
        assertEquals(5, WorldTest.count(BlinkingTarget.class));
        assertEquals(0, Player2.rings);
        // taken back once he no longer blinks, else gone after 90 frames
        Player2.hurtTimer = 0;
        ring = nearest(BlinkingTarget.class);
        place(ring.posX, ring.posY);
        assertTrue(Player2.rings > 0);
        frames(90);
        assertEquals(0, WorldTest.count(BlinkingTarget.class));
    }

    @Test
    public void aBoxBrokenFromAboveGivesItsItem() {
        ItemBox box = (ItemBox) enter(0, ItemBox.class);
        // Dropped from 36 units above the box with jumping set, so he meets it from above; the box
        // gives 10 rings and throws him up.
        place(box.posX, box.hitbox.top - (36 << 6));
        player.jumping = true;
        frames(10);
        assertTrue(box.collected);
        assertEquals(10, Player2.rings);
        assertTrue(player.velocityY < 0);
    }

    @Test
    public void aBoxIsSolidFromTheSideUnlessTheHeroRollsAndTimeAttackHasNoExtraLife() {
        ItemBox box = (ItemBox) enter(0, ItemBox.class);
        // Walking, he is stopped with his centre half his width left of the box's left edge and
        // the box stays whole.
        place(box.posX - (60 << 6), box.posY);
        KeyState.pressKey(-4);
        frames(30);
        assertFalse(box.collected);
        assertEquals(box.hitbox.left - (player.width >> 1), player.posX);
        // A 25-frame run-up from 200 units away, then -2 instead of -4, breaks it.
        place(box.posX - (200 << 6), box.posY);
        frames(25);
        KeyState.releaseKey(-4);
        KeyState.pressKey(-2);
        frames(40);
        assertTrue(box.collected);

        // With gameMode 1, ItemBox.create gives no object for these arguments.
        GameWorld2.gameMode = 1;
        assertNull(ItemBox.create(0, 700, 443));
    }

    @Test
    public void theHeroComesBackAtTheLastCheckpointPassed() {
        // The second checkpoint in map order, passed from the left, sets lastTrigger to 2.
        SoundMarker second = (SoundMarker) enter(0, SoundMarker.class, 1);
        place(second.posX - (60 << 6), second.posY);
        KeyState.pressKey(-4);
        frames(20);
        assertTrue(second.triggered);
        assertEquals(2, player.lastTrigger);
        // the one behind it counts as passed and doesn't take the restart point back
        KeyState.clearKeys();
        SoundMarker first = (SoundMarker) GimmicksTest.object(SoundMarker.class, 0);
        // Passing the first one afterwards marks it triggered but leaves lastTrigger at 2.
        place(first.posX - (100 << 6), first.posY);
        assertTrue(first.triggered);
        player.die();
        frames(Player2.DEATH_FRAMES);
        // Runs world updates until update returns true; the hero is read from GameWorld2.player
        // again, since the restart gives a new one.
        while (!GameWorld.update()) {
        }
        assertEquals(second.posX, GameWorld2.player.posX);

        // With gameMode 1 a checkpoint still sets lastTrigger but leaves hasPendingCell false.
        GameWorld2.gameMode = 1;
        first = (SoundMarker) enter(0, SoundMarker.class, 0);
        place(first.posX - (60 << 6), first.posY);
        KeyState.pressKey(-4);
        frames(20);
        assertEquals(1, player.lastTrigger);
        assertFalse(GameWorld.hasPendingCell);
    }

    @Test
    public void theGoalEndsTheActAndTheExitEndsTheHookRide() {
        // Running into the goal starts the fade that ends the act.
        GameWorld2 goal = enter(0, TerminalGimmick.class);
        place(goal.posX - (50 << 6), goal.posY);
        KeyState.pressKey(-4);
        frames(30);
        assertTrue(GameWorld.fadeInActive);

        LevelExit exit = (LevelExit) enter(7, LevelExit.class);
        // The hook is the nearest Character object; placed 5 units right of it and 30 below, the
        // hero is caught at once.
        GameWorld2 hook = nearest(Character.class);
        place(hook.posX + (5 << 6), hook.posY + (30 << 6));
        assertTrue(player.beingCarried);
        // Bounded at 100 frames; when the ride ends he is put at the exit's x.
        for (int i = 0; i < 100 && player.beingCarried; i++) {
            frames(1);
        }
        assertFalse(player.beingCarried);
        assertEquals(exit.posX, player.posX);
    }

    @Test
    public void springsThrowTheHeroAlongTheirFaceWithTheirOwnStrength() {
        BaneKiro spring = (BaneKiro) enter(0, BaneKiro.class);
        // The throw equals the spring's own speed, not one derived from the fall.
        assertEquals(-spring.speed, dropFrom(spring.posX, spring.hitbox.top - (28 << 6)));
        frames(10);
        assertTrue(player.posY < spring.posY - (100 << 6));

        // one facing up and left throws a hero who lands on its left half, holds one on the other
        BaneKiro diagonal = (BaneKiro) enter(4, BaneKiro.class);
        // Landing on the left half of the diagonal spring throws him up and to the left; landing
        // near the right edge returns 0, because he stays standing on it.
        assertEquals(-diagonal.speed, dropFrom(diagonal.hitbox.left + (7 << 6), diagonal.hitbox.top - (26 << 6)));
        assertTrue(player.velocityX < 0);
        assertEquals(0, dropFrom(diagonal.hitbox.right - (4 << 6), diagonal.hitbox.top - (16 << 6)));
        assertTrue(player.isStandingOn(diagonal));

        // a trampoline gives back a third more than the fall, at least 0x43a
        GameWorld2 trampoline = enter(2, Trampoline.class);
        // A short 20-unit fall gives the 0x43a minimum; a 100-unit fall gives back more than that.
        assertEquals(-0x43a, dropFrom(trampoline.posX, trampoline.hitbox.top - (20 << 6)));
        int y = dropFrom(trampoline.posX, trampoline.hitbox.top - (100 << 6));
        assertTrue(y < -0x43a);

        GameWorld2 island = enter(1, SpringIsland.class);
        // A first place at the island settles the scene; then he falls from 512 (8 units) above
        // its top.
        place(island.posX, island.posY);
        assertEquals(-SpringIsland.launchSpeed, dropFrom(island.posX, island.hitbox.top - 512));
    }

    @Test
    public void boostersSpeedTheHeroUpOnlyTheWayTheyFace() {
        GameWorld2 trigger = enter(0, BoostTrigger.class);
        // From the left at 700 the trigger sets BOOST_SPEED exactly; from the right at -700 it
        // never reaches -BOOST_SPEED, so it boosts only one way.
        place(trigger.hitbox.left - (60 << 6), trigger.hitbox.bottom);
        player.velocityX = 700;
        KeyState.pressKey(-4);
        frames(8);
        assertEquals(Player2.BOOST_SPEED, player.velocityX);
        KeyState.clearKeys();
        place(trigger.hitbox.right + (60 << 6), trigger.hitbox.bottom);
        player.velocityX = -700;
        frames(8);
        assertTrue(player.velocityX > -Player2.BOOST_SPEED);

        // The panel raises a speed of 700 to at least 4000 within four frames.
        GameWorld2 panel = enter(0, Accelerator.class);
        place(panel.hitbox.left - (40 << 6), panel.hitbox.bottom);
        player.velocityX = 700;
        frames(4);
        assertTrue(player.velocityX >= 4000);
    }

    @Test
    public void archesRailsAndSpringPlatformsCarryTheHero() {
        GameWorld2 arch = enter(1, Spring2.class);
        // Twenty frames to settle, then 60 frames running, tracking whether he was ever carried
        // and his highest point (smallest posY).
        place(arch.hitbox.left - (30 << 6), arch.posY);
        frames(20);
        KeyState.pressKey(-4);
        int top = player.posY;
        boolean carried = false;
        for (int i = 0; i < 60; i++) {
            frames(1);
            carried |= player.beingCarried;
            top = Math.min(top, player.posY);
        }
        assertTrue(carried);
        assertTrue(top < arch.hitbox.top + (40 << 6));
        assertTrue(player.posX > arch.hitbox.right);

        // Running onto the rail he is carried with his feet at the rail's y and keeps moving
        // right.
        GameWorld2 rail = enter(1, Spring3.class);
        place(rail.hitbox.left - (50 << 6), rail.posY);
        KeyState.pressKey(-4);
        frames(20);
        assertTrue(player.beingCarried);
        assertEquals(rail.posY, player.posY);
        int x = player.posX;
        frames(5);
        assertTrue(player.posX > x);
        // Key -1 leaves the rail with upward speed.
        KeyState.pressKey(-1);
        frames(1);
        assertFalse(player.beingCarried);
        assertTrue(player.velocityY < 0);
        // the cheat's free move goes through it
        GameCanvas.cheatFreeMove = true;
        KeyState.clearKeys();
        place(rail.hitbox.left - (50 << 6), rail.posY);
        KeyState.pressKey(-4);
        frames(40);
        assertFalse(player.beingCarried);
        assertTrue(player.posX > rail.hitbox.right);
        GameCanvas.cheatFreeMove = false;

        SpringPlatform spring = (SpringPlatform) enter(1, SpringPlatform.class);
        // The hero's weight pushes the platform below baseY and he stays on its top.
        place(spring.posX, spring.hitbox.top - (40 << 6));
        frames(10);
        assertTrue(spring.posY > spring.baseY);
        assertEquals(spring.hitbox.top, player.posY);
    }

    @Test
    public void spikesHurtTheHero() {
        GameWorld2 spikes = enter(0, NeedleTrap.class);
        // Falling onto the points takes all five rings, which scatter as five BlinkingTarget
        // objects.
        Player2.addRings(5);
        dropFrom(spikes.posX, spikes.posY - (28 << 6));
        assertEquals(0, Player2.rings);
        assertEquals(5, WorldTest.count(BlinkingTarget.class));
    }

    @Test
    public void spikesHurtOnlyFromTheirPointsAndWhileTheyAreOut() {
        GameWorld2 spikes = enter(0, NeedleTrap.class);
        Player2.addRings(5);
        // From the side the spikes are only a wall: he stops half his width from them and keeps
        // his rings.
        place(spikes.hitbox.left - (60 << 6), spikes.posY);
        KeyState.pressKey(-4);
        frames(20);
        assertEquals(spikes.hitbox.left - (player.width >> 1), player.posX);
        assertEquals(5, Player2.rings);

        NeedleTrap retracting = (NeedleTrap) enter(2, NeedleTrap.class);
        Player2.addRings(5);
        place(retracting.posX - (100 << 6), retracting.posY);
        // Each wait is bounded at 200 frames; a frame height of 0 is treated as the spikes being
        // in, so a fall then costs nothing, and once the height is non-zero a fall costs the
        // rings.
        for (int i = 0; i < 200 && retracting.anim.getFrameHeight() != 0; i++) {
            frames(1);
        }
        dropFrom(retracting.posX, retracting.posY - (50 << 6));
        assertEquals(5, Player2.rings);
        for (int i = 0; i < 200 && retracting.anim.getFrameHeight() == 0; i++) {
            frames(1);
        }
        dropFrom(retracting.posX, retracting.posY - (50 << 6));
        assertEquals(0, Player2.rings);

        GameWorld2 island = enter(4, SpikeIsland.class);
        Player2.addRings(5);
        // Running into the island's side leaves the rings; landing on its top takes them.
        place(island.hitbox.left - (80 << 6), island.hitbox.bottom);
        KeyState.pressKey(-4);
        frames(30);
        assertEquals(5, Player2.rings);
        KeyState.clearKeys();
        dropFrom(island.posX, island.hitbox.top - 512);
        assertEquals(0, Player2.rings);
    }

    @Test
    public void platformsCarryTheHero() {
        carries(enter(0, Platform.class));
        carries(enter(0, RotatingPlatform.class));
        carries(enter(1, Platform2.class));
    }

    // The hero lands on the platform and moves with it. The swinging ones start mid-swing: at the
    // low end of its swing 1_2's Platform2 meets the ground, where the hero lands first
    void carries(GameWorld2 platform) {
        // Pendulum.phase is fixed before each platform so every swinging one starts from the same
        // point of its swing.
        Pendulum.phase = 17;
        place(platform.posX, platform.posY);
        // The first place settles the scene; then he drops from 512 above the platform's top.
        place(platform.posX, platform.hitbox.top - 512);
        frames(5);
        assertTrue(player.isStandingOn(platform));
        // After ten frames the platform must have moved, while the hero keeps the same horizontal
        // offset from it and stands on its top.
        int dx = player.posX - platform.posX, x = platform.posX, y = platform.posY;
        frames(10);
        assertTrue(platform.posX != x || platform.posY != y);
        assertEquals(dx, player.posX - platform.posX);
        assertEquals(platform.hitbox.top, player.posY);
    }

    @Test
    public void platformsThatGiveWayUnderTheHero() {
        GameWorld2 crumbling = enter(0, BreakPlatform.class);
        // Standing on the crumbling platform, he falls below its bottom within thirty more frames.
        place(crumbling.hitbox.getCenterX(), crumbling.hitbox.top - (20 << 6));
        frames(10);
        assertTrue(player.isStandingOn(crumbling));
        frames(30);
        assertTrue(player.posY > crumbling.hitbox.bottom);

        PlatformFloor floor = (PlatformFloor) enter(4, PlatformFloor.class);
        int x = floor.posX, y = floor.posY;
        place(floor.posX, floor.hitbox.top - (20 << 6));
        frames(10);
        assertTrue(player.isStandingOn(floor));
        // His weight lowers the floor, and he stays on its top.
        assertTrue(floor.posY > y);
        assertEquals(floor.hitbox.top, player.posY);
        // it slides down the slope to the wall, breaks there and throws the hero
        for (int i = 0; i < 60 && !floor.finished; i++) {
            frames(1);
        }
        assertTrue(floor.finished && floor.posX > x);
        assertTrue(player.velocityY < 0);

        Mover lift = (Mover) enter(7, Mover.class);
        y = lift.posY;
        // Placed 640 (ten units) above the lift he is carried at once; after 100 frames the lift
        // has dropped 0x7800, and -4 leaves it at a speed of 2000.
        place(lift.posX, y - 640);
        assertTrue(player.beingCarried);
        frames(100);
        assertEquals(y + 0x7800, lift.posY);
        KeyState.pressKey(-4);
        frames(1);
        assertFalse(player.beingCarried);
        assertEquals(2000, player.velocityX);
    }

    @Test
    public void beltsRailsLiftsSteamAndCupsMoveTheHero() {
        GameWorld2 belt = enter(0, Conveyor.class);
        // The belt moves him 128 a frame: 1280 over ten frames.
        place(belt.posX + (60 << 6), belt.hitbox.bottom);
        int x = player.posX;
        frames(10);
        assertEquals(x + 10 * 128, player.posX);

        GameWorld2 rail = enter(1, MovingPlatform2.class);
        // Starting below the rail, -1 gets him carried at its y; holding -4 for 20 frames takes
        // him off past its right edge.
        place(rail.hitbox.getCenterX(), rail.hitbox.bottom + (16 << 6));
        KeyState.pressKey(-1);
        frames(10);
        assertTrue(player.beingCarried);
        assertEquals(rail.posY, player.posY);
        KeyState.clearKeys();
        KeyState.pressKey(-4);
        frames(20);
        assertFalse(player.beingCarried);
        assertTrue(player.hitbox.left > rail.hitbox.right);
        KeyState.clearKeys();

        GameWorld2 lift = enter(0, MovingLift.class);
        // From 44 units below, -1 gets him onto the lift within 512 of its y; one frame with no
        // keys, then -4 leaves at 2700.
        place(lift.posX, lift.posY + (44 << 6));
        KeyState.pressKey(-1);
        frames(10);
        assertTrue(player.beingCarried);
        assertTrue(Math.abs(player.posY - lift.posY) <= 512);
        KeyState.clearKeys();
        frames(1);
        KeyState.pressKey(-4);
        frames(1);
        assertFalse(player.beingCarried);
        assertEquals(2700, player.velocityX);

        GameWorld2 cloud = enter(0, SteamPlatform.class);
        place(cloud.posX - (100 << 6), cloud.posY);
        // Waits up to 200 frames for SteamPlatform.active to turn false, then stands him 64 above
        // the cloud and records his highest point over 40 frames.
        for (int i = 0; i < 200 && SteamPlatform.active; i++) {
            frames(1);
        }
        place(cloud.posX, cloud.hitbox.top - 64);
        int top = player.posY;
        for (int i = 0; i < 40; i++) {
            frames(1);
            top = Math.min(top, player.posY);
        }
        assertTrue(top < cloud.posY - (150 << 6));

        Teacup cup = (Teacup) enter(4, Teacup.class);
        int y = cup.posY;
        place(cup.posX, cup.hitbox.top - (36 << 6));
        // Up to 80 frames for the cup to reach state 3, by which it has sunk 7168 and left him
        // moving at 600.
        for (int i = 0; i < 80 && cup.state != 3; i++) {
            frames(1);
        }
        assertEquals(y + 7168, cup.posY);
        assertEquals(600, player.velocityX);
    }

    @Test
    public void aWallStopsTheHeroUnlessHeIsInvincible() {
        BreakableWall wall = (BreakableWall) enter(0, BreakableWall.class);
        // Sixty frames of pushing stop him half his width left of the wall.
        place(wall.hitbox.left - (60 << 6), wall.hitbox.bottom);
        KeyState.pressKey(-4);
        frames(60);
        assertEquals(wall.hitbox.left - (player.width >> 1), player.posX);
        // After Player2.grantItem(2) the same push breaks the wall and takes him past it.
        Player2.grantItem(2);
        frames(20);
        assertTrue(wall.triggered);
        assertTrue(player.hitbox.left > wall.hitbox.right);
    }

    @Test
    public void aDoorOpensOnlyFromItsOpenSideAndWaterDrowns() {
        GameWorld2 door = enter(0, Door.class);
        // From the left he goes through the door; going back with -3 stops him half his width
        // right of it.
        place(door.hitbox.left - (50 << 6), door.hitbox.bottom);
        KeyState.pressKey(-4);
        frames(30);
        assertTrue(player.posX > door.hitbox.right);
        KeyState.clearKeys();
        KeyState.pressKey(-3);
        frames(30);
        assertEquals(door.hitbox.right + (player.width >> 1), player.posX);

        GameWorld2 water = enter(0, Terrain.class);
        // Starting 200 units above the water's left edge and running right, he is dead within 40
        // frames.
        place(water.hitbox.left - (40 << 6), water.hitbox.top - (200 << 6));
        KeyState.pressKey(-4);
        frames(40);
        assertTrue(player.dead);
    }
}
