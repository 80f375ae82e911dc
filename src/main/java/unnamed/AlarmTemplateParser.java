/*
 * Parses small XML payloads with an Android pull parser into plain holders: alarm templates from a
 * bundled asset, order details, generic result records and a single code string. Each parse method
 * walks the events up to END_DOCUMENT. It starts a fresh holder on a container tag, fills it from
 * the text of known child tags, and returns null for a null stream. Templates are also cached on
 * the shared instance: parseTemplates stores a non-empty list and sets loaded, after which
 * loadTemplates returns the cache without reading the asset again. An alarm condition stored
 * through setCondition is handed back by getCurrentCondition only while its name matches the
 * logged-in user.
 */
package unnamed;

import android.util.Xml;

import com.evtanix.android.component.PrewraningAddCondition;
import com.evtanix.middleware.MiddlewareProxy;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AlarmTemplateParser {
	
	/**
	 * One template item; haveInput stays 0 and the two bounds keep their defaults when the XML
	 * omits the matching tags.
	 */
	public class Template{
		private String itemName;
		private String itemText;
		private int haveInput;
		
		/**
		 * Integer.MIN_VALUE widened to double, -2147483648.0, so an item with no include_min keeps
		 * an effectively open lower bound.
		 */
		private double includeMin = Integer.MIN_VALUE;
		
		/**
		 * Likewise 2147483647.0 when include_max is absent.
		 */
		private double includeMax = Integer.MAX_VALUE;
		
		public Template(){
			
		}
		
		public Template(String itemName, String itemText, int haveInput){
			this.itemName = itemName;
			this.itemText = itemText;
			this.haveInput = haveInput;
		}

		public int getHaveInput() {
			return haveInput;
		}

		public String getName() {
			return itemName;
		}

		public String getText() {
			return itemText;
		}
		
		public double getIncludeMax() {
			return includeMax;
		}
		
		public double getIncludeMin() {
			return includeMin;
		}

		public void setHaveInput(int haveInput) {
			this.haveInput = haveInput;
		}

		public void setName(String itemName) {
			this.itemName = itemName;
		}

		public void setText(String itemText) {
			this.itemText = itemText;
		}
		
		public void setIncludeMax(double includeMax) {
			this.includeMax = includeMax;
		}
		
		public void setIncludeMin(double includeMin) {
			this.includeMin = includeMin;
		}
	}
	
	/**
	 * success starts at -1, so a reply without a parseable success tag can be told apart from one
	 * that reported 0; money stays 0 when missing or non-numeric.
	 */
	public class OrderDetail{
		private String title;
		private String content;
		private int money;
		private String buyType;
		private int success;
		
		public OrderDetail(){
			success = -1;
		}
		
		public String getBuyType() {
			return buyType;
		}
		
		public String getContent() {
			return content;
		}
		
		public int getMoney() {
			return money;
		}
		
		public int getSuccess() {
			return success;
		}
		
		public String getTitle() {
			return title;
		}
		
		public void setBuyType(String buyType) {
			this.buyType = buyType;
		}
		
		public void setContent(String content) {
			this.content = content;
		}
		
		public void setMoney(int money) {
			this.money = money;
		}
		
		public void setSuccess(int success) {
			this.success = success;
		}
		
		public void setTitle(String title) {
			this.title = title;
		}
	}
	
	/**
	 * As with OrderDetail, success stays -1 unless a numeric success tag is read; msg and newId
	 * stay null when absent.
	 */
	public class ResultInfo{
		private String newId;
		private int success;
		private String msg;
		
		public ResultInfo(){
			success = -1;
		}
		
		public String getMsg() {
			return msg;
		}
		
		public String getNewId() {
			return newId;
		}
		
		public int getSuccess() {
			return success;
		}
		
		public void setMsg(String msg) {
			this.msg = msg;
		}
		
		public void setNewId(String newId) {
			this.newId = newId;
		}
		
		public void setSuccess(int success) {
			this.success = success;
		}
	}

	/**
	 * Compared exactly and case-sensitively with parser.getName().
	 */
	private static final String TAG_ITEM = "item";
	private static final String TAG_ITEM_TEXT = "itemtext";
	private static final String TAG_ITEM_NAME = "itemname";
	private static final String TAG_HAVE_INPUT= "haveInput";
	private static final String TAG_INCLUDE_MIN = "include_min";
	private static final String TAG_INCLUDE_MAX = "include_max";
	
	private static final String TAG_RET_MSG = "retMsg";
	private static final String TAG_MSG = "msg";
	private static final String TAG_NEW_ID = "newid";
	private static final String TAG_SUCCESS = "success";
	
	private static final String TAG_CONTENT = "content";
	private static final String TAG_BUY_TYPE = "buytype";
	private static final String TAG_TITLE = "title";
	private static final String TAG_MONEY = "money";
	
	/**
	 * Container names: a START_TAG with any of these begins a fresh holder in parseOrderDetail and
	 * parseResultInfo; setalarmvalue counts only in parseResultInfo.
	 */
	private static final String TAG_DELETE_ALARM = "deletealarm";
	private static final String TAG_ADD_ALARM = "addalarm";
	private static final String TAG_SET_ALARM_TYPE = "setalarmtype";
	private static final String TAG_GET_ORDER_DETAIL = "getorderdetail";
	private static final String TAG_SET_ALARM_VALUE = "setalarmvalue";
	
	/**
	 * Created on the first getInstance call; the template cache and the condition live on this one
	 * object.
	 */
	private static AlarmTemplateParser instance;
		
	/**
	 * Set only by parseTemplates, and only when it produced at least one template; null until
	 * then.
	 */
	public ArrayList<Template> templates = null;
	/**
	 * Goes from false to true once and is never reset, so after one successful parse loadTemplates
	 * always returns the cache, while later parseTemplates calls can still replace the list.
	 */
	private boolean loaded = false;
	
	private PrewraningAddCondition.AlarmInfo condition;
	
	private AlarmTemplateParser(){
		
	}
	
	public static AlarmTemplateParser getInstance(){
		if(instance == null){
			instance = new AlarmTemplateParser();
		}
		return instance;
	}
	
	/**
	 * Returns null when there is no UI manager, the asset cannot be opened, or it holds no items;
	 * in each of those cases loaded stays false, so the next call tries again.
	 */
	public ArrayList<Template> loadTemplates(){
		if(loaded){
			return templates;
		}
		// This local shadows the field; parseTemplates is what updates the field and the loaded
		// flag.
		ArrayList<Template> templates = null;
		InputStream in = null;
		try {
			AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
			if (uiManager != null) {
				in = uiManager.getActivity().getAssets().open(
						"stockprice_native_templates.xml");
				templates =  parseTemplates(in);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closes the stream on every path, including after a parse failure; a failure to close
			// is only printed.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return templates;
	}
	
	/**
	 * Needs a logged-in user and a stored condition whose name, passed through String.valueOf so a
	 * null name becomes "null", equals the trimmed login name; otherwise null is returned and the
	 * stored condition is kept.
	 */
	public PrewraningAddCondition.AlarmInfo getCurrentCondition(){
		UserInfo userInfo = MiddlewareProxy.getUserInfo();
		if (userInfo != null && condition != null && String.valueOf(condition.getName()).equals(userInfo.getLoginName().trim())) {
			return condition;
		}
		return null;
	}
	
	public boolean isLoaded(){
		return loaded;
	}
	
	/**
	 * Example: <retMsg><success>1</success><money>50</money></retMsg> gives success 1 and money
	 * 50, returned as soon as </retMsg> is reached.
	 */
	public OrderDetail parseOrderDetail(InputStream in){
		if(in == null){
			return null;
		}
		OrderDetail detail = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			
			int type = parser.getEventType();
			while(type != XmlPullParser.END_DOCUMENT){
				// getName is null for text and document events, and the equals checks below treat
				// null as no match.
				String name = parser.getName();
				switch(type){
				case XmlPullParser.START_TAG:
					if(TAG_RET_MSG.equals(name) ||
							TAG_DELETE_ALARM.equals(name) || 
							TAG_ADD_ALARM.equals(name) ||
							TAG_SET_ALARM_TYPE.equals(name) ||
							TAG_GET_ORDER_DETAIL.equals(name)){
						// A later container tag replaces the holder and drops the fields read so
						// far; child tags seen before the first container are consumed by nextText
						// and lost.
						detail = new OrderDetail();
					}else if(TAG_CONTENT.equals(name)){
						// nextText leaves the parser on this element's END_TAG, and the next() at
						// the bottom of the loop moves past it, so the switch never sees that
						// END_TAG.
						String content = parser.nextText();
						if(detail != null){
							detail.setContent(content);
						}
					}else if(TAG_TITLE.equals(name)){
						String title = parser.nextText();
						if(detail != null){
							detail.setTitle(title);
						}
					}else if(TAG_BUY_TYPE.equals(name)){
						String buyType = parser.nextText();
						if(detail != null){
							detail.setBuyType(buyType);
						}
					}else if(TAG_SUCCESS.equals(name)){
						String success = parser.nextText();
						// Empty or non-integer text leaves success at -1: <success>1</success>
						// sets 1, while <success>x</success> prints the exception and keeps -1.
						if(detail != null && success != null && !"".equals(success)){
							try {
								int iSuccess = Integer.parseInt(success);
								detail.setSuccess(iSuccess);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}	
						}
					}else if(TAG_MONEY.equals(name)){
						String money = parser.nextText();
						if(detail != null && money != null && !"".equals(money)){
							try {
								int iMoney = Integer.parseInt(money);
								detail.setMoney(iMoney);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}	
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// Only a closing retMsg ends the parse early; for the other container names
					// the loop runs to the end and returns the holder created last, or null if
					// none was created.
					if(TAG_RET_MSG.equals(name) && detail != null){
						return detail;
					}
					break;
				case XmlPullParser.TEXT:
					
					break;
				default:
					break;
				}
				type = parser.next();
			}
			
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// After a parse or IO error, the partly filled holder, or null, is returned.
		return detail;
	}
	
	/**
	 * Same scheme as parseOrderDetail, but it reads msg, newid and success and never stops early,
	 * so the holder started by the last container tag in the document is returned.
	 */
	public ResultInfo parseResultInfo(InputStream in){
		if(in == null){
			return null;
		}
		ResultInfo info = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			
			int type = parser.getEventType();
			while(type != XmlPullParser.END_DOCUMENT){
				String name = parser.getName();
				switch(type){
				case XmlPullParser.START_TAG:
					if(TAG_SET_ALARM_VALUE.equals(name) ||
							TAG_RET_MSG.equals(name) ||
							TAG_DELETE_ALARM.equals(name) || 
							TAG_ADD_ALARM.equals(name) ||
							TAG_SET_ALARM_TYPE.equals(name) ||
							TAG_GET_ORDER_DETAIL.equals(name)){
						info = new ResultInfo();
					}else if(TAG_MSG.equals(name)){
						String msg = parser.nextText();
						if(info != null){
							info.setMsg(msg);
						}
					}else if(TAG_NEW_ID.equals(name)){
						String newId = parser.nextText();
						if(info != null){
							info.setNewId(newId);
						}
					}else if(TAG_SUCCESS.equals(name)){
						String success = parser.nextText();
						if(info != null && success != null && !"".equals(success)){
							try {
								int iSuccess = Integer.parseInt(success);
								info.setSuccess(iSuccess);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}	
						}
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				case XmlPullParser.TEXT:
					
					break;
				default:
					break;
				}
				type = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return info;
	}
	
	/**
	 * Returns the text of the first code element at any depth; returns null when there is none or
	 * when the XML breaks before one is reached.
	 */
	public String parseCode(InputStream in){
		if(in == null){
			return null;
		}
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			
			int type = parser.getEventType();
			while(type != XmlPullParser.END_DOCUMENT){
				String name = parser.getName();
				switch(type){
				case XmlPullParser.START_TAG:
					if("code".equals(name)){
						return parser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				case XmlPullParser.TEXT:
					break;
				default:
					break;
				}
				type = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Builds one Template per item element; child tags outside an item are read and ignored. An
	 * empty result gives null rather than an empty list.
	 */
	public ArrayList<Template> parseTemplates(InputStream in) {
		if(in == null){
			return null;
		}
		ArrayList<Template> templates = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			Template template = null;
			int type = parser.getEventType();
			while(type != XmlPullParser.END_DOCUMENT){
				String name = parser.getName();
				switch(type){
				case XmlPullParser.START_TAG:
					if(TAG_ITEM.equals(name)){
						template = new Template();
					}else if(TAG_ITEM_NAME.equals(name)){
						String itemName = parser.nextText();
						if(template != null){
							template.setName(itemName);
						}
					}else if(TAG_ITEM_TEXT.equals(name)){
						String itemText = parser.nextText();
						if(template != null){
							template.setText(itemText);
						}
					}else if(TAG_HAVE_INPUT.equals(name)){
						String haveInput = parser.nextText();
						// Only null is screened here, so an empty haveInput fails parseInt, is
						// printed, and leaves the value at 0.
						if(template != null && haveInput != null){
							try {
								int iHaveInput = Integer.parseInt(haveInput);
								template.setHaveInput(iHaveInput);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
					}else if(TAG_INCLUDE_MIN.equals(name)){
						String includeMin = parser.nextText();
						// Double.parseDouble accepts forms such as "-0.5" or "1e3"; empty or
						// malformed text keeps the default bound.
						if(template != null && includeMin != null){
							try {
								double dIncludeMin = Double.parseDouble(includeMin);
								template.setIncludeMin(dIncludeMin);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
					}else if(TAG_INCLUDE_MAX.equals(name)){
						String includeMax = parser.nextText();
						if(template != null && includeMax != null){
							try {
								double dIncludeMax = Double.parseDouble(includeMax);
								template.setIncludeMax(dIncludeMax);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// A template joins the list only at its closing tag, so an item cut off by a
					// parse error is not added.
					if(TAG_ITEM.equals(name) && template != null){
						if(templates == null){
							templates = new ArrayList<Template>();
						}
						templates.add(template);
						template = null;
					}
					break;
				case XmlPullParser.TEXT:
					break;
				default:
					break;
				}
				type = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Items completed before an error still count and are cached; an empty result leaves the
		// earlier cache and the loaded flag unchanged.
		if(templates != null && templates.size() > 0){
			this.templates = templates;
			if(!loaded){
				loaded = true;
			}
			return templates;
		}else{
			return null;
		}
	}
	
	/**
	 * Stores the condition on the shared instance; null clears it, and getCurrentCondition then
	 * returns null.
	 */
	public void setCondition(PrewraningAddCondition.AlarmInfo condition){
		this.condition = condition;
	}
}
