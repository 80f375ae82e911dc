/*
 * Downloads a news list over HTTP and parses it into NewsItems. fetchNews marks the loader LOADING
 * and hands the work to a pooled executor. That task opens the URL built from the code and
 * channel, unwraps gzip when the header says so, and passes the reader to parseNews. parseNews
 * refills the shared newsList from news elements and, when a listener is set, marks LOADED and
 * notifies it; if that never happens, the finally block in fetchNews marks FAILED and notifies
 * instead. The listener is called from the executor task, not from the caller of fetchNews.
 */
package unnamed;

import android.util.TimeFormatException;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class NewsLoader {
    /**
     * These are the values held in the public state field; a new loader starts at STATE_IDLE.
     */
    public static int STATE_IDLE = 1;
    public static int STATE_LOADING = 2;
    public static int STATE_LOADED = 3;
    public static int STATE_FAILED = 4;
    public static boolean DEBUG_MODE;
    private String newsCode;
    private String newsChannel;
    private String newsExtra;
    private NewsItemList newsList;
    private NewsLoadListener listener;
    public int state;

    public NewsLoader(final String code, final String channel, final String extra) {
        // DEBUG_MODE is static, so each new loader overwrites it for every instance.
        DEBUG_MODE = MiddlewareProxy.getDebugMode();
        newsCode = code;
        newsChannel = channel;
        newsExtra = extra;
        newsList = new NewsItemList();
        state = STATE_IDLE;
    }

    public int getItemCount() {
        return newsList.size();
    }

    /**
     * getNewsItems and getNewsList return the same list, which parseNews clears and refills in
     * place, so anyone holding it sees the changes.
     */
    public NewsItemList getNewsItems() {
        return newsList;
    }

    public NewsItemList getNewsList() {
        return newsList;
    }

    public String getChannel() {
        return newsChannel;
    }

    public String getExtra() {
        return newsExtra;
    }

    public NewsLoadListener getListener() {
        return listener;
    }

    /**
     * Replaces the list that the next parseNews clears and fills; setNewsList does the same.
     */
    public void setNewsItems(NewsItemList news) {
        this.newsList = news;
    }

    public void setNewsList(NewsItemList news) {
        this.newsList = news;
    }

    public void setListener(NewsLoadListener newsListener) {
        this.listener = newsListener;
    }

    public void parseNews(Reader reader) {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xppParser = factory.newPullParser();
            xppParser.setInput(reader);
            int eventType = xppParser.getEventType();
            // The list is emptied before parsing, so a parse that stops early leaves only the
            // items closed before the error.
            newsList.clear();
            NewsItem item = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Tag and attribute names are matched ignoring case. A news start tag
                        // always begins a fresh item and drops any earlier one not yet closed;
                        // link, title and source attributes are read and others are ignored.
                        if (xppParser.getName().toLowerCase().equals("news")) {
                            if (item == null) {
                                item = new NewsItem();
                            }
                            else {
                                item = new NewsItem();
                            }

                            int count = xppParser.getAttributeCount();
                            if (count > 0) {
                                for (int i = 0; i < count; i++) {
                                    String name = xppParser.getAttributeName(i);
                                    if (name.toLowerCase().equals("link")) {
                                        item.setLink(xppParser.getAttributeValue(i));
                                    }
                                    else if (name.toLowerCase().equals("title")) {
                                        item.setTitle(xppParser.getAttributeValue(i));
                                    }
                                    else if (name.toLowerCase().equals("source")) {
                                        item.setSource(xppParser.getAttributeValue(i));
                                    }
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (xppParser.getName().toLowerCase().equals("news")) {
                            // An item joins the list only at its closing tag, so a news element
                            // that is never closed is not added.
                            if (item != null) {
                                newsList.add(item);
                                item = null;
                            }
                        }
                        break;
                }
                eventType = xppParser.next();
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (XmlPullParserException xpe) {
            xpe.printStackTrace();
        } catch (TimeFormatException tfe) {
            tfe.printStackTrace();
        }

        // The errors above are only logged, so a broken document still reports LOADED with the
        // items kept. Without a listener the state stays LOADING.
        if (listener != null) {
            state = STATE_LOADED;
            listener.onNewsLoaded(this);
        }
    }

    /**
     * A network or URL failure sets state to FAILED and calls the listener, when one is set.
     */
    public void fetchNews() {
        state = STATE_LOADING;
        ThreadPool.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                HttpURLConnection connection = null;
                Reader reader = null;
                try {
                    String urlStr = HexinUtils.formatNewsUrl(newsCode, newsChannel);
                    URL url = new URL(urlStr);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.connect();
                    String contentEncoding = connection.getHeaderField("Content-Encoding");
                    // Only an exact, case-sensitive "gzip" header wraps the stream; any other
                    // encoding is read as it comes.
                    if (contentEncoding != null && "gzip".equals(contentEncoding)) {
                        reader = new InputStreamReader(new GZIPInputStream(connection.getInputStream()));
                    } else {
                        // InputStreamReader without a charset decodes with the platform default
                        // charset.
                        reader = new InputStreamReader(connection.getInputStream());
                    }
                    parseNews(reader);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The reader and connection are released whether or not parsing succeeds.
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                    // State is still LOADING only when parseNews did not finish with a listener
                    // set. After a successful parse it is LOADED, so the listener is not called a
                    // second time. With no listener, state stays LOADING.
                    if (state == STATE_LOADING && listener != null) {
                        state = STATE_FAILED;
                        listener.onNewsLoaded(NewsLoader.this);
                    }
                }
            }
        });
    }
}
