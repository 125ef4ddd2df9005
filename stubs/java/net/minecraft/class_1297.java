// Stand-in for Minecraft 1.21.1's Entity (class_1297): position, box, velocity, rotation, riding, water state and block collision.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class class_1297 {
    protected static final Logger LOGGER = LoggerFactory.getLogger("StandIn/Entity");
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final class_1299<?> type;
    protected class_1937 world;
    private final int id = NEXT_ID.getAndIncrement();
    private UUID uuid = UUID.randomUUID();
    private class_243 pos = class_243.field_1353;
    private class_238 box;
    private class_243 velocity = class_243.field_1353;
    private float yaw;
    private float pitch;
    protected boolean onGround;
    protected boolean horizontalCollision;
    protected boolean verticalCollision;
    protected boolean touchingWater;
    protected boolean submergedInWater;
    private boolean removed;
    private boolean sneaking;
    private boolean noGravity;
    public int field_6012;
    private int air = 300;
    private class_1297 vehicle;
    private final List<class_1297> passengers = new ArrayList<>();
    private String customName;
    protected float stepHeight;
    public double fallDistance;

    protected class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
        this.box = makeBox(pos);
    }

    // ----- identity and naming

    public int method_5628() {
        return id;
    }

    public UUID method_5667() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public class_1299<?> method_5864() {
        return type;
    }

    public class_2561 method_5477() {
        return customName != null ? class_2561.method_43470(customName) : type.method_5897();
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String name) {
        this.customName = name;
    }

    public class_1937 method_37908() {
        return world;
    }

    public void setWorld(class_1937 world) {
        this.world = world;
    }

    // ----- position, box, rotation, velocity

    public class_243 method_19538() {
        return pos;
    }

    public double method_23317() {
        return pos.field_1352;
    }

    public double method_23318() {
        return pos.field_1351;
    }

    public double method_23321() {
        return pos.field_1350;
    }

    public int method_31478() {
        return class_3532.method_15357(pos.field_1351);
    }

    public class_2338 method_24515() {
        return class_2338.method_49637(pos.field_1352, pos.field_1351, pos.field_1350);
    }

    public class_238 method_5829() {
        return box;
    }

    public void setPosition(double x, double y, double z) {
        this.pos = new class_243(x, y, z);
        this.box = makeBox(pos);
    }

    public void setPosition(class_243 pos) {
        setPosition(pos.field_1352, pos.field_1351, pos.field_1350);
    }

    public void refreshPositionAndAngles(double x, double y, double z, float yaw, float pitch) {
        setPosition(x, y, z);
        method_36456(yaw);
        method_36457(pitch);
    }

    /** Recomputes the box (after a pose change). */
    public void calculateDimensions() {
        this.box = makeBox(pos);
    }

    protected class_238 makeBox(class_243 at) {
        double w = getWidth() / 2.0;
        return new class_238(at.field_1352 - w, at.field_1351, at.field_1350 - w, at.field_1352 + w, at.field_1351 + getHeight(), at.field_1350 + w);
    }

    public float getWidth() {
        return type.getWidth();
    }

    public float getHeight() {
        return type.getHeight();
    }

    public class_4050 method_18376() {
        return method_5715() ? class_4050.CROUCHING : class_4050.STANDING;
    }

    public float method_18381(class_4050 pose) {
        // The pose is ignored: the eye height is always 0.85 of the type's height. Vanilla takes
        // it from the pose's dimensions, so a crouching player's eyes sit lower.
        return getHeight() * 0.85F;
    }

    public float getStandingEyeHeight() {
        return method_18381(method_18376());
    }

    public class_243 method_33571() {
        return pos.method_1031(0.0, getStandingEyeHeight(), 0.0);
    }

    public float method_36454() {
        return yaw;
    }

    public void method_36456(float yaw) {
        if (Float.isFinite(yaw)) {
            this.yaw = yaw % 360.0F;
        }
    }

    public float method_36455() {
        return pitch;
    }

    public void method_36457(float pitch) {
        if (Float.isFinite(pitch)) {
            this.pitch = Math.clamp(pitch % 360.0F, -90.0F, 90.0F);
        }
    }

    /** The unit vector the entity looks along. */
    public class_243 getRotationVector() {
        return class_243.fromPolar(pitch, yaw);
    }

    public class_2350 method_5735() {
        return class_2350.fromHorizontalDegrees(yaw);
    }

    public class_243 method_18798() {
        return velocity;
    }

    public void setVelocity(class_243 velocity) {
        this.velocity = velocity;
    }

    public void setVelocity(double x, double y, double z) {
        this.velocity = new class_243(x, y, z);
    }

    public void addVelocity(double x, double y, double z) {
        this.velocity = velocity.method_1031(x, y, z);
    }

    public float method_5739(class_1297 other) {
        return (float) pos.method_1022(other.pos);
    }

    public double squaredDistanceTo(class_1297 other) {
        return pos.method_1025(other.pos);
    }

    // ----- flags

    public boolean method_24828() {
        return onGround;
    }

    public boolean method_5715() {
        return sneaking;
    }

    public void method_5660(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public boolean method_5799() {
        return touchingWater;
    }

    public boolean method_5869() {
        return submergedInWater;
    }

    public int method_5669() {
        return air;
    }

    public void setAir(int air) {
        this.air = air;
    }

    public int getMaxAir() {
        return 300;
    }

    public boolean hasNoGravity() {
        return noGravity;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    /** Gravity per tick before noGravity is considered. */
    protected double getGravity() {
        return 0.0;
    }

    public double method_56989() {
        return noGravity ? 0.0 : getGravity();
    }

    public boolean method_5805() {
        return !removed;
    }

    public boolean isRemoved() {
        return removed;
    }

    /** Removes the entity from the world (the world drops it from its list on its next tick). */
    public void discard() {
        if (removed) {
            return;
        }
        removed = true;
        removeAllPassengers();
        stopRiding();
        LOGGER.info("Entity removed: {}", this);
    }

    public boolean method_5863() {
        return !removed;
    }

    public boolean method_7325() {
        return false;
    }

    /** Whether the entity can be hurt (vanilla damage); returns whether it was. */
    public boolean damage(class_1297 attacker, float amount) {
        return false;
    }

    /** A right-click on the entity by a player (the interaction manager asks this first). */
    public class_1269 interact(class_1657 player, class_1268 hand) {
        return class_1269.field_5811;
    }

    // ----- riding

    public class_1297 method_5854() {
        return vehicle;
    }

    public List<class_1297> method_5685() {
        return passengers;
    }

    public boolean hasPassengers() {
        return !passengers.isEmpty();
    }

    public class_1297 getFirstPassenger() {
        return passengers.isEmpty() ? null : passengers.get(0);
    }

    /** The passenger that steers (the first player on it), or null. */
    public class_1657 getControllingPassenger() {
        return getFirstPassenger() instanceof class_1657 player ? player : null;
    }

    protected boolean canAddPassenger(class_1297 passenger) {
        return passengers.isEmpty();
    }

    public boolean startRiding(class_1297 entity) {
        if (entity == this || entity == vehicle || entity.isRemoved() || !entity.canAddPassenger(this)) {
            return false;
        }
        stopRiding();
        this.vehicle = entity;
        entity.passengers.add(this);
        entity.updatePassengerPosition(this);
        setVelocity(class_243.field_1353);
        LOGGER.info("{} started riding {}", this, entity);
        return true;
    }

    public void stopRiding() {
        class_1297 old = vehicle;
        if (old == null) {
            return;
        }
        vehicle = null;
        old.passengers.remove(this);
        class_243 spot = old.findDismountPosition(this);
        setPosition(spot);
        setVelocity(class_243.field_1353);
        LOGGER.info("{} stopped riding {}", this, old);
    }

    public void removeAllPassengers() {
        for (class_1297 passenger : new ArrayList<>(passengers)) {
            passenger.stopRiding();
        }
    }

    /** Height of a passenger's feet above this entity's position. */
    protected double getPassengerOffset() {
        return getHeight() * 0.75;
    }

    public void updatePassengerPosition(class_1297 passenger) {
        passenger.setPosition(pos.field_1352, pos.field_1351 + getPassengerOffset(), pos.field_1350);
    }

    /** A free spot with ground next to this vehicle for a leaving passenger; on top of it when there is none. */
    protected class_243 findDismountPosition(class_1297 passenger) {
        // The sides are tried before falling back to the top. Vanilla's base Entity always puts
        // the passenger straight on top, and only vehicles such as boats and horses search the
        // sides.
        double reach = getWidth() / 2.0 + passenger.getWidth() / 2.0 + 0.3;
        class_2350 facing = method_5735();
        class_2350[] order = {facing.method_10170(), facing.method_10160(), facing, facing.method_10153()};
        for (int dy : new int[] {0, 1, -1}) {
            for (class_2350 dir : order) {
                double x = pos.field_1352 + dir.method_10148() * reach;
                double z = pos.field_1350 + dir.method_10165() * reach;
                double y = Math.floor(pos.field_1351) + dy;
                class_238 at = passenger.makeBox(new class_243(x, y, z));
                if (world != null && world.isSpaceEmpty(at) && !world.isSpaceEmpty(at.method_989(0.0, -0.5, 0.0))) {
                    return new class_243(x, y, z);
                }
            }
        }
        return new class_243(pos.field_1352, box.field_1325, pos.field_1350);
    }

    // ----- ticking and movement

    /** One game tick: age, water state, then the entity's own behaviour. */
    public void tick() {
        baseTick();
    }

    protected void baseTick() {
        field_6012++;
        updateWaterState();
        if (submergedInWater) {
            // Air stops at -20 and no drowning damage follows; in vanilla a living entity whose
            // air reaches -20 takes drowning damage and its air resets to 0.
            air = Math.max(-20, air - 1);
        } else {
            air = Math.min(getMaxAir(), air + 4);
        }
    }

    protected void updateWaterState() {
        if (world == null) {
            return;
        }
        touchingWater = false;
        class_238 b = box.method_1011(0.001);
        for (int x = class_3532.method_15357(b.field_1323); x <= class_3532.method_15357(b.field_1320) && !touchingWater; x++) {
            for (int y = class_3532.method_15357(b.field_1322); y <= class_3532.method_15357(b.field_1325) && !touchingWater; y++) {
                for (int z = class_3532.method_15357(b.field_1321); z <= class_3532.method_15357(b.field_1324) && !touchingWater; z++) {
                    // Any water block overlapping the box counts, whatever its fluid level;
                    // vanilla compares the box with the water's surface height.
                    touchingWater = isWater(new class_2338(x, y, z));
                }
            }
        }
        class_243 eye = method_33571();
        submergedInWater = isWater(class_2338.method_49637(eye.field_1352, eye.field_1351, eye.field_1350));
    }

    protected boolean isWater(class_2338 p) {
        return world.method_8316(p).method_15767(class_3486.field_15517);
    }

    /** Moves by delta, stopped by block collision boxes (and stepping up to stepHeight on the ground). */
    public void move(class_243 delta) {
        if (world == null) {
            setPosition(pos.method_1019(delta));
            return;
        }
        class_243 moved = collide(box, delta);
        if (stepHeight > 0.0F && (onGround || delta.field_1351 < 0.0 && moved.field_1351 != delta.field_1351)
                && (moved.field_1352 != delta.field_1352 || moved.field_1350 != delta.field_1350)) {
            class_243 up = collide(box, new class_243(delta.field_1352, stepHeight, delta.field_1350));
            class_243 down = collide(box.method_989(up.field_1352, up.field_1351, up.field_1350), new class_243(0.0, -stepHeight + delta.field_1351, 0.0));
            class_243 stepped = up.method_1019(down);
            double horizontalStepped = stepped.field_1352 * stepped.field_1352 + stepped.field_1350 * stepped.field_1350;
            double horizontalPlain = moved.field_1352 * moved.field_1352 + moved.field_1350 * moved.field_1350;
            if (horizontalStepped > horizontalPlain + 1.0E-7) {
                moved = stepped;
            }
        }
        horizontalCollision = moved.field_1352 != delta.field_1352 || moved.field_1350 != delta.field_1350;
        verticalCollision = moved.field_1351 != delta.field_1351;
        onGround = verticalCollision && delta.field_1351 < 0.0;
        setPosition(pos.method_1019(moved));
        // Landing, and also any upward move, resets the fall distance without dealing fall damage.
        // In vanilla, upward movement leaves the fall distance unchanged, and a living entity that
        // lands after a long fall is hurt.
        if (onGround || moved.field_1351 > 0) {
            fallDistance = 0;
        } else {
            fallDistance -= moved.field_1351;
        }
        velocity = new class_243(
                moved.field_1352 != delta.field_1352 ? 0.0 : velocity.field_1352,
                verticalCollision ? 0.0 : velocity.field_1351,
                moved.field_1350 != delta.field_1350 ? 0.0 : velocity.field_1350);
    }

    /** How far box can really move by delta among the world's block collision boxes (Y first, then the larger of X and Z). */
    protected class_243 collide(class_238 from, class_243 delta) {
        // Only block collision boxes are gathered; vanilla also collides with the world border and
        // with solid entities such as boats and shulkers.
        List<class_238> boxes = world.getBlockCollisions(from.stretch(delta.field_1352, delta.field_1351, delta.field_1350));
        class_238 b = from;
        double dy = delta.field_1351;
        for (class_238 c : boxes) {
            dy = c.clipY(b, dy);
        }
        b = b.method_989(0.0, dy, 0.0);
        boolean xFirst = Math.abs(delta.field_1352) >= Math.abs(delta.field_1350);
        double dx = delta.field_1352;
        double dz = delta.field_1350;
        if (xFirst) {
            for (class_238 c : boxes) {
                dx = c.clipX(b, dx);
            }
            b = b.method_989(dx, 0.0, 0.0);
        }
        for (class_238 c : boxes) {
            dz = c.clipZ(b, dz);
        }
        b = b.method_989(0.0, 0.0, dz);
        if (!xFirst) {
            for (class_238 c : boxes) {
                dx = c.clipX(b, dx);
            }
        }
        return new class_243(dx, dy, dz);
    }

    /** Falls under gravity with the given drag (for entities without their own travel), landing on blocks. */
    protected void fall(double drag) {
        if (!noGravity) {
            velocity = velocity.method_1031(0.0, -getGravity(), 0.0);
        }
        move(velocity);
        velocity = velocity.method_1021(drag);
        if (onGround) {
            velocity = new class_243(velocity.field_1352 * 0.5, velocity.field_1351, velocity.field_1350 * 0.5);
        }
    }

    @Override
    public String toString() {
        return String.format(java.util.Locale.ROOT, "%s#%d(%.2f, %.2f, %.2f)", type.id(), id, pos.field_1352, pos.field_1351, pos.field_1350);
    }
}
