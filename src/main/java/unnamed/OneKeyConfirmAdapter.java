/*
 * Renders each confirmation item as up to five text rows, one per newline-separated line of the
 * item. Every row first gets the title color. Then the text after its first two characters is
 * recolored with a span. The fifth row is hidden when the item has fewer than five lines.
 */
package unnamed;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.apply.OneKeyApplyConfirmDialogView;
import com.evtanix.plat.android.R;

public class OneKeyConfirmAdapter extends OneKeyApplyConfirmDialogView.ConfirmItemAdapter {
    public OneKeyConfirmAdapter(Context context) {
        super(context);
    }

    private SpannableStringBuilder applySpanColor(SpannableStringBuilder builder, int start, int end, int colorId) {
        builder.setSpan(new ForegroundColorSpan(ThemeManager.getColor(AppContext.getContext(), colorId)), start, end, 34);
        return builder;
    }

    /**
     * Colors the characters from startIndex up to endIndex: for "ab1234" with 2 and 6, "1234"
     * takes the color while "ab" keeps the row's own color.
     */
    private SpannableStringBuilder createColoredText(String text, int startIndex, int endIndex, int colorId) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(new ForegroundColorSpan(ThemeManager.getColor(AppContext.getContext(), colorId)), startIndex, endIndex, 34);
        return applySpanColor(builder, startIndex, endIndex, colorId);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        GridItemViewHolder holder = GridItemViewHolder.obtain(AppContext.getContext(), convertView, parent, R.layout.apply_one_key_confirm_item_view2);
        String data = getItem(position);
        if (!TextUtils.isEmpty(data)) {
            // Splits with a regex on newlines; each line maps to one row by position, and
            // String.split drops trailing empty lines.
            String[] splits = data.split("\\n");
            holder.setTextColor(R.id.item1, ThemeManager.getColor(AppContext.getContext(), R.color.apply_title_text_color));
            holder.setTextColor(R.id.item2, ThemeManager.getColor(AppContext.getContext(), R.color.apply_title_text_color));
            holder.setTextColor(R.id.item3, ThemeManager.getColor(AppContext.getContext(), R.color.apply_title_text_color));
            holder.setTextColor(R.id.item4, ThemeManager.getColor(AppContext.getContext(), R.color.apply_title_text_color));
            // A fifth line shows only when present; otherwise item5 is hidden.
            if (splits != null && splits.length >= 5) {
                holder.setTextColor(R.id.item5, ThemeManager.getColor(AppContext.getContext(), R.color.apply_title_text_color));
            } else {
                holder.setVisibility(R.id.item5, View.GONE);
            }
            // A missing line, or a line shorter than two characters, throws; the exception is
            // logged and the rows after it keep whatever text they had.
            try {
                holder.setText(R.id.item1, createColoredText(splits[0], 2, splits[0].length(), R.color.apply_text_dark_color));
                holder.setText(R.id.item2, createColoredText(splits[1], 2, splits[1].length(), R.color.apply_text_dark_color));
                holder.setText(R.id.item3, createColoredText(splits[2], 2, splits[2].length(), R.color.new_yellow));
                // Row four colors all but its last character, then gives that character the dark
                // color: "ab12x" colors "12" yellow and "x" dark.
                SpannableStringBuilder spb4 = createColoredText(splits[3], 2, splits[3].length() - 1, R.color.new_yellow);
                holder.setText(R.id.item4, applySpanColor(spb4, splits[3].length() - 1, splits[3].length(), R.color.apply_text_dark_color));
                holder.setText(R.id.item5, createColoredText(splits[4], 2, splits[4].length(), R.color.new_yellow));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return holder.getRootView();
    }
}
