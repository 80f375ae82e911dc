/*
 * The price warnings' server of the quote server's stand-in (see QuoteServer): the app relays its requests on frame
 * 4203 ("host=alarm", "url=index.php?reqtype=..&userid=.."). It keeps each user's warnings (by the request's userid)
 * in memory. addalarm adds a warning for each condition of arr0 ("a,11.00|e,5,2.00": template a-f as the add page
 * orders its conditions, the minutes of e and f, the value) on a stock of data/market.txt; selectalarm lists them
 * newest first, ten at a time (gettype=2: those after the id); deletealarm drops one. Replies are binary of data type
 * 4, XML as the app's AlarmTemplateParser (success 1 done) and CheckPreWarningListView (item lines) read them.
 */
package server;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class WarningDesk implements QuoteServer.Desk {

    static final int FRAME = 4203;
    private static final int PAGE_SIZE = 10;
    /** The conditions of templates a to f, as the add page names them, and their units. */
    private static final String TEMPLATES = "abcdef";
    private static final String[] NAMES = {"股价涨到", "股价跌到", "日涨幅超", "日跌幅超", "5分钟跌幅超", "5分钟涨幅超"};
    private static final String[] UNITS = {"元", "元", "%", "%", "%", "%"};

    private final Market market;
    /** userid -> warnings, oldest first: {id, code, template, value, type (1 SMS, 2 push)} */
    private final Map<String, List<String[]>> warnings = new HashMap<>();
    private int lastId;

    WarningDesk(Market market) {
        this.market = market;
    }

    @Override
    public synchronized void answer(Request request, QuoteServer.Connection to) throws IOException {
        String url = request.get("url", "");
        Map<String, String> query = new HashMap<>();
        for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        List<String[]> mine = warnings.computeIfAbsent(query.getOrDefault("userid", ""), u -> new ArrayList<>());
        String reqtype = query.getOrDefault("reqtype", "");
        String reply;
        if (reqtype.equals("addalarm")) {
            reply = "<addalarm>" + add(mine, query) + "</addalarm>";
        } else if (reqtype.equals("deletealarm")) {
            boolean found = mine.removeIf(w -> w[0].equals(query.get("id")));
            reply = "<deletealarm><success>" + (found ? 1 : 0) + "</success></deletealarm>";
        } else if (reqtype.equals("selectalarm")) {
            reply = "<selectalarm>" + list(mine, "2".equals(query.get("gettype")) ? query.get("id") : null)
                    + "</selectalarm>";
        } else {
            return;
        }
        to.send(1 | (4 << 8), request.packageId, request.frameId, request.instanceId, null,
                ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + reply).getBytes(StandardCharsets.UTF_8));
    }

    /** Adds the conditions' warnings: success 1, or -5 with the reason (the app shows it) when one can't be kept. */
    private String add(List<String[]> mine, Map<String, String> query) {
        String code = query.getOrDefault("stockcode", "");
        if (!market.stocks.containsKey(code)) {
            return "<success>-5</success><content>没有此股票：" + code.replaceAll("[^0-9A-Za-z]", "") + "</content>";
        }
        List<String[]> added = new ArrayList<>();
        for (String condition : query.getOrDefault("arr0", "").split("\\|")) {
            String[] part = condition.split(",");
            try {
                Double.parseDouble(part[part.length - 1]);
            } catch (NumberFormatException e) {
                part[0] = "";
            }
            if (part[0].length() != 1 || TEMPLATES.indexOf(part[0]) < 0) {
                return "<success>-5</success><content>预警条件有误</content>";
            }
            String type = "1".equals(query.get("smswarning")) ? "1" : "2";
            added.add(new String[] {String.valueOf(++lastId), code, part[0], part[part.length - 1], type});
        }
        mine.addAll(added);
        return "<success>1</success>";
    }

    /** The user's warnings newest first, a page of ten, starting after the id when one is given. */
    private String list(List<String[]> mine, String after) {
        StringBuilder items = new StringBuilder();
        int count = 0;
        boolean started = after == null;
        for (int i = mine.size() - 1; i >= 0 && count < PAGE_SIZE; i--) {
            String[] w = mine.get(i);
            if (!started) {
                started = w[0].equals(after);
                continue;
            }
            Market.Stock stock = market.stocks.get(w[1]);
            int template = TEMPLATES.indexOf(w[2]);
            items.append("<item><id>").append(w[0]).append("</id><stockinfo>").append(stock.name).append('(')
                    .append(stock.code).append(")</stockinfo><stockcode>").append(stock.code)
                    .append("</stockcode><describe>").append(NAMES[template]).append(w[3]).append(UNITS[template])
                    .append("</describe><datatime>0</datatime><templates>").append(w[2]).append("</templates><value>")
                    .append(w[3]).append("</value><state>1</state><type>").append(w[4]).append("</type></item>");
            count++;
        }
        return items.toString();
    }
}
