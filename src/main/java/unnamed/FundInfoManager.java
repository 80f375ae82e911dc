package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.evtanix.android.weituo.fundinfo.FundInfoDialogBean;

import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Reads the fund information dialog's content: from a resource reply (GBK JSON text with the
 * dialog's title, message and links), or from a text reply's caption and content.
 */
public class FundInfoManager {

    private static FundInfoManager instance;

    public static FundInfoManager getInstance() {
        if (instance == null) {
            instance = new FundInfoManager();
        }
        return instance;
    }

    public boolean containsFundInfo(BinaryResponse response) {
        return parseDialogBean(response) != null;
    }

    /** The dialog of a resource reply, with each link's place in the text; null when it holds none. */
    public FundInfoDialogBean parseDialogBean(BinaryResponse response) {
        if (response == null || response.getData() == null || response.getData().length == 0) {
            return null;
        }
        String text = new String(response.getData(), Charset.forName("GBK")).trim();
        if (!text.startsWith("{")) {
            return null;
        }
        FundInfoDialogBean bean = JsonParser.fromString(text, FundInfoDialogBean.class);
        if (bean == null || TextUtils.isEmpty(bean.message)) {
            return null;
        }
        if (bean.superLink != null && bean.superLink.fullText != null && bean.superLink.itemBeanList != null) {
            bean.hitgLigtIndex = new ArrayList<Integer>();
            for (FundInfoDialogBean.SuperLink.ItemBean item : bean.superLink.itemBeanList) {
                int start = Math.max(0, bean.superLink.fullText.indexOf(item.text));
                bean.hitgLigtIndex.add(start);
                bean.hitgLigtIndex.add(Math.min(bean.superLink.fullText.length(), start + item.text.length()));
            }
        }
        return bean;
    }

    /** A dialog of a text reply: the caption as title and the content as message, with no links. */
    public FundInfoDialogBean createDialogBean(Context context, String caption, String content, String fundCode) {
        FundInfoDialogBean bean = new FundInfoDialogBean();
        bean.topContent.title = caption;
        bean.message = content;
        return bean;
    }
}
