/*
 * Turns mouse input on the build HUD and the task panel into build-mode and task-queue actions,
 * hit-testing against the rectangles last passed to the record methods. Clicks go through
 * handleBuildHudClick, which tries the blueprint build menu, the fill-block menu and then the
 * toolbar, and stops at the first that consumes the click. Task rows follow a press, move, release
 * order: beginTaskDrag captures the mouse, updateTaskDrag reorders the task live, and endTaskDrag
 * makes a final move and resets the drag state. Both menus share one bounds record and one scroll
 * offset, and the handle, begin, update, end and cancel methods return true when they consumed the
 * event.
 */
package com.solroro.hud;

import com.solroro.ModContext;
import com.solroro.action.TaskSnapshot;
import com.solroro.building.BuildingModeManager;
import com.solroro.manager.RTSModeManager;
import com.solroro.menu.BlueprintSelectScreen;

import java.util.List;

import net.minecraft.class_310;

public final class HUDInteractionHandler {
    private final class_310 client;
    private final RTSModeManager modeManager;
    /**
     * Last rectangle passed to recordFillMenuBounds, shared by the fill-block menu and the
     * blueprint build menu; EMPTY has zero size, so every hit test fails until bounds are
     * recorded.
     */
    private FillMenuBounds fillMenuBounds = FillMenuBounds.EMPTY;
    private TaskPanelBounds taskPanelBounds = TaskPanelBounds.EMPTY;
    /**
     * Index of the first visible option, shared by both menus and kept within 0 to option count
     * minus FILL_MENU_MAX_ROWS.
     */
    private int fillBlockMenuScroll = 0;
    /**
     * True from a press on any task row until release, even when that task can't be reordered, so
     * updateTaskDrag and endTaskDrag keep returning true for the whole gesture.
     */
    private boolean taskMouseCaptured = false;
    /**
     * Id of the task being dragged, or -1; any negative value means no drag, which is why the
     * checks use >= 0.
     */
    private long draggedTaskId = -1;
    /**
     * Index the dragged task was last moved to, or -1, reported by isTaskDropTarget.
     */
    private int dragHoverIndex = -1;

    public HUDInteractionHandler(class_310 client, RTSModeManager modeManager) {
        this.client = client;
        this.modeManager = modeManager;
    }

    /**
     * Limits the stored scroll so that a full page of FILL_MENU_MAX_ROWS rows stays visible: with
     * 7 options maxScroll is 3, so a stored 5 becomes 3; with 4 or fewer options the result is
     * always 0.
     */
    public int clampFillMenuScroll(int optionCount) {
        int maxScroll = Math.max(0, optionCount - HUDLayoutMetrics.FILL_MENU_MAX_ROWS);
        this.fillBlockMenuScroll = Math.clamp(this.fillBlockMenuScroll, 0, maxScroll);
        return this.fillBlockMenuScroll;
    }

    public boolean isTaskDragging(long taskId) {
        return this.draggedTaskId >= 0 && this.draggedTaskId == taskId;
    }

    public boolean isTaskDropTarget(int index) {
        return this.draggedTaskId >= 0 && this.dragHoverIndex == index;
    }

    /**
     * firstIndex is the option shown in the top row and rows the number of visible rows;
     * handleFillBlockMenuClick and rowAt rely on both to map a click to an option.
     */
    public void recordFillMenuBounds(int x, int y, int width, int height, int firstIndex, int rows,
                                     int confirmX, int cancelX, int actionY) {
        this.fillMenuBounds = new FillMenuBounds(x, y, width, height, firstIndex, rows, confirmX, cancelX, actionY);
    }

    public void clearFillMenuBounds() {
        this.fillMenuBounds = FillMenuBounds.EMPTY;
    }

    public void recordTaskPanelBounds(int x, int y, int width, int height, int rows) {
        this.taskPanelBounds = new TaskPanelBounds(x, y, width, height, rows);
    }

    /**
     * Dropping the task panel also ends any drag in progress without a final moveTask, so a drag
     * cannot continue against stale geometry.
     */
    public void clearTaskPanelBounds() {
        this.taskPanelBounds = TaskPanelBounds.EMPTY;
        this.taskMouseCaptured = false;
        this.draggedTaskId = -1;
        this.dragHoverIndex = -1;
    }

