package unnamed;

import android.text.TextUtils;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.regex.Pattern;

public final class FundTextUtils {

	private FundTextUtils() {

	}
	/**
	 * 获取净值的时候，有业务需求要取两个净值中一个不为0的净值
	 * @param preValue  不为0 则优先取  preValue
	 * @param notPreValue preValue 为0 则取 notPreValue
	 * @return 取得值
	 */
	private static String contentPrice(String preValue, String notPreValue){
		// Returns null only when both inputs are null; one null with the other set still goes on
		// to the zero test, a null preValue counting as zero.
		if(preValue==null&&notPreValue==null){
			return null;
		}
		String result=preValue;
		double preValueNum = 0.0 ;
		// All non-digits are removed, so "1.05" becomes "105" and "-0" becomes "0"; only the zero
		// test uses this, result keeps the raw preValue.
		preValue = preValue == null ? "" : stringToNumberString(preValue);
		if (HexinUtils.isNumerical(preValue)) {
			preValueNum = Double.parseDouble(preValue);
		}
		if (preValueNum == 0) {
			result =notPreValue ;
		}
		return result;
	}

	/**
	 * 字符串中的数字
	 */
	private static  String  stringToNumberString(String str) {
		// A null str throws NullPointerException here.
		return Pattern.compile("[^0-9]").matcher(str).replaceAll("");
	}

	/***
	 *
	 * @param statusInfo 信用 状态
	 * @param agmssxy 设置类型
	 * @param nowNav 最新净值
	 * @param netWorth 实际净值
	 * @param todayNav 昨日净值
	 * @return 状态描述
	 */
	public static String resolveStatusText(String statusInfo,String agmssxy,String nowNav ,String netWorth,String todayNav,String dqjw) {
		String yesText = HexinApplication.getInstance().getResources().getString(R.string.gz_gpjj_xy_yes);
		String noText = HexinApplication.getInstance().getResources().getString(R.string.gz_gpjj_xy_no);

		// Empty or null status or setting type always yields the "no" text.
		if (TextUtils.isEmpty(agmssxy) ||TextUtils.isEmpty(statusInfo)){
			return  noText;
		}


		if(statusInfo!=null && statusInfo.contains("停牌")){
			return noText;

		}
		else{

			if(agmssxy.equals(HexinApplication.getInstance().getResources().getString(R.string.gz_gpjj_zszr))){
				if(!isNonZeroNumber(nowNav)&&!isNonZeroNumber(netWorth)&&!isNonZeroNumber(todayNav)){
					return  noText;
				}else{
					return  yesText;
				}

			}
			else if(agmssxy.contains(HexinApplication.getInstance().getResources().getString(R.string.gz_gpjj_jjzr))||agmssxy.contains(HexinApplication.getInstance().getResources().getString(R.string.gz_gpjj_jhjj_lxjj))){
				// For these setting types, a non-zero dqjw with all three navs zero or invalid, or
				// a zero or invalid dqjw with netWorth and todayNav both zero or invalid, gives
				// "no".
				if(isNonZeroNumber(dqjw)&&!(isNonZeroNumber(nowNav)||isNonZeroNumber(netWorth)||isNonZeroNumber(todayNav))){
					return noText;
				}else if(isZeroOrInvalid(dqjw)&&!(isNonZeroNumber(netWorth)||isNonZeroNumber(todayNav))){
					return noText;
				}else{
					return yesText;
				}
			}
			else{
				return noText;
			}


		}

	}



	/***
	 *
	 * @param value 值
	 * @return 值是否为非零数字
	 */
	private static  boolean isNonZeroNumber(String value){
		return !isZeroOrInvalid(value);
	}

	/***
	 *
	 * @param value 值
	 * @return 值是否零或则无效
	 */
	private static  boolean isZeroOrInvalid(String value){
		// Non-decimal text, including null or empty, counts as zero or invalid, so parseDouble
		// runs only on accepted input.
		if(!HexinUtils.isNumberDecimal(value)||(Double.parseDouble(value) == 0)){
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 *
	 * @param curNetValue 实际净值
	 * @param estimatedNetValue 预估净值
	 * @param todayIncRate  实际涨幅
	 * @param estimatedIncRate 预估涨幅
	 * @param ztz 昨日净值
	 * @param netVauleSymbol  净值
	 * @return 基金信息
	 */
	public static  FundDisplayInfo buildFundInfo( String curNetValue, String  estimatedNetValue, String todayIncRate,String estimatedIncRate,String  ztz,String netVauleSymbol)
	{
		// With neither value numeric, an empty FundDisplayInfo is returned and curDC is not
		// computed.
		if (!HexinUtils.isNumberDecimal(curNetValue)&&!HexinUtils.isNumberDecimal(estimatedNetValue) ){
			return new FundDisplayInfo();
		}
		String curValuePrice="";
		String curValueYield="";
		String curDC="";

		String string = HexinApplication.getInstance().getResources().getString(R.string.default_str);
		if(HexinUtils.isNumberDecimal(curNetValue)){
			curValuePrice = curNetValue;
			curValueYield =TextUtils.isEmpty(todayIncRate)?string:todayIncRate;
		}
		else if(HexinUtils.isNumberDecimal(estimatedNetValue)){
			curValuePrice = TextUtils.isEmpty(estimatedNetValue)?string:estimatedNetValue;
			curValueYield =TextUtils.isEmpty(estimatedIncRate)?string:estimatedIncRate;
		}
		// contentPrice is run twice; the default string replaces an empty or null result.
		curDC = TextUtils.isEmpty(contentPrice(ztz, netVauleSymbol))?string:contentPrice(ztz, netVauleSymbol);
		return new FundDisplayInfo( curValuePrice, curValueYield,curDC);

	}


}
