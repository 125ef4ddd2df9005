// Stand-in helper (not named by the mod): Minecraft's NbtByteArray tag.
package net.minecraft.standin;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import net.minecraft.class_2520;

public final class NbtByteArray implements class_2520 {
    private final byte[] value;

    public NbtByteArray(byte[] value) {
        this.value = value;
    }

    /** The backing array (not a copy). */
    public byte[] value() {
        return value;
    }

    @Override
    public byte getType() {
        return BYTE_ARRAY_TYPE;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeInt(value.length);
        for (byte v : value) {
            out.writeByte(v);
        }
    }

    @Override
    public NbtByteArray copy() {
        return new NbtByteArray(value.clone());
    }

    @Override
    public String asString() {
        StringBuilder sb = new StringBuilder("[B;");
        for (int i = 0; i < value.length; i++) {
            if (i > 0) sb.append(',');
            sb.append(value[i]).append("b");
        }
        return sb.append(']').toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NbtByteArray t && Arrays.equals(t.value, value);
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
