/*
 * Builds, positions, draws and hit-tests a scrollable popup list of actions for whatever the
 * selection system currently holds. show rebuilds the item list through the single-target or
 * multi-target builders, lays out item offsets, picks a screen position and then updates hover
 * from the cursor. Each MenuItem carries a Runnable that calls into ModContext's action executor,
 * selection system, placement or depot managers when clicked. render, updateHover, handleScroll
 * and handleClick all read the shared menuX, menuY, itemYPositions, scrollOffset and
 * contentHeight, so they act only after show has filled them in and do nothing useful once hide
 * clears them.
 */
package com.solroro.menu;

import com.solroro.ModContext;
import com.solroro.action.FishingSupport;
import com.solroro.action.ThrowableItemSupport;
import com.solroro.config.SolroRoConfig;
import com.solroro.input.BlockInteractionSupport;
import com.solroro.placement.PlacementManager;
import com.solroro.selection.Selectable;
import com.solroro.selection.SelectionSystem;
import com.solroro.tree.TreeDetector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.class_1297;
import net.minecraft.class_1321;
import net.minecraft.class_1428;
import net.minecraft.class_1430;
import net.minecraft.class_1452;
import net.minecraft.class_1463;
import net.minecraft.class_1472;
import net.minecraft.class_1496;
import net.minecraft.class_1588;
import net.minecraft.class_1688;
import net.minecraft.class_1690;
import net.minecraft.class_1786;
import net.minecraft.class_1810;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3481;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Screen-space context menu that appears at the click position.
 */
public class ContextMenuRenderer {

    private static final Logger LOGGER = LoggerFactory.getLogger("SolroRo/Menu");

    /**
     * Fixed pixel width used by layout, hit testing, clamping and the scroll track position.
     */
    private static final int MENU_WIDTH = 130;
    /**
     * Height of one clickable row; a row's hit area is [top, top + ITEM_HEIGHT).
     */
    private static final int ITEM_HEIGHT = 13;
    /**
     * Extra height inserted above the first item of each new group for its header label.
     */
    private static final int GROUP_HEIGHT = 11;
    private static final int PADDING = 3;
    /**
     * Content taller than this is clipped to this height and becomes scrollable.
     */
    private static final int MAX_MENU_HEIGHT = 170;
    /**
     * One wheel notch moves 26 pixels, two rows.
     */
    private static final int SCROLL_STEP = ITEM_HEIGHT * 2;
    private static final int MENU_CURSOR_GAP = 10;
    /**
     * Band at the bottom of the screen that the menu is kept above when positioned.
     */
    private static final int BOTTOM_HUD_RESERVED_HEIGHT = 74;
    /**
     * Vertical text inset within a row; also added to the horizontal inset of group labels.
     */
    private static final int TEXT_OFFSET_Y = 2;
    private static final int HOVER_INSET = 2;
    private static final int HOVER_FILL_COLOR = 0x44FFFFFF;
    private static final int HOVER_BORDER_COLOR = 0xFFFFFFFF;

    /** Context menu item */
    public record MenuItem(
        String label,
        String group,      // optional group header label
        Runnable action,
        boolean highlighted,
        List<class_2338> highlightedBlocks,
        List<class_1297> highlightedEntities) {
    }

    /**
     * Client singleton obtained in the constructor; its player and world fields are read on every
     * build and may be null-checked per use.
     */
    private final class_310 client;
    private final SelectionSystem selectionSystem;
    private boolean open = false;

    private List<MenuItem> items = new ArrayList<>();
    private int menuX, menuY;
    /**
     * Indexed in step with items and rebuilt by computeItemPositions; null while hidden, which the
     * hit tests check before indexing.
     */
    private int[] itemYPositions; // start Y of each item for hit testing
    /**
     * Index into items under the cursor, or -1 when none; drives both the hover box and the
     * highlight getters.
     */
    private int hoveredItemIndex = -1;
    /**
     * Kept together with moveTargetForMenu so reopenForCurrentSelection can rebuild the menu with
     * the same context.
     */
    private PlacementManager.PlacementTarget placementTargetForMenu;
    private class_243 moveTargetForMenu;
    /**
     * Set only by buildMultiMenu when tree or block groups were added; read through
     * isBlockSelectionMenuOpen.
     */
    private boolean blockSelectionMenu = false;
    /**
     * Total laid-out height in pixels, padding included; 0 while hidden.
     */
    private int contentHeight = 0;
    /**
     * Pixels of content scrolled past the top edge, kept within 0..getMaxScrollOffset().
     */
    private int scrollOffset = 0;
    /**
     * Cursor position of the last show, reused when the menu is reopened after an action.
     */
    private double lastCursorX = 0.0;
    private double lastCursorY = 0.0;
    /**
     * One-shot flag: set before an action reopens the menu so handleClick returns without hiding
     * the new menu, then cleared.
     */
    private boolean keepOpenAfterAction = false;

    public ContextMenuRenderer(SelectionSystem selectionSystem) {
        this.client = class_310.method_1551();
        this.selectionSystem = selectionSystem;
    }

    public boolean isOpen() { return open; }

