package com.evtanix.util.bubblelayout;

/**
 * 气泡箭头方向: the side of the bubble its arrow sticks out of.
 */
public enum ArrowDirection {
    LEFT,
    RIGHT,
    TOP,
    BOTTOM
}
