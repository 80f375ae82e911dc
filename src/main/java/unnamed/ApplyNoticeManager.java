package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.evtanix.android.weituo.apply.mode.ApplyStockInfo;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;

/**
 * New-stock apply notices: the service hands each notice intent (APPLY_NOTICE_INFO, TYPE) on to
 * Hexin and counts it; Hexin turns the notice into its apply-notice message and shows the count.
 */
public class ApplyNoticeManager {
    /** Hexin's message for an apply notice (MainHandler.WHAT_APPLY_NOTICE). */
    private static final int WHAT_APPLY_NOTICE = 41;

    private static ApplyNoticeManager instance;

    private int noticeCount;

    public static synchronized ApplyNoticeManager getInstance() {
        if (instance == null) {
            instance = new ApplyNoticeManager();
        }
        return instance;
    }

    /** Counts the notice and opens Hexin with it, which reads the ACCESS, TYPE and info extras. */
    public void handleIntent(Intent intent) {
        ApplyStockInfo info = intent != null
                ? (ApplyStockInfo) BundleUtils.getParcelable(intent.getExtras(), "APPLY_NOTICE_INFO") : null;
        Context context = HexinApplication.getInstance();
        if (info == null || context == null) {
            return;
        }
        synchronized (this) {
            noticeCount++;
        }
        Intent open = new Intent(context, Hexin.class);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        open.putExtra(Hexin.ACCESS_KEY, "APPLY_NOTICE");
        open.putExtra("TYPE", BundleUtils.getStringExtra(intent, "TYPE"));
        open.putExtra("APPLY_NOTICE_INFO", info);
        context.startActivity(open);
    }

    /** Makes msg Hexin's apply-notice message carrying the stock. */
    public void fillMessage(ApplyStockInfo info, Message msg, String type) {
        msg.what = WHAT_APPLY_NOTICE;
        msg.obj = info;
        Bundle data = new Bundle();
        data.putString("TYPE", type);
        msg.setData(data);
    }

    /** How many apply notices came in since the app started. */
    public synchronized int getNoticeCount() {
        return noticeCount;
    }
}
