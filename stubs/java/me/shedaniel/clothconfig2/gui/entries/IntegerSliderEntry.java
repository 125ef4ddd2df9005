// Stand-in for Cloth Config's IntegerSliderEntry: a slider whose value stays within its bounds; a click or drag
// sets it from the mouse position, Left/Right arrows (while focused) step it by one.
package me.shedaniel.clothconfig2.gui.entries;

import java.util.function.Consumer;
import java.util.function.Function;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;

import net.minecraft.class_2561;
import net.minecraft.class_332;

import org.lwjgl.glfw.GLFW;

public class IntegerSliderEntry extends AbstractConfigListEntry<Integer> {
    private final int min;
    private final int max;
    private final Function<Integer, class_2561> textGetter;
    private final class_2561[] tooltip;
    private final Consumer<Integer> saveConsumer;
    private int value;

    /**
     * No reset button is made here, unlike Cloth Config's IntegerSliderEntry, which has one beside
     * the slider.
     */
    public IntegerSliderEntry(class_2561 fieldName, int value, int min, int max,
                              Function<Integer, class_2561> textGetter, class_2561[] tooltip, Consumer<Integer> saveConsumer) {
        super(fieldName);
        this.min = min;
        this.max = max;
        this.textGetter = textGetter;
        this.tooltip = tooltip;
        this.saveConsumer = saveConsumer;
        setValue(value);
    }

    public void setValue(int newValue) {
        value = Math.clamp(newValue, min, max);
        method_25355(textGetter != null ? textGetter.apply(value) : class_2561.method_43470("Value: " + value));
    }

    @Override
    public void save() {
        if (saveConsumer != null) {
            saveConsumer.accept(value);
        }
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        setFromMouse(mouseX);
    }

    @Override
    protected void onDrag(double mouseX, double mouseY, double deltaX, double deltaY) {
        setFromMouse(mouseX);
    }

    private void setFromMouse(double mouseX) {
        double fraction = Math.clamp((mouseX - (x + 4)) / (double) (width - 8), 0.0, 1.0);
        setValue(min + (int) Math.round(fraction * (max - min)));
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!active || !isFocused()) {
            return false;
        }
        if (keyCode == GLFW.GLFW_KEY_LEFT) {
            setValue(value - 1);
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_RIGHT) {
            setValue(value + 1);
            return true;
        }
        return false;
    }

    @Override
    protected void renderWidget(class_332 context, int mouseX, int mouseY, float delta) {
        super.renderWidget(context, mouseX, mouseY, delta);
        int handleX = x + 4 + (int) Math.round((width - 8) * (max == min ? 0.0 : (value - min) / (double) (max - min)));
        context.method_25294(handleX - 4, y, handleX + 4, y + height, 0xFFC0C0C0);
        // Tooltip lines are drawn straight under the slider here; Cloth Config shows them as a
        // floating tooltip at the mouse.
        if (hovered) {
            int lineY = y + height + 2;
            for (class_2561 line : tooltip) {
                context.method_27535(TEXT, line, x, lineY, 0xFFFFFFFF);
                lineY += TEXT.field_2000 + 1;
            }
        }
    }
}
