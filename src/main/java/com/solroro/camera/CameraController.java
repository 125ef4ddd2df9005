/*
 * Keeps a camera pose of its own (position, yaw, pitch and zoom) and converts between screen
 * pixels and world points with it; the movement methods change the pose only between enable and
 * disable. enable places the camera relative to the player, passes class_5498.field_26665 to
 * field_1690.method_31043, saves field_1730 before clearing it and calls method_1610 on
 * field_1729. disable reverses each of these steps. screenToRayDirection, screenToWorld and
 * worldToScreen all build the same forward, right and up axes from yaw and pitch, and combine them
 * with the window size and the field-of-view value read from field_1690.
 */
package com.solroro.camera;

import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_5498;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controls the detached RTS-style camera and projects between screen and world coordinates.
 */
public class CameraController {
    private static final Logger LOGGER = LoggerFactory.getLogger("SolroRo/Camera");
    /**
     * Positive pitch points downward, since the forward vector's Y is −sin(pitch); 60 degrees
     * looks steeply at the ground.
     */
    private static final float DEFAULT_PITCH = 60.0F;
    private final class_310 client;
    /**
     * Read back by getCameraPos while enabled or when there is no player.
     */
    private double cameraX;
    private double cameraY;
    private double cameraZ;

    /**
     * Degrees. rotate keeps it in [0, 360), but a reset copies the player's value as is.
     */
    private float yaw = 45.0F;
    private float pitch = DEFAULT_PITCH;
    /**
     * resetToDefaultPlayerOffset uses this as the height above the player. zoomIn and zoomOut only
     * change the number, so the camera moves only at the next reset.
     */
    private float zoom = 20.0F;

    private boolean enabled = false;
    /**
     * Holds field_1730 as it was before enable; disable writes it back once, guarded by
     * chunkCullingOverrideActive.
     */
    private boolean previousChunkCullingEnabled = true;
    private boolean chunkCullingOverrideActive = false;

    /**
     * Speeds are per second and get multiplied by the caller's deltaSeconds; ROTATE_SPEED scales
     * raw input into degrees.
     */
    static final double PAN_SPEED_PER_SECOND = 10.0D;
    static final double VERTICAL_SPEED_PER_SECOND = 10.0D;
    static final float ROTATE_SPEED = 0.3F;
    static final float ZOOM_SPEED = 1.0F;

    static final float MIN_ZOOM = 5.0F;
    static final float MAX_ZOOM = 80.0F;
    static final float MIN_PITCH = -89.0F;
    static final float MAX_PITCH = 89.0F;
    /**
     * Only ascend and descend clamp to these limits; a reset can still place the camera outside
     * this range.
     */
    static final double MIN_CAMERA_Y = -64.0D;
    static final double MAX_CAMERA_Y = 320.0D;
    private static final double MAX_RAY_DISTANCE = 200.0D;

    public CameraController(class_310 client) {
        this.client = client;
    }

    public void enable() {
        // The player check comes before the enabled check because resetToDefaultPlayerOffset needs
        // the player's pose. A second call to enable returns early and changes nothing.
        if (this.client.field_1724 == null) {
            LOGGER.warn("Cannot enable camera: player is null");
            return;
        }

        if (this.enabled) {
            return;
        }
        this.enabled = true;

        resetToDefaultPlayerOffset();

        this.client.field_1690.method_31043(class_5498.field_26665);

        // Saved before overwriting so disable can restore the client's own setting.
        this.previousChunkCullingEnabled = this.client.field_1730;
        this.client.field_1730 = false;
        this.chunkCullingOverrideActive = true;

        this.client.field_1729.method_1610();

        LOGGER.debug("RTS camera enabled at ({}, {}, {})", this.cameraX, this.cameraY, this.cameraZ);
    }

