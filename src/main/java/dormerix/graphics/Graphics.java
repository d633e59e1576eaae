package dormerix.graphics;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Draws on the frame being painted. Anchors: LEFT 4, RIGHT 8, HCENTER 1, TOP 16, BOTTOM 32,
 * VCENTER 2.
 */
public final class Graphics {

    private static Graphics2D g = null;

    public static void setTarget(Graphics2D target) {
        g = target;
    }

    public static void setColor(int rgb) {
        g.setColor(new Color(rgb));
    }

    public static void fillRect(int x, int y, int width, int height) {
        g.fillRect(x, y, width, height);
    }

    public static void drawRect(int x, int y, int width, int height) {
        g.drawRect(x, y, width, height);
    }

    public static void drawImage(Image img, int x, int y, int anchor) {
        if (img == null) {
            return;
        }
        if ((anchor & 1) != 0) {
            x -= img.getWidth() / 2;
        } else if ((anchor & 8) != 0) {
            x -= img.getWidth();
        }
        if ((anchor & 2) != 0) {
            y -= img.getHeight() / 2;
        } else if ((anchor & 32) != 0) {
            y -= img.getHeight();
        }
        g.drawImage(img.pixels, x, y, null);
    }

    /**
     * Draws the part of img between the fractions (u0, v0) and (u1, v1) at its own pixel size at
     * (x, y). u0 > u1 or v0 > v1 mirrors it.
     */
    public static void draw(Image img, float x, float y, float u0, float v0, float u1, float v1) {
        if (img == null) {
            return;
        }
        int w = img.getWidth();
        int h = img.getHeight();
        int sx0 = Math.round(u0 * w);
        int sy0 = Math.round(v0 * h);
        int sx1 = Math.round(u1 * w);
        int sy1 = Math.round(v1 * h);
        int dx = (int) x;
        int dy = (int) y;
        g.drawImage(img.pixels, dx, dy, dx + Math.abs(sx1 - sx0), dy + Math.abs(sy1 - sy0), sx0, sy0, sx1, sy1, null);
    }

    /**
     * Draws text with its top-left corner at (x, y).
     */
    public static void drawText(String text, int x, int y, Font font) {
        g.setFont(font.face);
        g.setColor(Color.WHITE);
        g.drawString(text, x, y + font.ascent());
    }
}
