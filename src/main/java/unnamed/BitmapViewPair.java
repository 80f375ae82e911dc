/*
 * Pairs a bitmap with its image view in two public fields, which stay null when the no-argument
 * constructor is used.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Bitmap与ImageView的对应关系
 */

public class BitmapViewPair
{
    public Bitmap bitmap;
    public ImageView imageView;


    public BitmapViewPair()
    {
    }

    public BitmapViewPair(Bitmap bitmap, ImageView imageView)
    {
        this.bitmap = bitmap;
        this.imageView = imageView;
    }
}
