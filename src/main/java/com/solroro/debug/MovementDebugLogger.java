/*
 * Logs movement and pathing events for one action at a time to a dedicated trace file, through a
 * shared singleton. beginAction opens a session with a new id and resets the sampling state. The
 * record methods then log paths, waypoints, commands, pauses and position traces, and finishAction
 * writes END and returns to idle session 0. Frequent inputs are logged only when they differ
 * enough from the last logged value. Some events add a 5x5x5 snapshot of block ids around the
 * player. Public methods are synchronized on the instance.
 */
package com.solroro.debug;

import com.solroro.pathfinding.PathNode;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.Locale;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_7923;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Structured append-only movement diagnostics for debugging broken pathing and movement behavior.
 * Each entry is a single line in a dedicated trace file.
 */
public final class MovementDebugLogger {

    private static final Logger LOGGER = LoggerFactory.getLogger("SolroRo/MoveTrace");
    private static final MovementDebugLogger INSTANCE = new MovementDebugLogger();
    private static final String LOG_FILE_NAME = "solroro-move-trace.log";
    /**
     * A radius of 2 gives 5 blocks per axis, 125 per snapshot, logged as 5 layers of 25 entries.
     */
    private static final int NEARBY_RADIUS = 2;
    /**
     * Minimum straight-line distance from the last logged trace position before another TRACE line
     * is written, unless height alone changed by 0.4 or more.
     */
    private static final double TRACE_LOG_DISTANCE = 0.45;
    private static final double TARGET_CHANGE_DISTANCE = 0.35;
    /**
     * Wrapped yaw change in degrees needed before a new movement or facing command is logged.
     */
    private static final float YAW_LOG_THRESHOLD = 12.0F;

    /**
     * Session ids start at 1, so 0 can mean that no action is active.
     */
    private long nextSessionId = 1L;
    private long currentSessionId = 0L;
    private String currentAction = "NONE";
    private int pathCalculationCount = 0;
    /**
     * Shown in every line's prefix; null outside an action.
     */
    private class_243 requestedTarget;

    /**
     * These fields hold the last logged values used to suppress repeats. They compare against the
     * last written line rather than the last call, and resetSamplingState clears them at each
     * action boundary.
     */
    private class_243 lastTracePos;
    private class_243 lastMoveCommandTarget;
    private class_243 lastFaceCommandTarget;
    /**
     * NaN means nothing has been logged yet, and the Float.isNaN checks make the first command
     * after a reset always log.
     */
    private float lastMoveCommandYaw = Float.NaN;
    private float lastFaceCommandYaw = Float.NaN;
    private float lastFaceCommandPitch = Float.NaN;
    private boolean lastJumping = false;
    private String lastWaypointKey = "";
    private String lastPauseReason = "";
    private boolean headerWritten = false;
    private class_2338 lastNearbySnapshotCenter;

    private MovementDebugLogger() {
    }

    public static MovementDebugLogger getInstance() {
        return INSTANCE;
    }

    /**
     * Starting an action while another is active writes no END for the old one; the session id
     * simply advances.
     */
    public synchronized void beginAction(String action, String detail, class_243 target) {
        currentSessionId = nextSessionId++;
        currentAction = action;
        pathCalculationCount = 0;
        requestedTarget = target;
        resetSamplingState();
        log("START detail=" + detail);
    }

    /**
     * Returns silently when no session is active, so repeated finish calls write only one END
     * line.
     */
    public synchronized void finishAction(String reason) {
        if (currentSessionId == 0L) {
            return;
        }
        log("END reason=" + reason);
        currentSessionId = 0L;
        currentAction = "NONE";
        requestedTarget = null;
        pathCalculationCount = 0;
        resetSamplingState();
    }

    /**
     * nodes must be non-null because its size is logged. Successful and failed calculations share
     * one counter that resets per action, so PATH#3 is the third attempt of the current action.
     */
    public synchronized void recordPathCalculation(class_243 from, class_243 to, class_2338 startPos,
                                                   class_2338 endPos, class_2338 searchGoal, List<PathNode> nodes) {
        pathCalculationCount++;
        log("PATH#" + pathCalculationCount
                + " from=" + fmt(from)
                + " requested=" + fmt(to)
                + " standableStart=" + fmt(startPos)
                + " standableGoal=" + fmt(endPos)
                + " searchGoal=" + fmt(searchGoal)
                + " nodes=" + nodes.size()
                + " route=" + fmtPath(nodes));
    }

    public synchronized void recordPathFailure(class_243 from, class_243 to, String reason) {
        pathCalculationCount++;
        log("PATH#" + pathCalculationCount + " FAILED"
                + " from=" + fmt(from)
                + " requested=" + fmt(to)
                + " reason=" + reason);
    }

