/*
 * Lets the user mark cells of a tunnel cross-section on a grid whose size, slot size and required
 * cells come from constants on TunnelMiningScreen. The selection lives in the parent: clicks call
 * toggleCrossSectionCell and drawing asks isCrossSectionCellSelected, so this screen holds only
 * layout. Closing, by the done button or any other route through method_25419, first asks the
 * parent to refresh its summary and then switches back to it.
 */
package com.solroro.menu;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_4068;
import net.minecraft.class_4185;
import net.minecraft.class_437;

final class TunnelMiningCrossSectionScreen extends class_437 {
    private static final int PANEL_WIDTH = 196;
    private static final int PANEL_HEIGHT = 166;

    /**
     * Holds the cell selection; this screen reads and toggles it but keeps no copy of its own.
     */
    private final TunnelMiningScreen parent;
    private int panelX;
    private int panelY;
    private int gridX;
    private int gridY;

    TunnelMiningCrossSectionScreen(TunnelMiningScreen parent) {
        super(class_2561.method_43471("screen.solroro.tunnel_mining.cross_section.select"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        panelX = (this.field_22789 - PANEL_WIDTH) / 2;
        panelY = (this.field_22790 - PANEL_HEIGHT) / 2;
        // The grid origin is fixed 49 px right of and 42 px below the panel corner, under the two
        // text lines drawn at panelY + 10 and panelY + 24.
        gridX = panelX + 49;
        gridY = panelY + 42;
        // The done button sits 30 px above the panel bottom and closes through method_25419, so
        // the summary refresh also happens on this path.
        this.method_37063(class_4185.method_46430(class_2561.method_43471("screen.solroro.tunnel_mining.cross_section.done"), button -> method_25419())
                .method_46434(panelX + 36, panelY + PANEL_HEIGHT - 30, 124, 20)
                .method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);
        renderPanel(context, mouseX, mouseY);
        // Children are drawn after the panel so the done button appears on top of it.
        for (class_364 child : this.method_25396()) {
            if (child instanceof class_4068 drawable) {
                drawable.method_25394(context, mouseX, mouseY, delta);
            }
        }
    }

    private void renderPanel(class_332 context, int mouseX, int mouseY) {
        context.method_25294(panelX, panelY, panelX + PANEL_WIDTH, panelY + PANEL_HEIGHT, 0xFF1F1F28);
        context.method_49601(panelX, panelY, PANEL_WIDTH, PANEL_HEIGHT, 0xFF8B8B96);
        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, panelY + 10, 0xFFF2F2F2);
        context.method_27534(this.field_22793, class_2561.method_43471("screen.solroro.tunnel_mining.required_hint"),
                this.field_22789 / 2, panelY + 24, 0xFFBDBDCA);
        renderSelectionGrid(context, mouseX, mouseY);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button == 0) {
            // Only left clicks on a cell toggle; every other click goes to super, which lets the
            // done button respond.
            int cell = getCellIndexAt(mouseX, mouseY);
            if (cell >= 0) {
                parent.toggleCrossSectionCell(cell);
                return true;
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public void method_25419() {
        // The refresh runs before the switch so the parent already shows the new summary when it
        // is back on screen.
        parent.refreshCrossSectionSummary();
        if (this.field_22787 != null) {
            this.field_22787.method_1507(parent);
        }
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    private void renderSelectionGrid(class_332 context, int mouseX, int mouseY) {
        for (int row = 0; row < TunnelMiningScreen.GRID_ROWS; row++) {
            for (int col = 0; col < TunnelMiningScreen.GRID_COLUMNS; col++) {
                // Row-major index: with GRID_COLUMNS equal to c, row 1 column 2 is c + 2; the same
                // index goes to isCrossSectionCellSelected and REQUIRED_CELLS.
                int index = row * TunnelMiningScreen.GRID_COLUMNS + col;
                // Cells step a fixed 20 px whatever SLOT_SIZE is; getCellIndexAt uses the same
                // pitch, so change both together.
                int x = gridX + col * 20;
                int y = gridY + row * 20;
                boolean hovered = mouseX >= x && mouseX < x + TunnelMiningScreen.SLOT_SIZE && mouseY >= y && mouseY < y + TunnelMiningScreen.SLOT_SIZE;
                drawSlot(context, x, y, parent.isCrossSectionCellSelected(index), TunnelMiningScreen.REQUIRED_CELLS.contains(index), hovered);
            }
        }
    }

    private void drawSlot(class_332 context, int x, int y, boolean selected, boolean required, boolean hovered) {
        // Three rectangles, each inset 1 px further, form the slot frame; the selection fill below
        // is inset 3 px.
        context.method_25294(x, y, x + TunnelMiningScreen.SLOT_SIZE, y + TunnelMiningScreen.SLOT_SIZE, 0xFF8B8BA1);
        context.method_25294(x + 1, y + 1, x + TunnelMiningScreen.SLOT_SIZE - 1, y + TunnelMiningScreen.SLOT_SIZE - 1, 0xFF373737);
        context.method_25294(x + 2, y + 2, x + TunnelMiningScreen.SLOT_SIZE - 2, y + TunnelMiningScreen.SLOT_SIZE - 2, 0xFF141414);
        if (selected) {
            // Selected required cells get one fill color and selected optional cells another;
            // required cells also get an R marker whether selected or not.
            int fillColor = required ? 0xCC5AA2FF : 0xCC5DD48A;
            context.method_25294(x + 3, y + 3, x + TunnelMiningScreen.SLOT_SIZE - 3, y + TunnelMiningScreen.SLOT_SIZE - 3, fillColor);
        }
        if (hovered) {
            // The hover outline has a fixed 16 px size rather than one derived from SLOT_SIZE.
            context.method_49601(x + 1, y + 1, 16, 16, 0xFFFFFFFF);
        }
        if (required) {
            context.method_27534(this.field_22793, class_2561.method_43470("R"), x + 9, y + 5, 0xFFFFFFFF);
        }
    }

    /**
     * Scans every cell with the same geometry as renderSelectionGrid and returns the first hit as
     * a row-major index, or -1 when the point is on no slot.
     */
    private int getCellIndexAt(double mouseX, double mouseY) {
        for (int row = 0; row < TunnelMiningScreen.GRID_ROWS; row++) {
            for (int col = 0; col < TunnelMiningScreen.GRID_COLUMNS; col++) {
                int x = gridX + col * 20;
                int y = gridY + row * 20;
                if (mouseX >= x && mouseX < x + TunnelMiningScreen.SLOT_SIZE && mouseY >= y && mouseY < y + TunnelMiningScreen.SLOT_SIZE) {
                    return row * TunnelMiningScreen.GRID_COLUMNS + col;
                }
            }
        }
        return -1;
    }
}
