/*
 * Renders a stock header from a StockTableColumns: a large first value, two smaller values under
 * it in the left column, and label/value cells in up to two rows to the right.
 * setFenShiHeadLineData stores the data, recomputes the suspended flag, notifies the registered
 * change and arrival listeners, and posts a redraw. onDraw then reads that data together with the
 * text sizes from initDimens and the typeface loaded in the constructor. While drawing, it also
 * builds the content description, and for type 1 data it caches the first and third entries by
 * stock code. Subclasses may override formatText or replace onDraw, reusing getPaint, getCellText
 * and shrinkTextToFit.
 */
package com.evtanix.android.component.fenshitab.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.StockItem;
import unnamed.StockTableColumns;
import unnamed.ZhangDieChangeListener;
import unnamed.FenShiDataArriveListener;
import unnamed.AmLog;
import unnamed.StockCodeChecker;

/**
 * 这个类封装了view的属性，绘制view的函数getPaint()
 * */
public class FenShiHeadLineView extends View {

    /**
     * Column counts for the layout: the left column plus two or three cells across the right-hand
     * area.
     */
    public static final int TOTAL_COLUMN_3 = 3;
    public static final int TOTAL_COLUMN_4 = 4;

    /**
     * These values are compared with the first value of column id 128 in isXinsanbanDelist.
     */
    public static final String XINSANBAN_DELIST_T = "T"; //新三板股票停牌，T一天，,H长期停牌
    public static final String XINSANBAN_DELIST_H = "H";
    /**
     * When isDelisted is set, this text is drawn in place of the two change values.
     */
    public static final String DELIST = "停牌";
    /**
     * -1 serves as both the "no color" result of getChangeColor and the fallback when a color row
     * is missing.
     */
    private static final int NO_COLOR = -1;
    /**
     * This field stays null until setFenShiHeadLineData runs. onDraw and the query methods check
     * for null before reading it.
     */
    public StockTableColumns headLineData;

    /**
     * Pixel sizes filled by initDimens from dimension resources. landLargeTextSize replaces
     * largeTextSize for the first value in landscape.
     */
    public float largeTextSize;
    public float middleTextSize;
    public float landLargeTextSize;
    /**
     * Copy-on-write lists iterate over a snapshot, so a listener can add or remove listeners while
     * being notified without disturbing the loop.
     */
    public CopyOnWriteArrayList<ZhangDieChangeListener> zhangDieListeners;
    public CopyOnWriteArrayList<FenShiDataArriveListener> dataArriveListeners; //当分时数据到达的监听

    /**
     * Both constructors call initDimens, which replaces this default with a resource value.
     */
    public float columnSpacing = 12; //横向间隔

    /**
     * This field is reassigned during onDraw: first the left-column width, then the width of each
     * right-hand cell, and the last value persists after the draw.
     */
    public float columnWidth;

    /**
     * Each draw sets this field to 3 or 4 before the first column width is computed from it.
     */
    public int columnCount = 4;

    public Typeface digitalTypeface;
    /**
     * This flag gates only notifyZhangDieChanged; the latest-price notification is sent regardless
     * of it.
     */
    public boolean needNotifyDataChanged = false;

    /**
     * Recomputed on every setFenShiHeadLineData and reset by clearData.
     */
    public boolean isDelisted = false; //当前股票是否停牌

    //横屏时的偏移
    public int landPaddingTopOffset=0;
    public int landPaddingLeftOffset=0;
    public int landPaddingBottomOffset=0;
    public int priceLineOffset=0;
    public int gkdshLineOffset=0;
    public int priceTextOffsetY = 0;

