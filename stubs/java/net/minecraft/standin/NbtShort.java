// Stand-in helper (not named by the mod): Minecraft's NbtShort tag (short).
package net.minecraft.standin;

import java.io.DataOutput;
import java.io.IOException;

public final class NbtShort extends NbtNumber {
    private final short value;

    private NbtShort(short value) {
        this.value = value;
    }

    public static NbtShort of(short value) {
        return new NbtShort(value);
    }

    @Override
    public byte getType() {
        return SHORT_TYPE;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeShort(value);
    }

    @Override
    public NbtShort copy() {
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
        return Short.toString(value) + "s";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NbtShort t && Short.compare(t.value, value) == 0;
    }

    @Override
    public int hashCode() {
        return Short.hashCode(value);
    }
}
