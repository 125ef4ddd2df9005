// Stand-in helper (vanilla HandledScreen/GenericContainerScreen, not named by the mod): the screen of an open container; closing it closes the handler.
package net.minecraft.standin;

import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

public class ContainerScreen extends class_437 {
    private final class_1703 handler;
    private boolean beingRemoved;

    public ContainerScreen(class_1703 handler, class_2561 title) {
        super(title);
        this.handler = handler;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        int left = field_22789 / 2 - 81;
        int top = field_22790 / 2 - 80;
        context.method_27535(field_22793, field_22785, left, top - 12, 0xFFFFFF);
        for (class_1735 slot : handler.field_7761) {
            // Slots are placed by index in rows of nine and drawn as grey outlines; vanilla draws
            // a texture and places each slot at its own x and y.
            int x = left + (slot.field_7874 % 9) * 18;
            int y = top + (slot.field_7874 / 9) * 18;
            context.method_49601(x, y, 18, 18, 0xFF8B8B8B);
            if (slot.method_7681()) {
                context.method_51427(slot.method_7677(), x + 1, y + 1);
                context.method_51431(field_22793, slot.method_7677(), x + 1, y + 1);
            }
        }
    }

    /** Escape or close: closes the handler on both sides, which also closes this screen. */
    @Override
    public void method_25419() {
        if (field_22787 != null && field_22787.field_1724 != null && field_22787.field_1724.field_7512 == handler) {
            field_22787.field_1724.method_7346();
        }
        if (field_22787 != null && field_22787.field_1755 == this) {
            field_22787.method_1507(null);
        }
    }

    /** Replaced by another screen: the handler closes too. */
    @Override
    public void removed() {
        beingRemoved = true;
        if (field_22787 != null && field_22787.field_1724 != null && field_22787.field_1724.field_7512 == handler) {
            // Closes through the player, which also tells the other side; vanilla's removed only
            // calls the handler's onClosed for the local player.
            field_22787.field_1724.method_7346();
        }
    }

    /** True once another screen is replacing this one. */
    public boolean isBeingRemoved() {
        return beingRemoved;
    }

    @Override
    public String toString() {
        return "ContainerScreen[" + field_22785.getString() + ", " + handler.field_7761.size() + " slots]";
    }
}
