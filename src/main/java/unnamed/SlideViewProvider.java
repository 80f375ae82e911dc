package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Hands SlideAnimator the views it moves: a label and three images of growing size.
 */
public interface SlideViewProvider {

    TextView getLabelView();

    ImageView getSmallImage();

    ImageView getMediumImage();

    ImageView getLargeImage();
}