    /**
     * Logged whether or not a session is active; outside one, the prefix shows session=0 and
     * action=NONE. The snapshot here runs even when the center is unchanged.
     */
    public synchronized void recordRecalculation(String reason, class_243 playerPos, class_243 target) {
        log("RECALC reason=" + reason
                + " player=" + fmt(playerPos)
                + " target=" + fmt(target));
        logNearbyBlocks(playerPos, "recalc:" + reason, false);
    }

    /**
     * The key joins index and node position, so repeated calls for the same waypoint are skipped,
     * while the same index at a different position logs again. The index prints 1-based: index 0
     * of 8 shows 1/8.
     */
    public synchronized void recordWaypointTarget(int index, int total, PathNode node) {
        String key = index + ":" + node.pos();
        if (key.equals(lastWaypointKey)) {
            return;
        }
        lastWaypointKey = key;
        log("WAYPOINT index=" + (index + 1) + "/" + total
                + " pos=" + fmt(node.pos())
                + " leafBreak=" + node.needsLeafBreak());
    }

    public synchronized void recordWaypointReached(int index, PathNode node, class_243 playerPos) {
        log("WAYPOINT_REACHED index=" + (index + 1)
                + " pos=" + fmt(node.pos())
                + " player=" + fmt(playerPos));
    }

    public synchronized void recordLeafBreakStart(class_2338 pos) {
        log("LEAF_BREAK start pos=" + fmt(pos));
    }

    public synchronized void recordLeafBreakComplete(class_2338 pos) {
        log("LEAF_BREAK done pos=" + fmt(pos));
    }

    /**
     * Logs when the target moves beyond TARGET_CHANGE_DISTANCE by method_1022, the wrapped yaw
     * differs by at least 12 degrees, or the jump flag flips. Stored values change only when a
     * line is written, so drift accumulates: yaw steps of 5 degrees log on the third step, at 15.
     */
    public synchronized void recordMovementCommand(class_243 playerPos, class_243 target, float yaw, boolean jumping) {
        if (target == null) {
            return;
        }

        boolean targetChanged = lastMoveCommandTarget == null
                || lastMoveCommandTarget.method_1022(target) > TARGET_CHANGE_DISTANCE;
        boolean yawChanged = Float.isNaN(lastMoveCommandYaw)
                || Math.abs(wrapDegrees(yaw - lastMoveCommandYaw)) >= YAW_LOG_THRESHOLD;
        boolean jumpChanged = jumping != lastJumping;

        if (targetChanged || yawChanged || jumpChanged) {
            // Only horizontal offsets are used, so dist and dir ignore field_1351.
            double dx = target.field_1352 - playerPos.field_1352;
            double dz = target.field_1350 - playerPos.field_1350;
            log("MOVE_CMD from=" + fmt(playerPos)
                    + " target=" + fmt(target)
                    + " dir=" + direction(dx, dz)
                    + " yaw=" + fmt(yaw)
                    + " dist=" + fmt(Math.sqrt((dx * dx) + (dz * dz))));
            // A JUMP line follows every logged command with jumping true, not only the one where
            // jumping starts.
            if (jumping) {
                log("JUMP auto=true pos=" + fmt(playerPos) + " target=" + fmt(target));
            }
            lastMoveCommandTarget = target;
            lastMoveCommandYaw = yaw;
            lastJumping = jumping;
        }
    }

    public synchronized void recordFacingCommand(class_243 playerPos, class_243 target, float yaw, float pitch) {
        if (target == null) {
            return;
        }

        boolean targetChanged = lastFaceCommandTarget == null
                || lastFaceCommandTarget.method_1022(target) > TARGET_CHANGE_DISTANCE;
        boolean yawChanged = Float.isNaN(lastFaceCommandYaw)
                || Math.abs(wrapDegrees(yaw - lastFaceCommandYaw)) >= YAW_LOG_THRESHOLD;
        // Pitch is compared directly, without wrapping, against a fixed 10-degree threshold.
        boolean pitchChanged = Float.isNaN(lastFaceCommandPitch)
                || Math.abs(pitch - lastFaceCommandPitch) >= 10.0F;

        if (targetChanged || yawChanged || pitchChanged) {
            log("FACE_CMD from=" + fmt(playerPos)
                    + " target=" + fmt(target)
                    + " yaw=" + fmt(yaw)
                    + " pitch=" + fmt(pitch));
            lastFaceCommandTarget = target;
            lastFaceCommandYaw = yaw;
            lastFaceCommandPitch = pitch;
        }
    }

