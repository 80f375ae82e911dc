/*
 * Works on one row indicator column of a PDF417 barcode, using zxing types. For each codeword, the
 * value mod 30 carries one piece of metadata, and which piece depends on the row number mod 3,
 * shifted by 2 for the right column. parseDimensions collects these pieces into BarcodeMetadata
 * and then nulls out every codeword that disagrees with it. getColumnCounts builds on
 * parseDimensions and counts the surviving codewords per row. calculateSymbolWidth and
 * estimateRowHeight both prune codewords with bad row numbers and return the column's height in
 * codeword slots divided by the row count, rounded.
 */
package unnamed;

import com.google.zxing.FormatException;
import com.google.zxing.ResultPoint;

public final class SideRowDecoder extends DetectionResultColumn {
  
  /**
   * True for the left indicator column; false adds 2 to the row number before taking mod 3.
   */
  private final boolean left;
  
  public SideRowDecoder(BoundingBox boundingBox, boolean isLeft) {
    super(boundingBox);
    this.left = isLeft;
  }
  
  /**
   * Nulls, in place, every codeword whose row is past the row count or whose value disagrees with
   * the metadata piece its row carries. For example, a left codeword in row 4 (4 mod 3 = 1) with
   * value 17 must match error correction level 5 and lower row count part 2.
   */
  private void filterCodewords(Codeword[] codewords, BarcodeMetadata dimension) {
    for (int i = 0; i < codewords.length; i++) {
      Codeword codeword = codewords[i];
      if (codewords[i] != null) {
        int rowIndicatorValue = codeword.getValue() % 30;
        int codewordRowNumber = codeword.getRowNumber();
        
        if (codewordRowNumber > dimension.getRowCount()) {
          codewords[i] = null;
          continue;
        }
        if (!left) {
          codewordRowNumber += 2;
        }
        switch (codewordRowNumber % 3) {
        case 0:
          if (rowIndicatorValue * 3 + 1 != dimension.getRowCountUpperPart()) {
            codewords[i] = null;
          }
          break;
        case 1:
          if (rowIndicatorValue / 3 != dimension.getErrorCorrectionLevel() || rowIndicatorValue % 3 != dimension.getRowCountLowerPart()) {
            codewords[i] = null;
          }
          break;
        case 2:
          if (rowIndicatorValue + 1 != dimension.getColumnCount()) {
            codewords[i] = null;
          }
          break;
        }
      }
    }
  }
  
  /**
   * @param dimension
   * @return the average row height, rounded
   */
  public int calculateSymbolWidth(BarcodeMetadata dimension) {
    
    Codeword[] codewords = getCodewords();
    // The row numbers are re-derived before filtering so that the mod 3 checks use fresh values.
    resetCodewords();
    filterCodewords(codewords, dimension);
    
    int previousRow = -1;
    int modulesPerRow = 1;
    int modulesPerRowDelta = 0;
    
    BoundingBox boundingBox = getBoundingBox();
    ResultPoint topPoint =
        left ? boundingBox.getTopLeft() : boundingBox.getTopRight();
    ResultPoint bottomPoint =
        left ? boundingBox.getBottomLeft() : boundingBox.getBottomRight();
    int firstRow = imageRowToCodewordIndex((int) topPoint.getY());
    int lastRow = imageRowToCodewordIndex((int) bottomPoint.getY());
    
    // This ratio alone is the return value; for example, slots 10 to 100 with 30 rows give 3.0,
    // which rounds to 3.
    float averageRowHeight = (float) (lastRow - firstRow) / dimension.getRowCount();
    for (int barcodeRow = firstRow; barcodeRow < lastRow; barcodeRow++) {
      if (codewords[barcodeRow] == null) {
        continue;
      }
      Codeword codeword = codewords[barcodeRow];
      int rowDifference = codeword.getRowNumber() - previousRow;
      
      if (rowDifference == 0) {
        modulesPerRowDelta++; // Ignore multiple values
        continue;
      } else if (rowDifference == 1) {
        modulesPerRow = Math.max(modulesPerRow, modulesPerRowDelta);
        modulesPerRowDelta = 1;
        previousRow = codeword.getRowNumber();
      } else {
        // A codeword is dropped when its row goes backwards, is out of range, or jumps by more
        // than its own index.
        if (rowDifference < 0 ||
            codeword.getRowNumber() >= dimension.getRowCount() ||
            rowDifference > barcodeRow) {
          codewords[barcodeRow] = null;
          continue;
        }
        
        // When earlier rows spanned more than 2 slots, the jump is scaled up; for example, a jump
        // of 2 with modulesPerRow 4 becomes 4.
        if (modulesPerRow > 2) {
          rowDifference *= (modulesPerRow - 2);
        }
        boolean checkedEnough = rowDifference >= barcodeRow;
        // Looks back over the scaled jump, and any non-null codeword in that window causes this
        // one to be dropped.
        for (int i = 1; i <= rowDifference && !checkedEnough; i++) {
          // there is a row initialized with non-null
          checkedEnough = codewords[barcodeRow - i] != null;
        }
        if (checkedEnough) {
          codewords[barcodeRow] = null;
          continue;
        }
        
        modulesPerRowDelta = 1;
        previousRow = codeword.getRowNumber();
      }
    }
    return (int) (averageRowHeight + 0.5);
  }
  
