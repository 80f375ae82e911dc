/*
 * Carries one message over the H5 bridge: an int type, a payload object and an optional map of
 * named extras. The class declares the EVENT_CODE int constants and the KEY_ string constants, but
 * nothing here checks that a type or extra key is one of them. getData and getValue read the same
 * payload field, getType and getValueType read the same type field, and setData and setValue both
 * replace the payload. getStatus, from ProtocolCodes, returns 0 for every message.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * H5桥接消息实体类
 *
 */
public class BridgeMessage implements ProtocolCodes{

    public static final String KEY_LOAD_THEME_JS = "loadThemeJs";

    public static final String KEY_FXJS_SORTS = "fxjsorts";

    public static final String KEY_EXT_LINKS = "extlinks";

    public static final String KEY_URL = "url";

    public static final String KEY_RZRQ_MULTIPLE_INDEX = "rzrq_multiple_index";
    /**
     * 国内期货子页面
     */
    public static final String KEY_GUONEIQIHUO_SUBTAB = "guoneiqihuo_subtab";

    public static final String KEY_ETF_MEMBER_INDEX = "etf_member_index";

    public static final String KEY_ACCOUNT = "account";

    public static final String KEY_BIND_TYPE = "bindType";

    public static final String KEY_HAS_IFUND = "hasIfund";

    public static final String KEY_SAVE_FINGERPRINT = "save_fingerprint";

    public static final String KEY_QJBJ_ZBWT_PAGER_INDEX = "qjbj_zbwt_pager_index";

    /**
     * Each EVENT_CODE_n holds the value n, and the ones from 37 up are written in hex (0x25 is
     * 37). Declaration order is mixed, so check values rather than position when adding one: 0 to
     * 49, 51 to 54, 56 to 65, 69 to 76, 78, 79, 91, 92, 94 to 97 and 108 are taken.
     */
    public static final int EVENT_CODE_37 = 0x25;

    public static final int EVENT_CODE_38 = 0x26;

    public static final int EVENT_CODE_39 = 0x27;

    public static final int EVENT_CODE_40 = 0x28;

    public static final int EVENT_CODE_41 = 0x29;

    public static final int EVENT_CODE_42 = 0x2A;

    public static final int EVENT_CODE_43 = 0x2B;

    public static final int EVENT_CODE_44 = 0x2C;

    public static final int EVENT_CODE_45 = 0x2D;

    public static final int EVENT_CODE_46 = 0x2E;

    public static final int EVENT_CODE_47 = 0x2F;

    public static final int EVENT_CODE_48 = 0x30;

    public static final int EVENT_CODE_49 = 0x31;

    public static final int EVENT_CODE_51 = 0x33;

    public static final int EVENT_CODE_52 = 0x34;

    public static final int EVENT_CODE_0 = 0;

    public static final int EVENT_CODE_53 = 0x35;

    public static final int EVENT_CODE_1 = 1;

    public static final int EVENT_CODE_54 = 0x36;

    public static final int EVENT_CODE_2 = 2;

    public static final int EVENT_CODE_56 = 0x38;

    public static final int EVENT_CODE_3 = 3;

    public static final int EVENT_CODE_57 = 0x39;

    public static final int EVENT_CODE_4 = 4;

    public static final int EVENT_CODE_58 = 0x3A;

    public static final int EVENT_CODE_5 = 5;

    public static final int EVENT_CODE_59 = 0x3B;

    public static final int EVENT_CODE_6 = 6;

    public static final int EVENT_CODE_91 = 0x5B;

    public static final int EVENT_CODE_7 = 7;

    public static final int EVENT_CODE_92 = 0x5C;

    public static final int EVENT_CODE_8 = 8;

    public static final int EVENT_CODE_94 = 0x5E;

    public static final int EVENT_CODE_9 = 9;

    public static final int EVENT_CODE_95 = 0x5F;

    public static final int EVENT_CODE_10 = 10;

    public static final int EVENT_CODE_96 = 0x60;

    public static final int EVENT_CODE_11 = 11;

