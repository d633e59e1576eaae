/*
 * Pause popup listing Resume, Restart, Options, Help and Quit, in that order; each item's index is
 * what selectItem switches on. Constructing it pauses gameplay and stops the sound. Resume and
 * Restart clear the popup and unpause, while Options, Help and Quit each open another popup with
 * this menu as its parent. A key release selects item key minus 1000; presses go to the base menu.
 */
package dormerix.menu;

import dormerix.core.GameApp;
import dormerix.gameplay.Gameplay;
import dormerix.system.Images;
import dormerix.system.OptionsScreen;
import dormerix.system.Settings;
import dormerix.ui.SceneManager;

final public class PauseMenu extends MenuScreen {
   public final void layoutMenu() {
      // A fixed 250-pixel panel anchored to the bottom of the screen: on a 640-high screen it
      // starts at y 390.
      panelHeight = 250;
      int _top = GameApp.screenHeight - panelHeight;
      x = 0;
      y = _top;
      width = GameApp.screenWidth;
      height = panelHeight;
   }

   public PauseMenu() {
      this.animated = false;
      Gameplay.paused = true;
      GameApp.sound.stop();
      addItem(GameApp.texts.get(Settings.language, "TID_RESUME"));
      addItem(GameApp.texts.get(Settings.language, "TID_RESTART"));
      addItem(GameApp.texts.get(Settings.language, "TID_OPTIONS"));
      addItem(GameApp.texts.get(Settings.language, "TID_HELP"));
      addItem(GameApp.texts.get(Settings.language, "TID_QUIT"));
      setSoftKeys(Images.okIcon, Images.okIconPressed, null, null);
      header = GameApp.texts.get(Settings.language, "TID_HEADER_PAUSE");
   }

   public void resetSelection() {
      super.resetSelection();
      if (GameApp.touchScreen) {
         // On touch screens no item starts highlighted; with keys, the first item does.
         selectedIndex = -1;
      } else {
         selectedIndex = 0;
      }
   }

   public void selectItem(int _item) {
      switch (_item) {
      case 0:     // RESUME
         {
            GameApp.sound.stop();
            GameApp.resumeGame();
            // A new GameHud is made the parent only when this menu has none.
            if (getParent() == null) {
               setParent(new GameHud());
            }
            SceneManager.setPopup(null);
            dirty = true;
            Gameplay.paused = false;
         }
         break;

      case 1:     // RESTART
         {
            GameApp.sound.stop();
            GameApp.resumeGame();
            SceneManager.setPopup(null);
            dirty = true;
            Gameplay.paused = false;
            // Level files are 1-based: levelIndex 0 loads /puzzle_level_1.lrs. Score boards are
            // /level_<scoreBoard>.lrs.
            String _levelName = Gameplay.gameMode == 2 ? "/level_" + Gameplay.scoreBoard + ".lrs" : "/puzzle_level_" + (Gameplay.levelIndex + 1) + ".lrs";
            GameApp.loader().enter();
            GameApp.loader().loadLevel(_levelName);
            GameApp.loader().loadLevel(_levelName);
            GameApp.loader().loadLevel(_levelName);
            GameApp.loader().loadLevel(_levelName);
            GameApp.loader().exit();
            GameApp.state = 4;
            Gameplay.running = true;
         }
         break;

      case 2:     // OPTIONS
         {
            SceneManager.setPopup(new OptionsScreen());
            SceneManager.getPopup().setParent(this);
            dirty = true;
         }
         break;

      case 3:    // HELP
         SceneManager.setPopup(new TutorialScreen());
         SceneManager.getPopup().setParent(this);
         dirty = true;
         break;

      case 4:     // QUIT
         {
            SceneManager.setPopup(new QuitDialog());
            SceneManager.getPopup().setParent(this);
            dirty = true;
         }
         break;

      default:
         break;
      }
   }

   public boolean dispatchKey(int _key, boolean _state) {
      if (_state) {
         return super.dispatchKey(_key, _state);
      } else {
         // Releasing key 1002 opens Options. Keys outside 1000 to 1004 fall to the default case
         // and do nothing, but true is still returned.
         selectItem(_key - 1000);
         return true;
      }
   }

   public boolean onConfirm() {
      // With selectedIndex at -1 on touch screens, confirming reaches the default case and does
      // nothing.
      selectItem(selectedIndex);
      return true;
   }
}
