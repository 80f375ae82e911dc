/*
 * Blurs an Android Bitmap with a stack blur: a window of 2·radius+1 pixels whose weights rise
 * linearly to the centre and fall again. It runs first along each row, then along each column. The
 * horizontal pass reads the packed pixels and writes per-channel results into three int arrays.
 * The vertical pass reads those arrays and writes back into the pixel array, which is finally
 * stored in the bitmap. Both passes share one ring buffer, one edge-offset table and one division
 * table, and keep running sums so each output pixel costs the same work for any radius.
 */
package unnamed;

import android.graphics.Bitmap;

import java.lang.reflect.Array;

public class BitmapBlur {
    /**
     * Works on the source itself when inPlace is true, otherwise on a mutable copy. It returns
     * null for a radius below 1, else the bitmap it blurred.
     */
    public static Bitmap blur(Bitmap source, int radius, boolean inPlace) {
        Bitmap bitmap;
        if (inPlace) {
            bitmap = source;
        } else {
            bitmap = source.copy(source.getConfig(), true);
        }

        if (radius < 1) {
            return null;
        } else {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int pixelCount = width * height;
            int[] pixels = new int[pixelCount];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            int maxX = width - 1;
            int maxY = height - 1;
            int div = radius + radius + 1;
            int[] reds = new int[pixelCount];
            int[] greens = new int[pixelCount];
            int[] blues = new int[pixelCount];
            int[] offsets = new int[Math.max(width, height)];
            int halfDiv = div + 1 >> 1;
            // divSum is the total kernel weight (radius+1)². For radius 2, div is 5, the weights
            // are 1,2,3,2,1 and halfDiv 3 gives divSum 9.
            int divSum = halfDiv * halfDiv;
            // The table holds i/divSum for every weighted sum a channel can reach, at most
            // 255·divSum. For radius 2 that is 2295, below the table size 2304, so a lookup
            // replaces each division.
            int divTableSize = divSum * 256;
            int[] divTable = new int[divTableSize];

            for (int i = 0; i < divTableSize; ++i) {
                divTable[i] = i / divSum;
            }

            // 环形缓冲区，每项保存一个像素的 r/g/b
            int[][] stack = (int[][]) Array.newInstance(int.class, new int[]{div, 3});
            int radiusPlusOne = radius + 1;
            int yi = 0;
            int yw = 0;

            // 水平方向模糊
            for (int y = 0; y < height; ++y) {
                int redSum = 0;
                int greenSum = 0;
                int blueSum = 0;
                int redOutSum = 0;
                int greenOutSum = 0;
                int blueOutSum = 0;
                int redInSum = 0;
                int greenInSum = 0;
                int blueInSum = 0;

                // Primes the window around x = 0. Offsets left of the edge reuse the row's first
                // pixel, and offsets past maxX reuse its last. The centre and left half go into
                // the out sums, the right half into the in sums.
                for (int offset = -radius; offset <= radius; ++offset) {
                    int pixel = pixels[yi + Math.min(maxX, Math.max(offset, 0))];
                    int[] entry = stack[offset + radius];
                    entry[0] = (pixel & 0xff0000) >> 16;
                    entry[1] = (pixel & 0xff00) >> 8;
                    entry[2] = pixel & 0xff;
                    int weight = radiusPlusOne - Math.abs(offset);
                    redSum += entry[0] * weight;
                    greenSum += entry[1] * weight;
                    blueSum += entry[2] * weight;
                    if (offset > 0) {
                        redInSum += entry[0];
                        greenInSum += entry[1];
                        blueInSum += entry[2];
                    } else {
                        redOutSum += entry[0];
                        greenOutSum += entry[1];
                        blueOutSum += entry[2];
                    }
                }

                int stackPointer = radius;

                // Per step, the current sum gives the output and the left half is subtracted once.
                // The oldest ring entry is then replaced by the pixel radius+1 to the right. The
                // entry that becomes the new centre moves from the in sums to the out sums, which
                // restores weights 1..radius+1..1 for the next x.
                for (int x = 0; x < width; ++x) {
                    reds[yi] = divTable[redSum];
                    greens[yi] = divTable[greenSum];
                    blues[yi] = divTable[blueSum];
                    redSum -= redOutSum;
                    greenSum -= greenOutSum;
                    blueSum -= blueOutSum;
                    int[] entry = stack[(stackPointer - radius + div) % div];
                    redOutSum -= entry[0];
                    greenOutSum -= entry[1];
                    blueOutSum -= entry[2];
                    if (y == 0) {
                        // Clamped column of the incoming pixel. It is computed on the first row
                        // only, because every row has the same width.
                        offsets[x] = Math.min(x + radius + 1, maxX);
                    }

                    int pixel = pixels[yw + offsets[x]];
                    entry[0] = (pixel & 0xff0000) >> 16;
                    entry[1] = (pixel & 0xff00) >> 8;
                    entry[2] = pixel & 0xff;
                    redInSum += entry[0];
                    greenInSum += entry[1];
                    blueInSum += entry[2];
                    redSum += redInSum;
                    greenSum += greenInSum;
                    blueSum += blueInSum;
                    stackPointer++;
                    stackPointer %= div;
                    int[] next = stack[stackPointer % div];
                    redOutSum += next[0];
                    greenOutSum += next[1];
                    blueOutSum += next[2];
                    redInSum -= next[0];
                    greenInSum -= next[1];
                    blueInSum -= next[2];
                    ++yi;
                }
                yw += width;
            }

            // 垂直方向模糊
            for (int x = 0; x < width; ++x) {
                int offset = -radius;
                int blueSum = 0;
                int redOutSum = 0;
                int greenOutSum = 0;
                int blueOutSum = 0;
                int redInSum = 0;
                int greenInSum = 0;
                int blueInSum = 0;
                // yp starts radius rows above the top, and Math.max(0, yp) clamps those rows to
                // row 0. yp stops advancing once offset reaches maxY, so a short image repeats its
                // last row.
                int yp = offset * width;
                int redSum = 0;
                int greenSum = 0;

                for (; offset <= radius; ++offset) {
                    int index = Math.max(0, yp) + x;
                    int[] entry = stack[offset + radius];
                    entry[0] = reds[index];
                    entry[1] = greens[index];
                    entry[2] = blues[index];
                    int weight = radiusPlusOne - Math.abs(offset);
                    redSum += reds[index] * weight;
                    greenSum += greens[index] * weight;
                    blueSum += blues[index] * weight;
                    if (offset > 0) {
                        redInSum += entry[0];
                        greenInSum += entry[1];
                        blueInSum += entry[2];
                    } else {
                        redOutSum += entry[0];
                        greenOutSum += entry[1];
                        blueOutSum += entry[2];
                    }

                    if (offset < maxY) {
                        yp += width;
                    }
                }

                int stackPointer = radius;
                int position = x;

                for (int y = 0; y < height; ++y) {
                    // ~0xffffff keeps the original alpha byte; only red, green and blue are
                    // replaced.
                    pixels[position] = pixels[position] & ~0xffffff | divTable[redSum] << 16 | divTable[greenSum] << 8 | divTable[blueSum];
                    redSum -= redOutSum;
                    greenSum -= greenOutSum;
                    blueSum -= blueOutSum;
                    int[] entry = stack[(stackPointer - radius + div) % div];
                    redOutSum -= entry[0];
                    greenOutSum -= entry[1];
                    blueOutSum -= entry[2];
                    if (x == 0) {
                        // Stores a row start, not a row number, for the pixel radius+1 below. It
                        // overwrites the column offsets of the first pass, which is already
                        // finished, and is filled only while x is 0.
                        offsets[y] = Math.min(y + radiusPlusOne, maxY) * width;
                    }

                    int index = offsets[y] + x;
                    entry[0] = reds[index];
                    entry[1] = greens[index];
                    entry[2] = blues[index];
                    redInSum += entry[0];
                    greenInSum += entry[1];
                    blueInSum += entry[2];
                    redSum += redInSum;
                    greenSum += greenInSum;
                    blueSum += blueInSum;
                    stackPointer++;
                    stackPointer %= div;
                    int[] next = stack[stackPointer];
                    redOutSum += next[0];
                    greenOutSum += next[1];
                    blueOutSum += next[2];
                    redInSum -= next[0];
                    greenInSum -= next[1];
                    blueInSum -= next[2];
                    position += width;
                }
            }

            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        }
    }
}
