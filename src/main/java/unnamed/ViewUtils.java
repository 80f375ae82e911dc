/*
 * Sizes views to their content: one method sets a view's height from an image resource's aspect
 * ratio, the other shrinks a TextView's text until it fits a width.
 */
package unnamed;

import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ViewUtils {
    public static void setViewAspectHeight(View view, int resId, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the image bounds, so no pixels are loaded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(view.getResources(), resId, options);
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (width > 0) {
            layoutParams.width = width;
        }

        // Uses integer arithmetic: a 200×100 image with width 600 gives height 300. When width ≤
        // 0, the existing layout width is used as the base.
        layoutParams.height = layoutParams.width * outHeight / outWidth;
        view.setLayoutParams(layoutParams);
    }

    public static void fitTextSize(TextView view, String text, float size, float maxWidth) {
        // Shrinks the size by 1 per call and recurses until the measured width plus 5 is below
        // maxWidth, or the size is no longer above 1. Each measurement uses the view's Paint,
        // which reflects the latest setTextSize.
        if (size > 1.0F && measureTextWidth(view, text) + 5.0F >= maxWidth) {
            float smallerSize = size - 1.0F;
            view.setTextSize(smallerSize);
            fitTextSize(view, text, smallerSize, maxWidth);
        }

    }

    private static float measureTextWidth(TextView view, String text) {
        if (view == null) {
            return 0.0F;
        } else {
            Paint paint = view.getPaint();
            float textWidth = paint.measureText(text);
            return (float) (view.getPaddingLeft() + view.getPaddingRight()) + textWidth;
        }
    }
}
