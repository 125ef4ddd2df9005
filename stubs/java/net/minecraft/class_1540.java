// Stand-in for Minecraft 1.21.1's FallingBlockEntity (class_1540): a block (sand, gravel) falling; it becomes a block again where it lands.
package net.minecraft;

public class class_1540 extends class_1297 {
    private class_2680 blockState = class_2246.field_10124.method_9564();
    private int timeFalling;

    public class_1540(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    /** Takes the block at pos out of the world and spawns it falling from there. */
    public static class_1540 spawnFromBlock(class_1937 world, class_2338 pos, class_2680 state) {
        class_1540 entity = new class_1540(class_1299.FALLING_BLOCK, world);
        entity.blockState = state;
        entity.setPosition(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5);
        world.method_8652(pos, class_2246.field_10124.method_9564(), 3);
        world.spawnEntity(entity);
        return entity;
    }

    @Override
    protected double getGravity() {
        return 0.04;
    }

    @Override
    public boolean method_5863() {
        return false;
    }

    @Override
    public void tick() {
        baseTick();
        timeFalling++;
        fall(0.98);
        if (onGround) {
            class_2338 landing = method_24515();
            // Vanilla drops the block as an item when it cannot be placed or falls for too long;
            // in this stub it just vanishes.
            if (world.method_8320(landing).method_45474()) {
                world.method_8652(landing, blockState, 3);
                LOGGER.info("{} landed at {}", this, landing);
            }
            discard();
        } else if (timeFalling > 600 || method_23318() < world.method_31607() - 64) {
            discard();
        }
    }

    @Override
    public String toString() {
        return super.toString() + "[" + blockState + "]";
    }
}
