// Stand-in for Minecraft 1.21.1's ModifiableWorld (class_1945): sets and breaks blocks.
package net.minecraft;

public interface class_1945 {
    /** flags as vanilla: 1 notify neighbours, 2 tell clients, 16 no neighbour shape updates, 32 no drops. */
    boolean method_8652(class_2338 pos, class_2680 state, int flags);

    boolean method_8651(class_2338 pos, boolean drop, class_1297 breaker);
}
