/*
 * Draws one chart area of a curve page and turns touches on it into cursor positions. Data comes
 * from the nearest CurveUnit ancestor's StockDataBean, and positions come from the parent unit's
 * axis list indexed by its page zoom index. onDraw calls drawBackground, which draws the fill and
 * grid. With no graph model it then draws only scales; with one it draws the curves through
 * CurveLineRenderer, then the cursor, all scales and the floaters. onTouchEvent maps x to a
 * clamped point index that it stores as the unit's window position, and posts show or hide
 * messages to the unit's handler. Most draw and touch paths call requireParentUnit, so the graph
 * must be a direct child of a CurveUnit before it is drawn or touched.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;

import com.evtanix.android.component.curve.CurveLineParser;
import com.evtanix.android.component.curve.view.CurveCursor;
import com.evtanix.android.component.curve.view.CurveFloater;
import com.evtanix.android.component.curve.view.CurveScale;
import com.evtanix.android.component.curve.view.historycurve.HistoryFenshiContainer;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply updateLayout, which onMeasure calls whenever the measured width changes; the
 * shared paint, paddings and scale list are used by every drawing step below.
 */
public abstract class CurveGraph extends CurveElement {

    public static final int MODE_DEFAULT = 1;
    /**
     * A widened copy of the model's display range, built by updateExtraRange; when it is set,
     * resolveRange returns it in preference to the model's own range.
     */
    public DrawData.Range extraRange;
    public ZoomHelper zoomHelper;
    public CurveButton landButton;
    /**
     * Drawn at the cursor point only while the parent unit reports the cursor visible;
     * updateAllFloaters fills its values from the data bean's primary items.
     */
    private CurveFloater primaryFloater;
    /**
     * Holds the line descriptions drawn by drawCurves; while it is null, drawBackground draws only
     * the grid and scales, and getPointCount returns 0. clearData sets it back to null.
     */
    public CurveDataGraphModel graphModel;
    /**
     * Handed only to the overlay renderer used for line type 127.
     */
    private CurveSource curveSource;
    public boolean enabled = false;
    /**
     * Read by initLandButton; when false, land-type units get no new button.
     */
    private boolean showLandButton = true;
    /**
     * Null when the constructor gets a null mode, or while setCursorEnabled(false) holds it aside;
     * the cursor drawing in drawBackground and the cursor setters check for null.
     */
    public CurveCursor cursor;
    public CurveColorTextView cursorListener;
    public TipLabel drawListener;
    public CurveButton tipView;
    public CurveDataTrigger lineListener;
    private CurveFloater secondaryFloater;
    /**
     * Placed under the graph at the cursor x by syncCursorView while the cursor is visible, and
     * hidden by drawBackground when it is not.
     */
    public HoverView hoverView;
    /**
     * May be rebuilt by refreshDisplayOptions during a draw, so a value set through
     * setDisplayOptions can be replaced.
     */
    private CurveDisplayOptions displayOptions;
    /**
     * When set, touch handling changes: ACTION_DOWN is delayed, ACTION_UP also moves the cursor,
     * and an ACTION_UP outside the graph's x range can post a show or hide message.
     */
    public HistoryFenshiContainer historyContainer;
    /** The cursor a history container shows at its data position. */
    public CurveCursor historyCursor;
    public GestureHelper gestureHelper;
    /**
     * Drawable id of the land button; drawLandButton resolves it through the theme on every draw
     * and uses a different draw call for btn_kline_strategy.
     */
    public int landButtonRes;
    /**
     * Inclusive bounds read only by isPointInside.
     */
    public float minX;
    public float minY;
    public float maxX;
    public float maxY;
    private static final String TAG = "CurveGraph";

    /**
     * -1 means the theme's curve_cursor colour; a non-zero lineColor overrides both.
     */
    private int cursorColorRes = -1;
    /** The result whose message was last shown as a toast. */
    private StockDataBean.Result toastedResult;
    private int lineColor;
    private boolean keepScale;
    private Object bsPointModel;
    private static final int MAX_COUNT = 1000;
    private List<CurveScale> scales;
    /**
     * A move that comes less than 60 ms after the down is ignored when a history container exists
     * and the surface is in multi-point mode.
     */
    private static final long CLICK_TIME_MS = 60L;
    /**
     * With a history container, ACTION_DOWN is handled 50 ms later, and only if the finger is
     * still down then.
     */
    private static final long DELAY_MS = 50L;
    /**
     * -1 keeps the theme's curve_float_border colour for the floaters.
     */
    private int floaterBorderRes = -1;
    /**
     * -1 means no background fill is drawn.
     */
    public int backgroundRes = -1;
    /**
     * Cleared and refilled by the label-box renderer for each line of type 102, so after a draw it
     * holds the boxes of the last such line.
     */
    public List<LabelBox> labelBoxes;
    /**
     * The four paddings all enter vertical measures: getInnerStart is top plus left, getInnerEnd
     * is height minus bottom and right, and clampY uses left and right as top and bottom margins.
     */
    public int leftPadding;
    public int rightPadding;
    public int topPadding;
    public int bottomPadding;
    /**
     * Sized to the graph in layoutChildren and drawn first, in graph-local coordinates, by
     * drawBackground.
     */
    private GridPainter gridView;


    /**
     * Pairs an account with its source items; the whole object goes to the overlay renderer for
     * line type 127.
     */
    public static class CurveSource {
        public List<CurveSourceItem> items;
        public AccountInfo stockInfo;

        public CurveSource(AccountInfo accountInfo, List<CurveSourceItem> curveList) {
            stockInfo = accountInfo;
            items = curveList;
        }
    }

    /**
     * Flags read by the axis-line and label-line renderers; refreshDisplayOptions may replace the
     * instance through DisplayOptionsFactory.
     */
    public static class CurveDisplayOptions {
        public boolean showLines = true;
        public boolean showTicks = true;
        public boolean dashed = false;
        public boolean filled = false;
        public String label;

        /**
         * The label comes second in the argument list, between showLines and showTicks, unlike the
         * field order.
         */
        public CurveDisplayOptions(boolean showLines, String label, boolean showTicks, boolean dashed, boolean filled) {
            this.showLines = showLines;
            this.label = label;
            this.showTicks = showTicks;
            this.dashed = dashed;
            this.filled = filled;
        }
    }

    /**
     * The application instance, used by drawLandButton to read the land button's default size.
     */
    public Context context;

    /**
     * A null mode builds no cursor, so everything that draws or styles the cursor skips it. The
     * grid gets the padding and dpi arguments.
     */
    public CurveGraph(CurveCursor.Mode mode, int padding1, int pDpi) {
        paint.setAntiAlias(true);
        scales = new ArrayList<>();
        gridView = new GridPainter(padding1, pDpi);
        gridView.setLayoutParams(new CurveRootView.LayoutParams());
        if (mode != null) {
            cursor = new CurveCursor();
            cursor.setMode(mode);
            cursor.setLayoutParams(new CurveRootView.LayoutParams());
            if (HexinUtils.isBigScreen()) {
                // A screen scale of 0 or less falls back to 2, so scale 0 gives a 2 px cursor
                // stroke and scale 3 gives 3 px.
                float unique = AppConstants.screenScale > 0 ? AppConstants.screenScale : 2;
                cursor.setStrokeWidth(unique);
            }
        }
        context = HexinApplication.getInstance();
    }

    /**
     * Returns null when there is neither an extra range nor a curve model, and pixelToValue then
     * gives NaN.
     */
    private DrawData.Range resolveRange() {
        if (extraRange != null) {
            return extraRange;
        }
        return getCurveModel() != null ? getCurveModel().getDisplayRange() : null;
    }

