/*
 * Builds one numbered item per level from the Progress arrays and lays them out five to a row in
 * 30-pixel cells starting 8 pixels down. keyAt maps touches in the grid to item keys 1000 + i, so
 * MenuScreen's press-highlights and release-chooses handling applies to cells. Choosing a cell
 * opens LevelStartScene with its index, and back returns to the main menu.
 */
package dormerix.menu;

import dormerix.core.GameApp;
import dormerix.core.TextRenderer;
import dormerix.gameplay.Gameplay;
import dormerix.gameplay.Progress;
import dormerix.graphics.Graphics;
import dormerix.graphics.Image;
import dormerix.graphics.ImageLoader;
import dormerix.system.Images;
import dormerix.ui.SceneManager;

/**
 * The levels of the current mode in a grid, each with its stars (puzzle levels) or best score
 * (score boards). Play stays frozen while it is open.
 */
public final class LevelSelectScene extends MenuScreen {

    private static final int COLUMNS = 5;
    private static final int CELL_HEIGHT = 30;
    private Image[] stars = new Image[2];

    public LevelSelectScene() {
        Gameplay.paused = true;
        Gameplay.running = false;
        // Progress is reloaded before the count is taken, so the grid matches saved data.
        Progress.load();
        // Mode 2 counts score boards; any other mode counts puzzle levels.
        int count = Gameplay.gameMode == 2 ? Progress.scoreBoardBests.length : Progress.levelProgress.length;
        for (int i = 0; i < count; i++) {
            addItem("" + (i + 1));
        }
        stars[0] = ImageLoader.load("/menu/hud_star_1.png");
        stars[1] = ImageLoader.load("/menu/hud_star_2.png");
        setSoftKeys(Images.okIcon, Images.okIconPressed, Images.backIcon, Images.backIconPressed);
    }

    private int cellWidth() {
        return width / COLUMNS;
    }

    public void paint() {
        for (int i = 0; i < items.size(); i++) {
            // With width 240 a cell is 48 wide; item 7 sits in column 2 and row 1, so left 96 and
            // top 38.
            int left = (i % COLUMNS) * cellWidth();
            int top = 8 + (i / COLUMNS) * CELL_HEIGHT;
            if (i == selectedIndex) {
                Graphics.setColor(0x6060A0);
                Graphics.fillRect(left + 1, top, cellWidth() - 2, CELL_HEIGHT - 2);
            }
            // Anchor 17 is TOP plus HCENTER, centring the number over its cell.
            TextRenderer.drawString((String) items.elementAt(i), left + cellWidth() / 2, top, 17, 0);
            int below = top + GameApp.font.height();
            if (Gameplay.gameMode == 2) {
                TextRenderer.drawString("" + Progress.scoreBoardBests[i], left + cellWidth() / 2, below, 17, 0);
            } else {
                int w = stars[0].getWidth();
                for (int s = 0; s < 3; s++) {
                    // levelProgress[i] is the number of filled stars: a value of 2 fills stars 0
                    // and 1 and leaves the third empty. Anchor 20 is TOP plus LEFT, and the three
                    // stars are centred as a group.
                    Graphics.drawImage(stars[s < Progress.levelProgress[i] ? 1 : 0], left + (cellWidth() - 3 * w) / 2 + s * w, below, 20);
                }
            }
        }
    }

    public int keyAt(int px, int py) {
        int key = super.keyAt(px, py);
        // A parent key below 1000 is kept; no key or an item key is recomputed from the grid.
        if (key == 0 || key >= 1000) {
            // At px 100, py 45: row (45 - 8) / 30 = 1, column 100 / 48 = 2, so i = 7 and the key
            // is 1007.
            int i = ((py - 8) / CELL_HEIGHT) * COLUMNS + px / cellWidth();
            // The py >= 8 check is needed because integer division gives row 0 for py 0 to 7 as
            // well.
            key = py >= 8 && i < items.size() ? 1000 + i : 0;
        }
        return key;
    }

    public void selectItem(int index) {
        if (index >= 0 && index < items.size()) {
            SceneManager.setScene(new LevelStartScene(index));
        }
    }

    public boolean onBack() {
        GameApp.showMenu();
        return true;
    }
}
