// Stand-in for Minecraft 1.21.1's Screen (class_437): a GUI page with children; init lays it out at the scaled
// window size, Escape closes it, Tab moves the focus, other events go to its children.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

public abstract class class_437 implements class_4069, class_4068 {
    public final class_2561 field_22785; // title
    public class_310 field_22787; // client
    public int field_22789; // width
    public int field_22790; // height
    public class_327 field_22793; // textRenderer

    private final List<class_364> children = new ArrayList<>();
    private final List<class_4068> drawables = new ArrayList<>();
    private class_364 focused;
    private boolean dragging;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /** Sets the client and size, drops the old widgets and lays the screen out again. */
    public final void init(class_310 client, int width, int height) {
        field_22787 = client;
        field_22793 = client.field_1772;
        field_22789 = width;
        field_22790 = height;
        children.clear();
        drawables.clear();
        setFocused((class_364) null);
        method_25426();
    }

    /** init */
    protected void method_25426() {
    }

    public void tick() {
    }

    /** Called when another screen (or none) replaces this one. */
    public void removed() {
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);
        for (class_4068 drawable : drawables) {
            drawable.method_25394(context, mouseX, mouseY, delta);
        }
    }

    /** renderBackground */
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, field_22789, field_22790, 0xC0101010);
    }

    /** shouldPause */
    public boolean method_25421() {
        return true;
    }

    public boolean shouldCloseOnEsc() {
        return true;
    }

    /** close */
    public void method_25419() {
        field_22787.method_1507(null);
    }

    /** addDrawableChild */
    protected <T extends class_364 & class_4068> T method_37063(T child) {
        drawables.add(child);
        children.add(child);
        return child;
    }

    /** setInitialFocus */
    protected void method_48265(class_364 element) {
        setFocused(element);
    }

    @Override
    public List<? extends class_364> method_25396() {
        return children;
    }

    @Override
    public class_364 getFocused() {
        return focused;
    }

    @Override
    public void setFocused(class_364 element) {
        if (focused != null && focused != element) {
            focused.setFocused(false);
        }
        focused = element;
        if (element != null) {
            element.setFocused(true);
        }
    }

    @Override
    public boolean isDragging() {
        return dragging;
    }

    @Override
    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE && shouldCloseOnEsc()) {
            method_25419();
            return true;
        }
        if (class_4069.super.method_25404(keyCode, scanCode, modifiers)) {
            return true;
        }
        // Only Tab moves the focus here; the game's Screen also moves it with the arrow keys.
        if (keyCode == GLFW.GLFW_KEY_TAB) {
            moveFocus((modifiers & GLFW.GLFW_MOD_SHIFT) != 0 ? -1 : 1);
            return true;
        }
        return false;
    }

    private void moveFocus(int step) {
        List<class_364> focusable = children.stream()
                .filter(c -> !(c instanceof class_339 w) || (w.active && w.visible)).toList();
        if (focusable.isEmpty()) {
            return;
        }
        int index = focusable.indexOf(focused);
        int next = index < 0 ? (step > 0 ? 0 : focusable.size() - 1) : Math.floorMod(index + step, focusable.size());
        setFocused(focusable.get(next));
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + (field_22785 == null ? "" : field_22785.getString()) + "]";
    }
}
