/*
 * Draws a stock code in a digital font followed by a row of colored rounded tag chips. The row is
 * centered when it fits and marquee-scrolled inside a clip area when it does not. onMeasure sets
 * the baselines and calls layoutTags, which derives startX and clipRect; the two property setters
 * rerun it. onDraw paints the code, the tags and a trailing copy of them, then calls updateScroll,
 * whose redraw requests keep the animation going.
 */
package com.evtanix.android.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.view.View
import com.evtanix.android.theme.ThemeManager
import com.evtanix.plat.android.HexinApplication
import com.evtanix.plat.android.R
import unnamed.Logger
import unnamed.MarqueeScroller
import unnamed.StockTag

/**
 * 量化行情 信息
 */
class FenshiStockInfo(context: Context) : View(context) {
    private val paint: Paint
    private val normalTypeface: Typeface?
    private var digitalTypeface: Typeface? = null
    private val fenshiTextSize: Float
    private val tagTextSize: Float
    private val tagVerticalPadding: Float
    private val tagGap: Int
    private val textPadding: Int
    private val tagSpacing: Int
    private val tagOffset: Int
    private val scrollDistance: Float
    private val cornerRadius: Float
    /**
     * 标签
     */
    var stockTags: List<StockTag>? = null
        set(value) {
            field = value
            // A new tag list restarts the marquee, while a new stock code only relayouts.
            scroller.reset()
            layoutTags()
            invalidate()
        }

    /**
     * 股票代码
     */
    var stockCode: String = "--"
        set(value) {
            field = value
            layoutTags()
            invalidate()
        }

    private var codeWidth = 0f
    private var startX = 0f
    private var codeBaselineY = 0f
    private var tagBaselineY = 0f
    private var totalTagsWidth = 0f
    private val tagWidths = ArrayList<Int>()
    private val tagRect = RectF()
    private val scroller = MarqueeScroller()
    private val clipRect = Rect()

    init {
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        normalTypeface = paint.typeface
        fenshiTextSize = context.resources.getDimension(R.dimen.stock_fenshi_textsize)
        tagTextSize = context.resources.getDimension(R.dimen.font_18)
        tagVerticalPadding = context.resources.getDimension(R.dimen.dp_11)
        tagGap = context.resources.getDimensionPixelOffset(R.dimen.dp_4)
        textPadding = context.resources.getDimensionPixelOffset(R.dimen.dp_3)
        tagSpacing = context.resources.getDimensionPixelOffset(R.dimen.dp_2)
        // Space between the end of the tag run and its repeated copy.
        tagOffset = tagSpacing * 6
        scrollDistance = context.resources.getDimension(R.dimen.dp_10)
        cornerRadius = context.resources.getDimension(R.dimen.dp_1)
        try {
            // The font is cached on the application object, so it is loaded from assets only when
            // no view has stored one yet.
            var appTypeface = HexinApplication.getInstance().defaultTypeface
            if (appTypeface == null) {
                val am = context.assets
                appTypeface = Typeface.createFromAsset(am, FONT_PATH)
                HexinApplication.getInstance().defaultTypeface = appTypeface
            }
            digitalTypeface = appTypeface!!
        } catch (e: Exception) {
            Logger.logError("hqinfo", "FONT_TTF CAN NOIT SUPPORT")
        }
    }

    private fun layoutTags() {
        // 有标签时代码与标签之间的间距
        var gap = 0
        paint.textSize = fenshiTextSize
        codeWidth = paint.measureText(stockCode)
        tagWidths.clear()
        val w = textPadding * 2
        // Each chip is its text width truncated to whole pixels plus textPadding on both sides.
        // Chips are joined by tagSpacing, and the trailing spacing is removed. Texts 20 and 30 px
        // wide with padding 3 and spacing 2 give 26 + 2 + 36 = 64.
        var totalTagsWidth = 0
        val tags = stockTags
        if (tags != null && tags.isNotEmpty()) {
            gap = tagGap
            paint.textSize = tagTextSize
            for (tag in tags) {
                val width = paint.measureText(tag.text).toInt() + w
                totalTagsWidth += width + tagSpacing
                tagWidths.add(width)
            }
            totalTagsWidth -= tagSpacing
        }
        this.totalTagsWidth = totalTagsWidth.toFloat()
        // Content is centered when it fits: width 300, code 50, gap 4 and tags 64 give startX 91.
        // Otherwise startX is 0, which updateScroll takes as the cue to scroll. Before the first
        // measure, measuredWidth is 0, so onMeasure's rerun sets the real value.
        startX = if (measuredWidth < this.totalTagsWidth + gap + codeWidth) {
            0f
        } else {
            (measuredWidth - this.totalTagsWidth - gap - codeWidth) / 2
        }
        // Tags are clipped to the span from the end of the code and gap to the right edge less
        // startX.
        clipRect.set((startX + codeWidth + gap).toInt(), top, (right - startX).toInt(),
                bottom)
    }