    /**
     * Sums the same header and row heights as computeItemPositions, but without storing offsets or
     * contentHeight.
     */
    private int computeMenuContentHeight() {
        int h = PADDING;
        String currentGroup = null;
        for (MenuItem item : items) {
            if (item.group() != null && !item.group().equals(currentGroup)) {
                currentGroup = item.group();
                h += GROUP_HEIGHT;
            }
            h += ITEM_HEIGHT;
        }
        h += PADDING;
        return h;
    }

    /**
     * Walks items in order, adding a header gap whenever a non-null group differs from the last
     * seen one. A null group neither adds a gap nor resets the current group, so following items
     * stay under the previous header. Example: items Cow, null, Dig give y=3, +11 header → 14,
     * next 27, +11 → 51, and contentHeight 64 + 3 = 67.
     */
    private int computeItemPositions() {
        itemYPositions = new int[items.size()];
        int y = PADDING;
        String currentGroup = null;
        for (int i = 0; i < items.size(); i++) {
            MenuItem item = items.get(i);
            if (item.group() != null && !item.group().equals(currentGroup)) {
                currentGroup = item.group();
                y += GROUP_HEIGHT;
            }
            itemYPositions[i] = y;
            y += ITEM_HEIGHT;
        }
        contentHeight = y + PADDING;
        return contentHeight;
    }

    private int getVisibleMenuHeight() {
        // Visible height is the content height capped at MAX_MENU_HEIGHT, so it is 0 before any
        // layout.
        return Math.min(contentHeight, MAX_MENU_HEIGHT);
    }

    private int getMaxScrollOffset() {
        // Example: content 250 and visible 170 allow scrolling up to 80 pixels; content that fits
        // gives 0.
        return Math.max(0, contentHeight - getVisibleMenuHeight());
    }

    /**
     * Show context menu for the given selection.
     */
    public void show(List<Selectable> targets, double cursorX, double cursorY) {
        show(targets, cursorX, cursorY, null, null);
    }

    public void show(List<Selectable> targets, double cursorX, double cursorY,
                     PlacementManager.PlacementTarget placementTarget) {
        show(targets, cursorX, cursorY, placementTarget, null);
    }

    public void show(List<Selectable> targets, double cursorX, double cursorY,
                     PlacementManager.PlacementTarget placementTarget, class_243 moveTarget) {
        // An empty selection closes the menu instead of opening an empty one.
        if (targets.isEmpty()) {
            hide();
            return;
        }

        lastCursorX = cursorX;
        lastCursorY = cursorY;
        open = true;
        // Items and scroll are reset before building so a reopened menu starts fresh at the top.
        items.clear();
        placementTargetForMenu = placementTarget;
        moveTargetForMenu = moveTarget;
        // Builders set this back to true only for multi-block menus.
        blockSelectionMenu = false;
        scrollOffset = 0;

        if (targets.size() == 1) {
            buildSingleMenu(targets.get(0));
        } else {
            buildMultiMenu(targets);
        }

        // Position the menu near the cursor, clamped to screen bounds
        computeItemPositions();
        // Layout must run before this because the visible height used for placement depends on
        // contentHeight.
        int screenW = client.method_22683().method_4486();
        int screenH = client.method_22683().method_4502();
        int menuHeight = getVisibleMenuHeight();

        positionMenu(cursorX, cursorY, screenW, screenH, menuHeight);
        // Hover is computed at once so the item under the cursor is highlighted without waiting
        // for mouse movement.
        updateHover(cursorX, cursorY);

        LOGGER.debug("Context menu shown: {} items", items.size());
    }

    public void hide() {
        // Resets everything a later show refills; lastCursorX/Y and keepOpenAfterAction are left
        // as they are.
        open = false;
        items.clear();
        itemYPositions = null;
        hoveredItemIndex = -1;
        placementTargetForMenu = null;
        moveTargetForMenu = null;
        blockSelectionMenu = false;
        contentHeight = 0;
        scrollOffset = 0;
    }

    public void reopenForCurrentSelection() {
        // The flag tells the pending handleClick to skip its hide so the rebuilt menu stays up; if
        // the selection is empty, show hides instead and the flag is still cleared by that click.
        keepOpenAfterAction = true;
        show(selectionSystem.getSelectedTargets(), lastCursorX, lastCursorY,
            placementTargetForMenu, moveTargetForMenu);
    }

    /**
     * Handle click on the context menu.
     */
    public void handleClick(double mouseX, double mouseY) {
        if (!open) return;

        // Coordinates are truncated to whole pixels before comparing against the integer menu
        // bounds.
        int scaledX = (int) mouseX;
        int scaledY = (int) mouseY;
        int menuHeight = getVisibleMenuHeight();

        if (scaledX >= menuX && scaledX <= menuX + MENU_WIDTH &&
            scaledY >= menuY && scaledY <= menuY + menuHeight) {

            // Clicks inside the menu but on padding or a group header match no row and leave the
            // menu open.
            if (itemYPositions == null) return;

            // Converts the screen y to a content y by undoing scrolling. Example: menuY 99, click
            // at y 120, scrollOffset 0 gives 21, inside the row at 14..27, so item 0 runs.
            int contentY = (scaledY - menuY) + scrollOffset;
            for (int i = 0; i < items.size(); i++) {
                int itemTop = itemYPositions[i];
                int itemBottom = itemTop + ITEM_HEIGHT;
                if (contentY >= itemTop && contentY < itemBottom) {
                    MenuItem item = items.get(i);
                    // Items without an action still close the menu when clicked.
                    if (item.action() != null) {
                        item.action().run();
                    }
                    if (keepOpenAfterAction) {
                        keepOpenAfterAction = false;
                        return;
                    }
                    hide();
                    return;
                }
            }
        } else {
            // Click outside menu - close it
            hide();
            // Clicking away both closes the menu and clears the current selection.
            selectionSystem.deselect();
        }
    }

