/*
 * Extends the pages view so that one registered listener hears when a render pass ends, whether
 * images were rendered or a rendering exception was raised, always after the base view has handled
 * that case itself.
 */
package cx.hell.android.pdfview;

import android.app.Activity;
import android.graphics.Bitmap;

import cx.hell.android.lib.pagesview.AMPagesView;
import cx.hell.android.lib.pagesview.RenderingException;
import cx.hell.android.lib.pagesview.Tile;

import java.util.Map;

public class AMPagesViewInherit extends AMPagesView {

    public AMPagesViewInherit(Activity ctx) {
        super(ctx);
    }

    @Override
    public void onImagesRendered(Map<Tile,Bitmap> result) {
        super.onImagesRendered(result);
        // With no listener set, both callbacks behave exactly as in the base view.
        if(listener != null){
            listener.onRendered();
        }
    }

    @Override
    public void onRenderingException(RenderingException renderingException) {
        super.onRenderingException(renderingException);
        if(listener != null){
            listener.onRendered();
        }
    }

    private RenderedListener listener;

    public interface RenderedListener{
        void onRendered();
    }

    public void setRenderedListener(RenderedListener listener) {
        this.listener = listener;
    }
}