    private fun updateScroll() {
        //内容宽没有超过控件宽度时就不滚动了
        if (startX > 0) {
            return
        }
        if (!scroller.isRoundEnd()) {
            // Passes one cycle length (the tag run plus tagOffset) and the step scrollDistance; a
            // redraw is requested only if the scroller moved.
            scroller.advance(totalTagsWidth +
                    tagOffset, scrollDistance)
            if (scroller.hasMoved()) invalidate()
        } else {
            // At the end of a round, the next frame waits 1500 ms when a pause is due; otherwise
            // it is requested at once.
            if (scroller.shouldPause()) {
                postInvalidateDelayed(1500)
            } else {
                invalidate()
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        var scrollX = 0f
        paint.typeface = digitalTypeface
        paint.textSize = fenshiTextSize
        paint.color = -0x1
        canvas?.drawText(stockCode, startX, codeBaselineY, paint)
        canvas?.save()
        canvas?.clipRect(clipRect)
        if (scroller.isStarted()) {
            scrollX = scroller.getOffset()
            canvas?.translate(scrollX, 0f)
        }
        stockTags?.let { tags->
             var x = 0f
            // The chip box is tagVerticalPadding tall and centered vertically: height 60 and
            // padding 22 give top + 19 to bottom - 19.
            val topY = top + (height - tagVerticalPadding) / 2
            val bottomY = bottom - (height - tagVerticalPadding) / 2
            // Moves the origin to just after the code and gap, so x counts from the first tag.
            canvas?.translate(startX + codeWidth + tagGap, 0f)
            paint.typeface = normalTypeface
            paint.textSize = tagTextSize
            for (i in tagWidths.indices) {
                // Skips a chip whose right edge is not past -scrollX, which means it has left the
                // visible area on the left.
                if (x + tagWidths[i] > -scrollX) {
                    paint.color = ThemeManager.getColor(context, tags[i].colorRes)
                    tagRect[x, topY, x + tagWidths[i]] = bottomY
                    canvas?.drawRoundRect(tagRect, cornerRadius, cornerRadius,
                            paint)
                    paint.color = -0x1
                    canvas?.drawText(tags[i].text, x + textPadding, tagBaselineY,
                            paint)
                }
                // Draws the chip again one cycle to the right while that copy starts inside the
                // clip width, so the row appears to wrap around.
                if (x + totalTagsWidth + tagOffset < clipRect.width() - scrollX) {
                    paint.color = ThemeManager.getColor(context, tags[i].colorRes)
                    tagRect[x + totalTagsWidth + tagOffset, topY, x + totalTagsWidth +
                            tagOffset + tagWidths[i]] = bottomY
                    canvas?.drawRoundRect(tagRect, cornerRadius, cornerRadius,
                            paint)
                    paint.color = -0x1
                    canvas?.drawText(tags[i].text, x + totalTagsWidth +
                            tagOffset + textPadding, tagBaselineY,
                            paint)
                }
                x += (tagWidths[i] + tagSpacing).toFloat()
            }
        }
        canvas?.restore()
        updateScroll()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        paint.typeface = digitalTypeface
        paint.textSize = fenshiTextSize
        codeBaselineY = (measuredHeight - paint.ascent()) / 2
        paint.typeface = normalTypeface
        paint.textSize = tagTextSize
        // Centers the tag text: height 60, ascent -14 and descent 4 give baseline 35.
        tagBaselineY = (measuredHeight - paint.descent() - paint.ascent()) / 2
        layoutTags()
    }

    companion object {
        private const val FONT_PATH = "fonts/digital.ttf"
    }
}
