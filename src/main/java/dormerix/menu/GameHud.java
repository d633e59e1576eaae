/*
 * Transparent overlay drawn over gameplay. It shows a remaining-match counter when a level goal is
 * enabled, then either a mode icon with a progress bar or up to four jewel goal icons with
 * remaining counts, and three filling stars with the score. Images are chosen once in the
 * constructor from Board.boardType and Board.colorGoals, so the board state must be set before the
 * HUD is built. updateAnimation eases the bar and star fills toward targets read from Board and
 * Config, and paintBackground draws them. Presses handle the soft keys, key releases drive
 * Gameplay.cursor, and back opens a PauseMenu popup parented to this HUD.
 */
package dormerix.menu;

import dormerix.core.GameApp;
import dormerix.core.KeyEvent;
import dormerix.core.TextRenderer;
import dormerix.gameplay.Board;
import dormerix.gameplay.Config;
import dormerix.gameplay.Gameplay;
import dormerix.graphics.Graphics;
import dormerix.graphics.Image;
import dormerix.graphics.ImageLoader;
import dormerix.system.Images;
import dormerix.ui.SceneManager;

final public class GameHud extends SceneManager {
   // Pieces of Counter
   private Image m_CounterBorder = null;
   /**
    * Loaded only for board types 3, 4, 5, 6 and 8; when set, paintBackground draws the progress
    * bar beside it instead of jewel goals.
    */
   private Image m_ModeIcon = null;
   /**
    * Icons for colours with a positive goal, in colour order; slots past the number of such
    * colours stay null.
    */
   private Image[] m_Jewels = new Image [4];
   /**
    * Empty and full bar images; left null for board type 7, which also never gets a mode icon, so
    * the bar is only drawn when it exists.
    */
   private Image[] m_ProgressBar = null;
   private Image[] m_Stars = new Image [2];

   // progress bar values
   private float m_ProgressValue = 0;
   /**
    * Target and current fill of each star, each from 0 to 1; each update moves m_StarFill toward
    * m_TargetStars.
    */
   private float[] m_TargetStars = new float [3];
   private float[] m_StarFill = new float [3];

   /**
    * Advances by 20 per update and wraps to 0 once it passes 1000.
    */
   private int m_Animation = 0;           ///< Animation counter

   public GameHud() {
      opaque = false;

      // Load images
      if (Gameplay.goalEnabled) {
         m_CounterBorder = ImageLoader.load("/menu/hud_counter.png");
      }
      if (Board.boardType == 6) {
         m_ModeIcon =  ImageLoader.load("/menu/mode_ico_5.png");
      } else if (Board.boardType == 3) {
           m_ModeIcon =  ImageLoader.load("/menu/mode_ico_2.png");
      } else if (Board.boardType == 4) {
           m_ModeIcon =  ImageLoader.load("/menu/mode_ico_3.png");
      } else if (Board.boardType == 5) {
           m_ModeIcon =  ImageLoader.load("/menu/mode_ico_1.png");
      } else if (Board.boardType == 8) {
           m_ModeIcon =  ImageLoader.load("/menu/mode_ico_4.png");
      } else {
         // Colour index i loads hud_jewel_(i+1). When more than four colours have goals, the count
         // is clamped to 3, so each later colour overwrites the fourth icon: goals on colours 1,
         // 2, 3, 5 and 6 leave the last slot showing colour 6.
         int _itemCount = 0;
         for (int i = 0; i < 7; i++) {
            if (Board.colorGoals[i] > 0) {
               if (_itemCount > 3) {
                  _itemCount = 3;
               }
               m_Jewels[_itemCount] =  ImageLoader.load("/menu/hud_jewel_" + (i + 1)  + ".png");
               _itemCount++;
            }
         }
      }
      if (Board.boardType != 7) {
         m_ProgressBar = new Image [2];
         m_ProgressBar[0] =  ImageLoader.load("/menu/hud_progress_bar_empty.png");
         m_ProgressBar[1] =  ImageLoader.load("/menu/hud_progress_bar_full.png");
      }

      m_TargetStars[0] = m_TargetStars[1] = m_TargetStars[2] = 0;
      m_StarFill[0] = m_StarFill[1] = m_StarFill[2] = 0;
      m_Stars[0] =  ImageLoader.load("/menu/hud_star_1.png");
      m_Stars[1] =  ImageLoader.load("/menu/hud_star_2.png");

      setSoftKeys(null, null, Images.pauseIcon, Images.pauseIcon);
   }

