// Stand-in for Minecraft 1.21.1's ClientCommonNetworkHandler (class_8673): sends the client's packets to the integrated server.
package net.minecraft;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class class_8673 {
    private static final Logger LOGGER = LoggerFactory.getLogger("StandIn/Network");
    protected final class_310 client;

    protected class_8673(class_310 client) {
        this.client = client;
    }

    /** Applies the packet to the local player's server side at once (the integrated server shares the game thread). */
    public void method_52787(class_2596 packet) {
        class_1132 server = client == null ? null : client.method_1576();
        if (server == null || client.field_1724 == null) {
            // Dropped, not sent; vanilla writes the packet to its connection.
            LOGGER.debug("No server for packet {}", packet);
            return;
        }
        class_3222 player = server.method_3760().method_14602(client.field_1724.method_5667());
        if (player != null) {
            LOGGER.debug("Packet {}", packet);
            packet.applyOnServer(player);
        }
    }
}
