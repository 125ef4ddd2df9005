// Stand-in for Fabric API's WorldRenderEvents: START and AFTER_TRANSLUCENT, fired by the game each frame.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;

/**
 * Only two stages exist here; Fabric API also has others, such as AFTER_ENTITIES, LAST and END.
 */
public final class WorldRenderEvents {
    public static final Event<Start> START = new Event<>(listeners -> context -> {
        for (Start listener : listeners) {
            listener.onStart(context);
        }
    });

    public static final Event<AfterTranslucent> AFTER_TRANSLUCENT = new Event<>(listeners -> context -> {
        for (AfterTranslucent listener : listeners) {
            listener.afterTranslucent(context);
        }
    });

    private WorldRenderEvents() {
    }

    @FunctionalInterface
    public interface Start {
        void onStart(WorldRenderContext context);
    }

    @FunctionalInterface
    public interface AfterTranslucent {
        void afterTranslucent(WorldRenderContext context);
    }
}
