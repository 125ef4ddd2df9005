/*
 * Shows two entries, for build mode and interaction mode, each with a block icon and a border that
 * marks whether ModContext reports that mode as on. A left click on an entry flips that mode and
 * returns to the parent screen; the build entry first switches on RTS mode and the camera
 * controller when RTS mode is off. Escape closes the menu, and so does C once C has been released
 * since opening; both key closes also drain the openFeatureMenu binding. Drawing and clicking
 * share the same hover rectangles.
 */
package com.solroro.menu;

import com.solroro.ModContext;
import com.solroro.config.KeyBindings;

import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

/**
 * Small modal used to select between independent feature modes.
 */
public class FeatureMenuScreen extends class_437 {
    private static final int PANEL_WIDTH = 176;
    private static final int PANEL_HEIGHT = 120;
    private static final int ENTRY_WIDTH = 132;
    private static final int ENTRY_HEIGHT = 30;
    private static final int ENTRY_GAP = 10;
    private static final int ICON_SIZE = 16;

    private final class_437 parent;
    private final class_1799 buildModeIcon = new class_1799(class_2246.field_10161);
    private final class_1799 interactionModeIcon = new class_1799(class_2246.field_10363);

    private int panelX;
    private int panelY;
    private int buildEntryX;
    private int buildEntryY;
    private int interactionEntryX;
    private int interactionEntryY;
    /**
     * True when a C press may close the menu; method_25426 clears it if C is held at opening, and
     * the C release handler sets it again.
     */
    private boolean toggleCloseArmed = true;

    public FeatureMenuScreen(class_437 parent) {
        super(class_2561.method_43471("screen.solroro.feature_menu"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        panelX = (this.field_22789 - PANEL_WIDTH) / 2;
        panelY = (this.field_22790 - PANEL_HEIGHT) / 2;
        buildEntryX = panelX + 22;
        buildEntryY = panelY + 34;
        interactionEntryX = buildEntryX;
        // The interaction entry sits one entry plus one gap (40 px) below the build entry, at
        // panelY + 74, and ends at panelY + 104 inside the 120 px panel.
        interactionEntryY = buildEntryY + ENTRY_HEIGHT + ENTRY_GAP;
        if (this.field_22787 != null) {
            this.field_22787.field_1729.method_1610();
            // GLFW_CURSOR_NORMAL makes the cursor visible and free so the entries can be pointed
            // at; the handle passed is the client's window.
            GLFW.glfwSetInputMode(this.field_22787.method_22683().method_4490(),
                    GLFW.GLFW_CURSOR,
                    GLFW.GLFW_CURSOR_NORMAL);
            // A C key still held from opening the menu must not close it right away
            toggleCloseArmed = GLFW.glfwGetKey(this.field_22787.method_22683().method_4490(), GLFW.GLFW_KEY_C) != GLFW.GLFW_PRESS;
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0x99000000);
        renderPanel(context, mouseX, mouseY);
    }

    private void renderPanel(class_332 context, int mouseX, int mouseY) {
        context.method_25294(panelX, panelY, panelX + PANEL_WIDTH, panelY + PANEL_HEIGHT, 0xE6101216);
        context.method_49601(panelX, panelY, PANEL_WIDTH, PANEL_HEIGHT, 0xFF77808A);
        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, panelY + 12, 0xFFF2F4F6);

        ModContext ctx = ModContext.getInstance();
        renderEntry(context, buildEntryX, buildEntryY, isBuildEntryHovered(mouseX, mouseY), ctx.isBuildMode(),
                buildModeIcon, class_2561.method_43471("feature.solroro.build_mode"));
        renderEntry(context, interactionEntryX, interactionEntryY, isInteractionEntryHovered(mouseX, mouseY), ctx.getModeManager().isInteractionMode(),
                interactionModeIcon, class_2561.method_43471("feature.solroro.interaction_mode"));
    }

    private void renderEntry(class_332 context, int entryX, int entryY, boolean hovered, boolean active, class_1799 iconStack, class_2561 label) {
        int entryBg = hovered ? 0xCC253142 : 0xBB1A2028;
        // Active wins over hover for the border, so an enabled mode keeps its color under the
        // mouse, while the fill still follows hover.
        int border = active ? 0xFF4A9EFF : hovered ? 0xFFC8D2DC : 0xFF4B535C;
        context.method_25294(entryX, entryY, entryX + ENTRY_WIDTH, entryY + ENTRY_HEIGHT, entryBg);
        context.method_49601(entryX, entryY, ENTRY_WIDTH, ENTRY_HEIGHT, border);

        int iconX = entryX + 10;
        // (30 - 16) / 2 = 7 centers the 16 px icon vertically; the label starts 10 px after it, at
        // entryX + 36.
        int iconY = entryY + (ENTRY_HEIGHT - ICON_SIZE) / 2;
        context.method_51427(iconStack, iconX, iconY);

        int textX = iconX + ICON_SIZE + 10;
        context.method_27535(this.field_22793, label, textX, entryY + 11, active ? 0xFF9FD0FF : 0xFFE8EEF2);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT && isBuildEntryHovered(mouseX, mouseY)) {
            ModContext ctx = ModContext.getInstance();
            // RTS mode and the camera controller are switched on before build mode is toggled;
            // when RTS mode is already on only build mode flips, so turning build mode off leaves
            // RTS mode as it is.
            if (!ctx.isRtsMode()) {
                ctx.getModeManager().toggleRtsMode();
                ctx.getCameraController().enable();
            }
            ctx.getModeManager().toggleBuildMode();
            method_25419();
            return true;
        }
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT && isInteractionEntryHovered(mouseX, mouseY)) {
            // Unlike the build entry, this toggles only interaction mode and does not touch RTS
            // mode.
            ModContext.getInstance().getModeManager().toggleInteractionMode();
            method_25419();
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            method_25419();
            // Drain queued presses so the menu does not reopen immediately
            while (KeyBindings.openFeatureMenu.method_1436()) {
            }
            return true;
        }
        // A C press while not armed falls through to super instead of being consumed.
        if (keyCode == GLFW.GLFW_KEY_C && toggleCloseArmed) {
            method_25419();
            while (KeyBindings.openFeatureMenu.method_1436()) {
            }
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_16803(int keyCode, int scanCode, int modifiers) {
        // Every C release is consumed here, whether or not the flag was already set.
        if (keyCode == GLFW.GLFW_KEY_C) {
            toggleCloseArmed = true;
            return true;
        }
        return super.method_16803(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25419() {
        if (this.field_22787 != null) {
            // Both entries and both key shortcuts close through here, going back to the screen
            // given to the constructor.
            this.field_22787.method_1507(parent);
        }
    }

    /**
     * Half-open bounds: a point at exactly buildEntryX + 132 is outside. renderPanel and
     * method_25402 both use this test, so the highlight and the click area stay the same.
     */
    private boolean isBuildEntryHovered(double mouseX, double mouseY) {
        return mouseX >= buildEntryX && mouseX < buildEntryX + ENTRY_WIDTH
                && mouseY >= buildEntryY && mouseY < buildEntryY + ENTRY_HEIGHT;
    }

    private boolean isInteractionEntryHovered(double mouseX, double mouseY) {
        return mouseX >= interactionEntryX && mouseX < interactionEntryX + ENTRY_WIDTH
                && mouseY >= interactionEntryY && mouseY < interactionEntryY + ENTRY_HEIGHT;
    }
}