    /**
     * Walks up through any number of ancestors to the first CurveUnit, unlike requireParentUnit,
     * which accepts only the direct parent; returns null when no CurveUnit is found.
     */
    private StockDataBean findCurveDataBean() {
        CurveElement node = getParentElement();
        while (node != null && !(node instanceof CurveUnit)) {
            node = node.getParentElement();
        }
        return node != null ? ((CurveUnit) node).getDataModel() : null;
    }

    /**
     * Linear map from a touch y to a data value: the top of the inner area maps to range max and
     * its bottom to range min. It returns NaN for a null range or an empty inner height.
     */
    private double pixelToValue(float touchY, DrawData.Range range) {
        if (range == null) {
            return Double.NaN;
        }
        double rangeSize = range.getMax() - range.getMin();
        int inner = height - topPadding - bottomPadding;
        // The intraday graph takes all four paddings off the height and measures y from leftPadding only,
        // without subtracting top. An inner height of zero or less falls through to the common
        // check and returns NaN.
        if (this instanceof CurveCursorLayer) {
            int side = topPadding + bottomPadding + leftPadding + rightPadding;
            inner = height - side;
            touchY -= leftPadding;
            if (inner > 0) {
                return range.getMin() + (rangeSize / inner) * (inner - touchY);
            }
        }
        if (inner <= 0) {
            return Double.NaN;
        }
        // Example: range 10..20, height 120, top and bottom padding 10, top 0 gives inner 100;
        // touchY 30 sits 20 px below the inner top, so 10 + 0.1 × 80 = 18.
        return range.getMin() + (rangeSize / inner) * (inner - (touchY - this.top - topPadding));
    }

    /**
     * Puts the hover view's left edge at the snapped cursor x and its top at the graph's bottom,
     * then shows it. When the unit has a container view, it also anchors the hover view to the
     * graph's left and right edges. It throws through requireParentUnit if the parent is not a
     * CurveUnit.
     */
    private void syncCursorView(float cursorX) {
        CurveElement hv = hoverView;
        if (hv != null) {
            hv.left = (int) cursorX;
            hv.top = getBottom();
            hoverView.setVisible(true);
            CurveUnit parent = requireParentUnit();
            if (parent.getContainerView() != null) {
                hoverView.anchorX = getLeft();
                hoverView.anchorY = getRight();
            }
        }
    }

