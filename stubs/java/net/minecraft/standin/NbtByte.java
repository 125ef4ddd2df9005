// Stand-in helper (not named by the mod): Minecraft's NbtByte tag (byte).
package net.minecraft.standin;

import java.io.DataOutput;
import java.io.IOException;

public final class NbtByte extends NbtNumber {
    private NbtByte(byte value) {
        super(value);
    }

    public static NbtByte of(byte value) {
        // A new object each call; vanilla reuses one cached instance per value.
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
    public String asString() {
        return value + "b";
    }
}
