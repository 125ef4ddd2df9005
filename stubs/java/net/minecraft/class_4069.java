// Stand-in for Minecraft 1.21.1's ParentElement (class_4069): an element with children; events go to the child
// under the mouse (clicks, scrolls) or to the focused child (keys, characters, drags, releases).
package net.minecraft;

import java.util.List;

public interface class_4069 extends class_364 {
    /** children */
    List<? extends class_364> method_25396();

    class_364 getFocused();

    void setFocused(class_364 focused);

    boolean isDragging();

    void setDragging(boolean dragging);

    @Override
    default boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_364 child : method_25396()) {
            if (child.method_25402(mouseX, mouseY, button)) {
                setFocused(child);
                if (button == 0) {
                    setDragging(true);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    default boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (button == 0) {
            setDragging(false);
        }
        return getFocused() != null && getFocused().mouseReleased(mouseX, mouseY, button);
    }

    @Override
    default boolean mouseDragged(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return getFocused() != null && isDragging() && button == 0
                && getFocused().mouseDragged(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    default boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        for (class_364 child : method_25396()) {
            // Minecraft's ParentElement offers the scroll only to the first child under the mouse;
            // here it goes on to later hovered children when one declines.
            if (child.isMouseOver(mouseX, mouseY) && child.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount)) {
                return true;
            }
        }
        return false;
    }

    @Override
    default boolean method_25404(int keyCode, int scanCode, int modifiers) {
        return getFocused() != null && getFocused().method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    default boolean method_16803(int keyCode, int scanCode, int modifiers) {
        return getFocused() != null && getFocused().method_16803(keyCode, scanCode, modifiers);
    }

    @Override
    default boolean charTyped(char chr, int modifiers) {
        return getFocused() != null && getFocused().charTyped(chr, modifiers);
    }
}