   public void paintBackground() {
      if (m_CounterBorder != null) {
         int _x = GameApp.screenWidth / 2;
         Graphics.drawImage(m_CounterBorder, _x, 0, 17);
         // Remaining matches, levelGoal minus matchCount, drawn centred in the counter frame.
         final int _counter = Gameplay.levelGoal - Board.matchCount;
         String _text = GameApp.font.format("" + _counter);
         TextRenderer.drawString(_text, _x, m_CounterBorder.getHeight() / 2, 3, 0);
      }
      if (m_ModeIcon != null) {
         Graphics.drawImage(m_ModeIcon, 0, 0, 20);
         final int _x = m_ModeIcon.getWidth();
         // Centres the bar vertically against the icon: a 60-high icon and a 20-high bar put the
         // bar at y 20.
         final int _pos = (m_ModeIcon.getHeight() - m_ProgressBar[0].getHeight()) / 2;
         Graphics.draw(m_ProgressBar[0], _x, _pos, 0, 0, 1.0F, 1.0F);
         // The full bar is drawn over the empty one with m_ProgressValue in the place where the
         // empty bar has 1.0.
         Graphics.draw(m_ProgressBar[1], _x, _pos, 0, 0, m_ProgressValue, 1.0F);
      } else if (m_Jewels[0] != null) {
         for (int i = 0; i < 4; i++) {
            if (m_Jewels[i] != null) {
               Graphics.drawImage(m_Jewels[i], (i) * (m_Jewels[0].getWidth()), 0, 20);
            }
         }
         // Repeats the constructor's slot assignment, clamp included, so each remaining count
         // lines up with its icon and is placed at that icon's right edge, level with the bottom
         // of the icon row.
         int _itemCount = 0;
         for (int _index = 0; _index < 7; _index++) {
            if (Board.colorGoals[_index] > 0) {
               if (_itemCount > 3) {
                  _itemCount = 3;
               }
               // The remaining count is clamped to 0 once a colour's count passes its goal.
               int _goal = Board.colorGoals[_index] - Board.colorCounts[_index];
               if (_goal < 0) {
                  _goal = 0;
               }
               String _text = GameApp.font.format("" + _goal);
               TextRenderer.drawString(_text, (_itemCount + 1) * m_Jewels[0].getWidth(), m_Jewels[0].getHeight(), 24, 0);
               _itemCount++;
            }
         }
      }
      // draw stars
      int _xStar = GameApp.screenWidth - m_Stars[0].getWidth() * 3;
      for (int i = 0; i < 3; i++) {
         // The unfilled part of the star's height: a 30-pixel star at fill 0.25 gives 22,
         // truncated from 22.5.
         int _starShift = (int) (m_Stars[0].getHeight() * (1.0F - m_StarFill[i]));
         Graphics.draw(m_Stars[0], _xStar + i * m_Stars[0].getWidth(), 0.0F, 0, 0,
               1.0F, 1.0F);
         Graphics.draw(m_Stars[1], _xStar + i * m_Stars[0].getWidth(), _starShift, 0,
               1.0F - m_StarFill[i], 1.0F, 1.0F);
      }

      // The score is drawn against the right edge of the screen, just below the stars.
      final String _text = GameApp.font.format("" + Config.scoreText);
      TextRenderer.drawString(_text, GameApp.screenWidth, m_Stars[0].getHeight(), 24, 0);
   }

   /**
    * Moves _pos toward _target by at most _step and lands exactly on the target when it is within
    * one step: approach(0.2, 0.5, 0.1) gives 0.3, and approach(0.45, 0.5, 0.1) gives 0.5.
    */
   private static float approach(float _pos, float _target, float _step) {
      if (_pos + _step < _target) {
         return _pos + _step;
      } else if (_pos - _step > _target) {
         return _pos - _step;
      }
      return _target;
   }

   /**
    * Everything is drawn in paintBackground.
    */
   public void paint() {}

   /**
    * Opens the pause popup with this HUD as its parent, the same as onBack.
    */
   public void openPauseMenu() {
      SceneManager.setPopup(new PauseMenu());
      SceneManager.getPopup().setParent(this);
      dirty = true;
   }

   public boolean onBack() {
      SceneManager.setPopup(new PauseMenu());
      SceneManager.getPopup().setParent(this);
      dirty = true;
      return true;
   }

