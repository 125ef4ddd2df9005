/*
 * Sorts a block state into interaction categories using two fixed sets of block classes and a
 * position-based query on the world. The menu check and the storage check can each answer from the
 * world before falling back to block-class tests, and hasOwnInteraction combines the menu check
 * with the second set. Class matching uses isInstance, so subclasses of a listed class match too.
 */
package com.solroro.input;

import java.util.Set;

import net.minecraft.class_1263;
import net.minecraft.class_1937;
import net.minecraft.class_2199;
import net.minecraft.class_2238;
import net.minecraft.class_2244;
import net.minecraft.class_2248;
import net.minecraft.class_2260;
import net.minecraft.class_2269;
import net.minecraft.class_2272;
import net.minecraft.class_2304;
import net.minecraft.class_2309;
import net.minecraft.class_2315;
import net.minecraft.class_2323;
import net.minecraft.class_2325;
import net.minecraft.class_2331;
import net.minecraft.class_2336;
import net.minecraft.class_2338;
import net.minecraft.class_2349;
import net.minecraft.class_2362;
import net.minecraft.class_2363;
import net.minecraft.class_2377;
import net.minecraft.class_2387;
import net.minecraft.class_2401;
import net.minecraft.class_2406;
import net.minecraft.class_2428;
import net.minecraft.class_2462;
import net.minecraft.class_2478;
import net.minecraft.class_2480;
import net.minecraft.class_2533;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3708;
import net.minecraft.class_3709;
import net.minecraft.class_3711;
import net.minecraft.class_3713;
import net.minecraft.class_3715;
import net.minecraft.class_3717;
import net.minecraft.class_3718;
import net.minecraft.class_3922;
import net.minecraft.class_3962;
import net.minecraft.class_4481;
import net.minecraft.class_4739;
import net.minecraft.class_4969;
import net.minecraft.class_7714;
import net.minecraft.class_8168;

/**
 * Centralized classification of Minecraft block interactions.
 */
public final class BlockInteractionSupport {

    /**
     * Block classes whose use opens a menu.
     */
    private static final Set<Class<? extends class_2248>> MENU_OPENING_BLOCKS = Set.of(
        class_4739.class,
        class_2363.class,
        class_2304.class,
        class_3708.class,
        class_2480.class,
        class_2377.class,
        class_2315.class,
        class_2325.class,
        class_2331.class,
        class_2199.class,
        class_2260.class,
        class_2238.class,
        class_3717.class,
        class_2406.class,
        class_3713.class,
        class_3718.class,
        class_3711.class,
        class_2336.class,
        class_3715.class
    );

    /**
     * Block classes that Minecraft interacts with directly.
     */
    private static final Set<Class<? extends class_2248>> DIRECT_INTERACTION_BLOCKS = Set.of(
        class_2323.class,
        class_2533.class,
        class_2349.class,
        class_2269.class,
        class_2401.class,
        class_2428.class,
        class_2387.class,
        class_2244.class,
        class_2272.class,
        class_3962.class,
        class_3922.class,
        class_3709.class,
        class_7714.class,
        class_8168.class,
        class_2362.class,
        class_4969.class,
        class_2309.class,
        class_2462.class,
        class_4481.class,
        class_2478.class
    );

    /**
     * The class holds only static members, so the private constructor keeps it from being
     * instantiated.
     */
    private BlockInteractionSupport() {
    }

    public static boolean hasMenuOpeningInteraction(class_1937 world, class_2338 pos, class_2680 state) {
        // A null state fails at once, before world or pos are looked at.
        if (state == null) return false;

        // World and pos are optional here: if either is null, the position query is skipped and
        // only the class-set test below decides.
        if (world != null && pos != null && state.method_26196(world, pos) != null) {
            return true;
        }

        // Reached when the position query is skipped or returns null, so a block in
        // MENU_OPENING_BLOCKS still counts without world context.
        return isInstanceOfAny(state.method_26204(), MENU_OPENING_BLOCKS);
    }

    public static boolean hasStorageInventory(class_1937 world, class_2338 pos, class_2680 state) {
        // Unlike the menu check, this one needs world and pos and returns false when either is
        // null, or when state.method_26215() is true.
        if (state == null || state.method_26215() || world == null || pos == null) return false;

        // This block type always counts as storage, regardless of its block entity.
        if (state.method_26204() instanceof class_2336) return true;

        // A block entity is looked up only after method_26196 gives a non-null result, so a
        // class_1263 block entity without that result is not counted.
        if (state.method_26196(world, pos) == null) return false;

        class_2586 blockEntity = world.method_8321(pos);
        // A null block entity fails the instanceof test, so a missing entity gives false.
        return blockEntity instanceof class_1263;
    }

    public static boolean hasOwnInteraction(class_1937 world, class_2338 pos, class_2680 state) {
        if (state == null || state.method_26215()) return false;

        // The menu check runs first and may query the world; the DIRECT_INTERACTION_BLOCKS test
        // runs only if that check fails.
        return hasMenuOpeningInteraction(world, pos, state)
            || isInstanceOfAny(state.method_26204(), DIRECT_INTERACTION_BLOCKS);
    }

    /**
     * Linear scan that stops at the first match; an empty set, or a null block (isInstance is
     * false for null), gives false.
     */
    private static boolean isInstanceOfAny(class_2248 block, Set<Class<? extends class_2248>> classes) {
        for (Class<? extends class_2248> blockClass : classes) {
            if (blockClass.isInstance(block)) return true;
        }
        return false;
    }
}
