// Stand-in for Minecraft 1.21.1's ClickableWidget (class_339): a rectangle with a message that takes left clicks
// and drags while active and visible.
package net.minecraft;

public abstract class class_339 implements class_4068, class_364 {
    /** Widgets measure and "draw" their text with this fixed-width font. */
    protected static final class_327 TEXT = new class_327();

    protected int x;
    protected int y;
    protected int width;
    protected int height;
    protected class_2561 message;
    public boolean active = true;
    public boolean visible = true;
    protected boolean hovered;
    private boolean focused;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (!visible) {
            return;
        }
        hovered = mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
        renderWidget(context, mouseX, mouseY, delta);
    }

    protected void renderWidget(class_332 context, int mouseX, int mouseY, float delta) {
        // Minecraft's ClickableWidget leaves renderWidget abstract; this stub draws a grey box
        // with a border and centred text by default.
        context.method_25294(x, y, x + width, y + height, active ? 0xFF555555 : 0xFF2A2A2A);
        context.method_49601(x, y, width, height, hovered || focused ? 0xFFFFFFFF : 0xFF000000);
        if (message != null) {
            context.method_27534(TEXT, message, x + width / 2, y + (height - 8) / 2, active ? 0xFFFFFFFF : 0xFFA0A0A0);
        }
    }

    /** setMessage */
    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public class_2561 getMessage() {
        return message;
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        return active && visible && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button == 0 && isMouseOver(mouseX, mouseY)) {
            // Minecraft's widget also plays the button click sound on a left click; this stub
            // makes no sound.
            onClick(mouseX, mouseY);
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Minecraft's widget calls onRelease before returning true for the left button; this stub
        // has no onRelease and only reports the button.
        return button == 0;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (button == 0 && active && visible) {
            onDrag(mouseX, mouseY, deltaX, deltaY);
            return true;
        }
        return false;
    }

    public void onClick(double mouseX, double mouseY) {
    }

    protected void onDrag(double mouseX, double mouseY, double deltaX, double deltaY) {
    }

    @Override
    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean isFocused() {
        return focused;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
