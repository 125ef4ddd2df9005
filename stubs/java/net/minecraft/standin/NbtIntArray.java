// Stand-in helper (not named by the mod): Minecraft's NbtIntArray tag.
package net.minecraft.standin;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import net.minecraft.class_2520;

/**
 * Unlike Minecraft's tag, which is also a list of int tags with get, set and add, this stub offers
 * only the raw array.
 */
public final class NbtIntArray implements class_2520 {
    private final int[] value;

    public NbtIntArray(int[] value) {
        this.value = value;
    }

    /** The backing array (not a copy). */
    public int[] value() {
        return value;
    }

    @Override
    public byte getType() {
        return INT_ARRAY_TYPE;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeInt(value.length);
        for (int v : value) {
            out.writeInt(v);
        }
    }

    @Override
    public NbtIntArray copy() {
        return new NbtIntArray(value.clone());
    }

    @Override
    public String asString() {
        StringBuilder sb = new StringBuilder("[I;");
        for (int i = 0; i < value.length; i++) {
            if (i > 0) sb.append(',');
            sb.append(value[i]).append("");
        }
        return sb.append(']').toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NbtIntArray t && Arrays.equals(t.value, value);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(value);
    }

    @Override
    public String toString() {
        return asString();
    }
}