    /**
     * Order matters because both menus hit-test the same fillMenuBounds: with the blueprint build
     * menu open, any click inside the rectangle is consumed there before the fill-block handler or
     * the toolbar sees it.
     */
    public boolean handleBuildHudClick(double mouseX, double mouseY) {
        return handleBlueprintBuildMenuClick(mouseX, mouseY)
                || handleFillBlockMenuClick(mouseX, mouseY)
                || handleBuildToolbarClick(mouseX, mouseY);
    }

    public boolean handleFillBlockMenuScroll(double verticalAmount, double mouseX, double mouseY) {
        BuildingModeManager buildManager = this.modeManager.getBuildingModeManager();
        if (!(buildManager.isFillBlockMenuOpen() || buildManager.isBlueprintBuildMenuOpen())
                || !this.fillMenuBounds.contains(mouseX, mouseY)) {
            return false;
        }

        // If both menus report open, the blueprint build list sets the scroll range.
        int optionCount = buildManager.isBlueprintBuildMenuOpen()
                ? buildManager.getBlueprintBuildOptions().size()
                : buildManager.getFillBlockOptions().size();
        int maxScroll = Math.max(0, optionCount - HUDLayoutMetrics.FILL_MENU_MAX_ROWS);
        // Any positive amount scrolls up one row, and any other amount, zero included, scrolls
        // down one row; the clamp makes scrolling past either end a no-op that still consumes the
        // event.
        this.fillBlockMenuScroll = Math.clamp(
                this.fillBlockMenuScroll + (verticalAmount > 0 ? -1 : 1),
                0,
                maxScroll
        );
        return true;
    }

    public boolean beginTaskDrag(double mouseX, double mouseY) {
        int row = getTaskRowAt(mouseX, mouseY);
        if (row < 0) {
            return false;
        }

        // The row from panel geometry is checked against the current snapshot, since the recorded
        // rowCount can exceed the number of tasks now queued.
        List<TaskSnapshot> tasks = ModContext.getInstance().getActionExecutor().getTaskSnapshots();
        if (row >= tasks.size()) {
            return false;
        }

        // The mouse is captured for any hit row, but only a reorderable task becomes the drag
        // subject; pressing a fixed task just swallows the following moves and the release.
        this.taskMouseCaptured = true;
        TaskSnapshot task = tasks.get(row);
        if (task.reorderable()) {
            this.draggedTaskId = task.id();
            this.dragHoverIndex = row;
        } else {
            this.draggedTaskId = -1;
            this.dragHoverIndex = -1;
        }
        return true;
    }

    public boolean updateTaskDrag(double mouseX, double mouseY) {
        if (!this.taskMouseCaptured) {
            return false;
        }

        if (this.draggedTaskId >= 0) {
            // The task is moved on every update, not only on release, so each insertion index
            // refers to the current, already reordered list.
            this.dragHoverIndex = getTaskInsertionIndex(mouseY);
            ModContext.getInstance().getActionExecutor().moveTask(this.draggedTaskId, this.dragHoverIndex);
        }
        return true;
    }

    public boolean endTaskDrag(double mouseX, double mouseY) {
        if (!this.taskMouseCaptured) {
            return false;
        }

        if (this.draggedTaskId >= 0) {
            // One last move at the release position, so the final order matches where the button
            // was let go.
            int index = getTaskInsertionIndex(mouseY);
            ModContext.getInstance().getActionExecutor().moveTask(this.draggedTaskId, index);
        }
        this.taskMouseCaptured = false;
        this.draggedTaskId = -1;
        this.dragHoverIndex = -1;
        return true;
    }

    public boolean cancelTaskAt(double mouseX, double mouseY) {
        int row = getTaskRowAt(mouseX, mouseY);
        if (row < 0) {
            return false;
        }

        List<TaskSnapshot> tasks = ModContext.getInstance().getActionExecutor().getTaskSnapshots();
        // A hit row beyond the end of the task list still returns true without cancelling
        // anything.
        if (row < tasks.size()) {
            TaskSnapshot task = tasks.get(row);
            ModContext.getInstance().getActionExecutor().cancelTask(task.id());
            // Cancelling the dragged task ends the drag so that later updates do not move a
            // cancelled id; cancelling a different task leaves an ongoing drag untouched.
            if (this.draggedTaskId == task.id()) {
                this.taskMouseCaptured = false;
                this.draggedTaskId = -1;
                this.dragHoverIndex = -1;
            }
        }
        return true;
    }