    public static final int EVENT_CODE_97 = 0x61;

    public static final int EVENT_CODE_12 = 12;

    public static final int EVENT_CODE_108 = 0x6C;

    public static final int EVENT_CODE_13 = 13;

    public static final int EVENT_CODE_60 = 0x3C;

    public static final int EVENT_CODE_14 = 14;

    public static final int EVENT_CODE_61 = 0x3D;

    public static final int EVENT_CODE_15 = 15;

    public static final int EVENT_CODE_62 = 0x3E;

    public static final int EVENT_CODE_16 = 16;

    public static final int EVENT_CODE_63 = 0x3F;

    public static final int EVENT_CODE_17 = 17;

    public static final int EVENT_CODE_64 = 0x40;

    public static final int EVENT_CODE_18 = 18;

    public static final int EVENT_CODE_65 = 0x41;

    public static final int EVENT_CODE_19 = 19;

    public static final int EVENT_CODE_69 = 0x45;

    public static final int EVENT_CODE_20 = 20;

    public static final int EVENT_CODE_70 = 0x46;

    public static final int EVENT_CODE_21 = 21;

    public static final int EVENT_CODE_71 = 0x47;

    public static final int EVENT_CODE_22 = 22;

    public static final int EVENT_CODE_72 = 0x48;

    public static final int EVENT_CODE_23 = 23;

    public static final int EVENT_CODE_73 = 0x49;

    public static final int EVENT_CODE_24 = 24;

    public static final int EVENT_CODE_74 = 0x4A;

    public static final int EVENT_CODE_25 = 25;

    public static final int EVENT_CODE_75 = 0x4B;

    public static final int EVENT_CODE_26 = 26;

    public static final int EVENT_CODE_76 = 0x4C;

    public static final int EVENT_CODE_27 = 27;

    public static final int EVENT_CODE_78 = 0x4E;

    public static final int EVENT_CODE_28 = 28;

    public static final int EVENT_CODE_79 = 0x4F;

    public static final int EVENT_CODE_29 = 29;

    public static final int EVENT_CODE_30 = 30;

    public static final int EVENT_CODE_31 = 31;

    /**
     * Codes 32 to 36 carry on the same numbering under descriptive names, so a new code must also
     * avoid these values.
     */
    public static final int EVENT_CODE_QUICK_PWD_INIT = 32;

    /**
     * This is a string key for putExtra and getExtra, declared among the int codes; it is not
     * itself an event code.
     */
    public static final String KEY_QUICK_PWD_LISTENER = "quick_pwd_listener";

    public static final int EVENT_CODE_OPEN_ACCOUNT = 33;

    public static final int EVENT_CODE_BIND_DATA = 34;

    public static final int EVENT_CODE_CACHE_LOGIN_PWD = 35;

    public static final int EVENT_CODE_SUPPORTHARDWAREKEYBOARD = 36;

    /**
     * Set by the constructor and still changeable afterwards through setType and setData or
     * setValue, so a message object can be reused with a new type or payload.
     */
    private int type;
    private Object data;

    @Override
    public int getStatus() {
        return 0;
    }

    /**
     * Stays null until the first putExtra. Being a HashMap, it lets a repeated key overwrite the
     * earlier value and accepts null keys and values.
     */
    private Map<String,Object> extras;

    /**
     * The constructor leaves extras null; putExtra is the only way to add them.
     */
    public BridgeMessage(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public Object getExtra(String key){
        if(extras == null){
            // With no extras put yet, any key reads as null, the same as a key that was never set.
            return null;
        }
        return extras.get(key);
    }


    public Object getData() {
        return data;
    }

    public int getType() {
        return type;
    }

    public Object getValue() {
        return data;
    }

    public int getValueType() {
        return type;
    }

    public void setValue(Object value) {
        this.data = value;
    }

    public void putExtra(String key,Object value){
        if(extras == null){
            extras = new HashMap<>();
        }
        extras.put(key, value);
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setType(int type) {
        this.type = type;
    }
}
