// Stand-in helper (not named by the mod): Minecraft's NbtLongArray tag.
package net.minecraft.standin;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import net.minecraft.class_2520;

public final class NbtLongArray implements class_2520 {
    private final long[] value;

    public NbtLongArray(long[] value) {
        this.value = value;
    }

    /** The backing array (not a copy). */
    public long[] value() {
        return value;
    }

    @Override
    public byte getType() {
        return LONG_ARRAY_TYPE;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeInt(value.length);
        for (long v : value) {
            out.writeLong(v);
        }
    }

    @Override
    public NbtLongArray copy() {
        return new NbtLongArray(value.clone());
    }

    @Override
    public String asString() {
        StringBuilder sb = new StringBuilder("[L;");
        for (int i = 0; i < value.length; i++) {
            if (i > 0) sb.append(',');
            sb.append(value[i]).append("L");
        }
        return sb.append(']').toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NbtLongArray t && Arrays.equals(t.value, value);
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
