/*
 * Stand-in for SmartRefreshLayout 1.x's com.scwang.smartrefresh.layout.constant.SpinnerStyle (the
 * library is not served): how a header or footer moves while pulled.
 */
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    /** moves with the content */
    Translate,
    /** grows with the pull */
    Scale,
    /** stays behind the content */
    FixedBehind,
    /** stays in front of the content */
    FixedFront,
    /** fills the layout */
    MatchLayout
}
