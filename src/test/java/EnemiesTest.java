/*
 * Tests drive the world's real update and draw passes through a set of static helpers, which
 * BossTest and GimmicksTest also call. meet loads a stage and finds an enemy. stand, place and
 * hero put the hero at a known spot with ten rings and no hurt timer. touch sinks his feet into a
 * box for one frame, and hurt then tells from the rings and the timer whether that frame hit him.
 * The table-driven tests loop over stage and class rows and put the class name on each assertion,
 * so a failure names its row.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

// The enemies that the maps place, and their shots, run by the world with the hero meeting them.
@RunWith(GameRunner.class)
public class EnemiesTest {
    /**
     * Created on the first call and then reused by every later call, including calls from other
     * test classes; it draws into an offscreen image that no test reads.
     */
    static Painter painter;

    // Updates and draws the world and the hero as TitleScreen does in play (the animations move
    // on as they are drawn)
    static void frames(int count) {
        if (painter == null) painter = Painter.create(Image.createImage(240, 320).getGraphics(), 240, 320);
        for (int i = 0; i < count; i++) {
            // Objects update first, then draw in the order of play: back layer, objects, hero,
            // front layer.
            GameWorld2.updateObjects();
            GameWorld2.drawBackLayer(painter);
            GameWorld2.drawObjects(painter);
            GameWorld2.player.draw(painter);
            GameWorld2.drawFrontLayer(painter);
        }
    }

    /**
     * Matches subclasses too (isInstance) and returns the first hit in list order, or null when
     * the stage has none.
     */
    static GameWorld2 find(Class type) {
        for (int i = 0; i < GameWorld2.objects.size(); i++) {
            if (type.isInstance(GameWorld2.objects.elementAt(i))) return (GameWorld2) GameWorld2.objects.elementAt(i);
        }
        return null;
    }

    // Loads the stage and finds the first object of the class that its map places
    static GameWorld2 meet(int stage, Class type) {
        WorldTest.load(stage);
        KeyState.clearKeys();
        GameWorld2 object = find(type);
        assertNotNull(type.getName(), object);
        return object;
    }

    // Puts the hero on the ground dx px beside x, with rings, not attacking
    static void stand(int x, int dx) {
        Player2 player = GameWorld2.player;
        // dx is in px, so dx << 6 turns it into world units (-24 px is -1536). The floor is looked
        // for starting 64 px above the hero's current feet.
        player.setPosition(x + (dx << 6), player.floorYAt(x + (dx << 6), player.posY - (64 << 6)));
        hero(false);
    }

    // Puts the hero's feet at (x, y), at rest, with rings; attacking (a ball) or not
    static void place(int x, int y, boolean attacking) {
        GameWorld2.player.setPosition(x, y);
        hero(attacking);
    }

    static void hero(boolean attacking) {
        Player2 player = GameWorld2.player;
        player.velocityX = 0;
        player.velocityY = 0;
        // The jumping flag is what makes the hero an attacking ball here.
        player.jumping = attacking;
        player.rolling = false;
        // Ten rings and a zero timer give hurt() a clean baseline, so a hit left over from an
        // earlier step cannot count as a new one.
        Player2.rings = 10;
        Player2.hurtTimer = 0;
        // Moves the camera onto the hero so that the objects around him are in view for the next
        // frame.
        GameWorld2.updateScroll();
    }

    // The hero's feet come into the top of the box, attacking or not, for a frame
    static void touch(Rect box, boolean attacking) {
        // Horizontal centre of the box, with the feet 4 px (256 units) below its top so that they
        // overlap it.
        place((box.left + box.right) >> 1, box.top + (4 << 6), attacking);
        frames(1);
    }

    static boolean hurt() {
        // A hit needs both signs: rings below ten and a running hurt timer.
        return Player2.rings < 10 && Player2.hurtTimer > 0;
    }

    // Waits for the mole to come up
    static void upMole(GameWorld2 enemy) {
        // For any other enemy the loop ends at once; a mole gets at most 40 frames.
        for (int f = 0; f < 40 && enemy instanceof Mole && ((Mole) enemy).state != 1; f++) {
            frames(1);
        }
    }

    /**
     * Each row holds a stage index and the enemy class that the stage's map places.
     */
    static final Object[][] ENEMIES = {
        {0, Motor.class}, {0, Frog.class}, {0, Mole.class}, {0, BatEnemy.class}, {0, Clown.class},
        {1, ChameleonEnemy.class}, {1, Caterpillar.class}, {1, BeeEnemy.class}, {1, Lizard.class},
        {2, CrabEnemy.class}, {2, RabbitFish.class}, {3, MonkeyEnemy.class}, {3, LadybugEnemy.class},
    };

    @Test
    public void everyEnemyOfTheMapsMovesHurtsTheHeroAndIsBeatenByAnAttack() {
        for (int i = 0; i < ENEMIES.length; i++) {
            Actor enemy = (Actor) meet(((Integer) ENEMIES[i][0]).intValue(), (Class) ENEMIES[i][1]);
            String name = enemy.getClass().getName();
            stand(enemy.posX, -24);
            int x = enemy.posX, y = enemy.posY;
            boolean moved = false;
            // At most 60 frames. A mole counts as moved once its state is 1, since coming up need
            // not change its x or y.
            for (int f = 0; f < 60 && !moved; f++) {
                frames(1);
                moved = enemy.posX != x || enemy.posY != y || enemy instanceof Mole && ((Mole) enemy).state == 1;
            }
            assertTrue(name, moved);

            // the body that the hero meets: the caterpillar's head, the mole once it is up
            Actor body = enemy instanceof Caterpillar ? ((Caterpillar) enemy).segments[0] : enemy;
            upMole(enemy);
            touch(body.hitbox, false);
            assertTrue(name, hurt());

            // the hero goes away and comes back attacking
            place(x + (1000 << 6), y, false);
            frames(1);
            stand(x, -24);
            upMole(enemy);
            int score = Player2.score;
            touch(body.hitbox, true);
            assertFalse(name, GameWorld2.objects.contains(enemy));
            // A beaten mole leaves the score as it was; every other enemy adds 100.
            assertEquals(name, enemy instanceof Mole ? score : score + 100, Player2.score);
            GameWorld2 explosion = find(Explosion.class);
            assertNotNull(name, explosion);
            // The explosion must remove itself within 90 frames.
            frames(90);
            assertFalse(name, GameWorld2.objects.contains(explosion));
        }
    }

    // Each shooter of the maps, where the hero stands (px beside it) and its shot
    static final Object[][] SHOOTERS = {
        {0, BatEnemy.class, 48, Bullet.class}, {1, BeeEnemy.class, 64, BeeBullet.class},
        {1, Lizard.class, -60, LizardBullet.class}, {2, CrabEnemy.class, -60, Bullet.class},
        {3, MonkeyEnemy.class, -60, MonkeyBullet.class}, {3, LadybugEnemy.class, 0, Missile.class},
    };

    @Test
    public void everyShooterFiresShotsThatFlyAndHurtTheHero() {
        for (int i = 0; i < SHOOTERS.length; i++) {
            GameWorld2 enemy = meet(((Integer) SHOOTERS[i][0]).intValue(), (Class) SHOOTERS[i][1]);
            String name = enemy.getClass().getName();
            // The third column is the hero's offset in px from the shooter; the fourth is the
            // class of its shot.
            stand(enemy.posX, ((Integer) SHOOTERS[i][2]).intValue());
            GameWorld2 shot = null;
            // Gives the shooter up to 200 frames to fire.
            for (int f = 0; f < 200 && shot == null; f++) {
                frames(1);
                shot = find((Class) SHOOTERS[i][3]);
            }
            assertNotNull(name, shot);
            enemy.dead = true;
            int x = shot.posX, y = shot.posY;
            frames(1);
            // A single frame must change the shot's x or y.
            assertTrue(name, shot.posX != x || shot.posY != y);
            touch(shot.hitbox, false);
            assertTrue(name, hurt());
        }
    }

    // Fires the shot of the enemy with record id type beside the hero and runs the world until it ends
    static Movement fire(int type, int vx, int vy) {
        Player2 player = GameWorld2.player;
        // The shot starts 40 px to the right of the hero and 48 px above his feet, with the given
        // velocity, and is taken as the last object in the list.
        Movement.spawn(type, player.posX + (40 << 6), player.posY - (48 << 6), vx, vy);
        Movement shot = (Movement) GameWorld2.objects.lastElement();
        // Runs at most 200 frames for the shot to leave the object list.
        for (int f = 0; f < 200 && GameWorld2.objects.contains(shot); f++) {
            frames(1);
        }
        assertFalse(shot.getClass().getName(), GameWorld2.objects.contains(shot));
        return shot;
    }

    @Test
    public void shotsEndInTheGroundWhenTheyPopOrOnceTheyLeaveTheView() {
        WorldTest.load(0);
        Movement bomb = fire(85, 300, -300);
        // This shot must end in view, with its y at or below the floor under it.
        assertTrue(bomb.onScreen && bomb.posY >= bomb.floorYAt(bomb.posX, bomb.posY));
        bomb = fire(81, 0, 300);
        assertTrue(bomb.onScreen && bomb.posY >= bomb.floorYAt(bomb.posX, bomb.posY));
        // This one must end only once it is out of view.
        assertFalse(fire(87, 300, -300).onScreen);
        LizardBullet rising = (LizardBullet) fire(88, 0, -1200);
        assertTrue(rising.onScreen && rising.landed);
        MonkeyBullet ball = (MonkeyBullet) fire(90, 200, 0);
        // The ball must end in view after exactly two bounces, popped.
        assertTrue(ball.onScreen && ball.bounceCount == 2 && ball.popped);
    }

    @Test
    public void enemiesTurnAtTheEndsOfTheirPatrolAndNeverPassThem() throws Exception {
        Object[][] patrols = {{0, Clown.class}, {0, Motor.class}, {0, BatEnemy.class}, {1, BeeEnemy.class},
            {1, Lizard.class}, {2, CrabEnemy.class}, {2, RabbitFish.class}};
        for (int i = 0; i < patrols.length; i++) {
            GameWorld2 enemy = meet(((Integer) patrols[i][0]).intValue(), (Class) patrols[i][1]);
            stand(enemy.posX, -150);
            int least = enemy.posX, most = enemy.posX;
            // Records the leftmost and rightmost x over 150 frames, with the hero kept 150 px
            // away.
            for (int f = 0; f < 150; f++) {
                frames(1);
                least = Math.min(least, enemy.posX);
                most = Math.max(most, enemy.posX);
            }
            String name = enemy.getClass().getName();
            // The public minX and maxX fields are read by reflection, which is why the method
            // declares Exception. Equal extremes mean the enemy reached both ends and never passed
            // them.
            assertEquals(name, enemy.getClass().getField("minX").getInt(enemy), least);
            assertEquals(name, enemy.getClass().getField("maxX").getInt(enemy), most);
        }
    }

    @Test
    public void someEnemiesAreBeatenOnlyInOnePoseOrPart() {
        Mole mole = (Mole) meet(0, Mole.class);
        // Touched straight after loading, before it has come up: an attack does not beat the mole,
        // and a plain touch does not hurt the hero.
        touch(mole.hitbox, true);
        touch(mole.hitbox, false);
        assertTrue(GameWorld2.objects.contains(mole) && !hurt());

        Clown clown = (Clown) meet(0, Clown.class);
        // Invincibility keeps the hero from being hurt, so the check only shows that a plain touch
        // neither beats the clown nor scores.
        Player2.invincibleTimer = 100;
        int score = Player2.score;
        touch(clown.hitbox, false);
        Player2.invincibleTimer = 0;
        assertTrue(GameWorld2.objects.contains(clown) && Player2.score == score);

        Caterpillar caterpillar = (Caterpillar) meet(1, Caterpillar.class);
        stand(caterpillar.posX, -24);
        frames(1);
        // Attacking a body segment still hurts the hero and the caterpillar stays. Attacking the
        // head beats it, and one frame later no ActionTrigger object is left.
        touch(caterpillar.segments[2].hitbox, true);
        assertTrue(hurt() && GameWorld2.objects.contains(caterpillar));
        touch(caterpillar.segments[0].hitbox, true);
        frames(1);
        assertEquals(0, WorldTest.count(ActionTrigger.class));

        RabbitFish fish = (RabbitFish) meet(2, RabbitFish.class);
        stand(fish.posX, -40);
        // Waits up to 200 frames for the fish's phase to leave 0; in that phase even an attack
        // hurts the hero and leaves the fish in place.
        for (int f = 0; f < 200 && fish.phase == 0; f++) {
            frames(1);
        }
        touch(fish.hitbox, true);
        assertTrue(GameWorld2.objects.contains(fish) && hurt());
    }
}
