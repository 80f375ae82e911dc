package com.evtanix.android.component.curve;

/**
 * One line of a tech: its description and whether the user hid it.
 */
public class TechLine {

    private CurveLineParser.EQCurveLineDesc lineDesc;
    private boolean hide;

    public CurveLineParser.EQCurveLineDesc getLineDesc() {
        return lineDesc;
    }

    public void setLineDesc(CurveLineParser.EQCurveLineDesc lineDesc) {
        this.lineDesc = lineDesc;
    }

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }
}
