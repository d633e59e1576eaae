/*
 * End-of-run results screen with four stacked text rows, each three font heights tall and centred
 * one pixel in from each side. It fills the best-score header (mode 2 only), the score and the run
 * time, then pauses gameplay and offers level select and restart buttons. Left and back save and
 * return to the menu. Right reloads the current level and resumes play under a fresh HUD.
 */
package dormerix.menu;

import dormerix.core.GameApp;
import dormerix.core.TextRenderer;
import dormerix.graphics.ImageLoader;
import dormerix.gameplay.Config;
import dormerix.gameplay.Gameplay;
import dormerix.gameplay.Progress;
import dormerix.ui.TextBox;

public final class ResultsScreen extends BaseScreen {

    private String headerText;
    private String scoreText;
    private String timeText;

    private TextBox scorePanel;
    private TextBox timePanel;
    private TextBox headerRow;
    private TextBox timePanelAlt;

    public ResultsScreen() {
        this.headerText = null;
        this.scoreText = null;
        this.timeText = null;
        init();
        this.showFrame = false;
        // Rows are sized from GameApp.font, but the top is placed with font 0.
        final int rowHeight = 3 * GameApp.font.height();
        final int rowWidth = GameApp.screenWidth - 2;
        int headerY;
        // The block starts six font-0 heights above the centre, clamped at 0. Example: screen
        // height 320 and font height 16 give a top of 64 and rows of 48 at 64, 112, 160 and 208.
        if ((headerY = GameApp.screenHeight / 2 - 6 * GameApp.getFont(0).height()) < 0) {
            headerY = 0;
        }
        headerRow = new TextBox(false, (GameApp.screenWidth - rowWidth) / 2, headerY, rowWidth, rowHeight);
        final int scoreY = headerY + rowHeight;
        scorePanel = new TextBox(false, (GameApp.screenWidth - rowWidth) / 2, scoreY, rowWidth, rowHeight);
        final int timeY = scoreY + rowHeight;
        timePanel = new TextBox(false, (GameApp.screenWidth - rowWidth) / 2, timeY, rowWidth, rowHeight);
        timePanelAlt = new TextBox(false, (GameApp.screenWidth - rowWidth) / 2, timeY + rowHeight, rowWidth, rowHeight);
        // In mode 2 the stored best for this scoreBoard slot is raised to the score before it is
        // shown, so the header always includes this run.
        if (Gameplay.gameMode == 2) {
            if (Config.score > Progress.scoreBoardBests[Gameplay.scoreBoard]) {
                Progress.scoreBoardBests[Gameplay.scoreBoard] = Config.score;
            }
            this.headerText = new StringBuffer().append(GameApp.texts.get(dormerix.system.Settings.language, "TID_SCORE_HEADER")).append(GameApp.font.format(new StringBuffer().append(" ").append(Progress.scoreBoardBests[Gameplay.scoreBoard]).toString())).toString();
            headerRow.setText(this.headerText);
        }
        // The score row is filled in every mode.
        this.scoreText = new StringBuffer().append(GameApp.texts.get(dormerix.system.Settings.language, "TID_RESULTS_WHACKED")).append(GameApp.font.format(new StringBuffer().append(" ").append(Config.score).toString())).toString();
        scorePanel.setText(this.scoreText);
        // Mode 2 writes the time into the third row and other modes into the fourth. The time is
        // the run's, in the milliseconds Gameplay counts. All four rows are painted either way.
        if (Gameplay.gameMode == 2) {
            this.timeText = new StringBuffer().append(GameApp.texts.get(dormerix.system.Settings.language, "TID_TIME")).append(GameApp.font.format(new StringBuffer().append(" ").append(TextRenderer.formatTime(Gameplay.totalSteps)).toString())).toString();
            timePanel.setText(this.timeText);
        } else {
            this.timeText = new StringBuffer().append(GameApp.texts.get(dormerix.system.Settings.language, "TID_TIME")).append(GameApp.font.format(new StringBuffer().append(" ").append(TextRenderer.formatTime(Gameplay.totalSteps)).toString())).toString();
            timePanelAlt.setText(this.timeText);
        }
        Gameplay.paused = true;
        Gameplay.running = false;
        setButtons(ImageLoader.load("/menu/selectlevel.png"), ImageLoader.load("/menu/selectlevel_s.png"), ImageLoader.load("/menu/restart.png"), ImageLoader.load("/menu/restart_s.png"));
    }

    public final void update(final float delta) {
        super.update(delta);
    }

    /**
     * Only the four rows are drawn; this paint does not call the base paint.
     */
    public final void paint() {
        headerRow.paint();
        scorePanel.paint();
        timePanel.paint();
        timePanelAlt.paint();
    }

    /**
     * Leaving to the menu stops the game and saves before the menu is shown.
     */
    public final boolean onLeftButton() {
        GameApp.stopGame();
        Gameplay.paused = false;
        Gameplay.running = false;
        GameApp.saveState();
        GameApp.showMenu();
        this.finished = true;
        return true;
    }

    public final boolean onRightButton() {
        // Restart saves the best score, which the loader's enter reloads, then reloads
        // level_<scoreBoard>.lrs between loader enter and a final exit, sets state 4 and resumes
        // gameplay under a new HUD.
        GameApp.saveState();
        Gameplay.reset();
        // exit runs before the level name is built and enter is called, so loading starts from an
        // exited loader.
        GameApp.loader().exit();
        final String levelName = "level_" + Gameplay.scoreBoard + ".lrs";
        GameApp.loader().enter();
        GameApp.loader().loadLevel(levelName);
        GameApp.loader().loadLevel(levelName);
        GameApp.loader().loadLevel(levelName);
        GameApp.loader().loadLevel(levelName);
        GameApp.loader().exit();
        // Marks the app as in play before the HUD replaces this screen as parent.
        GameApp.state = 4;
        Gameplay.running = true;
        setParent(new GameHud());
        this.finished = true;
        return true;
    }

    /**
     * Back behaves exactly like level select.
     */
    public final boolean onBack() {
        return onLeftButton();
    }
}
