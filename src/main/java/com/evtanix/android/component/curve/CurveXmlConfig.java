package com.evtanix.android.component.curve;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The configuration of one chart page: which frame and page it belongs to, its id, name and
 * curve type, and for each unit of the page the techs it can show by tech id.
 */
public class CurveXmlConfig {

    private int frameid;
    private int pageid;
    private int id;
    private String name;
    private int curvetype;
    private final List<HashMap<Integer, CurveTech>> units = new ArrayList<>();

    public void addUnit(HashMap<Integer, CurveTech> unit) {
        units.add(unit);
    }

    /**
     * The techs of unit index, or null when there is no such unit.
     */
    public HashMap<Integer, CurveTech> getUnit(int index) {
        return index >= 0 && index < units.size() ? units.get(index) : null;
    }

    public int getUnitNum() {
        return units.size();
    }

    public List<HashMap<Integer, CurveTech>> getUnits() {
        return units;
    }

    public int getFrameid() {
        return frameid;
    }

    public void setFrameid(int frameid) {
        this.frameid = frameid;
    }

    public int getPageid() {
        return pageid;
    }

    public void setPageid(int pageid) {
        this.pageid = pageid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCurvetype() {
        return curvetype;
    }

    public void setCurvetype(int curvetype) {
        this.curvetype = curvetype;
    }
}
