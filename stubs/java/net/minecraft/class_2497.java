// Stand-in for Minecraft 1.21.1's NbtInt (class_2497): a 32-bit integer tag.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;
import net.minecraft.standin.NbtNumber;

public final class class_2497 extends NbtNumber {
    private class_2497(int value) {
        super(value);
    }

    public static class_2497 method_23247(int value) {
        // Always new; the game's NbtInt.of reuses cached tags for small values.
        return new class_2497(value);
    }

    @Override
    public byte getType() {
        return INT_TYPE;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeInt(value);
    }

    @Override
    public String asString() {
        return Integer.toString(value);
    }
}
