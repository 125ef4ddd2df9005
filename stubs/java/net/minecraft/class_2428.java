// Stand-in for Minecraft 1.21.1's NoteBlock (class_2428): note block: use raises its note by one (0-24, wrapping).
package net.minecraft;

import java.util.List;
import net.minecraft.standin.IntProperty;

public class class_2428 extends class_2248 {
    public static final IntProperty NOTE = new IntProperty("note", 0, 24);

    public class_2428(Settings settings) {
        super(settings);
    }

    @Override
    protected void appendProperties(List<class_2769<?>> properties) {
        // Only note; the game's note block also has instrument and powered properties.
        properties.add(NOTE);
    }

    @Override
    public class_1269 onUse(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        world.method_8652(pos, state.cycle(NOTE), 3);
        return class_1269.field_5812;
    }
}
