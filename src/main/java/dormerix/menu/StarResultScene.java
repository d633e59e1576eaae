package dormerix.menu;

import dormerix.core.GameApp;
import dormerix.gameplay.Config;
import dormerix.gameplay.Gameplay;
import dormerix.graphics.Graphics;
import dormerix.graphics.Image;
import dormerix.graphics.ImageLoader;
import dormerix.system.Resources;
import dormerix.system.Settings;
import dormerix.ui.SceneManager;

/**
 * A won level: its stars and score, saved. OK goes back to the levels, or after the last one to
 * the end of the game.
 */
public final class StarResultScene extends BaseScreen {

    private int stars;
    private Image[] starImages = new Image[2];

    public StarResultScene(int stars) {
        init();
        this.stars = stars;
        Gameplay.paused = true;
        Gameplay.running = false;
        GameApp.saveState();
        starImages[0] = ImageLoader.load("/menu/hud_star_1.png");
        starImages[1] = ImageLoader.load("/menu/hud_star_2.png");
        setText(GameApp.texts.get(Settings.language, "TID_LEVEL_COMPLETE") + "+" + GameApp.texts.get(Settings.language, "TID_RESULTS_WHACKED") + " " + Config.score);
        setButtons(Resources.okButton, Resources.okButtonSelected, null, null);
    }

    public void paint() {
        super.paint();
        int w = starImages[0].getWidth();
        for (int i = 0; i < 3; i++) {
            Graphics.drawImage(starImages[i < stars ? 1 : 0], (GameApp.screenWidth - 3 * w) / 2 + i * w, GameApp.screenHeight / 2, 20);
        }
    }

    public boolean onLeftButton() {
        if (Gameplay.levelIndex == Gameplay.levelScores.length - 1) {
            SceneManager.setScene(new CongratsScreen());
        } else {
            SceneManager.setScene(new LevelSelectScene());
        }
        return true;
    }
}
