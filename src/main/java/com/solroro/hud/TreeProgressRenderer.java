/*
 * Draws a progress bar with a countdown line and a label in the world at each timed action's
 * anchor, using the action executor's current progress list. render returns early when the
 * client's field_1724 or field_1687 is null or the list is empty, then calls renderProgress once
 * per entry. Each entry gets its own matrix transform placed from the anchor's offset to the
 * camera, and depth testing is switched off while it draws and restored afterwards.
 */
package com.solroro.hud;

import com.solroro.ModContext;
import com.solroro.action.TimedActionProgress;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_757;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;

public final class TreeProgressRenderer {
    private static final float SCALE = 0.03F;
    private static final float BAR_WIDTH = 92.0F;
    private static final float BAR_HEIGHT = 8.0F;
    private static final float BAR_Y = -10.0F;
    private static final float COUNTDOWN_Y = -24.0F;
    private static final float TEXT_Y = 4.0F;

    private TreeProgressRenderer() {
    }

    public static void render(class_4587 matrices, class_4597 consumers, class_4184 camera) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1687 == null) {
            return;
        }

        List<TimedActionProgress> progressEntries = ModContext.getInstance().getActionExecutor().getTimedActionProgresses();
        if (progressEntries.isEmpty()) {
            return;
        }

        for (TimedActionProgress progress : progressEntries) {
            renderProgress(matrices, camera, client, progress);
        }
    }

    private static void renderProgress(class_4587 matrices, class_4184 camera, class_310 client,
                                       TimedActionProgress progress) {
        class_243 anchor = progress.anchor();
        class_243 camPos = camera.method_19326();

        matrices.method_22903();
        matrices.method_22904(anchor.field_1352 - camPos.field_1352, anchor.field_1351 - camPos.field_1351,
                anchor.field_1350 - camPos.field_1350);
        matrices.method_22907(camera.method_23767());
        matrices.method_22905(-SCALE, -SCALE, SCALE);

        Matrix4f matrix = matrices.method_23760().method_23761();
        // With depth testing off and the depth function set to GL_ALWAYS, the bar and text draw
        // over existing geometry; both settings are put back to GL_LEQUAL and enabled at the end,
        // and must stay paired for later rendering.
        RenderSystem.disableDepthTest();
        RenderSystem.depthFunc(GL11.GL_ALWAYS);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(class_757::method_34540);

        class_289 tessellator = class_289.method_1348();
        class_287 buffer = tessellator.method_60827(class_293.class_5596.field_27382, class_290.field_1576);
        float left = -BAR_WIDTH / 2.0F;
        float top = BAR_Y;
        // The ratio is clamped to 0..1 and the filled part is anchored to the bar's right edge at
        // x 46: a ratio of 0.25 gives fillWidth 23 and fillLeft -46 + 69 = 23.
        float fillWidth = BAR_WIDTH * Math.max(0.0F, Math.min(1.0F, progress.ratio()));
        float fillLeft = left + (BAR_WIDTH - fillWidth);

        // Drawn in this order: a 1-unit outline at alpha 0.8, the track at alpha 0.4, then the
        // opaque white fill on top.
        addQuad(buffer, matrix, left - 1.0F, top - 1.0F, BAR_WIDTH + 2.0F, BAR_HEIGHT + 2.0F, 0xCC000000);
        addQuad(buffer, matrix, left, top, BAR_WIDTH, BAR_HEIGHT, 0x66000000);
        addQuad(buffer, matrix, fillLeft, top, fillWidth, BAR_HEIGHT, 0xFFFFFFFF);

        // All three quads go out in one draw before any text is queued.
        class_286.method_43433(buffer.method_60800());

        class_4597.class_4598 textConsumers = client.method_22940().method_23000();
        class_327 textRenderer = client.field_1772;
        // A non-empty statusText replaces the countdown.
        String countdown = progress.statusText().isEmpty()
                ? formatRemainingTime(progress.remainingTicks())
                : progress.statusText();
        // Subtracting half the measured width centres each string horizontally on the anchor.
        float countdownX = -textRenderer.method_1727(countdown) / 2.0F;
        textRenderer.method_30882(class_2561.method_43470(countdown), countdownX, COUNTDOWN_Y, 0xFFFFFFFF, true,
                matrix, textConsumers, class_327.class_6415.field_33994, 0x55000000, 15728880);

        String label = progress.label();
        float textX = -textRenderer.method_1727(label) / 2.0F;
        textRenderer.method_30882(class_2561.method_43470(label), textX, TEXT_Y, 0xFFFFFFFF, true,
                matrix, textConsumers, class_327.class_6415.field_33994, 0x55000000, 15728880);
        textConsumers.method_22993();

        RenderSystem.depthFunc(GL11.GL_LEQUAL);
        RenderSystem.enableDepthTest();
        matrices.method_22909();
    }

    /**
     * Divides by 20 to get seconds; from 10 seconds up the value is rounded up to whole seconds,
     * below that one decimal is shown. 250 gives 12.5 and "ETA 13s", 30 gives "ETA 1.5s", and
     * negative input shows "ETA 0.0s". String.format uses the default locale, so the decimal
     * separator can differ.
     */
    private static String formatRemainingTime(int remainingTicks) {
        float seconds = Math.max(0, remainingTicks) / 20.0F;
        if (seconds >= 10.0F) {
            return String.format("ETA %.0fs", Math.ceil(seconds));
        }
        return String.format("ETA %.1fs", seconds);
    }

    /**
     * Unpacks 0xAARRGGBB into 0..1 floats; masking after each shift keeps the sign-extended alpha
     * of colours such as 0xCC000000 in range. Corners are emitted as (x, y), (x + width, y), (x +
     * width, y + height), (x, y + height).
     */
    private static void addQuad(class_287 buffer, Matrix4f matrix, float x, float y,
                                float width, float height, int argb) {
        float alpha = ((argb >> 24) & 0xFF) / 255.0F;
        float red = ((argb >> 16) & 0xFF) / 255.0F;
        float green = ((argb >> 8) & 0xFF) / 255.0F;
        float blue = (argb & 0xFF) / 255.0F;
        buffer.method_22918(matrix, x, y, 0.0F).method_22915(red, green, blue, alpha);
        buffer.method_22918(matrix, x + width, y, 0.0F).method_22915(red, green, blue, alpha);
        buffer.method_22918(matrix, x + width, y + height, 0.0F).method_22915(red, green, blue, alpha);
        buffer.method_22918(matrix, x, y + height, 0.0F).method_22915(red, green, blue, alpha);
    }
}