  /**
   * @param dimension
   * @return the average row height, rounded
   */
  public int estimateRowHeight(BarcodeMetadata dimension) {
    int previousRow = -1;
    int modulesInRowDelta = 0;
    int maxRowHeight = 1;
    
    BoundingBox boundingBox = getBoundingBox();
    ResultPoint topPoint =
        left ? boundingBox.getTopLeft() : boundingBox.getTopRight();
    ResultPoint bottomPoint =
        left ? boundingBox.getBottomLeft() : boundingBox.getBottomRight();
    int firstBarCodeRow = imageRowToCodewordIndex((int) topPoint.getY());
    int lastBarCodeRow = imageRowToCodewordIndex((int) bottomPoint.getY());
    
    float averageRowHeight = (float) (lastBarCodeRow - firstBarCodeRow) / dimension.getRowCount();
    Codeword[] codewords = getCodewords();
    for (int barcodeRow = firstBarCodeRow; barcodeRow < lastBarCodeRow; barcodeRow++) {
      if (codewords[barcodeRow] == null) {
        continue;
      }
      Codeword codeword = codewords[barcodeRow];
      // Re-derives the row number, so a later getRowNumber reflects this column's indicator.
      codeword.setRowNumberAsRowIndicatorColumn();
      
      int rowDifference = codeword.getRowNumber() - previousRow;
      
      if (rowDifference == 0) {
        modulesInRowDelta++; // Multiple values in a row ignored
        continue;
      }
      
      if (rowDifference == 1) {
        maxRowHeight = Math.max(maxRowHeight, modulesInRowDelta);
        previousRow = codeword.getRowNumber();
      } else {
        // A jump to a row outside the row count drops the codeword, and this is the only pruning
        // done here.
        if (codeword.getRowNumber() >= dimension.getRowCount()) {
          codewords[barcodeRow] = null;
          continue;
        }
        previousRow = codeword.getRowNumber();
      }
      modulesInRowDelta = 1;
    }
    return (int) (averageRowHeight + 0.5);
  }
  
  /**
   * @return the barcode metadata, or null if it cannot be determined
   */
  public BarcodeMetadata parseDimensions() {
    // Each codeword adds one vote for one metadata piece. Each list's first value must exist, the
    // column count must be at least 1, and the upper plus lower row count must be between 3 and
    // 90. Otherwise the result is null.
    Codeword[] codewords = getCodewords();
    
    BarcodeValue leftRowNumbers = new BarcodeValue();
    BarcodeValue rightRowNumbers = new BarcodeValue();
    
    BarcodeValue leftColumnCounts = new BarcodeValue();
    BarcodeValue rightColumnCounts = new BarcodeValue();
    
    for (Codeword codeword : codewords) {
      if (codeword == null) {
        continue;
      }
      codeword.setRowNumberAsRowIndicatorColumn();
      int rowIndicatorValue = codeword.getValue() % 30;
      int codewordRowNumber = codeword.getRowNumber();
      
      if (!left) {
        // For example, right row 4 becomes 6, and 6 mod 3 = 0, so a value of 9 gives 9 × 3 + 1 =
        // 28 for the upper row count part.
        codewordRowNumber += 2;
      }
      switch (codewordRowNumber % 3) {
      case 0:
        leftColumnCounts.setValue((rowIndicatorValue * 3) + 1);
        break;
      case 1:
        rightColumnCounts.setValue(rowIndicatorValue / 3);
        rightRowNumbers.setValue(rowIndicatorValue % 3);
        break;
      case 2:
        leftRowNumbers.setValue(rowIndicatorValue + 1);
        break;
      }
    }
    
    if (leftRowNumbers.getValue().length == 0 ||
        leftColumnCounts.getValue().length == 0 ||
        rightRowNumbers.getValue().length == 0 ||
        rightColumnCounts.getValue().length == 0) {
      return null;
    }
    
    if (leftRowNumbers.getValue()[0] < 1 ||
        leftColumnCounts.getValue()[0] + rightRowNumbers.getValue()[0] < 3 ||
        leftColumnCounts.getValue()[0] + rightRowNumbers.getValue()[0] > 90) {
      return null;
    }
    
    BarcodeMetadata dimensions = new BarcodeMetadata(leftRowNumbers.getValue()[0],
        leftColumnCounts.getValue()[0],
        rightRowNumbers.getValue()[0],
        rightColumnCounts.getValue()[0]);
    
    // Once the metadata is known, codewords that contradict it are removed, which is why
    // getColumnCounts calls this method first.
    filterCodewords(codewords, dimensions);
    
    return dimensions;
  }
  
  /**
   * @return the number of codewords found for each row
   * @throws FormatException if this list contains invalid/incompatible row
   *           information
   */
  public int[] getColumnCounts() throws FormatException {
    
    BarcodeMetadata dimension = parseDimensions();
    if (dimension == null) {
      return null;
    }
    // Er = (row height estimation) unused currently
    estimateRowHeight(dimension);
    
    int[] result = new int[dimension.getRowCount()];
    
    Codeword[] codewords = getCodewords();
    for (Codeword codeword : codewords) {
      if (codeword == null) {
        continue;
      }
      int rowNumber = codeword.getRowNumber();
      // Any row number still out of range after the pruning makes the column invalid.
      if (rowNumber >= result.length) {
        throw FormatException.getFormatInstance();
      }
      result[rowNumber]++;
    }
    return result;
  }
  
  public boolean isLeft() {
    return left;
  }
  
  /**
   * Re-derives the row number of each non-null codeword via setRowNumberAsRowIndicatorColumn.
   */
  public void resetCodewords() {
    for (Codeword codeword : getCodewords()) {
      if (codeword != null) {
        codeword.setRowNumberAsRowIndicatorColumn();
      }
    }
  }
  
  @Override
  public String toString() {
    return "IsLeft: " + left + '\n' + super.toString();
  }
}
