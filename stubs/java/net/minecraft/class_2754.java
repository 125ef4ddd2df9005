// Stand-in for Minecraft 1.21.1's EnumProperty (class_2754): a block-state property over enum values.
package net.minecraft;

import java.util.List;
import java.util.function.Function;

public class class_2754<T extends Enum<T>> extends class_2769<T> {
    private final List<T> values;
    private final Function<T, String> namer;

    public class_2754(String name, Class<T> type, List<T> values, Function<T, String> namer) {
        super(name, type);
        // Two values with the same name are accepted here; vanilla EnumProperty throws
        // IllegalArgumentException for them.
        this.values = List.copyOf(values);
        this.namer = namer;
    }

    public static <T extends Enum<T>> class_2754<T> of(String name, Class<T> type, Function<T, String> namer) {
        return new class_2754<>(name, type, List.of(type.getEnumConstants()), namer);
    }

    @Override
    public List<T> getValues() {
        return values;
    }

    @Override
    public String name(T value) {
        return namer.apply(value);
    }
}