    public void disable() {
        if (!this.enabled) {
            return;
        }

        this.enabled = false;

        this.client.field_1690.method_31043(class_5498.field_26664);

        if (this.chunkCullingOverrideActive) {
            this.client.field_1730 = this.previousChunkCullingEnabled;
            this.chunkCullingOverrideActive = false;
        }
        this.client.field_1729.method_1612();

        LOGGER.debug("RTS camera disabled, restored first-person");
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void pan(float forward, float strafe, double deltaSeconds) {
        if (!this.enabled) {
            return;
        }

        double radYaw = Math.toRadians(this.yaw);

        // Yaw 0 gives forward (0, +1) and right (−1, 0) on X/Z. Inputs are not normalised, so
        // forward and strafe both at 1 travel about 1.41 times as far. At deltaSeconds 0.05, a
        // pure forward step is 0.5 blocks.
        double fwdX = -Math.sin(radYaw);
        double fwdZ = Math.cos(radYaw);

        double rightX = -Math.cos(radYaw);
        double rightZ = -Math.sin(radYaw);

        double distance = PAN_SPEED_PER_SECOND * deltaSeconds;
        this.cameraX += (forward * fwdX + strafe * rightX) * distance;
        this.cameraZ += (forward * fwdZ + strafe * rightZ) * distance;
    }

    public void ascend(double deltaSeconds) {
        if (!this.enabled) {
            return;
        }
        this.cameraY = Math.min(MAX_CAMERA_Y, this.cameraY + VERTICAL_SPEED_PER_SECOND * deltaSeconds);
    }

    public void descend(double deltaSeconds) {
        if (!this.enabled) {
            return;
        }
        this.cameraY = Math.max(MIN_CAMERA_Y, this.cameraY - VERTICAL_SPEED_PER_SECOND * deltaSeconds);
    }

    public void rotate(float deltaYaw) {
        if (!this.enabled) {
            return;
        }
        // Java's % keeps the sign of the left operand, hence the correction: yaw 10 with input
        // −100 gives −20, then 340.
        this.yaw = (this.yaw + deltaYaw * ROTATE_SPEED) % 360.0F;
        if (this.yaw < 0.0F) {
            this.yaw += 360.0F;
        }
    }

    public void tilt(float deltaPitch) {
        if (!this.enabled) {
            return;
        }
        // Stays within ±89 degrees, so the view never points straight up or down.
        this.pitch = Math.clamp(this.pitch + deltaPitch * ROTATE_SPEED, MIN_PITCH, MAX_PITCH);
    }

    public void zoomIn() {
        if (!this.enabled) {
            return;
        }
        this.zoom = Math.max(MIN_ZOOM, this.zoom - ZOOM_SPEED);
    }

    public void zoomOut() {
        if (!this.enabled) {
            return;
        }
        this.zoom = Math.min(MAX_ZOOM, this.zoom + ZOOM_SPEED);
    }

    /**
     * Has no enabled check, so it also resets yaw, pitch and position while the camera is off.
     */
    public void followPlayer() {
        if (this.client.field_1724 == null) {
            return;
        }

        resetToDefaultPlayerOffset();
    }

    private void resetToDefaultPlayerOffset() {
        if (this.client.field_1724 == null) {
            return;
        }

        this.yaw = this.client.field_1724.method_36454();
        this.pitch = DEFAULT_PITCH;

        // Places the camera zoom blocks above the player and zoom / tan(pitch) behind it, so the
        // forward ray at that pitch passes through the player. With zoom 20 and pitch 60 the
        // camera sits 20 above and about 11.55 behind. The guard falls back to zoom when the
        // tangent is near 0.
        double radYaw = Math.toRadians(this.yaw);
        double pitchTan = Math.tan(Math.toRadians(this.pitch));
        double behindDistance = Math.abs(pitchTan) < 0.001D ? this.zoom : this.zoom / pitchTan;

        double forwardX = -Math.sin(radYaw);
        double forwardZ = Math.cos(radYaw);

        this.cameraX = this.client.field_1724.method_23317() - forwardX * behindDistance;
        this.cameraY = this.client.field_1724.method_23318() + this.zoom;
        this.cameraZ = this.client.field_1724.method_23321() - forwardZ * behindDistance;
    }

    public class_243 getCameraPos() {
        // While disabled with a player present, the position comes from the player plus an upward
        // offset from method_18381, not from the stored fields.
        if (this.enabled || this.client.field_1724 == null) {
            return new class_243(this.cameraX, this.cameraY, this.cameraZ);
        }
        return this.client.field_1724.method_19538().method_1031(
            0.0D,
            this.client.field_1724.method_18381(this.client.field_1724.method_18376()),
            0.0D
        );
    }

    public float getYaw() {
        return this.yaw;
    }

    public float getPitch() {
        return this.pitch;
    }

    public class_243 screenToRayDirection(double mouseX, double mouseY) {
        if (this.client.field_1687 == null || this.client.field_1724 == null) {
            return null;
        }

        double radYaw = Math.toRadians(this.yaw);
        double radPitch = Math.toRadians(this.pitch);

        // Forward f, right r and up u come from yaw and pitch. u is perpendicular to both f and r,
        // so each screen offset bends the ray along its own axis.
        double fx = -Math.sin(radYaw) * Math.cos(radPitch);
        double fy = -Math.sin(radPitch);
        double fz = Math.cos(radYaw) * Math.cos(radPitch);

        double rx = -Math.cos(radYaw);
        double rz = -Math.sin(radYaw);
        double ux = -Math.sin(radYaw) * Math.sin(radPitch);
        double uy = Math.cos(radPitch);
        double uz = Math.cos(radYaw) * Math.sin(radPitch);

        double vFovRad = Math.toRadians(this.client.field_1690.method_41808().method_41753());
        double tanHalfVFov = Math.tan(vFovRad / 2.0D);

        int width = this.client.method_22683().method_4486();
        int height = this.client.method_22683().method_4502();
        double aspectRatio = (double) width / (double) height;

        // Pixels map to [−1, 1] and are scaled by tan(fov/2), with the aspect ratio applied on X.
        // The screen centre gives sx = sy = 0 and a ray straight along forward, while the left
        // edge gives sx = −tan(fov/2) · aspect.
        double sx = (2.0D * mouseX / width - 1.0D) * tanHalfVFov * aspectRatio;
        double sy = (1.0D - 2.0D * mouseY / height) * tanHalfVFov;

        double dirX = fx + sx * rx + sy * ux;
        double dirY = fy + sy * uy;
        double dirZ = fz + sx * rz + sy * uz;

        double len = Math.sqrt(dirX * dirX + dirY * dirY + dirZ * dirZ);
        if (len < 0.0001D) {
            return null;
        }

        return new class_243(dirX / len, dirY / len, dirZ / len);
    }

    public class_243 screenToWorld(double mouseX, double mouseY) {
        if (this.client.field_1687 == null || this.client.field_1724 == null) {
            LOGGER.warn("screenToWorld failed: world or player is null");
            return null;
        }

        class_243 dir = screenToRayDirection(mouseX, mouseY);
        if (dir == null) {
            return null;
        }

        class_243 camPos = getCameraPos();
        // The target is a flat plane at the player's Y truncated to an int; blocks are not
        // hit-tested.
        int groundY = (int) this.client.field_1724.method_23318();

        // A nearly level ray never meets the plane, and t ≤ 0 means the plane lies behind the
        // camera. For example, camera Y 84, plane 64 and dir Y −0.5 give t = 40.
        if (Math.abs(dir.field_1351) < 0.0001D) {
            return null;
        }

        double t = (groundY - camPos.field_1351) / dir.field_1351;
        if (t <= 0.0D) {
            return null;
        }

        return new class_243(
            camPos.field_1352 + t * dir.field_1352,
            groundY,
            camPos.field_1350 + t * dir.field_1350
        );
    }

    public ScreenProjection worldToScreen(class_243 worldPos) {
        if (worldPos == null) {
            return null;
        }

        class_243 cameraPos = getCameraPos();
        class_243 relative = worldPos.method_1020(cameraPos);

        double radYaw = Math.toRadians(this.yaw);
        double radPitch = Math.toRadians(this.pitch);

        double fx = -Math.sin(radYaw) * Math.cos(radPitch);
        double fy = -Math.sin(radPitch);
        double fz = Math.cos(radYaw) * Math.cos(radPitch);

        double rx = -Math.cos(radYaw);
        double rz = -Math.sin(radYaw);
        double ux = -Math.sin(radYaw) * Math.sin(radPitch);
        double uy = Math.cos(radPitch);
        double uz = Math.cos(radYaw) * Math.sin(radPitch);

        // These locals shadow the position fields and hold camera-space coordinates: the dot
        // products of the offset with right, up and forward. cameraZ is therefore the depth.
        double cameraX = relative.field_1352 * rx + relative.field_1350 * rz;
        double cameraY = relative.field_1352 * ux + relative.field_1351 * uy + relative.field_1350 * uz;
        double cameraZ = relative.field_1352 * fx + relative.field_1351 * fy + relative.field_1350 * fz;

        // Points at or within 0.05 in front of the camera, or behind it, get no projection and
        // return null.
        if (cameraZ <= 0.05D) {
            return null;
        }

        int width = this.client.method_22683().method_4486();
        int height = this.client.method_22683().method_4502();
        double aspectRatio = (double) width / (double) height;
        double tanHalfVFov = Math.tan(Math.toRadians(this.client.field_1690.method_41808().method_41753()) / 2.0D);
        if (tanHalfVFov <= 0.0D) {
            return null;
        }

        // This perspective divide undoes the scaling in screenToRayDirection, and on-screen points
        // have normalised values in [−1, 1]. Y is flipped because pixel rows grow downward.
        double normalizedX = cameraX / cameraZ / (tanHalfVFov * aspectRatio);
        double normalizedY = cameraY / cameraZ / tanHalfVFov;

        double screenX = (normalizedX + 1.0D) * 0.5D * width;
        double screenY = (1.0D - normalizedY) * 0.5D * height;

        return new ScreenProjection(screenX, screenY, cameraZ, normalizedX, normalizedY);
    }

    /**
     * x and y are pixels and depth is the distance along the forward axis; the normalised pair
     * lets callers test for off-screen points.
     */
    public record ScreenProjection(double x, double y, double depth, double normalizedX, double normalizedY) {
    }
}
