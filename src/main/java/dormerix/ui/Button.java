package dormerix.ui;

import dormerix.core.TextRenderer;
import dormerix.graphics.Graphics;
import dormerix.graphics.Image;

/**
 * A labelled image button; a screen hears a press on it as its id.
 */
public class Button extends Control {

    public int id;
    private Image image;
    private Image selectedImage;
    private String text = "";
    private boolean selected = false;

    public Button(int x, int y, Image image, Image selectedImage, Image disabledImage, int id) {
        this.x = x;
        this.y = y;
        this.width = image.getWidth();
        this.height = image.getHeight();
        this.image = image;
        this.selectedImage = selectedImage;
        this.id = id;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void draw() {
        Graphics.drawImage(selected ? selectedImage : image, x, y, 20);
        TextRenderer.drawString(text, x + width / 2, y + height / 2, 3, 0);
    }
}
