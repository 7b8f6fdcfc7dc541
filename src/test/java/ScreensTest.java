import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

// The in-game screens as a player meets them: a stage is chosen, loads behind its tips, shows its
// title card and is played; the pause menu, the time attack goal, the game over and the ending.
@RunWith(GameRunner.class)
public class ScreensTest {
    // One frame of the game loop, with its sound queues
    static void frame(int keys) {
        MenuTest.frame(keys);
        ActionManager.update();
    }

    // The game screen for a stage, entered as the stage lists enter it
    static void start(int mode, int stage) {
        GameWorld2.gameMode = mode;
        GameWorld.setStage(stage);
        GameCanvas.screenId = -1;
        GameCanvas.switchScreen(1);
        Player2.resetProgress();
    }

    static void waitFor(int state) {
        for (int i = 0; i < 3000 && TitleScreen.state != state; i++) {
            frame(0);
        }
        assertEquals(state, TitleScreen.state);
    }

    // Frames in real time until the screen switch has happened (a tune may have to end first)
    static void waitForScreen(int screenId) throws InterruptedException {
        for (int i = 0; i < 600 && GameCanvas.screenId != screenId; i++) {
            frame(0);
            Thread.sleep(5);
        }
        assertEquals(screenId, GameCanvas.screenId);
    }

    @Test
    public void aStageLoadsBehindItsTipsShowsItsTitleCardIsPlayedAndClearedIntoTheNext() {
        start(0, 2);
        assertEquals(5, TitleScreen.state);
        frame(0);
        assertTrue(TitleScreen.tipLines.length > 0);
        waitFor(17);
        frame(64);
        waitFor(0);
        assertEquals("/mid/bgm_14_st2_1.mid", ActionManager.current.path);
        GameWorld2.player.reachGoal();
        waitFor(5);
        assertEquals(3, GameWorld.getStage());
    }

    @Test
    public void thePauseMenuStopsTheMusicSetsTheVolumeAndResumes() {
        start(0, 0);
        waitFor(0);
        SoundPlayer music = ActionManager.current;
        frame(2);
        assertEquals(1, TitleScreen.state);
        assertFalse(AudioManager.isMusicPlaying());

        GameSettings.volume = 7;
        Player2.menuCursor = 0;
        MenuTest.press(8);
        MenuTest.press(64);
        assertEquals(7, TitleScreen.state);
        MenuTest.press(32);
        assertEquals(8, GameSettings.volume);
        assertEquals(10 + 80 * 50 / 100, music.volumeLevel);
        MenuTest.press(2);
        assertEquals(1, TitleScreen.state);

        MenuTest.press(4);
        MenuTest.press(64);
        assertEquals(0, TitleScreen.state);
        assertFalse(GameWorld2.paused);
        frame(0);
        assertEquals(music, ActionManager.current);
    }

    @Test
    public void aTimeAttackGoalKeepsTheBetterTimeAndReturnsToTheTimeAttackList() throws Exception {
        GameWorld.bestScores[1] = 599999;
        start(1, 1);
        waitFor(0);
        for (int i = 0; i < 10; i++) {
            frame(0);
        }
        GameWorld2.player.reachGoal();
        waitFor(4);
        frame(0);
        assertEquals(7, AudioManager.currentBgm);
        waitForScreen(3);
        // The left screen's frame goes on after the switch: the released world is not updated
        GameWorld2.updateObjects();
        assertEquals(7, MenuScreen.state);
        int best = Player2.getTimer();
        assertEquals(best, GameWorld.getScore(1));
        assertTrue(best < 599999);

        // The act list draws the best time as the HUD's clock does
        Image list = Image.createImage(120, 20), clock = Image.createImage(120, 20);
        Method draw = MenuScreen.class.getDeclaredMethod("drawTime", Painter.class, int.class, int.class, int.class);
        draw.setAccessible(true);
        draw.invoke(null, Painter.create(list.getGraphics(), 120, 20), best, 0, 20);
        Player2.drawTime(Painter.create(clock.getGraphics(), 120, 20), best, 0, 20);
        int[] listPixels = new int[120 * 20], clockPixels = new int[120 * 20];
        list.getRGB(listPixels, 0, 120, 0, 0, 120, 20);
        clock.getRGB(clockPixels, 0, 120, 0, 0, 120, 20);
        assertArrayEquals(clockPixels, listPixels);

        // A slower clear plays the goal tune and keeps the best time
        start(1, 1);
        waitFor(0);
        frame(0);
        Player2.time = best + 1000;
        GameWorld2.player.reachGoal();
        waitFor(4);
        frame(0);
        assertEquals(8, AudioManager.currentBgm);
        waitForScreen(3);
        assertEquals(best, GameWorld.getScore(1));
    }

    @Test
    public void aGameOverEntersTheScoreInTheRanking() throws InterruptedException {
        GameWorld.resetRecord();
        start(0, 0);
        waitFor(0);
        Player2.lifeCount = 1;
        Player2.setScoreValue(54321);
        GameWorld2.player.die();
        waitFor(12);
        assertTrue(GameCanvas.gameOver);
        waitForScreen(4);
        assertEquals(54321, GameWorld.bestTimes[0]);
    }

    @Test
    public void aTimeOverRestartsTheStageAndALaterGameOverWithSoundOffStillEntersTheRanking() throws InterruptedException {
        GameWorld.resetRecord();
        GameSettings.volume = 0;
        start(0, 0);
        waitFor(0);
        Player2.lifeCount = 2;
        Player2.time = Player2.TIME_LIMIT - Player2.FRAME_MS;
        waitFor(5);
        waitFor(0);
        Player2.setScoreValue(54321);
        GameWorld2.player.die();
        waitFor(14);
        waitForScreen(4);
        GameSettings.volume = 5;
        assertEquals(54321, GameWorld.bestTimes[0]);
    }

    @Test
    public void theLastStageEndsInTheCreditsAndTheRanking() throws InterruptedException {
        start(0, GameWorld.stageCount - 1);
        waitFor(0);
        GameWorld2.player.reachGoal();
        waitFor(15);
        assertEquals(0, GameWorld.getStage());
        for (int i = 0; i < 5000 && !GameCanvas.fadeActive; i++) {
            frame(i % 2 == 0 ? 0 : 64);
        }
        assertEquals(TitleScreen.staffLines.length + 4, ((TitleScreen) GameCanvas.current).creditPage);
        assertTrue(SaveData.endingReached);
        waitForScreen(4);
    }
}
