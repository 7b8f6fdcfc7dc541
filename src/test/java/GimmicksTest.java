/*
 * Each test loads a stage, picks a gimmick by its exact class and index, sets the hero at rest at
 * a chosen spot, and runs frames in which the keys are read before each world frame. It then
 * checks positions, velocities and flags, in world units of 1/64 px. Some tests reload the stage
 * midway, so that a gimmick's state from the earlier part does not carry into the next. Keys,
 * hints and the free-move cheat are static, and the game is started once for the whole run, so
 * tearDown resets them after every test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

// The gimmicks as the loader makes them from the stages' layers, met by the hero in the world's
// frames (keys, update, draw passes), and the rules they rest on. Positions are in 1/64 px.
@RunWith(GameRunner.class)
public class GimmicksTest {
    /**
     * Read again after each load, since it is taken from GameWorld2.player at that point.
     */
    Player2 hero;

    @After
    public void tearDown() {
        KeyState.clearKeys();
        GameSettings.hints = 0;
        GameCanvas.cheatFreeMove = false;
    }

    // Loads the stage (index into GameWorld.stageNames)
    void load(int stage) {
        WorldTest.load(stage);
        hero = GameWorld2.player;
    }

    // The index-th object of exactly this class in the stage
    static GameWorld2 object(Class type, int index) {
        // The loop has no bound: asking for more matches than the stage holds ends in an exception
        // from elementAt. Only the exact class counts, so subclasses are skipped, unlike
        // EnemiesTest.find. The post-decrement means index 1 skips the first match and returns the
        // second.
        for (int i = 0; ; i++) {
            Object object = GameWorld2.objects.elementAt(i);
            if (object.getClass() == type && index-- == 0) return (GameWorld2) object;
        }
    }

    // Puts the hero's feet at (x, y), at rest, with the camera on him
    void place(int x, int y) {
        hero.setPosition(x, y);
        hero.velocityX = 0;
        hero.velocityY = 0;
        hero.state = 1;
        // Puts the camera on the hero so that the gimmicks near him are in view.
        GameWorld2.updateScroll();
    }

    // Frames as TitleScreen runs them in play: the keys, then the world
    void frames(int count) {
        for (int i = 0; i < count; i++) {
            // Reading the keys first lets a press made before the call take effect in that same
            // frame.
            KeyState.updateKeys();
            EnemiesTest.frames(1);
        }
    }

    //======================================================================
    // Hooks, arms and bars
    //======================================================================

    @Test
    public void aSwingingHookCarriesTheHeroUntilHeJumps() {
        load(6);
        HookGimmick hook = (HookGimmick) object(HookGimmick.class, 0);
        // One frame under the hook's origin at 160 px, then onto the bottom centre of its box,
        // where he is caught.
        place(hook.originX, 160 << 6);
        frames(1);
        place(hook.hitbox.getCenterX(), hook.hitbox.bottom);
        frames(1);
        assertSame(hook, hero.carried);
        int x = hook.posX;
        frames(12);
        assertTrue(hook.posX != x);
        assertEquals(hook.posX, hero.posX);
        // While carried, the hero hangs 1600 units (25 px) below the hook's position and shares
        // its x.
        assertEquals(hook.posY + 1600, hero.posY);
        KeyState.pressKey(-1);
        frames(1);
        assertFalse(hero.beingCarried);
        assertTrue(hero.velocityY < 0);
        // Three more frames show that he is not caught again right after letting go.
        frames(3);
        assertFalse(hero.beingCarried);
    }

    @Test
    public void theZipLineHookCarriesTheHeroDownTheWireBouncesAndLetsGoAtTheExit() {
        load(7);
        Character hook = (Character) object(Character.class, 0);
        place(hook.posX, hook.hitbox.bottom);
        // Moving right at 400 as he meets the hook.
        hero.velocityX = 400;
        frames(1);
        assertSame(hook, hero.carried);
        int x = hook.posX, y = hook.posY;
        frames(3);
        assertTrue(hook.posX > x && hook.posY > y);
        assertEquals(hook.posX, hero.posX);
        // Runs until the hook's swing velocity stops being positive (60 frames at most); on the
        // next frame the hook must rise, which is the bounce.
        for (int i = 0; i < 60 && hook.swingVelocity > 0; i++) frames(1);
        y = hook.posY;
        frames(1);
        assertTrue(hook.posY < y);
        for (int i = 0; i < 30 && hero.beingCarried; i++) frames(1);
        assertFalse(hero.beingCarried);
        assertEquals(1, hero.state);

        // the bumper turns a fast hook once, a slow one goes through
        load(7);
        hook = (Character) object(Character.class, 0);
        Bumper bumper = (Bumper) object(Bumper.class, 0);
        hero.attachTo(hook);
        hook.swingVelocity = 90;
        // The bumper is called directly with the hero hooked. 90 comes back unchanged; 2000 comes
        // back as -1800, reversed and a tenth smaller; then 500 is left as it is.
        bumper.onCollide(hero, 4);
        assertEquals(90, hook.swingVelocity);
        hook.swingVelocity = 2000;
        bumper.onCollide(hero, 4);
        assertEquals(-1800, hook.swingVelocity);
        hook.swingVelocity = 500;
        bumper.onCollide(hero, 4);
        assertEquals(500, hook.swingVelocity);

        // the cheat's free move, turned on while hooked, lets go: the arrows alone move the hero
        load(7);
        hook = (Character) object(Character.class, 0);
        place(hook.posX, hook.hitbox.bottom);
        frames(1);
        assertSame(hook, hero.carried);
        GameCanvas.cheatFreeMove = true;
        KeyState.pressKey(-1);
        y = hero.posY;
        frames(2);
        assertFalse(hero.beingCarried);
        // With the cheat on and key -1 held, two frames move the hero 1024 units (16 px) up, and
        // he is no longer carried.
        assertEquals(y - 1024, hero.posY);
    }

    @Test
    public void armsLiftTheHeroAndCarryHimAcross() {
        load(1);
        Arm arm = (Arm) object(Arm.class, 0);
        // 672 px is the height at which the arms are met in this stage.
        place(arm.posX, 672 << 6);
        frames(1);
        assertSame(arm, hero.carried);
        for (int i = 0; i < 200 && hero.beingCarried; i++) frames(1);
        // By the time he is let go, he must be within 0x12c units (300, under 5 px) of the far end
        // of the arm's span, and at least 40 px higher.
        assertTrue(hero.posX >= arm.baseX + arm.width - 0x12c);
        assertTrue(hero.posY < (672 - 40) << 6);

        RisingArm hand = (RisingArm) object(RisingArm.class, 0);
        place(hand.posX, 672 << 6);
        frames(1);
        assertSame(hand, hero.carried);
        frames(40);
        // After 40 frames the hand holds the hero 128 units (2 px) below its minY.
        assertEquals(hand.minY + 128, hero.posY);
        KeyState.pressKey(-1);
        frames(1);
        assertFalse(hero.beingCarried);
        assertTrue(hero.velocityY < 0);
    }

    @Test
    public void barsThrowTheHeroAndWobble() {
        load(1);
        BarGimmick bar = (BarGimmick) object(BarGimmick.class, 0);
        // 512 units (8 px) right of the bar's position, 1 px above its top, falling at 300.
        place(bar.posX + 512, bar.hitbox.top - 64);
        hero.velocityY = 300;
        frames(1);
        assertEquals(800, hero.velocityX);
        assertEquals(-800, hero.velocityY);
        frames(2);
        // The bar must wobble after two frames and be still again within ten more.
        assertTrue(bar.wobble.getOffsetX() != 0 || bar.wobble.getOffsetY() != 0);
        frames(10);
        assertTrue(bar.wobble.isFinished());

        BarCorner corner = (BarCorner) object(BarCorner.class, 0);
        place(corner.hitbox.left - 512, 672 << 6);
        hero.velocityX = 300;
        // Runs at the corner until he is thrown upward (at most 10 frames); it throws at 700 to
        // the right and 700 up.
        for (int i = 0; i < 10 && hero.velocityY >= 0; i++) frames(1);
        assertEquals(700, hero.velocityX);
        assertEquals(-700, hero.velocityY);
    }

    //======================================================================
    // Balls
    //======================================================================

    @Test
    public void aBumperBallThrowsTheHeroAwayFromItsCentreAndOneCirclesIt() {
        load(2);
        HobinBall ball = (HobinBall) object(HobinBall.class, 0);
        // 4 px left of the ball's box and 16 px below its position, running right at 300; the ball
        // throws him left faster than 1000.
        place(ball.hitbox.left - 256, ball.posY + 1024);
        hero.velocityX = 300;
        frames(1);
        assertTrue(hero.velocityX < -1000);
        assertEquals(1, hero.state);

        OrbitItem orbit = (OrbitItem) object(OrbitItem.class, 0);
        place(orbit.centerX, 152 << 6);
        frames(2);
        int x = orbit.posX;
        frames(5);
        assertTrue(orbit.posX != x);
        // Offsets are turned to px with >> 6; the orbit's distance from its centre must match its
        // radius within 2 px.
        int dx = (orbit.posX - orbit.centerX) >> 6, dy = (orbit.posY - orbit.centerY) >> 6;
        assertEquals(orbit.radius >> 6, Math.sqrt(dx * dx + dy * dy), 2);
    }

    @Test
    public void ballsAndLavaHurtTheHero() {
        load(2);
        IronBall iron = (IronBall) object(IronBall.class, 0);
        Player2.addRings(3);
        // Given three rings, the hero stands at the iron ball's swing centre until a hit takes all
        // of them (40 frames at most).
        place(iron.swingCentreX, 152 << 6);
        for (int i = 0; i < 40 && Player2.rings > 0; i++) frames(1);
        assertEquals(0, Player2.rings);
        assertTrue(Player2.hurtTimer > 0);

        StoneBall stone = (StoneBall) object(StoneBall.class, 0);
        Player2.hurtTimer = 0;
        Player2.addRings(3);
        // Standing 3000 units right of the stone's start; after the hit the stone must be right of
        // its start.
        place(stone.startX + 3000, 152 << 6);
        for (int i = 0; i < 40 && Player2.rings > 0; i++) frames(1);
        assertEquals(0, Player2.rings);
        assertTrue(stone.posX > stone.startX);

        // a stone waiting at its start does not hurt
        load(2);
        stone = (StoneBall) object(StoneBall.class, 0);
        place(stone.startX, 152 << 6);
        // A wait timer of 20 keeps the stone in phase 0 through five frames, and the hero keeps
        // his three rings.
        stone.waitTimer = 20;
        Player2.addRings(3);
        frames(5);
        assertEquals(0, stone.phase);
        assertEquals(3, Player2.rings);

        // lava: a hit, or death outright
        MagmaBackground lava = (MagmaBackground) object(MagmaBackground.class, 0);
        // Lava of variant 0 takes the rings but leaves the hero alive; variant 1 kills him at
        // once.
        place(lava.posX + 1024, lava.posY);
        frames(1);
        assertEquals(0, Player2.rings);
        assertFalse(hero.dead);
        lava.variant = 1;
        place(lava.posX + 1024, lava.posY);
        frames(1);
        assertTrue(hero.dead);
    }

    //======================================================================
    // Balloon, flipper, warp, pipe, ship, poles, hidden spring
    //======================================================================

    @Test
    public void aBalloonPopsOnceThrowsTheHeroUpAndIsBackWhenSeenAgain() {
        load(2);
        Balloon balloon = (Balloon) object(Balloon.class, 0);
        place(balloon.posX, 152 << 6);
        frames(1);
        // The first touch pops the balloon and sets the velocity to -2000; a frame later the hero
        // is more than 1500 units higher.
        assertTrue(balloon.popped);
        assertEquals(-2000, hero.velocityY);
        frames(1);
        assertEquals(1, hero.state);
        assertTrue(hero.posY < (152 << 6) - 1500);
        place(balloon.posX, 152 << 6);
        frames(1);
        // Touching the popped balloon again does not throw him.
        assertEquals(0, hero.velocityY);
        place(balloon.posX + (1000 << 6), 152 << 6);
        frames(1);
        // One frame 1000 px away makes the balloon whole again.
        assertFalse(balloon.popped);
    }

    @Test
    public void theFlipPanelThrowsBackAHeroRunningIntoItsSide() {
        load(2);
        FlipGimmick flip = (FlipGimmick) object(FlipGimmick.class, 0);
        // 600 units right of the panel, running left at 400; within 10 frames he is sent back
        // right at 3000.
        place(flip.hitbox.right + 600, 152 << 6);
        hero.velocityX = -400;
        for (int i = 0; i < 10 && hero.velocityX < 0; i++) frames(1);
        assertEquals(3000, hero.velocityX);
    }

    @Test
    public void theCaveWarpsTheHeroAndThePipeShootsHimThrough() {
        load(3);
        CaveDecor cave = (CaveDecor) object(CaveDecor.class, 0);
        place(cave.posX, 1600 << 6);
        frames(1);
        // The cave moves the hero straight to its worldX and worldY.
        assertEquals(cave.worldX, hero.posX);
        assertEquals(cave.worldY, hero.posY);

        // a rolling hero is shot through the pipe
        load(3);
        PipeEntrance pipe = (PipeEntrance) object(PipeEntrance.class, 0);
        place(pipe.hitbox.left - 256, 1600 << 6);
        hero.velocityX = 600;
        hero.rolling = true;
        frames(1);
        // Entering while rolling sets his speed to the pipe's variant times 64, and three frames
        // then take him more than 40 px on.
        assertEquals(pipe.variant << 6, hero.velocityX);
        int x = hero.posX;
        frames(3);
        assertTrue(hero.posX > x + (40 << 6));
    }

    @Test
    public void theShipSwingsWithTheHeroOnItsDeck() {
        load(3);
        ShipGimmick deck = (ShipGimmick) object(ShipGimmick.class, 0);
        place(deck.owner.posX, 1600 << 6);
        // Waits up to 200 frames for the deck to swing more than 5400 units below its owner, then
        // drops the hero onto it, falling at 200.
        for (int i = 0; i < 200 && deck.posY < deck.owner.posY + 5400; i++) frames(1);
        place(deck.posX, deck.hitbox.top - 64);
        hero.velocityY = 200;
        frames(1);
        assertTrue(hero.isStandingOn(deck));
        int offset = hero.posX - deck.posX, x = deck.posX;
        frames(5);
        assertTrue(deck.posX != x);
        // As the deck moves, the hero keeps his offset from it and his feet on its top.
        assertEquals(offset, hero.posX - deck.posX);
        assertEquals(deck.hitbox.top, hero.posY);
    }

    @Test
    public void polesCatchTheHeroAndFlingHim() {
        load(3);
        AnimatedPoalTrap pole = (AnimatedPoalTrap) object(AnimatedPoalTrap.class, 0);
        // 16 px left of the pole, running right; once caught (within 10 frames) he is held at the
        // pole's x, and on release he is flung right at 2400.
        place(pole.posX - 1024, 1600 << 6);
        hero.velocityX = 400;
        for (int i = 0; i < 10 && pole.state == 0; i++) frames(1);
        assertEquals(pole.posX, hero.posX);
        for (int i = 0; i < 60 && pole.state == 1; i++) frames(1);
        assertEquals(2400, hero.velocityX);

        AnimatedPoalTrap bar = (AnimatedPoalTrap) object(AnimatedPoalTrap.class, 1);
        // The second pole's box, 800 units in from its left, feet 1792 units (28 px) below its
        // bottom: he is caught in one frame, kept at that x, and then flung up at 2400.
        place(bar.hitbox.left + 800, bar.hitbox.bottom + 2048 - 256);
        frames(1);
        assertEquals(1, bar.state);
        assertEquals(bar.hitbox.left + 800, hero.posX);
        for (int i = 0; i < 60 && bar.state == 1; i++) frames(1);
        assertEquals(-2400, hero.velocityY);
    }

    @Test
    public void theHiddenSpringThrowsUpAHeroWalkingOverIt() {
        load(0);
        SeEffect spring = (SeEffect) object(SeEffect.class, 0);
        place(spring.posX, 448 << 6);
        frames(1);
        // The spring sets his vertical speed to the negated launchSpeed, and one frame later he is
        // above where he stood.
        assertEquals(-SeEffect.launchSpeed, hero.velocityY);
        frames(1);
        assertEquals(1, hero.state);
        assertTrue(hero.posY < 448 << 6);
    }

    //======================================================================
    // Checkpoint post, push button, hint icons
    //======================================================================

    @Test
    public void thePostSetsTheCheckpointAndTheButtonPushesTheHero() {
        load(3);
        TriggerGimmick post = (TriggerGimmick) object(TriggerGimmick.class, 0);
        // Cleared first, so that the assertion can only pass if the post itself sets the cell;
        // pendingCellX is in px.
        GameWorld.hasPendingCell = false;
        place(post.posX, post.hitbox.top - 64);
        hero.velocityY = 200;
        frames(1);
        assertTrue(GameWorld.hasPendingCell);
        assertEquals(post.posX >> 6, GameWorld.pendingCellX);

        place(post.hitbox.left - 600, 1600 << 6);
        hero.velocityX = 400;
        frames(3);
        // The post also blocks: running at 400 from 600 units left of its box, after three frames
        // he is held 512 units (8 px) left of it.
        assertEquals(post.hitbox.left - 512, hero.posX);

        // the button pushes the hero while he is on it
        ButtonGimmick button = (ButtonGimmick) object(ButtonGimmick.class, 0);
        place(button.posX, 1600 << 6);
        // One frame to get onto the button; each frame after that moves him by variant * 3.
        frames(1);
        int x = hero.posX;
        frames(1);
        assertEquals(x + button.variant * 3, hero.posX);

        // one that needs the down key
        button.flipped = true;
        place(button.posX, 1600 << 6);
        frames(2);
        x = hero.posX;
        frames(1);
        // While flipped, the button does not push without the key; with -2 held for two frames, he
        // moves one push, variant * 3.
        assertEquals(x, hero.posX);
        KeyState.pressKey(-2);
        frames(2);
        assertEquals(x + button.variant * 3, hero.posX);
    }

    @Test
    public void hintIconsShowOnlyWhileHintsAreOn() {
        load(0);
        TutorialIcon icon = (TutorialIcon) object(TutorialIcon.class, 0);
        place(icon.posX, 448 << 6);
        frames(1);
        // With hints at 0 the icon draws nothing into the back layer; setting hints to 1 makes it
        // paint.
        assertFalse(drawsBackLayer());
        GameSettings.hints = 1;
        assertTrue(drawsBackLayer());
    }

    // Whether the objects behind the terrain paint anything
    static boolean drawsBackLayer() {
        // A freshly made image is all white, so any pixel that is not white (alpha ignored) means
        // something was drawn.
        Image image = Image.createImage(240, 320);
        GameWorld2.drawBackLayer(Painter.create(image.getGraphics(), 240, 320));
        int[] pixels = new int[240 * 320];
        image.getRGB(pixels, 0, 240, 0, 0, 240, 320);
        for (int i = 0; i < pixels.length; i++) {
            if ((pixels[i] & 0xffffff) != 0xffffff) return true;
        }
        return false;
    }

    //======================================================================
    // What the world does for the gimmicks' classes
    //======================================================================

    // Shared motions move on once a frame, in view the wind rises and starts again, and the
    // caches of a zone are dropped when the stage is left
    @Test
    public void theWorldMovesTheSharedMotionsAndDropsAZonesArt() {
        load(2);
        int angle = OrbitItem.angle;
        AnimationPlayer lava = MagmaBackground.magmaAnim;
        int frame = lava.frame, tick = lava.tick;
        frames(3);
        // The orbit angle drops 4 a frame and wraps at 360: from 5, three frames give (5 + 360 -
        // 12) % 360 = 353.
        assertEquals((angle + 360 - 12) % 360, OrbitItem.angle);
        assertTrue(lava.frame != frame || lava.tick != tick);

        load(3);
        WindGust wind = (WindGust) object(WindGust.class, 0);
        place(wind.posX, 1600 << 6);
        frames(10);
        // Ten frames in view take the gust 1000 units above its baseY.
        assertEquals(wind.baseY - 1000, wind.posY);

        // a zone's own art is not kept for the next zone
        AnimationSet poles = AnimatedPoalTrap.poalAnimations;
        load(6);
        // Loading zone six builds a new, non-null set of pole animations instead of keeping the
        // one held from zone three.
        assertNotSame(poles, AnimatedPoalTrap.poalAnimations);
        assertTrue(AnimatedPoalTrap.poalAnimations != null);
    }
}
