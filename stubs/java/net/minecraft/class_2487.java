// Stand-in for Minecraft 1.21.1's NbtCompound (class_2487): a named-entry tag with typed getters and putters.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;
import net.minecraft.standin.NbtByte;
import net.minecraft.standin.NbtIntArray;
import net.minecraft.standin.NbtNumber;
import net.minecraft.standin.NbtString;

public class class_2487 implements class_2520 {
    private static final Pattern SIMPLE_KEY = Pattern.compile("[A-Za-z0-9._+-]+");

    /**
     * Keeps insertion order; the game's compound uses a HashMap, so written and printed entry
     * order can differ.
     */
    private final Map<String, class_2520> entries = new LinkedHashMap<>();

    public class_2487() {
    }

    public class_2520 method_10566(String key, class_2520 element) {
        // A null value throws NullPointerException here; the game's put throws
        // IllegalArgumentException.
        return entries.put(key, Objects.requireNonNull(element, "null NBT value for " + key));
    }

    public void method_10569(String key, int value) {
        entries.put(key, class_2497.method_23247(value));
    }

    public void method_10582(String key, String value) {
        entries.put(key, NbtString.of(value));
    }

    public void method_10539(String key, int[] value) {
        entries.put(key, new NbtIntArray(value));
    }

    public void putByte(String key, byte value) {
        entries.put(key, NbtByte.of(value));
    }

    public boolean contains(String key) {
        return entries.containsKey(key);
    }

    /** Present with that type. */
    public boolean method_10573(String key, int type) {
        // Type 99 only matches a stored 99 here; in the game 99 accepts any numeric tag.
        class_2520 e = entries.get(key);
        return e != null && e.getType() == type;
    }

    private NbtNumber number(String key) {
        return entries.get(key) instanceof NbtNumber n ? n : null;
    }

    public int method_10550(String key) {
        NbtNumber n = number(key);
        return n == null ? 0 : n.intValue();
    }

    public byte getByte(String key) {
        NbtNumber n = number(key);
        return n == null ? 0 : n.byteValue();
    }

    /** The string value, "" when absent or not a string. */
    public String method_10558(String key) {
        return entries.get(key) instanceof NbtString s ? s.value() : "";
    }

    public int[] method_10561(String key) {
        return entries.get(key) instanceof NbtIntArray a ? a.value() : new int[0];
    }

    /** The compound entry, or a new empty compound (not stored) when absent. */
    public class_2487 method_10562(String key) {
        return entries.get(key) instanceof class_2487 c ? c : new class_2487();
    }

    /** The list entry if its elements have that type (or it is empty), else a new empty list. */
    public class_2499 method_10554(String key, int type) {
        if (entries.get(key) instanceof class_2499 list && (list.isEmpty() || list.getHeldType() == type)) {
            return list;
        }
        return new class_2499();
    }

    public Set<String> getKeys() {
        // Read-only here; the game's getKeys returns the live key set.
        return Collections.unmodifiableSet(entries.keySet());
    }

    public class_2487 method_10553() {
        class_2487 copy = new class_2487();
        entries.forEach((k, v) -> copy.entries.put(k, v.copy()));
        return copy;
    }

    @Override
    public class_2487 copy() {
        return method_10553();
    }

    @Override
    public byte getType() {
        return COMPOUND_TYPE;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, class_2520> e : entries.entrySet()) {
            out.writeByte(e.getValue().getType());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(END_TYPE);
    }

    @Override
    public String asString() {
        StringBuilder sb = new StringBuilder("{");
        boolean first = true;
        for (Map.Entry<String, class_2520> e : entries.entrySet()) {
            if (!first) sb.append(',');
            first = false;
            String key = e.getKey();
            sb.append(SIMPLE_KEY.matcher(key).matches() ? key : NbtString.quote(key)).append(':').append(e.getValue().asString());
        }
        return sb.append('}').toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2487 c && c.entries.equals(entries);
    }

    @Override
    public int hashCode() {
        return entries.hashCode();
    }

    @Override
    public String toString() {
        return asString();
    }
}
