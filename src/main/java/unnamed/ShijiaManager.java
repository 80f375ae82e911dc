/*
 * Fetches key/value data for the logged-in account and turns it into per-group key lists and value
 * arrays. request() sends a query through MiddlewareProxy after registering this object as the
 * receiver. receive() routes CtrlStruct and ResultMessage responses to parsers that merge pieces
 * into dataMap, publish it to ConfigManager's runtime data and call distributeData(), which
 * rebuilds every group by splitting its string on "|". Readers use
 * getListForKey()/getArrayForKey() and the kcbph/cybph getters, and the listener gets the whole
 * map after each response. refreshData() compares the account to choose between replaying the
 * cached map and a new request.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * 按当前账号请求数据，解析后按key拆分为key列表和值数组
 */
public class ShijiaManager implements MessageReceiver {

    /**
     * Group keys that distributeData() and getListForKey()/getArrayForKey() match as the same
     * string literals.
     */
    private static final String KEY_GROUP_1 = "1";
    private static final String KEY_GROUP_2 = "2";
    private static final String KEY_GROUP_4 = "4";
    private static final String KEY_GROUP_5 = "5";
    public static final String KEY_GROUP_6 = "6";
    public static final String KEY_GROUP_7 = "7";
    /**
     * Fixed map keys: handleDataMessage() stores the PARAM_ID_KCBPH data under "kcb", the
     * PARAM_ID_CYBPH data under "kcbph" and the CYBPH_RESPONSE_KEY data under "cybph".
     */
    private static final String KEY_KCB = "kcb";
    public static final String KEY_KCBPH = "kcbph";
    public static final String KEY_CYBPH = "cybph";
    public static final String KEY_COLON = ":";
    /**
     * Sent as the function id with each request, next to the literal 2682.
     */
    private static int FUNCTION_ID = 20501;
    /**
     * Regex that separates a piece's name from its data by matching the literal text "$1#", since
     * "\\$" escapes the dollar sign; PARAM_SEPARATOR is a plain "#".
     */
    private static final String PARAM_SEPARATOR_PATTERN = "\\$1#";
    private static final String PARAM_SEPARATOR = "#";
    /**
     * 数据类型参数字段
     */
    public static final int PARAM_ID_LIST = 36020;
    /**
     * Parameter ids whose values handleDataMessage() reads out of a CtrlStruct response.
     */
    public static final int PARAM_ID_KCB = 36021;
    public static final int PARAM_ID_KCBPH = 36022;
    public static final int PARAM_ID_CYBPH = 36023;

    /**
     * 创业板排行响应数据key
     */
    public static final int CYBPH_RESPONSE_KEY = 36024;

    public static final int TYPE_ACCOUNT = 1;
    public static final int TYPE_GUEST = 2;
    /**
     * key1列表
     */
    private Vector<String> keys1List = new Vector<>();
    /**
     * key2列表
     */
    private Vector<String> keys2List = new Vector<>();
    /**
     * key1的值列表
     */
    private Vector<String> values1List = new Vector<>();
    /**
     * key2的值列表
     */
    private Vector<String> values2List = new Vector<>();
    /**
     * key1的值数组
     */
    private String[] values1Array = null;
    /**
     * key2的值数组
     */
    private String[] values2Array = null;
    /**
     * key4列表
     */
    private Vector<String> keys4List = new Vector<>();
    /**
     * key5列表
     */
    private Vector<String> keys5List = new Vector<>();

    /**
     * key4的值列表
     */
    private Vector<String> values4List = new Vector<>();
    /**
     * key5的值列表
     */
    private Vector<String> values5List = new Vector<>();

    /**
     * key4的值数组
     */
    private String[] values4Array = null;
    /**
     * key5的值数组
     */
    private String[] values5Array = null;

    /**
     * kcb的key数据
     */
    private Vector<String> keysKcbList = new Vector<>();
    /**
     * kcb的值数据
     */
    private Vector<String> valuesKcbList = new Vector<>();

    /**
     * kcb的值数组
     */
    private String[] valuesKcbArray = null;

    /**
     * kcbph的key数据
     */
    private Vector<String> keysKcbphList = new Vector<>();
    /**
     * kcbph的值数据
     */
    private Vector<String> valuesKcbphList = new Vector<>();

