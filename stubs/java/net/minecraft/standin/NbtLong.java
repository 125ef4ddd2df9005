// Stand-in helper (not named by the mod): Minecraft's NbtLong tag (long).
package net.minecraft.standin;

import java.io.DataOutput;
import java.io.IOException;

public final class NbtLong extends NbtNumber {
    private final long value;

    private NbtLong(long value) {
        this.value = value;
    }

    public static NbtLong of(long value) {
        return new NbtLong(value);
    }

    @Override
    public byte getType() {
        return LONG_TYPE;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeLong(value);
    }

    @Override
    public NbtLong copy() {
        return this;
    }

    @Override
    public long longValue() {
        return value;
    }

    @Override
    public double doubleValue() {
        return value;
    }

    @Override
    public String asString() {
        return Long.toString(value) + "L";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NbtLong t && Long.compare(t.value, value) == 0;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(value);
    }
}
