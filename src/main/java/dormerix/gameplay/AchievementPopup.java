/*
 * Shows queued achievement banners one after another. update, called from Gameplay.draw, measures
 * the time since the current banner started and draws the banner image and header text while fully
 * opaque. After 2000 ms it takes the next entry from the front of achievementQueue, or goes idle
 * when the queue is empty. loadAssets must run first so the image and the vertical placement
 * exist.
 */
package dormerix.gameplay;

import java.util.Vector;

import dormerix.core.GameApp;
import dormerix.core.TextRenderer;
import dormerix.graphics.Graphics;
import dormerix.graphics.Image;
import dormerix.graphics.ImageLoader;
import dormerix.system.Settings;

public final class AchievementPopup {

    /**
     * Holds AchievementEntry items; update always takes index 0, so entries show in insertion
     * order.
     */
    private static Vector achievementQueue = new Vector();

    /**
     * Start time, from GameApp.time(), of the banner on screen; 0 means idle and makes update
     * return at once.
     */
    private static long lastPopupTime = 0L;

    private static float popupY;

    private static float popupHeight;

    private static Image popupImage = null;

    private static String headerText = new String();


    public static final void loadAssets() {
        lastPopupTime = 0L;
        popupImage = ImageLoader.load("/menu/achievement_popup.png");
        popupHeight = 130.0f;
        // Puts the banner's bottom edge at world y 700: 700 - 130 gives 570.
        popupY = 700.0f - popupHeight;
    }


    public static final void update() {
        if (lastPopupTime <= 0L) {
            return;
        }
        long diff = GameApp.time() - lastPopupTime;
        if (diff > 2000L) {
            // Show the next queued achievement, or stop when the queue is empty
            if (achievementQueue.size() > 0) {
                int id = ((AchievementEntry) achievementQueue.elementAt(0)).id;
                achievementQueue.removeElementAt(0);
                lastPopupTime = GameApp.time();
                // Ids of 100 or more keep the previous header text but still use up a display
                // slot.
                if (id < 100) {
                    headerText = GameApp.texts.get(Settings.language, new StringBuffer().append("TID_ACHIEVEMENT_HEADER_").append(id).toString());
                }
            } else {
                lastPopupTime = 0L;
            }
        } else {
            float alpha = 0.0f;
            // Alpha ramps from 0 to 1 over the first 300 ms, e.g. diff = 150 gives 0.5.
            if (diff <= 300L) {
                alpha = ((float) diff) / 300.0f;
            } else if (diff <= 2500L) {
                alpha = 1.0f;
            } else if (diff <= 2800L) {
                alpha = 1.0f - (((float) (diff - 2500L)) / 300.0f);
            } else if (diff <= 3000L) {
                alpha = 0.0f;
            }
            // Here diff is at most 2000, so the banner draws for diff from 300 through 2000.
            if (alpha == 1.0f) {
                float popupTop = LevelRenderer.offsetY + (popupY * Gameplay.scale);
                float popupBottom = LevelRenderer.offsetY + ((popupY + popupHeight) * Gameplay.scale);
                // Top plus bottom, halved at the draw: popupY 570, height 130 and scale 0.4 give
                // offsetY + 228 and offsetY + 280, so the centre is offsetY + 254.
                float centerY = popupTop + popupBottom;
                Graphics.drawImage(popupImage, GameApp.screenWidth / 2, (int) (centerY / 2.0f), 3);
                TextRenderer.drawString(headerText, GameApp.screenWidth / 2, (int) (centerY / 2.0f), 3, 0);
            }
        }
    }

    public AchievementPopup() {

    }

}
