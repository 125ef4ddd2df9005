/*
 * Collects tunnel-mining settings and launches the resulting plan. The screen owns the state
 * (selected cross-section cells, step mode, torch toggle and length text), while method_25426
 * rebuilds the widgets around that state every time it runs. The cell grid is edited on
 * TunnelMiningCrossSectionScreen, which is given this screen; isCrossSectionCellSelected,
 * toggleCrossSectionCell, selectedCellCount and refreshCrossSectionSummary give package access to
 * the cells. On confirm the length is parsed and the facing is taken from the camera yaw.
 * TunnelMiningPlanner then builds the plan against the current level, and the plan goes to
 * ModContext's action executor before the screen returns to its parent.
 */
package com.solroro.menu;

import com.solroro.ModContext;

import java.util.Set;

import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_4068;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class TunnelMiningScreen extends class_437 {
    /**
     * Must match TunnelMiningPlanner's 5×4 grid, because the planner rejects a selection array of
     * any other length. GRID_PIXEL_WIDTH works out to 5*18 + 4*2 = 98 and GRID_PIXEL_HEIGHT to
     * 4*18 + 3*2 = 78.
     */
    static final int GRID_COLUMNS = 5;
    static final int GRID_ROWS = 4;
    static final int SLOT_SIZE = 18;
    static final int SLOT_GAP = 2;
    static final int GRID_PIXEL_WIDTH = GRID_COLUMNS * SLOT_SIZE + (GRID_COLUMNS - 1) * SLOT_GAP;
    static final int GRID_PIXEL_HEIGHT = GRID_ROWS * SLOT_SIZE + (GRID_ROWS - 1) * SLOT_GAP;
    private static final int PANEL_WIDTH = 196;
    private static final int PANEL_HEIGHT = 238;
    /**
     * Inclusive bounds enforced by parseLength.
     */
    private static final int LENGTH_MIN = 1;
    private static final int LENGTH_MAX = 256;

    /**
     * verticalDelta is the height change per segment, which TunnelMiningPlanner multiplies by the
     * segment index; the same value is also stored in the plan.
     */
    public enum StepMode {
        UP(1, "screen.solroro.tunnel_mining.step.up"),
        LEVEL(0, "screen.solroro.tunnel_mining.step.level"),
        DOWN(-1, "screen.solroro.tunnel_mining.step.down");

        private final int verticalDelta;
        private final String translationKey;

        StepMode(int verticalDelta, String translationKey) {
            this.verticalDelta = verticalDelta;
            this.translationKey = translationKey;
        }

        public int verticalDelta() {
            return verticalDelta;
        }

        public class_2561 label() {
            return class_2561.method_43471(translationKey);
        }
    }

    /**
     * Cells 12 and 17 are the centre column in the two bottom rows (rows 2 and 3, column 2). The
     * constructor sets them and toggleCrossSectionCell refuses to change them, so they stay
     * selected and form the planner's first-dug band.
     */
    static final Set<Integer> REQUIRED_CELLS = Set.of(12, 17);
    private static final int DEFAULT_LENGTH = 8;

    private final class_437 parent;
    private final class_2338 anchor;
    /**
     * Outlives widget rebuilds, since method_25426 recreates only the widgets; the cross-section
     * screen reaches it through the package-private accessors below.
     */
    private final boolean[] selectedCells = new boolean[GRID_COLUMNS * GRID_ROWS];

    private StepMode stepMode = StepMode.LEVEL;
    private boolean autoPlaceTorches = false;
    /**
     * Keeps the length text across reruns of method_25426, such as after returning from the
     * cross-section screen, because lengthField is rebuilt each time.
     */
    private String lengthValue = String.valueOf(DEFAULT_LENGTH);

    private class_342 lengthField;
    private class_4185 crossSectionButton;
    private class_4185 upButton;
    private class_4185 levelButton;
    private class_4185 downButton;
    private class_4185 torchToggleButton;

    private int panelX;
    private int panelY;
    private int crossSectionLabelY;
    private int directionLabelY;
    private int lengthLabelY;
    private int facingLabelY;
    private int messageY;
    private String errorMessage;

    public TunnelMiningScreen(class_437 parent, class_2338 anchor) {
        super(class_2561.method_43471("screen.solroro.tunnel_mining"));
        this.parent = parent;
        // A null anchor falls back to class_2338.field_10980.
        this.anchor = anchor == null ? class_2338.field_10980 : anchor.method_10062();

        for (int requiredCell : REQUIRED_CELLS) {
            selectedCells[requiredCell] = true;
        }
    }

    @Override
    protected void method_25426() {
        super.method_25426();

        // The panel is centred; for example, a 480-pixel-high window gives panelY = (480 - 238) /
        // 2 = 121. Everything below is chained from the panel's top edge: labels sit 38, 82, 126
        // and 192 pixels down, the message line at 204 and the confirm button at 220.
        panelX = (this.field_22789 - PANEL_WIDTH) / 2;
        panelY = (this.field_22790 - PANEL_HEIGHT) / 2;

        crossSectionLabelY = panelY + 38;
        int crossSectionButtonY = crossSectionLabelY + 14;
        crossSectionButton = this.method_37063(class_4185.method_46430(
                        crossSectionButtonLabel(),
                        btn -> openCrossSectionScreen())
                .method_46434(panelX + 24, crossSectionButtonY, PANEL_WIDTH - 48, 20)
                .method_46431());

        directionLabelY = crossSectionButtonY + 30;
        int buttonY = directionLabelY + 14;
        int buttonWidth = 52;
        int buttonGap = 8;
        int totalWidth = buttonWidth * 3 + buttonGap * 2;
        // Three 52-pixel buttons plus two 8-pixel gaps span 172 pixels, so the row starts (196 -
        // 172) / 2 = 12 pixels inside the panel.
        int firstButtonX = panelX + (PANEL_WIDTH - totalWidth) / 2;

        upButton = this.method_37063(class_4185.method_46430(
                        class_2561.method_43471("screen.solroro.tunnel_mining.step.up"),
                        btn -> setStepMode(StepMode.UP))
                .method_46434(firstButtonX, buttonY, buttonWidth, 20)
                .method_46431());

        levelButton = this.method_37063(class_4185.method_46430(
                        class_2561.method_43471("screen.solroro.tunnel_mining.step.level"),
                        btn -> setStepMode(StepMode.LEVEL))
                .method_46434(firstButtonX + buttonWidth + buttonGap, buttonY, buttonWidth, 20)
                .method_46431());

        downButton = this.method_37063(class_4185.method_46430(
                        class_2561.method_43471("screen.solroro.tunnel_mining.step.down"),
                        btn -> setStepMode(StepMode.DOWN))
                .method_46434(firstButtonX + (buttonWidth + buttonGap) * 2, buttonY, buttonWidth, 20)
                .method_46431());

        lengthLabelY = buttonY + 30;
        int fieldWidth = 64;
        int fieldX = panelX + (PANEL_WIDTH - fieldWidth) / 2;
        int fieldY = lengthLabelY + 14;
        lengthField = this.method_37063(new class_342(
                this.field_22793,
                fieldX,
                fieldY,
                fieldWidth,
                20,
                class_2561.method_43471("screen.solroro.tunnel_mining.length")));
        lengthField.method_1880(3);
        lengthField.method_1852(lengthValue);
        // Edits update lengthValue and clear any shown error, so a stale message disappears as
        // soon as the text changes.
        lengthField.method_1863(value -> {
            lengthValue = value;
            errorMessage = null;
        });
        this.method_48265(lengthField);

        int torchButtonY = fieldY + 26;
        torchToggleButton = this.method_37063(class_4185.method_46430(
                        torchToggleLabel(),
                        btn -> toggleAutoPlaceTorches())
                .method_46434(panelX + 38, torchButtonY, PANEL_WIDTH - 76, 20)
                .method_46431());

        facingLabelY = torchButtonY + 26;
        messageY = facingLabelY + 12;

        this.method_37063(class_4185.method_46430(
                        class_2561.method_43471("screen.solroro.tunnel_mining.confirm"),
                        btn -> confirm())
                .method_46434(panelX + 36, messageY + 16, PANEL_WIDTH - 72, 20)
                .method_46431());

        // The step buttons were created with plain labels, so this marks the current mode on its
        // button.
        updateStepButtonLabels();
    }

    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.method_25420(guiGraphics, mouseX, mouseY, partialTick);
        renderPanel(guiGraphics, mouseX, mouseY);

        // Widgets are drawn after renderPanel so that they appear on top of the panel background.
        for (class_364 child : this.method_25396()) {
            if (child instanceof class_4068 renderable) {
                renderable.method_25394(guiGraphics, mouseX, mouseY, partialTick);
            }
        }
    }

    private void renderPanel(class_332 guiGraphics, int mouseX, int mouseY) {
        guiGraphics.method_25294(panelX, panelY, panelX + PANEL_WIDTH, panelY + PANEL_HEIGHT, 0xFF1F1F28);
        guiGraphics.method_49601(panelX, panelY, PANEL_WIDTH, PANEL_HEIGHT, 0xFF8B8B96);

        guiGraphics.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, panelY + 10, 0xFFF2F2F2);

        guiGraphics.method_27534(
            this.field_22793,
            class_2561.method_43471("screen.solroro.tunnel_mining.cross_section"),
            this.field_22789 / 2,
            crossSectionLabelY,
            0xFFBDBDCA);

        guiGraphics.method_27534(
                this.field_22793,
                class_2561.method_43471("screen.solroro.tunnel_mining.direction"),
                this.field_22789 / 2,
                directionLabelY,
                0xFFBDBDCA);

        guiGraphics.method_27534(
                this.field_22793,
                class_2561.method_43471("screen.solroro.tunnel_mining.length"),
                this.field_22789 / 2,
                lengthLabelY,
                0xFFBDBDCA);

        guiGraphics.method_27534(
            this.field_22793,
            class_2561.method_43469("screen.solroro.tunnel_mining.facing", formatFacingLabel()),
            this.field_22789 / 2,
            facingLabelY,
            0xFF9FD0FF);

        // errorMessage holds a translation key, not display text.
        if (errorMessage != null && !errorMessage.isBlank()) {
            guiGraphics.method_27534(this.field_22793, class_2561.method_43471(errorMessage), this.field_22789 / 2, messageY, 0xFFFF7A7A);
        }
    }

    @Override
    public void method_25419() {
        // Closing goes back to the screen that opened this one.
        if (this.field_22787 != null) {
            this.field_22787.method_1507(parent);
        }
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    private void confirm() {
        errorMessage = null;

        // Without a client, player or level there is nothing to plan against, so the screen simply
        // closes.
        if (this.field_22787 == null || this.field_22787.field_1724 == null || this.field_22787.field_1687 == null) {
            method_25419();
            return;
        }

        // Reads the field's current text directly. An unparsable or out-of-range value keeps the
        // screen open and shows the length error.
        Integer length = parseLength(lengthField.method_1882());
        if (length == null) {
            errorMessage = "screen.solroro.tunnel_mining.error.length";
            return;
        }

        // Tunnel facing follows the camera yaw rather than the player body orientation.
        class_2350 cameraFacing = resolveMiningFacing();
        TunnelMiningPlan plan = TunnelMiningPlanner.buildMiningPlan(
            anchor,
            cameraFacing,
                stepMode,
                selectedCells,
            autoPlaceTorches,
                length,
                this.field_22787.field_1687);
        // Because the length is already between 1 and 256, an empty floor path can only come from
        // the planner's rejected-input case. A plan with a floor path but no blocks to break still
        // goes ahead.
        if (plan.floorPath().isEmpty()) {
            errorMessage = "screen.solroro.tunnel_mining.error.empty";
            return;
        }

        ModContext ctx = ModContext.getInstance();
        // The current selection is cleared before the plan reaches the action executor, and the
        // screen then closes back to its parent.
        ctx.getSelectionSystem().deselect();
        ctx.getActionExecutor().executeTunnelMine(plan);

        this.method_25419();
    }

    private void setStepMode(StepMode nextMode) {
        stepMode = nextMode;
        updateStepButtonLabels();
    }

    private void toggleAutoPlaceTorches() {
        autoPlaceTorches = !autoPlaceTorches;
        if (torchToggleButton != null) {
            torchToggleButton.method_25355(torchToggleLabel());
        }
    }

    /**
     * Rewrites the cell count on the cross-section button; does nothing before method_25426 has
     * created that button.
     */
    void refreshCrossSectionSummary() {
        if (crossSectionButton != null) {
            crossSectionButton.method_25355(crossSectionButtonLabel());
        }
    }

    private void updateStepButtonLabels() {
        if (upButton != null) {
            upButton.method_25355(formatStepLabel(StepMode.UP));
        }
        if (levelButton != null) {
            levelButton.method_25355(formatStepLabel(StepMode.LEVEL));
        }
        if (downButton != null) {
            downButton.method_25355(formatStepLabel(StepMode.DOWN));
        }
    }

    /**
     * The active mode is wrapped in the step.selected translation, with its plain label as the
     * argument.
     */
    private class_2561 formatStepLabel(StepMode mode) {
        if (mode == stepMode) {
            return class_2561.method_43469("screen.solroro.tunnel_mining.step.selected", mode.label());
        }
        return mode.label();
    }

    private class_2561 torchToggleLabel() {
        class_2561 state = autoPlaceTorches
                ? class_2561.method_43471("screen.solroro.tunnel_mining.torches.enabled")
                : class_2561.method_43471("screen.solroro.tunnel_mining.torches.disabled");
        return class_2561.method_43469("screen.solroro.tunnel_mining.torches.button", state);
    }

    private class_2561 crossSectionButtonLabel() {
        return class_2561.method_43469("screen.solroro.tunnel_mining.cross_section.button", selectedCellCount());
    }

    private class_2561 formatFacingLabel() {
        class_2350 facing = resolveMiningFacing();
        if (facing == null) {
            return class_2561.method_43471("screen.solroro.tunnel_mining.facing.unknown");
        }

        return switch (facing) {
            case field_11043 -> class_2561.method_43471("screen.solroro.tunnel_mining.facing.north");
            case field_11035 -> class_2561.method_43471("screen.solroro.tunnel_mining.facing.south");
            case field_11034 -> class_2561.method_43471("screen.solroro.tunnel_mining.facing.east");
            case field_11039 -> class_2561.method_43471("screen.solroro.tunnel_mining.facing.west");
            default -> class_2561.method_43471("screen.solroro.tunnel_mining.facing.north");
        };
    }

    /**
     * Order of preference: the camera yaw, then the player's method_5735 result, then field_11043
     * when there is no client.
     */
    private class_2350 resolveMiningFacing() {
        if (this.field_22787 == null) {
            return class_2350.field_11043;
        }

        // Prefer the camera yaw.
        if (this.field_22787.field_1773 != null && this.field_22787.field_1773.method_19418() != null) {
            return horizontalDirectionFromYaw(this.field_22787.field_1773.method_19418().method_19330());
        }

        // Fallback for paths where camera is not yet initialized.
        if (this.field_22787.field_1724 != null) {
            return this.field_22787.field_1724.method_5735();
        }

        return class_2350.field_11043;
    }

    private class_2350 horizontalDirectionFromYaw(float yaw) {
        // Player yaw 0 looks toward south (+Z), 90 toward west, 180 north, 270/-90 east.
        int quadrant = Math.floorMod((int) Math.floor(yaw / 90.0F + 0.5F), 4);
        return switch (quadrant) {
            case 0 -> class_2350.field_11035;
            case 1 -> class_2350.field_11039;
            case 2 -> class_2350.field_11043;
            case 3 -> class_2350.field_11034;
            default -> class_2350.field_11043;
        };
    }

    /**
     * Trims before parsing, so " 12 " yields 12. Blank, non-numeric or out-of-range text such as
     * "0" or "300" yields null.
     */
    private Integer parseLength(String value) {
        if (value == null || value.isBlank()) {
            return null;
        }

        try {
            int parsed = Integer.parseInt(value.trim());
            if (parsed < LENGTH_MIN || parsed > LENGTH_MAX) {
                return null;
            }
            return parsed;
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    private void openCrossSectionScreen() {
        errorMessage = null;
        if (this.field_22787 != null) {
            // Saves the typed text before switching screens, because method_25426 refills
            // lengthField from lengthValue when this screen is shown again.
            lengthValue = lengthField == null ? lengthValue : lengthField.method_1882();
            this.field_22787.method_1507(new TunnelMiningCrossSectionScreen(this));
        }
    }

    boolean isCrossSectionCellSelected(int index) {
        return index >= 0 && index < selectedCells.length && selectedCells[index];
    }

    /**
     * Out-of-range indices and required cells are ignored.
     */
    void toggleCrossSectionCell(int index) {
        if (index < 0 || index >= selectedCells.length) {
            return;
        }
        if (REQUIRED_CELLS.contains(index)) {
            return;
        }
        selectedCells[index] = !selectedCells[index];
    }

    /**
     * Shown in the cross-section button label. The count is never below 2, because the required
     * cells cannot be cleared.
     */
    int selectedCellCount() {
        int count = 0;
        for (boolean selectedCell : selectedCells) {
            if (selectedCell) {
                count++;
            }
        }
        return count;
    }
}
