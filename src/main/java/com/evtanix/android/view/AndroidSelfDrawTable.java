/*
 * Draws a grid of strings straight onto a View's canvas. Callers pass row-major text and colour
 * arrays through setValues, which checks and stores them and posts a message to a Handler; when
 * that message is handled, column widths are recomputed from the measured text and the view is
 * invalidated. onDraw then paints an optional gradient rounded background, the centred column
 * headers, the values row by row, and last the grid lines and borders. Row and column counts,
 * column widths, the cell height and the firstRow/firstColumn/currentRow/currentColumn cursors are
 * shared fields that the drawing methods read and update, so widths must be computed before a
 * draw.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

/**
 * Android自绘的table
 * 一个Android自绘的table。目前的功能包括：字符串绘制，背景填充。
 */
public class AndroidSelfDrawTable extends View {
    /**
     * Alignment codes handled by alignText; any other value leaves the paint's text alignment and
     * the x offset as they were.
     */
    public static final int ALIGN_LEFT = 0; // 左对齐
    public static final int ALIGN_CENTER = 1; // 居中
    public static final int ALIGN_RIGHT = 2; // 右对齐
    /**
     * Message code that sendUpdateMessage posts and UpdateHandler checks before refreshing.
     */
    public static final int HANDLER_UPDATE = 1; // Handler更新table
    // 内容区宽度最小值
    public int getMinContentWidth() {
        return -1;
    };
    // 内容区高度最小值
    public int getMinContentHeight() {
        // Each row takes defaultCellHeight plus one border line, and one more line closes the
        // grid; for example 5 rows of height 36 with border 1 give 5*37+1 = 186.
        int h = this.rowCount * (this.defaultCellHeight + this.borderLineWidth) + this.borderLineWidth;
        if (this.usingHeaders) {
            // The header band adds the measured header font height, top and bottom row padding and
            // its own border line.
            h += HexinUtils.measureFontHeight(this.headersPaint) + this.rowPaddingTotal + this.borderLineWidth;
        }
        return h;
    };

    public int getADJUEST_CELL_WIDTH() {
        return 0;
    };

    /**
     * Starting width of every column in computeColumnWidths; computeDefaultSizes sets it to the
     * width of "X" plus both paddings.
     */
    private int defaultColWidth; // 默认列宽
    /**
     * Height of one value row without its border line; drawValues may stretch it for the current
     * draw (see baseCellHeight).
     */
    public int defaultCellHeight; // 默认行高
    private UpdateHandler updateHandler; // Handler
    /**
     * Content width of each column in pixels, border lines excluded; null when there are no
     * columns, and replaced on every computeColumnWidths call.
     */
    public int[] colWidths; // 存放每一列宽度
    /**
     * Indexed [row][column]; read through getColor only when non-null.
     */
    public int[] colors[]; // 值的颜色数组
    public int[] valueSpans;
    
    /**
     * @param value : String[行][列]数据数组
     * @param color : int[行][列]颜色数组
     * @throws IllegalArgumentException
     */
    public void setValues(String[][] value, int[][] color) throws IllegalArgumentException
    {
        // Passes the current valueSpans back in, so a call without spans keeps the ones already
        // set.
        setValues(value,color,this.valueSpans);        
    }
    
    /**
     * @param value : String[行][列]数据数组
     * @param color : int[行][列]颜色数组
     * @param valueSpans : span数组
     * @throws IllegalArgumentException
     */
    public void setValues(String[][] value, int[][] color, int[] valueSpans) throws IllegalArgumentException
    {
        // An exception here leaves values, colors and valueSpans unchanged.
        checkValues(value);
        this.values = value;
        this.colors = color;
        this.valueSpans = valueSpans; 
        // Widths are not measured here: the posted message makes the handler call refreshTable
        // later, on the looper of the thread that created the handler, so the new data is measured
        // and drawn after this method returns.
        sendUpdateMessage();
    }
    
    /**
     * A value of 1 for a row makes drawValues draw a full-width separator after that row and push
     * the following rows down by about rowPadding.
     */
    public int[] lines; // Decides on which rows there should be lines by
    // their position numbers.
    public int[] aligns[]; // Decides on what position on the cell does the
    // text start in.
    // PADDING
    public int colPadding = 2; // 每个单元格左右留出空白带
    public int getColPadding() {
        return colPadding;
    }

    /**
     * Left and right padding together; setColPadding keeps it at twice colPadding, so the initial
     * 2 gives 4.
     */
    public int colPaddingTotal = colPadding * 2;
    public int rowPadding = 10; // 每个单元格的上下留出的空白高度
    public int getRowPadding() {
        return rowPadding;
    }
    
    /**
     * Top and bottom padding together, kept at twice rowPadding by setRowPadding; the initial 10
     * gives 20.
     */
    public int rowPaddingTotal = rowPadding * 2;
    // TABLE
    public int borderLineWidth = 1; // 边框宽度

