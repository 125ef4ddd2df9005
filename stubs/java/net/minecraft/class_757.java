// Stand-in for Minecraft 1.21.1's GameRenderer (class_757): the frame (camera update, the world-render events with
// a matrix stack, consumers and the camera, the HUD event, the open screen) and the crosshair target.
package net.minecraft;

import java.util.Optional;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;

public class class_757 {
    private static final class_5944 POSITION_COLOR_PROGRAM = new class_5944();
    private static final double ENTITY_REACH = 3.0;

    private final class_310 client;
    private final class_4184 camera = new class_4184();
    private class_332 lastDrawContext;

    public class_757(class_310 client) {
        this.client = client;
    }

    /** getCamera */
    public class_4184 method_19418() {
        return camera;
    }

    /** getPositionColorProgram */
    public static class_5944 method_34540() {
        return POSITION_COLOR_PROGRAM;
    }

    /** The last frame's GUI draw context (HUD and screen), to look at what was drawn. */
    public class_332 getLastDrawContext() {
        return lastDrawContext;
    }

    public void render(class_9779 tickCounter) {
        float tickDelta = tickCounter.getTickDelta(true);
        if (client.field_1687 != null && client.field_1724 != null) {
            class_5498 perspective = client.field_1690.getPerspective();
            camera.update(client.field_1687, client.field_1724, !perspective.isFirstPerson(), perspective.isFrontView(), tickDelta);
            class_4587 matrices = new class_4587();
            class_4597.class_4598 consumers = client.method_22940().method_23000();
            WorldRenderContext context = new WorldRenderContext(matrices, consumers, camera);
            // Only these two world-render events fire, and no world is drawn; vanilla renders
            // terrain and entities and fires the other phases too.
            WorldRenderEvents.START.invoker().onStart(context);
            WorldRenderEvents.AFTER_TRANSLUCENT.invoker().afterTranslucent(context);
            consumers.method_22993();
            if (!matrices.isEmpty()) {
                throw new IllegalStateException("Pose stack not empty after world rendering");
            }
        }
        class_1041 window = client.method_22683();
        class_332 drawContext = new class_332(window.method_4486(), window.method_4502());
        if (client.field_1687 != null) {
            HudRenderCallback.EVENT.invoker().onHudRender(drawContext, tickCounter);
        }
        class_437 screen = client.field_1755;
        if (screen != null) {
            screen.method_25394(drawContext, (int) client.field_1729.getScaledX(), (int) client.field_1729.getScaledY(), tickDelta);
        }
        if (drawContext.scissorDepth() != 0) {
            throw new IllegalStateException("Scissor stack not empty after GUI rendering");
        }
        lastDrawContext = drawContext;
    }

    /** What the player looks at within reach: the nearest entity or block, or a miss. */
    public void updateCrosshairTarget() {
        // Casts from the player; vanilla casts from the camera entity, which can differ when
        // spectating.
        class_746 player = client.field_1724;
        class_638 world = client.field_1687;
        if (player == null || world == null) {
            client.field_1765 = null;
            return;
        }
        double reach = player.method_55754();
        // Uses the current yaw and pitch; vanilla interpolates the rotation with the tick delta.
        float yaw = player.method_36454() * (float) (Math.PI / 180.0);
        float pitch = player.method_36455() * (float) (Math.PI / 180.0);
        class_243 look = new class_243(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
        class_243 eye = player.method_33571();
        class_243 end = eye.method_1019(look.method_1021(reach));
        class_239 target = world.method_17742(new class_3959(eye, end, class_3959.class_3960.field_17559, class_3959.class_242.field_1348, player));
        double best = target.method_17783() == class_239.class_240.field_1333
                ? reach * reach : target.method_17784().method_1025(eye);
        // Entity reach is capped at a fixed 3 blocks; vanilla uses the player's entity interaction
        // range attribute.
        class_243 entityEnd = eye.method_1019(look.method_1021(Math.min(reach, ENTITY_REACH)));
        class_238 area = new class_238(eye.field_1352, eye.field_1351, eye.field_1350,
                entityEnd.field_1352, entityEnd.field_1351, entityEnd.field_1350).method_1014(1.0);
        for (class_1297 entity : world.method_8333(player, area, e -> e.method_5863())) {
            Optional<class_243> hit = entity.method_5829().method_992(eye, entityEnd);
            if (hit.isPresent() && hit.get().method_1025(eye) < best) {
                best = hit.get().method_1025(eye);
                target = new class_3966(entity, hit.get());
            }
        }
        client.field_1765 = target;
    }
}
