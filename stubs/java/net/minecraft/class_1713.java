// Stand-in for Minecraft 1.21.1's SlotActionType (class_1713): the kinds of slot click.
package net.minecraft;

/**
 * Vanilla's CLONE, THROW, QUICK_CRAFT and PICKUP_ALL are absent.
 */
public enum class_1713 {
    /** Pick up or put down with the cursor (readable: vanilla PICKUP). */
    PICKUP,
    /** Shift-click: move the stack to the other part of the screen. */
    field_7794,
    /** Swap the slot with a hotbar slot (button = hotbar index, 40 = off hand). */
    field_7791
}
