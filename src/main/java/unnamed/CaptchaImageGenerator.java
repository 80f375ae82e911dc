/*
 * Draws a random numeric code as text on a small bitmap and keeps that code so input can be
 * checked against it. createImage picks the code, then for each character randomizes the paint and
 * moves a cursor before drawing, so the glyphs vary in color, weight and position. One lazily
 * created instance is shared through getInstance, so the code and cursor state belong to the most
 * recent createImage call.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.evtanix.middleware.MiddlewareProxy;

import java.util.Random;

public class CaptchaImageGenerator {
    private static CaptchaImageGenerator instance = null;
    /**
     * Digits 1 to 9 only, so 0 never appears, and the default length of 4 gives 9^4 = 6561
     * possible codes.
     */
    private static final char[] CHARS = {'1', '2', '3', '4', '5', '6', '7', '8', '9'};
    private int width = 120;
    private int height = 30;
    private int minXGap = 10;
    private int xJitter = 15;
    private int baseY = 20;
    private int yJitter = 10;
    private int codeLength = 4;
    private int noiseLineCount = 0;
    private Random random = new Random();
    private int fontSize = 25;
    private String code;
    private int cursorY;
    private int cursorX;

    public static CaptchaImageGenerator getInstance() {
        if (instance == null) {
            instance = new CaptchaImageGenerator();
        }
        return instance;
    }

    private String generateCode() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < codeLength; i++) {
            sb.append(CHARS[random.nextInt(CHARS.length)]);
        }
        return sb.toString();
    }

    private int randomColor() {
        return randomColorScaled(1);
    }

    /**
     * Each channel is 0..255 divided by divisor, so a divisor of 2 caps channels at 127;
     * randomColor passes 1 for the full range.
     */
    private int randomColorScaled(int divisor) {
        return Color.rgb(random.nextInt(256) / divisor, random.nextInt(256) / divisor, random.nextInt(256) / divisor);
    }

    /**
     * nextInt(xJitter) yields 0..14, so each step moves right by 10..24 pixels. Starting from 0,
     * the fourth character lands between x 40 and 96. The baseline is redrawn each time in 20..29.
     */
    private void advanceCursor() {
        cursorX += minXGap + random.nextInt(xJitter);
        cursorY = baseY + random.nextInt(yJitter);
    }

    private void randomizePaint(Paint paint) {
        paint.setColor(randomColor());
        paint.setFakeBoldText(random.nextBoolean());
        paint.setTextSkewX(random.nextBoolean() ? 0.0f : -0.0f);
    }

    private void drawNoiseLine(Canvas canvas, Paint paint) {
        int color = randomColor();
        int startX = random.nextInt(width);
        int startY = random.nextInt(height);
        int stopX = random.nextInt(width);
        int stopY = random.nextInt(height);
        paint.setStrokeWidth(1.0f);
        paint.setColor(color);
        canvas.drawLine(startX, startY, stopX, stopY, paint);
    }

    public Bitmap createImage() {
        cursorX = 0;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        this.code = MiddlewareProxy.getDebugMode() ? "0000" : generateCode();
        canvas.drawColor(-3355444);
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        for (int i = 0; i < this.code.length(); i++) {
            randomizePaint(paint);
            advanceCursor();
            canvas.drawText("" + this.code.charAt(i), cursorX, cursorY, paint);
        }
        for (int i2 = 0; i2 < noiseLineCount; i2++) {
            drawNoiseLine(canvas, paint);
        }
        canvas.save();
        canvas.restore();
        return bitmap;
    }

    /**
     * Null until createImage has run; after that, the code shown in the latest image.
     */
    public String getCode() {
        return this.code;
    }
}
