/*
 * A self-drawn order-book table that requests stock data, fills a grid from the response by field
 * id, and then reshapes the grid into ten labelled rows of five sell and five buy levels. receive
 * first lays out one column per id in valueSpans. It then flattens that grid and regroups it as a
 * row name followed by two values per row. drawTableLines draws an extra line at the middle row to
 * split the sell side from the buy side.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.evtanix.android.view.AndroidSelfDrawTable;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.util.ArrayList;
import java.util.List;

import unnamed.BridgeMessage;
import unnamed.ServerDataClient;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;

/**
 * 数据表格组件
 */
public class AndroidHorizontalDivideTable extends AndroidSelfDrawTable implements PageComponent, ServerDataClient {
    /**
     * Colour of the middle divider line, split into ARGB components for dividePaint.
     */
    public static final int DIVIDE_LINE_COLOR = 0xFF4D4D4D;

    public Paint dividePaint = new Paint();

    /**
     * 生成一个新的HorizontalDivideTable对象
     * 
     * @param context
     * @param attrs
     * @param defStyle
     */
    public AndroidHorizontalDivideTable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private List<?> flatten(Object[][] objs) {
        List<Object> temp = new ArrayList<Object>();
        for (int i = 0; i < objs.length; i++) {
            for (int j = 0; j < objs[i].length; j++) {
                temp.add(objs[i][j]);
            }
        }
        return temp;
    }

    @Override
    public void drawTableLines(Canvas canvas, int top, int bottom, int width) {
        // The base table lines are drawn first. The divider is then drawn over them.
        super.drawTableLines(canvas, top, bottom, width);

        float left = borderLinePaint.getStrokeWidth();
        dividePaint.setStrokeWidth(0.5f);
        dividePaint.setARGB(Color.alpha(DIVIDE_LINE_COLOR), Color.red(DIVIDE_LINE_COLOR), Color.green(DIVIDE_LINE_COLOR), Color.blue(DIVIDE_LINE_COLOR));
        float startHeight = 0;
        // Without headers the offset starts at 0. With headers it starts just below the header
        // border.
        if (usingHeaders) {
            startHeight = top + borderLineWidth;
        }

        // 在表格中间的行之间画分割线
        float divideY = startHeight + rowCount / 2 * (defaultCellHeight + borderLineWidth) - borderLineWidth;
        // Example with headers: top 0, borderLineWidth 1, rowCount 10, defaultCellHeight 40 gives
        // 1 + 5 × 41 − 1 = 205, then 204 after this step. rowCount / 2 uses integer division.
        divideY -= 1;

        // Starts one pixel inside the left border line and runs to the full width.
        canvas.drawLine(left + 1, divideY, width, divideY, dividePaint);
    }

    @Override
    public void initHandler() {

        super.initHandler();
        // Twenty field ids taken in pairs: each pair becomes the two value cells of one row. The
        // list must have twice as many ids as rowNames has labels.
        valueSpans = new int[] { 156, 157, 152, 153, 34, 35, 32, 33, 30, 31, 24, 25, 26, 27, 28, 29, 150, 151, 154, 155 };
        rowNames = new String[] { "卖⑤", "卖④", "卖③", "卖②", "卖①", "买①", "买②", "买③", "买④", "买⑤" };
    };

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void receive(ResponseData response) {

        // Anything other than a StuffTableStruct is ignored here.
        if (response != null && response instanceof StuffTableStruct && valueSpans != null) {

            StuffTableStruct tabel = (StuffTableStruct) response;
            int rowCount = tabel.getRow();// 行数
            // One column per field id, so the first grid has twenty columns.
            int columnCount = valueSpans.length;// 列数
            int[][] dataValueColor = new int[rowCount][columnCount];// 颜色值
            String[][] dataValues = new String[rowCount][columnCount];// 数据值
            String[] header = tabel.getTableHead();// 表头
            for (int i = 0; i < columnCount && i < valueSpans.length; i++) {
                int id = valueSpans[i];
                int type = tabel.getDataType(id);
                String[] datas = tabel.getData(type);
                int[] dataColors = tabel.getDataColor(type);
                // A field with no data or no colours leaves its column as null strings and zero
                // colours.
                if (datas == null || dataColors == null) {
                    continue;
                }

                for (int j = 0; j < rowCount; j++) {

                    dataValues[j][i] = datas[j];
                    dataValueColor[j][i] = dataColors[j];

                }
            }

            // This intermediate grid is read back through getValues and getColors below.
            setValues(dataValues, dataValueColor);
            setColumnNames(header);
        }

        // Regroups the flattened values into ten rows of three cells: row name, then two values.
        // Cell 0 gets color -1. This step runs only when the response was a
        // StuffTableStruct.
        int halfColumn = valueSpans.length / 2;
        String[][] data = new String[halfColumn][3];
        int[][] color = new int[halfColumn][3];

        // Needs at least one row of values and colours from the first stage.
        if (response instanceof StuffTableStruct && getColors().length > 0 && getValues().length > 0) {

            // The int colours are boxed into an Integer grid so they can be flattened with the
            // same helper as the strings.
            Integer[][] dataValueColor2 = new Integer[getColors().length][getColors()[0].length];// 颜色值
            for (int i = 0; i < dataValueColor2.length; i++) {
                for (int j = 0; j < dataValueColor2[i].length; j++) {
                    dataValueColor2[i][j] = getColors()[i][j];
                }
            }

            // Flattened row by row. With a single response row, item k is the value for
            // valueSpans[k].
            List<?> datas = flatten(getValues());
            List<?> datasColor = flatten(dataValueColor2);

            // num walks the flattened lists two items per row, so ten rows use twenty items.
            int num = 0;
            for (int i = 0; i < halfColumn; i++) {
                for (int j = 0; j < 3; j++) {
                    if (j == 0) {
                        if (rowNames != null && i < rowNames.length) {
                            data[i][j] = rowNames[i];
                        }
                        else {
                            data[i][j] = "";
                        }

                        color[i][j] = -1;
                    }
                    else {
                        data[i][j] = (String) datas.get(num);
                        color[i][j] = (Integer) datasColor.get(num);
                        num++;
                    }
                }
            }

            setValues(data, color);
        }
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void parseRuntimeParam(BridgeMessage param) {

    }

    @Override
    public void request() {
        // Stays −1 if the registry throws QueueFullException. The request is still queued with
        // that id.
        int requestId = -1;
        try {
            requestId = ReceiverInstanceRegistry.getRequestId(this);
        } catch (final QueueFullException e) {

            e.printStackTrace();
        }
        // Always asks for the same fixed stock code.
        MiddlewareProxy.addRequestToBuffer(2205, 1211, requestId, "stockcode=600000");

    }

    public AndroidHorizontalDivideTable(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public AndroidHorizontalDivideTable(Context context) {
        super(context);
    }

    @Override
    public int OnNotifyProcess(String name) {
        return 0;
    }
}