    /**
     * Ignored outside a session. The first call after a reset logs a start line and a snapshot;
     * later calls log only after enough movement.
     */
    public synchronized void recordPlayerTrace(class_243 playerPos, boolean walking, class_243 approachTarget, class_243 faceTarget) {
        if (playerPos == null || currentSessionId == 0L) {
            return;
        }

        if (lastTracePos == null) {
            lastTracePos = playerPos;
            log("TRACE start pos=" + fmt(playerPos)
                    + " walking=" + walking
                    + " approach=" + fmt(approachTarget)
                    + " facing=" + fmt(faceTarget));
            logNearbyBlocks(playerPos, "trace-start", true);
            return;
        }

        double dx = playerPos.field_1352 - lastTracePos.field_1352;
        double dy = playerPos.field_1351 - lastTracePos.field_1351;
        double dz = playerPos.field_1350 - lastTracePos.field_1350;
        double moved = Math.sqrt((dx * dx) + (dy * dy) + (dz * dz));
        // lastTracePos stays put until a line is logged, so small steps add up: steps of 0.2 along
        // x are skipped at 0.2 and 0.4 and logged at 0.6.
        if (moved < TRACE_LOG_DISTANCE && Math.abs(dy) < 0.4) {
            return;
        }

        log("TRACE pos=" + fmt(playerPos)
                + " moved=" + fmt(moved)
                + " dir=" + direction(dx, dz)
                + " dy=" + fmt(dy)
                + " walking=" + walking
                + " approach=" + fmt(approachTarget)
                + " facing=" + fmt(faceTarget));
        lastTracePos = playerPos;
        logNearbyBlocks(playerPos, "trace-move", true);
    }

    /**
     * reason must be non-null. Only a change of reason logs, so a pause reported every tick is
     * written once until the reason changes or a new action starts. No session check is made.
     */
    public synchronized void recordPause(String reason, class_243 playerPos, class_243 target) {
        if (reason.equals(lastPauseReason)) {
            return;
        }
        lastPauseReason = reason;
        log("PAUSE reason=" + reason + " player=" + fmt(playerPos) + " target=" + fmt(target));
        logNearbyBlocks(playerPos, "pause", false);
    }

    /**
     * Dropped when no action is active.
     */
    public synchronized void recordDetail(String tag, String detail) {
        if (currentSessionId == 0L) {
            return;
        }
        log(tag + " " + detail);
    }

    /**
     * Called at both action boundaries, so one action's repeat suppression cannot hide the first
     * lines of the next.
     */
    private void resetSamplingState() {
        lastTracePos = null;
        lastMoveCommandTarget = null;
        lastFaceCommandTarget = null;
        lastMoveCommandYaw = Float.NaN;
        lastFaceCommandYaw = Float.NaN;
        lastFaceCommandPitch = Float.NaN;
        lastJumping = false;
        lastWaypointKey = "";
        lastPauseReason = "";
        lastNearbySnapshotCenter = null;
    }

    /**
     * tick is -1 when no client or no field_1687 is available.
     */
    private String prefix() {
        return "[session=" + currentSessionId
                + " tick=" + currentTick()
                + " action=" + currentAction
                + " requested=" + fmt(requestedTarget)
                + "]";
    }

    /**
     * Every line, including each snapshot layer, carries the prefix with the current session and
     * tick.
     */
    private void log(String message) {
        String line = prefix() + " " + message;
        appendToFile(line);
    }

    /**
     * Like the header flag in MineLog, headerWritten is never reset, so the header is written once
     * per process.
     */
    private void appendToFile(String line) {
        // Resolved on every write, so each call falls back on its own if FabricLoader fails.
        Path logPath = resolveLogPath();
        try {
            Files.createDirectories(logPath.getParent());
            // The writer is closed, and so flushed, after every line.
            try (BufferedWriter writer = Files.newBufferedWriter(logPath,
                    StandardOpenOption.CREATE,
                    StandardOpenOption.WRITE,
                    StandardOpenOption.APPEND)) {
                if (!headerWritten) {
                    writer.write("# SolroRo move trace log");
                    writer.newLine();
                    writer.write("# file=" + logPath.toAbsolutePath());
                    writer.newLine();
                    headerWritten = true;
                }
                writer.write(line);
                writer.newLine();
            }
        } catch (IOException e) {
            // Failures are logged and swallowed, so write errors do not propagate to callers.
            LOGGER.error("Failed to write move trace log to {}", logPath, e);
        }
    }

