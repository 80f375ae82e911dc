package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.evtanix.android.weituo.fundinfo.FundInfoDialogBean;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Builds the fund information dialog's content (FundInfoDialogManager): from a trade reply's binary data, the dialog
 * as JSON, or from a result message's caption and content.
 */
public class FundInfoManager {

    private static FundInfoManager instance;

    public static synchronized FundInfoManager getInstance() {
        if (instance == null) {
            instance = new FundInfoManager();
        }
        return instance;
    }

    /** The dialog in the reply's data, each link's place in the agreement text found by its text; null for none. */
    public FundInfoDialogBean parseDialogBean(DataResponse response) {
        byte[] data = response == null ? null : response.getBytes();
        String json = data == null ? null : new String(data, StandardCharsets.UTF_8);
        FundInfoDialogBean bean = TextUtils.isEmpty(json) ? null : JsonParser.fromString(json, FundInfoDialogBean.class);
        if (bean == null || TextUtils.isEmpty(bean.message)) {
            return null;
        }
        if (bean.topContent == null) {
            bean.topContent = new FundInfoDialogBean.TopContent();
        }
        if (bean.superLink != null && bean.superLink.fullText != null && bean.superLink.itemBeanList != null) {
            bean.hitgLigtIndex = new ArrayList<>();
            for (FundInfoDialogBean.SuperLink.ItemBean item : bean.superLink.itemBeanList) {
                int start = item.text == null ? -1 : bean.superLink.fullText.indexOf(item.text);
                bean.hitgLigtIndex.add(Math.max(start, 0));
                bean.hitgLigtIndex.add(start < 0 ? 0 : start + item.text.length());
            }
        }
        return bean;
    }

    public boolean containsFundInfo(DataResponse response) {
        return parseDialogBean(response) != null;
    }

    /** A dialog of the caption and content alone, with no documents to read. */
    public FundInfoDialogBean createDialogBean(Context context, String caption, String content, String fundCode) {
        FundInfoDialogBean bean = new FundInfoDialogBean();
        bean.topContent = new FundInfoDialogBean.TopContent();
        bean.topContent.title = caption;
        bean.message = content;
        return bean;
    }
}
