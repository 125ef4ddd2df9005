/*
 * Lists saved blueprints from the building mode manager's storage in a scrollable panel of up to
 * seven rows, lets a left click pick one, and on ✓ asks the manager to load that file as a preview
 * before returning to the parent screen. method_25426 refreshes the layout, the list and the
 * clamped selection and scroll; rendering and click handling then read the same fields and
 * geometry, so drawn rows and buttons match their hit areas. Rows and both action buttons are
 * drawn and hit-tested by hand rather than added as child widgets.
 */
package com.solroro.menu;

import com.solroro.ModContext;
import com.solroro.building.BlueprintStorage;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Small modal used to choose a blueprint file for preview.
 */
public class BlueprintSelectScreen extends class_437 {
    private static final Logger LOGGER = LoggerFactory.getLogger("SolroRo/Blueprints");

    private static final int PANEL_WIDTH = 236;
    private static final int PANEL_HEIGHT = 220;
    private static final int ROW_HEIGHT = 20;
    private static final int ROW_GAP = 2;
    private static final int MAX_ROWS = 7;
    private static final int ACTION_SIZE = 22;

    private final class_437 parent;

    /**
     * Empty until method_25426 fetches it; selectedIndex -1 means nothing is chosen, and scroll is
     * the index of the entry shown in the top row.
     */
    private List<BlueprintStorage.BlueprintSummary> blueprints = List.of();
    private int selectedIndex = -1;
    private int scroll = 0;
    private int panelX;
    private int panelY;
    private int listX;
    private int listY;
    private int listWidth;

