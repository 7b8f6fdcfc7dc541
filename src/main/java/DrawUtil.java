/*
 * Wraps, aligns, scrolls and draws text lines and images for the game canvas, and supplies integer
 * sine and cosine, easing helpers and a line-based text loader. wrapText turns a string into lines
 * using measureText, and drawTextLines or drawScrollingText then paint those lines, reading an
 * optional <tag> at a line's start to choose centre, left or right alignment. Shared static state
 * links the calls: currentTag carries alignment from line to line and from call to call until
 * resetState. drawTextLines sets overflowed and canScrollBack, which updateScroll reads to move
 * scrollOffset. A font chosen by selectFont lasts for one drawTextWithFont call.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class DrawUtil {
    /**
     * Line height follows screen width: 20 pixels above 208, else 16. lineAdvance adds a two-pixel
     * gap, so rows step 22 or 18 pixels.
     */
    public static final int lineHeight = (GameCanvas.screenWidth > 208 ? 20 : 16);
    public static final int lineAdvance = lineHeight + 2;
    public static final char[] lineBreakChars;
    public static final char[] punctuationChars;
    // sin(0..90 degrees) scaled by 12800
    public static final int[] sineTable;
    /**
     * Number of lines, counted from drawTextLines' upTo, skipped before the first drawn row.
     * updateScroll changes it and resetState clears it.
     */
    public static int scrollOffset;
    /**
     * Set by drawTextLines when a line did not fit in the box. updateScroll moves forward only
     * while it is true.
     */
    public static boolean overflowed;
    /**
     * True when the last drawTextLines call had scrollOffset above zero. It gates backward
     * scrolling.
     */
    public static boolean canScrollBack;
    /**
     * Holds the text inside the last line tag. An H, L or R in it selects alignment, and it
     * persists until another tag or resetState.
     */
    public static String currentTag;
    /**
     * Frame countdown for held scroll keys, set to 5 on release. It starts at 0, so the first hold
     * scrolls on every frame.
     */
    public static int scrollHoldFrames;
    /**
     * Pixel offset for drawScrollingText. It grows by 2 per call and wraps back to 0.
     */
    public static int scrollPosition;
    public static BitmapFont systemFont;
    public static BitmapFont boldFont;
    public static BitmapFont outlineFont;
    public static BitmapFont shadowFont;
    public static BitmapFont glowFont;
    /**
     * Font used by the next drawTextWithFont call, which sets it back to systemFont afterwards.
     */
    public static BitmapFont activeFont;
    public static final int[] whitePalette;
    public static final int[] greenPalette;
    public static final int[] bluePalette;
    public static final int[] redPalette;
    /**
     * One buffer reused by every replacePlaceholder call and cleared at the start of each.
     */
    public static StringBuffer replaceBuffer;

    static {
        lineBreakChars = new char[]{'\u3002', '\uff0c', '\uff01', ':'};
        // The same array as lineBreakChars, so a change to one shows in the other. wrapText keeps
        // these characters at the end of the line they close instead of letting them start a new
        // line.
        punctuationChars = lineBreakChars;
        sineTable = new int[]{0, 224, 446, 669, 893, 1116, 1337, 1560, 1781, 2001, 2222, 2442, 2661, 2878, 3096,
                3312, 3527, 3742, 3955, 4167, 4377, 4587, 4794, 5000, 5205, 5409, 5611, 5811, 6009, 6205, 6400, 6592,
                6782, 6970, 7157, 7342, 7523, 7703, 7879, 8055, 8227, 8396, 8564, 8729, 8890, 9050, 9207, 9360, 9511,
                9660, 9804, 9946, 10086, 10222, 10355, 10484, 10611, 10735, 10854, 10972, 11084, 11194, 11301, 11404,
                11504, 11600, 11692, 11782, 11868, 11950, 12028, 12102, 12172, 12240, 12304, 12363, 12419, 12472,
                12519, 12564, 12605, 12642, 12675, 12704, 12729, 12751, 12769, 12782, 12792, 12797, 12800};
        scrollOffset = 0;
        currentTag = "";
        scrollPosition = 0;
        whitePalette = new int[]{0xFFFFFF, 0xFFCC00, 0xFFFF00, 0x000000};
        greenPalette = new int[]{0xFFFFFF, 0x0BD900, 0x00FF00, 0x000000};
        bluePalette = new int[]{0xFF00FF, 0xE8E8E8, 0xE8E8E8, 0xD8D8D8};
        redPalette = new int[]{0xFFFFFF, 0xFF0000, 0xFF0000, 0x000000};
        // If the font file fails to load, the exception is printed and every font field stays
        // null. measureText then falls back to Painter.stringWidth.
        try {
            systemFont = new BitmapFont("/SA_system_font.bmf");
            // Each variant is the system font recolored with one of the four-entry palettes above.
            // selectFont picks them by index 1 to 4.
            boldFont = systemFont.withFilter(new Palette(whitePalette));
            outlineFont = systemFont.withFilter(new Palette(greenPalette));
            shadowFont = systemFont.withFilter(new Palette(bluePalette));
            glowFont = systemFont.withFilter(new Palette(redPalette));
            activeFont = systemFont;
        } catch (IOException e) {
            e.printStackTrace();
        }
        replaceBuffer = new StringBuffer();
    }

    /**
     * toDeviceX returns its argument unchanged, so paintImage, paintImageScaled and paintImageRaw
     * all reach drawRegion with the same values.
     */
    public static final void paintImage(Painter g,
                                        BitmapImage img, int srcX, int srcY, int srcW, int srcH, int transform,
                                        int tx, int ty, int anchor) {
        paintImageScaled(g, img, srcX, srcY, srcW, srcH, transform, tx, ty,
                anchor);
    }

    public static final void paintImageScaled(Painter g, BitmapImage img,
                                              int srcX, int srcY, int srcW, int srcH, int transform, int tx,
                                              int ty, int anchor) {
        paintImageDirect(g, img, toDeviceX(srcX), toDeviceX(srcY),
                toDeviceX(srcW), toDeviceX(srcH), transform,
                toDeviceX(tx), toDeviceX(ty), anchor);
    }

    public static final void paintImageRaw(Painter g,
                                           BitmapImage img, int srcX, int srcY, int srcW, int srcH, int transform,
                                           int tx, int ty, int anchor) {
        paintImageDirect(g, img, srcX, srcY, srcW, srcH, transform, tx,
                ty, anchor);
    }

    private static void paintImageDirect(Painter g,
                                         BitmapImage img, int srcX, int srcY, int srcW, int srcH, int transform,
                                         int tx, int ty, int anchor) {
        g.drawRegionAligned(img, srcX, srcY, srcW, srcH, transform,
                tx, ty, anchor);
    }

    public static final void paintImageAt(Painter g,
                                          BitmapImage img, int x, int y, int anchor) {
        g.drawImageAligned(img, toDeviceX(x), toDeviceX(y), anchor);
    }

    /**
     * Example: "<#H>Hi" sets currentTag to "H" and returns "Hi", because the tag is read from two
     * characters after '<'. Text lacking either '<' or '>' is returned as is and currentTag is
     * kept.
     */
    public static final String stripTag(String word) {
        String stripped = null;
        if ((word.indexOf("<") != -1) &&
                (word.indexOf(">") != -1)) {
            currentTag = word.substring(word.indexOf("<") + 2,
                    word.indexOf(">"));
            stripped = word.substring(word.indexOf(">") + 1);
        } else {
            stripped = word;
        }
        return stripped;
    }

    public static final void fillRect(Painter g,
                                      int x, int y, int w, int h) {
        g.fillRect(toDeviceX(x), toDeviceX(y), toDeviceX(w),
                toDeviceX(h));
    }

    public static final void drawString(Painter g,
                                        String str, int x, int y, int anchor) {
        g.drawText(str, toDeviceX(x), toDeviceX(y), anchor);
    }

    /**
     * Sets the clip rectangle to the given box. drawScrollingText uses it to
     * confine its text.
     */
    public static final void setClip(Painter g,
                                      int x, int y, int w, int h) {
        g.setClip(toDeviceX(x), toDeviceX(y), toDeviceX(w),
                toDeviceX(h));
    }

    // '^' marks a hidden break point, ' ' a visible one, '|' and '\n' force a new line
    public static String[] wrapText(String text, int width) {
        // Eight pixels are kept as a margin when the width allows; a width of 8 or less is used
        // whole.
        if (toDeviceX(width) > 8) {
            width = toDeviceX(width) - 8;
        } else {
            width = toDeviceX(width);
        }
        Vector lines = new Vector();
        String chunk = "";
        boolean hasTag = false;
        // sliceStart and sliceEnd are the start and end of the current
        // one-character slice. lineStart is the text index where the current line began, plus the
        // '^' markers skipped since, and breakPosition is the last break point relative to
        // lineStart, with 0 meaning none.
        // dropSpace says the break character is a space to drop, and hasTag says the chunk holds
        // a tag.
        int sliceStart = 0;
        int sliceEnd = 0;
        int breakPosition = 0;
        int lineStart = 0;
        boolean dropSpace = false;
        nextCharLoop:
        while (sliceEnd >= 0 && sliceEnd < text.length()) {
            sliceEnd++;
            String nextChar = text.substring(
                    sliceStart, sliceEnd);
            // '^' records a break point without being added to the chunk, so nothing is dropped
            // when the line breaks there. lineStart moves past it, so positions stay chunk offsets.
            if (nextChar.equals("^")) {
                breakPosition = sliceStart - lineStart;
                lineStart++;
                dropSpace = false;
            } else if (nextChar.equals(" ")) {
                // The space stays in the chunk, but dropSpace makes a break here drop it from
                // both lines.
                breakPosition = sliceStart - lineStart;
                chunk += nextChar;
                dropSpace = true;
            } else if (!nextChar.equals("|") && !nextChar.equals("\n")) {
                chunk += nextChar;
                // A '<' skips the width check, so a tag start never triggers a break. hasTag makes
                // later width checks subtract the width of "<H>".
                if (nextChar.equals("<")) {
                    hasTag = true;
                    sliceStart = sliceEnd;
                    continue;
                }
                // Punctuation is appended, sets the break point just after itself, then skips the
                // width check. If it is the text's last character, the chunk is emitted here
                // because the end-of-text add below is skipped.
                for (int punctIndex = 0; punctIndex < punctuationChars.length; punctIndex++) {
                    if (nextChar.charAt(0) == punctuationChars[punctIndex]) {
                        sliceStart = sliceEnd;
                        if (sliceEnd == text.length()) {
                            lines.addElement(chunk);
                        }
                        breakPosition = sliceStart - lineStart;
                        dropSpace = false;
                        continue nextCharLoop;
                    }
                }
            } else {
                // Forced break: "ab|cd" gives "ab" and "cd", while "ab|" gives "ab" and a final
                // empty line, since the empty chunk is added once the end is reached.
                breakPosition = 0;
                lineStart = sliceEnd;
                lines.addElement(chunk);
                chunk = "";
                hasTag = false;
            }
            int strWidth = measureText(0, chunk);
            if (hasTag) {
                strWidth -= measureText(0, "<H>");
            }
            // Breaks happen only before the text's last character. At the end the chunk is emitted
            // whole, even if it is too wide.
            if ((strWidth >= width) && (sliceEnd < text.length())) {
                // With no break point, only the last character moves to a new chunk, so a long
                // unbroken run is cut mid-word.
                if (breakPosition == 0) {
                    try {
                        lines.addElement(chunk.substring(0, chunk.length() - 1));
                        chunk = chunk.substring(chunk.length() - 1);
                        lineStart = sliceEnd - 1;
                    } catch (Exception e) {
                    }
                } else {
                    // Lookahead: a following space or punctuation mark is consumed now and the
                    // break point moved past it, so the next line never starts with one. The check
                    // stops short of the text's final character.
                    if ((sliceStart + 1) < (text.length() - 1)) {
                        int nextIndex = sliceStart + 1;
                        nextChar = text.substring(nextIndex, nextIndex + 1);
                        if (!nextChar.equals(" ")) {
                            for (int punctIndex = 0; punctIndex < punctuationChars.length;
                                 punctIndex++) {
                                if (nextChar.charAt(0) == punctuationChars[punctIndex]) {
                                    breakPosition = nextIndex - lineStart + 1;
                                    dropSpace = false;
                                    chunk += nextChar;
                                    sliceEnd = nextIndex + 1;
                                    break;
                                }
                            }
                        } else {
                            breakPosition = nextIndex - lineStart;
                            dropSpace = true;
                            chunk += nextChar;
                            sliceEnd = nextIndex + 1;
                        }
                    }
                    try {
                        // The chunk up to breakPosition becomes a line. The rest, minus the space
                        // when dropSpace is set, starts the next chunk, and lineStart advances
                        // by the same amount. If a substring throws, no line is added and the
                        // chunk is kept.
                        lines.addElement(chunk.substring(0, breakPosition));
                        chunk = chunk.substring(breakPosition +
                                (dropSpace ? 1 : 0));
                        lineStart += breakPosition +
                                (dropSpace ? 1 : 0);
                    } catch (Exception e) {
                    }
                    breakPosition = 0;
                }
                hasTag = false;
            } else if (sliceEnd == text.length()) {
                lines.addElement(chunk);
            }
            sliceStart = sliceEnd;
        }
        String[] linesArray = new String[lines.size()];
        lines.copyInto(linesArray);
        return linesArray;
    }

    public static int measureText(int fontIndex,
                                  String text) {
        // Width comes from the bitmap system font when it loaded. fontIndex reaches only the
        // Painter fallback.
        if (systemFont != null) {
            char[] chars = new char[text.length()];
            text.getChars(0, text.length(), chars, 0);
            return systemFont.measure(chars);
        }
        return Painter.stringWidth(fontIndex, text);
    }

    // sine scaled to -100..100
    public static int sin(int degrees) {
        // Example: sin(30) reads 6400, and 6400>>>7 is 50. sin(150) mirrors to index 30, giving
        // 50, and sin(210) gives -50. sin(-30) becomes 330, maps to index 30 and gives -50, while
        // sin(90) is 12800>>>7 = 100.
        while (degrees < 0) {
            degrees += 360;
        }
        degrees %= 360;
        if ((degrees >= 0) && (degrees <= 90)) {
            return sineTable[degrees] >>> 7;
        } else if ((degrees > 90) && (degrees <= 180)) {
            return sineTable[90 - (degrees - 90)] >>> 7;
        } else if ((degrees > 180) && (degrees <= 270)) {
            return -1 * (sineTable[degrees - 180] >>> 7);
        } else if ((degrees > 270) && (degrees <= 359)) {
            return -1 * (sineTable[90 - (degrees - 270)] >>> 7);
        } else {
            return 0;
        }
    }

    public static int cos(int degrees) {
        // cos(0) is sin(90) = 100. A negative argument from 90 minus a large angle is normalised
        // by sin's loop.
        return sin(90 - degrees);
    }

    public static void drawTextLines(Painter g, String[] lines,
                                     int boxX, int boxY, int boxWidth, int boxHeight, int upTo, boolean selectedRow,
                                     int factor, int actualRowNumber, int rowNumber) {
        // A null array draws nothing and leaves the scroll flags as they were.
        if (lines == null) {
            return;
        }
        int x = boxX;
        String word;
        overflowed = false;
        if (scrollOffset > 0) {
            canScrollBack = true;
        } else {
            canScrollBack = false;
        }
        // Lines before upTo are ignored. The next scrollOffset lines are parsed, so their tags
        // still set alignment for visible rows, but they are not drawn.
        for (int i = upTo; i < lines.length; i++) {
            // Example with lineHeight 16 and boxHeight 60: rows 0, 1 and 2 end at 16, 34 and 52, but
            // row 3 would end at 70, so drawing stops with overflowed set. Skipped lines have a
            // negative row and never stop it.
            if (((i - scrollOffset - upTo) * lineAdvance) + lineHeight > boxHeight) {
                overflowed = true;
                return;
            }
            if ((lines[i].indexOf("<") != -1) &&
                    (lines[i].indexOf(">") != -1)) {
                currentTag = lines[i].substring(lines[i].indexOf("<") + 1,
                        lines[i].indexOf(">"));
                word = lines[i].substring(lines[i].indexOf(">") + 1);
            } else {
                word = lines[i];
            }
            if (i - upTo >= scrollOffset) {
                // H centres the line, L puts it at boxX and R aligns it to the right edge. With no
                // letter, x keeps the previous line's value, which starts at boxX.
                if (currentTag.indexOf("H") != -1) {
                    x = boxX + ((boxWidth - toDeviceY(measureText(0, word))) / 2);
                } else if (currentTag.indexOf("L") != -1) {
                    x = boxX;
                } else if (currentTag.indexOf("R") != -1) {
                    x = boxX + boxWidth - toDeviceY(measureText(0, word));
                }

                // Selected rows go through the bitmap activeFont; others use
                // Painter.drawText.
                if (selectedRow) {
                    drawTextWithFont(g, word, x, boxY +
                            ((i - scrollOffset - upTo) * lineAdvance), 20);
                } else {
                    drawString(g, word, x, boxY +
                            ((i - scrollOffset - upTo) * lineAdvance), 20);
                }
            }
        }
    }

    public static void resetScroll() {
        scrollPosition = 0;
    }

    public static void drawScrollingText(Painter g, String[] lines,
                                         int boxX, int boxY, int boxWidth, int boxHeight, int factorA, int factorB,
                                         int factorC) {
        if (lines == null) {
            return;
        }
        int x = boxX;
        String word;
        int totalHeight = lines.length * lineAdvance;
        setClip(g, boxX, boxY + lineHeight, boxWidth, boxHeight - lineHeight);
        int clipRegionTop = boxY + lineHeight;
        if (scrollPosition > (totalHeight + boxHeight - lineHeight)) {
            resetScroll();
        }
        scrollPosition += 2;
        for (int i = 0; i < lines.length; i++) {
            if ((lines[i].indexOf("<") != -1) &&
                    (lines[i].indexOf(">") != -1)) {
                currentTag = lines[i].substring(lines[i].indexOf("<") + 1,
                        lines[i].indexOf(">"));
                word = lines[i].substring(lines[i].indexOf(">") + 1);
            } else {
                word = lines[i];
            }

            if (currentTag.indexOf("H") != -1) {
                x = boxX + ((boxWidth - toDeviceY(measureText(0, word))) / 2);
            } else if (currentTag.indexOf("L") != -1) {
                x = boxX;
            } else if (currentTag.indexOf("R") != -1) {
                x = boxX + boxWidth - toDeviceY(measureText(0, word));
            }
            // A line is drawn only while its bottom is below the clip top and its top is above the
            // clip top plus boxHeight.
            if (((boxY - scrollPosition + boxHeight +
                    (i * lineAdvance)) > clipRegionTop) &&
                    ((boxY - scrollPosition - lineHeight + (i * lineAdvance)) <
                            clipRegionTop)) {
                // drawTextWithFont resets activeFont after each string, so a font picked by
                // selectFont applies to the first drawn line only.
                drawTextWithFont(g, word, x, boxY - scrollPosition +
                        boxHeight - lineHeight + (i * lineAdvance), 20);
            }
        }
        // Restores a fixed clip of 240 by 320 at the origin.
        g.setClip(0, 0, 240, 320);
    }

    public static void drawCenteredText(Painter g, String[] lines,
                                        int boxX, int boxY, int boxWidth, int boxHeight, int factor, int actualRowNumber,
                                        int rowNumber) {
        drawTextLines(g, lines, boxX, boxY, boxWidth, boxHeight, 0, true, factor,
                actualRowNumber, rowNumber);
    }

    /**
     * Called once per frame with key states, with up winning over down. Releasing both keys sets
     * the hold to 5. Holding then gives one step on the first frame, none for the next four, and
     * then one step every frame.
     */
    public static void updateScroll(boolean up, boolean down) {
        if (up) {
            // Both flags change only when drawTextLines runs, so it must draw between calls for
            // scrolling to stop at either end.
            if (overflowed && ((scrollHoldFrames == 5) ||
                    (scrollHoldFrames == 0))) {
                scrollOffset++;
            }
            if (scrollHoldFrames > 0) {
                scrollHoldFrames--;
                return;
            }
        } else if (down) {
            if (canScrollBack && ((scrollHoldFrames == 5) ||
                    (scrollHoldFrames == 0))) {
                scrollOffset--;
            }
            if (scrollHoldFrames > 0) {
                scrollHoldFrames--;
                return;
            }
        } else {
            scrollHoldFrames = 5;
            return;
        }
    }

    public static void resetState() {
        scrollOffset = 0;
        currentTag = "";
    }

    public static void drawTextLine(Painter g, String word, int x,
                                    int y, int anchor, int textsize, int width) {

        drawTextWithFont(g, word, x, y, anchor);
    }

    public static void selectFont(int fontIndex) {
        // Indices 0 to 4 choose a font; any other value leaves activeFont unchanged.
        switch (fontIndex) {
            case 0:
                activeFont = systemFont;
                break;
            case 1:
                activeFont = boldFont;
                break;
            case 2:
                activeFont = outlineFont;
                break;
            case 3:
                activeFont = shadowFont;
                break;
            case 4:
                activeFont = glowFont;
                break;
            default:
                break;
        }
    }

    public static void drawTextWithFont(Painter g, String word, int x,
                                        int y, int anchor) {
        // A null word draws nothing and leaves the selected font in place for the next call.
        if (word == null) {
            return;
        }
        x = toDeviceX(x);
        y = toDeviceX(y);
        activeFont.drawText(g, word, x, y, anchor);
        // Reset after every string, so selectFont must be called before each string that needs a
        // non-default font.
        activeFont = systemFont;
    }

    public static int toDeviceX(int coord) {
        // A shift by zero returns the coordinate unchanged, as toDeviceY does.
        return coord >> 0;
    }

    public static int toDeviceY(int coord) {
        return coord << 0;
    }


    public static int adjustPosition(int coord,
                                     boolean selectedRow) {
        // Both branches return coord unchanged.
        if (!selectedRow) {
            return toDeviceY(coord);
        }
        return coord << 0;
    }

    public static final String[] loadLines(String path) {
        // Any failure prints its trace and returns null. This includes a missing resource, because
        // null bytes make the String constructor throw.
        try {
            byte[] bytes = readResource(path);
            String text = new String(bytes, "UTF-8");
            return splitLines(text);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies the stream into memory one byte at a time. It returns null when openResource gives
     * no stream or a read fails, and it closes the input stream in every case.
     */
    static private byte[] readResource(String path) {
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;
        try {
            is = GameController.openResource(path);
            if (is != null) {
                baos = new ByteArrayOutputStream();
                dos = new DataOutputStream(baos);
                int c = 0;
                while ((c = is.read()) >= 0) {
                    dos.writeByte(c);
                }
                byte[] bytes = baos.toByteArray();
                baos.close();
                return bytes;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception closeError) {
                    closeError.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Counts '\n' characters; splitLines uses the count as its array size.
     */
    private static int countLines(String text) {
        int i = 0;
        int j = 0;
        int n = 0;

        while ((i = text.indexOf("\n", j)) != -1) {
            n += 1;
            j = i + 1;
        }

        return n;
    }

    // lines end with "\r\n"; a leading byte order mark is dropped
    private static String[] splitLines(String s) {
        if (s == null) return null;
        // Example: "a\r\nb\r\n" has two '\n', so it gives an array of 2 holding "a" and "b". j
        // skips each CR and the character after it, and text after the last CR is not kept. With
        // no '\n' the array is empty and a[0] throws, which loadLines turns into null.
        int n = countLines(s);
        String[] a = new String[n];
        int j = 0;
        int i = 0;
        int b = 0;

        while ((i = s.indexOf(13, j)) != -1) {
            a[b++] = s.substring(j, i);
            j = i + 2;
        }

        // An array whose first entry is null or empty is returned as is.
        if ((a[0] == null) || (a[0].length() <= 0)) return a;
        char[] chars = a[0].toCharArray();
        String firstLine = new String(chars);
        StringBuffer buffer = new StringBuffer(firstLine);
        // Integer.hashCode equals the wrapped value, so the test compares the first character's
        // code against three values.
        Integer firstChar = new Integer(buffer.charAt(0));

        if ((firstChar.hashCode() == 63) || (firstChar.hashCode() == 65279) ||
                (firstChar.hashCode() == -257)) buffer.deleteCharAt(0);

        a[0] = buffer.toString();
        return a;
    }

    /**
     * Same as approachValue with a step of 1.
     */
    public static int interpolate(int start, int end,
                                  int index, int count) {
        return approachValue(start, end, index, count, 1);
    }

    /**
     * Returns a + (b - a) * j / count, computed in hundredths and pushed one step further in the
     * direction of travel. Example: a=0, b=100, j=5, count=10 gives n=5000, t=50, then 51. When j
     * is at least count, a is returned.
     */
    public static int approachValue(int a, int b, int j, int count,
                                    int step) {
        int n = a;
        if (count <= j) {
            return n;
        }
        n = ((b - a) * 100 * j) / count;
        int t = a + (n / 100);
        int ext = 0;

        if (n != 0) {
            if (n > 0) {
                ext = step;
            } else {
                ext = -step;
            }
        }

        // Example: a=0, b=1, j=9, count=10 gives n=90, so t is 0 after division and 1 after the
        // step, and the test below sets it to b.
        t += ext;

        // snap to the end value once it is reached or passed
        if (n * (b * 100L - t * 100L) <= 0L) {
            t = b;
        }

        return t;
    }

    /**
     * Same as clampStep with a minimum step of 1.
     */
    public static int easeTowards(int current, int startPos,
                                  int f, int fr, int moveDistance) {
        return clampStep(current, startPos, f, fr, moveDistance, 1);
    }

    /**
     * Moves current toward f by half its distance from startPos, scaled by moveDistance /
     * (moveDistance - fr), with at least minStep and never past f. Example: current 40, startPos
     * 0, f 100, fr 5, moveDistance 10 gives t = 80, halved to 40, so the result is 80. The next
     * call with 80 gives 160, held at 100.
     */
    private static int clampStep(int current, int startPos, int f,
                                 int fr, int moveDistance, int minStep) {
        int n = current;
        // Returning early here also keeps the divisor moveDistance - fr above zero.
        if (moveDistance <= fr) {
            return n;
        } else if (current == f) {
            return n;
        } else {
            int t = Math.abs(current - startPos);
            t = (t * moveDistance) / (moveDistance - fr);
            t >>= 1;

            // At the start current equals startPos, so t is 0 and minStep gets the movement going.
            if (t == 0) {
                t = minStep;
            }
            if (n < f) {
                n += t;
                if (n > f)
                    n = f;
            } else {
                n -= t;
                if (n < f)
                    n = f;
            }
        }
        return n;
    }

    /**
     * Replaces only the first "YYY" with value, so "Score YYY" with "10" gives "Score 10". Without
     * the marker, the text is returned unchanged.
     */
    public static String replacePlaceholder(String text, String value) {
        int index = text.indexOf("YYY");
        replaceBuffer.delete(0, replaceBuffer.length());
        replaceBuffer.append(text);
        if (index < 0) {
            return replaceBuffer.toString();
        }

        replaceBuffer.delete(index, index + 3);
        replaceBuffer.insert(index, value);
        return replaceBuffer.toString();
    }
}