    private boolean handleBuildToolbarClick(double mouseX, double mouseY) {
        if (!this.modeManager.isBuildMode()) {
            return false;
        }

        BuildingModeManager buildManager = this.modeManager.getBuildingModeManager();
        // The shape column is tested before the other toolbar areas, so where they overlap a shape
        // pick wins; any click in the column consumes the event.
        if (buildManager.isFillMode()) {
            int shapeIndex = getFillShapeToolbarIndex(mouseX, mouseY);
            if (shapeIndex >= 0) {
                BuildingModeManager.FillShape[] shapes = BuildingModeManager.FillShape.values();
                if (shapeIndex < shapes.length) {
                    buildManager.setFillShape(shapes[shapeIndex]);
                }
                return true;
            }
        }
        if (buildManager.isBlueprintMenuOpen()) {
            int blueprintAction = getBlueprintActionToolbarIndex(mouseX, mouseY);
            if (blueprintAction >= 0) {
                handleBlueprintActionClick(buildManager, blueprintAction);
                return true;
            }
        }

        // Three main buttons stack vertically at BUILD_TOOLBAR_X, one button plus gap apart: with
        // the current metrics fill spans y 8 to 29, blueprint 34 to 55 and wall 60 to 81, all at x
        // 8 to 29.
        int x = HUDLayoutMetrics.BUILD_TOOLBAR_X;
        int y = HUDLayoutMetrics.BUILD_TOOLBAR_Y;
        if (isInsideToolbarButton(mouseX, mouseY, x, y)) {
            buildManager.toggleFillMode();
            return true;
        }
        if (isInsideToolbarButton(mouseX, mouseY, x, getBlueprintToolbarY())) {
            buildManager.toggleBlueprintMenu();
            return true;
        }
        if (isInsideToolbarButton(mouseX, mouseY, x, getWallToolbarY())) {
            buildManager.toggleWallMode();
            return true;
        }
        return false;
    }

    /**
     * Maps a point in the column right of the toolbar to a FillShape ordinal, one button height
     * per shape; for example mouseY 40 gives (40 - 8) / 22 = 1, the second shape.
     */
    private int getFillShapeToolbarIndex(double mouseX, double mouseY) {
        int x = getFillShapeToolbarX();
        int y = HUDLayoutMetrics.BUILD_TOOLBAR_Y;
        if (mouseX < x
                || mouseX >= x + HUDLayoutMetrics.BUILD_TOOL_BUTTON_SIZE
                || mouseY < y
                || mouseY >= y + HUDLayoutMetrics.BUILD_TOOL_BUTTON_SIZE * BuildingModeManager.FillShape.values().length) {
            return -1;
        }

        return ((int) mouseY - y) / HUDLayoutMetrics.BUILD_TOOL_BUTTON_SIZE;
    }

    /**
     * Sub-tool column x, 8 + 22 + 4 = 34 with the current metrics, shared by the shape column and
     * the blueprint actions.
     */
    private int getFillShapeToolbarX() {
        return HUDLayoutMetrics.BUILD_TOOLBAR_X + HUDLayoutMetrics.BUILD_TOOL_BUTTON_SIZE + HUDLayoutMetrics.BUILD_TOOL_BUTTON_GAP;
    }

    private int getBlueprintToolbarY() {
        return HUDLayoutMetrics.BUILD_TOOLBAR_Y + HUDLayoutMetrics.BUILD_TOOL_BUTTON_SIZE + HUDLayoutMetrics.BUILD_TOOL_BUTTON_GAP;
    }

    private int getWallToolbarY() {
        return getBlueprintToolbarY() + HUDLayoutMetrics.BUILD_TOOL_BUTTON_SIZE + HUDLayoutMetrics.BUILD_TOOL_BUTTON_GAP;
    }

    private boolean isInsideToolbarButton(double mouseX, double mouseY, int x, int y) {
        return mouseX >= x
                && mouseX < x + HUDLayoutMetrics.BUILD_TOOL_BUTTON_SIZE
                && mouseY >= y
                && mouseY < y + HUDLayoutMetrics.BUILD_TOOL_BUTTON_SIZE;
    }

