// Stand-in for Minecraft 1.21.1's FishingBobberEntity (class_1536): cast from a rod, floats on water and runs the bite countdowns; reeling in with a fish on gives the fish.
package net.minecraft;

import java.util.Random;

public class class_1536 extends class_1676 {
    private enum State { FLYING, HOOKED_IN_ENTITY, BOBBING }

    private int waitCountdown;
    private int fishTravelCountdown;
    private int hookCountdown;
    private boolean caughtFish;
    /**
     * Vanilla works this out from the water around the bobber and uses it for the treasure odds;
     * here it is only ever true.
     */
    private boolean inOpenWater = true;
    private State state = State.FLYING;
    private int removalTimer;
    private class_1297 hookedEntity;
    private final Random random = new Random(method_5628() * 17L + 3L);

    public class_1536(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    /** Cast by the player: from its eye along its look at 0.6 blocks a tick. */
    public class_1536(class_1657 thrower, class_1937 world) {
        this(class_1299.FISHING_BOBBER, world);
        setOwner(thrower);
        setPosition(thrower.method_33571());
        // Vanilla adds a small random spread to the cast's speed and direction; this one goes
        // exactly along the look.
        setVelocity(thrower.getRotationVector().method_1021(0.6));
        method_36456(thrower.method_36454());
        method_36457(thrower.method_36455());
        thrower.setFishHook(this);
    }

    public class_1657 getPlayerOwner() {
        return getOwner() instanceof class_1657 player ? player : null;
    }

    @Override
    public boolean method_5863() {
        return false;
    }

    @Override
    public void tick() {
        baseTick();
        class_1657 player = getPlayerOwner();
        if (player == null || removeIfInvalid(player)) {
            return;
        }
        if (onGround) {
            if (++removalTimer >= 1200) {
                discard();
                return;
            }
        } else {
            removalTimer = 0;
        }
        class_2338 blockPos = method_24515();
        float fluidHeight = isWater(blockPos) ? 8.0F / 9.0F : 0.0F;
        boolean inWater = fluidHeight > 0.0F && method_23318() <= blockPos.method_10264() + fluidHeight;
        if (state == State.FLYING) {
            if (hookedEntity != null) {
                state = State.HOOKED_IN_ENTITY;
                return;
            }
            if (inWater) {
                class_243 v = method_18798();
                setVelocity(v.field_1352 * 0.3, v.field_1351 * 0.2, v.field_1350 * 0.3);
                state = State.BOBBING;
                return;
            }
            class_243 start = method_19538();
            class_3966 hit = findEntityHit(start, start.method_1019(method_18798()));
            if (hit != null) {
                hookedEntity = hit.method_17782();
                LOGGER.info("{} hooked {}", this, hookedEntity);
                state = State.HOOKED_IN_ENTITY;
                return;
            }
        } else if (state == State.HOOKED_IN_ENTITY) {
            if (hookedEntity == null || hookedEntity.isRemoved()) {
                hookedEntity = null;
                state = State.FLYING;
            } else {
                setPosition(hookedEntity.method_23317(), hookedEntity.method_5829().field_1325, hookedEntity.method_23321());
            }
            return;
        } else {
            class_243 v = method_18798();
            double d = method_23318() + v.field_1351 - blockPos.method_10264() - fluidHeight;
            if (Math.abs(d) < 0.01) {
                d += Math.signum(d) * 0.1;
            }
            setVelocity(v.field_1352 * 0.9, v.field_1351 - d * random.nextFloat() * 0.2, v.field_1350 * 0.9);
            if (inWater) {
                inOpenWater = true;
                tickFishingLogic();
            }
        }
        if (!inWater) {
            setVelocity(method_18798().method_1031(0.0, -method_56989(), 0.0));
        }
        move(method_18798());
        if (state == State.FLYING && (onGround || horizontalCollision)) {
            setVelocity(class_243.field_1353);
        }
        // In flight only gravity acts, so a cast at 0.6 a tick reaches about 12 blocks; afloat it slows.
        setVelocity(method_18798().method_1021(state == State.FLYING ? 1.0 : 0.92));
    }

    /** Vanilla's bite cycle: wait, a fish swims up, then it is on the hook for a short while. */
    private void tickFishingLogic() {
        // Vanilla shortens the wait with Lure and counts down faster in rain and slower under
        // cover; these countdowns ignore enchantments and weather.
        if (hookCountdown > 0) {
            hookCountdown--;
            if (hookCountdown <= 0) {
                waitCountdown = 0;
                fishTravelCountdown = 0;
                caughtFish = false;
            } else {
                addVelocity(0.0, -0.2 * random.nextFloat() * random.nextFloat(), 0.0);
            }
        } else if (fishTravelCountdown > 0) {
            fishTravelCountdown--;
            if (fishTravelCountdown <= 0) {
                hookCountdown = 20 + random.nextInt(21);
                caughtFish = true;
                LOGGER.info("{}: a fish bites", this);
            }
        } else if (waitCountdown > 0) {
            waitCountdown--;
            if (waitCountdown <= 0) {
                fishTravelCountdown = 20 + random.nextInt(61);
            }
        } else {
            waitCountdown = 100 + random.nextInt(501);
        }
    }

    /** Gone when the owner left, holds no rod, or is more than 32 blocks away. */
    private boolean removeIfInvalid(class_1657 player) {
        boolean holdsRod = player.method_6047().method_7909() instanceof class_1787
                || player.getOffHandStack().method_7909() instanceof class_1787;
        class_1297 owner = ownerInWorld();
        if (player.isRemoved() || !holdsRod || owner == null || owner.squaredDistanceTo(this) > 1024.0) {
            discard();
            return true;
        }
        return false;
    }

    /** Reels in: a hooked entity is pulled, a fish on the hook goes to the player. Returns the rod wear. */
    public int use(class_1799 rod) {
        class_1657 player = getPlayerOwner();
        int wear = 0;
        if (player != null) {
            if (hookedEntity != null) {
                class_1297 owner = ownerInWorld();
                class_243 pull = owner.method_19538().method_1020(hookedEntity.method_19538()).method_1021(0.1);
                hookedEntity.addVelocity(pull.field_1352, pull.field_1351, pull.field_1350);
                wear = 5;
            } else if (hookCountdown > 0) {
                // Vanilla rolls the fishing loot table, which also has other fish, junk and
                // treasure, flings the item toward the player and gives experience; here it is
                // only cod or salmon, put straight into the inventory.
                class_1799 fish = new class_1799(random.nextInt(100) < 70 ? class_1802.COD : class_1802.SALMON);
                LOGGER.info("{} caught {}", player, fish);
                player.giveItemStack(fish);
                wear = 1;
            }
            if (onGround) {
                wear = 2;
            }
        }
        discard();
        return wear;
    }

    @Override
    public void discard() {
        super.discard();
        class_1657 player = getPlayerOwner();
        if (player != null && player.field_7513 == this) {
            player.setFishHook(null);
        }
        class_1297 owner = ownerInWorld();
        if (owner instanceof class_1657 other && other.field_7513 == this) {
            other.setFishHook(null);
        }
    }
}