   public boolean onSelect() {
      System.out.println("CGEngine.m_BoardMarker.onSelect();");
      Gameplay.cursor.toggleDrag();
      return true;
   }

   public boolean handleEvent(KeyEvent _event) {
      // Presses route the soft keys and key 53 to the confirm, back and select-press handlers.
      // Releases route them to their released handlers and pass every other key to handleKey, so
      // cursor moves happen on release.
      if (!_event.released) {    // On key press
         registerKeyPress();
         if (_event.keyCode == GameApp.leftSoftKey) {
            return onConfirm();
         }
         if (_event.keyCode == GameApp.rightSoftKey) {
            return onBack();
         }
         if (_event.keyCode == 53) {
            return onSelectPressed();
         }
         return false;
      }
      // On key release
      if (_event.keyCode == GameApp.leftSoftKey) {
         return onConfirmReleased();
      }
      if (_event.keyCode == GameApp.rightSoftKey) {
         return onBackReleased();
      }
      if (_event.keyCode == 53) {
         return onSelect();
      }
      return handleKey(_event.keyCode);
   }

   public final boolean handleKey(int _event) {
      if (_event == 50) {
         System.out.println("CGEngine.m_BoardMarker.onUp();");
         Gameplay.cursor.moveUp();
      } else if (_event == 56) {
         System.out.println("CGEngine.m_BoardMarker.onDown();");
         Gameplay.cursor.moveDown();
      } else if (_event == 52) {
         System.out.println("CGEngine.m_BoardMarker.onLeft();");
         Gameplay.cursor.moveLeft();
      } else if (_event == 54) {
         System.out.println("CGEngine.m_BoardMarker.onRight();");
         Gameplay.cursor.moveRight();
      } else if (_event == 53) {
         System.out.println("CGEngine.m_BoardMarker.onSelect();");
         Gameplay.cursor.toggleDrag();
      }
      // Returns true for any code, so every released key other than the soft keys and 53 is
      // reported as handled.
      return true;
   }

   public boolean dispatchKey(int _key, boolean _state) {
      if (super.dispatchKey(_key, _state)) {
         return true;
      }
      return false;
   }

   public void updateAnimation(float elapsed) {
      m_Animation += 20;
      if (m_Animation > 1000) {
         m_Animation = 0;
      }
      // Update progress bar
      if (Board.boardType != 7) {
         // Fraction of the goal reached, capped at 1: 3 of 4 gives 0.75. Easing by elapsed lets
         // the bar move at most its whole length per unit of elapsed time.
         float _value = (float) Board.goalProgress / Board.goalCount;
         if (_value > 1) {
            _value = 1;
         }
         m_ProgressValue = approach(m_ProgressValue, _value, elapsed);
      }
      if (Gameplay.board != null) {
         // The score splits into three bands, each filling one star from 0 to 1. With thresholds
         // 100 and 300, a score of 200 gives star one full and star two at 0.5.
         if (Config.score <= Board.oneStarScore) {
            m_TargetStars[0] = (float) Config.score / Board.oneStarScore;
            m_TargetStars[1] = 0;
            m_TargetStars[2] = 0;
         }
         else if (Config.score <= Board.twoStarScore) {
            float _progress = (float) (Config.score - Board.oneStarScore) / (Board.twoStarScore - Board.oneStarScore);
            m_TargetStars[0] = 1;
            m_TargetStars[1] = _progress;
            m_TargetStars[2] = 0;
         }
         else if (Config.score <= Board.threeStarScore) {
            float _progress = (float) (Config.score - Board.twoStarScore) / (Board.threeStarScore - Board.twoStarScore);
            m_TargetStars[0] = 1;
            m_TargetStars[1] = 1;
            m_TargetStars[2] = _progress;
         }
         else {
            // Above threeStarScore all three stars are full.
            m_TargetStars[0] = 1;
            m_TargetStars[1] = 1;
            m_TargetStars[2] = 1;
         }
         // Each fill moves toward its target by at most elapsed per update, so a star takes about
         // one unit of elapsed time to fill completely.
         m_StarFill[0] = approach(m_StarFill[0], m_TargetStars[0], elapsed);
         m_StarFill[1] = approach(m_StarFill[1], m_TargetStars[1], elapsed);
         m_StarFill[2] = approach(m_StarFill[2], m_TargetStars[2], elapsed);
      }
   }
}
