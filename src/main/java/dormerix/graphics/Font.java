package dormerix.graphics;

import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

/**
 * The game font: a plain sans-serif face sized for the 240 x 320 screen.
 */
public final class Font {

    java.awt.Font face;
    private FontMetrics metrics;

    public Font(int size) {
        face = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.BOLD, size);
        metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics().getFontMetrics(face);
    }

    public int height() {
        return metrics.getHeight();
    }

    public int stringWidth(String text) {
        return metrics.stringWidth(text);
    }

    /**
     * Prepares text for display in this font: characters it cannot show become '?'.
     */
    public String format(String text) {
        StringBuffer out = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            out.append(face.canDisplay(c) ? c : '?');
        }
        return out.toString();
    }

    int ascent() {
        return metrics.getAscent();
    }
}
