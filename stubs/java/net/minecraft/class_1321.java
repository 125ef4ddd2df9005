// Stand-in for Minecraft 1.21.1's TameableEntity (class_1321): an animal a player can tame; a tame one sits or follows.
package net.minecraft;

import java.util.UUID;
import net.minecraft.standin.AnimalEntity;

public abstract class class_1321 extends AnimalEntity {
    private boolean tamed;
    private UUID ownerUuid;
    private boolean sitting;

    protected class_1321(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    public boolean method_6181() {
        return tamed;
    }

    public void setOwner(class_1657 player) {
        this.tamed = true;
        this.ownerUuid = player.method_5667();
        LOGGER.info("{} tamed by {}", this, player);
    }

    public boolean isOwner(class_1657 player) {
        return tamed && player.method_5667().equals(ownerUuid);
    }

    public boolean isSitting() {
        return sitting;
    }

    public void setSitting(boolean sitting) {
        this.sitting = sitting;
        LOGGER.info("{} {}", this, sitting ? "sits" : "stands");
    }

    /** The owner in the world (the client player shares the server player's id), or null. */
    protected class_1297 findOwner() {
        if (ownerUuid == null || world == null) {
            return null;
        }
        for (class_1297 e : world.getEntities()) {
            if (e instanceof class_1657 && ownerUuid.equals(e.method_5667()) && !e.isRemoved()) {
                return e;
            }
        }
        return null;
    }

    @Override
    protected void tickControls() {
        super.tickControls();
        if (!tamed || sitting) {
            return;
        }
        class_1297 owner = findOwner();
        if (owner == null || isLeashed()) {
            return;
        }
        double distance = method_5739(owner);
        if (distance > 12.0) {
            // The entity jumps onto the owner's exact position; vanilla's follow behaviour
            // teleports it to a free block near the owner instead.
            setPosition(owner.method_19538());
        } else if (distance > 3.0) {
            walkToward(owner.method_19538(), 1.0F);
        }
    }
}
