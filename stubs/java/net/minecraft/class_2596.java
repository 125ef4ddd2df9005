// Stand-in for Minecraft 1.21.1's Packet (class_2596): a message from the client to the (integrated) server, applied to the sender's server side.
package net.minecraft;

public interface class_2596 {
    /** Does on the server what the packet asks, for the player that sent it. */
    void applyOnServer(class_3222 player);
}
