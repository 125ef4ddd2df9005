// Stand-in helper (vanilla ThrownItemEntity: snowball, egg, ender pearl; not named by the mod): a thrown item that breaks on impact.
package net.minecraft.standin;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1676;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_3965;
import net.minecraft.class_3966;

public class ThrownItemEntity extends class_1676 {
    public ThrownItemEntity(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    @Override
    protected void onEntityHit(class_3966 hit) {
        super.onEntityHit(hit);
        teleportOwner(hit.method_17784());
    }

    @Override
    protected void onBlockHit(class_3965 hit) {
        super.onBlockHit(hit);
        teleportOwner(hit.method_17784());
    }

    /** An ender pearl takes its thrower to where it landed. */
    private void teleportOwner(class_243 at) {
        class_1297 owner = ownerInWorld();
        if (method_5864() == class_1299.ENDER_PEARL && owner != null) {
            owner.setPosition(at);
            LOGGER.info("{} teleported to {}", owner, at);
        }
    }
}
