package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.text.TextUtils;

import com.evtanix.android.component.push.PushMessageList;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.HexinApplication;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The app's side of push messages: keeps the received messages in a local table (content as the
 * JSON PushConverter makes, whose "id" is the server's message id; read state 0 unread, 1 read),
 * knows the activity in front to show push dialogs on (set on resume, cleared on pause), and builds
 * the heartbeat alarm's PendingIntent. A change of the stored messages is broadcast inside the app.
 */
public class PushService {
    public static final int READ_STATE_UNREAD = 0;
    public static final int READ_STATE_READ = 1;
    public static final int NO_ID = -1;
    public static final String ACTION_MESSAGES_CHANGED = "com.evtanix.plat.android.PUSH_MESSAGES_CHANGED";
    /** forum id of the trade feedback messages (their titles are shown in full) */
    public static final String FORUM_TRADE_FEEDBACK = "jyfk";

    private static final String DB_NAME = "push_message.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "push_message";
    private static final String SP_NAME = "push_service";
    private static final String KEY_PUSH_FLAG = "has_push_message";

    private static PushService instance;

    private Activity callbackContext;
    private SQLiteDatabase database;

    /** One stored push message. */
    public static class PushRecord {
        public int id = NO_ID;
        public String pushId;
        public String content;
        public String stockCode;
        public String extra;
        public int type;
        public int flag;
        public int readState = READ_STATE_UNREAD;
        public long pushTime;

        public int getReadState() {
            return readState;
        }
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, push_id TEXT,"
                    + " content TEXT, stock_code TEXT, extra TEXT, type INTEGER, flag INTEGER,"
                    + " read_state INTEGER, push_time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }

    public static synchronized PushService getInstance() {
        if (instance == null) {
            instance = new PushService();
        }
        return instance;
    }

    /** Remembers that a push message came in since the app last looked. */
    public static void savePushFlag() {
        Context context = HexinApplication.getInstance();
        if (context != null) {
            context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                    .putBoolean(KEY_PUSH_FLAG, true).apply();
        }
    }

    public synchronized void setContext(Activity activity) {
        this.callbackContext = activity;
    }

    public synchronized void clearContext() {
        this.callbackContext = null;
    }

    /** The activity in front, or null while none of the app's activities is resumed. */
    public synchronized Activity getCallbackContext() {
        return callbackContext;
    }

    public void onActivityResume(Activity activity) {
        setContext(activity);
    }

    public void onActivityPause() {
        clearContext();
    }

