// Stand-in helper (Minecraft's IntProperty, not named by the mod): an integer block-state property over min..max.
package net.minecraft.standin;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_2769;

public final class IntProperty extends class_2769<Integer> {
    private final List<Integer> values;

    /**
     * No range check: vanilla throws for a negative min or a max not above min, while here such
     * input just gives fewer values.
     */
    public IntProperty(String name, int min, int max) {
        super(name, Integer.class);
        List<Integer> list = new ArrayList<>();
        for (int i = min; i <= max; i++) list.add(i);
        this.values = List.copyOf(list);
    }

    @Override
    public List<Integer> getValues() {
        return values;
    }

    @Override
    public String name(Integer value) {
        return value.toString();
    }
}
