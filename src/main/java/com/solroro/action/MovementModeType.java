package com.solroro.action;

enum MovementModeType {
    BOAT,
    SURFACE_WATER,
    UNDERWATER,
    UNSAFE_DROP,
    GROUND
}