    /**
     * Three sub-buttons, each BUILD_SUB_TOOL_BUTTON_WIDTH wide, start level with the blueprint
     * button; mouseY 60 gives (60 - 34) / 22 = 1, which handleBlueprintActionClick maps to
     * BlueprintSelectScreen.
     */
    private int getBlueprintActionToolbarIndex(double mouseX, double mouseY) {
        int x = getFillShapeToolbarX();
        int y = getBlueprintToolbarY();
        int width = HUDLayoutMetrics.BUILD_SUB_TOOL_BUTTON_WIDTH;
        if (mouseX < x
                || mouseX >= x + width
                || mouseY < y
                || mouseY >= y + HUDLayoutMetrics.BUILD_TOOL_BUTTON_SIZE * 3) {
            return -1;
        }

        return ((int) mouseY - y) / HUDLayoutMetrics.BUILD_TOOL_BUTTON_SIZE;
    }

    /**
     * Index 0 starts blueprint creation, 1 hands a new BlueprintSelectScreen built with null to
     * the client's method_1507, and 2 opens the blueprint folder; other values do nothing.
     */
    private void handleBlueprintActionClick(BuildingModeManager buildManager, int actionIndex) {
        switch (actionIndex) {
            case 0 -> buildManager.beginBlueprintCreateMode();
            case 1 -> this.client.method_1507(new BlueprintSelectScreen(null));
            case 2 -> buildManager.openBlueprintFolder();
            default -> {
            }
        }
    }

    private boolean handleFillBlockMenuClick(double mouseX, double mouseY) {
        BuildingModeManager buildManager = this.modeManager.getBuildingModeManager();
        if (!buildManager.isFillBlockMenuOpen() || !this.fillMenuBounds.contains(mouseX, mouseY)) {
            return false;
        }

        // Confirm is checked before cancel and the option rows; a confirm click that
        // canConfirmFillBuild rejects is still consumed.
        if (this.fillMenuBounds.isInsideConfirmButton(mouseX, mouseY)) {
            if (buildManager.canConfirmFillBuild()) {
                buildManager.confirmBuild();
            }
            return true;
        }

        if (this.fillMenuBounds.isInsideCancelButton(mouseX, mouseY)) {
            buildManager.cancelFillSelection();
            return true;
        }

        // The visible row is offset by the firstIndex recorded with the bounds: with firstIndex 2,
        // a click on row 1 selects option 3 (zero-based). Clicks on padding or separators still
        // return true.
        int row = this.fillMenuBounds.rowAt(mouseY);
        if (row >= 0) {
            List<BuildingModeManager.FillBlockOption> options = buildManager.getFillBlockOptions();
            int index = this.fillMenuBounds.firstIndex() + row;
            if (index >= 0 && index < options.size()) {
                buildManager.selectFillBlock(options.get(index).stack());
            }
        }
        return true;
    }

    private boolean handleBlueprintBuildMenuClick(double mouseX, double mouseY) {
        BuildingModeManager buildManager = this.modeManager.getBuildingModeManager();
        if (!buildManager.isBlueprintBuildMenuOpen() || !this.fillMenuBounds.contains(mouseX, mouseY)) {
            return false;
        }
        if (this.fillMenuBounds.isInsideConfirmButton(mouseX, mouseY)) {
            if (buildManager.canConfirmSelectedBlueprintBuild()) {
                buildManager.confirmSelectedBlueprintBuild();
            }
            return true;
        }
        if (this.fillMenuBounds.isInsideCancelButton(mouseX, mouseY)) {
            buildManager.cancelBlueprintBuildSelection();
            return true;
        }
        // Only the two action buttons react here; any other click inside the menu is consumed
        // without selecting anything.
        return true;
    }

    private int getTaskRowAt(double mouseX, double mouseY) {
        if (!this.taskPanelBounds.contains(mouseX, mouseY)) {
            return -1;
        }

        // Rows start 22 units under the panel top (padding plus header) and repeat every 28 units,
        // and the last 2 units of each stride are the gap, which yields -1. With panel y 100,
        // mouseY 150 gives localY 28 and row 1, while mouseY 149 gives localY 27, offset 27, a
        // gap.
        int rowStartY = this.taskPanelBounds.y()
                + HUDLayoutMetrics.TASK_PANEL_PADDING
                + HUDLayoutMetrics.TASK_HEADER_HEIGHT;
        int localY = (int) mouseY - rowStartY;
        if (localY < 0) {
            return -1;
        }

        int stride = HUDLayoutMetrics.TASK_ROW_HEIGHT + HUDLayoutMetrics.TASK_ROW_GAP;
        int row = localY / stride;
        int rowOffset = localY % stride;
        return row >= 0 && row < this.taskPanelBounds.rowCount() && rowOffset < HUDLayoutMetrics.TASK_ROW_HEIGHT ? row : -1;
    }

