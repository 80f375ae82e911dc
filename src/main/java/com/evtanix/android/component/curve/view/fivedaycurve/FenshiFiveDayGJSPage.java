/*
 * Builds a single-panel screen that shows a fixed notice and has no scales or technical panel. A
 * CurveUnit of kind 1 holds a header root that carries a MessageView with MESSAGE, and it takes a
 * FiveDayFenshiGraph as its cursor. The inherited rid feeds both setRid and the grid format, and
 * the unit is the only child of curveRootView.
 */
package com.evtanix.android.component.curve.view.fivedaycurve;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.component.curve.view.CurveCursor;
import com.evtanix.android.component.curve.view.CurveSurfaceView;

import unnamed.CodeUtil;
import unnamed.CurveRootView;
import unnamed.CurveUnit;
import unnamed.FiveDayFenshiGraph;
import unnamed.MessageView;

public class FenshiFiveDayGJSPage extends CurveSurfaceView {
    /**
     * This text is assigned straight to the MessageView's public message field in initView.
     */
    public static final String MESSAGE = "暂不支持该市场";
    /**
     * This value is passed as the grid's third constructor argument.
     */
    private static final int DAY_COUNT = 5;

    public FenshiFiveDayGJSPage(Context ctx) {
        super(ctx);
    }

    public FenshiFiveDayGJSPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FenshiFiveDayGJSPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initView() {
        int sizes[] = CodeUtil.sizes;

        // 分时图
        CurveUnit fenshiUnit = new CurveUnit();
        fenshiUnit.setKind(1);
        fenshiUnit.setRid(rid);
        CurveRootView.LayoutParams unitLp = new CurveRootView.LayoutParams();
        unitLp.width = -1;
        unitLp.height = -1;
        unitLp.rightMargin = sizes[6] + sizes[33];
        fenshiUnit.setLayoutParams(unitLp);

        CurveRootView messageRoot = new CurveRootView();

        CurveRootView.LayoutParams unitLp1 = new CurveRootView.LayoutParams();
        unitLp1.width = -1;
        unitLp1.height = -2;

        messageRoot.setLayoutParams(unitLp1);

        // 友好提示
        MessageView message = new MessageView();
        CurveRootView.LayoutParams mlp = new CurveRootView.LayoutParams();
        mlp.width = -2;
        mlp.height = -2;
        message.setLayoutParams(mlp);
        message.setChart(fenshiUnit);
        message.message = MESSAGE;
        message.setTextColor(sizes[8]);
        // The message is set as the unit's header, but its parent is messageRoot, and messageRoot
        // is what fenshiUnit adds as a child.
        fenshiUnit.setHeader(message);
        messageRoot.addChild(message);

        // 网格
        FiveDayFenshiGraph fenshiGrid = new FiveDayFenshiGraph(CurveCursor.Mode.Cursor, 5, DAY_COUNT);
        CurveRootView.LayoutParams lp_grid = new CurveRootView.LayoutParams();
        lp_grid.height = -1;
        lp_grid.width = -1;
        lp_grid.leftMargin = sizes[28];
        lp_grid.bottomMargin = sizes[45];
        lp_grid.topMargin = sizes[30];
        lp_grid.rightMargin = sizes[30];
        fenshiGrid.setLayoutParams(lp_grid);
        fenshiGrid.setLayer(6);
        // The grid format comes from CodeUtil.resolveRid(rid), so it follows whatever rid holds
        // when initView runs.
        fenshiGrid.setGridFormat(CodeUtil.resolveRid(rid));
        fenshiGrid.setHost(fenshiUnit);
        fenshiGrid.setChart(fenshiUnit);
        fenshiUnit.setCursor(fenshiGrid);

        // messageRoot is added before the grid, which fixes their order in the unit's child list.
        fenshiUnit.addChild(messageRoot);
        fenshiUnit.addChild(fenshiGrid);

        curveRootView.setKind(1);
        CurveRootView.LayoutParams lp3 = new CurveRootView.LayoutParams();
        lp3.width = -1;
        lp3.height = -1;
        curveRootView.setLayoutParams(lp3);

        curveRootView.addChild(fenshiUnit);
    }
}
