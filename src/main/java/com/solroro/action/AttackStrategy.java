/*
 * Each tick keeps a valid attack target, turns toward it, and either strikes when within
 * ActionContext.ATTACK_RANGE or steps closer through PathApproachController with a 2.85 stopping
 * distance. A strike is sent only when method_7261(0.0F) reaches 1.0. With singleStrike set, the
 * task ends after the first strike, and otherwise it continues until the queue yields no valid
 * target. cancel both finishes and aborts, clearing movement, path state, face target and action
 * state before requesting completion.
 */
package com.solroro.action;

import net.minecraft.class_1268;
import net.minecraft.class_1297;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class AttackStrategy implements ActionStrategy {
    private static final Logger LOGGER = LoggerFactory.getLogger("SolroRo/Attack");

    private final PathApproachController pathApproach = new PathApproachController();

    @Override
    public void tick(ActionContext ctx) {
        if (ctx.client.field_1724 == null) {
            this.cancel(ctx);
            return;
        }
        AttackState state = ctx.getActionState(AttackState.class);
        if (state == null) {
            this.cancel(ctx);
            return;
        }

        // resolveCurrentTarget may store an updated AttackState, so the local state can be stale
        // after this call. Only the returned target is used below.
        class_1297 target = this.resolveCurrentTarget(ctx, state);
        if (target == null) {
            LOGGER.debug("Attack queue exhausted, finishing");
            this.cancel(ctx);
            return;
        }

        ctx.setFaceTarget(target.method_19538());
        double dist = ctx.client.field_1724.method_5739(target);
        if (dist <= ActionContext.ATTACK_RANGE) {
            ctx.stopMovement();
            if (ctx.client.field_1724.method_7261(0.0F) >= 1.0F) {
                ctx.client.field_1761.method_2918(ctx.client.field_1724, target);
                ctx.client.field_1724.method_6104(class_1268.field_5808);
                LOGGER.debug("Attacked {}", target.method_5477().getString());
                if (state.singleStrike()) {
                    this.cancel(ctx);
                }
            }
        } else {
            this.pathApproach.tick(ctx, target.method_19538(), target.method_19538(), 2.85);
        }
    }

    @Override
    public void cancel(ActionContext ctx) {
        ctx.stopMovement();
        this.pathApproach.reset();
        ctx.clearActionState();
        ctx.clearFaceTarget();
        ctx.requestActionComplete();
    }

    /**
     * The current target is kept while method_5805 returns true. Otherwise the queue is scanned
     * from index, skipping null entries and those for which method_5805 is false. The stored index
     * points past the chosen candidate, so it is never scanned again. Example: with queue [a,b,c],
     * index 0 and a rejected, b is chosen and index 2 is stored.
     */
    private class_1297 resolveCurrentTarget(ActionContext ctx, AttackState state) {
        if (state.currentTarget() != null && state.currentTarget().method_5805()) {
            return state.currentTarget();
        }
        if (state.queue().isEmpty()) {
            ctx.setActionState(state.withCurrentTarget(null));
            return null;
        }

        int index = state.index();
        while (index < state.queue().size()) {
            class_1297 candidate = state.queue().get(index++);
            if (candidate == null || !candidate.method_5805()) {
                continue;
            }
            ctx.setActionState(new AttackState(candidate, state.queue(), index, state.singleStrike()));
            LOGGER.debug("Switched to attack target {}", candidate.method_5477().getString());
            return candidate;
        }

        // An exhausted scan stores index equal to the queue size, so later calls return null at
        // once.
        ctx.setActionState(new AttackState(null, state.queue(), index, state.singleStrike()));
        return null;
    }
}