    /**
     * Uses only mouseY, so dragging sideways out of the panel still reorders; positions above the
     * first row clamp to 0 and below the last to rowCount - 1.
     */
    private int getTaskInsertionIndex(double mouseY) {
        if (!this.taskPanelBounds.isPresent()) {
            return 0;
        }

        int rowStartY = this.taskPanelBounds.y()
                + HUDLayoutMetrics.TASK_PANEL_PADDING
                + HUDLayoutMetrics.TASK_HEADER_HEIGHT;
        int stride = HUDLayoutMetrics.TASK_ROW_HEIGHT + HUDLayoutMetrics.TASK_ROW_GAP;
        // Adding half a row height moves each boundary 13 units up: with rowStartY 122, mouseY 136
        // gives floor(27 / 28) = 0, but mouseY 137 gives floor(28 / 28) = 1.
        int index = (int) Math.floor((mouseY - rowStartY + HUDLayoutMetrics.TASK_ROW_HEIGHT / 2.0) / stride);
        return Math.clamp(index, 0, Math.max(0, this.taskPanelBounds.rowCount() - 1));
    }

    /**
     * Hit-test rectangle of whichever of the two menus was last recorded, plus the confirm and
     * cancel button origins; a negative button x or actionY removes that button from hit tests.
     */
    private record FillMenuBounds(int x, int y, int width, int height, int firstIndex, int rowCount,
                                  int confirmX, int cancelX, int actionY) {
        private static final FillMenuBounds EMPTY = new FillMenuBounds(-1, -1, 0, 0, 0, 0, -1, -1, -1);

        private boolean contains(double mouseX, double mouseY) {
            return isPresent()
                    && mouseX >= this.x
                    && mouseX < this.x + this.width
                    && mouseY >= this.y
                    && mouseY < this.y + this.height;
        }

        private boolean isPresent() {
            return this.width > 0 && this.height > 0;
        }

        private boolean isInsideConfirmButton(double mouseX, double mouseY) {
            return isInsideActionButton(mouseX, mouseY, this.confirmX);
        }

        private boolean isInsideCancelButton(double mouseX, double mouseY) {
            return isInsideActionButton(mouseX, mouseY, this.cancelX);
        }

        private boolean isInsideActionButton(double mouseX, double mouseY, int buttonX) {
            return buttonX >= 0
                    && this.actionY >= 0
                    && mouseX >= buttonX
                    && mouseX < buttonX + HUDLayoutMetrics.FILL_CONFIRM_BUTTON_SIZE
                    && mouseY >= this.actionY
                    && mouseY < this.actionY + HUDLayoutMetrics.FILL_CONFIRM_BUTTON_SIZE;
        }

        /**
         * Rows start FILL_MENU_PADDING below the top and are FILL_MENU_ROW_HEIGHT tall, with the
         * last unit of each row treated as a separator: with y 50, mouseY 78 gives localY 23 and
         * returns -1, while mouseY 79 gives row 1. The localY >= 0 check is needed because integer
         * division rounds toward zero and would map -5 to row 0.
         */
        private int rowAt(double mouseY) {
            int rowStartY = this.y + HUDLayoutMetrics.FILL_MENU_PADDING;
            int localY = (int) mouseY - rowStartY;
            int row = localY / HUDLayoutMetrics.FILL_MENU_ROW_HEIGHT;
            return localY >= 0 && row < this.rowCount && localY % HUDLayoutMetrics.FILL_MENU_ROW_HEIGHT < HUDLayoutMetrics.FILL_MENU_ROW_HEIGHT - 1 ? row : -1;
        }
    }

    /**
     * Presence depends on rowCount, not size, so a panel recorded with zero rows counts as absent:
     * getTaskRowAt never hits and getTaskInsertionIndex returns 0.
     */
    private record TaskPanelBounds(int x, int y, int width, int height, int rowCount) {
        private static final TaskPanelBounds EMPTY = new TaskPanelBounds(-1, -1, 0, 0, 0);

        private boolean contains(double mouseX, double mouseY) {
            return isPresent()
                    && mouseX >= this.x
                    && mouseX < this.x + this.width
                    && mouseY >= this.y
                    && mouseY < this.y + this.height;
        }

        private boolean isPresent() {
            return this.rowCount > 0;
        }
    }
}
