/*
 * Two-page tutorial with a Next button and a Back button. step records the page. Each show method
 * rebuilds the image and the text panels and computes imageY, and paint lays them out by step.
 * Next swaps between pages 1 and 2. Back finishes the screen when a close image is present. Panels
 * are first built at a fixed height and then resized to their wrapped line count, so the image and
 * the next panel sit directly under the text.
 */
package dormerix.menu;

import dormerix.core.GameApp;
import dormerix.graphics.Graphics;
import dormerix.graphics.Image;
import dormerix.graphics.ImageLoader;
import dormerix.ui.TextBox;

public final class TutorialScreen extends BaseScreen
{
    private TextBox firstPanel;
    private TextBox secondPanel;
    private Image tutorialImage;
    private int step;
    private int imageY;

    public TutorialScreen()
    {
        this.step = 1;
        showBackground = false;
        showFrame = false;
        // This paint runs before any page is set up; the image and panels are still null, so only
        // the base screen and frame are drawn.
        this.paint();
        this.showPage1();
    }

    private void showPage1()
    {
        this.step = 1;
        setButtons(ImageLoader.load("/menu/next.png"), ImageLoader.load("/menu/next_s.png"), dormerix.system.Resources.backButton, dormerix.system.Resources.backButtonSelected);
        this.tutorialImage = ImageLoader.load("/menu/tut1_1a.png");
        final int top = 0;
        final int panelWidth = GameApp.screenWidth;
        // A provisional height of four lines plus 5 is used only until the text is wrapped.
        final int firstBottom = top + 4 * GameApp.getFont(0).height() + 5;
        this.firstPanel = new TextBox(false, (GameApp.screenWidth - panelWidth) / 2, top, panelWidth, firstBottom);
        this.firstPanel.setText(GameApp.texts.get(dormerix.system.Settings.language, "TID_TUTORIAL1_INFO1"));
        this.firstPanel.setHeight(this.firstPanel.lineCount() * GameApp.getFont(0).height() + 3);
        this.firstPanel.setScrollable(false);
        // The image starts where the resized first panel ends. Example: font 16 with 3 wrapped
        // lines gives height 51 and imageY 51.
        this.imageY = top + this.firstPanel.lineCount() * GameApp.getFont(0).height() + 3;
        // The second panel begins right under the image, e.g. at 151 for an image 100 high, and is
        // then trimmed to its lines plus 2.
        final int secondTop = this.imageY + this.tutorialImage.getHeight();
        final int secondBottom = secondTop + 4 * GameApp.getFont(0).height();
        this.secondPanel = new TextBox(false, (GameApp.screenWidth - panelWidth) / 2, secondTop, panelWidth, secondBottom - secondTop);
        this.secondPanel.setText(GameApp.texts.get(dormerix.system.Settings.language, "TID_TUTORIAL1_INFO2"));
        this.secondPanel.setHeight(this.secondPanel.lineCount() * GameApp.getFont(0).height() + 2);
        this.secondPanel.setScrollable(false);
    }

    private void showPage2()
    {
        this.step = 2;
        setButtons(ImageLoader.load("/menu/next.png"), ImageLoader.load("/menu/next_s.png"), dormerix.system.Resources.backButton, dormerix.system.Resources.backButtonSelected);
        this.tutorialImage = ImageLoader.load("/menu/jewel_destroy.png");
        // The first panel is placed at 60% of the screen height with room for three lines.
        final int firstTop = (int)(GameApp.screenHeight * 0.6f);
        final int firstBottom = firstTop + 3 * GameApp.getFont(0).height();
        final int panelWidth = GameApp.screenWidth;
        this.firstPanel = new TextBox(false, (GameApp.screenWidth - panelWidth) / 2, firstTop, panelWidth, firstBottom - firstTop);
        this.firstPanel.setText(GameApp.texts.get(dormerix.system.Settings.language, "TID_TUTORIAL2_INFO1"));
        this.firstPanel.setScrollable(false);
        final int secondHeight = 0 + 4 * GameApp.getFont(0).height() + 5;
        // The second panel sits at the top of the screen. Its resized height sets imageY, so the
        // image follows the text as on page 1.
        this.secondPanel = new TextBox(false, (GameApp.screenWidth - panelWidth) / 2, 0, panelWidth, secondHeight);
        this.secondPanel.setText(GameApp.texts.get(dormerix.system.Settings.language, "TID_TUTORIAL2_INFO1"));
        this.secondPanel.setHeight(this.secondPanel.lineCount() * GameApp.getFont(0).height() + 3);
        this.secondPanel.setScrollable(false);
        this.imageY = 0 + this.secondPanel.lineCount() * GameApp.getFont(0).height() + 3;
    }

    public final void paint() {
        super.paint();
        BaseScreen.drawFrame();
        if (this.step == 1) {
            if (this.tutorialImage != null) {
                Graphics.drawImage(this.tutorialImage, GameApp.screenWidth / 2, this.imageY, 17);
            }
            if (this.firstPanel != null) {
                this.firstPanel.paint();
            }
            if (this.secondPanel != null) {
                this.secondPanel.paint();
            }
        } else if (this.step == 2) {
            // On page 2 the image and the top panel are drawn.
            if (this.tutorialImage != null) {
                Graphics.drawImage(this.tutorialImage, GameApp.screenWidth / 2, this.imageY, 17);
            }
            if (this.secondPanel != null) {
                this.secondPanel.paint();
            }
        } else if (this.step == 3) {
            if (this.tutorialImage != null) {
                // For step 3 the image is placed relative to 40% of the screen height, moved up by
                // half the image height.
                Graphics.drawImage(this.tutorialImage, GameApp.screenWidth / 2, (int)(GameApp.screenHeight * 0.4f) - this.tutorialImage.getHeight() / 2, 17);
            }
        }
    }

    /**
     * Next alternates pages: from 1 it goes to 2 and from 2 back to 1; any other step reports the
     * key unhandled.
     */
    public final boolean onLeftButton() {
        if (this.step == 1) {
            this.showPage2();
            return true;
        }
        if (this.step == 2) {
            this.showPage1();
            return true;
        }
        return false;
    }

    /**
     * Always reports the key handled, even when no close image lets the screen finish.
     */
    public final boolean onRightButton() {
        if (this.step == 1) {
            if (this.closeImage != null) {
                this.finished = true;
            }
        }
        else if (this.step == 2) {
            if (this.closeImage != null) {
                this.finished = true;
            }
        }
        else if (this.step == 3) {
            this.showPage2();
        }
        return true;
    }

    public final void onShow() {
        super.onShow();
    }
}
