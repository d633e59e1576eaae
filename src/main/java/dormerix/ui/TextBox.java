package dormerix.ui;

import dormerix.core.GameApp;
import dormerix.core.TextRenderer;
import java.util.Vector;

/**
 * Lines of text centred in a box. A box that does not scroll shows only the lines that fit.
 */
public class TextBox {

    private int x;
    private int y;
    private int width;
    private int height;
    private boolean scrollable;
    private Vector lines = new Vector();

    public TextBox(boolean scrollable, int x, int y, int width, int height) {
        this.scrollable = scrollable;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Sets the text, wrapped to the box; "+" starts a new line.
     */
    public void setText(String text) {
        lines = TextRenderer.splitLines(text, "+", width - 4, 0);
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public int lineCount() {
        return lines.size();
    }

    public void paint() {
        int lineHeight = GameApp.font.height();
        for (int i = 0; i < lines.size(); i++) {
            if (!scrollable && (i + 1) * lineHeight > height) {
                return;
            }
            TextRenderer.drawString((String) lines.elementAt(i), x + width / 2, y + i * lineHeight, 17, 0);
        }
    }
}
