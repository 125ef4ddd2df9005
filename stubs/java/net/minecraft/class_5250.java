// Stand-in for Minecraft 1.21.1's MutableText (class_5250): a literal or translatable text.
package net.minecraft;

import java.util.Arrays;
import java.util.Objects;
import net.minecraft.standin.Language;

public class class_5250 implements class_2561 {
    private final String literal;
    private final String key;
    private final Object[] args;

    private class_5250(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public static class_5250 literal(String text) {
        return new class_5250(text, null, null);
    }

    public static class_5250 translatable(String key, Object... args) {
        return new class_5250(null, key, args == null ? new Object[0] : args.clone());
    }

    @Override
    public String getString() {
        return literal != null ? literal : Language.format(key, args);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_5250 t && Objects.equals(t.literal, literal) && Objects.equals(t.key, key)
                && Arrays.equals(t.args, args);
    }

    @Override
    public int hashCode() {
        return Objects.hash(literal, key, Arrays.hashCode(args));
    }

    @Override
    public String toString() {
        // Real MutableText prints its content structure here; this stub prints the resolved text.
        return getString();
    }
}
