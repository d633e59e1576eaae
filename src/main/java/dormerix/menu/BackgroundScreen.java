/*
 * A scrolling screen that can cover the whole display with a repeated background tile, with both
 * constructors passing their layout arguments to the scrolling base class.
 */
package dormerix.menu;

import dormerix.core.GameApp;
import dormerix.graphics.Graphics;
import dormerix.system.Images;
import dormerix.ui.SceneManager;
import dormerix.ui.ScrollScreen;

public class BackgroundScreen extends ScrollScreen {

   private boolean drawBorder = true;
   protected boolean drawBackground = true;

   public BackgroundScreen(int _xItemSize, int _yItemSize, int _startX, int _startY, boolean _kinetic, int _numOfItems, boolean _autoScroll, SceneManager _parent) {
      super(_xItemSize, _yItemSize, _startX, _startY, _kinetic, _numOfItems, _autoScroll, _parent);
   }

   public BackgroundScreen(int _xItemSize, int _yItemSize, int _startX, int _startY, boolean _kinetic) {
      super(_xItemSize, _yItemSize, _startX, _startY, false);
   }

   public void paintBackground() {
      final int _wTile = Images.backgroundTile.getWidth();
      final int _hTile = Images.backgroundTile.getHeight();
      // Integer division rounds down, so the loops run up to and including the count to add one
      // more column and row that covers any leftover strip: a 100-wide tile on a 250-wide screen
      // gives 2, and columns are drawn at 0, 100 and 200.
      final int _numTile_x = GameApp.screenWidth / _wTile;
      final int _numTile_y = GameApp.screenHeight / _hTile;
      for (int _j = 0; _j <= _numTile_x; _j++) {
         for (int _k = 0; _k <= _numTile_y; _k++) {
            Graphics.drawImage(Images.backgroundTile, _j * _wTile, _k * _hTile, 20);
         }
      }
   }

}
