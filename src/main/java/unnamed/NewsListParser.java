/*
 * Reads a whole stream as UTF-8 JSON and turns its "data" object into a ResponseReader. Page-level
 * fields go into a header table. Each item in "pageItems" adds one entry to each of eight parallel
 * arrays keyed by field name. A missing "data" or "pageItems", bad JSON or a read error gives
 * null. Once a non-null stream enters the try block, it is closed on every path.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsListParser extends NewsParser {

	private final String DATA_KEY="data";
	private final String PAGE_ITEMS_KEY="pageItems";
	private final String CURRENT_KEY="current";
	private final String STOCK_ITEM_KEY="stockItem";
	private final String NEXT_PAGE_KEY="nextPage";
	@Override
	public ProtocolStruct parseNews(InputStream is) {
		if(is==null){
			return null;
		}
		ResponseReader dpa = null;
		try {
			BufferedInputStream bis = new BufferedInputStream(is);
			// available() only sizes the first buffer; the output stream grows as the loop writes
			// past it.
			ByteArrayOutputStream baos = new ByteArrayOutputStream(bis.available());
			byte[] buffer = new byte[1024];
			int i = 0;
			// read returns -1 only at end of stream, so the loop copies the whole body in
			// 1024-byte chunks.
			while ((i = bis.read(buffer)) != -1) {
				baos.write(buffer, 0, i);
			}
			baos.flush();
			String content = baos.toString("UTF-8");
			JSONObject json = new JSONObject(content);
			Hashtable<String, String> header = new Hashtable<String, String>();
			ArrayList<String> arrSeq = new ArrayList<String>();
			ArrayList<String> arrTitle = new ArrayList<String>();
			ArrayList<String> arrCtime = new ArrayList<String>();
			ArrayList<String> arrSource = new ArrayList<String>();
			ArrayList<String> arrUrl = new ArrayList<String>();
			ArrayList<String> arrCode = new ArrayList<String>();
			ArrayList<String> arrName = new ArrayList<String>();
			ArrayList<String> arrDigest = new ArrayList<String>();
			// getJSONObject throws when "data" is missing or not an object; the catch below logs
			// it and null is returned.
			JSONObject dataobj =json.getJSONObject(DATA_KEY);
			// optString yields "" for a missing key, so every header key is present even when the
			// server omits it.
			header.put("columnName", dataobj.optString("columnName"));
			header.put("total", dataobj.optString("total"));
			header.put("pages", dataobj.optString("pages"));
			header.put(NEXT_PAGE_KEY, dataobj.optString(NEXT_PAGE_KEY));
			header.put("currentPage", dataobj.optString("currentPage"));
			JSONArray pageItems=dataobj.optJSONArray(PAGE_ITEMS_KEY);
			// The finally block still closes the stream on this early return.
			if(pageItems==null){
				return null;
			}
			for(int j=0;j<pageItems.length();j++){
				// An element that is not an object throws here, and the whole parse gives null
				// rather than a partial list.
				JSONObject itemObj=pageItems.getJSONObject(j);
				arrSeq.add(itemObj.optString("seq"));
				arrTitle.add(itemObj.optString("title"));				
				String ctime = itemObj.optString("ctime");
				// ctime arrives as seconds and is formatted through the inherited dateFormat: "60"
				// becomes 60000 ms. A non-numeric value stays as the raw text, and an empty one
				// stays "".
				if (ctime.length() > 0) {
					try {
						long msec = Long.parseLong(ctime) * 1000;
						ctime = dateFormat.format(new Date(msec));
					} catch (NumberFormatException e) {
					}
				}
				arrCtime.add(ctime);
				arrSource.add(itemObj.optString("source"));
				arrUrl.add(itemObj.optString("url"));
				// code and name are empty for items that have no "current", so those arrays keep
				// the same length and indexes as the other fields. A "current" without stockItem
				// throws and makes the whole parse give null.
				String stockCode="";
				String stockName="";
				JSONObject curObj=itemObj.optJSONObject(CURRENT_KEY);
				if(curObj!=null){
					JSONObject stockItem=curObj.getJSONObject(STOCK_ITEM_KEY);
					if(stockItem!=null){
						stockCode=stockItem.optString("code");
						stockName=stockItem.optString("name");
					}
				}				
				arrCode.add(stockCode);
				arrName.add(stockName);
				arrDigest.add(itemObj.optString("digest"));
				
			}
			// The result is built only after every item parsed, so a failure in any item leaves
			// dpa null.
			dpa = new ResponseReader();
			Hashtable<String, String[]> news = new Hashtable<String, String[]>();
			String[] seq = arrSeq.toArray(new String[0]);
			String[] title = arrTitle.toArray(new String[0]);
			String[] ctime = arrCtime.toArray(new String[0]);
			String[] source = arrSource.toArray(new String[0]);
			String[] url = arrUrl.toArray(new String[0]);
			String[] code = arrCode.toArray(new String[0]);
			String[] name = arrName.toArray(new String[0]);
			String[] digest = arrDigest.toArray(new String[0]);			
			news.put("seq", seq);
			news.put("title", title);
			news.put("ctime", ctime);
			news.put("source", source);
			news.put("url", url);
			news.put("code", code);
			news.put("name", name);
			news.put("digest", digest);
			dpa.header = header;
			dpa.items = news;
			// count is the number of items; fieldCount is 8, one per array put above.
			dpa.count = seq.length;
			dpa.fieldCount = news.size();
		} catch (IOException e) {
			Logger.logError("AM_NEWS",
					"NewsDataZiXunProcessor_stuffNews:IOException="
							+ e);
		} catch (Exception e) {
			Logger.logError("AM_NEWS",
					"NewsDataZiXunProcessor_stuffNews:Exception="
							+ e);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				Logger.logStackTrace(e);
			}
		}
		return dpa;
	}

	/**
	 * Passes the stream, encoding and content type to the parent unchanged.
	 */
	@Override
	public ProtocolStruct parseNewsWithEncoding(InputStream is, String encoding, String contentType) {
		return super.parseNewsWithEncoding(is, encoding, contentType);
	}
}