    public BlueprintSelectScreen(class_437 parent) {
        super(class_2561.method_43471("screen.solroro.blueprint_select"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        panelX = (this.field_22789 - PANEL_WIDTH) / 2;
        panelY = (this.field_22790 - PANEL_HEIGHT) / 2;
        listX = panelX + 12;
        listY = panelY + 30;
        listWidth = PANEL_WIDTH - 24;
        blueprints = ModContext.getInstance().getBuildingModeManager().getBlueprintStorage().listBlueprints();
        // Keeps an earlier choice but clamps it to the new list: on first layout -1 becomes 0, so
        // the first blueprint is preselected; a choice of 5 with only 3 entries becomes 2.
        selectedIndex = blueprints.isEmpty() ? -1 : Math.clamp(selectedIndex, 0, blueprints.size() - 1);
        // Must follow the list refresh because maxScroll depends on the new size.
        scroll = Math.clamp(scroll, 0, maxScroll());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0x99000000);
        context.method_25294(panelX, panelY, panelX + PANEL_WIDTH, panelY + PANEL_HEIGHT, 0xE6101216);
        context.method_49601(panelX, panelY, PANEL_WIDTH, PANEL_HEIGHT, 0xFF77808A);

        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, panelY + 10, 0xFFF2F4F6);

        int rows = Math.min(MAX_ROWS, blueprints.size());
        if (blueprints.isEmpty()) {
            context.method_27534(this.field_22793,
                    class_2561.method_43471("screen.solroro.blueprint_select.empty"),
                    this.field_22789 / 2,
                    listY + 58,
                    0xFFA7B0B8);
        }

        for (int row = 0; row < rows; row++) {
            // Row r shows entry scroll + r; the break ends the loop once the list runs out.
            int index = scroll + row;
            if (index >= blueprints.size()) {
                break;
            }
            // Rows step 22 px (20 high plus a 2 px gap), so row 3 starts at listY + 66; rowAt uses
            // the same stride.
            int y = listY + row * (ROW_HEIGHT + ROW_GAP);
            boolean selected = index == selectedIndex;
            boolean hovered = mouseX >= listX && mouseX < listX + listWidth
                    && mouseY >= y && mouseY < y + ROW_HEIGHT;
            context.method_25294(listX, y, listX + listWidth, y + ROW_HEIGHT,
                    selected ? 0xCC173321 : hovered ? 0xCC253142 : 0xAA1A2028);
            if (selected || hovered) {
                context.method_49601(listX, y, listWidth, ROW_HEIGHT,
                        selected ? 0xFF7CFF92 : 0xFFC8D2DC);
            }
            // The name goes through the text renderer with a width of listWidth - 10 (202 px) and
            // is drawn 5 px in from the row edge.
            String name = this.field_22793.method_27523(blueprints.get(index).name(), listWidth - 10);
            context.method_25303(this.field_22793, name, listX + 5, y + 6, 0xFFE8EEF2);
        }

        // panelY + 220 - 22 - 12 = panelY + 186; method_25402 repeats this formula and both button
        // x offsets, so change them together.
        int buttonY = panelY + PANEL_HEIGHT - ACTION_SIZE - 12;
        // The ✓ is grey while nothing is selected, matching confirm, which ignores clicks without
        // a valid selection.
        renderActionButton(context, panelX + 78, buttonY, "✓", selectedIndex >= 0 ? 0xFF7CFF92 : 0xFFA7B0B8);
        renderActionButton(context, panelX + PANEL_WIDTH - 78 - ACTION_SIZE, buttonY, "X", 0xFFFF7A7A);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button != 0) {
            return super.method_25402(mouseX, mouseY, button);
        }
        int row = rowAt(mouseX, mouseY);
        // A click on a row is consumed even though it only moves the highlight; loading needs a
        // separate ✓ click.
        if (row >= 0) {
            int index = scroll + row;
            if (index < blueprints.size()) {
                selectedIndex = index;
            }
            return true;
        }
        int buttonY = panelY + PANEL_HEIGHT - ACTION_SIZE - 12;
        if (insideButton(mouseX, mouseY, panelX + 78, buttonY)) {
            confirm();
            return true;
        }
        if (insideButton(mouseX, mouseY, panelX + PANEL_WIDTH - 78 - ACTION_SIZE, buttonY)) {
            method_25419();
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // The scroll area always spans all seven row slots (154 px), even when fewer entries are
        // listed.
        if (mouseX >= listX && mouseX < listX + listWidth
                && mouseY >= listY && mouseY < listY + MAX_ROWS * (ROW_HEIGHT + ROW_GAP)) {
            // Each wheel event moves exactly one entry whatever its size: positive amounts move
            // toward the start of the list, others toward the end, clamped to 0..maxScroll.
            scroll = Math.clamp(scroll + (verticalAmount > 0 ? -1 : 1), 0, maxScroll());
            return true;
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25419() {
        if (this.field_22787 != null) {
            this.field_22787.method_1507(parent);
        }
    }

    /**
     * With no valid selection nothing happens and the panel stays open. A failed load is only
     * logged and the screen still returns to its parent; the second argument to
     * loadBlueprintPreview is null.
     */
    private void confirm() {
        if (selectedIndex >= 0 && selectedIndex < blueprints.size()) {
            if (!ModContext.getInstance().getBuildingModeManager().loadBlueprintPreview(blueprints.get(selectedIndex).path(), null)) {
                LOGGER.warn("Unable to load blueprint {}", blueprints.get(selectedIndex).path());
            }
            this.method_25419();
        }
    }

    /**
     * Maps a point to a visible row or -1. Example: localY 45 gives row 45 / 22 = 2, remainder 1 <
     * 20, a hit; localY 42 gives row 1, remainder 20, which falls in the gap, so -1. Rows beyond
     * the number of listed entries also give -1.
     */
    private int rowAt(double mouseX, double mouseY) {
        if (mouseX < listX || mouseX >= listX + listWidth || mouseY < listY) {
            return -1;
        }
        int localY = (int) mouseY - listY;
        int stride = ROW_HEIGHT + ROW_GAP;
        int row = localY / stride;
        return row >= 0 && row < Math.min(MAX_ROWS, blueprints.size()) && localY % stride < ROW_HEIGHT ? row : -1;
    }

    private int maxScroll() {
        // Scrolling only starts past seven entries; 10 entries give a maximum of 3, showing
        // entries 3 to 9.
        return Math.max(0, blueprints.size() - MAX_ROWS);
    }

    private void renderActionButton(class_332 context, int x, int y, String label, int color) {
        context.method_25294(x, y, x + ACTION_SIZE, y + ACTION_SIZE, 0xAA1A2028);
        context.method_49601(x, y, ACTION_SIZE, ACTION_SIZE, color);
        // The label is centered horizontally at x + 11, 7 px below the button top.
        context.method_25300(this.field_22793, label, x + ACTION_SIZE / 2, y + 7, color);
    }

    private boolean insideButton(double mouseX, double mouseY, int x, int y) {
        return mouseX >= x && mouseX < x + ACTION_SIZE && mouseY >= y && mouseY < y + ACTION_SIZE;
    }
}
