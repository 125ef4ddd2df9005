/*
 * Collects a blueprint name in a centered panel with a text field and two buttons, then reports
 * the outcome to the building mode manager from ModContext. Confirming sends the field's text to
 * saveBlueprintSelection, while cancelling, or closing any other way before a choice, sends
 * cancelBlueprintCreationDialog. The resolved flag links these paths so that the close step does
 * not send a cancel after an outcome was already reported.
 */
package com.solroro.menu;

import com.solroro.ModContext;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_4068;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Small modal for entering a blueprint name.
 */
public class BlueprintNameScreen extends class_437 {
    private static final int PANEL_WIDTH = 196;
    private static final int PANEL_HEIGHT = 92;
    private static final int ACTION_SIZE = 22;

    private class_342 nameField;
    private int panelX;
    private int panelY;
    /**
     * Set as soon as an outcome is reported; method_25419 checks it so that a confirm or explicit
     * cancel is not followed by a second, cancelling report.
     */
    private boolean resolved = false;

    public BlueprintNameScreen() {
        super(class_2561.method_43471("screen.solroro.blueprint_create"));
    }

    @Override
    protected void method_25426() {
        // Centers the panel, e.g. an area 480 wide gives panelX = (480 - 196) / 2 = 142; all
        // widgets below are placed from these offsets, so this must run before they are created.
        panelX = (this.field_22789 - PANEL_WIDTH) / 2;
        panelY = (this.field_22790 - PANEL_HEIGHT) / 2;

        // The field runs from panelX + 22 to panelX + 174, leaving equal 22 px margins inside the
        // 196 px panel.
        this.nameField = new class_342(
                this.field_22793,
                panelX + 22,
                panelY + 24,
                152,
                20,
                class_2561.method_43471("screen.solroro.blueprint_create.name")
        );
        this.nameField.method_1880(64);
        this.nameField.method_1852("blueprint");
        this.method_37063(this.nameField);
        this.method_48265(this.nameField);

        int buttonY = panelY + 56;
        // The buttons mirror each other: ✓ starts 58 px from the left edge and X ends 58 px from
        // the right edge (starting at panelX + 116), with 36 px between them.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("✓"), button -> confirm())
                .method_46434(panelX + 58, buttonY, ACTION_SIZE, ACTION_SIZE)
                .method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("X"), button -> cancelAndClose())
                .method_46434(panelX + PANEL_WIDTH - 58 - ACTION_SIZE, buttonY, ACTION_SIZE, ACTION_SIZE)
                .method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0x99000000);
        context.method_25294(panelX, panelY, panelX + PANEL_WIDTH, panelY + PANEL_HEIGHT, 0xE6101216);
        context.method_49601(panelX, panelY, PANEL_WIDTH, PANEL_HEIGHT, 0xFF77808A);

        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, panelY + 8, 0xFFF2F4F6);
        // Children are drawn after the overlay and panel so the field and buttons appear on top.
        for (class_364 child : this.method_25396()) {
            if (child instanceof class_4068 drawable) {
                drawable.method_25394(context, mouseX, mouseY, delta);
            }
        }
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25419() {
        // Only reached unresolved when the screen closes without either button, which is then
        // treated as a cancel.
        if (!resolved) {
            resolved = true;
            ModContext.getInstance().getBuildingModeManager().cancelBlueprintCreationDialog();
        }
        if (this.field_22787 != null) {
            // Passes null, not a previous screen, unlike the other menus that return to a parent.
            this.field_22787.method_1507(null);
        }
    }

    private void confirm() {
        resolved = true;
        // The field's text is passed as it stands; no length or emptiness check happens here.
        ModContext.getInstance().getBuildingModeManager().saveBlueprintSelection(this.nameField.method_1882());
        this.method_25419();
    }

    private void cancelAndClose() {
        resolved = true;
        // Reports the cancel itself and sets resolved first, so method_25419 does not send it
        // again.
        ModContext.getInstance().getBuildingModeManager().cancelBlueprintCreationDialog();
        this.method_25419();
    }
}
