// Stand-in for Minecraft 1.21.1's Property (class_2769): a named block-state property with a finite list of values.
package net.minecraft;

import java.util.List;

public abstract class class_2769<T extends Comparable<T>> {
    private final String name;
    private final Class<T> type;

    protected class_2769(String name, Class<T> type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public Class<T> getType() {
        return type;
    }

    /** Every value, in declaration order (the first is the default unless a block says otherwise). */
    public abstract List<T> getValues();

    /** The lowercase text of a value ("north", "true", "3"). */
    public abstract String name(T value);

    /** The value for its text, or null when the text names none. */
    public T parse(String text) {
        for (T value : getValues()) {
            if (name(value).equals(text)) return value;
        }
        return null;
    }

    @Override
    public String toString() {
        return name + getValues();
    }
}
