/*
 * Holds a queue of block positions and an index; a null queue becomes an empty, immutable copy.
 */
package com.solroro.action;

import java.util.List;

import net.minecraft.class_2338;

record MineState(List<class_2338> queue, int index) implements ActionState {

	MineState {
		queue = queue == null ? List.of() : List.copyOf(queue);
	}

	MineState withIndex(int nextIndex) {
		return new MineState(queue, nextIndex);
	}
}