    public void updateHover(double mouseX, double mouseY) {
        // Stores -1 when the cursor is outside the menu or over no row.
        hoveredItemIndex = getItemIndexAt(mouseX, mouseY);
    }

    public List<class_2338> getHoveredBlockHighlightPositions() {
        // Bounds are checked because the index may be stale relative to a rebuilt item list.
        if (!open || hoveredItemIndex < 0 || hoveredItemIndex >= items.size()) {
            return List.of();
        }

        List<class_2338> highlightedBlocks = items.get(hoveredItemIndex).highlightedBlocks();
        // Returns an empty list rather than null so callers can iterate without checks.
        return highlightedBlocks == null ? List.of() : highlightedBlocks;
    }

    public List<class_1297> getHoveredEntityHighlightTargets() {
        if (!open || hoveredItemIndex < 0 || hoveredItemIndex >= items.size()) {
            return List.of();
        }

        List<class_1297> highlightedEntities = items.get(hoveredItemIndex).highlightedEntities();
        return highlightedEntities == null ? List.of() : highlightedEntities;
    }

    public boolean isBlockSelectionMenuOpen() {
        return open && blockSelectionMenu;
    }

    public boolean handleScroll(double scrollDelta, double mouseX, double mouseY) {
        // Scroll events are consumed only when the menu is open, actually overflows and the cursor
        // is over it; otherwise false lets the caller handle them.
        if (!open || contentHeight <= getVisibleMenuHeight() || !contains(mouseX, mouseY)) {
            return false;
        }

        // Positive delta scrolls up toward offset 0, negative scrolls down. Example with max 80: 0
        // → 26 → 52 → 78 → 80, clamped.
        if (scrollDelta > 0) {
            scrollOffset = Math.max(0, scrollOffset - SCROLL_STEP);
        } else if (scrollDelta < 0) {
            scrollOffset = Math.min(getMaxScrollOffset(), scrollOffset + SCROLL_STEP);
        }

        // Rows move under a still cursor, so hover is recomputed after scrolling.
        updateHover(mouseX, mouseY);
        return true;
    }

    private boolean contains(double mouseX, double mouseY) {
        int scaledX = (int) mouseX;
        int scaledY = (int) mouseY;
        // Uses inclusive right and bottom edges, the same test handleClick applies.
        return scaledX >= menuX && scaledX <= menuX + MENU_WIDTH &&
            scaledY >= menuY && scaledY <= menuY + getVisibleMenuHeight();
    }

    private int getItemIndexAt(double mouseX, double mouseY) {
        if (!open || itemYPositions == null) {
            return -1;
        }

        int scaledX = (int) mouseX;
        int scaledY = (int) mouseY;
        // Right and bottom edges are exclusive here, so the last pixel column and row of the box
        // count as outside.
        if (scaledX < menuX || scaledX >= menuX + MENU_WIDTH) {
            return -1;
        }

        int menuHeight = getVisibleMenuHeight();
        if (scaledY < menuY || scaledY >= menuY + menuHeight) {
            return -1;
        }

        // Same content-space conversion as handleClick; rows are scanned linearly since menus are
        // short.
        int contentY = (scaledY - menuY) + scrollOffset;
        for (int i = 0; i < items.size(); i++) {
            int itemTop = itemYPositions[i];
            int itemBottom = itemTop + ITEM_HEIGHT;
            if (contentY >= itemTop && contentY < itemBottom) {
                return i;
            }
        }
        return -1;
    }

