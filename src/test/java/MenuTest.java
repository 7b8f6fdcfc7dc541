/*
 * Drives the menu front end one frame at a time, in the order the game loop uses: set the key
 * flags, derive key state, update the current handler, then render it to an offscreen 240x320
 * painter. press holds keys for one frame and releases them on the next, waitFor runs idle frames
 * until MenuScreen.state reaches a value, and openEntry and toMainMenu bring the main menu up
 * before each test. Static state such as settings, records and menu state carries from test to
 * test, so tests begin from the main menu and put back the values they change.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

// The front end as a player meets it: frames run as the game loop runs them (keys, update,
// paint), from the start of the MIDlet to the main menu and into each entry of that menu.
@RunWith(GameRunner.class)
public class MenuTest {
    /**
     * Created on the first frame and shared by every later frame and test.
     */
    static Painter painter;

    // One frame of the game loop with these keys held
    static void frame(int keys) {
        if (painter == null) {
            painter = Painter.create(Image.createImage(240, 320).getGraphics(), 240, 320);
        }
        // The flags must be set before updateKeys reads them, and update runs before render so
        // each drawn frame shows the state that frame produced.
        KeyState.keyFlags = keys;
        KeyState.updateKeys();
        GameController.currentHandler.update();
        GameController.currentHandler.render(painter);
    }

    static void press(int keys) {
        frame(keys);
        // The release frame lets the next press count as a new press; a held key instead repeats
        // (the options test shows held right stepping).
        frame(0);
    }

    static void waitFor(int state, long frameMillis) throws InterruptedException {
        // Bounded at 400 frames so a screen that never arrives fails the assertion with the state
        // it reached rather than hanging; frameMillis lets real time pass for screens that are
        // timed by the clock, and 0 is used elsewhere.
        for (int i = 0; i < 400 && MenuScreen.state != state; i++) {
            frame(0);
            Thread.sleep(frameMillis);
        }
        assertEquals(state, MenuScreen.state);
    }

    // The main menu, entered as after a game, with the cursor on the entry that does this action
    static void openEntry(int action) throws InterruptedException {
        toMainMenu();
        int index = 0;
        // No bound: an action missing from activeMenuActions ends in an
        // ArrayIndexOutOfBoundsException.
        while (MenuScreen.activeMenuActions[index] != action) {
            index++;
        }
        // The cursor is set directly, and pressing 64 picks that entry.
        GameCanvas.current.selectedIndex = index;
        press(64);
    }

    static void toMainMenu() throws InterruptedException {
        // GameCanvas.screenId is cleared before switching to screen 2; state 3 is the main menu.
        GameCanvas.screenId = -1;
        GameCanvas.switchScreen(2);
        waitFor(3, 0);
        settle();
    }

    // Frames until the screen fade and the turn of the menu have ended
    static void settle() {
        // Bounded at 100 frames so a fade or turn that never ends can't stall the test.
        for (int i = 0; i < 100 && (GameCanvas.fadeActive || ((MenuScreen) GameCanvas.current).scrolling); i++) {
            frame(0);
        }
    }

    @Test
    public void startsIntoTheMainMenuWhoseCursorFollowsTheArrows() throws InterruptedException {
        // As the MIDlet's first frame does
        MenuScreen.state = 0;
        // Timers start from zero so the splash runs its full length.
        MenuScreen.splashElapsed = 0;
        MenuScreen.lastTimeMillis = 0;
        SceneDirector.state = 0;
        GameCanvas.screenId = -1;
        GameController.currentHandler.start();
        // Each frame sleeps 50 ms so the timed screens advance in real time.
        waitFor(1, 50);
        // Up to 200 frames 100 ms apart, waiting for SceneDirector.state 2.
        for (int i = 0; i < 200 && SceneDirector.state != 2; i++) {
            frame(0);
            Thread.sleep(100);
        }
        // Each press moves the front end on: to state 4, then 2, then 64 opens the main menu (3).
        press(1);
        waitFor(4, 0);
        press(1);
        waitFor(2, 0);
        press(64);
        waitFor(3, 0);
        settle();
        assertEquals(0, GameCanvas.current.selectedIndex);
        // Key 8 moves the cursor from 0 to 1 and key 4 moves it back; settle lets the menu finish
        // turning before the next key.
        frame(8);
        assertEquals(1, GameCanvas.current.selectedIndex);
        settle();
        frame(4);
        assertEquals(0, GameCanvas.current.selectedIndex);
    }

    @Test
    public void optionsChangeTheSettingsAndBackSavesThem() throws InterruptedException {
        // Known starting values, so each change asserted below can only come from the keys
        // pressed.
        GameSettings.difficulty = 1;
        GameSettings.volume = 5;
        openEntry(11);
        waitFor(11, 0);
        press(64);
        assertEquals(0, GameSettings.difficulty);
        // Key 8 moves down to the volume row; the idle frames make sure the next key counts as
        // new.
        press(8);
        for (int i = 0; i < 10; i++) {
            frame(0);
        }
        // held right: one step, four frames of pause, then a step a frame
        for (int i = 0; i < 7; i++) {
            frame(32);
        }
        // Worked through: frame 1 steps 5 to 6, frames 2 to 5 pause, frames 6 and 7 step to 7 and
        // 8.
        assertEquals(8, GameSettings.volume);
        press(2);
        // The values in memory are overwritten before load, so the asserted values can only come
        // from what the press of 2 saved.
        GameSettings.difficulty = 1;
        GameSettings.volume = 0;
        GameSettings.load();
        assertEquals(0, GameSettings.difficulty);
        assertEquals(8, GameSettings.volume);
        // The defaults are saved again so later tests start from them.
        GameSettings.difficulty = 1;
        GameSettings.volume = 5;
        GameSettings.save();
    }

    @Test
    public void resettingTheRecordsAsksFirstWithNoAsDefault() throws InterruptedException {
        openEntry(11);
        waitFor(11, 0);
        // Records made non-zero so a reset shows, and a refused reset is seen to leave them.
        GameWorld.bestTimes[0] = 99999;
        GameWorld.furthestStage = 5;
        // Four steps down reach the reset row; 64 opens the confirm state 19 with the cursor on
        // index 1.
        press(8);
        press(8);
        press(8);
        press(8);
        press(64);
        assertEquals(19, MenuScreen.state);
        assertEquals(1, GameCanvas.current.selectedIndex);
        // Confirming index 1 returns to the options (11) with the records unchanged.
        press(64);
        assertEquals(11, MenuScreen.state);
        assertEquals(99999, GameWorld.bestTimes[0]);
        // Opens the confirm again and moves the cursor with 16 before confirming, which resets
        // bestTimes[0] to 12345 and furthestStage to 0.
        press(64);
        press(16);
        press(64);
        assertEquals(11, MenuScreen.state);
        assertEquals(12345, GameWorld.bestTimes[0]);
        assertEquals(0, GameWorld.furthestStage);
    }

    @Test
    public void helpTurnsItsPagesBothWays() throws Exception {
        openEntry(12);
        waitFor(12, 0);
        settle();
        assertEquals("Controls", GameCanvas.currentLine);
        // Key 32 turns forward to the second page; from there two presses of 16 pass the first
        // page and wrap to the last.
        press(32);
        assertEquals("Rings", GameCanvas.currentLine);
        press(16);
        press(16);
        assertEquals(GameCanvas.menuItems.length - 1, GameCanvas.current.menuIndex);
        press(2);
        waitFor(3, 0);

        // Text breaks at each hidden marker ('^', seven-pixel box glyphs, four to a line here)
        assertArrayEquals(new String[] {"ab", "cd", "efgh"}, DrawUtil.wrapText("ab^cd^ef^gh", 36));
        // A coloured copy of a font keeps its own page after another font is loaded
        BitmapFont font = new BitmapFont("/SA_system_font.bmf");
        // Loading a second font must leave the page of the coloured copy made below intact.
        new BitmapFont("/other_font.bmf");
        assertEquals(font.pageImage.getWidth(), font.withFilter(new Palette(DrawUtil.redPalette)).pageImage.getWidth());
        // and a paletted image can be recoloured again
        InputStream in = GameController.openResource("/title/loading.png");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Copies the resource byte by byte until read returns -1.
        for (int b; (b = in.read()) >= 0; png.write(b)) {
        }
        PaletteImage image = PaletteImage.fromBytes(png.toByteArray());
        // The image is built once under the white palette, then recoloured; 0xFFFF0000 is opaque
        // red in ARGB.
        image.setPalette(new Palette(DrawUtil.whitePalette));
        image.getImage();
        image.setPalette(new Palette(DrawUtil.redPalette));
        assertEquals(0xFFFF0000, image.getImage().topLeftColor);
    }

    @Test
    public void aboutShowsTheVersionAndScrollsTheCredits() throws InterruptedException {
        openEntry(13);
        waitFor(13, 0);
        settle();
        // The first wrapped line keeps its <#H> markup; one idle frame must move the credits on.
        assertEquals("<#H>Version 1.0.0", GameCanvas.wrappedLines[0]);
        int position = DrawUtil.scrollPosition;
        frame(0);
        assertTrue(DrawUtil.scrollPosition > position);
        press(2);
        waitFor(3, 0);
    }

    @Test
    public void rankingSlidesInTheFiveBestScores() throws InterruptedException {
        openEntry(10);
        waitFor(10, 0);
        // Forty idle frames let every slot finish sliding, leaving all five offsets at 0.
        for (int i = 0; i < 40; i++) {
            frame(0);
        }
        for (int slot = 0; slot < 5; slot++) {
            assertEquals(0, GameWorld.rankOffsets[slot]);
        }
        press(2);
        waitFor(3, 0);
    }

    @Test
    public void moreGamesShowsThePromptUntilItIsClosed() throws InterruptedException {
        openEntry(8);
        // One frame opens the prompt with strings[150]; 64 closes it and leaves the menu in state
        // 3.
        frame(0);
        assertTrue(PointerHandler.open);
        assertEquals(GameCanvas.strings[150], PointerHandler.prompt);
        press(64);
        assertFalse(PointerHandler.open);
        assertEquals(3, MenuScreen.state);
    }

    @Test
    public void exitAsksWithNoAsDefaultAndYesEndsTheMidlet() throws InterruptedException {
        openEntry(14);
        // The exit entry opens state 14; 64 on the default choice goes back to the menu.
        assertEquals(14, MenuScreen.state);
        press(64);
        assertEquals(3, MenuScreen.state);
        openEntry(14);
        // Key 16 moves to the other choice; the next frame sets reloadPending.
        press(16);
        press(64);
        frame(0);
        assertTrue(GameController.reloadPending);
        // the test keeps the MIDlet: the loop would end it at its next frame
        GameController.reloadPending = false;
        toMainMenu();
    }

    @Test
    public void theCheatWindowOpensUnlocksAndCloses() throws InterruptedException {
        toMainMenu();
        GameWorld.furthestStage = 0;
        // Six presses of these keys in this order open the cheat window; 128 then sets
        // furthestStage to the last stage, and 131072 closes the window.
        int[] sequence = {65536, 262144, 262144, 65536, 262144, 65536};
        for (int i = 0; i < sequence.length; i++) {
            press(sequence[i]);
        }
        assertTrue(GameCanvas.cheatWindowVisible);
        press(128);
        assertEquals(GameWorld.stageCount - 1, GameWorld.furthestStage);
        press(131072);
        assertFalse(GameCanvas.cheatWindowVisible);
        assertFalse(GameCanvas.cheatWindowOpen);
    }
}