    /**
     * With onlyWhenCenterChanged true, as in the trace calls, the snapshot is skipped when the
     * block center matches the last snapshot. Recalc and pause calls always log and also update
     * that center.
     */
    private void logNearbyBlocks(class_243 playerPos, String reason, boolean onlyWhenCenterChanged) {
        class_310 client = getClient();
        if (playerPos == null || client == null || client.field_1687 == null) {
            return;
        }

        class_2338 center = class_2338.method_49638(playerPos);
        if (onlyWhenCenterChanged && center.equals(lastNearbySnapshotCenter)) {
            return;
        }
        lastNearbySnapshotCenter = center;

        log("NEARBY reason=" + reason + " center=" + fmt(center) + " radius=" + NEARBY_RADIUS + " size=5x5x5");
        // Layers run from relY +2 down to -2. Within a layer dz is the outer loop and dx the
        // inner, each entry written as dx,dz=id, so every layer begins with -2,-2.
        for (int dy = NEARBY_RADIUS; dy >= -NEARBY_RADIUS; dy--) {
            int y = center.method_10264() + dy;
            StringBuilder layer = new StringBuilder();
            layer.append("NEARBY_LAYER y=").append(y).append(" relY=").append(dy).append(" ");
            boolean first = true;
            for (int dz = -NEARBY_RADIUS; dz <= NEARBY_RADIUS; dz++) {
                for (int dx = -NEARBY_RADIUS; dx <= NEARBY_RADIUS; dx++) {
                    class_2338 pos = center.method_10069(dx, dy, dz);
                    class_2680 state = client.field_1687.method_8320(pos);
                    if (!first) {
                        layer.append(" | ");
                    }
                    first = false;
                    layer.append(dx).append(",").append(dz).append("=")
                            .append(class_7923.field_41175.method_10221(state.method_26204()));
                }
            }
            log(layer.toString());
        }
    }

    private long currentTick() {
        class_310 client = getClient();
        if (client == null || client.field_1687 == null) {
            return -1L;
        }
        return client.field_1687.method_8510();
    }

    /**
     * Returns null when method_1551 throws IllegalStateException; callers check for null before
     * reading field_1687.
     */
    private class_310 getClient() {
        try {
            return class_310.method_1551();
        } catch (IllegalStateException ignored) {
            return null;
        }
    }

    private Path resolveLogPath() {
        try {
            return FabricLoader.getInstance().getGameDir().resolve("logs").resolve(LOG_FILE_NAME);
        } catch (RuntimeException ignored) {
            // Falls back to the JVM temp directory when FabricLoader throws.
            return Path.of(System.getProperty("java.io.tmpdir")).resolve(LOG_FILE_NAME);
        }
    }

    /**
     * A null value prints as the word null, so optional targets can be passed directly.
     */
    private static String fmt(class_243 vec) {
        if (vec == null) {
            return "null";
        }
        return String.format(Locale.ROOT, "(%.2f, %.2f, %.2f)", vec.field_1352, vec.field_1351, vec.field_1350);
    }

    private static String fmt(class_2338 pos) {
        if (pos == null) {
            return "null";
        }
        return String.format(Locale.ROOT, "(%d, %d, %d)", pos.method_10263(), pos.method_10264(), pos.method_10260());
    }

    private static String fmt(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /**
     * Floats print with one decimal and doubles with two; Locale.ROOT keeps '.' as the decimal
     * separator.
     */
    private static String fmt(float value) {
        return String.format(Locale.ROOT, "%.1f", value);
    }

    /**
     * Nodes are joined with arrows, and a trailing * marks a node whose needsLeafBreak is true,
     * e.g. [(1, 64, 2) -> (2, 65, 2)*].
     */
    private static String fmtPath(List<PathNode> nodes) {
        StringBuilder builder = new StringBuilder("[");
        for (int i = 0; i < nodes.size(); i++) {
            if (i > 0) {
                builder.append(" -> ");
            }
            PathNode node = nodes.get(i);
            builder.append(fmt(node.pos()));
            if (node.needsLeafBreak()) {
                builder.append('*');
            }
        }
        builder.append(']');
        return builder.toString();
    }

    /**
     * Returns STILL when both components are under 0.05, else one of eight labels from atan2(dz,
     * dx). 0 degrees is +x (E) and 90 is +z (S). For example, dx=1, dz=1 gives 45, which is SE;
     * dx=0, dz=-1 gives -90, shifted to 270, which is N.
     */
    private static String direction(double dx, double dz) {
        if (Math.abs(dx) < 0.05 && Math.abs(dz) < 0.05) {
            return "STILL";
        }

        double angle = Math.toDegrees(Math.atan2(dz, dx));
        if (angle < 0) {
            angle += 360.0;
        }

        if (angle < 22.5 || angle >= 337.5) return "E";
        if (angle < 67.5) return "SE";
        if (angle < 112.5) return "S";
        if (angle < 157.5) return "SW";
        if (angle < 202.5) return "W";
        if (angle < 247.5) return "NW";
        if (angle < 292.5) return "N";
        return "NE";
    }

    /**
     * Brings a difference into [-180, 180). Java's % keeps the sign, so both ends need correcting:
     * 350-10=340 becomes -20, and 10-350=-340 becomes 20.
     */
    private static float wrapDegrees(float degrees) {
        float wrapped = degrees % 360.0F;
        if (wrapped >= 180.0F) {
            wrapped -= 360.0F;
        }
        if (wrapped < -180.0F) {
            wrapped += 360.0F;
        }
        return wrapped;
    }
}