    public int totalColWidth; // 所有列宽度累加值（含间隔线）
    public int rowCount = 0; // 数据的行数
    public int columnCount = 0; // 数据的列数
    /**
     * Refreshed from isUsingHeaders in computeColumnWidths and cleared there when values is null;
     * drawing and measuring read this field, not columnNames.
     */
    public boolean usingHeaders = false; // 是否使用header
    public boolean showHorizontalTableLines = false; // 是否显示水平线
    public boolean showVerticalTableLines = false; // 是否显示垂直线
    // Data
    public String[] columnNames; // table中的header值，即每列的标题
    public String values[][]; // table中的值数组
    public String rowNames[]; // table中每行的名称
    // Paints
    public Paint headersPaint = null; // 绘制table header的画笔
    public Paint valuesPaint = null; // 绘制数据的画笔
    public Paint borderLinePaint = null; // 绘制边框的画笔
    public Paint unusedPaint = null; // 暂时没有使用
    public Paint bgPaint = null; // 绘制背景的画笔

	private final int initialFlag = 0;	
    // 一些变量
    private boolean showLeftBorder = false; // 是否显示左方边框
    private boolean showTopBorder = false; // 是否显示顶部边框
    private int requestRows = 0;
    private boolean showLeftAngle = false; //是否画四角的圆弧，只画左上和左下
    private boolean showRightAngle = false; //是否画四角的圆弧，只画右上和右下
    /**
     * When set and all rows fit with room to spare, drawValues divides the view height evenly
     * among the rows.
     */
    private boolean verticalDecile = false; //纵向等分
    /**
     * First column drawn; headers, values and vertical lines all start from it.
     */
    public int firstColumn = 0;
    /**
     * Last column reached by the most recent header or value drawing.
     */
    private int currentColumn = 0;
    /**
     * First row drawn by drawValues and the row from which drawTableLines measures line length.
     */
    public int firstRow = 0;
    /**
     * Last row drawn by drawValues; drawTableLines uses it to decide how far down the lines reach.
     */
    private int currentRow = 0;

    /**
     * Recomputed at the start of each onDraw by comparing totalColWidth with the view width.
     */
    public boolean tableFitsHorizontally = true;

    /**
     * Lower bound for the header band height; onDraw takes the larger of this and the measured
     * header height.
     */
    private int headerMinHeight;

    /**
     * drawValues compares these two to tell whether defaultCellHeight still holds its own
     * stretched value before putting the base height back.
     */
    private int baseCellHeight = 0; // 纵向等分前的行高
    private int stretchedCellHeight = 0; // 纵向等分后的行高

    public AndroidSelfDrawTable(Context context) {
        // Delegates with no attributes, so every style value falls back to the defaults in the
        // attribute reads below.
        this(context, null);
    }

    /**
     * Constructor of the customized android table view.
     * 
     * @param context
     * @param attrs
     */
    public AndroidSelfDrawTable(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    
    public AndroidSelfDrawTable(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);

        // 初始化handler
        initHandler();
        // 初始化画笔
        initPaints();

        // attrs
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AndroidTable);
        // These setters write into the paints and some call computeDefaultSizes and
        // computeColumnWidths, so the handler and paints are created first; each default is a
        // fixed colour, a fixed flag or the field's current value.
        setHeadersColor(typedArray.getColor(R.styleable.AndroidTable_androidTableHeadersColor, Color.WHITE));
        setValuesColor(typedArray.getColor(R.styleable.AndroidTable_androidTableValuesColor, Color.WHITE));
        setBorderLineColor(typedArray.getColor(R.styleable.AndroidTable_androidTableBorderLineColor, 0xFF333333));
        setShowHorizontalTableLines(typedArray.getBoolean(R.styleable.AndroidTable_showHorizontalTableLines, true));
        setShowVerticalTableLines(typedArray.getBoolean(R.styleable.AndroidTable_showVerticalTableLines, true));
        setShowLeftBorder(typedArray.getBoolean(R.styleable.AndroidTable_showLeftBorder, true));
        setShowTopBorder(typedArray.getBoolean(R.styleable.AndroidTable_showTopBorder, true));
        // With no values yet, the width recomputation in these setters only sets colWidths to
        // null.
        setRowPadding(typedArray.getInteger(R.styleable.AndroidTable_rowPadding, this.rowPadding));
        setColPadding(typedArray.getInteger(R.styleable.AndroidTable_colPadding, this.colPadding));
        setBorderLineWidth(typedArray.getInteger(R.styleable.AndroidTable_borderLineWidth, this.borderLineWidth));
        setRequestRows(typedArray.getInteger(R.styleable.AndroidTable_requestRows, this.requestRows));
        setBgColor(typedArray.getColor(R.styleable.AndroidTable_bgColor, Color.BLACK));

        setShowLeftAngle(typedArray.getBoolean(R.styleable.AndroidTable_showLeftAngle, false));
        setShowRightAngle(typedArray.getBoolean(R.styleable.AndroidTable_showRightAngle, false));
        setVerticalDecile(typedArray.getBoolean(R.styleable.AndroidTable_verticalDecile, false));

