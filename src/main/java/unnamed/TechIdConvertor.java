/*
 * Loads lookup tables for tech ids and codes from the idconvertor.xml config when the singleton is
 * built, then answers permission and code-list queries against them. parseConfig fills techMaps
 * from the tech section, keyed by the integer tech attribute, and codeMaps from the cover section,
 * keyed by the code attribute. checkTechPermission combines the vip table with the current user's
 * grade and permission bits, and isTechAvailable applies that check only to ids the charge check
 * flags.
 */
package unnamed;

import android.util.Xml;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.util.HexinUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TechIdConvertor {

	/**曲线遮盖查看此id的值出现引导*/
	public static final int []SPECIAL_TECH_IDS = new int[]{7006};
	public static final String CURVE_COVER_TAG = "CurveCoverTech";
	
	private static final String CONVERTOR_FILE = "idconvertor.xml";
	/**
	 * Slots 0 to 3 hold the stock, market, vip and defaultStock tables. Stock maps to String
	 * arrays, market and vip map to int arrays, and defaultStock maps to a single String. Slots
	 * stay null until a matching element is parsed.
	 */
	private Hashtable <Integer, Object> [] techMaps;
	/**
	 * Slot 0 is the stock table and slot 1 the market table, both mapping a code string to an int
	 * array.
	 */
	private Hashtable <String, Object> [] codeMaps;
	private static TechIdConvertor INSTANCE;
	public static final String DOUBLE_PIPE_REGEX = "\\|\\|";
	public static final String COMMA = ",";
	private TechIdConvertor() {
		initTables();
	}
	/**
	 * Creates the requested slot on first use. Any type other than stock or market yields null,
	 * which makes the parser skip the element.
	 */
	private Hashtable <String, Object> getCodeTable(String typ) {
		Hashtable<String, Object> table = null;
		if("stock".equals(typ)) {
			if(codeMaps[0] == null) {
				codeMaps[0] = new Hashtable <String, Object>() ;
			}
			table = codeMaps[0];
		}else if("market".equals(typ)) {
			if(codeMaps[1] == null) {
				codeMaps[1] = new Hashtable <String, Object>();
			}
			table = codeMaps[1];
		}
		return table;
	}
	/**
	 * Lazily builds the single instance; the first call reads and parses the config file.
	 */
	public static TechIdConvertor getInstance() {
		if(INSTANCE == null) {
			INSTANCE = new TechIdConvertor();
		}
		return INSTANCE;
	}
	
	/**
	 * Null or empty entries stay 0, and one unparseable entry discards the whole result: {"3", ""}
	 * gives {3, 0}, while {"3", "x"} gives null.
	 */
	private int[] parseIntArray(String []v) {
		if(v == null || v.length == 0) {
			return null;
		}
		int []vn = new int[v.length];
		try {
			for(int i = 0;i < v.length;  ++i) {
				if(v[i] != null && !"".equals(v[i])){
					vn[i] = Integer.parseInt(v[i]);
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return null;
		}
		return vn;
	}
	
	private Hashtable <Integer, Object> getTechTable(String typ) {
		Hashtable <Integer, Object> table = null;
		if("stock".equals(typ)) {
			if(techMaps[0] == null) {
				techMaps[0] = new Hashtable <Integer, Object> ();
			}
			table = techMaps[0];
		}else if("market".equals(typ)) {
			if(techMaps[1] == null) {
				techMaps[1] = new Hashtable <Integer, Object>();
			}
			table = techMaps[1];
		}else if("vip".equals(typ)){
			if(techMaps[2] == null) {
				techMaps[2] = new Hashtable <Integer, Object>();
			}
			table = techMaps[2];
		}else if("defaultStock".equals(typ)){
			if(techMaps[3] == null) {
				techMaps[3] = new Hashtable <Integer, Object>();
			}
			table = techMaps[3];
		}
		return table;
	}
	
	private void initTables() {
		final int ARRAY_SIZE = 4;
		// Both arrays must exist before loadConfig runs, because parsing writes straight into
		// their slots.
		techMaps = new Hashtable[ARRAY_SIZE];
		codeMaps = new Hashtable[2];
		loadConfig();
	}
	
	/**
	 * Each entry indexes the user's permission bit string: a positive index needs '1' at that
	 * position and a negative one needs '0' at its absolute value. With bits "0110", {1, -3}
	 * passes, while {3} or any index past the end fails. No user, empty bits or empty input also
	 * fail.
	 */
	private boolean checkUserBits(int []v) {
		if(v == null || v.length == 0) {
			return false;
		}
		String bits = null;
		UserInfo info = MiddlewareProxy.getUserInfo();
		if(info != null) {
			bits = info.getPermissionBits();
		}
		int length = 0;
		if(bits != null) {
			length = bits.length();
		}
		if(length == 0) {
			return false;
		}
		char one = '1';
		for(int i = 0; i < v.length; ++ i) {
			int index = v[i];
			// 负数下标表示该位必须为'0'
			if(v[i] < 0) {
				index = -v[i];
				one = '0';
			}else {
				one = '1';
			}
			if(index >= length) {
				return false;
			}
			if(bits.charAt(index) != one) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Walks the document with a pull parser. The tech and cover start tags raise flags that their
	 * end tags clear, and child elements are stored only while a flag is up, the tech flag taking
	 * precedence when both are set. The stream is closed on every path.
	 */
	private void parseConfig(InputStream is) {
		final String stockFlag = "stock";
		final String marketFlag = "market";
		final String vipFlag = "vip";
		final String tech = "tech";
		final String codes = "cover";
		final String listFlag = "list";
		final String codeFlag = "code";
		final String defaultStockFlag = "defaultStock";
		try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            int eventType = parser.getEventType();
            String tagName = null;
            boolean newPage = false;
            boolean newMark = false;
            while(eventType != XmlPullParser.END_DOCUMENT) {
            	tagName = parser.getName();
            	switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if(tech.equals(tagName)) {
						newMark = true;
					}else if(codes.equals(tagName)) {
						newPage = true;
					}else if(newMark){
						if(stockFlag.equals(tagName) 
								|| marketFlag.equals(tagName) 
								|| vipFlag.equals(tagName)
								|| defaultStockFlag.equals(tagName)) {
							if(newMark) {
								Hashtable<Integer, Object> values = getTechTable(tagName);
								if(values != null) {
									int index = 0;
									try {
										// A missing or non-numeric tech attribute throws here; the
										// break leaves the switch, so the element is skipped and
										// parsing continues with the next event.
										index = Integer.parseInt(parser.getAttributeValue(null, tech));
									} catch (NumberFormatException e) {
										break;
									}
									Object list = null;
									if(defaultStockFlag.equals(tagName)) {
										// defaultStock stores the raw stock attribute as a single
										// String rather than a split list.
										list = parser.getAttributeValue(null, "stock");
									} else {
										String[] aList = HexinUtils.split(parser.getAttributeValue(null, listFlag), COMMA);
										if(stockFlag.equals(tagName)) {
											list = aList;
										}else {
											list = parseIntArray(aList);
										}
									}
									// A list that failed to parse is not stored, and a later
									// element with the same key replaces the earlier value.
									if(list != null) {
										values.put(index, list);
									}
								}
							}
						}
					}else if(newPage) {
						if(stockFlag.equals(tagName) || marketFlag.equals(tagName)) {
							if(newPage) {
								Hashtable<String, Object> values = getCodeTable(tagName);
								if(values != null) {
									String code = parser.getAttributeValue(null, codeFlag);
									String []sCodes = HexinUtils.split(parser.getAttributeValue(null, listFlag), COMMA);
									int [] iCodes = parseIntArray(sCodes);
									if(iCodes != null) {
										values.put(code, iCodes);
									}
								}
							}
						}
					}
					break;
				case XmlPullParser.TEXT:
					break;
				case XmlPullParser.END_TAG:
					if(tech.equals(tagName)) {
						newMark = false;
					}else if(codes.equals(tagName)) {
						newPage = false;
					}
					break;
				}
				eventType = parser.next();
            }
			
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Looks the code up in the stock table first. Failing that, it uses the market table keyed by
	 * the type as a decimal string, so type 17 looks up "17". Returns null when neither table has
	 * an entry.
	 */
	public int[] getCodeList(String code, int type) {
		if(code == null) {
			return null;
		}
		int[] value = null;
		Hashtable<String, Object> table = codeMaps[0];
		if(table != null && table.containsKey(code)) {
			value = (int[]) table.get(code);
		}else if((table = codeMaps[1]) != null) {// 获取market代码表
			String key = type + "";
			if(table.containsKey(key)){
				value = (int[]) table.get(key);
			}
		}
		return value;
	}
	
	/**
	 * @return 值在list中时为true, list为null时为false.
	 */
	public boolean containsId(int list[], int id){
		if( null == list ){
			return false;
		}
		for( int i = 0; i < list.length; ++i){
			if(id == list[i]){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Ids 7136 to 7140 are decided from the current user alone and are false without one. Id 7133
	 * passes at grade 4 or higher; otherwise it falls through, like every other id, to the vip
	 * table. There its int array goes to checkUserBits, and a missing entry means false.
	 */
	public boolean checkTechPermission(int techId) {
		if(techId == 7133){
			UserInfo info = MiddlewareProxy.getUserInfo();
			if(info != null){
				String ucGrade = info.getGrade();
				if(ucGrade != null && !"".equals(ucGrade)){
					int grade = Integer.parseInt(ucGrade);
					if(grade >= 4){
						return true;
					}
				}
			}
			// 等级不足时继续按vip配置判断
		}else if(techId == 7136){
			UserInfo info = MiddlewareProxy.getUserInfo();
			if( info != null ){
				return info.hasPermissionFor7136();
			}
			return false;
		}else if(techId == 7137){
			UserInfo info = MiddlewareProxy.getUserInfo();
			if( info != null ){
				return info.hasPermissionFor7137();
			}
			return false;
		}else if(techId == 7138){
			UserInfo info = MiddlewareProxy.getUserInfo();
			if( info != null ){
				return info.hasPermissionFor7138();
			}
			return false;
		}else if(techId == 7139){
			UserInfo info = MiddlewareProxy.getUserInfo();
			if( info != null ){
				return info.hasPermissionFor7139();
			}
			return false;
		}else if(techId == 7140){
		    UserInfo info = MiddlewareProxy.getUserInfo();
			if (info != null) {
				String bits = info.getPermissionBits();
				int level = 23;
				return HexinUtils.isUserHasPermission(bits, level);
			}
			return false;
		}
		Hashtable<Integer, Object> table = techMaps[2];
		if(table != null && table.containsKey(techId)){
			int[] bits = (int[]) table.get(techId);
			return checkUserBits(bits);
		}
		return false;
	}
	
	/**
	 * Ids the charge check does not flag are always available; only flagged ids go through
	 * checkTechPermission.
	 */
	public boolean isTechAvailable(int id) {
		boolean available = false;
		boolean need = HexinUtils.isChargeTech(id);
		if(need) {
			available = checkTechPermission(id);
		}else {
			available = true;
		}
		return available;
	}
	
	/**
	 * Without a readable file the tables stay empty. Calling again parses into the existing
	 * tables, so new keys are added and repeated keys are overwritten, but nothing is removed.
	 */
	public void loadConfig() {
		InputStream is = CacheFileHelper.openInternalOrAssetInput(HexinApplication.getInstance(), CONVERTOR_FILE);
		if(is == null) {
			return;
		}
		parseConfig(is);
	}
	/**
	 * 当前逻辑判断曲线遮盖指标id在SPECIAL_TECH_IDS中并且第一次查看时弹窗
	 * @return 是否要显示
	 */
	public boolean shouldShowGuide(int techId){
		// Only ids in SPECIAL_TECH_IDS can return true. The flag is read under a per-id key such
		// as "sp_key_curvecover_tech7006", and the guide is due while the flag is unset or false.
		// Nothing here writes the flag.
		for (int id : SPECIAL_TECH_IDS) {
			if( id == techId ){
				final String CURVECOVER_SP_KEY = "sp_key_curvecover_tech";
				final String CURVECOVER_SP_NAME = "sp_show_curvecover_forguide";
				String key = CURVECOVER_SP_KEY + techId;
				
				boolean shown = PreferenceUtil.getBoolean(HexinApplication.getInstance(), 
						CURVECOVER_SP_NAME, key, false);
				return !shown;
			}
		}
		return false;
	}
}
