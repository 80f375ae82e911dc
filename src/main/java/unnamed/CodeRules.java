package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.evtanix.plat.android.HexinApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * The codes the quote pages mark (isUmFlag): the convertible bond codes of the server's list,
 * which KzzManager fetches. The list is kept in the settings, so load() has the last one at hand
 * before the server answers again.
 */
public class CodeRules {

    private static final String SP_NAME = "sp_code_rules";
    private static final String KEY_CODES = "um_codes";
    private static final String SEPARATOR = "|";

    private static final CodeRules INSTANCE = new CodeRules();

    private final Set<String> codes = new HashSet<String>();

    private CodeRules() {
    }

    public static CodeRules getInstance() {
        return INSTANCE;
    }

    /** Reads the list kept at the last reply. */
    public void load() {
        Context context = HexinApplication.getInstance();
        if (context == null) {
            return;
        }
        String kept = PreferenceUtil.getString(context, SP_NAME, KEY_CODES);
        synchronized (codes) {
            codes.clear();
            if (!TextUtils.isEmpty(kept)) {
                for (String code : kept.split("\\|")) {
                    if (code.length() > 0) {
                        codes.add(code);
                    }
                }
            }
        }
    }

    /** Takes the server's new list and keeps it for the next start. */
    public void update(String[] newCodes) {
        StringBuilder kept = new StringBuilder();
        synchronized (codes) {
            codes.clear();
            if (newCodes != null) {
                for (String code : newCodes) {
                    if (!TextUtils.isEmpty(code)) {
                        codes.add(code.trim());
                        kept.append(code.trim()).append(SEPARATOR);
                    }
                }
            }
        }
        Context context = HexinApplication.getInstance();
        if (context != null) {
            PreferenceUtil.putString(context, SP_NAME, KEY_CODES, kept.toString());
        }
    }

    public static boolean isUmFlag(String stockCode) {
        if (stockCode == null) {
            return false;
        }
        synchronized (INSTANCE.codes) {
            return INSTANCE.codes.contains(stockCode.trim());
        }
    }
}
