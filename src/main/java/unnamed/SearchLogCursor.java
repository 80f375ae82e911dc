/*
 * The constructor scans the wrapped cursor once for each logged stock, matching code and market,
 * and records the first matching row not yet taken. rows then maps this cursor's positions to
 * wrapped positions, and every move goes through moveToPosition. Example: log [B, A] over wrapped
 * rows A at 0 and B at 1 gives rows {1, 0}.
 */
package unnamed;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.MatrixCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the rows of a stock query in the order of the search log (newest search first): each
 * logged stock (code and market) picks its row; rows of stocks not in the log are left out.
 */
public class SearchLogCursor extends CursorWrapper {
    /**
     * Index i is this cursor's position; rows[i] is the wrapped cursor's row shown there.
     */
    private final int[] rows;
    private int position = -1;

    public SearchLogCursor(Cursor cursor, List<HoldingRow> recentList) {
        // A null query is replaced by an empty cursor with these columns, so the result has zero
        // rows.
        super(cursor != null ? cursor : new MatrixCursor(new String[]{"_id", "code", "name", "pinyin", "market"}));
        Cursor source = getWrappedCursor();
        int codeIndex = source.getColumnIndex("code");
        int marketIndex = source.getColumnIndex("market");
        List<Integer> order = new ArrayList<Integer>();
        // Without a code or market column the order stays empty and getCount is 0.
        if (recentList != null && codeIndex >= 0 && marketIndex >= 0) {
            for (HoldingRow stock : recentList) {
                // The scan ends when the wrapped cursor can't move past its last row.
                for (int i = 0; source.moveToPosition(i); i++) {
                    // The contains check stops one row being listed twice: a stock logged twice
                    // with one matching row appears once.
                    if (stock.code != null && stock.code.equals(source.getString(codeIndex))
                            && stock.market == source.getInt(marketIndex) && !order.contains(i)) {
                        order.add(i);
                        break;
                    }
                }
            }
        }
        rows = new int[order.size()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = order.get(i);
        }
    }

    @Override
    public int getCount() {
        return rows.length;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public boolean moveToPosition(int newPosition) {
        if (newPosition < 0) {
            position = -1;
            return false;
        }
        // Parks just past the end, so isAfterLast holds and moveToPrevious comes back to the last
        // row.
        if (newPosition >= rows.length) {
            position = rows.length;
            return false;
        }
        position = newPosition;
        // The wrapped cursor is moved as well, so column reads return the mapped row.
        return getWrappedCursor().moveToPosition(rows[newPosition]);
    }

    @Override
    public boolean move(int offset) {
        return moveToPosition(position + offset);
    }

    @Override
    public boolean moveToFirst() {
        return moveToPosition(0);
    }

    @Override
    public boolean moveToLast() {
        return moveToPosition(rows.length - 1);
    }

    @Override
    public boolean moveToNext() {
        return moveToPosition(position + 1);
    }

    @Override
    public boolean moveToPrevious() {
        return moveToPosition(position - 1);
    }

    @Override
    public boolean isFirst() {
        return rows.length > 0 && position == 0;
    }

    @Override
    public boolean isLast() {
        return rows.length > 0 && position == rows.length - 1;
    }

    @Override
    public boolean isBeforeFirst() {
        // With no rows, the cursor counts as both before the first row and after the last.
        return rows.length == 0 || position == -1;
    }

    @Override
    public boolean isAfterLast() {
        return rows.length == 0 || position == rows.length;
    }
}
