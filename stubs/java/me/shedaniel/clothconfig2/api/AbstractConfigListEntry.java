// Stand-in for Cloth Config's AbstractConfigListEntry: one labelled entry of a config screen; here the entry is
// itself the widget, and save() hands its value to the entry's save consumer.
package me.shedaniel.clothconfig2.api;

import net.minecraft.class_2561;
import net.minecraft.class_339;

public abstract class AbstractConfigListEntry<T> extends class_339 {
    private final class_2561 fieldName;

    protected AbstractConfigListEntry(class_2561 fieldName) {
        // Here every entry is fixed at 0,0 and 150 by 20, whereas Cloth Config lays its entries
        // out in its list.
        super(0, 0, 150, 20, fieldName);
        this.fieldName = fieldName;
    }

    public class_2561 getFieldName() {
        return fieldName;
    }

    public abstract void save();
}
