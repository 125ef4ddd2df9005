// Stand-in for Minecraft 1.21.1's GameVersion (class_6489): the game's save version.
package net.minecraft;

public interface class_6489 {
    class_6595 method_37912();
}