    /**
     * kcbph的值数组
     */
    private String[] valuesKcbphArray = null;

    /**
     * cybph的key数据
     */
    private Vector<String> keysCybphList = new Vector<>();
    /**
     * cybph的值数据
     */
    private Vector<String> valuesCybphList = new Vector<>();

    /**
     * cybph的值数组
     */
    private String[] valuesCybphArray = null;

    /**
     * key6列表
     */
    private Vector<String> keys6List = new Vector<>();

    /**
     * key6的值列表
     */
    private Vector<String> values6List = new Vector<>();

    /**
     * key6的值数组
     */
    private String[] values6Array = null;
    /**
     * key7列表
     */
    private Vector<String> keys7List = new Vector<>();


    /**
     * key7的值列表
     */
    private Vector<String> values7List = new Vector<>();

    /**
     * key7的值数组
     */
    private String[] values7Array = null;

    /**
     * 冒号key列表
     */
    private Vector<String> keysColonList = new Vector<>();


    /**
     * 冒号key的值列表
     */
    private Vector<String> valuesColonList = new Vector<>();

    /**
     * 冒号key的值数组
     */
    private String[] valuesColonArray = null;

    /**
     * Accumulates parsed entries across responses and is emptied only in refreshData() when the
     * account changes, so keys from earlier responses stay until they are overwritten.
     */
    private HashMap<String, String> dataMap = new HashMap<>();

    /**
     * Read once when the singleton is built, with 10000 as the default.
     */
    private int timeoutMs = MiddlewareProxy.getFunctionManager().getInt("ptwt_shijia", 10000);

    /**
     * Created on the first getInstance() call and reused afterwards.
     */
    public static ShijiaManager instance;

    public static int sharedCounter;

    /**
     * Empties the key and value lists and resets the value arrays to null until a group yields at
     * least one value again.
     */
    private void clearLists() {
        // Lists are cleared in place and never reassigned, so any Vector a getter already returned
        // is emptied and later refilled as well.
        keys1List.clear();
        keys2List.clear();
        keys4List.clear();
        keys5List.clear();
        keysKcbList.clear();
        keysKcbphList.clear();
        keysCybphList.clear();
        keys6List.clear();
        keys7List.clear();
        keysColonList.clear();

        values1List.clear();
        values2List.clear();
        values4List.clear();
        values5List.clear();
        valuesKcbList.clear();
        valuesKcbphList.clear();
        valuesCybphList.clear();
        values6List.clear();
        values7List.clear();
        valuesColonList.clear();

        // Arrays are replaced instead, so an array a caller already holds keeps the previous
        // contents.
        values1Array = null;
        values2Array = null;
        values4Array = null;
        values5Array = null;
        valuesKcbArray = null;
        valuesKcbphArray = null;
        valuesCybphArray = null;
        values6Array = null;
        values7Array = null;
        valuesColonArray = null;
    }

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static ShijiaManager getInstance() {
        if (instance == null) {
            instance = new ShijiaManager();
        }
        return instance;
    }

    /**
     * Registers this object for the response and returns its request id, or -1 when registration
     * throws QueueFullException; request() sends the request with that id either way.
     */
    private int nextRequestId() {
        int requestId;
        try {
            requestId = RequestIdManager.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
            requestId = -1;
        }

        return requestId;
    }

    /**
     * Splits dataStr on ";" and each piece on separatorPattern, keeping only pieces with exactly
     * two parts. With a non-empty key every kept piece goes under that key, so the last one wins;
     * otherwise part 0 is the key. Example with "#": "a#x;b#y" with a null key gives a=x and b=y,
     * with key "kcb" gives kcb=y, and a piece "a#b#c" is skipped.
     */
    private void parseIntoMap(String dataStr, String separatorPattern, String key) {
        if (!TextUtils.isEmpty(dataStr)) {
            String[] infoArrays = dataStr.split(";");
            for (int j = 0; j < infoArrays.length; j++) {
                String[] dataArray = infoArrays[j].split(separatorPattern);
                if (dataArray.length == 2) {
                    if (!TextUtils.isEmpty(key)) {
                        dataMap.put(key, dataArray[1]);
                    } else {
                        dataMap.put(dataArray[0], dataArray[1]);
                    }
                }
            }
        }
    }