    /**
     * True only when the latest account has nature 2 and the runtime data manager exists and
     * reports its data ready; line type 121 uses this to decide whether to rebuild the display
     * options.
     */
    private boolean isRuntimeDataReady() {
        AccountInfo acct = WeituoAccountManager.getInstance().getLatestAccount();
        if (acct != null && acct.getAccountNature() == 2) {
            RuntimeDataManager dm = MiddlewareProxy.getmRuntimeDataManager();
            if (dm != null && dm.isDataReady()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps y between top + leftPadding and height - rightPadding. The intraday graph uses these
     * horizontal paddings as its vertical margins here.
     */
    private float clampY(float y) {
        // Example with top 0, leftPadding 8, height 200, rightPadding 8: y 3 becomes 8, y 250
        // becomes 192, and y 100 stays. The lower bound adds top but the upper bound does not.
        if (y < this.top + leftPadding) {
            y = this.top + leftPadding;
        } else if (y > height - rightPadding) {
            y = height - rightPadding;
        }
        return y;
    }

    /**
     * Creates the list on first use and otherwise empties it in place, so the renderer appends to
     * an empty list and the list object stays the same.
     */
    private void clearLabelBoxes() {
        if (labelBoxes == null) {
            labelBoxes = new ArrayList<>();
        } else {
            labelBoxes.clear();
        }
    }

    /**
     * Clamps a point index to 0..min(dataCount, pt) − 1. With pt 50, data count 40 and zoom 45 the
     * result is 39; a −1 from calcIndexAt becomes 0. A data count of 0 skips the first bound.
     */
    private int clampZoomIndex(int pt, int zoom) {
        DrawData kd = getCurveModel();
        if (kd != null) {
            int cnt = kd.getDataCount();
            if (cnt > 0 && zoom >= cnt) {
                zoom = cnt - 1;
            }
        }
        if (zoom >= pt) {
            zoom = pt - 1;
        }
        return zoom < 0 ? 0 : zoom;
    }

    /**
     * Hidden curve types get no button. Land types get a new button with the themed switch
     * drawable unless showLandButton is false. A button that already exists, from an earlier call
     * or setLandButton, is then sized to the square LAYOUT_SIZES[11] whatever the type.
     */
    private void initLandButton(CurveUnit container) {
        if (CodeUtil.isHiddenType(container.curveType)) {
            return;
        }
        if (CodeUtil.isLandButtonType(container.curveType)) {
            if (!showLandButton) {
                return;
            }
            landButton = new CurveButton();
            landButtonRes = R.drawable.btn_fenshi_switch_land_default;
            landButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            landButton.setImageId(ThemeManager.getDrawableRes(HexinApplication.getInstance(), landButtonRes));
        }
        if (landButton != null) {
            CurveRootView.LayoutParams params = new CurveRootView.LayoutParams();
            int[] sizes = CodeUtil.LAYOUT_SIZES;
            params.width = sizes[11];
            params.height = sizes[11];
            landButton.width = sizes[11];
            landButton.height = sizes[11];
            landButton.setLayoutParams(params);
        }
    }

    /**
     * Draws the label line of the first line description of type 121. The restore and save pair
     * drops the translation pushed in drawBackground and whatever earlier drawing left on the
     * canvas, then translates to the graph origin again. This keeps one saved state open for
     * onDraw's final restore.
     */
    private void drawFloatingTip(Canvas canvas) {
        if (findParentUnit() == null) {
            return;
        }
        DrawData model = getCurveModel();
        if (model == null) {
            return;
        }
        CurveLineParser.EQCurveLineDesc special = findSpecialLineDesc();
        if (special == null) {
            return;
        }
        int drawStart = getInnerStart();
        int drawEnd = getInnerEnd();
        canvas.restore();
        canvas.save();
        canvas.translate(left, top);
        CurveLineRenderer.drawLabelLine(canvas, paint, displayOptions, model, special, width, drawStart, drawEnd);
    }

    /**
     * The cursor x snaps to the axis position of the unit's current window position; an index
     * outside the axis array keeps the incoming x through getValueAt. The colour is taken from
     * lineColor if it is non-zero, else cursorColorRes, else the theme. The returned x is absolute
     * (left + pos), and the cursor itself gets the graph-relative pos. If the zoom index has no
     * axis array or there is no model, nothing is drawn and cx returns unchanged.
     */
    private float drawCurrentCursor(CurveUnit container, float cx, float cy, Canvas canvas) {
        int zoomIndex = container.getPageZoomIndex();
        List axis = container.getAxisPosList();
        if (axis != null && zoomIndex <= axis.size() - 1 && getCurveModel() != null) {
            int pointIndex = container.getCurrentWindowPos();
            float pos = getValueAt(cx, (float[]) axis.get(zoomIndex), pointIndex);
            cx = left + pos;
            Logger.logInfo("AM_CURVE", "CurveGraph_setCurrentPos(): draw cursor_current pos=" + pointIndex + ", currentX=" + cx);
            int defaultColor = ThemeManager.getColor(HexinApplication.getInstance(), R.color.curve_cursor);
            int cursorColor = cursorColorRes != -1 ? ThemeManager.getColor(HexinApplication.getInstance(), cursorColorRes) : defaultColor;
            if (lineColor != 0) {
                cursorColor = lineColor;
            }
            cursor.updatePosition(top, left, canvas, pos, cy, cursorColor);
        }
        return cx;
    }

    /**
     * Finds the data bean, handles its result code, and then hands each line description of the
     * graph model to the renderer chosen by its line type. All lines share one paint whose stroke
     * width is reset for each line, and the inner start and end bound every renderer's vertical
     * span. The pass stops early when there is no bean, when code 2 shows a message, or when the
     * zoom index is past the axis list.
     */
    private void drawCurves(Canvas canvas) {
        StockDataBean cm = findCurveDataBean();
        if (cm == null) {
            Logger.logInfo("AM_CURVE", "CurveGraph_drawCurve():curveDataBean == null");
            return;
        }
        StockDataBean.Result wrapper = cm.getResult();
        if (wrapper != null) {
            int code = wrapper.code;
            // Result codes 0 and 1 show the message as a toast once per result and then still draw the curves.
            // Code 2 draws the message as centred text instead of curves. Any other code draws the
            // curves without a message.
            if (code != 0 && code != 1) {
                if (code == 2) {
                    drawHeadlineText(wrapper.message, canvas);
                    return;
                }
            } else if (toastedResult != wrapper) {
                toastedResult = wrapper;
                CustomToast toast = ToastUtil.makeToast(HexinApplication.getInstance(), wrapper.message, 1, 2000);
                toast.setGravity(Gravity.CENTER);
                toast.show();
            }
        }
        DrawData obj = getCurveModel();
        // This needs the graph to be a direct child of a CurveUnit even though findCurveDataBean
        // accepts an indirect one; otherwise requireParentUnit throws here.
        List axisList = requireParentUnit().getAxisPosList();
        if (graphModel != null && axisList != null && !axisList.isEmpty() && obj != null) {
            int zoomIndex = requireParentUnit().getPageZoomIndex();
            // Holds the model's monitor for the whole loop, so any code synchronizing on the same
            // DrawData waits until every line has been drawn.
            synchronized (obj) {
                int lineCount = graphModel.getLineCount();
                int startPos = getInnerStart();
                int endPos = getInnerEnd();
                for (int i = 0; i < lineCount; i++) {
                    CurveLineParser.EQCurveLineDesc lineDesc = graphModel.getLineDesc(i);
                    if (lineDesc != null) {
                        int lineType = lineDesc.getLineType();
                        int minVal = graphModel.getOriginX();
                        int maxVal = graphModel.getOriginY();
                        // A width of zero or less becomes 1; on big screens it is multiplied by
                        // the screen scale, so 1.5 at scale 2 draws 3 px.
                        float lineWidth = lineDesc.getLineWidth() <= 0 ? 1 : lineDesc.getLineWidth();
                        if (HexinUtils.isBigScreen()) {
                            lineWidth = lineWidth * AppConstants.screenScale;
                        }
                        paint.setAntiAlias(true);
                        paint.setStrokeWidth(lineWidth);
                        // Checked inside the loop, so an out-of-range zoom index abandons the pass
                        // at the first non-null description and draws no line at all.
                        if (zoomIndex >= axisList.size()) {
                            Logger.logError("AM_CURVE", "drawCurve: zoomindex is bigger than mAxisPosList size()" + "_zoomIndex=" + zoomIndex
                                    + ", size=" + axisList.size());
                            return;
                        }
                        float[] axis = (float[]) axisList.get(zoomIndex);
                        switch (lineType) {
                            // Tech types 8002, 8011 and 8016 pass maxVal through adjustValue
                            // first. 8026 and 8036 have their own renderers, and every other tech
                            // type draws a plain line.
                            case 100:
                                if (8002 == lineDesc.getTechType()
                                        || 8011 == lineDesc.getTechType()
                                        || 8016 == lineDesc.getTechType()) {
                                    maxVal = obj.adjustValue(maxVal);
                                }
                                if (8026 == lineDesc.getTechType()) {
                                    CurveLineRenderer.drawSpecialLineA(canvas, paint, lineDesc, obj, axis, minVal, maxVal, startPos, endPos);
                                    break;
                                }
                                if (8036 == lineDesc.getTechType()) {
                                    CurveLineRenderer.drawSpecialLineB(canvas, paint, lineDesc, obj, axis, minVal, maxVal, startPos, endPos);
                                    break;
                                }
                                CurveLineRenderer.drawLine(canvas, paint, lineDesc, obj, axis, minVal, maxVal, startPos, endPos);
                                break;
                            case 101:
                                CurveLineRenderer.drawBar(canvas, paint, lineDesc, obj, axis, minVal, maxVal, startPos, endPos);
                                break;
                            case 102:
                                // endPos is declared outside the loop, so this widening also
                                // applies to every line drawn after a type-102 line in the same
                                // pass.
                                endPos += leftPadding;
                                // Emptied before each type-102 line, which is why only the last
                                // such line's boxes remain; the badge bitmap is decoded again for
                                // each call.
                                clearLabelBoxes();
                                CurveLineRenderer.drawLabelBoxes(canvas, paint, lineDesc, obj, axis, zoomIndex, minVal, maxVal, endPos, getAdjustBitmap(), labelBoxes);
                                break;
                            case 103:
                                CurveLineRenderer.drawMarkers(canvas, paint, lineDesc, obj, axis, zoomIndex, minVal, maxVal, endPos, width);
                                break;
                            case 104: {
                                // Only tech type 8007 adjusts the maximum for step lines.
                                int stepMax = 8007 == lineDesc.getTechType() ? obj.adjustValue(maxVal) : maxVal;
                                CurveLineRenderer.drawStepLine(canvas, paint, lineDesc, obj, axis, minVal, stepMax, endPos);
                                break;
                            }
                            case 105: {
                                // Volume bars take their volume data from the root view's data
                                // element rather than from obj; subclasses opt into extra lines
                                // through supportsExtraLines.
                                DrawData kd = getKlineData();
                                VolumeData volumeData = kd != null ? kd.getVolumeData() : null;
                                boolean flag = supportsExtraLines();
                                CurveLineRenderer.drawVolumeBars(canvas, paint, lineDesc, obj, axis, zoomIndex,
                                        volumeData, minVal, maxVal, startPos, endPos, width, cm.getExtraData(), flag);
                                break;
                            }
                            case 106:
                                CurveLineRenderer.drawCandle(canvas, paint, lineDesc, obj, axis, zoomIndex, minVal, maxVal, endPos);
                                break;
                            case 108: {
                                float pointDistance = getPointSpacing();
                                // Tech type 8017 selects dot style 1, 8018 selects 2, and any
                                // other selects 0.
                                int dotStyle = 8017 == lineDesc.getTechType() ? 1 :
                                        8018 == lineDesc.getTechType() ? 2 : 0;
                                CurveLineRenderer.drawDotLine(canvas, paint, lineDesc, obj, axis, pointDistance, minVal, maxVal, endPos, dotStyle);
                                break;
                            }
                            case 109:
                                CurveLineRenderer.drawFillArea(canvas, paint, lineDesc, obj, axis, zoomIndex, minVal, maxVal, endPos);
                                break;
                            case 110:
                                CurveLineRenderer.drawSpline(canvas, paint, lineDesc, obj, axis, zoomIndex, minVal, maxVal, endPos);
                                break;
                            case 111:
                                CurveLineRenderer.drawDashLine(canvas, paint, lineDesc, obj, axis, zoomIndex, minVal, maxVal, endPos);
                                break;
                            case 112:
                                CurveLineRenderer.drawHistogram(canvas, paint, lineDesc, obj, axis, zoomIndex, minVal, maxVal, endPos);
                                break;
                            case 113: {
                                float cumulativeEnd = CodeUtil.LAYOUT_SIZES[7];
                                CurveLineRenderer.drawRangeBand(canvas, paint, lineDesc, obj, axis, zoomIndex, minVal, maxVal, endPos, startPos, cumulativeEnd);
                                break;
                            }
                            case 114:
                                CurveLineRenderer.drawCross(canvas, paint, lineDesc, obj, axis, zoomIndex, minVal, maxVal, startPos, endPos);
                                break;
                            case 115:
                                CurveLineRenderer.drawDoubleLine(canvas, paint, lineDesc, obj, axis, zoomIndex, minVal, maxVal, startPos, endPos);
                                break;
                            case 116:
                                CurveLineRenderer.drawMarkers(canvas, paint, lineDesc, obj, axis, zoomIndex, minVal, maxVal, endPos, width);
                                break;
                            case 117:
                                CurveLineRenderer.drawHalfLine(canvas, paint, lineDesc, obj, axis, minVal, maxVal, startPos, endPos, true);
                                break;
                            case 118:
                                CurveLineRenderer.drawPoints(canvas, paint, lineDesc, obj, axis, minVal, maxVal, startPos, endPos);
                                break;
                            case 120:
                                CurveLineRenderer.drawTriangles(canvas, paint, lineDesc, obj, axis, zoomIndex, minVal, maxVal, startPos, endPos);
                                break;
                            case 121:
                                // While runtime data is ready, every draw of a type-121 line
                                // rebuilds the display options before the axis lines use them.
                                if (isRuntimeDataReady()) {
                                    refreshDisplayOptions();
                                }
                                CurveLineRenderer.drawAxisLines(canvas, paint, lineDesc, obj, displayOptions, width, startPos, endPos);
                                break;
                            case 122:
                                CurveLineRenderer.drawBandArea(canvas, paint, lineDesc, obj, axis, minVal, maxVal, startPos, endPos);
                                break;
                            case 123:
                                CurveLineRenderer.drawTextMark(canvas, paint, lineDesc, obj, axis, minVal, maxVal, startPos, endPos);
                                break;
                            case 124:
                                CurveLineRenderer.drawPriceMark(canvas, paint, lineDesc, obj, axis, startPos, endPos);
                                break;
                            case 125:
                                CurveLineRenderer.drawStripe(canvas, paint, lineDesc, obj, axis, minVal, maxVal, startPos, endPos);
                                break;
                            case 126:
                                // This case passes the graph itself instead of the shared paint,
                                // so the renderer works from the graph's own state.
                                CurveLineRenderer.drawWithOwner(this, canvas, lineDesc, obj, axis, minVal, maxVal, startPos, endPos);
                                break;
                            case 127:
                                CurveLineRenderer.drawOverlay(canvas, paint, lineDesc, obj, curveSource, axis, width, minVal, maxVal, startPos, endPos);
                                break;
                            case 135:
                                CurveLineRenderer.drawShortLine(canvas, paint, lineDesc, obj, axis, minVal, maxVal, endPos);
                                break;
                            // Unknown line types are skipped without a log.
                            default:
                                break;
                        }
                    }
                }
            }
        } else {
            Logger.logInfo("AM_CURVE", "drawCurve() end because: graphModel=" + graphModel + ", mAxisPosList is null or mAxisPosList is empty, curveObj=" + obj);
        }
    }

    /**
     * Fills the floater's item texts for the current cursor. Type 1 delegates to CurveLineDrawer
     * with the cursor position. Types 0 and 2 convert the cursor element's y to a value through
     * pixelToValue, and any other type does nothing. A NaN value leaves the items' previous text
     * in place.
     */
    private void updateFloaterValues(CurveFloater fl, CurveDataSet ds) {
        if (fl == null || ds == null) {
            return;
        }
        CurveUnit container = requireParentUnit();
        if (container == null) {
            return;
        }
        int floaterType = fl.getType();
        if (floaterType == 1) {
            CurveLineDrawer.drawLines(ds, container.getKlineData(), container.getCursorPosition());
        } else if ((floaterType == 0 || floaterType == 2) && container.getCursorElement() != null) {
            float cy = container.getCursorElement().cursorY;
            DrawData cm = container.getKlineData();
            if (cm == null || ds == null) {
                return;
            }
            DrawData.Range range = resolveRange();
            int lineCount = ds.getLineCount();
            StringBuffer buffer = new StringBuffer();
            // The left vertical scale's label count serves as the decimal count; -1, meaning no
            // such scale, lets the first usable line description decide.
            int decimal = getScaleDecimal();
            for (int i = 0; i < lineCount; i++) {
                CurveLineParser.EQCurveLineDesc desc = ds.getLineDesc(i);
                CurveItem item = ds.getCurveItem(i);
                if (desc != null && item != null) {
                    // Once decimal is no longer -1 it sticks. With no scale, if the first line
                    // uses the server decimal and the model has 2 places, every later line also
                    // formats with 2.
                    decimal = decimal == -1 ? desc.useServerDecimal() ? cm.getDecimalPlaces() : desc.getParamDec() : decimal;
                    // cy and range do not change inside the loop, so every item receives the same
                    // value text.
                    double val = pixelToValue(cy, range);
                    if (!Double.isNaN(val)) {
                        NumberFormatter.format(val, decimal, true, buffer);
                        item.setValueText(buffer.toString());
                        item.setValueColor(ThemeManager.getCurveColor("grey"));
                        // The buffer is reused across items, so it is emptied after each format.
                        buffer.setLength(0);
                    }
                }
            }
        }
    }

    /**
     * Centres the message horizontally and puts its baseline a third of the content height below
     * the middle. Width 300 and text 120 give x 90; height 200 and content height 30 give y 110.
     * height / 2 is integer division.
     */
    private void drawHeadlineText(String msg, Canvas canvas) {
        if (msg == null || canvas == null) {
            return;
        }
        paint.setTextSize(CodeUtil.LAYOUT_SIZES[8]);
        float textWidth = paint.measureText(msg);
        float sx = (width - textWidth) / 2;
        float sy = height / 2 + getContentHeight() / 3f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ThemeManager.getColor(HexinApplication.getInstance(), R.color.stock_headline_color));
        canvas.drawText(msg, sx, sy, paint);
    }

    /**
     * Returns the first description whose line type is 121, or null; the floating tip and
     * refreshMarks both use it.
     */
    private CurveLineParser.EQCurveLineDesc findSpecialLineDesc() {
        if (graphModel == null) {
            return null;
        }
        int count = graphModel.getLineCount();
        for (int i = 0; i < count; i++) {
            CurveLineParser.EQCurveLineDesc desc = graphModel.getLineDesc(i);
            if (desc != null && desc.getLineType() == 121) {
                return desc;
            }
        }
        return null;
    }

    /**
     * Together with getInnerStart this is the vertical span given to the renderers: height 200
     * with top 10, bottom 10 and left and right 5 spans 15..185.
     */
    private int getInnerEnd() {
        return height - bottomPadding - rightPadding;
    }

    private int getInnerStart() {
        return topPadding + leftPadding;
    }

    /**
     * Looks only at the direct parent and returns null instead of throwing, for callers that can
     * skip their work.
     */
    private CurveUnit findParentUnit() {
        CurveElement parent = parentElement;
        return (parent != null && parent instanceof CurveUnit) ? (CurveUnit) parent : null;
    }

    /**
     * Maps a touch x to a point index with per-mille fixed point. With touchX 150, start 50, width
     * 400 and count 80: 100 × 1000 / 400 = 250, and 250 × 80 / 1000 = 20. A touch at 450 gives 80,
     * which is clamped to 79. It returns -1 when the touch is left of the start or the arguments
     * are not positive.
     */
    private int calcIndexAt(float touchX, int startPos, int itemWidth, int count) {
        if (touchX < 0 || startPos < 0 || startPos > touchX || itemWidth <= 0 || count <= 0) {
            return -1;
        }
        int normalized = (int) ((touchX - startPos) * 1000.0f / itemWidth) * count / 1000;
        return normalized >= count - 1 ? count - 1 : normalized;
    }

    /**
     * Runs only when the ACTION_UP decision shows the cursor. The mark span is the inner span
     * shrunk by one pixel at each end.
     */
    private void refreshMarks(boolean compact) {
        if (!compact) {
            return;
        }
        CurveUnit unit = findParentUnit();
        if (unit != null) {
            int start = getInnerStart();
            int end = getInnerEnd();
            CurveMarkHelper.updateMarks(unit.getStockInfo(), start + 1, end - 1, findSpecialLineDesc(), getCurveModel());
        }
    }

    /**
     * Switches off refresh on the runtime data manager before rebuilding. The new options are
     * built from the old ones, the unit's stock info, and whether this graph is a KlineGraph;
     * without a parent unit the old options stay.
     */
    private void refreshDisplayOptions() {
        RuntimeDataManager dm = MiddlewareProxy.getmRuntimeDataManager();
        if (dm != null) {
            dm.setRefreshEnabled(false);
        }
        CurveUnit unit = findParentUnit();
        if (unit != null) {
            displayOptions = DisplayOptionsFactory.create(displayOptions, unit.getStockInfo(), this instanceof KlineGraph);
        }
    }

    private int getScaleDecimal() {
        CurveScale axis = findLeftVerticalScale();
        if (axis != null) {
            return axis.getLabelCount();
        }
        return -1;
    }

    public CurveFloater getPrimaryFloater() {
        return primaryFloater;
    }

    public CurveButton getLandButton() {
        return landButton;
    }

    /**
     * Returns the gap between the first two axis positions at the current zoom; [10, 14.5, …]
     * gives 4.5. With fewer than two positions it falls back to ScaleConfig for scale-special
     * curve types and to 2 otherwise. It throws without a CurveUnit parent.
     */
    public float getPointSpacing() {
        CurveUnit container = requireParentUnit();
        int zoom = container.getPageZoomIndex();
        List arr = container.getAxisPosList();
        if (arr != null && zoom >= 0 && zoom < arr.size()) {
            float[] axis = (float[]) arr.get(zoom);
            if (axis != null && axis.length > 1) {
                return axis[1] - axis[0];
            }
        }
        if (CodeUtil.isScaleSpecial(container.curveType)) {
            return ScaleConfig.getPrimaryValue(zoom);
        } else {
            return 2;
        }
    }

    public CurveFloater getSecondaryFloater() {
        return secondaryFloater;
    }

    /**
     * Called from onMeasure after layoutChildren, only when the width has changed.
     */
    public abstract void updateLayout();

    /**
     * Only the direct parent counts; any other parent, including null, throws, so callers need not
     * check for null.
     */
    public CurveUnit requireParentUnit() {
        CurveElement p = getParentElement();
        if (!(p instanceof CurveUnit)) {
            throw new NullPointerException("CurveGraph has no Unit Parent");
        }
        return (CurveUnit) p;
    }

    /**
     * Children are laid out on every measure, but updateLayout runs only when the width differs
     * from before super.onMeasure; a change in height alone does not trigger it.
     */
    @Override
    public void onMeasure(int pw, int ph) {
        int previousWidth = width;
        super.onMeasure(pw, ph);
        layoutChildren();
        if (width != previousWidth) {
            Logger.logInfo("AM_CURVE", "onMeasure on Graph mWidth != oldWidth");
            updateLayout();
        }
    }

    public void refreshLandStyle() {
        CurveElement elm = parentElement;
        if (elm != null && elm instanceof CurveUnit) {
            initLandButton((CurveUnit) elm);
        }
    }

    /**
     * Bounds are inclusive at both ends.
     */
    public boolean isPointInside(float posX, float posY) {
        return posX >= minX && posX <= maxX && posY >= minY && posY <= maxY;
    }

    public boolean hasHistoryContainer() {
        return historyContainer != null;
    }

    /**
     * Ignores y; the graph's left and right edges count as inside.
     */
    public boolean isOutsideX(float localX, float localY) {
        return localX < left || localX > left + width;
    }

    public void setCurveSource(CurveSource source) {
        curveSource = source;
    }

    public void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    public void setDrawListener(TipLabel listener) {
        drawListener = listener;
    }

    public void setDisplayOptions(CurveDisplayOptions options) {
        this.displayOptions = options;
    }

    /**
     * Converts x into a point index across the graph's width, clamps it, and stores it as the
     * unit's window position; with no points the position is left unchanged. Only CurveCursorLayer
     * clamps y. The cursor element receives the raw x, and drawCurrentCursor later snaps it to the
     * axis.
     */
    public void updateCursorAt(float x, float y) {
        int pointCount = getPointCount();
        CurveUnit unit = requireParentUnit();
        if (pointCount > 0) {
            unit.setCurrentWindowPos(clampZoomIndex(pointCount, calcIndexAt(x, left, width, pointCount)));
        }

        if (this instanceof CurveCursorLayer) {
            y = clampY(y);
        }
        if (unit.getCursorElement() != null) {
            unit.getCursorElement().updateCursorPosition(x, y);
        }
    }

    /**
     * Rebuilds the list if setScales(null) removed it; adding the same scale twice draws it twice.
     */
    public void addScale(CurveScale fg) {
        if (scales == null) {
            scales = new ArrayList<>();
        }
        scales.add(fg);
    }

    /**
     * Applies the same clamping as touch input; it is ignored while there are no points.
     */
    public void updateZoomIndex(int pos) {
        CurveUnit container = requireParentUnit();
        int pointSpan = getPointCount();
        if (pointSpan > 0) {
            container.setCurrentWindowPos(clampZoomIndex(pointSpan, pos));
        }
    }

    /** The buy and sell points of the user's trades shown on the intraday; null clears them. */
    public void setBsPointModel(Object bsPointModel) {
        this.bsPointModel = bsPointModel;
    }

    public Object getBsPointModel() {
        return bsPointModel;
    }

    /** Whether a zoom keeps the axes as they are instead of scaling them again. */
    public boolean isKeepScale() {
        return keepScale;
    }

    public void setKeepScale(boolean keepScale) {
        this.keepScale = keepScale;
    }

    /** A cursor colour of the page's own, taking the place of the theme's; 0 for none. */
    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    /** The cursor colour the page gives for its rid (the pages name it in several ways). */
    public void setCodeList(int cursorColor) {
        setLineColor(cursorColor);
    }

    /**
     * Stores the argument as the cursor colour, as setCodeList does.
     */
    public void setCurveType(int cursorColor) {
        setLineColor(cursorColor);
    }

    public void setCurveIds(int cursorColor) {
        setLineColor(cursorColor);
    }

    public void setCursorColorRes(int cursorColorRes) {
        this.cursorColorRes = cursorColorRes;
    }

    public void setTipView(CurveButton tv) {
        this.tipView = tv;
    }

    public void setCursorListener(CurveColorTextView listener) {
        cursorListener = listener;
    }

    /**
     * Drops the graph model, so the next draw shows only the grid and scales, and resets each
     * scale. Floaters, the extra range and the cursor are left alone.
     */
    public void clearData() {
        graphModel = null;
        if (scales != null) {
            for (CurveScale f : scales) {
                f.reset();
            }
        }
    }

    public void setLineListener(CurveDataTrigger openTrigger) {
        lineListener = openTrigger;
    }

    /**
     * Does nothing when no listener is set.
     */
    public void notifyLineChanged(int id) {
        if (lineListener != null) {
            lineListener.onLineChanged(id);
        }
    }

    /**
     * Pass a non-null list, because layoutChildren, drawBackground and findLeftVerticalScale
     * iterate it without a null check.
     */
    public void setScales(List<CurveScale> scales) {
        this.scales = scales;
    }

    /**
     * Forwards to the grid's vertical-edge setting.
     */
    public void setGridHorizontal(boolean needVerticalLine) {
        gridView.setVerticalEdges(needVerticalLine);
    }

    /**
     * Forwards to the grid's horizontal-edge setting.
     */
    public void setGridVertical(boolean needHorizontalLine) {
        gridView.setHorizontalEdges(needHorizontalLine);
    }

    /**
     * The order matters. The fill is drawn in parent coordinates, then a save and translate
     * switches to graph coordinates for the grid, curves, cursor and scales. The save is left open
     * for onDraw to restore. Without a model, only scales that show a grid and have data, or that
     * are single-label, are drawn.
     */
    public void drawBackground(int lo, int hi, Canvas canvas) {
        if (backgroundRes != -1) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(ThemeManager.getColor(HexinApplication.getInstance(), backgroundRes));
            canvas.drawRect(left, top, left + width, top + height, paint);
        }
        canvas.save();
        canvas.translate(left, top);
        int gridColor = ThemeManager.getColor(HexinApplication.getInstance(), R.color.curve_grid);
        int highlightColor = ThemeManager.getColor(HexinApplication.getInstance(), R.color.curve_grid_divider_color);
        gridView.setHighlightColor(highlightColor);
        gridView.draw(lo, hi, canvas, gridColor);
        if (graphModel == null) {
            for (CurveScale scale : scales) {
                if (scale != null && scale.isShowGrid() && scale.getDataModel() != null) {
                    scale.draw(canvas);
                } else if (scale != null && scale.isSingleLabel()) {
                    scale.draw(canvas);
                }
            }
        } else {
            drawCurves(canvas);
            CurveUnit container = requireParentUnit();
            // This flag decides both whether the cursor is drawn and whether floaters or the hover
            // view are shown.
            boolean isInteracting = container.isCursorVisible2();
            float cx = 0;
            float cy = 0;
            CurveElement cursorEl = container.getCursorElement();
            if (cursorEl != null) {
                cx = cursorEl.cursorX;
                cy = cursorEl.cursorY;
                if (cursor != null && isInteracting) {

                    // cx becomes the axis-snapped absolute x, so the hover view and floaters
                    // follow the snapped position rather than the raw touch.
                    cx = drawCurrentCursor(container, cx, cy, canvas);
                    syncCursorView(cx);
                }
            }
            for (CurveScale f : scales) {
                if (f != null) {
                    f.draw(canvas);
                }
            }
            // Floaters use the theme's float colours, with the border taken from floaterBorderRes
            // when one is set.
            if (isInteracting) {
                drawFloatingTip(canvas);
                int bg = ThemeManager.getColor(HexinApplication.getInstance(), R.color.curve_float_bg);
                int border = ThemeManager.getColor(HexinApplication.getInstance(), R.color.curve_float_border);
                if (floaterBorderRes != -1) {
                    border = ThemeManager.getColor(HexinApplication.getInstance(), floaterBorderRes);
                }
                if (primaryFloater != null) {
                    primaryFloater.drawFloater(canvas, cx, cy, bg, border);
                }
                if (secondaryFloater != null) {
                    secondaryFloater.drawFloater(canvas, cx, cy, bg, border);
                }
            } else {
                if (hoverView != null) {
                    hoverView.setVisible(false);
                }
            }
        }
    }

    /**
     * Refreshes both floaters' texts from the data bean's primary and secondary item sets; nothing
     * happens without a bean.
     */
    public void updateAllFloaters() {
        StockDataBean curveData = findCurveDataBean();
        if (curveData == null) {
            return;
        }
        if (primaryFloater != null) {
            CurveDataSet primarySet = curveData.getPrimaryItems();
            updateFloaterValues(primaryFloater, primarySet);
        }
        if (secondaryFloater != null) {
            CurveDataSet altSet = curveData.getSecondaryItems();
            updateFloaterValues(secondaryFloater, altSet);
        }
    }

    /**
     * Draws only in the new land style. The button sits 2 px inside the graph's bottom-right
     * corner, shifted by dx and dy: with dy 0, a bottom of 300 and a 40 px button, its top is 258.
     */
    public void drawLandButton(int dx, int dy, Canvas canvas) {
        if (!MiddlewareProxy.isNewLandStyle()) {
            return;
        }
        if (landButton != null) {
            landButton.setImageId(ThemeManager.getDrawableRes(HexinApplication.getInstance(), landButtonRes));
            int offsetY = dy + getBottom() - landButton.height - 2;
            int offsetX = dx + getRight() - landButton.width - 2;
            landButton.left = offsetX;
            landButton.top = offsetY;
            int defaultLandSize = context.getResources().getDimensionPixelSize(R.dimen.kline_tool_draw_size);
            if (landButtonRes == R.drawable.btn_kline_strategy) {
                landButton.drawAt(offsetY, offsetX, canvas);
            } else {
                // anchored at bottom-right of the given box
                landButton.drawWithLayout(offsetY, offsetX, canvas, defaultLandSize, defaultLandSize, 85);
            }
        }
    }

    /**
     * Sets only left and right; top and bottom stay as they are.
     */
    public void setUniformPadding(int pad) {
        this.leftPadding = pad;
        this.rightPadding = pad;
    }

    public CurveSource getCurveSource() {
        return curveSource;
    }

    /**
     * The second argument goes to rightPadding.
     */
    public void setPadding(int pl, int pt) {
        this.leftPadding = pl;
        this.rightPadding = pt;
    }

    /**
     * Returns the data of the first CurveDataElement among the unit's root-view children, or null
     * when there is none.
     */
    public DrawData getKlineData() {
        CurveRootView rootView = requireParentUnit().parentCurveRootView;
        if (rootView != null) {
            List<CurveElement> children = rootView.getChildren();
            if (children != null) {
                for (CurveElement child : children) {
                    if (child instanceof CurveDataElement) {
                        return ((CurveDataElement) child).getCurveData();
                    }
                }
            }
        }
        return null;
    }

    public void setGraphModel(CurveDataGraphModel graphModel) {
        this.graphModel = graphModel;
    }

    /**
     * Decodes a new bitmap on each call: stock_cq when the model is ex-rights, otherwise stock_fq.
     * Returns null without a model.
     */
    public Bitmap getAdjustBitmap() {
        Context context = HexinApplication.getInstance();
        DrawData curveData = getCurveModel();
        if (context == null || curveData == null) {
            return null;
        }
        boolean isAdjust = curveData.isExRights();
        if (isAdjust) {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.stock_cq);
        } else {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.stock_fq);
        }
    }

    /**
     * Overload chosen by argument type: a GestureHelper is stored as the gesture helper, not as
     * the cursor listener.
     */
    public void setCursorListener(GestureHelper gestureHelper) {
        setGestureHelper(gestureHelper);
    }

    public void setGestureHelper(GestureHelper gestureHelper) {

        this.gestureHelper = gestureHelper;
    }

    public CurveDisplayOptions getDisplayOptions() {
        return this.displayOptions;
    }

    public void setGridFormat(SegmentModel segmentModel) {
        gridView.setSegmentModel(segmentModel);
    }

    /**
     * Always false here; subclasses can override it, and the value is passed to the volume-bar
     * renderer.
     */
    public boolean supportsExtraLines() {
        return false;
    }

    /**
     * Uses one value for top and bottom, writes it into both grid layout paddings, and turns on
     * the grid highlight.
     */
    public void setVerticalPadding(int pad) {
        this.topPadding = pad;
        this.bottomPadding = pad;
        gridView.getLayoutParams().paddingLeft = pad;
        gridView.getLayoutParams().paddingTop = pad;
        gridView.setHighlightEnabled(true);
    }

    /**
     * Returns series[index] when the index is in range and the fallback otherwise; index 5 of a
     * 3-element array returns the fallback.
     */
    public float getValueAt(float fallback, float[] series, int index) {
        return index < series.length && index >= 0 ? series[index] : fallback;
    }

    /**
     * The grid's paddingLeft receives the top value and its paddingTop the bottom value. Unlike
     * setVerticalPadding, this leaves the highlight setting alone.
     */
    public void setTopBottomPadding(int pt, int pb) {
        this.topPadding = pt;
        this.bottomPadding = pb;
        gridView.getLayoutParams().paddingLeft = pt;
        gridView.getLayoutParams().paddingTop = pb;
    }

    /**
     * Uses the full width but excludes the top and bottom padding bands; all edges are inclusive.
     */
    @Override
    public boolean isInsideGraph(float x, float y) {
        return x >= left && x <= left + width
                && y >= top + topPadding && y <= top + height - bottomPadding;
    }

    public void setHoverView(HoverView hoverView) {
        this.hoverView = hoverView;
    }

    /**
     * Inside the graph and with a listener set, every action is consumed and move-type updates
     * reach the listener with code 6. Outside, or without a listener, the event is declined. An
     * ACTION_UP outside the x range with a history container may still post a message.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CurveUnit container = requireParentUnit();
        float eventX = event.getX();
        float eventY = event.getY();
        if (isInsideGraph(eventX, eventY) && listener != null) {
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    if (hasHistoryContainer()) {
                        // A copy of the event is kept, because the original is recycled after
                        // dispatch, before the delayed task runs; the task recycles the copy.
                        final MotionEvent pressEvent = MotionEvent.obtain(event);
                        requireParentUnit().curveSurfaceView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The cursor moves only if the finger is still down 50 ms later,
                                // so a quick tap does not place it.
                                if (requireParentUnit().curveSurfaceView.mIsDown) {
                                    updateCursorAt(eventX, eventY);
                                    listener.onKeyEvent(CurveGraph.this, 6, pressEvent);
                                }
                                pressEvent.recycle();
                            }
                        }, DELAY_MS);
                    } else {
                        updateCursorAt(eventX, eventY);
                        listener.onKeyEvent(this, 6, event);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Starts as a toggle of the current cursor state. Scrolling forces hide and
                    // long press forces show. Otherwise a locked surface hides and a history
                    // container shows, and without either the toggle stands.
                    boolean shouldShow = !container.isCursorVisible2();
                    if (!container.isScrollState()) {
                        if (!container.isInLongPressState()) {
                            if (requireParentUnit().curveSurfaceView.interactionLocked) {
                                shouldShow = false;
                            } else if (hasHistoryContainer()) {
                                shouldShow = true;
                            }
                        } else {
                            shouldShow = true;
                        }
                    } else {
                        shouldShow = false;
                    }
                    refreshMarks(shouldShow);
                    boolean multiPoint = requireParentUnit().curveSurfaceView.mIsMultiPointModel;
                    // In single-point mode with a history container, lifting the finger also moves
                    // the cursor to the lift point.
                    if (!multiPoint && hasHistoryContainer()) {
                        updateCursorAt(eventX, eventY);
                        listener.onKeyEvent(this, 6, event);
                    }
                    if (container.handler != null && !multiPoint) {
                        Message message = Message.obtain();
                        message.what = 4;
                        // arg1 is 0 when shouldShow is true and 4 otherwise; nothing is sent in
                        // multi-point mode or without a handler.
                        message.arg1 = shouldShow ? 0 : 4;
                        container.handler.sendMessage(message);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    boolean tapConflict = event.getEventTime() - event.getDownTime() < CLICK_TIME_MS;
                    // Moves are dropped only when all three hold: a history container, multi-point
                    // mode, and under 60 ms since the down.
                    boolean suppressMove = hasHistoryContainer() && requireParentUnit().curveSurfaceView.mIsMultiPointModel && tapConflict;
                    if (!suppressMove) {
                        updateCursorAt(eventX, eventY);
                        listener.onKeyEvent(this, 6, event);
                    }
                    break;
            }
            return true;
        } else {
            if (hasHistoryContainer() && event.getAction() == MotionEvent.ACTION_UP
                    && isOutsideX(eventX, eventY) && container.handler != null
                    && requireParentUnit().getTouchView().isInteractive()) {

                Message message = Message.obtain();
                message.what = 4;
                // Here the choice follows the surface's current cursor visibility instead of the
                // shouldShow decision.
                message.arg1 = requireParentUnit().curveSurfaceView.isCursorVisible() ? 0 : 4;
                container.handler.sendMessage(message);
            }
            return false;
        }
    }

    public CurveButton getTipView() {
        return tipView;
    }

    public void setShowLandButton(boolean visible) {
        this.showLandButton = visible;
    }

    public CurveColorTextView getCursorListener() {
        return cursorListener;
    }

    public void setGridDivisions(int k) {
        gridView.setDivisions(k);
    }

    public CurveDataTrigger getLineListener() {
        return lineListener;
    }

    /**
     * Sets only the cursor's showCircle flag; the cursor lines are still drawn while the cursor is
     * visible.
     */
    public void setCursorVisible(boolean visible) {
        if (cursor == null) {
            return;
        }
        cursor.showCircle = visible;
    }

    @Override
    public void onDraw(int containerWidth, int containerHeight, Canvas canvas) {
        super.onDraw(containerWidth, containerHeight, canvas);
        drawBackground(containerWidth, containerHeight, canvas);
        // Pops the save left open by drawBackground; the two must stay paired, or the graph-origin
        // translation leaks into later drawing.
        canvas.restore();
    }

    /**
     * Walks the parent chain again on each call; returns null when no bean is found.
     */
    public DrawData getCurveModel() {
        StockDataBean curve = findCurveDataBean();
        if (curve != null) {
            return curve.getDrawData();
        }
        return null;
    }

    public void setPrimaryFloater(CurveFloater childFloater) {
        this.primaryFloater = childFloater;
    }

    public List<CurveScale> getScales() {
        return scales;
    }

    public void setLandButton(CurveButton landButton) {
        this.landButton = landButton;
    }

    public void setSecondaryFloater(CurveFloater fl) {
        this.secondaryFloater = fl;
    }

    public void setFloaterBorderRes(int floaterBorderRes) {
        this.floaterBorderRes = floaterBorderRes;
    }

    /**
     * The point count is the length of the axis array at the current zoom. It is 0 without a model
     * or axis list, or when the zoom index is out of range, which is logged.
     */
    public int getPointCount() {
        CurveUnit container = requireParentUnit();
        int index = container.getPageZoomIndex();
        List axis = container.getAxisPosList();
        if (graphModel == null || axis == null) {
            return 0;
        }
        if (index < 0 || index >= axis.size()) {
            Logger.logError("AM_CURVE", "CurveGraph_setCurrentPos(): error: mZoomIndex=" + index + ", mAxisPosList size=" + axis.size());
            return 0;
        }
        float[] positions = (float[]) axis.get(index);
        return positions.length;
    }

    /**
     * Horizontal scales sit below the graph at top + height, with the content height. Vertical
     * scales take the full height. A left-aligned scale with left-aligned text starts at the
     * graph's left with width 0; one with right-aligned text starts at x 0 with its layout width.
     * A right-aligned scale ends at the width plus right margin: width 300, margin 0 and scale
     * width 40 give left 260.
     */
    public void layoutChildren() {
        int h = height;
        gridView.width = width;
        gridView.height = h;
        if (cursor != null) {
            cursor.width = width;
            cursor.height = h;
        }
        for (CurveScale fs : scales) {
            if (fs != null) {
                if (fs.getOrientation() == CurveScale.ScaleOrientation.HORIZONTAL) {
                    fs.height = getContentHeight();
                    fs.width = width;
                    fs.left = left;
                    fs.top = top + h;
                } else {
                    fs.height = h;
                    fs.top = top;
                    if (fs.getAlign() == CurveScale.ScaleAlign.LEFT) {
                        if (fs.getTextAlign() == Paint.Align.LEFT) {
                            fs.left = left;
                            fs.width = 0;
                        } else if (fs.getTextAlign() == Paint.Align.RIGHT) {
                            fs.left = 0;
                            fs.width = fs.getLayoutParams().width;
                        }
                    } else if (fs.getAlign() == CurveScale.ScaleAlign.RIGHT) {
                        int scaleWidth = fs.width = fs.getLayoutParams().width;
                        fs.left = width + layoutParams.rightMargin - scaleWidth;
                    }
                }
            }
        }
    }

    public CurveDataGraphModel getGraphModel() {
        return graphModel;
    }

    /**
     * Widens the display range so the data stays leftPadding pixels clear of the top and bottom.
     * With leftPadding 10 and height 220 the section is 200; a range of 10..30 adds 10 × 20 / 200
     * = 1, giving 9..31. A zero span counts as 1. Nothing changes without a positive padding, a
     * model, a range, or a left vertical scale.
     */
    public void updateExtraRange() {
        if (leftPadding <= 0) {
            return;
        }
        int sectionHeight = height - leftPadding * 2;
        DrawData curveModel = getCurveModel();
        if (curveModel == null) {
            return;
        }
        DrawData.Range range = curveModel.getDisplayRange();
        if (range == null) {
            return;
        }
        double span = range.getMax() - range.getMin();
        span = span == 0 ? 1 : span;
        float addedSpan = (float) (leftPadding * span) / sectionHeight;
        if (findLeftVerticalScale() == null) {
            return;
        }
        if (extraRange == null) {
            extraRange = new DrawData.Range();
        }
        extraRange.setMax(range.getMax() + addedSpan);
        extraRange.setMin(range.getMin() - addedSpan);
        extraRange.normalize();
        findLeftVerticalScale().setModelRange(extraRange);
    }

    public GestureHelper getGestureHelper() {
        return gestureHelper;
    }

    /**
     * Returns the first scale that is both vertical and left-aligned, or null.
     */
    public CurveScale findLeftVerticalScale() {
        for (CurveScale axis : scales) {
            if (axis.getOrientation() == CurveScale.ScaleOrientation.VERTICAL && axis.getAlign() == CurveScale.ScaleAlign.LEFT) {
                return axis;
            }
        }
        return null;
    }

    /** The cursor while setCursorEnabled(false) keeps it off. */
    private CurveCursor disabledCursor;

    /**
     * Alias of addScale.
     */
    public void addChild(CurveScale scale) {
        addScale(scale);
    }

    public void addElement(CurveScale scale) {
        addScale(scale);
    }

    /**
     * Alias of setGridDivisions, like setSampleCount and setMaxCount below.
     */
    public void setGridCount(int count) {
        setGridDivisions(count);
    }

    public void setSampleCount(int count) {
        setGridDivisions(count);
    }

    public void setMaxCount(int count) {
        setGridDivisions(count);
    }

    /**
     * Alias of setPrimaryFloater, like the price, data and line variants below; only
     * setTimeFloater sets the secondary floater.
     */
    public void setFloater(CurveFloater floater) {
        setPrimaryFloater(floater);
    }

    public void setPriceFloater(CurveFloater floater) {
        setPrimaryFloater(floater);
    }

    public void setDataFloater(CurveFloater floater) {
        setPrimaryFloater(floater);
    }

    public void setLineFloater(CurveFloater floater) {
        setPrimaryFloater(floater);
    }

    public void setTimeFloater(CurveFloater floater) {
        setSecondaryFloater(floater);
    }

    public void setDataTrigger(CurveDataTrigger trigger) {
        setLineListener(trigger);
    }

    /**
     * Alias of setCursorListener with a CurveColorTextView, like the label, indicator and
     * tech-name variants below.
     */
    public void setCursorColorText(CurveColorTextView view) {
        setCursorListener(view);
    }

    public void setLabelView(CurveColorTextView view) {
        setCursorListener(view);
    }

    public void setIndicatorLabel(CurveColorTextView view) {
        setCursorListener(view);
    }

    public void setTechNameView(CurveColorTextView view) {
        setCursorListener(view);
    }

    /**
     * The unit whose data the graph draws.
     */
    public void setDataSource(CurveUnit unit) {
        setParentElement(unit);
    }

    public void setCurveChart(CurveUnit unit) {
        attachTo(unit);
    }

    /**
     * "Line" draws only the vertical line of the cursor, "Cursor" the cross; other styles keep
     * the mode.
     */
    public void setCursorStyle(String style) {
        if (cursor == null || style == null) {
            return;
        }
        // Compares the trimmed style with each mode's enum name, ignoring case.
        for (CurveCursor.Mode mode : CurveCursor.Mode.values()) {
            if (mode.name().equalsIgnoreCase(style.trim())) {
                cursor.setMode(mode);
            }
        }
    }

    /**
     * A positive radius marks the cursor's centre with a dot.
     */
    /** The size of the cursor's marker, in pixels. */
    public void setSize(int height, int width) {
        // Height comes first in the argument list; without a cursor the call does nothing.
        if (cursor != null) {
            cursor.height = height;
            cursor.width = width;
        }
    }

    public void setCursorRadius(int radius) {
        // Only the sign is used; the radius value itself is not kept.
        setCursorVisible(radius > 0);
    }

    public void setLineWidth(int width) {
        // While setCursorEnabled(false) holds the cursor aside, cursor is null and the width is
        // not applied.
        if (cursor != null) {
            cursor.setStrokeWidth(width);
        }
    }

    /**
     * Moves the drawn content down by y.
     */
    public void setYOffset(int y) {
        // Keeps the current bottom padding and updates the grid's paddings through
        // setTopBottomPadding.
        setTopBottomPadding(y, bottomPadding);
    }

    /**
     * A floating graph is laid over the element before it instead of below it.
     */
    public void setFloating(boolean floating) {
        layoutParams.overlay = floating;
    }

    /**
     * Without a cursor the graph draws no cursor line; enabling it again restores the cursor.
     */
    public void setCursorEnabled(boolean enabled) {
        // A second disable keeps the first stored cursor. Enabling a graph that was never
        // disabled, or that was built without a cursor, changes nothing.
        if (!enabled && cursor != null) {
            disabledCursor = cursor;
            cursor = null;
        } else if (enabled && cursor == null && disabledCursor != null) {
            cursor = disabledCursor;
            disabledCursor = null;
        }
    }

    /**
     * The K-line unit this graph sits in, or null under any other parent.
     */
    public KlineUnit2 getKlineUnit() {
        CurveUnit unit = findParentUnit();
        return unit instanceof KlineUnit2 ? (KlineUnit2) unit : null;
    }
}
