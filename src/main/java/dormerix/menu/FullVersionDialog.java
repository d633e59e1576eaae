/*
 * Two-button dialog with a No button (id 200) above a Yes button (id 201), both horizontally
 * centred below the middle of the screen. The selected field holds the highlighted button as an
 * offset of 0 or 1 from id 200, and selectNext, selectPrevious and dispatchKey keep it in step
 * with the buttons' own selected flags. Confirming while No is chosen, or going back, replaces the
 * scene with the main menu. Confirming Yes returns true without changing the scene.
 */
package dormerix.menu;

import dormerix.core.GameApp;
import dormerix.graphics.Image;
import dormerix.system.Images;
import dormerix.system.Settings;
import dormerix.ui.Button;
import dormerix.ui.Control;
import dormerix.ui.SceneManager;

final public class FullVersionDialog extends BaseScreen {
   private int selected = 0;

   public FullVersionDialog() {
      setSoftKeys(Images.okIcon, Images.okIconPressed, Images.backIcon, Images.backIconPressed);

      GameApp.texts.get(Settings.language, "ID_GET_FULL_VERSION_HEADER");

      final int _xItemNo = GameApp.screenWidth / 2 - Images.buttonImage.getWidth() / 2;
      // No sits one button height below the centre and Yes two heights below it (4h/2), so Yes
      // lies directly under No: with 40-pixel buttons on a 480-high screen, No is at y 280 and Yes
      // at y 320.
      final int _yItemNo = GameApp.screenHeight / 2 + Images.buttonImage.getHeight();
      Button _itemNo = new Button(_xItemNo, _yItemNo, Images.buttonImage, Images.buttonPressedImage, Images.buttonImage, 200);
      _itemNo.setText(GameApp.texts.get(Settings.language, "ID_NO"));
      addButton(_itemNo);

      final int _xItemYes = GameApp.screenWidth / 2 - Images.buttonImage.getWidth() / 2;
      final int _yItemYes = GameApp.screenHeight / 2 + (4 * Images.buttonImage.getHeight()) / 2;
      Button _itemYes = new Button(_xItemYes, _yItemYes, Images.buttonImage, Images.buttonPressedImage, Images.buttonImage, 201);
      _itemYes.setText(GameApp.texts.get(Settings.language, "ID_YES"));
      addButton(_itemYes);

      selected = 0;
      getButton(200).setSelected(true);
   }

   public void resetState() {
      scrollOffset = 0;
      viewHeight = height;
   }

   public void paint() {
      super.paint();
   }

   public boolean onBack() {
      SceneManager.setScene(new MainMenuScreen());
      return true;
   }

   public boolean onConfirm() {
      if (selected == 0) {
         onBack();
      }
      return true;
   }

   public boolean selectNext() {
      // With only two buttons, 1 - selected flips 0 to 1 and back, so next and previous give the
      // same result.
      selected = 1 - selected;
      clearSelection();
      getButton(200 + selected).setSelected(true);
      return true;
   }

   public boolean selectPrevious() {
      selected = 1 - selected;
      clearSelection();
      getButton(200 + selected).setSelected(true);
      return true;
   }

   public boolean onSelectPressed() {
      return onConfirm();
   }

   public boolean dispatchKey(int _key, boolean _state) {
      // A press clears the highlight before the base class handles the key, so afterwards
      // whichever button the base class marked selected is copied back into selected.
      if (_state) {
         clearSelection();
      }
      if (super.dispatchKey(_key, _state)) {
         if (getButton(200).isSelected()) {
            selected = 0;
         } else if (getButton(201).isSelected()) {
            selected = 1;
         }
         return true;
      }
      // On release, key codes 200 and 201 are the button ids, and onConfirm then acts on selected
      // rather than on which id was released.
      if (!_state) {
         registerKeyPress();
         if ((_key >= 200) && (_key <= 201)) {
            return onConfirm();
         }
      }
      return false;
   }

}