    public void render(class_332 context) {
        if (!open || items.isEmpty()) return;

        int menuHeight = getVisibleMenuHeight();

        // Background
        context.method_25294(menuX, menuY, menuX + MENU_WIDTH, menuY + menuHeight, 0xDD222222);
        // Border
        context.method_49601(menuX, menuY, MENU_WIDTH, menuHeight, 0xFF555555);

        // Called with the menu rectangle and paired with method_44380 after the loop, bracketing
        // all header, hover and label drawing between them.
        context.method_44379(menuX, menuY, menuX + MENU_WIDTH, menuY + menuHeight);

        String currentGroup = null;
        boolean firstGroup = true;
        for (int i = 0; i < items.size(); i++) {
            MenuItem item = items.get(i);
            // Each row is drawn at its content offset minus the scroll, so rows above or below the
            // visible box fall outside the bracketed rectangle.
            int itemY = menuY + itemYPositions[i] - scrollOffset;

            // Draw group separator
            if (item.group() != null && !item.group().equals(currentGroup)) {
                currentGroup = item.group();
                // Only headers after the first get a separator line, drawn 2 pixels into the
                // header gap.
                if (!firstGroup) {
                    // Draw separator line above group
                    int sepY = itemY - GROUP_HEIGHT + 2;
                    context.method_25294(menuX + PADDING, sepY,
                        menuX + MENU_WIDTH - PADDING, sepY + 1, 0xFF444444);
                }
                firstGroup = false;
                // Draw group label
                context.method_27535(client.field_1772,
                    class_2561.method_43470(currentGroup),
                    menuX + PADDING + TEXT_OFFSET_Y,
                    itemY - GROUP_HEIGHT + TEXT_OFFSET_Y, 0xFF888888);
            }

            // Hover highlight
            if (i == hoveredItemIndex) {
                int hoverX = menuX + HOVER_INSET;
                int hoverY = itemY;
                int hoverWidth = MENU_WIDTH - (HOVER_INSET * 2);
                context.method_25294(hoverX, hoverY, hoverX + hoverWidth, hoverY + ITEM_HEIGHT, HOVER_FILL_COLOR);
                context.method_49601(hoverX, hoverY, hoverWidth, ITEM_HEIGHT, HOVER_BORDER_COLOR);
            }

            // Item text
            int color = item.highlighted() ? 0xFFFFFFFF : 0xFFCCCCCC;
            context.method_27535(client.field_1772,
                class_2561.method_43470(item.label()),
                menuX + PADDING + 6, itemY + TEXT_OFFSET_Y, color);
        }

        // Closes the drawing bracket opened before the loop; the scroll indicator is drawn after
        // it.
        context.method_44380();

        // The indicator appears only when content overflows the capped height.
        if (contentHeight > menuHeight) {
            drawScrollIndicator(context, menuHeight);
        }
    }

    private void buildSingleMenu(Selectable target) {
        ModContext ctx = ModContext.getInstance();

        // Selectable is matched by record pattern; the switch has exactly two cases, entity and
        // block.
        switch (target) {
            case Selectable.EntityTarget(class_1297 entity) -> buildEntityMenu(entity, ctx);
            case Selectable.BlockTarget(class_2338 pos) -> buildBlockMenu(pos, ctx);
        }
    }

    private void buildEntityMenu(class_1297 entity, ModContext ctx) {
        // A single entity becomes a one-element list and its name string becomes the group header.
        buildEntityMenu(entity, List.of(entity), entity.method_5864().method_5897().getString(), ctx);
    }

    private void buildEntityMenu(class_1297 entity, List<class_1297> entities, String groupLabel, ModContext ctx) {
        // The header label is handed to whichever item comes first and then set to null, so the
        // shared header is drawn once and later items fall under it.
        if (isFishingRodActionEnabled()) {
            addFishingCastMenuItem("Cast", groupLabel, entities, ctx, true);
            groupLabel = null;
        }

        if (isHoldingThrowableItem()) {
            addThrowMenuItem("Throw", groupLabel, entities, ctx, true);
            groupLabel = null;
        }

        // Branch order matters: the first matching instanceof test decides the whole item set, so
        // a type matching several tests gets only the earliest branch's items.
        if (entity instanceof class_1588) {
            addAttackMenuItem("Attack", groupLabel, entities, ctx, true);
        } else if (entity instanceof class_1690 boat) {
            buildBoatMenu(boat, entities, groupLabel, ctx);
        } else if (entity instanceof class_1688 minecart) {
            buildMinecartMenu(minecart, entities, groupLabel, ctx);
        } else if (entity instanceof class_1496 horse) {
            buildHorseMenu(horse, entities, groupLabel, ctx);
        } else if (entity instanceof class_1430) {
            addInteractMenuItem("Milk", groupLabel, entities, "milk", ctx, true);
            addInteractMenuItem("Feed (Wheat)", null, entities, "feed", ctx, false);
            addInteractMenuItem("Breed", null, entities, "breed", ctx, false);
            addGeneralAnimalActions(entities, ctx);
        } else if (entity instanceof class_1472) {
            addInteractMenuItem("Shear", groupLabel, entities, "shear", ctx, true);
            addInteractMenuItem("Feed (Wheat)", null, entities, "feed", ctx, false);
            addInteractMenuItem("Breed", null, entities, "breed", ctx, false);
            addGeneralAnimalActions(entities, ctx);
        } else if (entity instanceof class_1452 || entity instanceof class_1428 || entity instanceof class_1463) {
            addInteractMenuItem("Feed", groupLabel, entities, "feed", ctx, true);
            addInteractMenuItem("Breed", null, entities, "breed", ctx, false);
            addGeneralAnimalActions(entities, ctx);
        } else if (entity instanceof class_1321 tameable) {
            // Result of method_6181 picks between the sit toggle with a secondary feed item and a
            // lone feed item.
            if (tameable.method_6181()) {
                addInteractMenuItem("Stand / Follow", groupLabel, entities, "toggle_sit", ctx, true);
                addInteractMenuItem("Feed", null, entities, "feed", ctx, false);
            } else {
                addInteractMenuItem("Feed", groupLabel, entities, "feed", ctx, true);
            }
            addGeneralAnimalActions(entities, ctx);
        } else {
            addInteractMenuItem("Interact", groupLabel, entities, "interact", ctx, true);
        }
    }

