// Stand-in for Cloth Config's ClothConfigScreen: every category's entries one under another, each with its label;
// "Save & Quit" saves each entry, runs the saving runnable and goes back to the parent; Cancel and Escape go back
// without saving.
package me.shedaniel.clothconfig2.gui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigCategory;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClothConfigScreen extends class_437 {
    private static final Logger LOGGER = LoggerFactory.getLogger("Cloth Config");

    private final class_437 parent;
    private final List<ConfigCategory> categories;
    private final Runnable savingRunnable;
    private class_4185 saveButton;

    public ClothConfigScreen(class_2561 title, class_437 parent, Collection<ConfigCategory> categories, Runnable savingRunnable) {
        super(title);
        this.parent = parent;
        this.categories = new ArrayList<>(categories);
        this.savingRunnable = savingRunnable;
    }

    @Override
    protected void method_25426() {
        // Every category is stacked in one unscrolled column here, whereas Cloth Config shows each
        // category as its own tab with a scrolling entry list.
        int y = 40;
        for (ConfigCategory category : categories) {
            y += 12;
            for (AbstractConfigListEntry<?> entry : category.getEntries()) {
                entry.setPosition(field_22789 / 2 + 4, y);
                method_37063(entry);
                y += 36;
            }
        }
        method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"), b -> method_25419())
                .method_46434(field_22789 / 2 - 154, field_22790 - 26, 150, 20).method_46431());
        saveButton = method_37063(class_4185.method_46430(class_2561.method_43470("Save & Quit"), b -> saveAndClose())
                .method_46434(field_22789 / 2 + 4, field_22790 - 26, 150, 20).method_46431());
    }

    public void saveAndClose() {
        for (ConfigCategory category : categories) {
            category.getEntries().forEach(AbstractConfigListEntry::save);
        }
        savingRunnable.run();
        LOGGER.info("Saved config screen {}", field_22785.getString());
        method_25419();
    }

    @Override
    public void method_25419() {
        field_22787.method_1507(parent);
    }

    public class_4185 getSaveButton() {
        return saveButton;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27534(field_22793, field_22785, field_22789 / 2, 12, 0xFFFFFFFF);
        int y = 40;
        for (ConfigCategory category : categories) {
            context.method_27535(field_22793, category.getCategoryKey(), 20, y, 0xFFFFFF55);
            y += 12;
            for (AbstractConfigListEntry<?> entry : category.getEntries()) {
                context.method_27535(field_22793, entry.getFieldName(), 20, y + 6, 0xFFE0E0E0);
                y += 36;
            }
        }
    }
}
