import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

// Stand-in for the "more games" promotion overlay, which is an outside service. It shows the
// prompt it is given over the menu, takes the menu's commands and closes; it opens no network
// address and offers nothing.
public final class PointerHandler {
    public static int screenWidth = 240;
    public static int screenHeight = 320;
    public static String prompt = "";
    public static boolean open;
    public static boolean closeRequested;

    public static void init(MIDlet midlet, Canvas canvas, int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    public static boolean isSupported() {
        return true;
    }

    public static boolean isAltSupported() {
        return true;
    }

    public static void showPrompt(String text, int style) {
        prompt = text == null ? "" : text;
        open = true;
        closeRequested = false;
    }

    public static void showAltPrompt() {
        showPrompt("", 0);
    }

    // Commands: 21 up, 32 down, 23 left, 24 right, 26 back, 25 select; true once closed
    public static boolean handleKey(int command) {
        if (command == 25 || command == 26 || closeRequested) {
            open = false;
            closeRequested = false;
            return true;
        }
        return false;
    }

    public static void paint(Graphics g) {
        if (!open) {
            return;
        }
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0x000000);
        g.fillRect(10, screenHeight / 2 - 40, screenWidth - 20, 80);
        g.setColor(0xFFFFFF);
        g.drawRect(10, screenHeight / 2 - 40, screenWidth - 21, 79);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.drawString(prompt, screenWidth / 2, screenHeight / 2 - 10, Graphics.HCENTER | Graphics.BASELINE);
        g.drawString("OK", screenWidth / 2, screenHeight / 2 + 25, Graphics.HCENTER | Graphics.BASELINE);
    }

    public static void drawImage(Graphics g, Image image, int x, int y, int anchor) {
        g.drawImage(image, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
    }

    public static void onPressed(int x, int y) {
    }

    // A tap on the open overlay closes it, as the select command does
    public static void onReleased(int x, int y) {
        if (open) {
            closeRequested = true;
        }
    }

    public static void onDragged(int x, int y) {
    }
}
