/*
 * Static predicates that classify stocks and market ids by text. Most of them reject empty or "--"
 * input and then compare the string, exactly, with the decimal form of integer constants from
 * MarketConstants, or with string constants. Others read id lists or prefixes from QsConfigManager
 * or from Android resource arrays, so their answers follow whatever those sources return at call
 * time. matchesStockGroup is shared by the kcb, cyb, hlt, oldSanBan and gaiNian checks: it reads
 * "prefix_market" entries for the group and matches by code prefix, with extra rules that depend
 * on the group. A few methods decode bit flags from numeric strings or from an int. The class
 * keeps no mutable state of its own.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.app.QsConfigManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.Set;

public class StockUtils {
	/**
	 * These two prefixes are compared with the prefix taken from a config entry, not with the
	 * stock code. In the oldSanBan branch of matchesStockGroup, 400 is paired with market 145 and
	 * 420 with market 146.
	 */
	public static final String prefix400 = "400";
	public static final String prefix420 = "420";
    public static final String starPrefix = "688";
   	private static final String CODE_899002 = "899002";

	/**
	 * 判断某代码是否在代码列表中
	 */
	public static boolean isInStringCodeList(String stockCode) {
		// Empty and "--" are rejected before the list is scanned, so a null code returns false
		// instead of reaching the comparison.
		if (TextUtils.isEmpty(stockCode) || "--".equals(stockCode)) {
			return false;
		}
		// The match is exact and case-sensitive against each entry. matchesStockType uses this
		// list to choose the market 73/76 rule.
		String[] stringCodes = MarketConstants.TEXTS_8;
		for (String code : stringCodes) {
			if (TextUtils.equals(stockCode, code)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 是49
	 */
	public static boolean isCode49(String marketid) {
		// Calling equals on the literal makes a null marketid give false.
		if ((String.valueOf(49)).equals(marketid)) {
			return true;
		}
		return false;
	}

	/**
	 * 版块代码列表中判断
	 * 
	 * @return true 在列表中
	 */
	public static boolean isInBoardCodeList(String stockCode) {
		// isBlank covers null, empty and "--" in one check.
		if (isBlank(stockCode)) {
			return false;
		}
		int[] intCodes = MarketConstants.CODES_179_177_178_180_181_182;
		for (int a = 0; a < intCodes.length; a++) {
			// Wrapping String.valueOf twice gives the same text as once. The comparison is on
			// exact text, so "0179" or " 179" would not match 179.
			if ((String.valueOf(String.valueOf(intCodes[a]))).equals(stockCode)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * @return true 存在
	 */
	public static boolean isInSpecialMarketList(final String stockCode) {
		if(TextUtils.isEmpty(stockCode)||"--".equals(stockCode)){
			return false;
		}
		// Each int is turned into its decimal text and compared with the input. It is a membership
		// test, not a numeric comparison.
		int[] specialMarketIds = MarketConstants.CODES_33_17;
		for (int s : specialMarketIds) {
			if((String.valueOf(s)).equals(stockCode)){
				return true;
			}
		}
		return false;
	}

	/**
	 * hlt
	 */
	public static boolean isHltStock(StockItem item) {
	    return matchesStockGroup(item, "hlt");
	}
	
	/**
	 * 按类型（hlt、kcb、cyb、oldSanBan、gaiNian）匹配配置中的代码前缀与市场
	 */
    private static boolean matchesStockGroup(StockItem item, String type) {
        // A null item, or below a null code, makes every group check return false. Callers such as
        // isKcbStock rely on this and pass items through unchecked.
        if (item == null) {
            return false;
        }
        
        final String stockCode = item.code;
        final String yunYingShang = item.marketId;
        if (stockCode == null) {
            return false;
        }

        // An unknown type leaves this empty array in place, so the loop never runs and the method
        // returns false.
        String[] tzmconfig = new String[0];
        if("hlt".equals(type)){
            tzmconfig = QsConfigManager.getInstance().getHltTzmCodes();
        }else if("kcb".equals(type)){
            tzmconfig = QsConfigManager.getInstance().getKcbTzmCodes();
        }else if("cyb".equals(type)){
            tzmconfig = QsConfigManager.getInstance().getCybTzmCodes();
        }else if("oldSanBan".equals(type)){ 
            tzmconfig = QsConfigManager.getInstance().getSanBanTzmCodes();
        }else if("gaiNian".equals(type)){
            tzmconfig = QsConfigManager.getInstance().getGaiNianTzmCodes();
        }

		// A config getter may return null, which is treated as no entries.
		if (tzmconfig == null) {
			return false;
		}
		for (int i = 0; i < tzmconfig.length; i++) {
			String codeWithMarket = tzmconfig[i];
			if (codeWithMarket == null || "".equals(codeWithMarket)) {
				continue;
			}
			// Each entry must split on "_" into at least a prefix and a market. For example
			// "688_17" gives code "688" and market "17". Parts after the second are ignored, and
			// entries with no "_" are skipped.
			String[] tempCodes = codeWithMarket.split("_");
			if (tempCodes == null || tempCodes.length <= 1) {
				continue;
			}
			String code = tempCodes[0];
			String marketId = tempCodes[1];
			// A prefix longer than the stock code cannot match, so the entry is skipped before
			// startsWith is tried.
			if (code == null || code.length() > stockCode.length()) {
				continue;
			}
			// For kcb, cyb and oldSanBan the first entry whose prefix matches decides the result
			// and ends the loop, even when that result is false. For the other types a market
			// mismatch falls through and the loop tries later entries.
			if (stockCode.startsWith(code)) {
				//科创板只与code有关
				if ("kcb".equals(type)) {
					return true;
				}
                if("cyb".equals(type)){
                    // For cyb a non-empty extraB must be in isInListZ, CODES_2_5. A matching
                    // prefix with an extraB outside that list returns false. An empty extraB
                    // accepts the prefix alone.
                    final String onlineNum = item.extraB;
                    if (!TextUtils.isEmpty(onlineNum)) {
                        return isInListZ(onlineNum);
                    }else{//onlineNum 为空，直接返回 true
                        return true;
                    }
                }
				//老三板(400,420)
				if ("oldSanBan".equals(type)) {
					// Worked case: the entry "400_145" and an item with code "400123" and market
					// "145" give true. The same item with market "146" gives false, and the loop
					// stops there.
					return (code.startsWith(prefix400) && TextUtils.equals(marketId, yunYingShang) && isCode145(yunYingShang)) 
							|| (code.startsWith(prefix420) && TextUtils.equals(marketId, yunYingShang) && isCode146(yunYingShang));
				}
				
				//其余类型要求市场也相同
				if (marketId.equals(yunYingShang)) {
					return true;
				}
			}

		}
	
    	return false;
    }
	
	/**
	 * @return true 在列表中
	 */
	public static boolean isInMarketListX(String stockCode) {
		if (TextUtils.isEmpty(stockCode) || "--".equals(stockCode)) {
			return false;
		}
		// This is the same exact decimal-text membership test as the other list checks, here
		// against CODES_168_169_170_171_184_185_186_188_189.
		int[] intCode = MarketConstants.CODES_168_169_170_171_184_185_186_188_189;
		for (int a = 0; a < intCode.length; a++) {
			if ((String.valueOf(intCode[a])).equals(stockCode)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isInMarketListL(String stockCode) {
		if (TextUtils.isEmpty(stockCode) || "--".equals(stockCode)) {
			return false;
		}
		int[] intCode = MarketConstants.CODES_41_81_218;
		for (int a = 0; a < intCode.length; a++) {
			if ((String.valueOf(String.valueOf(intCode[a]))).equals(stockCode)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * (已废弃)
	 */
	@Deprecated
	public static boolean isInMarketIdArray(String stockCode) {
		// It delegates to isInIntArray, so blank input and a null array both return false.
		return isInIntArray(stockCode, MarketConstants.CODES_145_146_151);
	}

	public static boolean isInMarketIdListX(String stockCode) {
		if (isBlank(stockCode)) {
			return false;
		}
		// A value passes only when it equals the decimal text of one of these ids.
		int[] intIds = MarketConstants.CODES_65_66_67;
		for (int marketId : intIds) {
			if((String.valueOf(String.valueOf(marketId))).equals(stockCode)){
				return true;
			}
		}
		
		return false;
	}
	

	/**
	 * 在列表中或在配置的市场id中
	 */
	public static boolean isMarketCodeM(String stockCode) {
		if (TextUtils.isEmpty(stockCode) || "--".equals(stockCode)) {
			return false;
		}
		// The fixed constant list is checked first. Only when nothing in it matches are the
		// configured open-price market ids consulted.
		int[] codeList = MarketConstants.CODES_22_18_17_33_34_144_145_150_146_20_36_23_39_151;
		for (int a = 0; a < codeList.length; a++) {
			if ((String.valueOf(String.valueOf(codeList[a])))
					.equals(stockCode)) {
				return true;
			}
		}
        if(isInOpenPriceMarketIds(stockCode)){
            return true;
        }
		return false;
	}

	public static boolean isCode97(String stockCode) {
		if (isBlank(stockCode)) {
			return false;
		}
		// TextUtils.equals makes the comparison with "97" null-safe, though isBlank has already
		// excluded null.
		return TextUtils.equals(stockCode, String.valueOf(97));

	}

	/**
	 * 在列表中或在配置的市场id中
	 */
	public static boolean isMarketCodeMOrConfig(String stockCode) {
		if (TextUtils.isEmpty(stockCode) || "--".equals(stockCode)) {
			return false;
		}
		// The test is the same two-stage one as isMarketCodeM: the constant list first, then the
		// configured open-price ids.
		int[] codeList = MarketConstants.CODES_22_18_17_33_34_144_145_150_146_20_36_23_39_151;
		for (int a = 0; a < codeList.length; a++) {
			if ((String.valueOf(String.valueOf(codeList[a])))
					.equals(stockCode)) {
				return true;
			}
		}
        if(isInOpenPriceMarketIds(stockCode)){
            return true;
        }
		return false;
	}
	
	public static boolean isInStockPairSet(StockItem item) {
	    // A null item returns false without calling containsStockPair. Otherwise the item's code
	    // and market id are looked up as a pair.
	    return item != null && containsStockPair(item.code, item.marketId);
	}

	/**
	 * 是88
	 * @param marketId  市场id
	 */
	public static boolean isCode88(String marketId){
		// A blank id is rejected, then the id must equal "88" exactly.
		if (isBlank(marketId)) {
			return false;
		}
		if (TextUtils.equals(String.valueOf(88), marketId)) {
			return true;
		}
		return false;
	}

	/**
	 * 配置集合中是否含有 "市场|代码"
	 */
	public static boolean containsStockPair(final String stockCode, final String stockMarketId) {
	    // The set is fetched before the inputs are checked. A null set, or an empty code or
	    // market, returns false.
	    Set<String> codes = QsConfigManager.getInstance().getXsbJingtaiCodes();
	    if (codes == null || TextUtils.isEmpty(stockCode)
	            || TextUtils.isEmpty(stockMarketId)) {
	        return false;
	    }
	    // The key is built as market, then "|", then code. For market "17" and code "600000" the
	    // lookup is "17|600000", so the config entries must use the same order.
	    StringBuilder sb = new StringBuilder();
	    sb.append(stockMarketId);
	    sb.append("|");
	    sb.append(stockCode);
	    String codeMarketId = sb.toString();
	    return codes.contains(codeMarketId);
	}

	/**
	 * 是176
	 * 
	 * @param marketId
	 *            市场id
	 */
	public static boolean isCode176(String marketId) {
		if (isBlank(marketId)) {
			return false;
		}
		if (TextUtils.equals(String.valueOf(176), marketId)) {
			return true;
		}
		return false;
	}
	
	public static boolean isInDigitalMarketList(String stockCode) {
		// The input must be non-empty and pass HexinUtils.isDigital before it is compared with
		// CODES_144.
		if(!TextUtils.isEmpty(stockCode) && HexinUtils.isDigital(stockCode)){
			int[] intCode = MarketConstants.CODES_144;
			for (int a = 0; a < intCode.length; a++) {
				if ((String.valueOf(intCode[a])).equals(stockCode)) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isInMarketListP(String stockCode) {
		if (isBlank(stockCode)) {
			return false;
		}
		// TextUtils.equals compares the decimal text of each code with the input, so "145" matches
		// and "145.0" does not.
		int[] intCodes = MarketConstants.CODES_144_145_150_146;
		for (int code : intCodes) {
			if (TextUtils.equals(String.valueOf(code), stockCode)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isInMarketListJ(String stockCode) {
		if(isBlank(stockCode)){
			return false;
		}
		int[] intCode = MarketConstants.CODES_35_19_147;
		// This loop has no braces, so each if and return belongs to one iteration. isBlank has
		// already excluded null, which makes stockCode.equals here free of null risk.
		for (int a = 0; a < intCode.length; a++)
			if (stockCode.equals(String.valueOf(intCode[a])))
				return true;
		return false;
	}

	/**
	 * 按代码查到的 flag 第24位是否为1
	 */
	public static boolean hasFlagBit24(StockItem item) {
		// The runtime data manager is fetched twice. The null check guards the second call. The
		// flags are looked up by item.code only, so the market id plays no part.
		return item != null && MiddlewareProxy.getmRuntimeDataManager() != null
				&& isFlagBit24Set(MiddlewareProxy.getmRuntimeDataManager().getStockFlags(item.code));
	}

	/**
	 * 是否在集合中
	 * @param stockCode  null 返回false
	 * @param intCodes 为null返回false
	 * @return  true 在集合中
	 */
	public static boolean isInIntArray(String stockCode, int[] intCodes) {
		// Unlike containsIntCode, this tolerates a null array and returns false for it.
		if(isBlank(stockCode)){
			return false;
		}
		if(intCodes==null){
			return false;
		}
		for (int code : intCodes) {
			if(TextUtils.equals(String.valueOf(code), stockCode)){
				return true;
			}
		}
		return false;
	}
	/**
	 * flag 第24位是否为1
	 */
	public static boolean isFlagBit24Set(String flagBits) {
		// The flag string must be non-empty and digital before parsing, and its value has to fit
		// in an int for Integer.parseInt to accept it.
		if(!TextUtils.isEmpty(flagBits) && HexinUtils.isDigital(flagBits)){
			int flagInt = Integer.parseInt(flagBits);
			// 0x01000000 is 16777216, bit 24 counted from zero. For example "16777216" gives true,
			// and "16777215" (all lower 24 bits set) gives false.
			return (flagInt&0x01000000)==0x01000000;
		}
		return false;
	}
	/**
	 * 是否在预测信号市场配置表中
	 */
	public static boolean isInPredictionMarketList(String stockCode) {
		if (TextUtils.isEmpty(stockCode) || "--".equals(stockCode)) {
			return false;
		}
		// The resource array is read again on each call, and each id is compared as decimal text
		// with the input.
		int[] predicitonMarketIds = MiddlewareProxy.getHexin().getResources().getIntArray(R.array.support_prediction_marketid_list);
		for (int id : predicitonMarketIds) {
			if (String.valueOf(id).equals(stockCode)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 科创板
	 */
	public static boolean isKcbStock(StockItem item) {
	    return matchesStockGroup(item, "kcb");
	}

    /**
     * 根据 stockCode 得到对应的版块名字
     */
    public static String getMarketNameByCode(String stockCode) {
        //stockCode 为空 ，直接返回  ""
        if (TextUtils.isEmpty(stockCode)) {
            // An empty code yields "" rather than null, which is the same result as no match.
            return "";
        }
        // Each entry of MARKET_NAMES holds ":"-separated aliases. A hit in entry i returns
        // NEW_STOCK_MARKET_NAMES[i], so the two arrays must stay index-aligned.
        String[] exchangeAliases = MarketConstants.MARKET_NAMES;
        for(int i=0;i<exchangeAliases.length;i++){
            String exchanges = exchangeAliases[i];
            String[] exchangeArr = exchanges.split(":");
            for(String exchange:exchangeArr){
                // The test is a substring test, and the first alias found in array order wins. An
                // alias contained in a longer one therefore depends on which entry comes first.
                if(stockCode.contains(exchange)){
                    return MarketConstants.NEW_STOCK_MARKET_NAMES[i];
                }
            }
        }
        return "";
    }
    
	/**
	 * 根据 stockCode 判断是“科创板”
	 */
    public static boolean isKcbCode(String code) {
        // Only the code prefix matters on the kcb path, so the empty string given for the other
        // StockItem argument does not affect the result.
        return matchesStockGroup(new StockItem("", code), "kcb");
    }
    
	/**
	 * @return true 该股票code以配置中的某一前缀开头
	 */
    public static boolean startsWithConfigPrefix(String stockCode) {
        // It reads its own config list, getKcbXgTzmCodes. Each entry still needs the
        // "prefix_market" shape, but only the prefix is compared.
        String[] tzmconfig = QsConfigManager.getInstance().getKcbXgTzmCodes();
        if (tzmconfig == null || tzmconfig.length == 0) {
            return false;
        }
        for (int i = 0; i < tzmconfig.length; i++) {
            String codeWithMarket = tzmconfig[i];
            if (codeWithMarket == null || "".equals(codeWithMarket)) {
                continue;
            }
            String[] tempCodes = codeWithMarket.split("_");
            // stockCode.length() is read here, so stockCode must be non-null whenever the config
            // holds a usable entry.
            if (tempCodes != null && tempCodes.length > 1 && tempCodes[0] != null && tempCodes[0].length()<=stockCode.length()) {
                if (stockCode.startsWith(tempCodes[0])) {
                    return true;
                }
            }
        }
        return false;
    }
	
	/**
	 * 是空字符串或"--"
	 */
	private static boolean isBlank(String stockCode) {
		// "--" is treated the same as an empty value by every method that calls this.
		return TextUtils.isEmpty(stockCode) || TextUtils.equals(stockCode, "--");
	}

	public static boolean isInMarketListT(String stockCode) {
		if (isBlank(stockCode)) {
			return false;
		}
		int[] intCodes = MarketConstants.CODES_17_22_33;
		for (int code : intCodes) {
			if (TextUtils.equals(String.valueOf(code), stockCode)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 是否在配置的市场id中
	 */
	public static boolean isInConfigListB(String marketId) {
		if(TextUtils.isEmpty(marketId)) {
			return false;
		}
		// The configured ids are compared as exact strings. A null or empty array returns false.
		String[]  newStockArr = QsConfigManager.getInstance().getBjsMarketIds();
		if(newStockArr != null && newStockArr.length > 0) {
			for(String newStockId : newStockArr){
				if(TextUtils.equals(newStockId, marketId)){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 市场为145或146且不是老三板
	 */
	public static boolean isSpecialOldSanBanStock(StockItem item){
		// For example, market "145" with a code that the oldSanBan config does not match returns
		// true. Market "150" returns false whatever the code.
		return (item != null && !isBlank(item.marketId))
				&& (isCode145(item.marketId) || isCode146(item.marketId)) && !isOldSanBanStock(item);
	}

	/**
	 * @return true 在列表J中，且代码不以204、1318开头
	 */
	public static boolean isPrefixIneligible(String stockCode, String stockMarket) {
		// The parameter named stockCode is tested against list J, and stockMarket against the
		// prefixes. When list J matches and stockMarket is non-empty, exactly one of this method
		// and isPrefixEligible is true. An empty stockMarket makes both false.
		return isInMarketListJ(stockCode) && !TextUtils.isEmpty(stockMarket) && !stockMarket.startsWith("204") && !stockMarket.startsWith("1318");
	}
	
	/**
	 * 判断是“老三板”
	 */
	public static boolean isOldSanBanStock(StockItem stockItem) {
	    return matchesStockGroup(stockItem, "oldSanBan");
	}
	
	/**
	 * @return true 是217
	 */
	public static boolean isCode217(String marketId) {
		// Plain TextUtils.equals is used, so null is allowed and gives false.
		return TextUtils.equals(marketId, String.valueOf(217));
	}
	
	public static boolean isInMarketListF(String codeOrMarketId) {
		// Only emptiness is rejected here. "--" reaches the loop and fails the comparison.
		if (TextUtils.isEmpty(codeOrMarketId)) {
			return false;
		}
		int[] intCode = MarketConstants.CODES_17_21_23_33_37_39;
		for (int a = 0; a < intCode.length; a++) {
			if ((String.valueOf(intCode[a])).equals(codeOrMarketId)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * @return true  是145
	 */
	public static boolean isCode145(String marketId) {
		if (isBlank(marketId)) {
			return false;
		}
		return (String.valueOf(145)).equals(marketId);
	}
	/**
	 * @return true  是146
	 */
	public static boolean isCode146(String marketId) {
		if (isBlank(marketId)) {
			return false;
		}
		return (String.valueOf(146)).equals(marketId);
	}
	/**
	 * @return true  是150
	 */
	public static boolean isCode150(String marketId) {
		if (isBlank(marketId)) {
			return false;
		}
		return (String.valueOf(150)).equals(marketId);
	}
	
	/**
	 * 按位解析标志：0x80 对应 1，0x100 对应 2
	 */
	public static int getMarketFlags(String marketIdFlag) {
		// Each bit sets its own bit in the result. For example "128" gives 1, "256" gives 2 and
		// "384" (0x180) gives 3. Empty or non-digital input gives 0.
		int flane = 0;
		if (!TextUtils.isEmpty(marketIdFlag)
				&& HexinUtils.isDigital(marketIdFlag)) {
			int flag = Integer.parseInt(marketIdFlag);
			if ((flag & 0x80) == 0x80) {
				flane |= 1;
			}
			if ((flag & 0x100) == 0x100) {
				flane |= 2;
			}
		}
		return flane;
	}
	
	/**
	 * @return true  是153或156
	 */
	public static boolean isCode153Or156(String marketId) {
		// The 153 test is inline and the 156 test is delegated. Both are null-safe.
		return TextUtils.equals(marketId,String.valueOf(153)) || isCode156(marketId);
	}

	/**
	 * 判断指定值是否是指定的代码
	 */
	public static boolean containsIntCode(String stockCode, int[] codesInt) {
		if (TextUtils.isEmpty(stockCode) || "--".equals(stockCode)) {
			return false;
		}
		// codesInt must be non-null. Unlike isInIntArray, there is no null check on the array.
		for (int intCode : codesInt) {
			if (stockCode.equals(String.valueOf(intCode))) {
				return true;
			}
		}
		return false;
	}

	public static boolean isInStringListD(String stockCode) {
		if (TextUtils.isEmpty(stockCode) || "--".equals(stockCode)) {
			return false;
		}
		String[] stringCodes = MarketConstants.TEXTS_9;
		for (String code : stringCodes) {
			if (TextUtils.equals(stockCode, code)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * 市场为217且代码以CN开头
	 * @param item 为null 返回false
	 */
	public static boolean isCnStock(StockItem item) {
		// The market must be exactly "217" and the code must start with "CN" in upper case. A null
		// code is excluded before startsWith is called.
		return item != null 
				&& isCode217(item.marketId) 
				&&!TextUtils.isEmpty(item.code) && item.code.startsWith("CN");
	}

	/**
	 * @return true  是156
	 */
	public static boolean isCode156(String marketId) {
		return TextUtils.equals(marketId, String.valueOf(156));
	}
	/**
	 * 在列表中或在配置的市场id中
	 */
	public static boolean isInMarketCodeListO(String marketId) {
		if (isBlank(marketId)) {
			return false;
		}
		// The constant list is checked first, then the configured open-price ids, in the same way
		// as isMarketCodeM.
		int[] intCodes = MarketConstants.CODES_17_18_22_33_34_37;
		for (int code : intCodes) {
			if (TextUtils.equals(String.valueOf(code), marketId)) {
				return true;
			}
		}
		if(isInOpenPriceMarketIds(marketId)){
			return true;
		}
		return false;
	}

	public static boolean isCode18(String marketId) {
		if ((String.valueOf(18)).equals(marketId)) {
			return true;
		}
		return false;
	}

	/**
	 * @return true 是48或49
	 */
	public static boolean isCode48Or49(String marketId) {
		return (String.valueOf(48)).equals(marketId) || isCode49(marketId);
	}
	/**
	 * 类型id所属的分组决定市场id需在哪个集合中
	 * @return true 匹配
	 */
	public static boolean matchesStockType(String globalTypeId, String marketId) {
		// The type-id groups are tried in order, and the first group that contains globalTypeId
		// decides which market list the marketId must be in.
		if (isInListY(globalTypeId)) {
			return isInListE(marketId);
		}
		if (isInListZ(globalTypeId)) {
			return isInListF(marketId);
		}
		if (isInStringListB(globalTypeId)) {
			return isInListG(marketId);
		}
		boolean inStringCodeList = isInStringCodeList(globalTypeId);
		boolean matched = true;
		if (inStringCodeList) {
			// The expression is true only when marketId is 73 or 76, and false for any other
			// market.
			return !isCode73Or76(marketId) && !isCode76(marketId) ? false : matched;
		}
		if (isInStringListD(globalTypeId)) {
			// The same pattern as above, with the accepted markets 153 and 156.
			return !isCode153Or156(marketId) && !isCode156(marketId) ? false : matched;
		}
		// A type id that belongs to none of the five groups never matches.
		return false;
	}

	public static boolean isInListG(String marketId) {
		// A market counts here when it is in CODES_145_146_151 or in the configured open-price
		// ids.
		return containsIntCode(marketId, MarketConstants.CODES_145_146_151) || isInOpenPriceMarketIds(marketId);
	}

	public static boolean isInMarketListO(String marketId) {
		if (isBlank(marketId)) {
			return false;
		}
		int[] intCodes = MarketConstants.CODES_17_18_21_22_33_34_37;
		for (int code : intCodes) {
			if (TextUtils.equals(String.valueOf(code), marketId)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isInStringListB(String code) {
		if (TextUtils.isEmpty(code) || "--".equals(code)) {
			return false;
		}
		// Each entry is compared as exact text, so this checks string codes rather than int ids.
		String[] stringCodes = MarketConstants.TEXTS_6_7_COLON;
		for (String stringCode : stringCodes) {
			if (TextUtils.equals(code, stringCode)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isCode147(String marketId) {
		return TextUtils.equals(String.valueOf(147), marketId);
	}

	/**
	 * 是否在配置的市场id中
	 */
    public static boolean isInOpenPriceMarketIds(String marketId) {
        if(isBlank(marketId)) {
            return false;
        }
        // The configured ids are matched as whole strings, not as prefixes. A null or empty config
        // returns false.
        String[]  openPriceMarketArr = QsConfigManager.getInstance().getOpenPriceMarketIds();
        if(openPriceMarketArr != null && openPriceMarketArr.length > 0) {
            for(String openPriceMarketId : openPriceMarketArr){
                if(TextUtils.equals(openPriceMarketId, marketId)){
                    return true;
                }
            }
        }
        return false;
    }

	public static boolean isCode17(String marketId) {
		// A one-element array reuses containsIntCode's blank and "--" handling.
		return containsIntCode(marketId, new int[]{17});
	}

	/**
	 * @return true 是17、18、21、22
	 */
	public static boolean isCode17To22(String marketId) {
		// The market must equal one of the four ids exactly.
		return containsIntCode(marketId, new int[]{17,18,21,22});
	}
	/**
	 * @return true type 或 theticket 为创业板
	 */
	public static boolean isSpecialFlagOrObject(int type, Object theticket) {
		// Both inputs are checked, and either one being cyb is enough. The int type is autoboxed
		// to Integer, so it takes the flag-bit path of isCybStock.
		return isCybStock(type) || isCybStock(theticket);
	}

	public static boolean isInListE(String marketId) {
		return containsIntCode(marketId, MarketConstants.CODES_17_TO_23);
	}

	/**
	 * 是否创业板
	 * @param codeOrStockItem Integer 时判断标志位，String 时按代码判断，StockItem 时按代码和市场判断
	 * @return 为null返回false
	 */
	public static boolean isCybStock(Object codeOrStockItem) {
		if(codeOrStockItem != null) {
            if (codeOrStockItem instanceof Integer) {
                // 0x0200000 is 2097152, bit 21. For example 2097152 or 2097153 gives true, and
                // 1048576 gives false.
                return 0x0200000 == (((Integer) codeOrStockItem).intValue() & 0x0200000);
            } else if (codeOrStockItem instanceof String) {
                String stockCode = (String) codeOrStockItem;
                // A bare code is wrapped in a new StockItem so that it can go through the same
                // config prefix matching as a full item.
                StockItem item = new StockItem("", stockCode);
                return matchesStockGroup(item, "cyb");
            } else if (codeOrStockItem instanceof StockItem) {
                StockItem stockItem = (StockItem) codeOrStockItem;
                return matchesStockGroup(stockItem, "cyb");
            }
		}
		// Null and any type other than Integer, String or StockItem return false.
		return false;
	}

	public static boolean isInListY(String marketId) {
		return containsIntCode(marketId, MarketConstants.CODES_1_4);
	}

	public static boolean isUmFlag(String stockCode) {
		// This delegates entirely to CodeRules.
		return CodeRules.isUmFlag(stockCode);
	}

	/**
	 * @return true 是33、34、37
	 */
	public static boolean isCode33Or34Or37(String marketId) {
		// The market must equal 33, 34 or 37 exactly.
		return containsIntCode(marketId, new int[]{33,34,37});
	}

	/**
	 * 是22
	 */
	public static boolean isCode22(String marketId) {
		return (String.valueOf(22)).equals(marketId);
	}

	public static boolean isInListF(String marketId) {
		return containsIntCode(marketId, MarketConstants.CODES_33_TO_39);
	}

	/**
	 * 是216
	 */
	public static boolean isCode216(String marketId) {
		if (isBlank(marketId)) {
			return false;
		}
		if (TextUtils.equals(String.valueOf(216), marketId)) {
			return true;
		}
		return false;
	}

	public static boolean isInListZ(String marketId) {
		return containsIntCode(marketId, MarketConstants.CODES_2_5);
	}

	public static boolean isCode16Or20Or32Or36(String marketId) {
		// Each comparison calls equals on the literal, so a null marketId gives false.
		return (String.valueOf(16)).equals(marketId)
		|| (String.valueOf(20)).equals(marketId)
		|| (String.valueOf(32)).equals(marketId)
		|| (String.valueOf(36)).equals(marketId);
	}
	
	/**
	 * 是33
	 */
	public static boolean isCode33(String marketId) {
		if (isBlank(marketId)) {
			return false;
		}
		// A blank id is rejected, then the id must equal "33" exactly.
		return TextUtils.equals(marketId,String.valueOf(33));
	}

	public static boolean isCode73Or76(String marketId) {
		return TextUtils.equals(marketId, String.valueOf(73)) || isCode76(marketId);
	}

	public static boolean isInListAPartOrBoardCodes(String marketId) {
		// The market is checked against both arrays through isInIntArray, and a hit in either
		// returns true.
		return isInIntArray(marketId, MarketConstants.CODES_72_73_76_152_153_156_179_177_178_180_181_182) || isInIntArray(marketId, MarketConstants.CODES_179_177_178_180_181_182);
	}
	
	/**
	 * 是76
	 */
	public static boolean isCode76(String marketId) {
		return TextUtils.equals(marketId, String.valueOf(76));
	}

	public static boolean isInListN(String info) {
		if (TextUtils.isEmpty(info) || "--".equals(info)) {
			return false;
		}
		// A single-element constant array is scanned with the usual exact decimal-text comparison.
		int[] intCode = MarketConstants.CODES_151;
		for (int a = 0; a < intCode.length; a++) {
			if ((String.valueOf(String.valueOf(intCode[a])))
					.equals(info)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 概念股
	 */
	public static boolean isGaiNianStock(StockItem item) {
	    return matchesStockGroup(item, "gaiNian");
	}

	public static boolean isInListV(String type) {
		if (TextUtils.isEmpty(type) || "--".equals(type)) {
			return false;
		}
		// The value must be the exact decimal text of an id in CODES_21_37.
		int[] intCode = MarketConstants.CODES_21_37;
		for (int a = 0; a < intCode.length; a++) {
			if ((String.valueOf(String.valueOf(intCode[a])))
					.equals(type)) {
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * @return true 是217、在列表X或A中、或是129
	 */
	public static boolean isSpecialCode(String marketId) {
		// All four checks run before they are ORed. None of them has a side effect in this class,
		// so the result is the same as short-circuit evaluation.
		boolean isCode217 = isCode217(marketId);
        boolean isInMinketIdsListX = isInMarketIdListX(marketId);
        boolean isSpecialCodeA = isInMarketListA(marketId);
        boolean isCode129 = isCode129(marketId);
		return isCode217 || isInMinketIdsListX || isSpecialCodeA || isCode129;
	}

	public static boolean isInMarketListN(String codeOrMarketId) {
		if (TextUtils.isEmpty(codeOrMarketId) || "--".equals(codeOrMarketId)) {
			return false;
		}
		int[] intCode = MarketConstants.CODES_151;
		for (int a = 0; a < intCode.length; a++) {
			if ((String.valueOf(String.valueOf(intCode[a])))
					.equals(codeOrMarketId)) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean isCode129(String marketid) {
		return TextUtils.equals(marketid,String.valueOf(129));
	}
	
	public static boolean isInMarketListNAlt(String codeOrMarketId) {
		if (TextUtils.isEmpty(codeOrMarketId) || "--".equals(codeOrMarketId)) {
			return false;
		}
		// The body is the same membership test against CODES_151 as isInMarketListN.
		int[] intCode = MarketConstants.CODES_151;
		for (int a = 0; a < intCode.length; a++) {
			if ((String.valueOf(String.valueOf(intCode[a])))
					.equals(codeOrMarketId)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isCode88Or216(String marketId) {
		// The id passes when it is exactly 88 or exactly 216, and each check rejects blank input.
		boolean isCode88 = isCode88(marketId);
		boolean isCode216 = isCode216(marketId);
		return isCode88 || isCode216;
	}

	public static boolean isInMineClearanceMarketList(String stockCode) {
		if (TextUtils.isEmpty(stockCode) || "--".equals(stockCode)) {
			return false;
		}
		// The supported ids come from a resource array and are compared as decimal text.
		int[] mineClearanceMarketIds = MiddlewareProxy.getHexin().getResources().getIntArray(R.array.support_mine_clearance_marketid_list);
		for (int id : mineClearanceMarketIds) {
			if (String.valueOf(id).equals(stockCode)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isCode16Or32Or48Or49(String marketId) {
		// The id passes when it is exactly 16, 32, 48 or 49.
		boolean isCode16 = TextUtils.equals(String.valueOf(16), marketId);
		boolean isCode32 = TextUtils.equals(String.valueOf(32), marketId);
		boolean isCode48Or49 = isCode48Or49(marketId);
		return isCode16 || isCode32 || isCode48Or49;
	}

	public static boolean isInValuationMarketList(String stockCode) {
		if (TextUtils.isEmpty(stockCode) || "--".equals(stockCode)) {
			return false;
		}
		// As with the other resource-backed lists, the array is fetched from resources each time.
		int[] valuationMarketIds = MiddlewareProxy.getHexin().getResources().getIntArray(R.array.support_valuation_marketid_list);
		for (int id : valuationMarketIds) {
			if (String.valueOf(id).equals(stockCode)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isInMarketListA(String marketId) {
		if (isBlank(marketId)) {
			return false;
		}
		// CODES_6_7 holds ints, and each one is compared as text with the marketId.
		int[] intCodes = MarketConstants.CODES_6_7;
		for (int code : intCodes) {
			if ((String.valueOf(String.valueOf(code))).equals(marketId)) {
				return true;
			}
		}
		return false;
	}

	public static boolean supportsTechXNCJL(String marketId) {
		// The global switch is checked first. Then the market must be in the M list or config, be
		// 48 or 49, or be 16, 20, 32 or 36.
		return MiddlewareProxy.supportTechXNCJL() && !isBlank(marketId)
				&& (isMarketCodeMOrConfig(marketId) || isCode48Or49(marketId) || isCode16Or20Or32Or36(marketId));
	}

	/**
	 * 是217
	 */
	public static boolean isCode217Match(String marketId) {
		// Unlike isCode217, this calls equals on the literal. Both forms return false for null.
		return (String.valueOf(217)).equals(marketId);
	}

	/**
	 * 是否能加入预警
	 */
	public static boolean canAddToStockWarning(String mulu) {
		return HexinUtils.isCanAddToStockWarning(mulu);
	}

	/**
	 * @return true 在列表J中，且代码以204或1318开头
	 */
	public static boolean isPrefixEligible(String stockCode, String stockMarket) {
		// The stockMarket prefixes are tested with startsWith, so "2041" and "131800" both
		// qualify.
		return isInMarketListJ(stockCode) && !TextUtils.isEmpty(stockMarket) && (stockMarket.startsWith("204") || stockMarket.startsWith("1318"));
	}

	/**
	 * 是否以配置中的某一前缀开头
	 */
	public static boolean isInMarketIdListJ(String marketId) {
		if (TextUtils.isEmpty(marketId)) {
			return false;
		}
		// This is a prefix test, unlike the exact match in isInOpenPriceMarketIds. A configured
		// "1" would accept "17" and "145".
		String[] markets = QsConfigManager.getInstance().getStockCodePrefixes();
		if (markets != null && markets.length > 0) {
			for(String marketCode : markets){
				if(marketId.startsWith(marketCode)){
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isMarketId73Or76(String marketId) {
		return TextUtils.equals(marketId, String.valueOf(73)) || isCode76(marketId);
	}

	/**
	 * 是41
	 */
	public static boolean isCode41(String unit) {
		// The test is an exact, null-safe comparison with "41".
		return TextUtils.equals(unit,String.valueOf(41));
	}

	public static boolean isApiControlled(String info) {
		return false;
	}

	/**
	 * Markets with the extended minute periods: Shanghai and Shenzhen indexes (16, 32, 48, 49),
	 * A shares (17, 33) and B shares (18, 34).
	 */
	public static boolean isExpandPeriodMarket(String marketId) {
		// containsIntCode rejects null and "--", then requires an exact decimal match with one of
		// the listed ids.
		return containsIntCode(marketId, new int[]{16, 17, 18, 32, 33, 34, 48, 49});
	}

	/**
	 * Indexes outside Shanghai and Shenzhen, whose K-line has no volume or amount of its own.
	 */
	public static boolean isSpecialCode2(String marketId) {
		// The id must equal one of these nine values exactly.
		return containsIntCode(marketId, new int[]{24, 72, 88, 104, 120, 144, 152, 176, 216});
	}

	/**
	 * Lines a chart filters (filter type 1) show for A shares (17, 33).
	 */
	public static boolean isSpecialLineVisible(StockItem item) {
		// A null item, or an item whose market is blank, returns false.
		return item != null && containsIntCode(item.marketId, new int[]{17, 33});
	}

	/**
	 * Shanghai and Shenzhen indexes (16, 32, 48, 49) show the filtered lines too.
	 */
	public static boolean isLineFilterExempt(StockItem item) {
		// A null item returns false. Otherwise only the market id is examined, not the code.
		return item != null && containsIntCode(item.marketId, new int[]{16, 32, 48, 49});
	}
}
