/*
 * Renders text as a square QR code bitmap with ZXing, optionally with a scaled logo pasted over
 * its center, and writes bitmaps out as PNG files. Both encode methods take the same path: encode
 * at size by size with UTF-8, error correction H and no margin, crop through trimMatrix, then copy
 * each module into an ARGB pixel array as BLACK or WHITE. size is static and setSize changes it
 * for later encodes. saveBitmap records its target file in lastUri, which getLastUri returns.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Hashtable;

public class QrCodeUtil {
    private static final int BLACK = -16777216;
    private static final int WHITE = -1;
    //二维码宽度
    private static int size = 440;
    //中间Logo缩小比
    private static final int smallSize = size / 7;
    //大尺寸的时候缩小比
    private static final int largeSize = size / 10;

    /**
     * Shared by all callers and set before the file is written, so it points to the file even when
     * the write fails.
     */
    private static Uri lastUri;

    /**
     * Throws ZXing's WriterException when the text cannot be encoded; because of the crop, the
     * result may be smaller than size by size.
     */
    public static Bitmap encodeQrCode(String url) throws WriterException {
        //设置二维码相关配置,生成BitMatrix(位矩阵)对象
        Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
        hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");//字符转码格式设置
        hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);//容错级别设置
        hst.put(EncodeHintType.MARGIN, 0);//空白边距设置
        MultiFormatWriter writer = new MultiFormatWriter();
        //生成二维码,第一个参数是要转换的字符串,第二个是要生成二维码的格式,第三四个是生成图片的宽度和高度,第五个是生成参数
        BitMatrix bitMatrix = writer.encode(url, BarcodeFormat.QR_CODE, size, size, hst);
        // Cropping keeps only the rectangle that contains dark modules, so the pixel loop below
        // works on the cropped width and height.
        bitMatrix = trimMatrix(bitMatrix);
        int width = bitMatrix.getWidth();//获取生成的二维码的宽度
        int height = bitMatrix.getHeight();//获取生成的二维码的高度
        // Pixels are stored row by row at y * width + x, the layout that setPixels reads with a
        // stride of width.
        int[] pixels = new int[width * height];//保存二维码成一维数组
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (bitMatrix.get(x, y)) {
                    pixels[y * width + x] = BLACK;
                } else {
                    pixels[y * width + x] = WHITE;
                }
            }
        }
        Bitmap bitMatrixBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        //设置bitmap里的所有的像素点，图片上的所有点
        bitMatrixBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        //生成二维码图片完成后，方法返回该图片.
        return bitMatrixBitmap;
    }

    public static Bitmap encodeQrCodeWithLogo(String url, Bitmap logo) throws WriterException {
        //自适应logo大小
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        // Each logo side shrinks independently, to largeSize when it is at least size pixels and
        // to smallSize otherwise. Those two values were computed from the initial size of 440,
        // giving 44 and 62, and do not follow setSize; a 500 by 300 logo becomes 44 by 62.
        int pwidth = logoWidth >= size ? largeSize : smallSize;   // 预览的图片宽
        int pheight = logoHeight >= size ? largeSize : smallSize;// 预览的图片高
        Matrix matrix = new Matrix();
        // Each scale factor is target over source, for example 62 / 300 for a 300 pixel side;
        // createBitmap with this matrix produces the shrunk logo.
        matrix.setScale((float) pwidth / logoWidth, (float) pheight / logoHeight);
        Bitmap newBitmap = Bitmap.createBitmap(logo, 0, 0, logoWidth, logoHeight, matrix, false);// 缩放图片
        int QR_IMAGE_WIDTH = newBitmap.getWidth();
        int QR_IMAGE_HEIGHT = newBitmap.getHeight();
        //设置二维码相关配置,生成BitMatrix(位矩阵)对象
        Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
        hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");//字符转码格式设置
        hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);//容错级别设置
        hst.put(EncodeHintType.MARGIN, 0);//空白边距设置
        MultiFormatWriter writer = new MultiFormatWriter();
        //生成二维码,第一个参数是要转换的字符串,第二个是要生成二维码的格式,第三四个是生成图片的宽度和高度,第五个是生成参数
        BitMatrix bitMatrix = writer.encode(url, BarcodeFormat.QR_CODE, size, size, hst);
        bitMatrix = trimMatrix(bitMatrix);
        int width = bitMatrix.getWidth();//获取生成的二维码的宽度
        int height = bitMatrix.getHeight();//获取生成的二维码的高度
        // The logo is centered on the cropped code, and the modules it covers are lost to a
        // reader; level H gives QR's highest redundancy to make up for them.
        int halfW = width / 2;
        int halfH = height / 2;
        int[] pixels = new int[width * height];//保存二维码成一维数组
        // Strict comparisons skip the logo's first column and row: with a 62 pixel logo and halfW
        // 200, columns 170 to 230 take logo pixels 1 to 61.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // 中间图片的大小2/2
                if (x > halfW - QR_IMAGE_WIDTH / 2 && x < halfW + QR_IMAGE_WIDTH / 2 && y > halfH - QR_IMAGE_HEIGHT / 2 && y < halfH + QR_IMAGE_HEIGHT / 2) {
                    // 在二维码中加入图片
                    pixels[y * width + x] = newBitmap.getPixel(x - halfW + QR_IMAGE_WIDTH / 2, y - halfH + QR_IMAGE_HEIGHT / 2);
                } else {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = BLACK;
                    } else {
                        pixels[y * width + x] = WHITE;
                    }
                }
            }
        }
        Bitmap bitMatrixBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        //设置bitmap里的所有的像素点，图片上的所有点
        bitMatrixBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        //生成二维码图片完成后，方法返回该图片.
        return bitMatrixBitmap;
    }


    /**
     * 裁剪二维码，去除白色边框
     */
    private static BitMatrix trimMatrix(BitMatrix input) {
        // ZXing returns the left, top, width and height of the dark modules.
        int[] rec = input.getEnclosingRectangle();
        // Width and height match the rectangle exactly, so the copy stays inside input.
        int resWidth = rec[2];
        int resHeight = rec[3];

        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                if (input.get(i + rec[0], j + rec[1])) {
                    resMatrix.set(i, j);
                }
            }
        }
        return resMatrix;
    }

    public static void saveBitmap(Context context,Bitmap bm, String fileName) {
        // Files go to the app-specific external Pictures directory; the leading slash in the child
        // name still resolves inside that directory.
        String path = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        File file = new File(path, "/"+fileName);
        lastUri = Uri.fromFile(file);
        // An existing file of the same name is deleted first, so the new PNG replaces it.
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            // The stream is only flushed when compression succeeds and is always closed; every
            // exception is swallowed.
            try {
                // PNG is lossless, so the quality argument of 100 does not change the output.
                if (bm.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    out.flush();
                }
            } finally {
                out.close();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Affects later encode calls, and every caller shares this static value.
     */
    public static void setSize(int targetSize) {
        size = targetSize;
    }

    /**
     * An instance method returning the shared static value, so every instance sees the same URI,
     * which is null before any save.
     */
    public Uri getLastUri() {
        return lastUri;
    }
}
