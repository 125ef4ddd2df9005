// Stand-in for Minecraft 1.21.1's TextRenderer (class_327): a fixed-width font, 6 px a character and 9 px high; draw emits one quad a character.
package net.minecraft;

import org.joml.Matrix4f;

public class class_327 {
    public static final int CHAR_WIDTH = 6;

    public final int field_2000 = 9; // fontHeight

    /** getWidth */
    public int method_1727(String text) {
        // Every code point counts 6 here; Minecraft's font gives each glyph its own width, so text
        // widths differ from the game's.
        return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    /** trimToWidth: the longest start of the text that fits in maxWidth. */
    public String method_27523(String text, int maxWidth) {
        int chars = Math.max(0, maxWidth / CHAR_WIDTH);
        if (text.codePointCount(0, text.length()) <= chars) {
            return text;
        }
        return text.substring(0, text.offsetByCodePoints(0, chars));
    }

    /** draw: returns the x after the text. */
    public int method_30882(class_2561 text, float x, float y, int color, boolean shadow, Matrix4f matrix,
                            class_4597 vertexConsumers, class_6415 layerType, int backgroundColor, int light) {
        String s = text.getString();
        int width = method_1727(s);
        if (!s.isEmpty()) {
            class_4588 consumer = vertexConsumers.getBuffer("text");
            int quads = s.codePointCount(0, s.length()) + ((backgroundColor >>> 24) != 0 ? 1 : 0);
            for (int i = 0; i < quads; i++) {
                float left = x + Math.min(i, width / CHAR_WIDTH) * CHAR_WIDTH;
                consumer.method_22918(matrix, left, y, 0).method_22915(1, 1, 1, 1);
                consumer.method_22918(matrix, left, y + field_2000, 0).method_22915(1, 1, 1, 1);
                consumer.method_22918(matrix, left + CHAR_WIDTH, y + field_2000, 0).method_22915(1, 1, 1, 1);
                consumer.method_22918(matrix, left + CHAR_WIDTH, y, 0).method_22915(1, 1, 1, 1);
            }
        }
        return (int) x + width + (shadow ? 1 : 0);
    }

    /** TextLayerType */
    public enum class_6415 {
        field_33994 // SEE_THROUGH
    }
}
