// Stand-in helper (vanilla BlockWithEntity of the 27-slot containers, not named by the mod): keeps a 27-slot container
// block entity; use opens it under its title.
package net.minecraft.standin;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3908;
import net.minecraft.class_3965;

public class ContainerBlock extends class_2248 implements BlockEntityProvider {
    private final String typeId;
    private final String titleKey;

    /** typeId like "minecraft:barrel"; titleKey the screen title's translation key. */
    protected ContainerBlock(Settings settings, String typeId, String titleKey) {
        super(settings);
        this.typeId = typeId;
        this.titleKey = titleKey;
    }

    @Override
    public class_2586 createBlockEntity(class_2338 pos, class_2680 state) {
        return new ContainerBlockEntity(typeId, pos, 27);
    }

    @Override
    public class_3908 createScreenHandlerFactory(class_2680 state, class_1937 world, class_2338 pos) {
        return world.method_8321(pos) instanceof ContainerBlockEntity inventory
                ? class_3908.of(class_2561.method_43471(titleKey), inventory) : null;
    }

    @Override
    public class_1269 onUse(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        // Only reports whether a container block entity is there; unlike vanilla, whose use opens
        // the screen through the player, this method opens nothing itself.
        return createScreenHandlerFactory(state, world, pos) != null ? class_1269.field_5812 : class_1269.field_5811;
    }
}
