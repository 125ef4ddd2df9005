// Stand-in helper (Minecraft's BooleanProperty, not named by the mod): a true/false block-state property.
package net.minecraft.standin;

import java.util.List;
import net.minecraft.class_2769;

public final class BooleanProperty extends class_2769<Boolean> {
    /**
     * False comes first here, while Minecraft's BooleanProperty lists true before false.
     */
    private static final List<Boolean> VALUES = List.of(false, true);

    public BooleanProperty(String name) {
        super(name, Boolean.class);
    }

    @Override
    public List<Boolean> getValues() {
        return VALUES;
    }

    @Override
    public String name(Boolean value) {
        return value.toString();
    }
}
