package dormerix.core;

import dormerix.graphics.Font;
import dormerix.graphics.Graphics;
import java.util.Vector;

/**
 * Draws and lays out text in the game font.
 */
public final class TextRenderer {

    /**
     * Draws text at (x, y) placed by the anchor (LEFT 4, RIGHT 8, HCENTER 1, TOP 16, BOTTOM 32,
     * VCENTER 2).
     */
    public static void drawString(String text, int x, int y, int anchor, int font) {
        if (text == null) {
            return;
        }
        Font f = GameApp.getFont(font);
        int w = f.stringWidth(text);
        if ((anchor & 1) != 0) {
            x -= w / 2;
        } else if ((anchor & 8) != 0) {
            x -= w;
        }
        if ((anchor & 2) != 0) {
            y -= f.height() / 2;
        } else if ((anchor & 32) != 0) {
            y -= f.height();
        }
        Graphics.drawText(text, x, y, f);
    }

    /**
     * Formats milliseconds as minutes and seconds, e.g. 65000 as "1:05".
     */
    public static String formatTime(long millis) {
        long seconds = millis / 1000L;
        long rest = seconds % 60L;
        return new StringBuffer().append(seconds / 60L).append(rest < 10L ? ":0" : ":").append(rest).toString();
    }

    /**
     * Splits text at each separator and wraps every part to lines no wider than width.
     */
    public static Vector splitLines(String text, String separator, int width, int font) {
        Vector lines = new Vector();
        Font f = GameApp.getFont(font);
        int start = 0;
        while (true) {
            int end = text.indexOf(separator, start);
            String part = end < 0 ? text.substring(start) : text.substring(start, end);
            wrap(part, width, f, lines);
            if (end < 0) {
                break;
            }
            start = end + separator.length();
        }
        return lines;
    }

    private static void wrap(String part, int width, Font f, Vector lines) {
        StringBuffer line = new StringBuffer();
        String[] words = part.trim().split(" +");
        for (int i = 0; i < words.length; i++) {
            if (line.length() > 0 && f.stringWidth(line + " " + words[i]) > width) {
                lines.addElement(line.toString());
                line.setLength(0);
            }
            if (line.length() > 0) {
                line.append(' ');
            }
            line.append(words[i]);
        }
        lines.addElement(line.toString());
    }
}
