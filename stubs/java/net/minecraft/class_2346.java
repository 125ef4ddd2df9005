// Stand-in for Minecraft 1.21.1's FallingBlock (class_2346): sand, gravel, anvils: with nothing below they fall as a falling-block entity.
package net.minecraft;

public class class_2346 extends class_2248 {
    /** Ticks between a change and the fall check, as vanilla. */
    public static final int FALL_DELAY = 2;

    public class_2346(Settings settings) {
        super(settings);
    }

    /** Air, fire, fluids and replaceable plants let a falling block through. */
    public static boolean method_10128(class_2680 state) {
        return state.method_26215() || state.method_26164(class_3481.field_21952) || state.method_51176() || state.method_45474();
    }

    @Override
    public void onBlockAdded(class_2680 state, class_1937 world, class_2338 pos, class_2680 oldState) {
        world.scheduleBlockTick(pos, FALL_DELAY);
    }

    @Override
    public void neighborUpdate(class_2680 state, class_1937 world, class_2338 pos, class_2338 neighborPos) {
        world.scheduleBlockTick(pos, FALL_DELAY);
    }

    @Override
    public void scheduledTick(class_2680 state, class_1937 world, class_2338 pos) {
        // A block on the lowest layer never falls here; vanilla's check lets it fall when its Y is
        // at or above the bottom.
        if (pos.method_10264() > world.method_31607() && method_10128(world.method_8320(pos.method_10074()))) {
            world.startFalling(pos, state);
        }
    }
}
