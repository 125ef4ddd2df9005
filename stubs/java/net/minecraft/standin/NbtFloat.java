// Stand-in helper (not named by the mod): Minecraft's NbtFloat tag (float).
package net.minecraft.standin;

import java.io.DataOutput;
import java.io.IOException;

public final class NbtFloat extends NbtNumber {
    private final float value;

    private NbtFloat(float value) {
        this.value = value;
    }

    public static NbtFloat of(float value) {
        return new NbtFloat(value);
    }

    @Override
    public byte getType() {
        return FLOAT_TYPE;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeFloat(value);
    }

    @Override
    public NbtFloat copy() {
        return this;
    }

    @Override
    public long longValue() {
        return (long) value;
    }

    @Override
    public double doubleValue() {
        return value;
    }

    @Override
    public String asString() {
        return Float.toString(value) + "f";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NbtFloat t && Float.compare(t.value, value) == 0;
    }

    @Override
    public int hashCode() {
        return Float.hashCode(value);
    }
}
