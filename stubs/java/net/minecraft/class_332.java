// Stand-in for Minecraft 1.21.1's DrawContext (class_332): the scaled GUI size; draw calls draw nothing, but the
// texts are kept and the items counted, so a frame's HUD can be looked at.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class class_332 {
    private final int scaledWidth;
    private final int scaledHeight;
    private final Deque<int[]> scissors = new ArrayDeque<>();
    private final List<String> texts = new ArrayList<>();
    private final List<int[]> textBoxes = new ArrayList<>();
    private int items;

    public class_332(int scaledWidth, int scaledHeight) {
        this.scaledWidth = scaledWidth;
        this.scaledHeight = scaledHeight;
    }

    /** getScaledWindowWidth */
    public int method_51421() {
        return scaledWidth;
    }

    /** getScaledWindowHeight */
    public int method_51443() {
        return scaledHeight;
    }

    /** fill: draws nothing. */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
    }

    /** drawBorder */
    public void method_49601(int x, int y, int width, int height, int color) {
        method_25294(x, y, x + width, y + 1, color);
        method_25294(x, y + height - 1, x + width, y + height, color);
        method_25294(x, y + 1, x + 1, y + height - 1, color);
        method_25294(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    /** drawTextWithShadow */
    public int method_25303(class_327 textRenderer, String text, int x, int y, int color) {
        if (text == null) {
            return 0;
        }
        texts.add(text);
        textBoxes.add(new int[] {x, y, textRenderer.method_1727(text)});
        return x + textRenderer.method_1727(text) + 1;
    }

    /** drawTextWithShadow */
    public int method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        return method_25303(textRenderer, text == null ? null : text.getString(), x, y, color);
    }

    /** drawCenteredTextWithShadow */
    public void method_25300(class_327 textRenderer, String text, int centerX, int y, int color) {
        method_25303(textRenderer, text, centerX - textRenderer.method_1727(text) / 2, y, color);
    }

    /** drawCenteredTextWithShadow */
    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        method_25300(textRenderer, text.getString(), centerX, y, color);
    }

    /** enableScissor */
    public void method_44379(int x1, int y1, int x2, int y2) {
        // Pushes the box as given; Minecraft intersects each new scissor with the one already on
        // top.
        scissors.push(new int[] {x1, y1, x2, y2});
    }

    /** disableScissor */
    public void method_44380() {
        if (scissors.isEmpty()) {
            throw new IllegalStateException("Scissor stack underflow");
        }
        scissors.pop();
    }

    /** drawItem */
    public void method_51427(class_1799 stack, int x, int y) {
        if (!stack.method_7960()) {
            items++;
        }
    }

    /** drawItemInSlot: the stack count when it is not 1. */
    public void method_51431(class_327 textRenderer, class_1799 stack, int x, int y) {
        // Minecraft also draws the durability bar and cooldown overlay here; this stub records the
        // count text only.
        if (!stack.method_7960() && stack.method_7947() != 1) {
            String count = String.valueOf(stack.method_7947());
            method_25303(textRenderer, count, x + 17 - textRenderer.method_1727(count), y + 9, 0xFFFFFFFF);
        }
    }

    public List<String> drawnTexts() {
        return texts;
    }

    /** Where the text was last drawn this frame: {x, y, width}, or null (what is drawn last is on top). */
    public int[] textBox(String text) {
        int i = texts.lastIndexOf(text);
        return i < 0 ? null : textBoxes.get(i);
    }

    public int itemCount() {
        return items;
    }

    public int scissorDepth() {
        return scissors.size();
    }
}
