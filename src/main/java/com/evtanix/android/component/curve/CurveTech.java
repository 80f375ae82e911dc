package com.evtanix.android.component.curve;

import java.util.ArrayList;
import java.util.List;

/**
 * One tech of a chart configuration: its id, its name and the lines it draws.
 */
public class CurveTech {

    private int techid;
    private String techName;
    private final List<TechLine> lines = new ArrayList<>();

    public int getTechid() {
        return techid;
    }

    public void setTechid(int techid) {
        this.techid = techid;
    }

    public String getTechName() {
        return techName;
    }

    public void setTechName(String techName) {
        this.techName = techName;
    }

    public List<TechLine> getLines() {
        return lines;
    }
}
