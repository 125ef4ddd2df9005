// Stand-in for Minecraft 1.21.1's NbtElement (class_2520): one NBT tag: its type id, binary payload and SNBT text.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public interface class_2520 {
    byte END_TYPE = 0;
    byte BYTE_TYPE = 1;
    byte INT_TYPE = 3;
    byte STRING_TYPE = 8;
    byte LIST_TYPE = 9;
    byte COMPOUND_TYPE = 10;
    byte INT_ARRAY_TYPE = 11;

    byte getType();

    /** Writes the payload only (no type byte, no name). */
    void write(DataOutput out) throws IOException;

    class_2520 copy();

    /** SNBT text, e.g. {a:1,b:"x",c:[I;1,2]}. */
    String asString();
}
