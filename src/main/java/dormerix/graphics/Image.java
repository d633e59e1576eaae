/*
 * Wraps decoded pixels; only graphics package code can create one or reach its pixels.
 */
package dormerix.graphics;

import java.awt.image.BufferedImage;

public final class Image {

    BufferedImage pixels;

    Image(BufferedImage pixels) {
        this.pixels = pixels;
    }

    public int getWidth() {
        return pixels.getWidth();
    }

    public int getHeight() {
        return pixels.getHeight();
    }
}
