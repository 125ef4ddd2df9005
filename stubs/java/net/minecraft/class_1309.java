// Stand-in for Minecraft 1.21.1's LivingEntity (class_1309): health, hands, hurt and death, walking/swimming travel with gravity and jumps.
package net.minecraft;

public abstract class class_1309 extends class_1297 {
    private float health;
    private class_1799 mainHand = class_1799.field_8037;
    private class_1799 offHand = class_1799.field_8037;
    protected float forwardSpeed;
    protected float sidewaysSpeed;
    protected boolean jumping;
    private int jumpingCooldown;
    private int lastHurtAge = -100;
    public int hurtTime;

    protected class_1309(class_1299<?> type, class_1937 world) {
        super(type, world);
        this.health = getMaxHealth();
        this.stepHeight = 0.6F;
    }

    public float getMaxHealth() {
        return 20.0F;
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.clamp(health, 0.0F, getMaxHealth());
    }

    public void heal(float amount) {
        setHealth(health + amount);
    }

    @Override
    public boolean method_5805() {
        return !isRemoved() && health > 0.0F;
    }

    /** Movement speed attribute (blocks per tick scale); players and most mobs walk at 0.1 to 0.25. */
    public float getMovementSpeed() {
        return 0.1F;
    }

    @Override
    protected double getGravity() {
        return 0.08;
    }

    // ----- hands

    public class_1799 method_6047() {
        return mainHand;
    }

    public class_1799 getOffHandStack() {
        return offHand;
    }

    public class_1799 getStackInHand(class_1268 hand) {
        return hand == class_1268.field_5808 ? method_6047() : getOffHandStack();
    }

    public void setStackInHand(class_1268 hand, class_1799 stack) {
        if (hand == class_1268.field_5808) {
            mainHand = stack;
        } else {
            offHand = stack;
        }
    }

    /** swingHand: nothing draws the swing here. */
    public void method_6104(class_1268 hand) {
    }

    // ----- damage

    /** Takes damage (ignored within 10 ticks of the last hit), is knocked back from the attacker, dies at 0 health. */
    @Override
    public boolean damage(class_1297 attacker, float amount) {
        // A hit within 10 ticks of the last one is dropped whole; vanilla instead applies the part
        // of it that exceeds the previous hit.
        if (!method_5805() || field_6012 - lastHurtAge < 10) {
            return false;
        }
        lastHurtAge = field_6012;
        hurtTime = 10;
        setHealth(health - amount);
        if (attacker != null) {
            double dx = method_23317() - attacker.method_23317();
            double dz = method_23321() - attacker.method_23321();
            double len = Math.max(1.0E-4, Math.sqrt(dx * dx + dz * dz));
            setVelocity(method_18798().field_1352 / 2.0 + dx / len * 0.4, onGround ? 0.4 : method_18798().field_1351,
                    method_18798().field_1350 / 2.0 + dz / len * 0.4);
        }
        LOGGER.info("{} took {} damage, health {}", this, String.format(java.util.Locale.ROOT, "%.1f", amount), String.format(java.util.Locale.ROOT, "%.1f", health));
        if (health <= 0.0F) {
            onDeath(attacker);
        }
        return true;
    }

    protected void onDeath(class_1297 attacker) {
        LOGGER.info("{} died", this);
        // The entity is removed at once with no drops; vanilla plays a 20-tick death animation
        // before removing it.
        discard();
    }

    // ----- ticking

    @Override
    public void tick() {
        baseTick();
        if (hurtTime > 0) {
            hurtTime--;
        }
        if (method_5854() != null) {
            method_5854().updatePassengerPosition(this);
            return;
        }
        tickMovement();
        for (class_1297 passenger : method_5685()) {
            updatePassengerPosition(passenger);
        }
    }

    /** Sets forwardSpeed, sidewaysSpeed and jumping (mobs: their AI), then travels. */
    protected void tickMovement() {
        if (jumpingCooldown > 0) {
            jumpingCooldown--;
        }
        tickControls();
        if (jumping) {
            if (touchingWater && !onGround) {
                addVelocity(0.0, 0.04, 0.0);
            } else if (onGround && jumpingCooldown == 0) {
                jump();
                jumpingCooldown = 10;
            }
        } else {
            jumpingCooldown = 0;
        }
        travel(sidewaysSpeed * 0.98F, forwardSpeed * 0.98F, method_36454(), getMovementSpeed());
    }

    /** Mob AI or player input. */
    protected void tickControls() {
    }

    protected void jump() {
        setVelocity(method_18798().field_1352, 0.42, method_18798().field_1350);
    }

    /** Vanilla's travel: input along yaw, gravity, friction; slower and floaty in water. */
    protected void travel(float sideways, float forward, float yaw, float speed) {
        if (touchingWater) {
            updateVelocity(0.02F, sideways, forward, yaw);
            double startY = method_23318();
            move(method_18798());
            class_243 v = method_18798().method_1021(0.8);
            if (!hasNoGravity()) {
                v = v.method_1031(0.0, -method_56989() / 16.0, 0.0);
            }
            if (horizontalCollision && world.isSpaceEmpty(method_5829().method_989(v.field_1352, v.field_1351 + 0.6 - method_23318() + startY, v.field_1350))) {
                v = new class_243(v.field_1352, 0.3, v.field_1350);
            }
            setVelocity(v);
            return;
        }
        // Ground friction uses 0.6 for every block; vanilla reads the slipperiness of the block
        // below, so ice and slime slide further.
        float slipperiness = onGround ? 0.6F : 1.0F;
        float friction = slipperiness * 0.91F;
        updateVelocity(onGround ? speed * (0.21600002F / (slipperiness * slipperiness * slipperiness)) : 0.02F, sideways, forward, yaw);
        move(method_18798());
        class_243 v = method_18798();
        double vy = v.field_1351 - method_56989();
        setVelocity(v.field_1352 * friction, vy * 0.98, v.field_1350 * friction);
    }

    /** Adds the input (sideways, forward) turned by yaw and scaled by speed to the velocity. */
    protected void updateVelocity(float speed, float sideways, float forward, float yaw) {
        double lengthSquared = sideways * sideways + forward * forward;
        if (lengthSquared < 1.0E-7) {
            return;
        }
        double scale = speed / Math.max(1.0, Math.sqrt(lengthSquared));
        double x = sideways * scale;
        double z = forward * scale;
        double sin = Math.sin(yaw * Math.PI / 180.0);
        double cos = Math.cos(yaw * Math.PI / 180.0);
        addVelocity(x * cos - z * sin, 0.0, z * cos + x * sin);
    }
}
