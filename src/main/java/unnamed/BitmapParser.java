/*
 * Turns an HTTP response body into a Bitmap sized to fit a requested box. convert reads every byte
 * of the body and hands them to decodeBytes. When both width and height are 0, decodeBytes decodes
 * at full size. Otherwise it reads only the image bounds, asks calcTargetSize for the output size
 * of each axis, decodes with a power-of-two inSampleSize from calcSampleSize, and scales down
 * whatever is still too large. Size, config and scale type are fixed at construction.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class BitmapParser implements ResponseConverter<Bitmap> {

	/**
	 * Requested box in pixels; 0 for both means no resizing, and 0 for one means that side follows
	 * the source aspect ratio.
	 */
	private int width;
	private int height;

	private ImageView.ScaleType scaleType;

	private Bitmap.Config config;

	public BitmapParser() {
		// Defaults to a 1000x1000 box, ARGB_8888 and CENTER_INSIDE.
		this(1000, 1000, Bitmap.Config.ARGB_8888, ImageView.ScaleType.CENTER_INSIDE);
	}

	public BitmapParser(int width, int height) {
		this(width, height, Bitmap.Config.ARGB_8888, ImageView.ScaleType.CENTER_INSIDE);
	}

	public BitmapParser(int width, int height, Bitmap.Config config, ImageView.ScaleType scaleType) {
		this.width = width;
		this.height = height;
		this.config = config;
		this.scaleType = scaleType;
	}

	@Override
	public Bitmap convert(Response response) throws Throwable {
		ResponseBody body = response.body();
		if (body == null) {
			// A response without a body yields null rather than an exception.
			return null;
		}
		// The whole body is buffered in memory, because decodeBytes reads the array up to three
		// times.
		byte[] bytes = body.bytes();
		return decodeBytes(bytes);
	}

	private Bitmap decodeBytes(byte[] bytes) throws OutOfMemoryError {
		Bitmap bitmap;
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (width == 0 && height == 0) {
			// 1.no size
			options.inPreferredConfig = config;
			bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		} else {
			// 2.calc real size from config
			options.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels
			// are allocated.
			BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
			int actualWidth = options.outWidth;
			int actualHeight = options.outHeight;
			int desiredWidth = calcTargetSize(width, height, actualWidth, actualHeight, scaleType);
			// Width and height swap places so the same routine solves the other axis. For
			// CENTER_INSIDE, a 4000x2000 source in a 1000x1000 box gives 1000 here and 500 on this
			// line.
			int desiredHeight = calcTargetSize(height, width, actualHeight, actualWidth, scaleType);

			// 3.calc scale sampleSize
			options.inJustDecodeBounds = false;
			// For that 4000x2000 to 1000x500 case both ratios are 4, so the decoder subsamples by
			// 4 and returns exactly 1000x500.
			options.inSampleSize = calcSampleSize(actualWidth, actualHeight, desiredWidth, desiredHeight);
			Bitmap tempBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

			// 4.recycle bitmap scale by inSampleSize, if not match exactly
			if (tempBitmap != null && (tempBitmap.getWidth() > desiredWidth || tempBitmap.getHeight() > desiredHeight)) {
				// Sampling only reaches powers of two, so a 3000x3000 source aimed at 1000x1000
				// decodes at 1500x1500 and is scaled here. The intermediate bitmap is recycled
				// right after.
				bitmap = Bitmap.createScaledBitmap(tempBitmap, desiredWidth, desiredHeight, true);
				tempBitmap.recycle();
			} else {
				bitmap = tempBitmap;
			}
		}
		return bitmap;
	}

	/**
	 * Calculate the largest inSampleSize value that is a power of 2 and keeps both
	 * height and width larger than the requested height and width.
	 */
	private static int calcSampleSize(final int actualWidth, final int actualHeight, final int desiredWidth,
									  final int desiredHeight) {
		// The smaller of the two ratios is used, so neither side is sampled below its target. A
		// ratio of 3 yields 2, and a ratio of 4 yields 4.
		double wr = (double) actualWidth / desiredWidth;
		double hr = (double) actualHeight / desiredHeight;
		double ratio = Math.min(wr, hr);
		float n = 1.0f;
		while ((n * 2) <= ratio) {
			n *= 2;
		}
		return (int) n;
	}

	/**
	 * Returns the output length of the first axis, where width and sW belong to the axis being
	 * solved. decodeBytes calls it once per axis with the arguments swapped.
	 */
	private static int calcTargetSize(int width, int height, int sW, int sH, ImageView.ScaleType scaleType) {
		if (width == 0 && height == 0) {
			// 1.no requested size, use source size
			return sW;
		} else if (scaleType == ImageView.ScaleType.FIT_XY) {
			// 2.FIT_XY uses the requested width, or the source width if undefined
			return width == 0 ? sW : width;
		} else if (width == 0) {
			// 3.width undefined, keep source ratio
			return (int) (sW * (height / (double) sH));
		} else if (height == 0) {
			return width;
		} else {
			// tr is the source height-to-width ratio. CENTER_CROP widens the result until the
			// scaled height covers the box, so 4000x2000 into 1000x1000 gives 2000x1000. Every
			// other type narrows the result until it fits inside the box.
			double tr = sH / (double) sW;
			if (scaleType == ImageView.ScaleType.CENTER_CROP) {
				if (width * tr < height) {
					width = (int) (height / tr);
				}
			} else {
				if (width * tr > height) {
					width = (int) (height / tr);
				}
			}
			return width;
		}
	}
}
