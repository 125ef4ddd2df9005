// Stand-in for Minecraft 1.21.1's PlayerManager (class_3324): the server's players; the local player's server side is made on first use.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class class_3324 {
    private final class_1132 server;
    private final List<class_3222> players = new ArrayList<>();

    public class_3324(class_1132 server) {
        this.server = server;
    }

    /** The server player with that id (the local player's is created when first asked for). */
    public class_3222 method_14602(UUID uuid) {
        for (class_3222 player : players) {
            if (player.method_5667().equals(uuid)) {
                if (player.getClientSide() == server.getClient().field_1724 || server.getClient().field_1724 == null) {
                    return player;
                }
                // Unlike Minecraft's PlayerManager, whose getPlayer only looks the id up and never
                // adds or removes players, this stub drops an entry whose client side is stale and
                // builds a new one below.
                players.remove(player);
                break;
            }
        }
        class_746 local = server.getClient().field_1724;
        if (local != null && local.method_5667().equals(uuid)) {
            class_3222 player = new class_3222(server, server.getOverworld(), local);
            players.add(player);
            return player;
        }
        return null;
    }

    /** Each tick: positions from the client side, then changed slots back to it. */
    public void tick() {
        class_746 local = server.getClient().field_1724;
        if (local != null) {
            method_14602(local.method_5667());
        }
        for (class_3222 player : players) {
            player.syncFromClient();
            player.sendContentUpdates();
        }
    }
}
