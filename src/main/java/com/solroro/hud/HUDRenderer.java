/*
 * Draws the RTS-mode heads-up display each frame: a build toolbar with fill-shape, blueprint and
 * wall buttons, the fill-block and blueprint-build menus, a build progress bar, a task queue
 * panel, a floating ETA label placed by projecting a world anchor onto the screen, the
 * drag-selection rectangle and an item preview beside the cursor. render is the single entry
 * point. It returns early unless RTS mode is on and a player exists, and each section then reads
 * its own state from the mode manager, the building manager, the action executor or the placement
 * manager, drawing nothing when that state is inactive. The renderer writes the screen rectangles
 * of the fill menus and the task panel into HUDInteractionHandler and takes scroll position and
 * drag state back from it, so layout computed here and in the handler must agree. Sections drawn
 * later in render appear on top of earlier ones.
 */
package com.solroro.hud;

import com.solroro.ModContext;
import com.solroro.action.TaskSnapshot;
import com.solroro.action.TimedActionProgress;
import com.solroro.building.BuildingModeManager;
import com.solroro.camera.CameraController;
import com.solroro.manager.RTSModeManager;
import com.solroro.placement.PlacementManager;
import com.solroro.selection.SelectionSystem;

import java.util.List;

import net.minecraft.class_1743;
import net.minecraft.class_1799;
import net.minecraft.class_1829;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_408;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HUDRenderer {
    private static final Logger LOGGER = LoggerFactory.getLogger("SolroRo/HUD");
    /**
     * Number of maybeLogTreeStatus calls between debug lines: with debug logging on, one line is
     * written on every 60th call and the calls in between are skipped.
     */
    private static final int TREE_STATUS_LOG_INTERVAL = 60;

    private final class_310 client;
    private final RTSModeManager modeManager;
    private final HUDInteractionHandler interactionHandler;
    /**
     * Counts calls since the last tree-status debug line; it is advanced and reset only by
     * maybeLogTreeStatus, and only while debug logging is enabled.
     */
    private int treeStatusLogCounter = 0;

    private static final int TREE_STATUS_EDGE_MARGIN = 4;
    private static final int TREE_STATUS_VERTICAL_OFFSET = 28;
    private static final int CURSOR_ITEM_OFFSET_X = 10;
    private static final int CURSOR_ITEM_OFFSET_Y = 10;
    private static final int CURSOR_FRAME_SIZE = 20;
    /**
     * Full footprint of the cursor preview, used as the clamp margin so the frame stays on screen
     * near the right and bottom edges.
     */
    private static final int CURSOR_FRAME_OUTER_SIZE = CURSOR_FRAME_SIZE + 4;
    private static final int ATTACK_COOLDOWN_BAR_HEIGHT = 3;
    private static final int TASK_PROGRESS_HEIGHT = 3;
    private static final int BUILD_PROGRESS_WIDTH = 142;
    private static final int BUILD_PROGRESS_HEIGHT = 28;

    /**
     * Colors are packed ARGB ints with alpha in the top byte, so 0xAA1A1A1A, for example, is a
     * dark gray at about two-thirds opacity (0xAA = 170 of 255).
     */
    private static final int BORDER_ACTIVE_ITEM = 0xFFFFFFFF;
    private static final int BORDER_INACTIVE_ITEM = 0xFF777777;
    private static final int ATTACK_READY_TEXT = 0xFF7CFF92;
    private static final int ATTACK_COOLDOWN_TEXT = 0xFFF6D365;
    private static final int ATTACK_COOLDOWN_BAR_BG = 0xAA1A1A1A;
    private static final int ATTACK_COOLDOWN_BAR_FILL = 0xFFF6D365;
    private static final int TASK_PANEL_BG = 0xC8080A0C;
    private static final int TASK_ROW_BG = 0xAA14181D;
    private static final int TASK_ROW_ACTIVE_BG = 0xC0173321;
    private static final int TASK_ROW_DRAG_BG = 0xCC263344;
    private static final int TASK_TEXT = 0xFFE8EEF2;
    private static final int TASK_MUTED_TEXT = 0xFFA7B0B8;
    private static final int TASK_ACTIVE_TEXT = 0xFF7CFF92;
    private static final int TASK_BORDER = 0x88FFFFFF;
    private static final int TASK_PROGRESS_BG = 0x66000000;
    private static final int TASK_PROGRESS_FILL = 0xFF4A9EFF;
    private static final int BUILD_TOOL_BG = 0xB8101216;
    private static final int BUILD_TOOL_ACTIVE_BG = 0xD014314A;
    private static final int BUILD_TOOL_BORDER = 0xAAC8D2DC;
    private static final int BUILD_TOOL_ACTIVE_BORDER = 0xFF4A9EFF;
    private static final int BUILD_TOOL_ICON = 0xFFE8EEF2;
    private static final int BUILD_TOOL_ACTIVE_ICON = 0xFF9FD0FF;
    private static final int FILL_MENU_BG = 0xD8101216;
    private static final int FILL_MENU_ROW_BG = 0xAA1A2028;
    private static final int FILL_MENU_SELECTED_BG = 0xCC173321;
    private static final int FILL_MENU_TEXT = 0xFFE8EEF2;
    private static final int FILL_MENU_MUTED = 0xFFA7B0B8;
    private static final int FILL_MENU_WARN = 0xFFFF7A7A;
    private static final int FILL_MENU_OK = 0xFF7CFF92;
    private static final int FILL_MENU_CANCEL = 0xFFFF7A7A;

    /**
     * Captures the client instance once; every later draw reads the player, text renderer, options
     * and current screen from it.
     */
    public HUDRenderer(RTSModeManager modeManager, HUDInteractionHandler interactionHandler) {
        this.client = class_310.method_1551();
        this.modeManager = modeManager;
        this.interactionHandler = interactionHandler;
    }

    /**
     * Called once per HUD frame. Both guards come before any drawing, so none of the HUD appears
     * outside RTS mode or before a player exists.
     */
    public void render(class_332 context) {
        if (!modeManager.isRtsMode()) {
            return;
        }

        if (client.field_1724 == null) {
            return;
        }

        renderBuildToolbar(context);
        // Stale fill-menu bounds are cleared on every frame before either menu can record new
        // ones, so a menu closed since the last frame leaves no rectangle behind in the handler.
        interactionHandler.clearFillMenuBounds();
        renderFillBlockMenu(context);
        renderBlueprintBuildMenu(context);
        renderBuildProgress(context);
        renderTaskQueue(context);
        renderTreeChopStatus(context);
        // The selection box and the cursor item preview are drawn last so that they sit above the
        // menus and panels.
        renderSelectionBox(context);
        renderSelectedHotbarItem(context);
    }

    /**
     * Lays out the build toolbar as a column of F, B and W buttons at the toolbar origin, with
     * sub-toolbars in a second column to their right. Active buttons switch together to the active
     * background, border and icon colors.
     */
    private void renderBuildToolbar(class_332 context) {
        if (!modeManager.isBuildMode()) {
            return;
        }

        BuildingModeManager buildManager = modeManager.getBuildingModeManager();
        boolean active = buildManager.isFillMode();
        int x = HUDLayoutMetrics.BUILD_TOOLBAR_X;
        int y = HUDLayoutMetrics.BUILD_TOOLBAR_Y;
        int bg = active ? BUILD_TOOL_ACTIVE_BG : BUILD_TOOL_BG;
        int border = active ? BUILD_TOOL_ACTIVE_BORDER : BUILD_TOOL_BORDER;
        int icon = active ? BUILD_TOOL_ACTIVE_ICON : BUILD_TOOL_ICON;

        context.method_25294(x, y, x + HUDLayoutMetrics.BUILD_TOOL_BUTTON_SIZE, y + HUDLayoutMetrics.BUILD_TOOL_BUTTON_SIZE, bg);
        context.method_49601(x, y, HUDLayoutMetrics.BUILD_TOOL_BUTTON_SIZE, HUDLayoutMetrics.BUILD_TOOL_BUTTON_SIZE, border);
        context.method_25300(client.field_1772, "F", x + 11, y + 7, icon);

        if (active) {
            renderFillShapeToolbar(context, buildManager);
        }
        renderBlueprintToolbarButton(context, buildManager);
        renderWallToolbarButton(context, buildManager);

        // The thickness label goes to the right of the shape column on the first row, and only
        // while fill mode is on, the shape is not SPHERE and the thickness is above 1; a thickness
        // of 1 shows no label.
        if (active && buildManager.getFillShape() != BuildingModeManager.FillShape.SPHERE
            && buildManager.getFillThickness() > 1) {
            String thickness = "H" + buildManager.getFillThickness();
            int labelX = getFillShapeToolbarX() + HUDLayoutMetrics.BUILD_TOOL_BUTTON_SIZE + 3;
            context.method_25303(client.field_1772, thickness, labelX, y + 7, BUILD_TOOL_ACTIVE_ICON);
        }
        // The wall height label reuses the shape column's x on the wall row, so it shows whenever
        // wall mode is on, independent of fill mode.
        if (buildManager.isWallMode()) {
            String wallHeight = "H" + buildManager.getWallHeight();
            int labelY = getWallToolbarY() + 7;
            context.method_25303(client.field_1772, wallHeight, getFillShapeToolbarX(), labelY, BUILD_TOOL_ACTIVE_ICON);
        }
    }

    /**
     * The B button counts as active while the blueprint menu is open or a blueprint preview is
     * selected; the Create, Select and Folder column appears only while the menu itself is open.
     */
    private void renderBlueprintToolbarButton(class_332 context, BuildingModeManager buildManager) {
        boolean active = buildManager.isBlueprintMenuOpen() || buildManager.hasSelectedBlueprintPreview();
        int x = HUDLayoutMetrics.BUILD_TOOLBAR_X;
        int y = getBlueprintToolbarY();
        int bg = active ? BUILD_TOOL_ACTIVE_BG : BUILD_TOOL_BG;
        int border = active ? BUILD_TOOL_ACTIVE_BORDER : BUILD_TOOL_BORDER;
        int icon = active ? BUILD_TOOL_ACTIVE_ICON : BUILD_TOOL_ICON;

        context.method_25294(x, y, x + HUDLayoutMetrics.BUILD_TOOL_BUTTON_SIZE, y + HUDLayoutMetrics.BUILD_TOOL_BUTTON_SIZE, bg);
        context.method_49601(x, y, HUDLayoutMetrics.BUILD_TOOL_BUTTON_SIZE, HUDLayoutMetrics.BUILD_TOOL_BUTTON_SIZE, border);
        context.method_25300(client.field_1772, "B", x + 11, y + 7, icon);

        if (buildManager.isBlueprintMenuOpen()) {
            renderBlueprintActionToolbar(context);
        }
    }

    /**
     * Stacks three wider sub-buttons downward from the blueprint row in the second column, all in
     * the inactive colors because none of them tracks a selected state here.
     */
    private void renderBlueprintActionToolbar(class_332 context) {
        int x = getFillShapeToolbarX();
        int y = getBlueprintToolbarY();
        String[] labels = {"Create", "Select", "Folder"};

        for (int i = 0; i < labels.length; i++) {
            int buttonY = y + i * HUDLayoutMetrics.BUILD_TOOL_BUTTON_SIZE;
            context.method_25294(x, buttonY, x + HUDLayoutMetrics.BUILD_SUB_TOOL_BUTTON_WIDTH, buttonY + HUDLayoutMetrics.BUILD_TOOL_BUTTON_SIZE,
                BUILD_TOOL_BG);
            context.method_49601(x, buttonY, HUDLayoutMetrics.BUILD_SUB_TOOL_BUTTON_WIDTH, HUDLayoutMetrics.BUILD_TOOL_BUTTON_SIZE,
                BUILD_TOOL_BORDER);
            context.method_25300(client.field_1772, labels[i], x + 38, buttonY + 7, BUILD_TOOL_ICON);
        }
    }

    /**
     * Draws the W button one row below B, highlighted while wall mode is on.
     */
    private void renderWallToolbarButton(class_332 context, BuildingModeManager buildManager) {
        boolean active = buildManager.isWallMode();
        int x = HUDLayoutMetrics.BUILD_TOOLBAR_X;
        int y = getWallToolbarY();
        int bg = active ? BUILD_TOOL_ACTIVE_BG : BUILD_TOOL_BG;
        int border = active ? BUILD_TOOL_ACTIVE_BORDER : BUILD_TOOL_BORDER;
        int icon = active ? BUILD_TOOL_ACTIVE_ICON : BUILD_TOOL_ICON;

        context.method_25294(x, y, x + HUDLayoutMetrics.BUILD_TOOL_BUTTON_SIZE, y + HUDLayoutMetrics.BUILD_TOOL_BUTTON_SIZE, bg);
        context.method_49601(x, y, HUDLayoutMetrics.BUILD_TOOL_BUTTON_SIZE, HUDLayoutMetrics.BUILD_TOOL_BUTTON_SIZE, border);
        context.method_25300(client.field_1772, "W", x + 11, y + 7, icon);
    }

    /**
     * Draws one button per FillShape constant in declaration order, stacked with no gap from the
     * toolbar's top. The currently selected shape alone gets the active colors.
     */
    private void renderFillShapeToolbar(class_332 context, BuildingModeManager buildManager) {
        int x = getFillShapeToolbarX();
        int y = HUDLayoutMetrics.BUILD_TOOLBAR_Y;
        BuildingModeManager.FillShape activeShape = buildManager.getFillShape();
        BuildingModeManager.FillShape[] shapes = BuildingModeManager.FillShape.values();

        for (int i = 0; i < shapes.length; i++) {
            BuildingModeManager.FillShape shape = shapes[i];
            int buttonY = y + i * HUDLayoutMetrics.BUILD_TOOL_BUTTON_SIZE;
            boolean selected = activeShape == shape;
            context.method_25294(x, buttonY, x + HUDLayoutMetrics.BUILD_TOOL_BUTTON_SIZE, buttonY + HUDLayoutMetrics.BUILD_TOOL_BUTTON_SIZE,
                selected ? BUILD_TOOL_ACTIVE_BG : BUILD_TOOL_BG);
            context.method_49601(x, buttonY, HUDLayoutMetrics.BUILD_TOOL_BUTTON_SIZE, HUDLayoutMetrics.BUILD_TOOL_BUTTON_SIZE,
                selected ? BUILD_TOOL_ACTIVE_BORDER : BUILD_TOOL_BORDER);
            context.method_25300(client.field_1772, shape.label(), x + 11, buttonY + 7,
                selected ? BUILD_TOOL_ACTIVE_ICON : BUILD_TOOL_ICON);
        }
    }

    /**
     * Draws the scrollable list of block options for a fill build, with confirm and cancel buttons
     * that appear only after a block has been chosen, then records the menu's geometry in the
     * interaction handler.
     */
    private void renderFillBlockMenu(class_332 context) {
        BuildingModeManager buildManager = modeManager.getBuildingModeManager();
        if (!buildManager.isFillBlockMenuOpen()) {
            return;
        }

        List<BuildingModeManager.FillBlockOption> options = buildManager.getFillBlockOptions();
        // The scroll offset comes from the handler, clamped to the option count. The row loop
        // below depends on scroll plus rows never exceeding options.size().
        int fillBlockMenuScroll = interactionHandler.clampFillMenuScroll(options.size());
        int rows = Math.min(HUDLayoutMetrics.FILL_MENU_MAX_ROWS, options.size());
        int actionHeight = buildManager.hasSelectedFillBlock() ? 25 : 0;
        // The Math.max(1, rows) keeps one row of height for the "No blocks" text when the list is
        // empty, and the extra 25 pixels hold the action buttons. For example, 3 options with a
        // block selected give 10 + 3 × row height + 25.
        int menuHeight = 10 + Math.max(1, rows) * HUDLayoutMetrics.FILL_MENU_ROW_HEIGHT + actionHeight;
        // The menu opens 12 pixels to the right of the stored anchor and is clamped so that its
        // full width stays 2 pixels inside the screen.
        int x = Math.clamp((int) Math.round(buildManager.getFillMenuX()) + 12, 2, context.method_51421() - HUDLayoutMetrics.FILL_MENU_WIDTH - 2);
        int safeBottom = context.method_51443() - getTaskPanelBottomReservedHeight();
        // Math.max keeps maxY at 2 or more, so the clamp range stays valid even when the menu is
        // taller than the space above the reserved bottom band; in that case the menu pins to the
        // top.
        int maxY = Math.max(2, safeBottom - menuHeight - 2);
        int y = Math.clamp((int) Math.round(buildManager.getFillMenuY()) - 8, 2, maxY);

        context.method_25294(x, y, x + HUDLayoutMetrics.FILL_MENU_WIDTH, y + menuHeight, FILL_MENU_BG);
        context.method_49601(x, y, HUDLayoutMetrics.FILL_MENU_WIDTH, menuHeight, BUILD_TOOL_ACTIVE_BORDER);
        if (options.isEmpty()) {
            // With no options, the button coordinates are recorded as -1 to mark that no confirm
            // or cancel buttons exist.
            interactionHandler.recordFillMenuBounds(x, y, HUDLayoutMetrics.FILL_MENU_WIDTH, menuHeight, fillBlockMenuScroll, rows, -1, -1, -1);
            context.method_25300(client.field_1772, "No blocks", x + 71, y + HUDLayoutMetrics.FILL_MENU_PADDING + 8, FILL_MENU_MUTED);
            return;
        }

        int rowX = x + HUDLayoutMetrics.FILL_MENU_PADDING;
        int rowWidth = 132;
        int rowY = y + HUDLayoutMetrics.FILL_MENU_PADDING;
        for (int row = 0; row < rows; row++) {
            BuildingModeManager.FillBlockOption option = options.get(fillBlockMenuScroll + row);
            renderFillBlockRow(context, buildManager, option, rowX, rowY, rowWidth);
            rowY += HUDLayoutMetrics.FILL_MENU_ROW_HEIGHT;
        }

        // The -1 values stay in place when no block is selected, so the recorded bounds again
        // report no action buttons.
        int confirmX = -1;
        int cancelX = -1;
        int actionY = -1;
        if (buildManager.hasSelectedFillBlock()) {
            actionY = rowY + 5;
            confirmX = x + HUDLayoutMetrics.FILL_MENU_WIDTH - HUDLayoutMetrics.FILL_MENU_PADDING - 40 - 4;
            cancelX = x + HUDLayoutMetrics.FILL_MENU_WIDTH - HUDLayoutMetrics.FILL_MENU_PADDING - HUDLayoutMetrics.FILL_CONFIRM_BUTTON_SIZE;
            // The check mark is drawn green only when canConfirmFillBuild allows it; otherwise it
            // takes the cancel color, and it is still drawn.
            renderFillActionButton(context, confirmX, actionY, "\u2713", buildManager.canConfirmFillBuild() ? FILL_MENU_OK : FILL_MENU_CANCEL);
            renderFillActionButton(context, cancelX, actionY, "X", FILL_MENU_CANCEL);
        }

        interactionHandler.recordFillMenuBounds(x, y, HUDLayoutMetrics.FILL_MENU_WIDTH, menuHeight, fillBlockMenuScroll, rows, confirmX, cancelX, actionY);
    }

    /**
     * Same layout as the fill-block menu, except that the action buttons are always present, the
     * menu height always includes them (5 spacing + 20), and the confirm color follows
     * canConfirmSelectedBlueprintBuild.
     */
    private void renderBlueprintBuildMenu(class_332 context) {
        BuildingModeManager buildManager = modeManager.getBuildingModeManager();
        if (!buildManager.isBlueprintBuildMenuOpen()) {
            return;
        }

        List<BuildingModeManager.FillBlockOption> options = buildManager.getBlueprintBuildOptions();
        int fillBlockMenuScroll = interactionHandler.clampFillMenuScroll(options.size());
        int rows = Math.min(HUDLayoutMetrics.FILL_MENU_MAX_ROWS, options.size());
        int menuHeight = 10 + Math.max(1, rows) * HUDLayoutMetrics.FILL_MENU_ROW_HEIGHT + 5 + 20;
        int x = Math.clamp((int) Math.round(buildManager.getFillMenuX()) + 12, 2, context.method_51421() - HUDLayoutMetrics.FILL_MENU_WIDTH - 2);
        int safeBottom = context.method_51443() - getTaskPanelBottomReservedHeight();
        int maxY = Math.max(2, safeBottom - menuHeight - 2);
        int y = Math.clamp((int) Math.round(buildManager.getFillMenuY()) - 8, 2, maxY);

        context.method_25294(x, y, x + HUDLayoutMetrics.FILL_MENU_WIDTH, y + menuHeight, FILL_MENU_BG);
        context.method_49601(x, y, HUDLayoutMetrics.FILL_MENU_WIDTH, menuHeight, BUILD_TOOL_ACTIVE_BORDER);

        int rowX = x + HUDLayoutMetrics.FILL_MENU_PADDING;
        int rowWidth = 132;
        int rowY = y + HUDLayoutMetrics.FILL_MENU_PADDING;
        // In the empty case rowY still advances by one row, so the action buttons sit below the
        // "No blocks" text rather than on top of it.
        if (options.isEmpty()) {
            context.method_25300(client.field_1772, "No blocks", x + 71, rowY + 8, FILL_MENU_MUTED);
            rowY += HUDLayoutMetrics.FILL_MENU_ROW_HEIGHT;
        } else {
            for (int row = 0; row < rows; row++) {
                BuildingModeManager.FillBlockOption option = options.get(fillBlockMenuScroll + row);
                renderFillBlockRow(context, buildManager, option, rowX, rowY, rowWidth);
                rowY += HUDLayoutMetrics.FILL_MENU_ROW_HEIGHT;
            }
        }

        int actionY = rowY + 5;
        int confirmX = x + HUDLayoutMetrics.FILL_MENU_WIDTH - HUDLayoutMetrics.FILL_MENU_PADDING - 40 - 4;
        int cancelX = x + HUDLayoutMetrics.FILL_MENU_WIDTH - HUDLayoutMetrics.FILL_MENU_PADDING - HUDLayoutMetrics.FILL_CONFIRM_BUTTON_SIZE;
        renderFillActionButton(context, confirmX, actionY, "\u2713",
            buildManager.canConfirmSelectedBlueprintBuild() ? FILL_MENU_OK : FILL_MENU_CANCEL);
        renderFillActionButton(context, cancelX, actionY, "X", FILL_MENU_CANCEL);
        interactionHandler.recordFillMenuBounds(x, y, HUDLayoutMetrics.FILL_MENU_WIDTH, menuHeight, fillBlockMenuScroll, rows, confirmX, cancelX, actionY);
    }

    /**
     * Draws one option as item icon, name and a required/total count. The row is one pixel shorter
     * than the row pitch, which leaves a visible gap between rows.
     */
    private void renderFillBlockRow(class_332 context, BuildingModeManager buildManager,
            BuildingModeManager.FillBlockOption option, int x, int y, int width) {
        boolean selected = buildManager.isSelectedFillBlock(option.stack());
        context.method_25294(x, y, x + width, y + HUDLayoutMetrics.FILL_MENU_ROW_HEIGHT - 1, selected ? FILL_MENU_SELECTED_BG : FILL_MENU_ROW_BG);
        if (selected) {
            context.method_49601(x, y, width, 23, FILL_MENU_OK);
        }
        context.method_51427(option.stack(), x + 4, y + 4);
        // The name is trimmed to the row width minus 58 pixels, which leaves room for the icon on
        // the left and the count on the right.
        String name = client.field_1772.method_27523(option.stack().method_7964().getString(), width - 58);
        context.method_25303(client.field_1772, name, x + 25, y + 4, FILL_MENU_TEXT);

        String count = option.requiredCount() + "/" + option.totalCount();
        // The count turns to the warning color when fewer items are available than needed. For
        // example, "64/30" (64 required, 30 available) is drawn in red, while "30/64" stays muted.
        int countColor = option.totalCount() >= option.requiredCount() ? FILL_MENU_MUTED : FILL_MENU_WARN;
        int countWidth = client.field_1772.method_1727(count);
        int textHeight = client.field_1772.field_2000;
        // The count is right-aligned 4 pixels from the row's right edge and placed 3 pixels above
        // its bottom, measured from the font height.
        context.method_25303(client.field_1772, count, x + width - countWidth - 4, y + HUDLayoutMetrics.FILL_MENU_ROW_HEIGHT - textHeight - 3, countColor);
    }

    /**
     * Square button whose border and label share the given color, so the state shows in both.
     */
    private void renderFillActionButton(class_332 context, int x, int y, String label, int color) {
        context.method_25294(x, y, x + HUDLayoutMetrics.FILL_CONFIRM_BUTTON_SIZE, y + HUDLayoutMetrics.FILL_CONFIRM_BUTTON_SIZE, FILL_MENU_ROW_BG);
        context.method_49601(x, y, HUDLayoutMetrics.FILL_CONFIRM_BUTTON_SIZE, HUDLayoutMetrics.FILL_CONFIRM_BUTTON_SIZE, color);
        context.method_25300(client.field_1772, label, x + 10, y + 6, color);
    }

    /**
     * Fixed panel at (8, 36) with a completed/total label over a bar, shown only while a build is
     * running.
     */
    private void renderBuildProgress(class_332 context) {
        BuildingModeManager buildManager = modeManager.getBuildingModeManager();
        if (!buildManager.isBuilding()) {
            return;
        }

        // The Math.max(1, …) guards the division below against a total of zero, and completed is
        // clamped into 0..total so the bar never overflows or goes negative.
        int total = Math.max(1, buildManager.getBuildTotalCount());
        int completed = Math.clamp(buildManager.getBuildCompletedCount(), 0, total);
        int x = 8;
        int y = 36;

        context.method_25294(x, y, x + BUILD_PROGRESS_WIDTH, y + BUILD_PROGRESS_HEIGHT, FILL_MENU_BG);
        context.method_49601(x, y, BUILD_PROGRESS_WIDTH, BUILD_PROGRESS_HEIGHT, BUILD_TOOL_ACTIVE_BORDER);

        String label = completed + "/" + total;
        context.method_25303(client.field_1772, label, x + 6, y + 5, FILL_MENU_TEXT);

        int barX = x + 6;
        int barY = y + BUILD_PROGRESS_HEIGHT - 9;
        int barWidth = BUILD_PROGRESS_WIDTH - 12;
        // With a bar width of 142 − 12 = 130, 37 of 100 blocks gives round(130 × 0.37) =
        // round(48.1) = 48 filled pixels.
        int fillWidth = Math.round(barWidth * ((float) completed / (float) total));
        context.method_25294(barX, barY, barX + barWidth, barY + 4, TASK_PROGRESS_BG);
        context.method_25294(barX, barY, barX + fillWidth, barY + 4, FILL_MENU_OK);
    }

    /**
     * Shared x of the second toolbar column: one button width plus the gap to the right of the
     * main column.
     */
    private int getFillShapeToolbarX() {
        return HUDLayoutMetrics.BUILD_TOOLBAR_X + HUDLayoutMetrics.BUILD_TOOL_BUTTON_SIZE + HUDLayoutMetrics.BUILD_TOOL_BUTTON_GAP;
    }

    /**
     * Blueprint row sits one button plus a gap below the fill button; the wall row repeats that
     * offset below it.
     */
    private int getBlueprintToolbarY() {
        return HUDLayoutMetrics.BUILD_TOOLBAR_Y + HUDLayoutMetrics.BUILD_TOOL_BUTTON_SIZE + HUDLayoutMetrics.BUILD_TOOL_BUTTON_GAP;
    }

    private int getWallToolbarY() {
        return getBlueprintToolbarY() + HUDLayoutMetrics.BUILD_TOOL_BUTTON_SIZE + HUDLayoutMetrics.BUILD_TOOL_BUTTON_GAP;
    }

    /**
     * Draws the task queue as a panel anchored to the bottom-left above the reserved bottom band.
     * Only the first TASK_MAX_ROWS snapshots are shown, in list order.
     */
    private void renderTaskQueue(class_332 context) {
        List<TaskSnapshot> tasks = ModContext.getInstance().getActionExecutor().getTaskSnapshots();
        if (tasks.isEmpty()) {
            // With no tasks the panel bounds are cleared, so no stale panel rectangle stays in the
            // handler.
            interactionHandler.clearTaskPanelBounds();
            return;
        }

        class_327 tr = client.field_1772;
        int rows = Math.min(HUDLayoutMetrics.TASK_MAX_ROWS, tasks.size());
        // Height is header + rows × row height + gaps between rows only; for example, 3 rows have
        // 2 gaps. The extra 12 pixels added next match the 12 taken from the row width.
        int contentHeight = HUDLayoutMetrics.TASK_HEADER_HEIGHT + rows * HUDLayoutMetrics.TASK_ROW_HEIGHT
            + Math.max(0, rows - 1) * HUDLayoutMetrics.TASK_ROW_GAP;
        int panelHeight = contentHeight + 12;
        int panelWidth = computeTaskPanelWidth(context.method_51421());
        int x = HUDLayoutMetrics.TASK_PANEL_X;
        // The panel's bottom sits just above the reserved band. For many rows it is pushed up, but
        // never above the screen margin.
        int y = Math.max(HUDLayoutMetrics.TASK_PANEL_SCREEN_MARGIN, context.method_51443() - getTaskPanelBottomReservedHeight() - panelHeight);
        // Bounds are recorded with the row count actually drawn, not the full task count.
        interactionHandler.recordTaskPanelBounds(x, y, panelWidth, panelHeight, rows);

        context.method_25294(x, y, x + panelWidth, y + panelHeight, TASK_PANEL_BG);
        context.method_49601(x, y, panelWidth, panelHeight, TASK_BORDER);
        context.method_25303(tr, "Tasks", x + HUDLayoutMetrics.TASK_PANEL_PADDING, y + HUDLayoutMetrics.TASK_PANEL_PADDING, TASK_TEXT);

        int rowX = x + HUDLayoutMetrics.TASK_PANEL_PADDING;
        int rowWidth = panelWidth - 12;
        int rowY = y + HUDLayoutMetrics.TASK_PANEL_PADDING + HUDLayoutMetrics.TASK_HEADER_HEIGHT;
        for (int i = 0; i < rows; i++) {
            TaskSnapshot task = tasks.get(i);
            renderTaskRow(context, tr, task, i, rowX, rowY, rowWidth);
            rowY += HUDLayoutMetrics.TASK_ROW_HEIGHT + HUDLayoutMetrics.TASK_ROW_GAP;
        }
    }

    /**
     * The panel's right edge stops short of the centered hotbar: half the screen width minus the
     * hotbar half-width and a safety gap, floored at 76. The width is then floored at 64 and
     * capped at TASK_PANEL_MAX_WIDTH, so it is never less than 64 even on very narrow screens.
     */
    private int computeTaskPanelWidth(int screenWidth) {
        int safeRightEdge = Math.max(76, screenWidth / 2 - HUDLayoutMetrics.TASK_PANEL_HOTBAR_HALF_WIDTH
            - HUDLayoutMetrics.TASK_PANEL_CENTER_SAFE_GAP);
        int availableWidth = Math.max(64, safeRightEdge - HUDLayoutMetrics.TASK_PANEL_X);
        return Math.min(HUDLayoutMetrics.TASK_PANEL_MAX_WIDTH, availableWidth);
    }

    /**
     * Bottom space to keep free; it grows by the chat allowance while the current screen is a
     * class_408, so the panels and menus move up to make room.
     */
    private int getTaskPanelBottomReservedHeight() {
        int reservedHeight = HUDLayoutMetrics.TASK_PANEL_BOTTOM_SAFE_HEIGHT;
        if (client.field_1755 instanceof class_408) {
            reservedHeight += HUDLayoutMetrics.TASK_PANEL_CHAT_SAFE_HEIGHT;
        }
        return reservedHeight;
    }

    /**
     * Draws one task row with title, detail and a progress strip along the row's bottom edge.
     */
    private void renderTaskRow(class_332 context, class_327 tr, TaskSnapshot task, int index, int x, int y, int width) {
        boolean dragging = interactionHandler.isTaskDragging(task.id());
        // The dragging background takes precedence over the active one, so a running task that is
        // being dragged shows as dragged.
        int bg = dragging ? TASK_ROW_DRAG_BG : (task.active() ? TASK_ROW_ACTIVE_BG : TASK_ROW_BG);
        context.method_25294(x, y, x + width, y + HUDLayoutMetrics.TASK_ROW_HEIGHT, bg);
        if (interactionHandler.isTaskDropTarget(index)) {
            context.method_49601(x, y, width, HUDLayoutMetrics.TASK_ROW_HEIGHT, TASK_PROGRESS_FILL);
        }

        // The active task is marked by a trailing " *" as well as by its color. The remaining text
        // is joined to the detail with " - " only when it is not empty.
        String title = task.active() ? task.title() + " *" : task.title();
        String detail = task.remainingText().isEmpty()
            ? task.detail()
            : task.detail() + " - " + task.remainingText();

        int maxTextWidth = width - 10;
        context.method_25303(tr, trimToWidth(tr, title, maxTextWidth), x + 5, y + 4,
            task.active() ? TASK_ACTIVE_TEXT : TASK_TEXT);
        context.method_25303(tr, trimToWidth(tr, detail, maxTextWidth), x + 5, y + 14, TASK_MUTED_TEXT);

        int progressX = x;
        int progressY = y + HUDLayoutMetrics.TASK_ROW_HEIGHT - TASK_PROGRESS_HEIGHT;
        // The progress ratio is clamped to 0..1 before scaling, so out-of-range values neither
        // overflow the row nor go negative. The fill is skipped when it rounds to zero pixels.
        int fillWidth = Math.round(width * Math.clamp(task.progressRatio(), 0.0f, 1.0f));
        context.method_25294(progressX, progressY, progressX + width, progressY + TASK_PROGRESS_HEIGHT, TASK_PROGRESS_BG);
        if (fillWidth > 0) {
            context.method_25294(progressX, progressY, progressX + fillWidth, progressY + TASK_PROGRESS_HEIGHT,
                TASK_PROGRESS_FILL);
        }
    }

    /**
     * Measures first and trims only text wider than the limit, so short strings are returned
     * unchanged.
     */
    private String trimToWidth(class_327 tr, String text, int width) {
        return tr.method_1727(text) <= width ? text : tr.method_27523(text, width);
    }

    /**
     * Shows the current timed action's status or ETA above its world anchor, clamped to stay 4
     * pixels inside the screen. When the anchor is behind the camera or off-screen, the label is
     * therefore pinned to the nearest edge rather than hidden.
     */
    private void renderTreeChopStatus(class_332 context) {
        TimedActionProgress progress = ModContext.getInstance().getActionExecutor().getTimedActionProgress();
        if (progress == null) {
            return;
        }

        class_327 tr = client.field_1772;
        String text = formatTreeChopStatus(progress);
        int width = tr.method_1727(text);
        ProjectionResult projection = projectTreeStatus(progress.anchor(), context);
        ScreenPosition screenPosition = projection.position();
        // The label is centered horizontally on the projected point and lifted 28 pixels above it.
        int x = Math.clamp(screenPosition.x() - width / 2, TREE_STATUS_EDGE_MARGIN, context.method_51421() - width - TREE_STATUS_EDGE_MARGIN);
        int y = Math.clamp(screenPosition.y() - TREE_STATUS_VERTICAL_OFFSET, TREE_STATUS_EDGE_MARGIN,
            context.method_51443() - tr.field_2000 - TREE_STATUS_EDGE_MARGIN);
        maybeLogTreeStatus(progress, projection, x, y);
        context.method_25303(tr, text, x, y, 0xFFFFFFFF);
    }

    /**
     * Explicit status text wins over the timer. Otherwise remaining ticks are converted at 20 per
     * second and clamped at zero: 250 ticks → 12.5 s → "13s" (whole seconds, rounded up, from 10 s
     * upward), and 30 ticks → "1.5s".
     */
    private String formatTreeChopStatus(TimedActionProgress progress) {
        if (!progress.statusText().isEmpty()) {
            return progress.statusText();
        }
        float seconds = Math.max(0, progress.remainingTicks()) / 20.0f;
        String eta = seconds >= 10.0f ? String.format("%.0fs", Math.ceil(seconds)) : String.format("%.1fs", seconds);
        return "ETA " + eta;
    }

    // Projects a world position to HUD coordinates using the camera's position, yaw, pitch and FOV.
    private ProjectionResult projectTreeStatus(class_243 worldPos, class_332 context) {
        // Moves the anchor into camera-relative space, builds forward, right and up axes from yaw
        // and pitch, and takes the dot products to get camera-space coordinates, with cameraZ as
        // depth along the view direction.
        CameraController cameraController = ModContext.getInstance().getCameraController();
        class_243 cameraPos = cameraController.getCameraPos();
        class_243 relative = worldPos.method_1020(cameraPos);

        double radYaw = Math.toRadians(cameraController.getYaw());
        double radPitch = Math.toRadians(cameraController.getPitch());
        // Forward vector for this yaw and pitch convention: yaw 0 and pitch 0 look along +Z, and a
        // positive pitch tilts the view downward (fy < 0).
        double fx = -Math.sin(radYaw) * Math.cos(radPitch);
        double fy = -Math.sin(radPitch);
        double fz = Math.cos(radYaw) * Math.cos(radPitch);

        // Right and up complete the basis. Right stays horizontal, and up tilts with pitch, so at
        // pitch 0 it is exactly (0, 1, 0).
        double rx = -Math.cos(radYaw);
        double rz = -Math.sin(radYaw);
        double ux = -Math.sin(radYaw) * Math.sin(radPitch);
        double uy = Math.cos(radPitch);
        double uz = Math.cos(radYaw) * Math.sin(radPitch);

        double cameraX = relative.field_1352 * rx + relative.field_1350 * rz;
        double cameraY = relative.field_1352 * ux + relative.field_1351 * uy + relative.field_1350 * uz;
        double cameraZ = relative.field_1352 * fx + relative.field_1351 * fy + relative.field_1350 * fz;

        int width = context.method_51421();
        int height = context.method_51443();
        double aspectRatio = width / (double) height;
        // The FOV option is treated as the vertical field of view in degrees, and half its tangent
        // scales the projection. For example, 70° gives tan(35°) ≈ 0.700.
        double tanHalfVFov = Math.tan(Math.toRadians(client.field_1690.method_41808().method_41753()) / 2.0);
        // A non-positive tangent cannot be divided by, so the label is placed at the top center,
        // with NaN normalized values that formatDouble logs as-is.
        if (tanHalfVFov <= 0.0) {
            return new ProjectionResult(new ScreenPosition(width / 2, TREE_STATUS_EDGE_MARGIN), "invalid_fov",
                cameraX, cameraY, cameraZ, Double.NaN, Double.NaN);
        }

        String reason = "projected";
        double normalizedX;
        double normalizedY;
        // Points at or behind 0.05 in depth are not divided by that depth. Each axis is set to ±2
        // by its sign, which lands well outside the screen so the caller's clamp pins the label to
        // the matching edge.
        if (cameraZ <= 0.05) {
            reason = "behind_camera";
            normalizedX = cameraX == 0.0 ? 0.0 : Math.signum(cameraX) * 2.0;
            normalizedY = cameraY == 0.0 ? 0.0 : Math.signum(cameraY) * 2.0;
        } else {
            double sx = cameraX / cameraZ;
            double sy = cameraY / cameraZ;
            // Perspective divide into normalized coordinates, where −1..1 spans the screen.
            // Horizontal is also divided by the aspect ratio because the FOV is vertical.
            normalizedX = sx / (tanHalfVFov * aspectRatio);
            normalizedY = sy / tanHalfVFov;
            // Off-screen points are only tagged for the log; their coordinates are still returned
            // so the caller can clamp them.
            if (Math.abs(normalizedX) > 1.0 || Math.abs(normalizedY) > 1.0) {
                reason = "offscreen";
            }
        }

        // Maps −1..1 onto pixels with y flipped. For example, on a 480 × 270 screen with FOV 70, a
        // point 5 to the right at depth 10 gives 0.5 / (0.700 × 1.778) ≈ 0.402 and screenX =
        // round(1.402 × 0.5 × 480) = 336.
        int screenX = (int) Math.round((normalizedX + 1.0) * 0.5 * width);
        int screenY = (int) Math.round((1.0 - normalizedY) * 0.5 * height);
        return new ProjectionResult(new ScreenPosition(screenX, screenY), reason, cameraX, cameraY, cameraZ, normalizedX, normalizedY);
    }

    /**
     * Debug logging is throttled by the counter. The early return skips even the counter increment
     * when debug is off, so the rest of the work costs nothing in that case.
     */
    private void maybeLogTreeStatus(TimedActionProgress progress, ProjectionResult projection, int hudX, int hudY) {
        if (!LOGGER.isDebugEnabled()) return;
        treeStatusLogCounter++;
        if (treeStatusLogCounter < TREE_STATUS_LOG_INTERVAL) return;
        treeStatusLogCounter = 0;

        LOGGER.debug("[TreeStatusHUD] mode={} anchor={} screen={} hud=({}, {}) cam=({}, {}, {}) ndc=({}, {}) progress={}/{} etaTicks={}",
            projection.reason(),
            progress.anchor(),
            projection.position(),
            hudX,
            hudY,
            formatDouble(projection.cameraX()),
            formatDouble(projection.cameraY()),
            formatDouble(projection.cameraZ()),
            formatDouble(projection.normalizedX()),
            formatDouble(projection.normalizedY()),
            progress.current(),
            progress.total(),
            progress.remainingTicks());
    }

    /**
     * Keeps NaN and infinite values readable in the log instead of passing them to the format
     * call; finite values are shown with two decimals.
     */
    private String formatDouble(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return String.valueOf(value);
        }
        return String.format("%.2f", value);
    }

    private record ScreenPosition(int x, int y) {
    }

    /**
     * Carries the projected position together with its reason tag and intermediate camera-space
     * and normalized values, which are used only for the debug log.
     */
    private record ProjectionResult(
        ScreenPosition position,
        String reason,
        double cameraX,
        double cameraY,
        double cameraZ,
        double normalizedX,
        double normalizedY) {
    }

    /**
     * Draws the drag rectangle while a selection drag is in progress. Taking min and max of the
     * corners makes dragging in any direction produce the same box.
     */
    private void renderSelectionBox(class_332 context) {
        SelectionSystem sel = modeManager.getSelectionSystem();
        if (!sel.isDragging()) return;

        int x1 = (int) Math.min(sel.getBoxX1(), sel.getBoxX2());
        int y1 = (int) Math.min(sel.getBoxY1(), sel.getBoxY2());
        int x2 = (int) Math.max(sel.getBoxX1(), sel.getBoxX2());
        int y2 = (int) Math.max(sel.getBoxY1(), sel.getBoxY2());
        // Blue in build mode, orange otherwise, with 0x88 alpha on the border. The fill mask keeps
        // the RGB and cuts alpha to 0x88 & 0x18 = 0x08, so the inside is a very faint tint.
        int color = modeManager.isBuildMode() ? 0x884A9EFF : 0x88F39C12;
        // 四辺の外枠
        context.method_49601(x1, y1, x2 - x1, y2 - y1, color);
        // 内側に半透明の塗りつぶし
        context.method_25294(x1, y1, x2, y2, color & 0x18FFFFFF);
    }

    /**
     * Shows the selected hotbar item next to the cursor, outside build mode only, with its count
     * replaced by the number of placements still possible.
     */
    private void renderSelectedHotbarItem(class_332 context) {
        if (modeManager.isBuildMode()) {
            return;
        }
        PlacementManager placementManager = modeManager.getPlacementManager();
        class_1799 stack = placementManager.getSelectedHotbarStack();
        if (stack.method_7960()) {
            return;
        }

        int remainingPlacements = placementManager.getRemainingPlaceableCountForSelectedItem();
        // A copy is modified so that setting the count to the remaining placements only changes
        // what is shown here, not the stack returned by the placement manager.
        class_1799 previewStack = stack.method_7972();
        previewStack.method_7939(remainingPlacements);

        int screenWidth = context.method_51421();
        int screenHeight = context.method_51443();
        // The preview sits 10 pixels right of and below the cursor and is clamped so the full
        // outer frame stays on screen.
        int x = Math.clamp((int) ModContext.getInstance().getInputHandler().getCurrentMouseX() + CURSOR_ITEM_OFFSET_X, 2, screenWidth - CURSOR_FRAME_OUTER_SIZE);
        int y = Math.clamp((int) ModContext.getInstance().getInputHandler().getCurrentMouseY() + CURSOR_ITEM_OFFSET_Y, 2, screenHeight - CURSOR_FRAME_OUTER_SIZE);
        // The frame starts 2 pixels up and left of the item so the 16-pixel icon sits inside the
        // 20-pixel square. The border turns white while the item's action is active.
        context.method_25294(x - 2, y - 2, x + CURSOR_FRAME_SIZE - 2, y + CURSOR_FRAME_SIZE - 2, 0xAA111111);
        context.method_49601(x - 2, y - 2, CURSOR_FRAME_SIZE, CURSOR_FRAME_SIZE,
            placementManager.isSelectedHotbarItemActionActive() ? BORDER_ACTIVE_ITEM : BORDER_INACTIVE_ITEM);
        context.method_51427(previewStack, x, y);
        context.method_51431(client.field_1772, previewStack, x, y);
        renderAttackCooldownOverlay(context, stack, x, y);
    }

    /**
     * Adds a cooldown label and bar beside and under the preview, but only for class_1829 or
     * class_1743 items.
     */
    private void renderAttackCooldownOverlay(class_332 context, class_1799 stack, int x, int y) {
        if (client.field_1724 == null || !isSingleStrikeAttackTool(stack)) {
            return;
        }

        float cooldownProgress = Math.clamp(client.field_1724.method_7261(0.0f), 0.0f, 1.0f);
        float cooldownTicks = client.field_1724.method_7279();
        // Remaining time is the cooldown length scaled by the fraction not yet recovered. For
        // example, 12.5 ticks at progress 0.2 leaves 10 ticks → 0.5 s → "ATK 0.5s", while at
        // progress 1 the label reads "ATK READY".
        float remainingTicks = Math.max(0.0f, cooldownTicks * (1.0f - cooldownProgress));
        float remainingSeconds = remainingTicks / 20.0f;
        String label = cooldownProgress >= 1.0f ? "ATK READY" : String.format("ATK %.1fs", remainingSeconds);
        int textColor = cooldownProgress >= 1.0f ? ATTACK_READY_TEXT : ATTACK_COOLDOWN_TEXT;
        int textWidth = client.field_1772.method_1727(label);
        int textX = x + CURSOR_FRAME_SIZE + 4;
        int textY = y + 1;
        context.method_25294(textX - 2, textY - 1, textX + textWidth + 2, textY + client.field_1772.field_2000 + 1, 0x99111111);
        context.method_25303(client.field_1772, label, textX, textY, textColor);

        int barX = x;
        int barY = y + CURSOR_FRAME_SIZE + 1;
        // The bar fill tracks recovered progress. Progress 0.2 fills round(20 × 0.2) = 4 of 20
        // pixels, and the min/max keep the fill inside the frame width.
        int fillWidth = Math.max(0, Math.min(CURSOR_FRAME_SIZE, Math.round(CURSOR_FRAME_SIZE * cooldownProgress)));
        context.method_25294(barX, barY, barX + CURSOR_FRAME_SIZE, barY + ATTACK_COOLDOWN_BAR_HEIGHT, ATTACK_COOLDOWN_BAR_BG);
        if (fillWidth > 0) {
            context.method_25294(barX, barY, barX + fillWidth, barY + ATTACK_COOLDOWN_BAR_HEIGHT, ATTACK_COOLDOWN_BAR_FILL);
        }
    }

    /**
     * An empty stack never counts as an attack tool, whatever its item is.
     */
    private boolean isSingleStrikeAttackTool(class_1799 stack) {
        return !stack.method_7960() && (stack.method_7909() instanceof class_1829 || stack.method_7909() instanceof class_1743);
    }
}
