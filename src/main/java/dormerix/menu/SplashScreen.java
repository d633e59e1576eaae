/*
 * Loading splash screen. paint draws the splash image and the loading text, and on its second
 * frame loads the game's shared images, so the text is already on screen while loading runs.
 * updateAnimation adds up elapsed time, and once more than 4 has passed after at least three
 * painted frames it clears the scene, sets up music and starts the game.
 */
package dormerix.menu;

import dormerix.core.GameApp;
import dormerix.core.TextRenderer;
import dormerix.gameplay.Board;
import dormerix.gameplay.HitEffect;
import dormerix.gameplay.Jewel;
import dormerix.gameplay.LevelRenderer;
import dormerix.gameplay.Projectile;
import dormerix.graphics.Graphics;
import dormerix.graphics.Image;
import dormerix.graphics.ImageLoader;
import dormerix.system.Application;
import dormerix.system.GameApplication;
import dormerix.system.OptionsScreen;
import dormerix.system.Settings;
import dormerix.ui.SceneManager;

final public class SplashScreen extends SceneManager {

   private Image splashImage = null;
   private float elapsed = 0;
   /**
    * Counts paint calls; it gates both resource loading and leaving the splash.
    */
   private int frames = 0;

   public SplashScreen() {
      splashImage =  ImageLoader.load("/menu/splash.png");
      elapsed = 0;
   }

   public void paintBackground() { }

   public void paint() {
      if (splashImage != null) {
         Graphics.drawImage(splashImage, GameApp.screenWidth / 2, GameApp.screenHeight / 2, 3);
      }
      int _fh = GameApp.font.height();
      TextRenderer.drawString(GameApp.texts.get(Settings.language, "TID_LOADING"), width >> 1, GameApp.screenHeight - (_fh * 3) / 2, 17, 0);
      if (GameApp.freeTrial) {
         // The free-trial notice is drawn five font heights from the top.
         TextRenderer.drawString(GameApp.texts.get(Settings.language, "ID_FREE_TRIAL"), width >> 1, _fh * 5, 17, 0);
      }
      frames++;

      // Resources are loaded once the loading text has been shown
      if (frames == 2) {
         GameApp.loadResources();
         Board.loadSprites();
         Jewel.loadImages();
         LevelRenderer.loadImages();
         HitEffect.loadAssets();
         Projectile.loadImages();
      }
   }

   public void updateAnimation(float _elapsed) {
      elapsed += _elapsed;
      if (elapsed > 4) {
         // Requiring more than two frames ensures the loading done on frame 2 has finished, even
         // when 4 time units pass first.
         if (frames > 2) {
            SceneManager.setScene(null);
            // Without sound support the sound system is released. Otherwise music plays only when
            // sound is on, with the menu tune chosen when isInMenu is true.
            if (!((GameApplication) Application.instance).soundAvailable) {
               GameApp.sound.release();
            } else if (OptionsScreen.soundOn) {
               if (GameApp.isInMenu()) {
                  GameApp.sound.playMusic("/mainmenu.mid");
               } else {
                  GameApp.sound.playMusic("/galaxy_3.mid");
               }
            }
            GameApp.start();
         }
      }
   }
}