    private void buildHorseMenu(class_1496 horse, List<class_1297> entities, String groupLabel, ModContext ctx) {
        // The player counts as riding only when method_5854 returns this exact horse instance; a
        // null player gives false.
        boolean ridingThisHorse = client.field_1724 != null && client.field_1724.method_5854() == horse;
        // Exactly one of Tame, Dismount or Mount leads the list and takes the header.
        if (!horse.method_6727()) {
            addInteractMenuItem("Tame", groupLabel, entities, "horse_tame", ctx, true);
        } else if (ridingThisHorse) {
            addInteractMenuItem("Dismount", groupLabel, entities, "horse_dismount", ctx, true);
        } else {
            addInteractMenuItem("Mount", groupLabel, entities, "horse_mount", ctx, true);
        }

        addInteractMenuItem("Leash", null, entities, "leash", ctx, false);
        addInteractMenuItem("Name Tag", null, entities, "name", ctx, false);
        addAttackMenuItem("Kill", null, entities, ctx, false);
    }

    private void buildBoatMenu(class_1690 boat, List<class_1297> entities, String groupLabel, ModContext ctx) {
        // Same identity test as the horse menu, choosing Dismount when the player rides this boat
        // and Board otherwise.
        boolean ridingThisBoat = client.field_1724 != null && client.field_1724.method_5854() == boat;
        if (ridingThisBoat) {
            addInteractMenuItem("Dismount", groupLabel, entities, "boat_dismount", ctx, true);
        } else {
            addInteractMenuItem("Board", groupLabel, entities, "boat_mount", ctx, true);
        }
        addInteractMenuItem("Break Boat", null, entities, "boat_break", ctx, false);
    }

    private void buildMinecartMenu(class_1688 minecart, List<class_1297> entities, String groupLabel, ModContext ctx) {
        // Same identity test against this minecart instance.
        boolean ridingThisMinecart = client.field_1724 != null && client.field_1724.method_5854() == minecart;
        if (ridingThisMinecart) {
            addInteractMenuItem("Dismount", groupLabel, entities, "minecart_dismount", ctx, true);
        } else {
            addInteractMenuItem("Board", groupLabel, entities, "minecart_mount", ctx, true);
        }
        addInteractMenuItem("Break Minecart", null, entities, "minecart_break", ctx, false);
    }

