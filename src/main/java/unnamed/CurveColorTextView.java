/*
 * Draws a chart's colour-text legend, a row of name and value items laid out from left to right
 * inside the element's padding and wrapped onto new lines. A ColorTextModel supplies the items,
 * title and colour. When the model's data changes, onDataSetChanged measures again and asks for a
 * forced measure if the height would change. measureLines and the drawing pass walk the items with
 * similar break rules: width overflow, or a row start from isRowStart. A hidden cursor shows only
 * a title box, and the auction or collecting flags reduce the element to one line.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.evtanix.android.component.curve.CurveLineParser;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.HashMap;
import java.util.List;

public class CurveColorTextView extends CurveElement implements ColorTextModel.DataSetChangedListener, CurveUnit.CursorVisibleListener {
    private static final String TAG = "CurveColorText";
    private static final String AUCTION_TEXT = "集合竞价";
    private static final String AUCTION_TIME = "09:15";

    /**
     * Legend data. While it is null, getItems and getTitle return null and getTextColor returns
     * -1, so measuring and drawing add nothing.
     */
    private ColorTextModel model;
    private Rect textRect;
    /**
     * Horizontal gap in pixels after every item, scaled by density in the constructor; at density
     * 2 it becomes 16.
     */
    private int itemSpacing = 8;
    private int lineSpacing = 3;
    /**
     * Item index that forces a line break before it. The value 0 means no forced break, because
     * index 0 already starts the first line.
     */
    private int highlightIndex = 0;
    /**
     * Items per row as used by isRowStart; 0 or less leaves wrapping to the width.
     */
    private int columnCount;
    /**
     * Cached height of one text line. It serves both as the offset from the top padding to the
     * first baseline and, together with lineSpacing, as the step between lines.
     */
    public float textHeight = 0.0f;
    /**
     * Set from onCursorVisible while the chart cursor is hidden; drawContent then shows only the
     * title box.
     */
    private boolean cursorHidden = false;
    private boolean showBackground = false;
    private boolean showTitle = true;
    private boolean showLabel = false;
    private boolean showExtra = false;
    /**
     * If either this flag or collecting is set, onMeasure reserves a single line and drawContent
     * skips the item list.
     */
    private boolean auctionMode = false;
    private boolean collecting = false;

    public CurveColorTextView() {
        this.paint.setAntiAlias(true);
        // The text size is set first, and textHeight is then read once and cached for measuring
        // and drawing.
        this.paint.setTextSize(19.0f);
        float f = AppConstants.density;
        // A density of zero or less keeps the unscaled defaults of 8 and 3 pixels.
        if (f > 0.0f) {
            this.itemSpacing = (int) (this.itemSpacing * f);
            // Line spacing is scaled by density, so at density 2.0 the base 3 becomes 6
            // pixels.
            this.lineSpacing = (int) (this.lineSpacing * f);
        }
        this.textHeight = getTextHeight();
    }

    /**
     * Walks the items the way drawing does, advancing x per item and moving the baseline y down on
     * each break. It returns the given height, raised to the content height only when autoHeight
     * is set, and widens width when autoWidth is set.
     */
    private int measureLines(int measuredHeight) {
        List<CurveItem> items = getItems();
        if (items == null) {
            return measuredHeight;
        }
        synchronized (items) {
            int x = this.layoutParams.paddingLeft;
            // y holds a baseline position, so the first line's baseline sits one textHeight below
            // the top padding.
            int y = (int) (this.layoutParams.paddingTop + this.textHeight);
            int itemIndex = 0;
            for (CurveItem curveItem : items) {
                String name = nullToEmpty(curveItem.getName());
                String value = nullToEmpty(curveItem.getValue());
                if (name != null || value != null) {
                    float measureText = this.paint.measureText(name + value);
                    // With a fixed width, an item that would overflow moves to a new line. With
                    // autoWidth the line keeps growing, and width is widened to fit instead.
                    if (x + measureText > this.width && !this.autoWidth) {
                        y = (int) (y + (this.textHeight + this.lineSpacing));
                        x = this.layoutParams.paddingLeft;
                    } else if (isRowStart(itemIndex)) {
                        // a forced line break before the configured item
                        if (this.autoWidth && x > this.width) {
                            this.width = x;
                        }
                        y = (int) (y + (this.textHeight + this.lineSpacing));
                        x = this.layoutParams.paddingLeft;
                    }
                    // x moves past the item's text plus itemSpacing; for example, x 4, text width
                    // 60 and spacing 16 give 80.
                    x = (int) (x + (measureText + this.itemSpacing));
                }
                itemIndex++;
            }
            // y is the last baseline, so with paddingTop 2, textHeight 20, lineSpacing 6 and
            // paddingBottom 2, two lines give 22 + 26 + 2 = 50.
            int contentHeight = y + this.layoutParams.paddingBottom;
            // The height only grows, and only under autoHeight, so a fixed or parent-filling
            // height set by measureContent comes back unchanged.
            if (this.autoHeight && contentHeight > measuredHeight) {
                measuredHeight = contentHeight;
            }
            if (this.autoWidth && x > this.width) {
                this.width = x;
            }
        }
        return measuredHeight;
    }

    /**
     * Draws a themed resource string at the given baseline in a fixed theme colour, and returns it
     * so the caller can measure how far to advance x.
     */
    private String drawExtraLabel(Canvas canvas, int x, int y, Paint paint) {
        paint.setColor(ThemeManager.getColor(HexinApplication.getInstance().getBaseContext(), R.color.yellow_FEA31E));
        String string = HexinApplication.getInstance().getString(R.string.kcb_weituoqushi);
        canvas.drawText(string, x, y, paint);
        return string;
    }

    public String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    /**
     * Reuses one Rect across draws instead of allocating one each time. The returned object is
     * overwritten by the next call, so a caller must finish with it first.
     */
    private Rect obtainRect(int left, int top, int right, int bottom) {
        if (this.textRect == null) {
            this.textRect = new Rect();
        }
        this.textRect.set(left, top, right, bottom);
        return this.textRect;
    }

    /**
     * Maps each colour name through ThemeManager.getCurveColor in order, so result indexes match
     * the input strings.
     */
    public int[] parseColors(String[] strArr) {
        if (strArr == null) {
            return null;
        }
        int[] iArr = new int[strArr.length];
        for (int i = 0; i < strArr.length; i++) {
            iArr[i] = ThemeManager.getCurveColor(strArr[i]);
        }
        return iArr;
    }

    /**
     * Returns the number for numeric text, and otherwise the sentinel -2.147483648E9, which
     * drawContent compares against to treat the value as non-numeric.
     */
    public double parseValue(String str) {
        if (HexinUtils.isNumerical(str)) {
            return Double.parseDouble(str);
        }
        return -2.147483648E9d;
    }

    /**
     * Chooses one of three modes. A hidden cursor draws only the title box, normal mode draws an
     * optional background, title, extra label and the item list, and auction or collecting mode
     * draws at most one centred label.
     */
    private void drawContent(Canvas canvas) {
        if (this.cursorHidden) {
            if (!this.showTitle) {
                return;
            }
            String title = getTitle();
            if (title != null) {
                // The box is as wide as the title plus one itemSpacing; a 50-pixel title with
                // spacing 16 gives a box from x 1 to 66.
                int measureText = ((int) this.paint.measureText(title)) + this.itemSpacing;
                Rect rect = obtainRect(1, 1, measureText, (int) (this.textHeight + this.layoutParams.paddingTop + this.layoutParams.paddingBottom));
                this.paint.setColor(ThemeManager.getColor(HexinApplication.getInstance(), R.color.alpha_layer_color));
                // Alpha is applied after setColor because setColor also sets alpha; 165 of 255 is
                // about 65 percent opaque, and it is put back to 255 before the text is drawn.
                this.paint.setAlpha(165);
                canvas.drawRect(rect, this.paint);
                this.paint.setAlpha(255);
                this.paint.setColor(getTextColor());
                canvas.drawText(title, this.layoutParams.paddingLeft, (int) (this.layoutParams.paddingTop + this.textHeight), this.paint);
            }
        } else if (!this.auctionMode && !this.collecting) {
            List<CurveItem> items = getItems();
            if (items == null) {
                return;
            }
            int left = this.layoutParams.paddingLeft;
            int top = (int) (this.layoutParams.paddingTop + this.textHeight);
            // This pass repeats the wrap walk without drawing text, painting a translucent box
            // each time a line ends. Every box starts at (1,1), so each one covers all earlier
            // lines down to the bottom padding of the line just finished.
            if (this.showBackground) {
                int color = ThemeManager.getColor(HexinApplication.getInstance(), R.color.alpha_layer_color);
                int index = 0;
                for (CurveItem curveItem : items) {
                    String name = nullToEmpty(curveItem.getName());
                    String value = nullToEmpty(curveItem.getValue());
                    if (name != null || value != null) {
                        float measureText = this.paint.measureText(name + value);
                        if (left + measureText > this.width || isRowStart(index)) {
                            // fill the background of the finished line
                            Rect rect = obtainRect(1, 1, left, this.layoutParams.paddingBottom + top);
                            this.paint.setColor(color);
                            this.paint.setAlpha(165);
                            canvas.drawRect(rect, this.paint);
                            top = (int) (top + (this.textHeight + this.lineSpacing));
                            left = this.layoutParams.paddingLeft;
                        }
                        left = (int) (left + (measureText + this.itemSpacing));
                    }
                    index++;
                }
                // The last line never triggers a break inside the loop, so its box is painted
                // here.
                Rect rect = obtainRect(1, 1, left, top + this.layoutParams.paddingBottom);
                this.paint.setColor(color);
                this.paint.setAlpha(165);
                canvas.drawRect(rect, this.paint);
            }
            String title = getTitle();
            int x;
            // A non-empty title is drawn at the first baseline when showLabel is set, and the
            // items then start one itemSpacing after it.
            if (this.showLabel && !TextUtils.isEmpty(title)) {
                this.paint.setAlpha(255);
                this.paint.setColor(getTextColor());
                canvas.drawText(title, this.layoutParams.paddingLeft, (int) (this.layoutParams.paddingTop + this.textHeight), this.paint);
                x = this.layoutParams.paddingLeft + (int) this.paint.measureText(title) + this.itemSpacing;
            } else {
                x = this.layoutParams.paddingLeft;
            }
            int y = (int) (this.layoutParams.paddingTop + this.textHeight);
            this.paint.setAlpha(255);
            // The extra label goes after the title and is followed by a 12 dp gap before the first
            // item.
            if (this.showExtra) {
                String label = drawExtraLabel(canvas, x, y, this.paint);
                x = x + (int) this.paint.measureText(label)
                        + HexinApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.dp_12);
            }
            int index = 0;
            for (CurveItem curveItem : items) {
                String name = nullToEmpty(curveItem.getName());
                String value = nullToEmpty(curveItem.getValue());
                if (name == null && value == null) {
                    continue;
                }
                float measureText = this.paint.measureText(name + value);
                // This uses the same break test as the background pass, so text lines fall on the
                // boxes painted behind them.
                if (x + measureText > this.width || isRowStart(index)) {
                    y = (int) (y + (this.textHeight + this.lineSpacing));
                    x = this.layoutParams.paddingLeft;
                }
                HashMap<Integer, Object> colorMap = curveItem.getColorMap();
                HashMap<Integer, Object> valueColorMap = curveItem.getValueColorMap();
                int[] nameColors = null;
                int[] valueColors = null;
                // Per-sign colours apply only when both maps are non-empty, equal in size and hold
                // String arrays under key 8026. Otherwise the item's single name and value colours
                // are used.
                if (colorMap != null && colorMap.size() != 0 && valueColorMap != null && valueColorMap.size() != 0 && colorMap.size() == valueColorMap.size()) {
                    Object nameColorObj = colorMap.get(8026);
                    Object valueColorObj = valueColorMap.get(8026);
                    if (nameColorObj instanceof String[] && valueColorObj instanceof String[]) {
                        nameColors = parseColors((String[]) nameColorObj);
                        valueColors = parseColors((String[]) valueColorObj);
                    }
                }
                float drawX = x;
                float drawY = y;
                if (nameColors != null || valueColors != null) {
                    // colors are picked by the sign of the value: [0] not numeric or negative, [1] positive, [2] zero
                    double number = parseValue(value);
                    int nameColor;
                    int valueColor;
                    // For example, value "1.5" picks entry 1, "0" picks entry 2, and "-0.3" or any
                    // non-numeric text picks entry 0.
                    if (number != -2.147483648E9d && !(number < 0.0d)) {
                        if (number > 0.0d) {
                            nameColor = nameColors[1];
                            valueColor = valueColors[1];
                        } else {
                            nameColor = nameColors[2];
                            valueColor = valueColors[2];
                        }
                    } else {
                        nameColor = nameColors[0];
                        valueColor = valueColors[0];
                    }
                    this.paint.setColor(nameColor);
                    canvas.drawText(name, drawX, drawY, this.paint);
                    this.paint.setColor(valueColor);
                    // The value is drawn straight after the name's measured width, so the two read
                    // as one string with no gap.
                    canvas.drawText(value, this.paint.measureText(name) + drawX, drawY, this.paint);
                } else {
                    this.paint.setColor(curveItem.getNameColor());
                    canvas.drawText(name, drawX, drawY, this.paint);
                    this.paint.setColor(curveItem.getValueColor());
                    canvas.drawText(value, this.paint.measureText(name) + drawX, drawY, this.paint);
                }
                x = (int) (drawX + (measureText + this.itemSpacing));
                index++;
            }
        } else {
            // Centre alignment is set on the shared paint and reset to left after drawing.
            int i = (int) (this.layoutParams.paddingTop + this.textHeight);
            this.paint.setColor(ThemeManager.getColor(HexinApplication.getInstance(), R.color.curve_scale_default));
            this.paint.setTextAlign(Paint.Align.CENTER);
            if (this.auctionMode) {
                // With centre alignment, the label is centred at its own width from the left, so
                // its left edge lands at half its width; a 76-pixel label spans 38 to 114.
                canvas.drawText("集合竞价", this.paint.measureText("集合竞价"), i, this.paint);
            }
            this.paint.setTextAlign(Paint.Align.LEFT);
        }
    }

    /**
     * Translates to the element's left and top so drawContent works in local coordinates. save and
     * restore keep that translation away from later drawing on the same canvas, and a null canvas
     * is ignored.
     */
    public void draw(Canvas canvas) {
        if (canvas != null) {
            canvas.save();
            canvas.translate(this.left, this.top);
            drawContent(canvas);
            canvas.restore();
        }
    }

    public CurveUnit getChartView() {
        // The cast requires the parent element to be a CurveUnit or null whenever this is called.
        return (CurveUnit) getParentElement();
    }

    public ColorTextModel getModel() {
        return this.model;
    }

    public List<CurveItem> getItems() {
        ColorTextModel colorTextModel = this.model;
        if (colorTextModel != null) {
            return colorTextModel.getItems();
        }
        return null;
    }

    public int getHighlightIndex() {
        return this.highlightIndex;
    }

    public int getTextColor() {
        ColorTextModel colorTextModel = this.model;
        if (colorTextModel == null) {
            return -1;
        }
        return colorTextModel.getColor();
    }

    public String getTitle() {
        ColorTextModel colorTextModel = this.model;
        if (colorTextModel != null) {
            return colorTextModel.getTitle();
        }
        return null;
    }

    /**
     * A positive layout width or height fixes that dimension and turns off its auto flag; -1 does
     * the same, with height filling the parent. Any other height starts from 0 and lets
     * measureLines size it from the content. The second argument is not read.
     */
    public int measureContent(int i, int i2) {
        int marginLeft = this.layoutParams.leftMargin;
        int contentTop = i + this.layoutParams.topMargin;
        int widthMode = this.layoutParams.width;
        if (widthMode > 0) {
            this.autoWidth = false;
        }
        int heightMode = this.layoutParams.height;
        int contentHeight;
        if (heightMode > 0) {
            this.autoHeight = false;
            contentHeight = heightMode;
        } else {
            contentHeight = 0;
        }
        if (widthMode == -1) {
            int marginBottom = this.layoutParams.bottomMargin;
            this.autoWidth = false;
        }
        if (heightMode == -1) {
            // With parentHeight 400, i 10, topMargin 5 and bottomMargin 5, contentTop is 15, and
            // the height becomes 400 - 15 - 5 = 380.
            contentHeight = this.parentHeight - contentTop - this.layoutParams.bottomMargin;
            this.autoHeight = false;
        }
        return measureLines(contentHeight);
    }

    @Override
    public void onDataSetChanged(List<CurveItem> list) {
        int viewLeft = this.left;
        int viewTop = this.top;
        // Removing the margins from left and top recovers the origin that measureContent adds them
        // back onto.
        int measureContent = measureContent(viewTop - this.layoutParams.topMargin, viewLeft - this.layoutParams.leftMargin);
        // A request is sent only when the new height differs from the current one and the chart
        // has a stockKey; message 13 is keyed by that stockKey.
        if (this.layoutParams != null && measureContent != this.height && getChartView() != null && getChartView().stockKey != null) {
            LogUtils.debug(TAG, "CurveColorText_onDataSetChange:force measure!!");
            ConfigManager.getInstance().sendMessage(getChartView().stockKey, 13, null);
        }
    }

    @Override
    public void onDraw(int x, int y, Canvas canvas) {
        // The superclass draws first, and the legend is then drawn over it in local coordinates.
        super.onDraw(x, y, canvas);
        canvas.save();
        canvas.translate(this.left, this.top);
        drawContent(canvas);
        canvas.restore();
    }

    @Override
    public void onMeasure(int pw, int ph) {
        super.onMeasure(pw, ph);
        if (!this.auctionMode && !this.collecting) {
            this.height = measureLines(this.height);
        } else {
            // Only one line is reserved: the baseline offset from the top padding, with no bottom
            // padding added.
            this.height = (int) (this.textHeight + this.layoutParams.paddingTop);
        }
        LogUtils.debug(TAG, "CurveColorText_onMeasure:mLeft=" + this.left + ",mTop=" + this.top + ",parent=" + getChartView().toString() + ",CS=" + this.parentWidth + ",CH=" + this.parentHeight);
    }

    @Override
    public void onCursorVisible(boolean visible) {
        // The flag is the inverse of visibility, so a visible cursor brings the full legend back.
        this.cursorHidden = !visible;
    }

    public void setAuctionMode(boolean auctionMode) {
        this.auctionMode = auctionMode;
    }

    public void setCollecting(boolean collecting) {
        this.collecting = collecting;
    }

    public void setCursorHidden(boolean cursorHidden) {
        this.cursorHidden = cursorHidden;
    }

    /** Items per row: the item after each full row starts a new line; 0 lets the width decide. */
    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setItemCount(int itemCount) {
        setColumnCount(itemCount);
    }

    /**
     * The pages give the items per row under several names (layout type, style, group type,
     * gravity); 0 lets the width decide.
     */
    public void setLayoutType(int layoutType) {
        setColumnCount(layoutType);
    }

    public void setStyle(int style) {
        setColumnCount(style);
    }

    public void setGroupType(int groupType) {
        setColumnCount(groupType);
    }

    public void setGravity(int gravity) {
        setColumnCount(gravity);
    }

    /** Whether item index starts a new line: at the break index, or after each full row. */
    private boolean isRowStart(int index) {
        return (this.highlightIndex != 0 && this.highlightIndex == index)
                || (this.columnCount > 0 && index > 0 && index % this.columnCount == 0);
    }

    public void setHighlightIndex(int highlightIndex) {
        this.highlightIndex = highlightIndex;
    }

    /**
     * Stores a copy of the model, then removes lines whose horizontal-indicator flag differs from
     * horizontal. Passing null keeps and filters the current model.
     */
    public void setItems(ColorTextModel colorTextModel, boolean horizontal) {
        if (colorTextModel != null) {
            // The copy, not the caller's model, is stored and given this view as its data
            // listener, so the removals below leave the passed model alone.
            ColorTextModel modelCopy = colorTextModel.copy();
            this.model = modelCopy;
            if (modelCopy != null) {
                modelCopy.setDataListener(this);
            }
        }
        BaseCurveLines baseCurveLines = this.model;
        if (baseCurveLines != null) {
            int lineCount = baseCurveLines.size();
            int i = 0;
            while (i < lineCount) {
                CurveLineParser.EQCurveLineDesc lineDesc = this.model.getLineDesc(i);
                LogUtils.info("textmodel", "setColorTextItems():isHorizonal=" + horizontal + ", isShowHoriIndicator=" + (lineDesc != null ? lineDesc.isShowHoriIndicator() : null));
                // A line whose descriptor is null is kept.
                if (lineDesc != null && horizontal != lineDesc.isShowHoriIndicator()) {
                    this.model.removeLine(i);
                    // After a removal the later lines shift down one place, so the count is read
                    // again and i is stepped back to look at the same index once more.
                    lineCount = this.model.getLineCount();
                    i--;
                }
                i++;
            }
        }
    }

    /**
     * Unlike setItems, this stores the given model object itself without filtering, and registers
     * this view as its data listener.
     */
    public void setModel(ColorTextModel colorTextModel) {
        this.model = colorTextModel;
        if (colorTextModel != null) {
            colorTextModel.setDataListener(this);
        }
    }

    public void setShowBackground(boolean showBackground) {
        this.showBackground = showBackground;
    }

    public void setShowExtra(boolean showExtra) {
        this.showExtra = showExtra;
    }

    public void setShowLabel(boolean showLabel) {
        this.showLabel = showLabel;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }
}