        // 处理额外变量
        int hFontSize = typedArray.getDimensionPixelOffset(R.styleable.AndroidTable_headersFontSize, 0);
        // A size of 0 (attribute absent) keeps the 16-pixel text size set in initPaints.
        if (hFontSize > 0) {
            setHeadersFontSize(hFontSize);
        }

        int vFontSize = typedArray.getDimensionPixelOffset(R.styleable.AndroidTable_valuesFontSize, 0);
        if (vFontSize > 0) {
            setValuesFontSize(vFontSize);
        }
        // Every attribute has been read by now; the TypedArray must not be used after recycle.
        typedArray.recycle();

        // Resetting to 0 lets the max in computeDefaultSizes take the final font height plus row
        // padding, instead of a larger value left by the padding setters that ran with the earlier
        // font size.
        this.defaultCellHeight = 0;
        computeDefaultSizes();

        // Fading edges five pixels long on all sides.
        this.setHorizontalFadingEdgeEnabled(true);
        this.setVerticalFadingEdgeEnabled(true);
        this.setFadingEdgeLength(5);
    }

    /**
     * Handler for invalidating the table's contents.
     */
    public class UpdateHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Only HANDLER_UPDATE messages refresh; other codes are ignored.
            if (msg.what == HANDLER_UPDATE) {
                refreshFromHandler(AndroidSelfDrawTable.this);
            }
        }
    }

    public static void refreshFromHandler(final AndroidSelfDrawTable t) {
        t.refreshTable();
    }

    private void sendUpdateMessage() {
        // A new Message is posted on every call, so repeated setValues calls each cause a full
        // width recomputation and redraw.
        Message m = new Message();
        m.what = HANDLER_UPDATE;
        this.updateHandler.sendMessage(m);
    }

    /**
     * Sets rowCount from the array length and columnCount from the first row, then requires every
     * row to be non-null and as long as the first; for example {{"a","b"},{"c"}} throws for row 1.
     * A null array returns with the counts untouched, and an empty array sets rowCount to 0 but
     * leaves columnCount as it was.
     */
    private void checkValues(String[][] value) throws IllegalArgumentException {
    
        if (value == null) {
            return;
        }
    
        rowCount = value.length;
        if (this.rowCount > 0) {
            this.columnCount = value[0].length;
        }
    
        for (int i = 0; i < value.length; i++) {
            if (value[i] == null) {
                throw new IllegalArgumentException("Data cannot contain null rows (row " + i + ").");
            }
    
            if (value[0].length != value[i].length) {
                throw new IllegalArgumentException("Data cannot contain different row lengths (row " + i + ").");
            }
        }
    }

    /**
     * Both text paints start at 16 pixels and white, the border stroke follows borderLineWidth,
     * and the background paint starts black, which onDraw treats as "no background".
     */
    private void initPaints() {
        this.valuesPaint = new Paint();
        this.valuesPaint.setAntiAlias(true);
        this.valuesPaint.setTextSize(16);

        this.valuesPaint.setColor(Color.WHITE);
        this.headersPaint = new Paint();
        this.headersPaint.setAntiAlias(true);
        this.headersPaint.setTextSize(16);

        this.headersPaint.setColor(Color.WHITE);

        this.borderLinePaint = new Paint();
        this.borderLinePaint.setStyle(Paint.Style.STROKE);
        this.borderLinePaint.setStrokeWidth(this.borderLineWidth);
        this.borderLinePaint.setAntiAlias(true);
        this.borderLinePaint.setColor(0xFF333333);

        this.bgPaint = new Paint();
        this.bgPaint.setAntiAlias(true);
        this.bgPaint.setTextSize(16);

        this.bgPaint.setColor(Color.BLACK);

        // One pixel of padding on each side; the left and top border lines are drawn at these
        // offsets and measureWidth adds the left and right values.
        setPadding(1, 1, 1, 1);
    }

    private void refreshTable() {
        // Widths are computed before invalidating so the next onDraw draws with them.
        computeColumnWidths();
        invalidateTable();
    }

    /**
     * onDraw passes the header band height as yValue and the view width as both parentHgt and
     * parentWdt; lines are drawn after the values, since currentRow must already hold the last
     * drawn row.
     */
    public void drawTableLines(final Canvas canvas, final int yValue, final int parentHgt, final int parentWdt) {

        // 水平线的右端：绘制了垂直线时为最后一条垂直线的位置
        int dynamicX = parentWdt;
        if ((this.isShowHorizontalTableLines() || this.isShowVerticalTableLines())) {
    
            // Bottom of the last drawn row: rows firstRow..currentRow each take a cell plus a
            // border; for example rows 0..4 with height 36 and border 1 give 5*37 = 185, and a
            // 30-pixel header band adds 31 to make 216.
            int yPux = (this.currentRow - this.firstRow + 1) * (this.defaultCellHeight + borderLineWidth);
    
            if (this.usingHeaders) {
                yPux += yValue + borderLineWidth;
            }

            if (this.isShowVerticalTableLines()) {

                // 绘制垂直线xScale
                int xScale = 0;
                // A vertical line sits at the right edge of each column from firstColumn on; the
                // loop stops once x reaches parentHgt, and dynamicX ends on the last line drawn.
                for (int i = this.firstColumn; i < this.columnCount && xScale < parentHgt; i++) {
                    xScale = xScale + this.colWidths[i] + borderLineWidth;
                    dynamicX = xScale;
                    canvas.drawLine(xScale, 0, xScale, yPux, this.borderLinePaint);
                }
            }

            if (this.isShowHorizontalTableLines()) {
                // The first horizontal line sits just below the header band, or at the top when
                // there are no headers.
                int yScale = (this.usingHeaders) ? (borderLineWidth + yValue) : 0;

                // 绘制水平线
                int i = 0;
                // At most rowCount+1 lines, spaced one cell plus one border apart, and none below
                // yPux.
                while (i <= this.rowCount && yScale <= yPux) {
                    canvas.drawLine(0, yScale, dynamicX, yScale, this.borderLinePaint);
                    yScale += borderLineWidth + this.defaultCellHeight;
                    i++;
                }
            }

            // 同时显示水平线和垂直线时补画左边框和顶部边框
            if (this.isShowHorizontalTableLines() && this.isShowVerticalTableLines()) {
                canvas.drawLine(getPaddingLeft(), 0, getPaddingLeft(), yPux, this.borderLinePaint);
                canvas.drawLine(0, getPaddingTop(), dynamicX, getPaddingTop(), this.borderLinePaint);
            }
        }
        // 绘制左边框和顶部边框
        if (this.showLeftBorder || this.showTopBorder) {
            int yPux = (this.currentRow - this.firstRow + 1) * (this.defaultCellHeight + borderLineWidth);
            if (this.usingHeaders) {
                yPux += yValue + borderLineWidth;
            }
            // 绘制左边框
            if (this.showLeftBorder) {
                canvas.drawLine(getPaddingLeft(), 0, getPaddingLeft(), yPux, this.borderLinePaint);
            }
            // 绘制顶部
            if (this.showTopBorder) {
                canvas.drawLine(0, getPaddingTop(), dynamicX, getPaddingTop(), this.borderLinePaint);
            }
        }
    }

    /**
     * Each column name is centred in its column, with the text top at startYValue plus row padding
     * and one border line. Drawing stops once the next column would start beyond parentWidth.
     * Every path returns false, so onDraw's needBlank starts out false.
     */
    public boolean drawColumnHeaders(final Canvas canvas, final int startYValue, final int parentWidth,
            final int yValue) {
    
        if (!this.usingHeaders) {
            return false;
        }
        // 绘制文字基准
        final int FAKE_PADDING = -(int) this.headersPaint.ascent(); // 文字基准计算 
        // 偏移值
        int startXOffset = borderLineWidth;
        // 垂直方向：起始位置 + 上空白 + 顶部边框
        int startYOffset = startYValue + rowPadding + borderLineWidth;
        // 绘制
        for (int i = this.firstColumn; i < this.columnCount; i++) {
            this.currentColumn = i;
            CharSequence currChardSeqColumn = getColumnName(i);
            final int cellWidth = this.colWidths[i];
            if (currChardSeqColumn != null) {
                this.headersPaint.setTextAlign(Paint.Align.CENTER);
                // With Paint.Align.CENTER the x value is the text's centre: a column starting at 1
                // with width 80 centres its name at 41.
                canvas.drawText(currChardSeqColumn.toString(), startXOffset + cellWidth / 2, startYOffset + FAKE_PADDING,
                        this.headersPaint);
            }

            startXOffset += cellWidth + borderLineWidth;
            // currentColumn is left at the last column whose name was drawn.
            if (startXOffset > parentWidth) {
                return false;
            }
        }
        return false;
    }

    public boolean drawValues(final Canvas canvas, int startYValue, final int parentHeight, final int parentWidth,
            boolean needBlank, final int segmentY) {
    	// 偏移量
        final int FAKE_PADDING = -(int) this.valuesPaint.ascent();
        // Kept so per-cell colours can be set on the shared paint and the paint restored after the
        // loop.
        final int valuesColor = this.valuesPaint.getColor();
        // 全部行高之和小于显示区域高度且纵向等分时，均分行高
        int rowNumber = this.rowCount;
        // When all rows fit with room to spare and verticalDecile is set, the cell height is
        // stretched to split the height evenly. For example, height 300, 5 rows and border 1 give
        // 300/5-1 = 59. The new height stays in defaultCellHeight until the next draw, which
        // starts again from the unstretched height. rowCount is never 0 here,
        // because onDraw returns early for an empty table.
        if (this.stretchedCellHeight > 0 && this.defaultCellHeight == this.stretchedCellHeight) {
            // The base height is put back only while defaultCellHeight still equals the value this
            // method stretched it to; if another caller changed it in between, the caller's value
            // is kept.
            this.defaultCellHeight = this.baseCellHeight;
        }
        this.stretchedCellHeight = 0;
        if (rowNumber * (this.defaultCellHeight + this.borderLineWidth) < parentHeight) {
        	if(this.verticalDecile){
        		this.baseCellHeight = this.defaultCellHeight;
        		this.defaultCellHeight = parentHeight / rowNumber - this.borderLineWidth;
        		this.stretchedCellHeight = this.defaultCellHeight;
        	}
        }
        // 绘制内容
        for (int i = this.firstRow; i < this.rowCount; i++) {
            this.currentRow = i;
            // 横向偏移
            int startXOffset = borderLineWidth + this.colPadding;
            // 纵向偏移
            int startYOffset = startYValue + rowPadding + borderLineWidth;
            // 所有列进行绘制
            for (int j = this.firstColumn; j < this.columnCount; j++) {
            	this.currentColumn = j;
                // 颜色定义，current value , 对齐方式
            	int color = (this.colors != null) ? getColor(j, i) : valuesColor;
                CharSequence currChardSeqValue = getValue(j, i);
                int align = getAlign(j, i);
                
                // 首列左对齐，其余列右对齐
                align = 0 == j ? 0 : 2;
                
                // 对齐后的起始偏移计算
                int xFinalOffSet = alignText(startXOffset, j, this.valuesPaint, align);
                // 绘制
                if (currChardSeqValue != null) {
                    this.valuesPaint.setColor(color);
                    canvas.drawText(currChardSeqValue.toString(), xFinalOffSet, startYOffset + FAKE_PADDING, this.valuesPaint);
                }
                // Moves by the same step as the vertical lines, one column width plus one border.
                startXOffset += this.colWidths[j] + this.borderLineWidth;
            }
            // Top of the next row.
            startYValue += this.defaultCellHeight + this.borderLineWidth;
            // 绘制每行结束后 隔线
            if (this.getLine(i) == 1) {
                // The separator goes half the row padding below the row, and the next row starts
                // another half lower; with startYValue 100 and rowPadding 10 the line is at 105
                // and the next row at 110.
                int h = (startYValue) + ((rowPadding) / 2);
                // Separators span the whole view width, whatever the column widths.
                canvas.drawLine(0, h, getWidth(), h, this.borderLinePaint);
                startYValue = h + ((rowPadding) / 2);         
            }
        }
        this.valuesPaint.setColor(valuesColor);
        // The flag passed in is returned unchanged.
        return needBlank;
    }

    public void initHandler() {
        // Handler() binds to the looper of the calling thread; the constructor calls this, so
        // updates run on the thread that created the view.
        this.updateHandler = new UpdateHandler();
    }

    public int getAlign(final int col, final int row) {
        // Bounds are checked against rowCount and columnCount, not the array itself; out-of-range
        // cells get ALIGN_LEFT.
        if ((this.aligns != null) && (row >= 0) && (row < this.rowCount) && (col >= 0) && (col < this.columnCount)) {
            return this.aligns[row][col];
        }

        return ALIGN_LEFT;
    }

    public int[][] getAligns() {
        return this.aligns;
    }

    public int getBorderLineWidth() {
        return this.borderLineWidth;
    }

    public int getCellHeight() {
        // Step in pixels from one row to the next, border included.
        return this.defaultCellHeight + this.borderLineWidth;
    }

    public int[] getColWidths() {
    
        return this.colWidths;
    }

    public int getColor(final int col, final int row) {
        // Out-of-range cells, or a null colour array, give white.
        if ((this.colors != null) && (row >= 0) && (row < this.rowCount) && (col >= 0) && (col < this.columnCount)) {
            return this.colors[row][col];
        }

        return Color.WHITE;
    }

    public int[][] getColors() {
        return this.colors;
    }

    public int getColumnCount() {
        // Column count is the first row's length; 0 when rowCount is 0.
        if (this.rowCount > 0) {
            return this.values[0].length;
        }

        return 0;
    }

    public String getColumnName(final int col) {
        // null when no names are set or the index is past the end; drawColumnHeaders then draws
        // nothing for that column.
        if ((this.columnNames == null) || (col >= this.columnNames.length)) {
            return null;
        }

        return this.columnNames[col];
    }

    public int getLine(final int row) {
        // Rows past the end of lines count as 0, meaning no separator.
        if ((this.lines != null) && (row >= 0) && (row < this.lines.length)) {
            return this.lines[row];
        }

        return 0;
    }

    public int[] getLines() {
        return this.lines;
    }

    public int getRowCount() {
        // Counts straight from values, unlike the rowCount field, which only changes when values
        // are checked or widths recomputed.
        if (this.values != null) {
            return this.values.length;
        }

        return 0;
    }

    public int getTotalColWidth() {
        return this.totalColWidth;
    }

    public String getValue(final int col, final int row) {
        if ((this.values != null) && (row >= 0) && (row < this.rowCount) && (col >= 0) && (col < this.columnCount)) {
            return this.values[row][col];
        }

        return null;
    }

    public String[][] getValues() {
    
        return this.values;
    }

    public void invalidateTable() {
        // Before layout gives the view a size nothing is invalidated; onSizeChanged calls this
        // again once it has one.
        if ((getWidth() > 0) && (getHeight() > 0)) {
            invalidate();
        }
    }

    public boolean isShowHorizontalTableLines() {
        return this.showHorizontalTableLines;
    }

    public boolean isShowVerticalTableLines() {
        return this.showVerticalTableLines;
    }

    public boolean isTableFitsHorizontally() {
        return this.tableFitsHorizontally;
    }

    public boolean isUsingHeaders() {
        
        // Derived from columnNames, not the usingHeaders field; computeColumnWidths copies it into
        // that field, so setColumnNames affects drawing and measuring only after the next width
        // recomputation.
        return (this.columnNames != null) && (this.columnNames.length > 0);
    }

    public void computeColumnWidths() {
        if (this.values != null) {
            this.rowCount = getRowCount();
            this.columnCount = getColumnCount();
        } else {
            this.rowCount = this.columnCount = 0;
            this.usingHeaders = false;
        }

        // Without columns, colWidths becomes null and totalColWidth keeps its previous value.
        if (this.columnCount == 0) {
            this.colWidths = null;
            return;
        }

        // Every column starts at defaultColWidth and grows to its widest value text plus both
        // paddings; for example if "X" measures 9, the start is 13, and a 50-pixel value widens
        // the column to 54.
        this.colWidths = new int[this.columnCount];
        for (int i = 0; i < this.columnCount; i++) {
            this.colWidths[i] = this.defaultColWidth;
        }

        if (this.values != null) {
            final int rCount = this.rowCount;

            for (int i = 0; i < this.columnCount; i++) {
                for (int j = 0; j < rCount; j++) {
                	
                    CharSequence currChardSeq = getValue(i, j);
                    if (currChardSeq != null) {
                        int width = HexinUtils.mesureFontWidth(this.valuesPaint, currChardSeq.toString()) + this.colPaddingTotal + 0;
                        if (width > this.colWidths[i]) {
                            this.colWidths[i] = width;
                        }
                    }
                }
            }

            // The header flag is refreshed here, after the values have been measured and before
            // header names are measured.
            this.usingHeaders = isUsingHeaders();
            
            if (isUsingHeaders()) {
                for (int j = 0; j < this.columnCount; j++) {
                    CharSequence currChardSeqColumn = getColumnName(j);
                    if (currChardSeqColumn != null) {
                        // Header names are measured with the header paint, so a larger header font
                        // can widen a column beyond its values.
                        int headerWidth = HexinUtils.mesureFontWidth(this.headersPaint, currChardSeqColumn.toString())
                                + this.colPaddingTotal;
                        if (headerWidth > this.colWidths[j]) {
                            this.colWidths[j] = headerWidth;
                        }
                    }
                }
            }
        }

        // Left border, then each column plus its right border; widths 54 and 80 with border 1 give
        // 1+55+81 = 137.
        this.totalColWidth = this.borderLineWidth;
        for (int i = 0; i < this.colWidths.length; i++) {
            this.totalColWidth += this.colWidths[i] + this.borderLineWidth;
        }

        // When the grid is narrower than the view, the leftover is split equally among columns
        // with integer division, which drops any remainder; a 300-pixel view adds (300-137)/2 = 81
        // to each of the two columns.
        if (this.totalColWidth < getWidth()) {
        	final int avgRemain = (this.getWidth() - this.totalColWidth) / this.columnCount; 
            for (int i = 0; i < this.colWidths.length; i++) {
            	this.colWidths[i] = this.colWidths[i] + avgRemain;
            }
            this.totalColWidth = this.getWidth();
        }
        
    }

    /**
     * Returns the x to pass to drawText and sets the paint's alignment to match; startXOffset is
     * the padded inner left edge of column col.
     */
    public int alignText(int startXOffset, int col, Paint textPaint, int aligns) {
        switch (aligns) {
        case ALIGN_LEFT:
            textPaint.setTextAlign(Paint.Align.LEFT);
            break;
        case ALIGN_CENTER:
            textPaint.setTextAlign(Paint.Align.CENTER);
            // Centre: with start 3, width 80, border 1 and padding 2 the text is centred at
            // 3+(81/2)-3 = 40.
            startXOffset += (this.colWidths[col] + this.borderLineWidth) / 2 - (this.borderLineWidth + this.colPadding);
            break;
        case ALIGN_RIGHT:
            textPaint.setTextAlign(Paint.Align.RIGHT);
            startXOffset += this.colWidths[col] - (this.borderLineWidth + this.colPadding);
        
        }
        return startXOffset;
    }

    public void computeDefaultSizes() {
        // Default column width is the width of "X" plus both paddings; the cell height only grows
        // here because of the max, so lowering the padding or font size does not shrink an
        // existing height.
        this.defaultColWidth = HexinUtils.mesureFontWidth(this.valuesPaint, "X") + colPaddingTotal;
        this.defaultCellHeight = Math.max(HexinUtils.measureFontHeight(this.valuesPaint) + rowPaddingTotal,
                this.defaultCellHeight);
    }

    /**
     * 计算高度
     * 
     * @param inputHeight
     * @return
     */
    public int measureHeight(int inputHeight) {
        // The spec size is not used; the result is always the content height from
        // getMinContentHeight.
        return getMinContentHeight();
    }

    /**
     * 计算宽度
     * 
     * @param inputWidth
     * @return
     */
    public int measureWidth(int inputWidth) {
        if (this.colWidths == null) {
            return 0;
        } else {

            // Columns plus one border per column and one closing border, plus horizontal padding;
            // widths 54 and 80, border 1 and padding 1 each side give 134+2+1+2 = 139.
            int tempWidth = ((this.colWidths.length) * this.borderLineWidth) + this.borderLineWidth + getPaddingLeft()
                    + getPaddingRight();

            for (int index = 0; index < this.colWidths.length; index++) {
                tempWidth += this.colWidths[index];
            }

            return tempWidth;
        }
    }

    /* 绘制画布
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    public void onDraw(Canvas canvas) {
        int parentWidth = getWidth();
        final int parentHeight = getHeight();
        int startYValue = 0;
        boolean needBlank = false;
        final int segmentY;
        // Checked before the empty-data return, so it is updated even when nothing is drawn.
        this.tableFitsHorizontally = this.totalColWidth <= parentWidth;
        // segmentY is the header band height, or 0 without headers.
        if (this.usingHeaders) {
            segmentY = Math.max(this.headerMinHeight, HexinUtils.measureFontHeight(this.headersPaint) + rowPaddingTotal);
        } else {
            segmentY = 0;
        }

        // With no data only the base View drawing runs.
        if ((this.values == null) || (this.rowCount == 0) || this.columnCount == 0) {
            super.onDraw(canvas);
            return;
        }

        int rightWidth = startYValue;
        if (currentColumn >= this.columnCount - 1) {
            for (int i = this.firstColumn; i <= this.currentColumn && i < this.columnCount; i++) {
                rightWidth += this.colWidths[i];
            }

        }
        // 绘制画布背景，canvas是画布，height是高，width是宽
        if (this.bgPaint.getColor() != Color.BLACK) {
            if (this.showLeftAngle || this.showRightAngle) {
                LinearGradient gradient = null;
                // When both corner flags are set the left-side gradient is used.
                if (this.showLeftAngle) {
                    gradient = new LinearGradient(0f, 0f, parentWidth, parentHeight, 0xff8e8e8e, 0xffc1c1c1, Shader.TileMode.CLAMP);
                } else if (this.showRightAngle) {
                    gradient = new LinearGradient(0f, parentHeight, parentWidth, 0f, 0xffc1c1c1, 0xff8e8e8e, Shader.TileMode.CLAMP);
                }

                this.bgPaint.setShader(gradient);
                //画背景
                canvas.drawRoundRect(new RectF(0f, 0f, parentWidth, parentHeight), 12, 12, this.bgPaint);
                
                //只保留指定一侧的圆角，另一侧补成直角
                if (!this.showLeftAngle) {
                    canvas.drawRect(0, 0, 12, parentHeight, this.bgPaint);
                } else if (!this.showRightAngle) {
                    canvas.drawRect(parentWidth - 12, 0, parentWidth, parentHeight, this.bgPaint);
                }
            }
        }

        // Headers start at the top; values follow below the header band and one border line, and
        // lines are drawn last so they lie over the text and can use the currentRow left by
        // drawValues.
        needBlank = drawColumnHeaders(canvas, startYValue, parentWidth, segmentY);
        needBlank = (drawValues(canvas, borderLineWidth + segmentY + startYValue, parentHeight, parentWidth, needBlank,
                segmentY));
        // 绘制分隔线

        drawTableLines(canvas, segmentY, getWidth(), parentWidth);

        super.onDraw(canvas);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        // For AT_MOST and UNSPECIFIED specs the width is the content width, which is 0 until
        // column widths exist.
        if (widthMode != MeasureSpec.EXACTLY) {
            widthSize = measureWidth(widthSize);
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // The same applies to height, using the content height.
        if (heightMode != MeasureSpec.EXACTLY) {
            heightSize = measureHeight(heightSize);
        }

        // Sets the measured size directly only when the computed height or width differs from the
        // spec size; otherwise the default measurement is used.
        if (heightSize != MeasureSpec.getSize(heightMeasureSpec) || widthSize != MeasureSpec.getSize(widthMeasureSpec)) {
            setMeasuredDimension(widthSize, heightSize);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int previousWidth, int previousHeight) {
        // Only redraws; column widths are kept as last computed.
        invalidateTable();
        super.onSizeChanged(w, h, previousWidth, previousHeight);
    }

    public void setBgColor(int bgColor) {
        // Black turns the background off in onDraw.
        this.bgPaint.setColor(bgColor);
    }

    public void setBorderLineColor(int borderLineColor) {
        this.borderLinePaint.setColor(borderLineColor);
    }

    public void setBorderLineWidth(int borderLineWidth) {
        // The stroke must match the width used in all layout arithmetic, so both are set before
        // widths and totals are recomputed.
        this.borderLineWidth = borderLineWidth;
        this.borderLinePaint.setStrokeWidth(borderLineWidth);
        computeColumnWidths();
        invalidateTable();
    }

    public void setColPadding(int colPadding) {
        // The total is kept at twice the padding before the default sizes and widths are
        // recomputed from it.
        this.colPadding = colPadding;
        this.colPaddingTotal = colPadding * 2;
        computeDefaultSizes();
        computeColumnWidths();
        invalidateTable();
    }

    public void setColWidths(int[] colWidths) {
    
        // Stored as given; the next computeColumnWidths call replaces it.
        this.colWidths = colWidths;
    }

    public void setColumnNames(String[] columnNames) {
    
        // Takes effect on headers only after the next width recomputation refreshes usingHeaders.
        this.columnNames = columnNames;
    
    }

    public void setDefaultCellHeight(int defaultCellHeight) {
        // computeDefaultSizes raises a value below the font height plus row padding up to that
        // minimum.
        this.defaultCellHeight = defaultCellHeight;
        computeDefaultSizes();
    }

    public void setHeadersColor(int headersColor) {
        this.headersPaint.setColor(headersColor);
    }

    public void setHeadersFontSize(float headersFontSize) {
        // Only redraws; header-driven column widths change at the next width recomputation.
        if (headersFontSize > 0 && (this.headersPaint.getTextSize() != headersFontSize)) {
            this.headersPaint.setTextSize(headersFontSize);
            invalidateTable();
        }
    }

    public void setRequestRows(int requestRows) {
        this.requestRows = requestRows;
    }

    public void setRowPadding(int rowPadding) {
        // Because of the max in computeDefaultSizes, a smaller padding does not reduce an existing
        // cell height.
        this.rowPadding = rowPadding;
        this.rowPaddingTotal = rowPadding * 2;
        computeDefaultSizes();
        computeColumnWidths();
        invalidateTable();
    }

    public void setShowHorizontalTableLines(boolean showHorizontalTableLines) {
        // Like the other flag setters, this redraws only when the value changes and does not
        // re-measure.
        if (this.showHorizontalTableLines != showHorizontalTableLines) {
            this.showHorizontalTableLines = showHorizontalTableLines;
            invalidateTable();
        }
    }

    public void setShowLeftAngle(boolean showLeftAngle) {
        if (this.showLeftAngle != showLeftAngle) {
            this.showLeftAngle = showLeftAngle;
            invalidateTable();
        }
    }

    public void setShowLeftBorder(boolean showLeftBorder) {
        if (this.showLeftBorder != showLeftBorder) {
            this.showLeftBorder = showLeftBorder;
            invalidateTable();
        }
    }

    public void setShowRightAngle(boolean showRightAngle) {
        if (this.showRightAngle != showRightAngle) {
            this.showRightAngle = showRightAngle;
            invalidateTable();
        }
    }

    public void setShowTopBorder(boolean showTopBorder) {
        if (this.showTopBorder != showTopBorder) {
            this.showTopBorder = showTopBorder;
            invalidateTable();
        }
    }

    public void setShowVerticalTableLines(boolean showVerticalTableLines) {
        if (this.showVerticalTableLines != showVerticalTableLines) {
            this.showVerticalTableLines = showVerticalTableLines;
            invalidateTable();
        }
    }

    public void setValuesColor(int valuesColor) {
        // Used for every cell when no colour array is set; drawValues restores it after drawing
        // per-cell colours.
        this.valuesPaint.setColor(valuesColor);
    }

    public void setValuesFontSize(float valuesFontSize) {
        
        // The default sizes and widths are recomputed because every value cell is measured with
        // this paint.
        if (valuesFontSize > 0 && (this.valuesPaint.getTextSize() != valuesFontSize)) {
            this.valuesPaint.setTextSize(valuesFontSize);
            computeDefaultSizes();
            computeColumnWidths();
            invalidateTable();
        }
    }

    public void setVerticalDecile(boolean verticalDecile) {
        // Applies from the next draw, where drawValues decides whether to stretch rows.
        if (this.verticalDecile != verticalDecile) {
            this.verticalDecile = verticalDecile;
            invalidateTable();
        }
    }
}