    private void buildBlockMenu(class_2338 pos, ModContext ctx) {
        class_2680 state = client.field_1687.method_8320(pos);
        class_2248 block = state.method_26204();
        // A water surface target replaces the block name with "Water" for the header even when no
        // rod is held.
        boolean fishingWaterTarget = FishingSupport.isWaterSurfaceTarget(client.field_1687, pos);
        String blockName = fishingWaterTarget ? "Water" : block.method_9518().getString();
        Optional<TreeDetector.TreeStructure> detectedTree = TreeDetector.detectFromTreeBlock(client.field_1687, pos);
        // Copied to a local so the Place lambda captures this menu's target rather than a field
        // that hide or show may change.
        PlacementManager.PlacementTarget placementTarget = placementTargetForMenu;

        // A water surface target only offers fishing.
        if (fishingWaterTarget && isFishingRodActionEnabled()) {
            // Returns right after so a water surface with a rod gives a one-item menu.
            addMenuItem("Fish", blockName, () -> {
                ctx.getSelectionSystem().removeBlockTargets(Collections.singletonList(pos));
                ctx.getSelectionSystem().deselect();
                ctx.getActionExecutor().executeFish(pos);
            }, true, List.of(pos));
            return;
        }

        if (isFishingRodActionEnabled()) {
            // Cast, Ignite and Throw carry the header and highlight only when there is no move or
            // placement target; otherwise Move or Place leads. Repeated header strings add no
            // second header because layout skips equal groups.
            addMenuItem("Cast", moveTargetForMenu == null && placementTarget == null ? blockName : null, () -> {
                ctx.getSelectionSystem().removeBlockTargets(Collections.singletonList(pos));
                ctx.getSelectionSystem().deselect();
                // The cast aims at the vector produced by class_243.method_24953 from the block
                // position.
                ctx.getActionExecutor().executeFishingCast(pos, class_243.method_24953(pos));
            }, moveTargetForMenu == null && placementTarget == null, List.of(pos));
        }

        if (isHoldingFlintAndSteel()) {
            addMenuItem("Ignite", moveTargetForMenu == null && placementTarget == null ? blockName : null, () -> {
                ctx.getSelectionSystem().removeBlockTargets(Collections.singletonList(pos));
                ctx.getSelectionSystem().deselect();
                ctx.getActionExecutor().executeIgnite(pos);
            }, moveTargetForMenu == null && placementTarget == null, List.of(pos));
        }

        if (moveTargetForMenu != null) {
            addMenuItem("Move", blockName, () -> {
                // The clicked block leaves the selection but the rest of the selection is kept,
                // unlike Fish, Cast and Ignite which deselect.
                ctx.getSelectionSystem().removeBlockTargets(Collections.singletonList(pos));
                ctx.getActionExecutor().executeMoveTo(moveTargetForMenu);
                // Path particles are skipped when there is no player.
                if (client.field_1724 != null) {
                    ctx.getPathfindingManager().showPathParticles(
                        client.field_1724.method_19538(), moveTargetForMenu);
                }
            }, true, List.of(pos));

            // Jump is offered as a second move option only when the drop exceeds the configured
            // safe height.
            if (shouldOfferUnsafeDropMove()) {
                addMenuItem("Jump", null, () -> {
                    ctx.getSelectionSystem().removeBlockTargets(Collections.singletonList(pos));
                    ctx.getActionExecutor().executeMoveTo(moveTargetForMenu, true);
                }, false, List.of(pos));
            }
        }

        // Place applies only when the clicked block is the placement target's support; the
        // highlight shows placePos, not the clicked block.
        if (placementTarget != null && placementTarget.supportPos().equals(pos)) {
            addMenuItem("Place", moveTargetForMenu == null ? blockName : null, () -> {
                ctx.getPlacementManager().requestPlace(placementTarget);
            }, moveTargetForMenu == null, List.of(placementTarget.placePos()));
        }

        if (isHoldingThrowableItem()) {
            addMenuItem("Throw", moveTargetForMenu == null && placementTarget == null ? blockName : null, () -> {
                ctx.getActionExecutor().executeThrowProjectile(pos);
            }, moveTargetForMenu == null && placementTarget == null, List.of(pos));
        }

        // Context-specific options
        if ((state.method_26164(class_3481.field_15475) || state.method_26164(class_3481.field_15503))
                && detectedTree.isPresent()) {
            List<class_2338> highlightedTreeBlocks = new ArrayList<>(detectedTree.get().logs());
            highlightedTreeBlocks.addAll(detectedTree.get().leaves());
            addMenuItem("Chop Tree", "Tree", () -> {
                // Calls get() on the Optional captured at build time, which isPresent confirmed
                // above.
                ctx.getActionExecutor().executeChopTree(detectedTree.get());
            }, true, highlightedTreeBlocks);
        }

        // Computed once and reused: it adds Open and removes the highlight from Dig.
        boolean menuOpeningInteraction = BlockInteractionSupport.hasMenuOpeningInteraction(client.field_1687, pos, state);
        if (menuOpeningInteraction) {
            addMenuItem("Open", blockName, () -> {
                ctx.getActionExecutor().executeInteract(pos, "open");
            }, true, List.of(pos));
        }

        boolean storageInteraction = BlockInteractionSupport.hasStorageInventory(client.field_1687, pos, state);

        if (storageInteraction) {
            // Depot status is read when the menu is built and captured, so the label and the
            // chosen branch reflect that moment, not the click.
            boolean registeredDepot = ctx.getMaterialDepotManager().isDepot(pos);
            addMenuItem(registeredDepot ? "Remove from Material Depot" : "Add to Material Depot", null, () -> {
                if (registeredDepot) {
                    ctx.getMaterialDepotManager().removeDepot(pos);
                } else if (ctx.getMaterialDepotManager().addDepot(pos)) {
                    ctx.getMaterialDepotManager().requestHiddenDepotScan(pos);
                    ctx.getActionExecutor().executeInteract(pos, "open");
                }
            }, false, List.of(pos));
        }

        // Generic options
        addMenuItem("Dig", null, () -> {
            ctx.getSelectionSystem().removeBlockTargets(Collections.singletonList(pos));
            ctx.getActionExecutor().executeMine(Collections.singletonList(pos));
        }, !menuOpeningInteraction, List.of(pos));

        if (shouldOfferTunnelDig(state)) {
            addMenuItem("Dig Tunnel", null, () -> {
                client.method_1507(new TunnelMiningScreen(null, pos.method_10062()));
            }, false, List.of(pos));
        }

        addMenuItem("Copy (Pick Block)", null, () -> {
            LOGGER.debug("Copy block: {}", blockName);
        }, false, List.of(pos));
    }

    private void addGeneralAnimalActions(List<class_1297> entities, ModContext ctx) {
        addInteractMenuItem("Leash", null, entities, "leash", ctx, false);
        addInteractMenuItem("Name Tag", null, entities, "name", ctx, false);
        addAttackMenuItem("Attack", null, entities, ctx, false);
    }

    // === Utility methods ===

    private void addMenuItem(String label, String group, Runnable action, boolean highlighted) {
        addMenuItem(label, group, action, highlighted, List.of(), List.of());
    }

    private void addMenuItem(String label, String group, Runnable action, boolean highlighted, List<class_2338> highlightedBlocks) {
        addMenuItem(label, group, action, highlighted, highlightedBlocks, List.of());
    }

    private void addMenuItem(String label, String group, Runnable action, boolean highlighted,
                             List<class_2338> highlightedBlocks, List<class_1297> highlightedEntities) {
        // List.copyOf stores immutable copies, so later changes to the caller's lists do not reach
        // the menu, and the highlight getters hand these out directly.
        items.add(new MenuItem(label, group, action, highlighted, List.copyOf(highlightedBlocks),
            List.copyOf(highlightedEntities)));
    }