    /** Matches the PendingIntent Hexin arms for the push connection, so cancelling it finds that alarm. */
    public PendingIntent getHeartbeatPendingIntent() {
        Context context = HexinApplication.getInstance();
        Intent intent = new Intent(context, CommunicationService.class);
        intent.putExtra("hexin_connect_push_flag_key", "hexin_connect_push_flag");
        intent.putExtra("hexin_exit_intent_startpush_flag_key", "hexin_exit_intent_startpush_flag");
        return PendingIntent.getService(context, 132, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public synchronized boolean isDbOpen() {
        return database != null && database.isOpen();
    }

    public synchronized void openDb(Context context) {
        if (!isDbOpen()) {
            database = new DbHelper(context.getApplicationContext()).getWritableDatabase();
        }
    }

    private SQLiteDatabase db() {
        if (!isDbOpen()) {
            openDb(HexinApplication.getInstance());
        }
        return database;
    }

    /** The row id of the message with this server message id, or NO_ID. */
    public synchronized int findIdByPushId(String pushId) {
        if (pushId == null) {
            return NO_ID;
        }
        Cursor cursor = db().query(TABLE, new String[]{"_id"}, "push_id = ?", new String[]{pushId},
                null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : NO_ID;
        } finally {
            cursor.close();
        }
    }

    /** Stores a message and returns its row id (NO_ID when it could not be stored). */
    public synchronized int insertMessage(String content, String stockCode, String extra, int type,
                                          int flag, int readState, long pushTime) {
        ContentValues values = new ContentValues();
        values.put("push_id", pushIdOf(content));
        values.put("content", content);
        values.put("stock_code", stockCode);
        values.put("extra", extra);
        values.put("type", type);
        values.put("flag", flag);
        values.put("read_state", readState);
        values.put("push_time", pushTime);
        long id = db().insert(TABLE, null, values);
        return id < 0 ? NO_ID : (int) id;
    }

    private static String pushIdOf(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            return new JSONObject(content).optString("id", null);
        } catch (Exception e) {
            return null;
        }
    }

    /** The stored message of this row id; an unknown id gives an empty, unread record. */
    public synchronized PushRecord queryMessage(int id) {
        PushRecord record = new PushRecord();
        Cursor cursor = db().query(TABLE, new String[]{"_id", "push_id", "content", "stock_code", "extra",
                "type", "flag", "read_state", "push_time"}, "_id = ?", new String[]{String.valueOf(id)},
                null, null, null);
        try {
            if (cursor.moveToFirst()) {
                record.id = cursor.getInt(0);
                record.pushId = cursor.getString(1);
                record.content = cursor.getString(2);
                record.stockCode = cursor.getString(3);
                record.extra = cursor.getString(4);
                record.type = cursor.getInt(5);
                record.flag = cursor.getInt(6);
                record.readState = cursor.getInt(7);
                record.pushTime = cursor.getLong(8);
            }
        } finally {
            cursor.close();
        }
        return record;
    }

    /**
     * The user opened the message: it is marked read, the listeners are told and its page (the
     * message content, frame 2103) opens with it.
     */
    public void handleMessage(int id) {
        int changed;
        synchronized (this) {
            ContentValues values = new ContentValues();
            values.put("read_state", READ_STATE_READ);
            changed = db().update(TABLE, values, "_id = ?", new String[]{String.valueOf(id)});
        }
        if (changed > 0) {
            notifyUpdates();
            openMessage(queryMessage(id));
        }
    }

    /** Opens the content page with the stored message (content as PushConverter wrote it). */
    private static void openMessage(PushRecord record) {
        PushMessageList.PushMessage message = new PushMessageList.PushMessage();
        try {
            JSONObject object = new JSONObject(record.content);
            JSONObject cn = object.optJSONObject("cn");
            message.setMsgId(object.optString("id"));
            message.setCreateTime(object.optLong("ct"));
            message.setExt(object.optString("ext"));
            if (cn != null) {
                message.setTitle(cn.optString("tl"));
                message.setCv(cn.optString("cv"));
                message.setContent(cn.optString("cn"));
                message.setIntro(cn.optString("it"));
                message.setForum(cn.optString("fm"));
            }
        } catch (Exception e) {
            return;
        }
        ArrayList<PushMessageList.PushMessage> list = new ArrayList<>();
        list.add(message);
        Bundle bundle = new Bundle();
        bundle.putInt("index", 0);
        bundle.putSerializable("list", list);
        GotoFrameAction action = new GotoFrameAction(1, 2103);
        action.setParam(new BridgeMessage(12, bundle));
        MiddlewareProxy.executorAction(action);
    }

    /**
     * The dialog for a push that arrives while the app is in front: its title and text, a button
     * that opens the message (handleMessage on its row id) and one that closes the dialog.
     */
    public Dialog createPushDialog(Context context, String title, String body, String type,
                                   final String dbId, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(body)
                .setCancelable(cancelable)
                .setNegativeButton("关闭", null);
        if (!TextUtils.isEmpty(dbId) && TextUtils.isDigitsOnly(dbId)) {
            builder.setPositiveButton("查看", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handleMessage(Integer.parseInt(dbId));
                }
            });
        }
        return builder.create();
    }

    /** Tells the app's receivers (ACTION_MESSAGES_CHANGED, this package only) that the stored messages changed. */
    public void notifyUpdates() {
        Context context = HexinApplication.getInstance();
        if (context != null) {
            Intent intent = new Intent(ACTION_MESSAGES_CHANGED);
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }
}
