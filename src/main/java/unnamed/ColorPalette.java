/*
 * Builds a lookup from palette index to an opaque Android color once, at class load, and serves
 * colors by index, falling back to entry 0 for indexes greater than the table size.
 */
package unnamed;

import android.graphics.Color;
import android.util.SparseIntArray;

public class ColorPalette {
  public static int[] PALETTE = new int[] {
          0, 0x00a8a8,
          0x00ff00, 0x00ffff,
          0x5454ff, 0x54ff54,
          0x54ffff, 0xa80000,
          0xa8a8a8, 0xc8c8c8,
          0xff0000, 0xff5454,
          0xff54ff, 0xffff00,
          0xffff54, 0xffffff
  };


  private static SparseIntArray indexedColors = new SparseIntArray(PALETTE.length);
  static {
    for (int i = 0; i < PALETTE.length; i++) {
      // Each entry goes through toRgb, which rebuilds the color with full alpha, so 0x00a8a8
      // becomes 0xFF00A8A8.
      indexedColors.put(i, toRgb(PALETTE[i]));
    }
  }

  /**
   * 根据颜色索引获取颜色
   *
   * @param index
   *          颜色在调色板中索引
   * @return 颜色值
   */
  public static int getColor(int index) {
    if (index > indexedColors.size()) { // 背景
      return indexedColors.get(0);
    }
    return indexedColors.get(index);
  }

  /**
   * 获取一般的rgb颜色
   */
  public static int toRgb(int bgrColor) {
    return Color.rgb(Color.red(bgrColor), Color.green(bgrColor), Color.blue(bgrColor));
  }
}