    /**
     * Account of the last request; refreshData() compares it with the current account to decide
     * whether the cached map still applies.
     */
    private String currentAccount;


    /**
     * Single listener; setListener() replaces any previous one.
     */
    private ShijiaDataListener listener;

    /**
     * Records the account before sending, so a later refreshData() sees the account the pending
     * data belongs to.
     */
    private void requestForAccount(String account) {
        currentAccount = account;
        request();
    }

    /**
     * Rebuilds every group from the whole map: a recognised entry's value is split on "|", with
     * even positions becoming keys and odd positions values, and then each non-empty value list is
     * copied into its array. Entries with unrecognised keys are ignored. Example: "a|1|b|2" gives
     * keys [a, b] and values [1, 2]; "a|1|b" gives keys [a, b] but values [1], so list and array
     * lengths can differ.
     */
    private void distributeData(HashMap<String, String> dataMap) {
        if (dataMap != null) {
            // Clearing first stops groups from doubling, since the map still holds every earlier
            // entry.
            clearLists();
            // Regex for a literal "|"; an unescaped "|" would be an empty alternation and would
            // split between every character.
            String quanping = "\\|";
            Iterator iterator = dataMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String key = (String) entry.getKey();
                if ("1".equals(key)) {
                    String dataStr = (String) entry.getValue();
                    String[] dataArray = dataStr.split(quanping);
                    for (int i = 0; i < dataArray.length; i++) {
                        if (i % 2 == 0) {
                            keys1List.add(dataArray[i]);
                        } else {
                            values1List.add(dataArray[i]);
                        }
                    }
                } else if ("2".equals(key)) {
                    String dataStr = (String) entry.getValue();
                    String[] dataArray = dataStr.split(quanping);
                    for (int i = 0; i < dataArray.length; i++) {
                        if (i % 2 == 0) {
                            keys2List.add(dataArray[i]);
                        } else {
                            values2List.add(dataArray[i]);
                        }
                    }
                } else if ("4".equals(key)) {
                    String dataStr = (String) entry.getValue();
                    String[] dataArray = dataStr.split(quanping);
                    for (int i = 0; i < dataArray.length; i++) {
                        if (i % 2 == 0) {
                            keys4List.add(dataArray[i]);
                        } else {
                            values4List.add(dataArray[i]);
                        }
                    }
                } else if ("5".equals(key)) {
                    String dataStr = (String) entry.getValue();
                    String[] dataArray = dataStr.split(quanping);
                    for (int i = 0; i < dataArray.length; i++) {
                        if (i % 2 == 0) {
                            keys5List.add(dataArray[i]);
                        } else {
                            values5List.add(dataArray[i]);
                        }
                    }
                } else if ("kcb".equals(key)) {
                    // Read through key "2" when StockUtils.isKcbStock() accepts the stock.
                    String dataStr = (String) entry.getValue();
                    String[] dataArray = dataStr.split(quanping);
                    for (int i = 0; i < dataArray.length; i++) {
                        if (i % 2 == 0) {
                            keysKcbList.add(dataArray[i]);
                        } else {
                            valuesKcbList.add(dataArray[i]);
                        }
                    }
                } else if ("kcbph".equals(key)) {
                    // The kcbph and cybph groups are not reachable through getListForKey(); only
                    // their dedicated getters return them.
                    String dataStr = (String) entry.getValue();
                    String[] dataArray = dataStr.split(quanping);
                    for (int i = 0; i < dataArray.length; i++) {
                        if (i % 2 == 0) {
                            keysKcbphList.add(dataArray[i]);
                        } else {
                            valuesKcbphList.add(dataArray[i]);
                        }
                    }
                } else if ("cybph".equals(key)) {
                    String dataStr = (String) entry.getValue();
                    String[] dataArray = dataStr.split(quanping);
                    for (int i = 0; i < dataArray.length; i++) {
                        if (i % 2 == 0) {
                            keysCybphList.add(dataArray[i]);
                        } else {
                            valuesCybphList.add(dataArray[i]);
                        }
                    }
                } else if ("6".equals(key)) {
                    String dataStr = (String) entry.getValue();
                    String[] dataArray = dataStr.split(quanping);
                    for (int i = 0; i < dataArray.length; i++) {
                        if (i % 2 == 0) {
                            keys6List.add(dataArray[i]);
                        } else {
                            values6List.add(dataArray[i]);
                        }
                    }
                } else if ("7".equals(key)) {
                    String dataStr = (String) entry.getValue();
                    String[] dataArray = dataStr.split(quanping);
                    for (int i = 0; i < dataArray.length; i++) {
                        if (i % 2 == 0) {
                            keys7List.add(dataArray[i]);
                        } else {
                            values7List.add(dataArray[i]);
                        }
                    }
                } else if (":".equals(key)) {
                    String dataStr = (String) entry.getValue();
                    String[] dataArray = dataStr.split(quanping);
                    for (int i = 0; i < dataArray.length; i++) {
                        if (i % 2 == 0) {
                            keysColonList.add(dataArray[i]);
                        } else {
                            valuesColonList.add(dataArray[i]);
                        }
                    }
                }
            }
            // An empty group leaves its array null, so an empty key list has no values either.
            if (values1List != null && values1List.size() > 0) {
                values1Array = new String[values1List.size()];
                values1List.toArray(values1Array);
            }
            if (values2List != null && values2List.size() > 0) {
                values2Array = new String[values2List.size()];
                values2List.toArray(values2Array);
            }
            if (values4List != null && values4List.size() > 0) {
                values4Array = new String[values4List.size()];
                values4List.toArray(values4Array);
            }
            if (values5List != null && values5List.size() > 0) {
                values5Array = new String[values5List.size()];
                values5List.toArray(values5Array);
            }
            if (valuesKcbList != null && valuesKcbList.size() > 0) {
                valuesKcbArray = new String[valuesKcbList.size()];
                valuesKcbList.toArray(valuesKcbArray);
            }
            if (valuesKcbphList != null && valuesKcbphList.size() > 0) {
                valuesKcbphArray = new String[valuesKcbphList.size()];
                valuesKcbphList.toArray(valuesKcbphArray);
            }

            if (valuesCybphList != null && valuesCybphList.size() > 0) {
                valuesCybphArray = new String[valuesCybphList.size()];
                valuesCybphList.toArray(valuesCybphArray);
            }
            if (values6List != null && values6List.size() > 0) {
                values6Array = new String[values6List.size()];
                values6List.toArray(values6Array);
            }
            if (values7List != null && values7List.size() > 0) {
                values7Array = new String[values7List.size()];
                values7List.toArray(values7Array);
            }
            if (valuesColonList != null && valuesColonList.size() > 0) {
                valuesColonArray = new String[valuesColonList.size()];
                valuesColonList.toArray(valuesColonArray);
            }
        }
    }

    /**
     * Parses the four CtrlStruct values in a fixed order. Because dataMap.put overwrites, a "kcb",
     * "kcbph" or "cybph" entry inside the first value is replaced by the later dedicated value
     * whenever that value has a two-part piece.
     */
    private void handleDataMessage(CtrlStruct dataMessage) {
        String kcbData = dataMessage.getValue(PARAM_ID_KCB);
        String kcbphData = dataMessage.getValue(PARAM_ID_KCBPH);
        String cybphData = dataMessage.getValue(PARAM_ID_CYBPH);
        String cyphResponseData = dataMessage.getValue(CYBPH_RESPONSE_KEY);
        parseIntoMap(kcbData, PARAM_SEPARATOR_PATTERN, null);
        parseIntoMap(kcbphData, PARAM_SEPARATOR, KEY_KCB);
        parseIntoMap(cybphData, PARAM_SEPARATOR, KEY_KCBPH);
        parseIntoMap(cyphResponseData, PARAM_SEPARATOR, KEY_CYBPH);
        // Publishes the merged map before distributeData() rebuilds the groups from it.
        ConfigManager.getInstance().getRuntimeData().setShijiaData(dataMap);
        distributeData(dataMap);
    }

    /**
     * Parses the text like the first CtrlStruct value, with the "$1#" pattern and names taken from
     * each piece, then publishes the map and redistributes it.
     */
    private void handleTextResponse(ResultMessage fundCaptionItem) {
        String data = fundCaptionItem.getText();
        parseIntoMap(data, PARAM_SEPARATOR_PATTERN, null);
        ConfigManager.getInstance().getRuntimeData().setShijiaData(dataMap);
        distributeData(dataMap);
    }

    /**
     * Returns the live list, which is cleared and refilled on each response; the matching values
     * come from getCybphValues().
     */
    public Vector<String> getCybphKeys() {
        return keysCybphList;
    }

    /**
     * Null whenever the latest rebuild found no cybph value; otherwise a fresh array built on that
     * rebuild.
     */
    public String[] getCybphValues() {
        return valuesCybphArray;
    }

    public String[] getKcbphValues() {
        return valuesKcbphArray;
    }

    public Vector<String> getKcbphKeys() {
        return keysKcbphList;
    }

    /**
     * Maps a group key to its key list, where key "2" switches to the kcb group for stocks that
     * StockUtils.isKcbStock() accepts. Null or unrecognised keys, including "kcb", "kcbph" and
     * "cybph", return null.
     */
    public Vector<String> getListForKey(String key, StockItem stockInfo) {
        if (key != null) {
            if (key.equals("2")) {
                if (StockUtils.isKcbStock(stockInfo)) {
                    return keysKcbList;
                } else {
                    return keys2List;
                }
            } else if (key.equals("1")) {
                return keys1List;
            } else if (key.equals("5")) {
                return keys5List;
            } else if (key.equals("4")) {
                return keys4List;
            } else if (key.equals("6")) {
                return keys6List;
            } else if (key.equals("7")) {
                return keys7List;
            } else if (key.equals(":")) {
                return keysColonList;
            }
        }
        return null;
    }

    /**
     * Mirrors getListForKey() for value arrays: element i pairs with key i of the same group, and
     * the result is null for an unknown key or for a group with no values.
     */
    public String[] getArrayForKey(String key, StockItem stockInfo) {
        if (key != null) {
            if (key.equals("2")) {
                if (StockUtils.isKcbStock(stockInfo)) {
                    return valuesKcbArray;
                } else {
                    return values2Array;
                }
            } else if (key.equals("1")) {
                return values1Array;
            } else if (key.equals("5")) {
                return values5Array;
            } else if (key.equals("4")) {
                return values4Array;
            } else if (key.equals("6")) {
                return values6Array;
            } else if (key.equals("7")) {
                return values7Array;
            } else if (key.equals(":")) {
                return valuesColonArray;
            }
        }
        return null;
    }

    /**
     * Does nothing without a current account. With an empty map, or with an account other than the
     * last requested one, it clears the map and requests again. With the same account it only
     * hands the cached map to the listener, so no request is made.
     */
    public void refreshData() {
        String account = MiddlewareProxy.getCurrentAccount();
        if (!TextUtils.isEmpty(account)) {
            if (dataMap == null || dataMap.size() == 0) {
                requestForAccount(account);
            } else {
                if (!TextUtils.isEmpty(currentAccount) && currentAccount.equals(account)) {
                    if (listener != null) {
                        listener.notifyShijiaData(dataMap);
                    }
                } else {
                    // Dropping the old account's entries first keeps them out of the next merge.
                    dataMap.clear();
                    requestForAccount(account);
                }

            }
        }
    }

    public void setListener(ShijiaDataListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    /**
     * Parses known response types, then always notifies the listener with whatever dataMap holds,
     * even for a null or unrecognised message.
     */
    @Override
    public void receive(ResponseData message) {
        if (message != null) {
            if (message instanceof CtrlStruct) {
                handleDataMessage((CtrlStruct) message);
            } else if (message instanceof ResultMessage) {
                handleTextResponse((ResultMessage) message);
            }
        }
        if (listener != null) {
            listener.notifyShijiaData(dataMap);
        }
    }

    /**
     * Sends KEY_GROUP_1 under PARAM_ID_LIST with FUNCTION_ID; the response is delivered later to
     * receive() through the registered id.
     */
    @Override
    public void request() {
        MiddlewareProxy.request(2682, FUNCTION_ID, nextRequestId(), new TradeRequestParams().put(PARAM_ID_LIST, KEY_GROUP_1).build());
    }

    /**
     * Receives the whole accumulated map, both after each response and when refreshData() replays
     * cached data.
     */
    public interface ShijiaDataListener {
        void notifyShijiaData(HashMap<String, String> dataMap);
    }
}
