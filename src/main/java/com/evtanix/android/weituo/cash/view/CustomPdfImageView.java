package com.evtanix.android.weituo.cash.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image of one PDF page in PdfView's pager; it knows the index of the page it shows.
 */
public class CustomPdfImageView extends ImageView {

    private int index;

    public CustomPdfImageView(Context context) {
        super(context);
    }

    public CustomPdfImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
