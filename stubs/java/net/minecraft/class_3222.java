// Stand-in for Minecraft 1.21.1's ServerPlayerEntity (class_3222): the local player's server side; own inventory kept in step with the client's, position and vehicle mirrored.
package net.minecraft;

import java.util.OptionalInt;
import net.minecraft.standin.ContainerScreen;

public class class_3222 extends class_1657 {
    private final class_1132 server;
    private final class_1657 clientSide;
    private int syncIdCounter;

    public class_3222(class_1132 server, class_3218 world, class_1657 clientSide) {
        super(world);
        this.server = server;
        this.clientSide = clientSide;
        setUuid(clientSide.method_5667());
        shareAbilities(clientSide.method_31549());
        shareEnderChest(clientSide.method_7274());
        class_1661 mine = method_31548();
        class_1661 theirs = clientSide.method_31548();
        for (int i = 0; i < mine.method_5439(); i++) {
            mine.setStack(i, theirs.method_5438(i).method_7972());
        }
        mine.field_7545 = theirs.field_7545;
        field_7498.setSyncListener(this::sendSlotToClient);
        field_7498.method_7623();
        syncFromClient();
    }

    /**
     * The server side of the player in the client's integrated server, its position brought up to date (actions and
     * commands run there); the player itself when there is no server.
     */
    public static class_1657 serverSide(class_310 client, class_1657 player) {
        class_1132 server = client.method_1576();
        if (server != null) {
            class_3222 serverPlayer = server.method_3760().method_14602(player.method_5667());
            if (serverPlayer != null) {
                serverPlayer.syncFromClient();
                return serverPlayer;
            }
        }
        return player;
    }

    /** Sends what changed on a server side back to the client side at once (nothing for a client player). */
    public static void sendUpdates(class_1657 actor) {
        if (actor instanceof class_3222 serverPlayer) {
            serverPlayer.sendContentUpdates();
        }
    }

    /** The client player this is the server side of. */
    public class_1657 getClientSide() {
        return clientSide;
    }

    /** Sneaking as the server knows it (from the client's shift-key commands). */
    public boolean isSneakingOnServer() {
        return super.method_5715();
    }

    /** Copies position, rotation, motion state and the selected slot from the client side (the client moves the player). */
    public void syncFromClient() {
        setPosition(clientSide.method_19538());
        method_36456(clientSide.method_36454());
        method_36457(clientSide.method_36455());
        setVelocity(clientSide.method_18798());
        onGround = clientSide.method_24828();
        touchingWater = clientSide.method_5799();
        submergedInWater = clientSide.method_5869();
        setAir(clientSide.method_5669());
        field_6012 = clientSide.field_6012;
        method_31548().field_7545 = clientSide.method_31548().field_7545;
        lastAttackedTicks = clientSide.lastAttackedTicks;
        if (clientSide.method_37908() != null && clientSide.method_37908().getStore() != world.getStore()) {
            setWorld(server.getOverworld());
        }
    }

    /** Sends the changed slots of the open handlers to the client side. */
    public void sendContentUpdates() {
        field_7498.method_7623();
        if (field_7512 != field_7498) {
            field_7512.method_7623();
        }
    }

    private void sendSlotToClient(class_1703 handler, int slotId, class_1799 stack) {
        class_1703 target = handler.field_7763 == 0 ? clientSide.field_7498
                : clientSide.field_7512.field_7763 == handler.field_7763 ? clientSide.field_7512 : null;
        if (target != null && target.isValidSlot(slotId)) {
            // Writes the client slot directly, where Minecraft sends a slot update packet.
            target.getSlot(slotId).setStack(stack);
        }
    }

    // ----- riding and fishing are the client side's (one entity in the world)

    @Override
    public class_1297 method_5854() {
        // Riding goes to the client side here; Minecraft's server player keeps its own vehicle,
        // which the client learns of by packets.
        return clientSide.method_5854();
    }

    @Override
    public boolean startRiding(class_1297 entity) {
        return clientSide.startRiding(entity);
    }

    @Override
    public void stopRiding() {
        clientSide.stopRiding();
    }

    @Override
    public void setFishHook(class_1536 hook) {
        super.setFishHook(hook);
        clientSide.field_7513 = hook;
    }

    @Override
    public void resetLastAttackedTicks() {
        super.resetLastAttackedTicks();
        clientSide.resetLastAttackedTicks();
    }

    // ----- screens

    @Override
    public OptionalInt openHandledScreen(class_3908 factory) {
        if (factory == null) {
            return OptionalInt.empty();
        }
        if (field_7512 != field_7498) {
            closeHandledScreenBothSides();
        }
        syncIdCounter = syncIdCounter % 100 + 1;
        int syncId = syncIdCounter;
        class_1703 handler = factory.createMenu(syncId, method_31548(), this);
        // Minecraft creates only the server handler and sends the client an open-screen packet;
        // this stub builds the client handler from the same factory and opens its screen directly.
        class_1703 clientHandler = factory.createMenu(syncId, clientSide.method_31548(), clientSide);
        if (handler == null || clientHandler == null) {
            return OptionalInt.empty();
        }
        field_7512 = handler;
        handler.setSyncListener(this::sendSlotToClient);
        clientSide.field_7512 = clientHandler;
        handler.method_7623();
        LOGGER.info("Screen handler opened: {} (sync id {}, {} slots)", factory.getDisplayName().getString(), syncId, handler.field_7761.size());
        if (clientSide instanceof class_746 local && local.getClient() != null) {
            local.getClient().method_1507(new ContainerScreen(clientHandler, factory.getDisplayName()));
        }
        return OptionalInt.of(syncId);
    }

    /** Closes the container on both sides (and its screen). */
    public void closeHandledScreenBothSides() {
        clientSide.method_7346();
        onHandledScreenClosed();
    }

    @Override
    public void tick() {
        // Only mirrors the client; Minecraft's server player tick also sends the open screen
        // handler's changes and closes it when it can no longer be used.
        syncFromClient();
    }

    @Override
    public String toString() {
        return "ServerPlayer:" + clientSide;
    }
}