    private void addAttackMenuItem(String label, String group, List<class_1297> entities, ModContext ctx, boolean highlighted) {
        // The same entity list is captured for the action and used as the hover highlight.
        addMenuItem(label, group, () -> ctx.getActionExecutor().executeAttack(entities), highlighted, List.of(), entities);
    }

    private void addInteractMenuItem(String label, String group, List<class_1297> entities, String action, ModContext ctx, boolean highlighted) {
        addMenuItem(label, group, () -> ctx.getActionExecutor().executeInteract(entities, action), highlighted, List.of(), entities);
    }

    private void addThrowMenuItem(String label, String group, List<class_1297> entities, ModContext ctx, boolean highlighted) {
        addMenuItem(label, group, () -> ctx.getActionExecutor().executeThrowProjectile(entities), highlighted, List.of(), entities);
    }

    private void addFishingCastMenuItem(String label, String group, List<class_1297> entities, ModContext ctx, boolean highlighted) {
        addMenuItem(label, group, () -> {
            // Only the first entity is cast at; an empty list makes the action do nothing.
            if (!entities.isEmpty()) {
                ctx.getActionExecutor().executeFishingCast(entities.getFirst());
            }
        }, highlighted, List.of(), entities);
    }

    private void buildMultiMenu(List<Selectable> targets) {
        ModContext ctx = ModContext.getInstance();

        // Group by type
        Map<String, List<class_1297>> entityGroups = new LinkedHashMap<>();
        Map<String, List<class_2338>> blockGroups = new LinkedHashMap<>();
        Map<Set<class_2338>, TreeDetector.TreeStructure> uniqueTrees = new LinkedHashMap<>();

        for (Selectable t : targets) {
            switch (t) {
                case Selectable.EntityTarget(class_1297 entity) ->
                        entityGroups.computeIfAbsent(entity.method_5864().method_5897().getString(), k -> new ArrayList<>()).add(entity);
                case Selectable.BlockTarget(class_2338 pos) -> {
                    class_2680 state = client.field_1687.method_8320(pos);
                    if (state.method_26164(class_3481.field_15475) || state.method_26164(class_3481.field_15503)) {
                        TreeDetector.detectFromTreeBlock(client.field_1687, pos).ifPresent(tree -> {
                            // Keying by the set of all log and leaf positions merges the same tree
                            // found from several selected blocks; putIfAbsent keeps the first
                            // detection.
                            Set<class_2338> key = new LinkedHashSet<>(tree.logs());
                            key.addAll(tree.leaves());
                            uniqueTrees.putIfAbsent(key, tree);
                        });
                    }
                    // Tree blocks are also grouped here by block name, so they appear under both
                    // Chop and Dig.
                    String blockName = state.method_26204().method_9518().getString();
                    blockGroups.computeIfAbsent(blockName, k -> new ArrayList<>()).add(pos);
                }
            }
        }

        // Add group-labeled items
        // Entities
        for (Map.Entry<String, List<class_1297>> entry : entityGroups.entrySet()) {
            List<class_1297> entities = entry.getValue();
            // The first entity decides which branch of buildEntityMenu runs; every entity in the
            // group receives the action. Example label: "Cow (3)".
            buildEntityMenu(entities.getFirst(), entities, formatGroupLabel(entry.getKey(), entities.size()), ctx);
        }

        if (!uniqueTrees.isEmpty()) {
            List<TreeDetector.TreeStructure> trees = new ArrayList<>(uniqueTrees.values());
            List<class_2338> highlightedTreeBlocks = trees.stream()
                    .flatMap(tree -> Stream.concat(tree.logs().stream(), tree.leaves().stream()))
                .distinct()
                .toList();
            // A single Chop item acts on all distinct trees at once and highlights their combined,
            // de-duplicated blocks.
            addMenuItem(formatGroupLabel("Trees", trees.size()), "Chop", () -> {
                ctx.getSelectionSystem().deselect();
                ctx.getActionExecutor().executeChopTrees(trees);
            }, true, highlightedTreeBlocks);
            blockSelectionMenu = true;
        }

        // Blocks grouped by type
        for (Map.Entry<String, List<class_2338>> entry : blockGroups.entrySet()) {
            List<class_2338> positions = entry.getValue();
            String label = formatGroupLabel(entry.getKey(), positions.size());
            // One Dig item per block name mines every position of that name.
            addMenuItem(label, "Dig", () -> {
                ctx.getSelectionSystem().deselect();
                ctx.getActionExecutor().executeMine(positions);
            }, true, positions);
        }

        if (!blockGroups.isEmpty()) {
            List<class_2338> selectedBlocks = blockGroups.values().stream()
                .flatMap(Collection::stream)
                .distinct()
                .toList();
            // Chain expands the selection to connected blocks and then rebuilds this menu in place
            // via reopenForCurrentSelection.
            addMenuItem("Chain", "Select", () -> {
                ctx.getSelectionSystem().expandConnectedBlockSelection();
                reopenForCurrentSelection();
            }, true, selectedBlocks);
            blockSelectionMenu = true;
        }
    }

