package com.evtanix.android.weituo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.FunctionConfig;

/**
 * New stock and new bond (IPO) reminders: the day's list from the server (YJDXModel), when the
 * day's reminder may show (trading days, once a day, timed before the 9:30 opening) and which
 * reminders are turned off (the broker switch "ipo_remind_status" at 10000 turns the new stock
 * reminders off; the user turns off bonds and lottery-win notices in "SP_YJDX_NOTIFY_SETTING").
 */
public class IPOManager {

    private static final String PREFS = "SP_YJDX_NOTIFY_SETTING";
    private static final String KEY_NOT_KZZ = "SP_YJDX_NOTIFY_SETTING_NOT_KZZ";
    private static final String KEY_WIN_NOTICE_CLOSED = "sp_is_notify_setting_win_notice_closed";
    private static final String KEY_LAST_REMIND_TIME = "sp_key_push_last_ipo_tip_time";
    private static final int SWITCH_OFF = 10000;

    /** One new stock ("0") or new bond ("1") of the day; travels in bundles as a Parcelable. */
    public static class YJDXModel implements Parcelable {
        public String code;
        public String name;
        public String market;
        public String price;
        public String type;
        public String status;
        public String message;

        public YJDXModel() {
        }

        protected YJDXModel(Parcel in) {
            code = in.readString();
            name = in.readString();
            market = in.readString();
            price = in.readString();
            type = in.readString();
            status = in.readString();
            message = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(code);
            dest.writeString(name);
            dest.writeString(market);
            dest.writeString(price);
            dest.writeString(type);
            dest.writeString(status);
            dest.writeString(message);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<YJDXModel> CREATOR = new Creator<YJDXModel>() {
            @Override
            public YJDXModel createFromParcel(Parcel in) {
                return new YJDXModel(in);
            }

            @Override
            public YJDXModel[] newArray(int size) {
                return new YJDXModel[size];
            }
        };
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The broker switch of the new stock reminders; 10000 turns them off. */
    public static int getIpoRemindStatus() {
        FunctionConfig config = MiddlewareProxy.getFunctionManager();
        return config != null ? config.getIntOrDefault("ipo_remind_status", 0) : 0;
    }

    public static boolean isRemindEnabled() {
        return getIpoRemindStatus() != SWITCH_OFF;
    }

    /** The user turned the new bond reminders off. */
    public static boolean isBondRemindClosed() {
        Context context = HexinApplication.getInstance();
        return prefs(context).getBoolean(KEY_NOT_KZZ,
                context.getResources().getBoolean(R.bool.yjdx_notify_setting_not_kzz_default));
    }

    /** The user turned the lottery-win notices off. */
    public static boolean isWinNoticeClosed() {
        return prefs(HexinApplication.getInstance()).getBoolean(KEY_WIN_NOTICE_CLOSED, false);
    }

    /** Reminders come on trading days, Monday to Friday. */
    public static boolean isRemindDay() {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        return day != Calendar.SATURDAY && day != Calendar.SUNDAY;
    }

    /** The market has opened today (9:30). */
    public static boolean isAfterOpening() {
        Calendar now = Calendar.getInstance();
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        return minutes >= 9 * 60 + 30;
    }

    public static void saveRemindTime(Context context) {
        if (context != null) {
            prefs(context).edit().putLong(KEY_LAST_REMIND_TIME, System.currentTimeMillis()).apply();
        }
    }

    /** The day's reminder has been shown already. */
    public static boolean isRemindedToday(Context context) {
        if (context == null) {
            return false;
        }
        long last = prefs(context).getLong(KEY_LAST_REMIND_TIME, 0L);
        if (last <= 0L) {
            return false;
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(last);
        Calendar now = Calendar.getInstance();
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * The day's list: a JSON array of items, or an object holding it under "data"; each item has
     * code, name, market, price, type, status and message. An unreadable text gives an empty list.
     */
    public static List<YJDXModel> parseModels(String json) {
        List<YJDXModel> models = new ArrayList<YJDXModel>();
        if (json == null) {
            return models;
        }
        try {
            String text = json.trim();
            JSONArray items = text.startsWith("[") ? new JSONArray(text) : new JSONObject(text).optJSONArray("data");
            if (items == null) {
                return models;
            }
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                YJDXModel model = new YJDXModel();
                model.code = item.optString("code", null);
                model.name = item.optString("name", null);
                model.market = item.optString("market", null);
                model.price = item.optString("price", null);
                model.type = item.optString("type", null);
                model.status = item.optString("status", null);
                model.message = item.optString("message", null);
                models.add(model);
            }
        } catch (JSONException e) {
            models.clear();
        }
        return models;
    }
}
