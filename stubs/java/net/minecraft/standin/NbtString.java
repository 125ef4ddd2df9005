// Stand-in helper (not named by the mod): Minecraft's NbtString tag.
package net.minecraft.standin;

import java.io.DataOutput;
import java.io.IOException;
import net.minecraft.class_2520;

public final class NbtString implements class_2520 {
    private final String value;

    private NbtString(String value) {
        this.value = value;
    }

    public static NbtString of(String value) {
        return new NbtString(java.util.Objects.requireNonNull(value));
    }

    public String value() {
        return value;
    }

    @Override
    public byte getType() {
        return STRING_TYPE;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeUTF(value);
    }

    @Override
    public NbtString copy() {
        return this;
    }

    @Override
    public String asString() {
        return quote(value);
    }

    /** SNBT quoting: double quotes unless the text holds one and no single quote. */
    public static String quote(String s) {
        // Vanilla NbtString picks the quote from the first quote character it meets, the opposite
        // one, and escapes that kind. This stub uses double quotes whenever the text holds both
        // kinds, so a"b'c is quoted differently.
        char q = s.indexOf('"') >= 0 && s.indexOf('\'') < 0 ? '\'' : '"';
        StringBuilder sb = new StringBuilder().append(q);
        for (char c : s.toCharArray()) {
            if (c == '\\' || c == q) sb.append('\\');
            sb.append(c);
        }
        return sb.append(q).toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NbtString t && t.value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return asString();
    }
}
