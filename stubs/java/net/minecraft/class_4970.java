// Stand-in for Minecraft 1.21.1's AbstractBlock (class_4970): the per-block facts (hardness, tool, shapes, tags) and the block-state base class.
package net.minecraft;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.standin.BlockProperties;

public abstract class class_4970 {
    protected final Settings settings;

    protected class_4970(Settings settings) {
        this.settings = settings;
    }

    public abstract class_1792 method_8389();

    public Settings getSettings() {
        return settings;
    }

    public float getHardness() {
        return settings.hardness;
    }

    public boolean isToolRequired() {
        return settings.requiresTool;
    }

    public boolean isIn(class_6862<class_2248> tag) {
        // Tags live in the block's settings here, while the game reads block tags from loaded tag
        // data.
        return settings.tags.contains(tag);
    }

    /** The selection (outline) shape in block-local coordinates. */
    public class_265 getOutlineShape(class_2680 state) {
        return settings.shape;
    }

    public class_265 getCollisionShape(class_2680 state) {
        if (settings.collisionShape != null) return settings.collisionShape;
        return settings.collidable ? getOutlineShape(state) : class_265.EMPTY;
    }

    public boolean isReplaceable(class_2680 state) {
        return settings.replaceable;
    }

    public class_3610 getFluidState(class_2680 state) {
        return class_3610.EMPTY;
    }

    /** Non-null for blocks whose use opens a container screen. */
    public class_3908 createScreenHandlerFactory(class_2680 state, class_1937 world, class_2338 pos) {
        return null;
    }

    /** A right-click on the block with nothing taking it first; PASS lets the held item act instead. */
    public class_1269 onUse(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        return class_1269.field_5811;
    }

    /** Rotates the facing and axis properties the state has. */
    public class_2680 rotate(class_2680 state, class_2470 rotation) {
        // The game's base class returns the state unchanged and each block rotates its own
        // properties; here any block with facing or axis properties rotates.
        class_2680 result = state;
        if (result.contains(BlockProperties.HORIZONTAL_FACING)) {
            result = result.with(BlockProperties.HORIZONTAL_FACING, rotation.rotate(result.method_11654(BlockProperties.HORIZONTAL_FACING)));
        }
        if (result.contains(BlockProperties.FACING)) {
            result = result.with(BlockProperties.FACING, rotation.rotate(result.method_11654(BlockProperties.FACING)));
        }
        if (result.contains(BlockProperties.AXIS) && (rotation == class_2470.field_11463 || rotation == class_2470.field_11465)) {
            class_2350.class_2351 axis = result.method_11654(BlockProperties.AXIS);
            if (axis == class_2350.class_2351.field_11048) {
                result = result.with(BlockProperties.AXIS, class_2350.class_2351.field_11051);
            } else if (axis == class_2350.class_2351.field_11051) {
                result = result.with(BlockProperties.AXIS, class_2350.class_2351.field_11048);
            }
        }
        return result;
    }

    /** The world just replaced state at pos with newState (a different state). */
    public void onStateReplaced(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState) {
    }

    /** The state was just set at pos (oldState was there before). */
    public void onBlockAdded(class_2680 state, class_1937 world, class_2338 pos, class_2680 oldState) {
    }

    /** A neighbour (at neighborPos) changed: blocks that lost their support break here. */
    public void neighborUpdate(class_2680 state, class_1937 world, class_2338 pos, class_2338 neighborPos) {
    }

    /** A check the world scheduled for pos (falling blocks use it). */
    public void scheduledTick(class_2680 state, class_1937 world, class_2338 pos) {
    }

    /** Breaking progress per tick for this player (1 = broken), as vanilla: tool speed / hardness / (30 or 100). */
    public float calcBlockBreakingDelta(class_2680 state, class_1657 player, class_1922 world, class_2338 pos) {
        float hardness = state.method_26214(world, pos);
        if (hardness < 0.0F) return 0.0F;
        class_1799 tool = player.method_6047();
        boolean canHarvest = !state.method_26204().isToolRequired() || (!tool.method_7960() && tool.isSuitableFor(state));
        // Only the tool's own speed and the water and air penalties count; the game's breaking
        // speed also applies Efficiency, Haste, Mining Fatigue and Aqua Affinity.
        float speed = tool.method_7960() ? 1.0F : tool.method_7924(state);
        if (player.method_5869()) speed /= 5.0F;
        if (!player.method_24828()) speed /= 5.0F;
        return speed / hardness / (canHarvest ? 30.0F : 100.0F);
    }

    /** The plain facts of a block (vanilla AbstractBlock.Settings). */
    public static final class Settings {
        float hardness;
        boolean requiresTool;
        boolean collidable = true;
        boolean replaceable;
        boolean air;
        boolean liquid;
        boolean noItem;
        class_265 shape = class_265.FULL_CUBE;
        class_265 collisionShape;
        final Set<class_6862<class_2248>> tags = new HashSet<>();

        public static Settings create() {
            return new Settings();
        }

        /** Hardness (-1: unbreakable). */
        public Settings strength(float hardness) {
            this.hardness = hardness;
            return this;
        }

        public Settings requiresTool() {
            this.requiresTool = true;
            return this;
        }

        public Settings noCollision() {
            this.collidable = false;
            return this;
        }

        public Settings replaceable() {
            this.replaceable = true;
            return this;
        }

        public Settings air() {
            this.air = true;
            this.replaceable = true;
            this.collidable = false;
            this.noItem = true;
            this.shape = class_265.EMPTY;
            return this;
        }

