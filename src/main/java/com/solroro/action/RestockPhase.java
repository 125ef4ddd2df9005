/*
 * Names the four phases of a restock action.
 */
package com.solroro.action;

enum RestockPhase {
    APPROACH,
    OPEN_CONTAINER,
    TRANSFER_ITEMS,
    CLOSE_CONTAINER
}
