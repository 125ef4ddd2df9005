// Stand-in for Minecraft 1.21.1's ClientPlayNetworkHandler (class_634): the play connection of the local player.
package net.minecraft;

public class class_634 extends class_8673 {
    public class_634(class_310 client) {
        super(client);
    }
}