    private void drawScrollIndicator(class_332 context, int menuHeight) {
        int trackX = menuX + MENU_WIDTH - 4;
        int trackTop = menuY + 2;
        int trackHeight = menuHeight - 4;
        // Thumb length is the visible fraction of the track with a 14 pixel minimum. Example:
        // visible 170, content 250 gives track 166 and thumb round(112.9) = 113.
        int thumbHeight = Math.max(14, (int) Math.round((menuHeight / (double) contentHeight) * trackHeight));
        int maxThumbTravel = Math.max(0, trackHeight - thumbHeight);
        // Thumb position scales scrollOffset over its maximum. Continuing the example, travel 53
        // and offset 40 of 80 put the thumb round(26.5) = 27 pixels below trackTop.
        int thumbY = trackTop + (getMaxScrollOffset() == 0
            ? 0
            : (int) Math.round((scrollOffset / (double) getMaxScrollOffset()) * maxThumbTravel));

        context.method_25294(trackX, trackTop, trackX + 2, trackTop + trackHeight, 0x66666666);
        context.method_25294(trackX, thumbY, trackX + 2, thumbY + thumbHeight, 0xCCFFFFFF);
    }

    private void positionMenu(double cursorX, double cursorY, int screenW, int screenH, int menuHeight) {
        // Tried in order: below-right, above-right, below-left, above-left of the cursor, each 10
        // pixels away.
        int[][] candidates = new int[][]{
            {(int) cursorX + MENU_CURSOR_GAP, (int) cursorY + MENU_CURSOR_GAP},
            {(int) cursorX + MENU_CURSOR_GAP, (int) cursorY - menuHeight - MENU_CURSOR_GAP},
            {(int) cursorX - MENU_WIDTH - MENU_CURSOR_GAP, (int) cursorY + MENU_CURSOR_GAP},
            {(int) cursorX - MENU_WIDTH - MENU_CURSOR_GAP, (int) cursorY - menuHeight - MENU_CURSOR_GAP}
        };

        int reservedBottomY = screenH - BOTTOM_HUD_RESERVED_HEIGHT;
        for (int[] candidate : candidates) {
            int x = Math.clamp(candidate[0], 0, screenW - MENU_WIDTH);
            // Because y is clamped to at most reservedBottomY - menuHeight, the first candidate
            // passes whenever the menu fits above the reserved band. Example: screenH 240, menu
            // 67, cursor (100, 150) gives reserved 166, y 160 clamped to 99, menu at (110, 99).
            int y = Math.clamp(candidate[1], 0, Math.max(0, reservedBottomY - menuHeight));
            if (y + menuHeight <= reservedBottomY) {
                menuX = x;
                menuY = y;
                return;
            }
        }

        // Reached only when the menu is taller than the space above the reserved band; y then
        // clamps to 0.
        menuX = Math.clamp((int) cursorX + MENU_CURSOR_GAP, 0, screenW - MENU_WIDTH);
        menuY = Math.clamp((int) cursorY - menuHeight - MENU_CURSOR_GAP, 0, Math.max(0, reservedBottomY - menuHeight));
    }

    private String formatGroupLabel(String name, int count) {
        // A count of 1 leaves the name bare; larger counts append it in parentheses.
        return count > 1 ? name + " (" + count + ")" : name;
    }

    /** Check if the move target is unsafe (dropping more than maxSafeDropHeight blocks) */
    private boolean shouldOfferUnsafeDropMove() {
        if (client.field_1724 == null || moveTargetForMenu == null) return false;
        // The move target is converted to block coordinates and its y compared with the player's
        // method_31478 value. Example: player 70, target 64 gives drop 6, offered when the
        // configured maximum is below 6.
        int targetFeetY = class_2338.method_49638(moveTargetForMenu).method_10264();
        int dropHeight = client.field_1724.method_31478() - targetFeetY;
        return dropHeight > SolroRoConfig.getInstance().getMaxSafeDropHeight();
    }

    private boolean isHoldingThrowableItem() {
        return client.field_1724 != null && ThrowableItemSupport.isThrowableItem(client.field_1724.method_6047());
    }

    private boolean isHoldingFishingRod() {
        return client.field_1724 != null && FishingSupport.isFishingRod(client.field_1724.method_6047());
    }

    private boolean isHoldingFlintAndSteel() {
        return client.field_1724 != null
                && client.field_1724.method_6047().method_7909() instanceof class_1786;
    }

    private boolean isFishingRodActionEnabled() {
        // Fishing actions are currently gated only by holding a rod.
        return isHoldingFishingRod();
    }

    /** Tunnel digging is only offered for the matching held tool and block tags. */
    private boolean shouldOfferTunnelDig(class_2680 state) {
        if (client.field_1724 == null || state == null) return false;
        // Requires class_1810 held in the main-hand slot read by method_6047, then either of two
        // block tags.
        if (!(client.field_1724.method_6047().method_7909() instanceof class_1810)) return false;
        return state.method_26164(class_3481.field_33715) || state.method_26164(class_3481.field_33716);
    }
}