        public Settings liquid() {
            this.liquid = true;
            this.replaceable = true;
            this.collidable = false;
            this.noItem = true;
            this.shape = class_265.EMPTY;
            return this;
        }

        public Settings noItem() {
            this.noItem = true;
            return this;
        }

        /** Outline (and collision unless noCollision) shape in 1/16 block units. */
        public Settings shape(double x1, double y1, double z1, double x2, double y2, double z2) {
            this.shape = box(x1, y1, z1, x2, y2, z2);
            return this;
        }

        public Settings collisionShape(class_265 shape) {
            this.collisionShape = shape;
            return this;
        }

        @SafeVarargs
        public final Settings tags(class_6862<class_2248>... tags) {
            this.tags.addAll(List.of(tags));
            return this;
        }

        public boolean hasItem() {
            return !noItem;
        }
    }

    /** A box in 1/16 block units. */
    public static class_265 box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return class_265.cuboid(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
    }

    /** A slab of thickness t (1/16 units) against the given side of the block. */
    public static class_265 sideSlab(class_2350 side, double t) {
        return switch (side) {
            case field_11033 -> box(0, 0, 0, 16, t, 16);
            case field_11036 -> box(0, 16 - t, 0, 16, 16, 16);
            case field_11043 -> box(0, 0, 0, 16, 16, t);
            case field_11035 -> box(0, 0, 16 - t, 16, 16, 16);
            case field_11039 -> box(0, 0, 0, t, 16, 16);
            case field_11034 -> box(16 - t, 0, 0, 16, 16, 16);
        };
    }

    /** A box of half-width w, height h (1/16 units) centred on the face it hangs from: floor, ceiling or the wall behind facing. */
    public static class_265 attachedBox(net.minecraft.standin.BlockProperties.WallMountLocation face, class_2350 facing, double w, double h, double depth) {
        return switch (face) {
            case FLOOR -> facing.method_10166() == class_2350.class_2351.field_11048
                    ? box(8 - h / 2, 0, 8 - w, 8 + h / 2, depth, 8 + w) : box(8 - w, 0, 8 - h / 2, 8 + w, depth, 8 + h / 2);
            case CEILING -> facing.method_10166() == class_2350.class_2351.field_11048
                    ? box(8 - h / 2, 16 - depth, 8 - w, 8 + h / 2, 16, 8 + w) : box(8 - w, 16 - depth, 8 - h / 2, 8 + w, 16, 8 + h / 2);
            case WALL -> switch (facing) {
                case field_11043 -> box(8 - w, 8 - h / 2, 16 - depth, 8 + w, 8 + h / 2, 16);
                case field_11035 -> box(8 - w, 8 - h / 2, 0, 8 + w, 8 + h / 2, depth);
                case field_11039 -> box(16 - depth, 8 - h / 2, 8 - w, 16, 8 + h / 2, 8 + w);
                default -> box(0, 8 - h / 2, 8 - w, depth, 8 + h / 2, 8 + w);
            };
        };
    }

    /** The state base: everything asks its block, which holds the per-block facts. */
    public abstract static class class_4971 extends class_2688<class_2248, class_2680> {
        private class_265 outlineShape;
        private class_265 collisionShape;

        protected class_4971(class_2248 block, Map<class_2769<?>, Comparable<?>> entries, Map<Map<class_2769<?>, Comparable<?>>, class_2680> table) {
            super(block, entries, table);
        }

        private class_2680 self() {
            return (class_2680) this;
        }

        public class_2248 method_26204() {
            return owner;
        }

        public boolean method_26164(class_6862<class_2248> tag) {
            return owner.isIn(tag);
        }

        public float method_26165(class_1657 player, class_1922 world, class_2338 pos) {
            return owner.calcBlockBreakingDelta(self(), player, world, pos);
        }

        public class_2680 method_26186(class_2470 rotation) {
            return owner.rotate(self(), rotation);
        }

        public class_3908 method_26196(class_1937 world, class_2338 pos) {
            return owner.createScreenHandlerFactory(self(), world, pos);
        }

        public float method_26214(class_1922 world, class_2338 pos) {
            return owner.getHardness();
        }

        /** Hardness without a world (-1 for unbreakable blocks). */
        public float getHardness() {
            return owner.getHardness();
        }

        public boolean method_26215() {
            return owner.settings.air;
        }

        public class_265 method_26220(class_1922 world, class_2338 pos) {
            return getCollisionShape();
        }

        public class_265 getCollisionShape() {
            if (collisionShape == null) collisionShape = owner.getCollisionShape(self());
            return collisionShape;
        }

        public class_265 getOutlineShape() {
            if (outlineShape == null) outlineShape = owner.getOutlineShape(self());
            return outlineShape;
        }

        public class_3610 method_26227() {
            return owner.getFluidState(self());
        }

        public boolean method_45474() {
            return owner.isReplaceable(self());
        }

        public boolean method_51176() {
            return owner.settings.liquid;
        }

        /** Has a non-empty collision shape. */
        public boolean isSolid() {
            return !getCollisionShape().method_1110();
        }

        public class_1269 onUse(class_1937 world, class_1657 player, class_3965 hit) {
            return owner.onUse(self(), world, hit.method_17777(), player, hit);
        }

        @Override
        public String toString() {
            return "Block{" + owner.id() + "}" + propertiesString();
        }
    }
}
