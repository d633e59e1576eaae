package dormerix.system;

import dormerix.graphics.Image;
import dormerix.graphics.ImageLoader;

/**
 * Menu art shared by the screens.
 */
public final class Images {

    public static Image backgroundTile;
    public static Image[] headerTiles;
    public static Image okIcon;
    public static Image okIconPressed;
    public static Image backIcon;
    public static Image backIconPressed;
    public static Image pauseIcon;
    public static Image buttonImage;
    public static Image buttonPressedImage;

    public static void load() {
        backgroundTile = ImageLoader.load("/menu/background_tile.png");
        headerTiles = new Image[1];
        headerTiles[0] = ImageLoader.load("/menu/header_tile.png");
        okIcon = ImageLoader.load("/menu/icon_ok.png");
        okIconPressed = ImageLoader.load("/menu/icon_ok_s.png");
        backIcon = ImageLoader.load("/menu/icon_back.png");
        backIconPressed = ImageLoader.load("/menu/icon_back_s.png");
        pauseIcon = ImageLoader.load("/menu/icon_pause.png");
        buttonImage = ImageLoader.load("/menu/button.png");
        buttonPressedImage = ImageLoader.load("/menu/button_s.png");
    }
}
