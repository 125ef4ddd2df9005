// Stand-in for Minecraft 1.21.1's MutableText (class_5250): a literal or translatable text with appended siblings.
package net.minecraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import net.minecraft.standin.Language;

public class class_5250 implements class_2561 {
    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<class_2561> siblings = new ArrayList<>();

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

    public class_5250 append(class_2561 text) {
        siblings.add(text);
        return this;
    }

    public class_5250 append(String text) {
        return append(literal(text));
    }

    public List<class_2561> getSiblings() {
        return siblings;
    }

    /** The translation key, or null for literal text. */
    public String getKey() {
        return key;
    }

    public Object[] getArgs() {
        return args == null ? new Object[0] : args.clone();
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(literal != null ? literal : Language.format(key, args));
        for (class_2561 sibling : siblings) {
            sb.append(sibling.getString());
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_5250 t && Objects.equals(t.literal, literal) && Objects.equals(t.key, key)
                && Arrays.equals(t.args, args) && t.siblings.equals(siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(literal, key, Arrays.hashCode(args), siblings);
    }

    @Override
    public String toString() {
        return getString();
    }
}
