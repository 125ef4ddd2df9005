// Stand-in for Minecraft 1.21.1's ClientPlayerEntity (class_746): the local player, moved each tick by its Input; its server side mirrors it.
package net.minecraft;

public class class_746 extends class_1657 {
    public class_744 field_3913 = new class_744();
    public class_634 field_3944;
    private final class_310 client;
    private long lastTickTime = Long.MIN_VALUE;

    public class_746(class_310 client, class_638 world) {
        super(world);
        this.client = client;
        this.field_3944 = new class_634(client);
    }

    public class_310 getClient() {
        return client;
    }

    /** Sneaking follows the input (as in vanilla) or the flag set on the entity. */
    @Override
    public boolean method_5715() {
        // Also true from the entity flag; vanilla reads only the input here.
        return (field_3913 != null && field_3913.field_3903) || super.method_5715();
    }

    @Override
    public class_744 getMovementInput() {
        return field_3913;
    }

    /** Runs once per world time (the game loop and the world may both call it in one tick). */
    @Override
    public void tick() {
        // Skips a repeated call at the same world time; vanilla ClientPlayerEntity.tick has no
        // such guard.
        long time = world == null ? Long.MIN_VALUE + 1 : world.method_8510();
        if (time == lastTickTime) {
            return;
        }
        lastTickTime = time;
        baseTick();
        sendSneakingState();
        if (method_5854() != null) {
            if (method_5715()) {
                stopRiding();
            } else {
                method_5854().updatePassengerPosition(this);
            }
            return;
        }
        calculateDimensions();
        tickMovement();
    }

    @Override
    protected void tickControls() {
        class_744 input = field_3913;
        if (input == null) {
            forwardSpeed = 0.0F;
            sidewaysSpeed = 0.0F;
            jumping = false;
            return;
        }
        forwardSpeed = input.field_3905;
        sidewaysSpeed = input.field_3907;
        jumping = input.field_3904;
    }

    /** Tells the server side when sneaking changed (vanilla sends the shift-key command). */
    private void sendSneakingState() {
        class_1132 server = client == null ? null : client.method_1576();
        if (server == null || field_3944 == null) {
            return;
        }
        class_3222 serverPlayer = server.method_3760().method_14602(method_5667());
        // Compares against the server player directly; vanilla compares with the last sneaking
        // state it sent.
        if (serverPlayer != null && serverPlayer.isSneakingOnServer() != method_5715()) {
            field_3944.method_52787(new class_2848(this, method_5715() ? class_2848.class_2849.field_12979 : class_2848.class_2849.field_12984));
        }
    }

    /** Closing the container also closes its screen. */
    @Override
    public void method_7346() {
        boolean hadContainer = field_7512 != field_7498;
        super.method_7346();
        class_1132 server = client == null ? null : client.method_1576();
        if (server != null) {
            class_3222 serverPlayer = server.method_3760().method_14602(method_5667());
            if (serverPlayer != null) {
                // Called directly; vanilla sends a close packet instead.
                serverPlayer.onHandledScreenClosed();
            }
        }
        // Vanilla always clears the screen here; this stub only does so for an open container
        // screen not already being removed.
        if (hadContainer && client != null && client.field_1755 instanceof net.minecraft.standin.ContainerScreen screen && !screen.isBeingRemoved()) {
            client.method_1507(null);
        }
    }
}
