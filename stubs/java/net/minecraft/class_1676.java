// Stand-in for Minecraft 1.21.1's ProjectileEntity (class_1676): flies under gravity and drag until it hits a block or an entity.
package net.minecraft;

import java.util.List;

public abstract class class_1676 extends class_1297 {
    private class_1297 owner;

    protected class_1676(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    public class_1297 getOwner() {
        return owner;
    }

    public void setOwner(class_1297 owner) {
        this.owner = owner;
    }

    /** The owner as the world knows it (the client side of a server player). */
    protected class_1297 ownerInWorld() {
        return owner instanceof class_3222 server ? server.getClientSide() : owner;
    }

    @Override
    protected double getGravity() {
        return 0.03;
    }

    @Override
    public boolean method_5863() {
        return false;
    }

    /** Vanilla's setVelocity(shooter, pitch, yaw, roll, speed, divergence) without the random spread. */
    public void setVelocity(class_1297 shooter, float pitch, float yaw, float roll, float speed, float divergence) {
        double rad = Math.PI / 180.0;
        double x = -Math.sin(yaw * rad) * Math.cos(pitch * rad);
        double y = -Math.sin((pitch + roll) * rad);
        double z = Math.cos(yaw * rad) * Math.cos(pitch * rad);
        class_243 v = new class_243(x, y, z).method_1029().method_1021(speed);
        class_243 sv = shooter.method_18798();
        setVelocity(v.method_1031(sv.field_1352, shooter.method_24828() ? 0.0 : sv.field_1351, sv.field_1350));
        method_36456(yaw);
        method_36457(pitch);
    }

    @Override
    public void tick() {
        baseTick();
        class_243 start = method_19538();
        class_243 end = start.method_1019(method_18798());
        class_3965 blockHit = world.method_17742(new class_3959(start, end, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, this));
        if (blockHit != null && blockHit.method_17783() != class_239.class_240.field_1333) {
            end = blockHit.method_17784();
        }
        class_3966 entityHit = findEntityHit(start, end);
        if (entityHit != null) {
            onEntityHit(entityHit);
            return;
        }
        if (blockHit != null && blockHit.method_17783() != class_239.class_240.field_1333) {
            setPosition(blockHit.method_17784());
            onBlockHit(blockHit);
            return;
        }
        setPosition(end);
        double drag = touchingWater ? 0.8 : 0.99;
        setVelocity(method_18798().method_1021(drag).method_1031(0.0, -method_56989(), 0.0));
    }

    /** The nearest hittable entity whose (slightly grown) box the path crosses; the owner is skipped for the first ticks. */
    protected class_3966 findEntityHit(class_243 start, class_243 end) {
        class_238 sweep = method_5829().stretch(end.field_1352 - start.field_1352, end.field_1351 - start.field_1351, end.field_1350 - start.field_1350).method_1014(1.0);
        class_1297 ownerEntity = ownerInWorld();
        List<class_1297> candidates = world.method_8333(this, sweep, e -> e.method_5863() && !(field_6012 < 5 && (e == ownerEntity || e == owner)));
        class_1297 best = null;
        class_243 bestPos = null;
        double bestDistance = Double.MAX_VALUE;
        for (class_1297 e : candidates) {
            class_238 box = e.method_5829().method_1014(0.3);
            class_243 at = box.method_1008(start.field_1352, start.field_1351, start.field_1350) ? start : box.method_992(start, end).orElse(null);
            if (at != null && start.method_1025(at) < bestDistance) {
                best = e;
                bestPos = at;
                bestDistance = start.method_1025(at);
            }
        }
        return best == null ? null : new class_3966(best, bestPos);
    }

    protected void onEntityHit(class_3966 hit) {
        LOGGER.info("{} hit {}", this, hit.method_17782());
        // Vanilla's base projectile does nothing on an entity hit and leaves damage and removal to
        // each kind of projectile; here every hit deals zero damage and removes it.
        hit.method_17782().damage(ownerInWorld(), 0.0F);
        discard();
    }

    protected void onBlockHit(class_3965 hit) {
        // Vanilla only lets the struck block react and keeps the projectile; here it is always
        // removed.
        LOGGER.info("{} hit block {}", this, hit.method_17777());
        discard();
    }
}
