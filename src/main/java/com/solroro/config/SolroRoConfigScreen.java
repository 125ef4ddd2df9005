/*
 * Adds one pathfinding category holding an integer slider for the max safe drop height, bound to
 * the shared SolroRoConfig. Slider edits reach the config through setMaxSafeDropHeight, and the
 * saving runnable writes the file through save.
 */
package com.solroro.config;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.minecraft.class_2561;
import net.minecraft.class_437;

/**
 * Builds the Cloth Config screen.
 */
public final class SolroRoConfigScreen {
    private SolroRoConfigScreen() {
    }

    public static class_437 create(class_437 parent) {
        SolroRoConfig config = SolroRoConfig.getInstance();
        ConfigBuilder builder = ConfigBuilder.create()
            .setParentScreen(parent)
            .setTitle(class_2561.method_43471("config.solroro.title"))
            .setSavingRunnable(config::save);

        ConfigCategory pathfindingCategory = builder.getOrCreateCategory(class_2561.method_43471("config.solroro.category.pathfinding"));
        ConfigEntryBuilder entryBuilder = builder.entryBuilder();

        // The slider's current value, range and default come from SolroRoConfig, so it runs from 0
        // to 8 with a default of 4. It therefore cannot offer a value that the setter would clamp.
        pathfindingCategory.addEntry(entryBuilder
            .startIntSlider(
                class_2561.method_43471("config.solroro.max_safe_drop_height"),
                config.getMaxSafeDropHeight(),
                SolroRoConfig.getMinMaxSafeDropHeight(),
                SolroRoConfig.getMaxMaxSafeDropHeight()
            )
            .setDefaultValue(SolroRoConfig.getDefaultMaxSafeDropHeight())
            .setTextGetter(value -> class_2561.method_43469(
                "config.solroro.max_safe_drop_height.value",
                value
            ))
            .setTooltip(class_2561.method_43471("config.solroro.max_safe_drop_height.tooltip"))
            .setSaveConsumer(config::setMaxSafeDropHeight)
            .build());

        return builder.build();
    }
}
