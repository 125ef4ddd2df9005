/*
 * Pixel constants for the HUD task panel and build toolbar; the interaction handler derives its
 * hit regions from them, so changing a value moves where clicks land.
 */
package com.solroro.hud;

final class HUDLayoutMetrics {
    static final int TASK_PANEL_X = 12;
    static final int TASK_PANEL_MAX_WIDTH = 224;
    static final int TASK_HEADER_HEIGHT = 16;
    /**
     * Task rows repeat every TASK_ROW_HEIGHT + TASK_ROW_GAP = 28 units, and clicks in the 2-unit
     * gap select no row.
     */
    static final int TASK_ROW_HEIGHT = 26;
    static final int TASK_ROW_GAP = 2;
    static final int TASK_PANEL_PADDING = 6;
    static final int TASK_MAX_ROWS = 6;
    static final int TASK_PANEL_SCREEN_MARGIN = 12;
    static final int TASK_PANEL_CENTER_SAFE_GAP = 10;
    static final int TASK_PANEL_HOTBAR_HALF_WIDTH = 91;
    static final int TASK_PANEL_BOTTOM_SAFE_HEIGHT = 74;
    static final int TASK_PANEL_CHAT_SAFE_HEIGHT = 18;

    static final int BUILD_TOOLBAR_X = 8;
    static final int BUILD_TOOLBAR_Y = 8;
    static final int BUILD_TOOL_BUTTON_SIZE = 22;
    static final int BUILD_TOOL_BUTTON_GAP = 4;
    static final int BUILD_SUB_TOOL_BUTTON_WIDTH = 76;
    static final int FILL_MENU_WIDTH = 142;
    static final int FILL_MENU_PADDING = 5;
    static final int FILL_MENU_ROW_HEIGHT = 24;
    /**
     * Also sets the scroll range: each option past this count adds one scroll step.
     */
    static final int FILL_MENU_MAX_ROWS = 4;
    static final int FILL_CONFIRM_BUTTON_SIZE = 20;

    private HUDLayoutMetrics() {
    }
}
