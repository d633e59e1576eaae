/*
 * First-run sound prompt that draws a tiled background, a header row, a sound icon and a wrapped
 * message. Confirming turns the sound system on, gives it a nonzero sound mode and sets
 * OptionsScreen.soundOn. Going back turns it off, sets mode 0 and clears the flag. Both paths
 * replace the scene with a TitleScreen, and the select key takes the back path.
 */
package dormerix.menu;

import dormerix.core.GameApp;
import dormerix.core.TextRenderer;
import dormerix.graphics.Graphics;
import dormerix.graphics.Image;
import dormerix.graphics.ImageLoader;
import dormerix.system.Images;
import dormerix.system.OptionsScreen;
import dormerix.system.Settings;
import dormerix.ui.SceneManager;
import java.util.Vector;

final public class SoundOptionsScreen extends ToggleOption {
   private Image soundIcon = null;
   private Vector messageLines = new Vector();
   /**
    * Creates a sound option menu screen.
    */
   public SoundOptionsScreen(String title, String leftChoice, int options, String rightChoice, int firstActive, long hoverTime) {
      super(title, leftChoice, options, rightChoice, 1);
      // Sound counts as off until the player chooses.
      OptionsScreen.soundOn = false;
      soundIcon =  ImageLoader.load("/menu/sound_ico_1.png");
      // The prompt is split into lines fitted to the screen width; paint draws one line per entry.
      messageLines = TextRenderer.splitLines(GameApp.texts.get(Settings.language, "TID_ENABLE_SOUND"), "+", GameApp.screenWidth, 0);
   }

   public boolean onConfirm() {
      GameApp.sound.enable();
      // A mode the player already chose is kept; the default is restored only when the mode is 0.
      if (Settings.soundMode == 0) {
         Settings.soundMode = Settings.defaultSoundMode;
      }
      OptionsScreen.soundOn = true;
      openTitleScreen();
      return true;
   }

   public boolean onBack() {
      GameApp.sound.disable();
      if (Settings.soundMode != 0) {
         Settings.soundMode = 0;
      }
      OptionsScreen.soundOn = false;
      openTitleScreen();
      return true;
   }

   public boolean onSelect() {
      // Select on release and on press both lead to the back handlers, so select declines sound.
      return onBackReleased();
   }

   public boolean onSelectPressed() {
      return onBack();
   }

   private static void openTitleScreen() {
      SceneManager.setScene(new TitleScreen());
   }

   public void paint() {
      // Clears to black before tiling.
      Graphics.setColor(0);
      Graphics.fillRect(0, 0, GameApp.screenWidth, GameApp.screenHeight);
      final int _wTile = Images.backgroundTile.getWidth();
      final int _hTile = Images.backgroundTile.getHeight();
      // Draws one extra column and row past the floor of each division so partial tiles cover the
      // edges, as the header loop below also does.
      final int _numTile_x = GameApp.screenWidth / _wTile;
      final int _numTile_y = GameApp.screenHeight / _hTile;
      for (int _k = 0; _k <= _numTile_x; _k++) {
         for (int _l = 0; _l <= _numTile_y; _l++) {
            Graphics.drawImage(Images.backgroundTile, _k * _wTile, _l * _hTile, 20);
         }
      }
      final int _wHeaderTile = Images.headerTiles[0].getWidth();
      final int _numHeaderTiles = GameApp.screenWidth / _wHeaderTile;
      for (int _j = 0; _j <= _numHeaderTiles; _j++) {
         Graphics.drawImage(Images.headerTiles[0], _j * _wHeaderTile, 0, 20);
      }
      if (soundIcon != null) {
         Graphics.drawImage(soundIcon, GameApp.screenWidth / 2, GameApp.screenHeight / 2, 3);
      }
      int _fontHeight = GameApp.font.height();
      for (int i = 0; i < messageLines.size(); i++) {
         String _tmpStr = (String)(messageLines.elementAt(i));
         // Line i is drawn i+1 font heights below the screen centre, where the icon is centred:
         // with a 20-pixel font on a 480-high screen, lines go at 260, 280 and so on.
         TextRenderer.drawString(_tmpStr, width >> 1, GameApp.screenHeight / 2 + (i + 1) * _fontHeight, 17, 0);
      }
   }
}
