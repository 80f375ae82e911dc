/*
 * Hosts four ColorPaletteView swatches (black, white, red, green) in a LinearLayout and keeps at
 * most one of them selected. The swatches are looked up by id only after inflation finishes, so
 * clicks, setSelectedColor and setSelectedViewByColor all depend on onFinishInflate having run
 * first. Every selection, whether from a tap or a programmatic call, goes through setViewSelected.
 * That method moves the highlight and passes the swatch's fill color to the registered
 * ColorChangeListener. The PageComponent callbacks have empty bodies.
 */
package com.evtanix.android.photoedit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.PhotoEditActivity;
import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.PageComponent;

public class ColorPaletteContainer extends LinearLayout implements
        View.OnClickListener,
        PageComponent
{
    /**
     * Receives the ARGB fill color of each newly selected swatch. It may stay null, in which case
     * a selection only moves the highlight.
     */
    private ColorChangeListener colorChangeListener;
    private ColorPaletteView blackPalette;
    private ColorPaletteView whitePalette;
    private ColorPaletteView redPalette;
    private ColorPaletteView greenPalette;
    /**
     * The swatch currently drawn with its ring. It is null until the first selection, so
     * setViewSelected has nothing to clear the first time.
     */
    private ColorPaletteView selectedPalette;

    public void setColorChangeListener(ColorChangeListener listener)
    {
        colorChangeListener = listener;
    }

    /**
     * Resolves the four swatches from the inflated children and routes their clicks to onClick. It
     * is called from onFinishInflate because findViewById finds nothing before the children exist.
     */
    private void initPalettes()
    {
        // init palettes
        blackPalette = (ColorPaletteView) findViewById(R.id.photo_edit_scrawl_colorpalette_black);
        blackPalette.setOnClickListener(this);
        whitePalette = (ColorPaletteView) findViewById(R.id.photo_edit_scrawl_colorpalette_white);
        whitePalette.setOnClickListener(this);
        redPalette = (ColorPaletteView) findViewById(R.id.photo_edit_scrawl_colorpalette_red);
        redPalette.setOnClickListener(this);
        greenPalette = (ColorPaletteView) findViewById(R.id.photo_edit_scrawl_colorpalette_green);
        greenPalette.setOnClickListener(this);
    }

    /**
     * Takes the COLOR_* index constants of ColorPaletteView. For example, COLOR_RED (3) highlights
     * redPalette and notifies the listener. Any other value matches no case and leaves both the
     * selection and the listener untouched.
     */
    public void setSelectedColor(int which)
    {
        switch (which)
        {
            case ColorPaletteView.COLOR_BLACK:
                setViewSelected(blackPalette);
                break;
            case ColorPaletteView.COLOR_WHITE:
                setViewSelected(whitePalette);
                break;
            case ColorPaletteView.COLOR_RED:
                setViewSelected(redPalette);
                break;
            case ColorPaletteView.COLOR_GREEN:
                setViewSelected(greenPalette);
                break;
        }
    }

    public void setSelectedViewByColor(int color)
    {
        setSelectedColor(colorToIndex(color));
    }

    /**
     * Maps an ARGB value back to an index by comparing it with the fill colors read from the
     * swatches' attributes. Red, black and white are checked one by one. Anything else falls
     * through to COLOR_GREEN, including colors that no swatch has.
     */
    private int colorToIndex(int color)
    {
        if (color == redPalette.getColor())
        {
            return ColorPaletteView.COLOR_RED;
        }
        if (color == blackPalette.getColor())
        {
            return ColorPaletteView.COLOR_BLACK;
        }
        if (color == whitePalette.getColor())
        {
            return ColorPaletteView.COLOR_WHITE;
        }
        return ColorPaletteView.COLOR_GREEN;
    }

    /**
     * Clears the previous swatch before marking the new one, so only one ring is shown. The
     * listener is notified even when the same swatch is chosen again.
     */
    private void setViewSelected(ColorPaletteView view)
    {
        if (selectedPalette != null)
        {
            selectedPalette.setSelected(false);
        }
        view.setSelected(true);
        selectedPalette = view;
        notifyColorChanged(view.getColor());
    }

    private void notifyColorChanged(int color)
    {
        if (colorChangeListener != null)
        {
            colorChangeListener.setSelectedColor(color);
        }
    }

    /**
     * Dispatches on the clicked view's id, so each of the four swatch ids selects its matching
     * field.
     */
    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.photo_edit_scrawl_colorpalette_black)
        {
            if (selectedPalette != v)
            {
                boolean fromPhotoEdit = getContext() instanceof PhotoEditActivity;
            }
            setViewSelected(blackPalette);
        }
        else if (id == R.id.photo_edit_scrawl_colorpalette_white)
        {
            if (selectedPalette != v)
            {
                boolean fromPhotoEdit = getContext() instanceof PhotoEditActivity;
            }
            setViewSelected(whitePalette);
        }
        else if (id == R.id.photo_edit_scrawl_colorpalette_red)
        {
            if (selectedPalette != v)
            {
                boolean fromPhotoEdit = getContext() instanceof PhotoEditActivity;
            }
            setViewSelected(redPalette);
        }
        else if (id == R.id.photo_edit_scrawl_colorpalette_green)
        {
            if (selectedPalette != v)
            {
                boolean fromPhotoEdit = getContext() instanceof PhotoEditActivity;
            }
            setViewSelected(greenPalette);
        }
    }

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();

        initPalettes();
    }

    @Override
    public int OnNotifyProcess(String message)
    {
        return 0;
    }

    @Override
    public void onPageFinishInflate()
    {

    }

    @Override
    public void onForeground()
    {

    }

    @Override
    public void onBackground()
    {

    }

    @Override
    public void onRemove()
    {

    }

    @Override
    public void onActivity()
    {

    }

    @Override
    public void lock()
    {

    }

    @Override
    public void unlock()
    {

    }

    @Override
    public void parseRuntimeParam(BridgeMessage bridgemessage)
    {

    }

    /**
     * The container reports through this callback the selected swatch's fill color, not its
     * COLOR_* index.
     */
    public interface ColorChangeListener
    {
        void setSelectedColor(int color);
    }

    public ColorPaletteContainer(Context context)
    {
        super(context);
    }

    public ColorPaletteContainer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ColorPaletteContainer(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
}
