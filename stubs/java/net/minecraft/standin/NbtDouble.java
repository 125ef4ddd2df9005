// Stand-in helper (not named by the mod): Minecraft's NbtDouble tag (double).
package net.minecraft.standin;

import java.io.DataOutput;
import java.io.IOException;

public final class NbtDouble extends NbtNumber {
    private final double value;

    private NbtDouble(double value) {
        this.value = value;
    }

    public static NbtDouble of(double value) {
        return new NbtDouble(value);
    }

    @Override
    public byte getType() {
        return DOUBLE_TYPE;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeDouble(value);
    }

    @Override
    public NbtDouble copy() {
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
        return Double.toString(value) + "d";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NbtDouble t && Double.compare(t.value, value) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(value);
    }
}
