// Stand-in for Cloth Config's ConfigEntryBuilder: starts the entry builders (an int slider here).
package me.shedaniel.clothconfig2.api;

import me.shedaniel.clothconfig2.impl.builders.IntSliderBuilder;

import net.minecraft.class_2561;

public class ConfigEntryBuilder {
    public static ConfigEntryBuilder create() {
        return new ConfigEntryBuilder();
    }

    public IntSliderBuilder startIntSlider(class_2561 fieldName, int value, int min, int max) {
        return new IntSliderBuilder(fieldName, value, min, max);
    }
}
