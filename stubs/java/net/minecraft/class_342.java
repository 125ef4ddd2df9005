// Stand-in for Minecraft 1.21.1's TextFieldWidget (class_342): an editable line of text with a cursor, a maximum
// length and a changed listener; typed characters and editing keys reach it while it is focused.
package net.minecraft;

import java.util.function.Consumer;

import org.lwjgl.glfw.GLFW;

public class class_342 extends class_339 {
    private final class_327 textRenderer;
    private String text = "";
    private int maxLength = 32;
    private int cursor;
    private Consumer<String> changedListener;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 text) {
        super(x, y, width, height, text);
        this.textRenderer = textRenderer;
    }

    /** setText */
    public void method_1852(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = this.text.length();
        onChanged();
    }

    /** getText */
    public String method_1882() {
        return text;
    }

    /** setMaxLength */
    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (text.length() > maxLength) {
            text = text.substring(0, maxLength);
            cursor = Math.min(cursor, text.length());
            onChanged();
        }
    }

    /** setChangedListener */
    public void method_1863(Consumer<String> changedListener) {
        this.changedListener = changedListener;
    }

    /** Inserts at the cursor as much of the string as the maximum length allows. */
    public void write(String insert) {
        int room = maxLength - text.length();
        if (room <= 0 || insert.isEmpty()) {
            return;
        }
        String part = insert.length() > room ? insert.substring(0, room) : insert;
        text = text.substring(0, cursor) + part + text.substring(cursor);
        cursor += part.length();
        onChanged();
    }

    private boolean isActive() {
        return visible && isFocused();
    }

    @Override
    public boolean charTyped(char chr, int modifiers) {
        // Minecraft's TextFieldWidget also refuses input when it is not editable or a text
        // predicate rejects it; this stub has neither check.
        if (!isActive() || chr < ' ' || chr == 127 || chr == '\u00a7') {
            return false;
        }
        write(String.valueOf(chr));
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!isActive()) {
            return false;
        }
        // Minecraft's widget also handles Shift selection, Ctrl word jumps and deletions, and
        // Ctrl+A/C/V/X; this stub ignores modifiers and makes only these single-character edits.
        switch (keyCode) {
            case GLFW.GLFW_KEY_BACKSPACE -> {
                if (cursor > 0) {
                    text = text.substring(0, cursor - 1) + text.substring(cursor);
                    cursor--;
                    onChanged();
                }
            }
            case GLFW.GLFW_KEY_DELETE -> {
                if (cursor < text.length()) {
                    text = text.substring(0, cursor) + text.substring(cursor + 1);
                    onChanged();
                }
            }
            case GLFW.GLFW_KEY_LEFT -> cursor = Math.max(0, cursor - 1);
            case GLFW.GLFW_KEY_RIGHT -> cursor = Math.min(text.length(), cursor + 1);
            case GLFW.GLFW_KEY_HOME -> cursor = 0;
            case GLFW.GLFW_KEY_END -> cursor = text.length();
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (!visible || !(mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height)) {
            return false;
        }
        cursor = Math.clamp((long) ((mouseX - x - 4) / class_327.CHAR_WIDTH), 0, text.length());
        return true;
    }

    @Override
    protected void renderWidget(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(x - 1, y - 1, x + width + 1, y + height + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        context.method_25294(x, y, x + width, y + height, 0xFF000000);
        // Minecraft's widget scrolls the text to keep the cursor in view and draws a blinking
        // cursor; this stub draws only the start of the text, trimmed to the width.
        context.method_25303(textRenderer, textRenderer.method_27523(text, width - 8), x + 4, y + (height - 8) / 2, 0xFFE0E0E0);
    }

    private void onChanged() {
        if (changedListener != null) {
            changedListener.accept(text);
        }
    }
}
