// Stand-in for Cloth Config's IntSliderBuilder: the settings of an int slider entry.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Consumer;
import java.util.function.Function;

import me.shedaniel.clothconfig2.gui.entries.IntegerSliderEntry;

import net.minecraft.class_2561;

public class IntSliderBuilder {
    private final class_2561 fieldName;
    private final int value;
    private final int min;
    private final int max;
    private Function<Integer, class_2561> textGetter;
    private class_2561[] tooltip = new class_2561[0];
    private Consumer<Integer> saveConsumer;

    public IntSliderBuilder(class_2561 fieldName, int value, int min, int max) {
        this.fieldName = fieldName;
        this.value = value;
        this.min = min;
        this.max = max;
    }

    /** Taken and not kept: the stand-in screen has no reset button. */
    public IntSliderBuilder setDefaultValue(int defaultValue) {
        return this;
    }

    public IntSliderBuilder setTextGetter(Function<Integer, class_2561> textGetter) {
        this.textGetter = textGetter;
        return this;
    }

    public IntSliderBuilder setTooltip(class_2561... tooltip) {
        this.tooltip = tooltip;
        return this;
    }

    public IntSliderBuilder setSaveConsumer(Consumer<Integer> saveConsumer) {
        this.saveConsumer = saveConsumer;
        return this;
    }

    public IntegerSliderEntry build() {
        return new IntegerSliderEntry(fieldName, value, min, max, textGetter, tooltip, saveConsumer);
    }
}