    /**
     * The typeface is loaded once per application. An existing application default is reused;
     * otherwise the font asset is loaded and stored back so later views share it. If loading
     * throws, Typeface.DEFAULT is used.
     */
    public FenShiHeadLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDimens();
        digitalTypeface = ((HexinApplication) getContext().getApplicationContext()).getDefaultTypeface();
        if (digitalTypeface == null) {
            try {
                AssetManager assets = getContext().getAssets();
                Typeface tf = Typeface.createFromAsset(assets, "fonts/digital.ttf");
                ((HexinApplication) getContext().getApplicationContext()).setDefaultTypeface(tf);
                digitalTypeface = tf;
            } catch (Exception e) {
                AmLog.logError("" + " " + "FenshiHeadLineView" + " ", "FONT_TTF CAN NOIT SUPPORT");
                digitalTypeface = Typeface.DEFAULT;
            }
        }
        zhangDieListeners = new CopyOnWriteArrayList<ZhangDieChangeListener>();
        dataArriveListeners = new CopyOnWriteArrayList<FenShiDataArriveListener>();
        setFocusable(true);
    }

    /**
     * This constructor neither loads digitalTypeface nor sets focusable, so digitalTypeface stays
     * null.
     */
    public FenShiHeadLineView(Context context) {
        super(context);
        zhangDieListeners = new CopyOnWriteArrayList<ZhangDieChangeListener>();
        dataArriveListeners = new CopyOnWriteArrayList<FenShiDataArriveListener>();
        initDimens();
    }

    /**
     * 判断是否是停牌
     */
    private boolean isSuspended(StockTableColumns headLineData) {
        // Stocks whose market passes either Xinsanban check are decided only by their "T"/"H"
        // value. All others are decided by a numeric flag column.
        StockItem stockInfo = headLineData.getStockInfo();
        // 新三板个股按停牌标识T、H判断
        if (stockInfo != null && (StockCodeChecker.isXinsanbanMarket(stockInfo.marketId) || StockCodeChecker.isXinsanbanOtherMarket(stockInfo.marketId))) {
            return isXinsanbanDelist(headLineData);
        }
        int[] columnIds = headLineData.getColumnIds();

        // The position of id 34393 in the id array is used as an index into the value rows, so the
        // two arrays must be parallel. A result of -1 means the column is absent, and the bounds
        // check below then skips it.
        int suspendedFieldid = indexOfValue(columnIds, 34393);
        String[][] colmnValues = headLineData.getColumnValues();
        //判断停牌索引是否有效
        if (colmnValues.length > suspendedFieldid && suspendedFieldid >= 0) {
            String statusStr = HexinUtils.buildString(colmnValues[suspendedFieldid], "");
            //校验状态字符串后判断停牌标志位
            if (HexinUtils.isValidStockFlag(statusStr) && (((Long.valueOf(statusStr.trim()).longValue() & 0x400)) == 1024)) {
                // Only bit 0x400 of the parsed flag matters; for example, 1025 has it set and 1023
                // does not.
                return true;
            }

        }
        return false;
    }

    //新三板长期停牌和停牌一天需要特殊处理
    private boolean isXinsanbanDelist(StockTableColumns headLineData) {
        // This returns true only when the first value of column id 128 is exactly "T" or "H". A
        // missing column, a null row or an empty row all give false.
        int[] columnIds = headLineData.getColumnIds();
        String[][] colmnValues = headLineData.getColumnValues();
        int currentIndex = indexOfValue(columnIds, 128);
        boolean isDelistShow = false;
        if (currentIndex >= 0) {
            String[] statusStr = colmnValues[currentIndex]; //获取当前股票的停牌状态
            if (statusStr != null) {
                if (statusStr.length > 0 && (XINSANBAN_DELIST_T.equals(statusStr[0]) || XINSANBAN_DELIST_H.equals(statusStr[0]))) {
                    isDelistShow = true; //当前正好是 T 或者 H （长期停牌和停牌一天）
                }
            }
        }
        return isDelistShow;
    }

    /**
     * Linear search that returns the first matching position, or -1. The array must not be null.
     */
    private int indexOfValue(int[] value, int numberx) {
        for (int i = 0; i < value.length; i++) {
            if (value[i] == numberx) {
                return i;
            }
        }
        return -1;
    }

    /**
     * If either string contains "--", the result is NO_COLOR. Otherwise, under theme 1 only, a
     * change containing '-' gives green and any other change gives red; for example, "-1.20%"
     * gives green. Every other theme gets NO_COLOR.
     */
    private int getChangeColor(String priceStr, String changeStr) {
        int res = NO_COLOR;
        if (priceStr.contains("--") || changeStr.contains("--")) {
            return res;
        }
        if (changeStr.contains("-")) {
            if (ThemeManager.getCurrentTheme() == 1) {
                res = ThemeManager.getColor(getContext(), R.color.new_green);
            }
        } else {
            if (ThemeManager.getCurrentTheme() == 1) {
                res = ThemeManager.getColor(getContext(), R.color.new_red);
            }
        }
        return res;
    }

    /**
     * The landscape offsets depend on the orientation at the moment this runs, not at draw time.
     */
    private void initDimens() {
        Resources resources = getResources();
        largeTextSize = resources.getDimensionPixelSize(R.dimen.fenshi_headLine_large);
        middleTextSize = resources.getDimensionPixelSize(R.dimen.fenshi_headLine_middle);
        columnSpacing = resources.getDimensionPixelSize(R.dimen.fenshi_headLine_jiange);
        landLargeTextSize = resources.getDimensionPixelSize(R.dimen.land_curve_fenshi_headLine_large);
        if(HexinUtils.isLandscape()){
        	landPaddingTopOffset = resources.getDimensionPixelSize(R.dimen.land_curve_header_paddingtop_offset_fenshi);
            landPaddingLeftOffset = resources.getDimensionPixelSize(R.dimen.land_curve_header_paddingleft_offset_fenshi);
            landPaddingBottomOffset = resources.getDimensionPixelSize(R.dimen.land_curve_header_paddingbottom_offset_fenshi);
            priceLineOffset = resources.getDimensionPixelSize(R.dimen.land_curve_header_line_jiange_offset_price_fenshi);
            gkdshLineOffset = resources.getDimensionPixelSize(R.dimen.land_curve_header_line_jiange_offset_gkdsh_fenshi);
            priceTextOffsetY = resources.getDimensionPixelSize(R.dimen.land_curve_fenshi_price_text_offsety);
        }
    }

    /**
     * 清空数据
     */
    public void clearData() {
        // With no data, nothing happens. Otherwise the values are blanked in place and a redraw is
        // posted, which postInvalidate allows from a non-UI thread; no listeners are notified.
        if (headLineData != null) {
            headLineData.initEmptyValues();
            isDelisted = false;
            postInvalidate();
        }
    }


    /**
     * This is true only when stock info exists and its code passes isUmFlag.
     */
    private boolean isIndexData(StockTableColumns data) {
        if (data != null && data.getStockInfo() != null) {
            return StockCodeChecker.isUmFlag(data.getStockInfo().code);
        }
        return false;
    }

    //类型为4且市场满足条件时显示三个字段
    private boolean isSpecialType(StockTableColumns headLineData) {
        if (headLineData != null && headLineData.getStockInfo() != null && headLineData
                .getType() == 4 && StockCodeChecker.isSpecialCode2(headLineData.getStockInfo().marketId)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * The draw runs in this order: column count, portrait-only background, the left column
     * (entries 0-2), the right-hand cells (entry 3 onward), the content description, the divider,
     * and the optional corner bitmap.
     */
    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {

        StockItem stockItem = null;
        if (headLineData == null) {
            return;
        }
        int totalColumnCount;
        // 类型6、类型8、特殊类型以及部分指数只显示三列
        if (headLineData.getType() == 6 || headLineData.getType() == 8
                || isSpecialType(headLineData)
                || (isIndexData(headLineData) &&
                !StockCodeChecker.isCode147(headLineData.getStockInfo().marketId))) {
            // Three columns are used for types 6 and 8, for the special type, and for data passing
            // isIndexData whose market fails isCode147; everything else gets four. isIndexData has
            // already checked stock info for null before marketId is read.
            totalColumnCount = TOTAL_COLUMN_3;
        } else {
            totalColumnCount = TOTAL_COLUMN_4;
        }
        columnCount = totalColumnCount;
        if (!HexinUtils.isLandscape()) {
            Context context = HexinApplication.getInstance();
            Bitmap headbg = ThemeManager.getBitmap(context, 0, R.drawable.bg_kline_title);
            if (headbg != null && !headbg.isRecycled()) {
                NinePatch patchy = new NinePatch(headbg, headbg.getNinePatchChunk(), null);
                patchy.draw(canvas, new RectF(0, 0, getWidth(), getHeight()));
            }
        }

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        // The landscape offsets enlarge the paddings, which shrinks the content width and moves
        // the bottom-pinned rows.
        if(HexinUtils.isLandscape()){
            paddingTop = paddingTop+landPaddingTopOffset;
            paddingBottom = paddingBottom + landPaddingBottomOffset;
            paddingLeft = paddingLeft + landPaddingLeftOffset;
        }

        int width = getWidth() - paddingLeft - paddingRight;
        int height = getHeight() - paddingTop - paddingBottom;
        // For example, with a width of 400, four columns give a first column of 110 px and three
        // give about 146.7 px.
        columnWidth = width * 1.1f / columnCount;
        float y = paddingTop;
        float x = paddingLeft;
        String[][] priceLineValues = headLineData.getColumnValues();
        int[][] priceLineColors = headLineData.getColorValues();
        String[] labs = headLineData.getColumnLabels();

        //类型为1时保存最新价和涨跌幅
        boolean needSavePrice = headLineData.getType() == 1;
        if (needSavePrice) {
            stockItem = headLineData.getStockInfo();
        }
        // A new array is created on each draw, so an array already put in the price cache is never
        // overwritten later.
        String[] pricePair = new String[2];
        int maxLineCount = labs.length;
        if (maxLineCount > priceLineValues.length || maxLineCount > priceLineColors.length) {
            return;
        }
        // The left column always takes entries 0-2, regardless of the label count, so these
        // indices assume at least three rows.
        int price_Line_Count = TOTAL_COLUMN_3;
        Paint paint = getPaint();
        Typeface oldTypeface = paint.getTypeface();
        float tempx;
        // Each drawn label and value is appended here, and the result becomes the view's content
        // description.
        String contentDes = "";
        float largeY = y;
        float firstColumnWidth = columnWidth;
        for (int line = 0; line < price_Line_Count; line++) {
            int[] lineColor = priceLineColors[line];
            lineColor = (lineColor == null) ? new int[] { NO_COLOR } : lineColor;
            String lineValue = getCellText(priceLineValues, line);
            paint.setColor(HexinUtils.getTransformedColor(lineColor[0],getContext()));
            paint.setTypeface(digitalTypeface);
            if (line == 0) {
                lineValue = formatText(lineValue);
                paint.setTextSize(HexinUtils.isLandscape() ? landLargeTextSize : largeTextSize);
                float priceY = y - paint.ascent();
                if(HexinUtils.isLandscape()){
                    priceY = priceY + priceTextOffsetY;
                }
                shrinkTextToFit(lineValue, columnWidth, paint);
                canvas.drawText(lineValue, x, priceY, paint);
                contentDes = contentDes + getContext().getString(R.string.chicang_tablehead_price) + lineValue;
                if (needSavePrice) {
                    pricePair[0] = lineValue;
                }
                // The next baseline starts one spacing below the large value.
                y = priceY + columnSpacing;
            } else if (line == 1) {
                // While suspended, DELIST is drawn on the bottom baseline. The break means entry 2
                // is neither drawn nor cached, and nothing is put in the price cache.
                if (isDelisted) {//停牌 隐藏涨跌幅 和 涨跌额
                    paint.setTextSize(middleTextSize);
                    shrinkTextToFit(lineValue, columnWidth / 2 - columnSpacing / 2, paint);
                    canvas.drawText(DELIST, x, getHeight() - paddingBottom - paint.descent() + priceLineOffset, paint);
                    contentDes = contentDes + DELIST + lineValue;
                    break;
                }
                paint.setTextSize(middleTextSize);
                shrinkTextToFit(lineValue, columnWidth / 2 - columnSpacing / 2, paint);
                // Unlike the three-column subclass, entry 1's baseline is pinned to the content
                // bottom less the descent, plus priceLineOffset.
                y = getHeight() - paddingBottom - paint.descent() + priceLineOffset;
                canvas.drawText(lineValue, x, y, paint);
                contentDes = contentDes + getContext().getString(R.string.amount_up) + lineValue;
                tempx = x + measureTextWidth(paint, lineValue); //用来计算第二列的字符串
                // Entry 2 starts a spacing after entry 1's measured width, on the same baseline.
                x = tempx + columnSpacing;
            } else if (line == 2) {//第二列
                // x is measured from the view's left edge, so the space left is the first column's
                // right edge minus x.
                shrinkTextToFit(lineValue, paddingLeft + columnWidth - x, paint);
                canvas.drawText(lineValue, x, y, paint);
                contentDes = contentDes + getContext().getString(R.string.increase) + lineValue;
                // The cache gets the formatted first value and the third value with a sign added.
                // The put is skipped when the runtime data manager is null.
                if (needSavePrice && stockItem != null) {
                    pricePair[1] = addSign(lineValue);
                    // 按股票代码保存最新价和涨跌幅
                    if (MiddlewareProxy.getmRuntimeDataManager() != null) {
                        MiddlewareProxy.getmRuntimeDataManager().getStockPriceCache().put(stockItem.code, pricePair);
                    }
                }
            }
        }

        //开始画第一行
        paint.setTextSize(middleTextSize);
        // The right-hand area is split evenly; for example, with four columns, (400 - 110) / 3 ≈
        // 96.7 px per cell.
        columnWidth = (width - firstColumnWidth) / (totalColumnCount - 1);
        x = paddingLeft + firstColumnWidth;
        // The first right-hand row sits one middle-size line below the top edge.
        y = largeY - paint.ascent() + paint.descent();
        int defaultColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        tempx = x;
        for (int line = price_Line_Count; line < maxLineCount; line++) {
            int[] lineColor = priceLineColors[line];
            lineColor = (lineColor == null) ? new int[] { defaultColor } : lineColor;
            String lineValue = getCellText(priceLineValues, line);
            lineValue = formatText(lineValue);
            float width_Label = measureTextWidth(paint, labs[line]);
            // The limit is the cell width less the label width and a spacing. The text size is
            // never reset between cells, so any shrink carries over to every later label and
            // value.
            shrinkTextToFit(lineValue, columnWidth - width_Label - columnSpacing, paint);
            int color = lineColor[0];
            paint.setColor(defaultColor);
            paint.setTypeface(oldTypeface);
            canvas.drawText(labs[line], tempx, y, paint);
            paint.setColor(HexinUtils.getTransformedColor(color,getContext()));
            paint.setTypeface(digitalTypeface);
            canvas.drawText(lineValue, tempx + paint.measureText(labs[line]) + columnSpacing, y, paint);
            contentDes = contentDes + labs[line] + lineValue;
            tempx += columnWidth;
            // The row wraps after entry totalColumnCount + 1: with four columns, entries 3-5 fill
            // row one; with three columns, entries 3-4 do. Row two is pinned 3 px above the
            // content bottom plus gkdshLineOffset. There is no further wrap, so any later entries
            // keep moving right on row two.
            if (line == totalColumnCount + 1) {// 换行
                y = paddingTop + height - paint.descent() - 3 + gkdshLineOffset;
                tempx = x;
            }
        }
        setContentDescription(contentDes);

        paint.setColor(ThemeManager.getColor(getContext(), R.color.fenshi_pop_top_line));
        canvas.drawLine(0, getHeight(), getWidth(), getHeight(), paint);

        // The bitmap is placed in the bottom-right corner, inset by the same margin from both
        // edges.
        if (showPankouPopWin) {
            int resourceId = ThemeManager.getDrawableRes(getContext(), R.drawable.fenshi_headline_bg);
            BitmapCacheManager mc = BitmapCacheManager.getInstance();
            Bitmap bgBitmap = mc.getBitmap(getContext(), resourceId);
            int margin = getResources().getDimensionPixelSize(R.dimen.fenshi_pop_label_offset);
            canvas.drawBitmap(bgBitmap, getWidth() - bgBitmap.getWidth() - margin, getHeight() - bgBitmap.getHeight() - margin, paint);
        }
    }

    /**
     * Defaults to showing the corner bitmap. onDraw reads this field on every draw.
     */
    private boolean showPankouPopWin = true;

    /**
     * Layout is requested only while visible; otherwise the new value applies at the next draw.
     */
    public void setHasPankouPopWin(boolean show) {
        showPankouPopWin = show;
        if (getVisibility() == View.VISIBLE) {
            requestLayout();
        }
    }


    /**
     * 获取第下标是index的个股头段内容
     */
    public String getCellText(String[][] priceLineValues, int index) {
        // A null row or a null first value gives "--". The row must have at least one element and
        // the index must be in range.
        String[] pv = priceLineValues[index];
        pv = pv == null ? new String[] { "--" } : pv;
        return pv[0] != null ? pv[0] : "--";
    }

    /**
     * Three lines are built in the order latest, entry 2, then entry 1, which differs from the
     * index order. If the data is missing or has fewer than three rows, all three show "--".
     */
    public String getWeiXinData() {
        StringBuffer buffer = new StringBuffer();
        String[][] priceLineValues;
        String latest;
        String percent;
        String rise;
        if (headLineData != null && (priceLineValues = headLineData.getColumnValues())
                != null && priceLineValues.length >= TOTAL_COLUMN_3) {
            latest = priceLineValues[0] == null ? "--" :
                    priceLineValues[0][0] != null ? priceLineValues[0][0] : "--";
            rise = priceLineValues[1] == null ? "--" :
                    priceLineValues[1][0] != null ? priceLineValues[1][0] : "--";
            percent = priceLineValues[2] == null ? "--" :
                    priceLineValues[2][0] != null ? priceLineValues[2][0] : "--";
        } else {
            latest = "--";
            percent = "--";
            rise = "--";
        }
        buffer.append("最新价  ").append(latest).append("\n").append("涨跌幅  ").append
                (percent).append("\n").append("涨跌额  ").append(rise);
        return buffer.toString();
    }

    /**
     * 获取涨跌幅和对应的颜色值
     */
    public String[] getZhangDieData() {
        // Returns two strings: entry 0 and entry 2 joined by two spaces, and the getChangeColor
        // result in decimal. With missing data, this is "--  --" and "-1".
        StringBuffer buffer = new StringBuffer();
        String[][] priceLineValues;
        String latest;
        String zhangfu;
        if (headLineData != null && (priceLineValues = headLineData.getColumnValues()) != null && priceLineValues.length >= TOTAL_COLUMN_3) {
            latest = priceLineValues[0] == null ? "--" : priceLineValues[0][0] != null ? priceLineValues[0][0] : "--";
            zhangfu = priceLineValues[2] == null ? "--" : priceLineValues[2][0] != null ? priceLineValues[2][0] : "--";
        } else {
            latest = "--";
            zhangfu = "--";
        }
        int color =getChangeColor(latest,zhangfu);
        return new String[]{buffer.append(latest).append("  ").append(zhangfu).toString(),String.valueOf(color)}; //加一个颜色值
    }

    /**
     * 返回当前最新价
     */
    public String getZuiXinJia() {
        // Gives "--" when there is no data, fewer than three rows, or a null first row or value.
        String latest = "--";
        if (headLineData != null) {
            String[][] priceLineValues = headLineData.getColumnValues();
            if (priceLineValues != null && priceLineValues.length >= TOTAL_COLUMN_3) {
                latest = priceLineValues[0] == null ? "--" : priceLineValues[0][0] != null ? priceLineValues[0][0] : "--";
            }
        }
        return latest;
    }

    /**
     * This is the ceiling of descent minus ascent; for example, ascent -18.4 and descent 4.8 give
     * 23.2, rounded up to 24. A null paint gives 0.
     */
    public float getTextHeight(Paint paint) {
        if (paint == null) {
            return 0;
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (float) Math.ceil(fm.descent - fm.ascent);

    }

    /**
     * A new paint is made on each call, so nothing set during one draw carries into the next.
     * Callers set their own text size over the default large size.
     */
    public Paint getPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.LEFT);
        Context context = getContext();
        Resources resources = context.getResources();
        paint.setTextSize(resources.getDimensionPixelSize(R.dimen.fenshi_headLine_large));
        return paint;
    }

    public float measureTextWidth(Paint paint, String text) {
        return paint.measureText(text);
    }

    /**
     * The height is the paddings plus one large ascent, one middle ascent and one spacing; for
     * example, 30 + 20 + 12 = 62 px with no padding. The landscape offsets are not included.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        Paint paint = getPaint();
        paint.setTextSize(largeTextSize);

        float nh = -paint.ascent();
        paint.setTextSize(middleTextSize);
        nh = nh + (-paint.ascent());//外部需要两行
        setMeasuredDimension(viewWidth, (int) (getPaddingTop() + getPaddingBottom() + nh + columnSpacing)); //height
    }

    /**
     * 逐步缩小字号，直到文字宽度小于给定宽度
     *
     * @param value  价格字符串
     * @param width  当前预计展示的长度
     * @param mPaint 画笔
     */
    public void shrinkTextToFit(final String value, final float width, Paint mPaint) {
        // Null or empty text, or a limit of zero or below, leaves the paint unchanged. Otherwise
        // the size drops 0.2 at a time until the text is strictly narrower than the limit, so text
        // exactly as wide as the limit still shrinks once. The change is made on the caller's
        // paint and stays for later draws.
        if (value == null || "".equals(value) || width <= 0) {
            return;
        }
        float realWidth = mPaint.getTextSize();
        while (mPaint.measureText(value) >= width) {
            realWidth -= 0.2f;
            mPaint.setTextSize(realWidth);
        }
    }

    /**
     * 要将数据添加的格式在子类复写
     */
    public String formatText(String value) {
        // Returns the value unchanged; onDraw calls it for entry 0 and every right-hand cell so
        // that subclasses can reformat them.
        return value;
    }

    public void setIsNeedNotifyDataChanged(boolean needNotifyDataChanged) {
        this.needNotifyDataChanged = needNotifyDataChanged;
    }

    /**
     * 通知涨跌幅，颜色变化
     */
    private void notifyZhangDieListeners() {
        // Each listener gets a freshly built array from getZhangDieData.
        if (needNotifyDataChanged) {
            for (ZhangDieChangeListener zhangDieChangeListener : zhangDieListeners) {
                zhangDieChangeListener.notifyZhangDieChanged(getZhangDieData());
            }
        }
    }

    /**
     * 通知最新价变化
     */
    private void notifyZuiXinJiaListeners() {
        // Sent whether or not needNotifyDataChanged is set.
        for (ZhangDieChangeListener zhangDieChangeListener : zhangDieListeners) {
            zhangDieChangeListener.notifyZuiXinJiaChaned(getZuiXinJia());
        }
    }

    /**
     * 数据到达之后通知监听者
     */
    private void notifyDataArriveListeners() {
        // No data means no callback, and null entries in the list are skipped.
        if (headLineData == null) {
            return;
        }
        for (FenShiDataArriveListener arriveListener : dataArriveListeners) {
            if (arriveListener != null) {
                arriveListener.onResult(headLineData);
            }
        }
    }


    /**
     * 通知最新价变化
     */
    public void notifyGetNewStockPrice() {
        // Public way to resend the current latest price without new data.
        notifyZuiXinJiaListeners();
    }

    public void setOnFenShiZhangDieChangeListener(ZhangDieChangeListener zhangDieChangeListener) {
        // The contains check keeps a listener, compared by equals, from being registered twice and
        // notified twice.
        if (!zhangDieListeners.contains(zhangDieChangeListener)) {
            zhangDieListeners.add(zhangDieChangeListener);
        }
    }

    public void removeOnFenShiZhangDieChangeListener(ZhangDieChangeListener zhangDieChangeListener) {
        if (zhangDieListeners.contains(zhangDieChangeListener)) {
            zhangDieListeners.remove(zhangDieChangeListener);
        }
    }

    public void setOnFenShiDataArriveListener(FenShiDataArriveListener arriveListener) {
        if (!dataArriveListeners.contains(arriveListener)) {
            dataArriveListeners.add(arriveListener);
        }
    }

    public void removeOnFenShiDataArriveListener(FenShiDataArriveListener arriveListener) {
        // Removing a listener that is absent does nothing, so no contains check is needed here.
        dataArriveListeners.remove(arriveListener);
    }


    /**
     * 设置分时头段数据
     *
     * @param headLineDataC
     */
    public void setFenShiHeadLineData(StockTableColumns headLineDataC) {
        // isDelisted must be computed before the redraw is posted, since onDraw reads it.
        // Listeners are called synchronously on the caller's thread, in the order change, latest
        // price, then arrival; the arrival callback receives the new data.
        this.headLineData = headLineDataC;
        isDelisted = isSuspended(headLineDataC);
        notifyZhangDieListeners(); //通知涨跌变化
        notifyZuiXinJiaListeners();
        notifyDataArriveListeners(); //通知其它owner数据已返回
        postInvalidate();
    }

    public StockTableColumns getmFenShiHeadLineData() {
        return this.headLineData;
    }

    /**
     * 给值加上+、-号
     */
    public String addSign(String value) {
        // Any '-' anywhere leaves the value unchanged; otherwise the result of the sign helper is
        // prefixed. The value must not be null.
        if (value.indexOf("-") < 0) {
            return HexinUtils.sign(value, new StringBuffer()) + value;
        } else {
            return value;
        }
    }
}
