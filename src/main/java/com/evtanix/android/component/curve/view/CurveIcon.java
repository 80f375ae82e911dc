/*
 * A CurveElement that reports itself as an icon and draws nothing, since its draw override is
 * empty.
 */
package com.evtanix.android.component.curve.view;

import android.graphics.Canvas;

import unnamed.CurveElement;

public class CurveIcon extends CurveElement {

    public enum IconType {
        Bitmap, Text
    }

    @Override
    public void draw(int graphHeight, int bottomY, Canvas canvas) {

    }

    @Override
    public boolean isIcon() {
        return true;
    }
}
