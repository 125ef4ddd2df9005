// Stand-in helper (not named by the mod): Minecraft's NbtByte tag (byte).
package net.minecraft.standin;

import java.io.DataOutput;
import java.io.IOException;

public final class NbtByte extends NbtNumber {
    private final byte value;

    private NbtByte(byte value) {
        this.value = value;
    }

    public static NbtByte of(byte value) {
        return new NbtByte(value);
    }

    @Override
    public byte getType() {
        return BYTE_TYPE;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(value);
    }

    @Override
    public NbtByte copy() {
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
        return Byte.toString(value) + "b";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NbtByte t && Byte.compare(t.value, value) == 0;
    }

    @Override
    public int hashCode() {
        return Byte.hashCode(value);
    }
}
