package dormerix.system;

import dormerix.graphics.Image;
import dormerix.graphics.ImageLoader;
import java.io.InputStream;

/**
 * Dialog buttons, and the files bundled with the game.
 */
public final class Resources {

    public static Image okButton;
    public static Image okButtonSelected;
    public static Image backButton;
    public static Image backButtonSelected;
    public static Image noButton;
    public static Image noButtonSelected;

    public static void load() {
        okButton = ImageLoader.load("/menu/ok.png");
        okButtonSelected = ImageLoader.load("/menu/ok_s.png");
        backButton = ImageLoader.load("/menu/back.png");
        backButtonSelected = ImageLoader.load("/menu/back_s.png");
        noButton = ImageLoader.load("/menu/no.png");
        noButtonSelected = ImageLoader.load("/menu/no_s.png");
    }

    /**
     * Opens a bundled file, with or without a leading "/"; null when there is none.
     */
    public static InputStream open(String path) {
        return Resources.class.getResourceAsStream(path.startsWith("/") ? path : "/" + path);
    }
}
