package dormerix.graphics;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import javax.imageio.ImageIO;

public final class ImageLoader {

    /**
     * Reads a PNG from the classpath; returns null when there is none at path.
     */
    public static Image load(String path) {
        InputStream in = ImageLoader.class.getResourceAsStream(path);
        if (in == null) {
            return null;
        }
        try {
            BufferedImage pixels = ImageIO.read(in);
            in.close();
            return pixels == null ? null : new Image(pixels);
        } catch (Exception e) {
            return null;
        }
    }
}
