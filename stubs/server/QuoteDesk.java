/*
 * Part of the quote server's stand-in (see QuoteServer): answers the quote pages' requests from the Market data,
 * each reply worked out from the request (stock search and code look-up, a stock's quote with its book, its ticks,
 * its intraday and K-line curves, market and sector tables sorted and paged as asked, the self-stock list, the HK
 * Connect lists and their quotas).
 */
package server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class QuoteDesk implements QuoteServer.Desk {

    static final int FRAME_SEARCH = 8001;
    static final int FRAME_CODES = 8004;
    /** The chart curves (the app's CurveRequestHolder.FRAME_CURVE). */
    static final int FRAME_CURVE = 2294;
    static final int KIND_CURVE = 5;
    /** The mini intraday of a list row (the app's CodeUtil.RID_MINI_FENSHI, MultiFenshiItem). */
    static final int RID_LIST_FENSHI = 8;
    /** Minutes a bar of the K-line's minute periods 0-4 spans. */
    static final int[] PERIOD_MINUTES = {1, 5, 15, 30, 60};
    static final int PAGE_TICKS = 1214;
    static final int PAGE_FUND_FLOW = 1227;
    /** The stock page's handicap (PanKouHangQingComponent) and price table (GGDetailPriceTable): fields under heads;
     *  an HK stock's names its currency (field 94). */
    static final int PAGE_HANDICAP = 1236;
    static final int[] HANDICAP_IDS = {10, 34318, 34315, 8, 9, 7, 6, 13, 19, 34312, 34311};
    static final String[] HANDICAP_HEADS = {"最新", "涨跌", "涨幅", "最高", "最低", "今开", "昨收", "成交量", "成交额", "换手", "量比"};
    /** An index's quote (the index strip, the head line and the handicap of an index): its quote row, the figures
     *  under the handicap's heads. */
    static final int PAGE_INDEX_QUOTE = 1253;
    /** The T-quote (RollerShaftTable): the options of an underlying. */
    static final int PAGE_OPTIONS = 312;
    /** Fund flow columns: main inflow, outflow, net inflow, then the net inflow of super large, large, medium, small. */
    static final int[] FUND_FLOW_IDS = {34388, 34389, 34391, 34304, 34305, 34306, 34307};
    /** Yuan a Hong Kong dollar is worth, for the Connect lists' prices in yuan. */
    static final double RMB_PER_HKD = 0.92;
    static final int RED = 0xFFE93030;
    static final int GREEN = 0xFF009933;
    static final int WHITE = 0xFFFFFFFF;
    /** The quote columns of a stock row: code, name, market, price, change, %, high, open, low, previous close,
     *  volume, amount, turnover, volume ratio, bid, ask, then the book (bid 1-5, ask 1-5: price id, volume id). */
    static final int[] QUOTE_IDS = {4, 55, 34338, 10, 34318, 34315, 8, 7, 9, 6, 13, 19, 34312, 34311, 20, 21};
    /** The ranking tables' own columns beside a stock row's: change % (34818), change (34387), speed (48). */
    static final int[] RANKING_IDS = {34818, 34387, 48};
    static final int[] BOOK_IDS = {24, 25, 26, 27, 28, 29, 150, 151, 154, 155, 30, 31, 32, 33, 34, 35, 152, 153, 156, 157};

    /** The option trade page's quotes (StockOptionTransaction): its contract's row, its underlying's on page 4004. */
    static final int FRAME_OPTION_TRADE = 4003;
    static final int PAGE_OPTION_UNDERLYING = 4004;
    /** An option's price head on its page (FenShiHeadLineComponent's option type 6). */
    static final int PAGE_OPTION_HEAD = 4003;
    /** Market id of the Shanghai options (the app's StockCodeChecker). */
    static final String OPTION_MARKET = "233";

    /** The HK Connect quote page's quota head (HangQingGGTTitle): remaining quota, daily quota, net inflow. */
    static final int PAGE_CONNECT_QUOTA = 1346;
    /** The HK Connect trade menu's day (HKStockFirstPage): its frame and page. */
    static final int FRAME_CONNECT_DAY = 3322, PAGE_CONNECT_DAY = 21628;
    /** The NEEQ issuance list (HangQingXinSanBanFxfsTable), its layers the issues of one method. */
    static final int PAGE_NEEQ_ISSUES = 1542;
    static final String[] ISSUE_LAYERS = {"xunjia_fxfs", "shengou_fxfs"};
    /** An HK or US sector's members (HkUsBankuaiGeguRefreshView), the sector's code in stockcode. */
    static final int FRAME_HKUS_SECTOR = 2283;
    /** The price warning pages' quote of a stock (PrewraningAddCondition, CheckPreWarningListView). */
    static final int FRAME_STOCK = 2205;
    static final int PAGE_WARNING_QUOTE = 1260;
    /** The sectors page's frame (BankuaiPage) and its groups' pages: industry, concept, region (HangqingTableConfig). */
    static final int FRAME_SECTORS = 2313;
    static final List<Integer> SECTOR_PAGES = List.of(4081, 4082, 4181);
    /** The market id of a sector row. */
    static final String SECTOR_MARKET = "48";
    /** The stock page's 所属板块 block (PanKouIndustryComponent): the sectors a stock belongs to. */
    static final int PAGE_STOCK_SECTORS = 1213;

    /** The self-stock table (HangQingSelfcodeTableLandscape): the user's self stocks, kept here. */
    static final int FRAME_SELF_STOCKS = 2201;
    static final int PAGE_SELF_STOCKS = 1264;
    /** The self stocks' fund flow (HangQingSelfCodeKanZiJin, the self-stock page's 资金). */
    static final int FRAME_SELF_FUND_FLOW = 2357;
    static final int PAGE_SELF_FUND_FLOW = 1278;

    private final Market market;
    /** The precious metals list (HangQingTJGJSTable, portrait frame 2350): the metals of market 41. */
    static final int FRAME_METALS = 2350;
    static final String METAL_MARKET = "41";
    /** The convertible bonds list (ConvertibleBondsList): the bonds of codes 11xxxx (Shanghai) and 12xxxx (Shenzhen). */
    static final int FRAME_CONVERTIBLES = 2269;
    /** The HK market page's groups (GangGuPage, frame 2371) and their "more" lists (frames 2280 and 2336): the HK
     *  sectors (page 1355), the Connect stocks (1291) and a board's stocks (its marketId). */
    static final List<Integer> FRAMES_HK = List.of(2371, 2280, 2336);
    static final int PAGE_HK_SECTORS = 1355;
    static final int PAGE_HK_CONNECT = 1291;
    /** The HK markets (MiddlewareProxy.isHKMarket): 177 the main board, 178 GEM. */
    static final String HK_MARKETS = "17[6-9]|18[01]";

    /** The user's self stocks, the last added first: 1401 adds one, 1402 deletes it. */
    private final List<Market.Stock> selfStocks = new ArrayList<>();
    /** The HK Connect southbound stocks, each in the lists its sector field names, and the lists' quotas. */
    private final Market connect;

    public QuoteDesk(Market market, Market connect) {
        this.market = market;
        this.connect = connect;
    }

    @Override
    public void answer(Request request, QuoteServer.Connection to) throws IOException {
        // the HK stocks (market 177) of the Connect data answer too (a tapped HK stock's page asks its quote)
        Market.Stock hk = connect.stocks.get(request.get("stockcode", ""));
        Market.Stock stock = market.stocks.getOrDefault(request.get("stockcode", ""),
                hk != null && "177".equals(hk.market) ? hk : null);
        if (request.get("key", "").contains("dxjl")) {
            if ("subscribe".equals(request.get("action", ""))) {
                alerts(request, to);
            }
        } else if (request.frameId == FRAME_CURVE) {
            // an option's chart draws the option's minutes
            Market.Stock curved = stock != null ? stock : market.optionDays.get(request.get("stockcode", ""));
            if (curved != null) {
                curve(curved, request, to);
            }
        } else if (request.frameId == FRAME_SEARCH) {
            search(request, to);
        } else if (request.frameId == FRAME_CODES) {
            List<Market.Stock> found = lookUp(request.get("search_stock_list", ""));
            new Table(found.size()).column(4, field(found, s -> s.code)).column(55, field(found, s -> s.name))
                    .column(2, field(found, s -> s.market)).column(34064, field(found, s -> s.pinyin))
                    .send(to, request, null);
        } else if (request.pageId == PAGE_NEEQ_ISSUES) {
            issues(request, to);
        } else if (request.pageId == PAGE_CONNECT_QUOTA) {
            quota(request, to);
        } else if (request.frameId == FRAME_CONNECT_DAY && request.pageId == PAGE_CONNECT_DAY) {
            connectDay(request, to);
        } else if (request.frameId == FRAME_HKUS_SECTOR) {
            ranking(request, to);
        } else if (request.frameId == FRAME_SECTORS && SECTOR_PAGES.contains(request.pageId)) {
            sectors(market, request, to);
        } else if (request.frameId == FRAME_METALS) {
            List<Market.Stock> list = new ArrayList<>(market.stocks.values());
            list.removeIf(s -> !s.market.equals(METAL_MARKET));
            rows(list, 0, -1).column(34818, Table.NUMBER, field(list, s -> format(number(s, 34818))), colors(list))
                    .column(34821, Table.NUMBER, field(list, s -> format(s.change())), colors(list))
                    .extra(34056, Table.INTEGER, list.size()).extra(34055, Table.INTEGER, 0).send(to, request, null);
        } else if (request.frameId == FRAME_CONVERTIBLES) {
            List<Market.Stock> list = new ArrayList<>(market.stocks.values());
            list.removeIf(s -> !s.code.matches("1[12]\\d{4}") || !s.market.matches("19|35"));
            list.sort(Comparator.comparingDouble(s -> -s.changeRate()));
            rows(list, 0, -1).column(34818, Table.NUMBER, field(list, s -> format(number(s, 34818))), colors(list))
                    .extra(34056, Table.INTEGER, list.size()).extra(34055, Table.INTEGER, 0).send(to, request, null);
        } else if (FRAMES_HK.contains(request.frameId) && request.pageId == PAGE_HK_SECTORS) {
            sectors(connect, request, to);
        } else if (FRAMES_HK.contains(request.frameId) && request.params.containsKey("rowcount")) {
            hkStocks(request, to);
        } else if (!connectList(request.get("marketId", "")).isEmpty()) {
            List<Market.Stock> list = connectList(request.get("marketId", ""));
            int sortId = request.getInt("sortid", 34818);
            Comparator<Market.Stock> order = Comparator.comparingDouble(s -> number(s, sortId));
            list.sort(request.getInt("sortorder", 0) == 0 ? order.reversed() : order);
            rows(list, 0, -1).column(34818, Table.NUMBER, field(list, s -> format(number(s, 34818))), colors(list))
                    .column(34821, Table.NUMBER, field(list, s -> format(number(s, 34821))), colors(list))
                    .column(34393, Table.NUMBER, field(list, s -> format(s.price() * RMB_PER_HKD)), colors(list))
                    .extra(34056, Table.INTEGER, list.size()).extra(34055, Table.INTEGER, 0).send(to, request, null);
        } else if (stock == null && (request.frameId == FRAME_OPTION_TRADE || request.pageId == PAGE_OPTION_HEAD)
                && option(request.get("stockcode", "")) != null) {
            optionQuote(option(request.get("stockcode", "")), request, to);
        } else if (stock != null && request.frameId == FRAME_STOCK && request.pageId == PAGE_WARNING_QUOTE) {
            warningQuote(stock).send(to, request, null);
        } else if (stock != null && request.pageId == PAGE_STOCK_SECTORS) {
            stockSectors(stock, request, to);
        } else if (stock != null && request.pageId == PAGE_HANDICAP && stock.market.matches(HK_MARKETS)) {
            handicap(stock).column(94, 0, new String[] {"HKD"}, new int[] {WHITE}).send(to, request, null);
        } else if (stock != null && request.pageId == PAGE_TICKS) {
            ticks(stock).send(to, request, null);
        } else if (stock != null && request.pageId == PAGE_OPTIONS) {
            options(stock, request, to);
        } else if (stock != null && request.pageId == PAGE_FUND_FLOW) {
            fundFlow(stock).send(to, request, null);
        } else if (stock != null && request.get("reqctrl", "").matches("140[12]")) {
            selfStock(stock, request, to);
        } else if (request.frameId == FRAME_SELF_STOCKS && request.pageId == PAGE_SELF_STOCKS) {
            Table table = rows(selfStocks, 0, -1);
            for (int id : RANKING_IDS) {
                table.column(id, Table.NUMBER, field(selfStocks, s -> format(number(s, id))),
                        selfStocks.stream().mapToInt(s -> color(number(s, id))).toArray());
            }
            table.extra(34056, Table.INTEGER, selfStocks.size()).extra(34055, Table.INTEGER, 0).send(to, request, null);
        } else if (request.frameId == FRAME_SELF_FUND_FLOW && request.pageId == PAGE_SELF_FUND_FLOW) {
            selfFundFlow(request, to);
        } else if (stock != null && request.pageId == PAGE_HANDICAP) {
            handicap(stock).send(to, request, null);
        } else if (stock != null && request.pageId == PAGE_INDEX_QUOTE) {
            Table table = rows(List.of(stock), 0, -1);
            for (int i = 0; i < HANDICAP_IDS.length; i++) {
                table.head(HANDICAP_IDS[i], HANDICAP_HEADS[i]);
            }
            table.send(to, request, null);
        } else if (stock != null) {
            rows(List.of(stock), 0, -1).send(to, request, null);
        } else if (request.params.containsKey("ctrlvalue_0")) {
            rows(lookUp(request.get("ctrlvalue_0", "")), 0, -1).send(to, request, null);
        } else if (request.get("type", "").endsWith("_BOND")) {
            repos(request.get("type", ""), to, request);
        } else if (request.params.containsKey("xuangu")) {
            pick(request, to);
        } else if (request.params.containsKey("rowcount") || request.params.containsKey("startrow")) {
            ranking(request, to);
        }
    }

    /** The self stocks with their fund flow of the day (FUND_FLOW_IDS), sorted by the asked column, the largest
     *  first unless sortorder asks otherwise. */
    private void selfFundFlow(Request request, QuoteServer.Connection to) throws IOException {
        List<Market.Stock> list = new ArrayList<>(selfStocks);
        int sortId = request.getInt("sortid", FUND_FLOW_IDS[2]);
        int flowAt = Arrays.stream(FUND_FLOW_IDS).boxed().toList().indexOf(sortId);
        Comparator<Market.Stock> order = Comparator.comparingDouble(s -> flowAt < 0 ? number(s, sortId) : fundFlowOf(s)[flowAt]);
        list.sort(request.getInt("sortorder", 0) == 0 ? order.reversed() : order);
        Table table = rows(list, 0, -1);
        for (int i = 0; i < FUND_FLOW_IDS.length; i++) {
            int at = i;
            table.column(FUND_FLOW_IDS[i], Table.NUMBER, field(list, s -> format(fundFlowOf(s)[at])),
                    list.stream().mapToInt(s -> color(fundFlowOf(s)[at])).toArray());
        }
        table.extra(34056, Table.INTEGER, list.size()).extra(34055, Table.INTEGER, 0).send(to, request, null);
    }

    /** A self stock added (reqctrl 1401) or deleted (1402): the list changed, the stock's row answers. */
    private void selfStock(Market.Stock stock, Request request, QuoteServer.Connection to) throws IOException {
        selfStocks.remove(stock);
        if ("1401".equals(request.get("reqctrl", ""))) {
            selfStocks.add(0, stock);
        }
        rows(List.of(stock), 0, -1).send(to, request, null);
    }

    /** The NEEQ issues of the asked layer (all without one), paged as asked: name, method, price, code, market. */
    private void issues(Request request, QuoteServer.Connection to) throws IOException {
        int method = Arrays.asList(ISSUE_LAYERS).indexOf(request.get("layer", ""));
        List<String[]> found = new ArrayList<>();
        for (String[] issue : market.issues) {
            if (method < 0 || issue[3].equals(String.valueOf(method))) {
                found.add(issue);
            }
        }
        int start = Math.min(found.size(), Math.max(0, request.getInt("startrow", 0)));
        List<String[]> page = found.subList(start, Math.min(found.size(), start + request.getInt("rowcount", found.size())));
        int[] ids = {55, 159, 183, 4, 34338};
        int[] at = {1, 3, 4, 0, 2};
        Table table = new Table(page.size());
        for (int c = 0; c < ids.length; c++) {
            String[] column = new String[page.size()];
            for (int r = 0; r < page.size(); r++) {
                column[r] = page.get(r)[at[c]];
            }
            table.column(ids[c], column);
        }
        table.extra(34056, Table.INTEGER, found.size()).extra(34055, Table.INTEGER, start).send(to, request, null);
    }

    /** The underlying's options: code, name, expiry, days to it, strike, C or P, price, change, change %. */
    private void options(Market.Stock stock, Request request, QuoteServer.Connection to) throws IOException {
        List<String[]> found = new ArrayList<>();
        for (String[] option : market.options) {
            if (option[0].equals(stock.code)) {
                found.add(option);
            }
        }
        java.time.LocalDate today = java.time.LocalDate.now();
        java.time.format.DateTimeFormatter day = java.time.format.DateTimeFormatter.BASIC_ISO_DATE;
        int[] ids = {4, 55, 284, 36012, 280, 148, 10, 34318, 34818};
        Table table = new Table(found.size());
        for (int c = 0; c < ids.length; c++) {
            String[] values = new String[found.size()];
            int[] colors = new int[found.size()];
            for (int r = 0; r < found.size(); r++) {
                String[] option = found.get(r);
                double price = Double.parseDouble(option[6]);
                double change = price - Double.parseDouble(option[7]);
                long days = java.time.temporal.ChronoUnit.DAYS.between(today, java.time.LocalDate.parse(option[5], day));
                String[] row = {option[1], option[2], option[5], String.valueOf(Math.max(0, days)), option[4], option[3],
                    String.format(Locale.ROOT, "%.4f", price), String.format(Locale.ROOT, "%.4f", change),
                    format(change * 100 / Double.parseDouble(option[7])) + "%"};
                values[r] = row[c];
                colors[r] = c >= 6 ? color(change) : WHITE;
            }
            table.column(ids[c], 0, values, colors);
        }
        table.column(34338, found.stream().map(o -> OPTION_MARKET).toArray(String[]::new)).send(to, request, null);
    }

    /** An option's line of the quote data by its code (underlying, code, name, C|P, strike, expiry, price, previous
     *  close), or null. */
    private String[] option(String code) {
        for (String[] option : market.options) {
            if (option[1].equals(code)) {
                return option;
            }
        }
        return null;
    }

    /** The option trade page's quote of a contract: on page 4004 its underlying's row with the change in per cent
     *  (34818), else the contract's own: code, name, market, price, previous close, change, change %, and the day's
     *  price limits (69 up, 70 down): the previous close plus or less a tenth of the underlying's previous close,
     *  down to 0.0001. */
    private void optionQuote(String[] option, Request request, QuoteServer.Connection to) throws IOException {
        Market.Stock underlying = market.stocks.get(option[0]);
        if (request.pageId == PAGE_OPTION_UNDERLYING) {
            if (underlying != null) {
                rows(List.of(underlying), 0, -1).column(34818, Table.NUMBER,
                        new String[] {format(underlying.changeRate()) + "%"}, new int[] {color(underlying.change())})
                        .send(to, request, null);
            }
            return;
        }
        double price = Double.parseDouble(option[6]);
        double preClose = Double.parseDouble(option[7]);
        double limit = underlying == null ? preClose : underlying.preClose / 10;
        double[] values = {price, preClose, price - preClose, preClose + limit, Math.max(0.0001, preClose - limit)};
        int[] ids = {10, 6, 34318, 69, 70};
        Table table = new Table(1).column(4, new String[] {option[1]}).column(55, new String[] {option[2]})
                .column(34338, new String[] {OPTION_MARKET});
        for (int c = 0; c < ids.length; c++) {
            table.column(ids[c], Table.NUMBER, new String[] {String.format(Locale.ROOT, "%.4f", values[c])},
                    new int[] {c == 1 ? WHITE : color(c < 3 ? price - preClose : c == 3 ? 1 : -1)});
        }
        table.column(34315, Table.NUMBER, new String[] {format((price - preClose) * 100 / preClose)},
                new int[] {color(price - preClose)}).send(to, request, null);
    }

    /** The price warning pages' quote: price, change, change % with its sign (they cut the number at it), name, and
     *  the code as extra data 4. */
    private static Table warningQuote(Market.Stock stock) {
        int[] color = {color(stock.change())};
        return new Table(1).column(10, Table.NUMBER, new String[] {format(stock.price())}, color)
                .column(34318, Table.NUMBER, new String[] {format(stock.change())}, color)
                .column(34315, Table.NUMBER, new String[] {format(stock.changeRate()) + "%"}, color)
                .column(55, new String[] {stock.name}).extra(4, 0, stock.code);
    }

    /** The Connect stocks of a list (31, 41, 94, 95). */
    private List<Market.Stock> connectList(String list) {
        List<Market.Stock> stocks = new ArrayList<>();
        for (Market.Stock stock : connect.stocks.values()) {
            if (!list.isEmpty() && Arrays.asList(stock.sector.split(",")).contains(list)) {
                stocks.add(stock);
            }
        }
        return stocks;
    }

    /** A Connect market's (markettype HGT or SGT) day: its daily quota, the net buying of its stocks (their fund flow's
     *  net inflow, in yuan) and what is left of the quota, in 亿. */
    private void quota(Request request, QuoteServer.Connection to) throws IOException {
        String type = request.get("markettype", "");
        double daily = connect.quotas.getOrDefault(type, 0.0);
        double inflow = inflow(type);
        new Table(1).column(34404, 0, new String[] {format((daily - inflow) / 1e8) + "亿"}, new int[] {WHITE})
                .column(34409, 0, new String[] {format(daily / 1e8) + "亿"}, new int[] {WHITE})
                .column(34410, 0, new String[] {format(inflow / 1e8) + "亿"}, new int[] {color(inflow)})
                .send(to, request, null);
    }

    /** A Connect market's net buying today: its stocks' fund flow's net inflow, in yuan. */
    private double inflow(String type) {
        double inflow = 0;
        for (Market.Stock stock : connectList(type.equals("SGT") ? "41" : "31")) {
            inflow += fundFlowOf(stock)[2] * RMB_PER_HKD;
        }
        return inflow;
    }

    /** The HK Connect trade menu's day (3322/21628, a CtrlStruct of "label\nvalue" texts): whether today is a trade day
     *  of the Shanghai (34834) and Shenzhen (34835) Connect (a weekday) and what is left of each daily quota, in yuan
     *  (34820, 34832). */
    private void connectDay(Request request, QuoteServer.Connection to) throws IOException {
        java.time.DayOfWeek day = java.time.LocalDate.now().getDayOfWeek();
        String trading = day == java.time.DayOfWeek.SATURDAY || day == java.time.DayOfWeek.SUNDAY ? "非交易日" : "交易日";
        TradeDesk.ctrls(to, request, Map.of(34834, "沪港通\n" + trading, 34835, "深港通\n" + trading,
                34820, "额度余额\n" + Math.round(connect.quotas.getOrDefault("HGT", 0.0) - inflow("HGT")),
                34832, "额度余额\n" + Math.round(connect.quotas.getOrDefault("SGT", 0.0) - inflow("SGT"))));
    }

    private static int[] colors(List<Market.Stock> stocks) {
        return stocks.stream().mapToInt(s -> color(s.change())).toArray();
    }

    /** Stocks whose code or pinyin starts with the typed text, or whose name holds it; rows startlimit..endlimit. */
    /** The bond reverse repo varieties of the market asked (SHANGHAI_, SHENZHEN_ or HUSHEN_BOND): name, code, market,
     *  annual rate, the interest on 100,000 (Shanghai) or 1,000 (Shenzhen) lent for the days, the day the cash is
     *  back, the days that bear interest. */
    private void repos(String type, QuoteServer.Connection to, Request request) throws IOException {
        List<String[]> found = new ArrayList<>();
        for (String[] repo : market.repos) {
            if (type.startsWith("HUSHEN") || type.startsWith("SHANGHAI") == repo[1].equals("19")) {
                found.add(repo);
            }
        }
        java.time.LocalDate today = java.time.LocalDate.now();
        int[] ids = {55, 4, 34338, 10, 36014, 36016, 36017, 197, 130};
        Table table = new Table(found.size());
        for (int c = 0; c < ids.length; c++) {
            String[] column = new String[found.size()];
            for (int r = 0; r < found.size(); r++) {
                String[] repo = found.get(r);
                double rate = Double.parseDouble(repo[3]);
                int days = Integer.parseInt(repo[4]);
                double lent = repo[1].equals("19") ? 100000 : 1000;
                String interest = String.format(Locale.ROOT, "%.2f", lent * rate / 100 * days / 365);
                column[r] = new String[] {repo[2], repo[0], repo[1], repo[3], interest, interest, interest,
                        today.plusDays(days).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE), repo[4]}[c];
            }
            table.column(ids[c], column);
        }
        table.send(to, request, null);
    }

    private void search(Request request, QuoteServer.Connection to) throws IOException {
        String typed = request.get("match_stock", "").toUpperCase(Locale.ROOT);
        List<Market.Stock> found = new ArrayList<>();
        // the Connect stocks too: the HK Connect buy page looks its code up here
        List<Market.Stock> stocks = new ArrayList<>(market.stocks.values());
        stocks.addAll(connect.stocks.values());
        for (Market.Stock stock : stocks) {
            if (!typed.isEmpty() && (stock.code.startsWith(typed) || stock.pinyin.startsWith(typed)
                    || stock.name.contains(typed))) {
                found.add(stock);
            }
        }
        int start = request.getInt("startlimit", 0);
        int end = Math.min(found.size(), request.getInt("endlimit", found.size()));
        List<Market.Stock> page = start < end ? found.subList(start, end) : List.of();
        String[] op = new String[page.size()];
        Arrays.fill(op, "+");
        new Table(page.size()).column(34065, op).column(4, field(page, s -> s.code))
                .column(55, field(page, s -> s.name)).column(34064, field(page, s -> s.pinyin))
                .column(2, field(page, s -> s.market))
                .extra(34066, Table.INTEGER, 1).extra(34067, Table.INTEGER, 0)
                .extra(34068, Table.LONG, System.currentTimeMillis()).send(to, request, null);
    }

    /** The known stocks of a list of codes ("600000,000001," or with markets and other separators). */
    private List<Market.Stock> lookUp(String codes) {
        List<Market.Stock> found = new ArrayList<>();
        for (String code : codes.split("[,|;\\s]+")) {
            // the HK stocks (market 177) of the Connect data too, as answer() does
            Market.Stock hk = connect.stocks.get(code);
            Market.Stock stock = market.stocks.getOrDefault(code, hk != null && "177".equals(hk.market) ? hk : null);
            if (stock != null && !found.contains(stock)) {
                found.add(stock);
            }
        }
        return found;
    }

    /** The stocks of the asked market, sector or class of index futures (all shares when none is asked), sorted by the
     *  asked column. */
    private void ranking(Request request, QuoteServer.Connection to) throws IOException {
        String marketId = request.get("marketId", request.get("marketcode", ""));
        String futures = request.get("classifyId", "");
        String sector = futures.isEmpty() ? request.get("blockid", request.get("sectorcode", "")) : "qh" + futures;
        // a sector of the data asked on the sector members' frame (a tapped sector of the sectors page) lists its stocks
        boolean connect = request.frameId == FRAME_HKUS_SECTOR && !market.sectors.containsKey(request.get("stockcode", ""));
        sector = request.frameId == FRAME_HKUS_SECTOR ? request.get("stockcode", "") : sector;
        List<Market.Stock> list = connect ? connectList(request.get("stockcode", "")) : new ArrayList<>();
        for (Market.Stock stock : connect ? List.<Market.Stock>of() : market.stocks.values()) {
            boolean asked = !sector.isEmpty() ? Arrays.asList(stock.sector.split(",")).contains(sector)
                    : marketId.equals(stock.market) || !market.hasMarket(marketId) && !stock.isIndex();
            if (asked) {
                list.add(stock);
            }
        }
        int sortId = request.getInt("sortid", 34315);
        Comparator<Market.Stock> order = Comparator.comparingDouble(s -> number(s, sortId));
        list.sort(request.getInt("sortorder", 0) == 0 ? order.reversed() : order);
        int start = Math.max(0, request.getInt("startrow", 0));
        int count = request.getInt("rowcount", list.size());
        Table table = rows(list, start, count);
        int end = count < 0 ? list.size() : Math.min(list.size(), start + count);
        List<Market.Stock> page = start < end ? list.subList(start, end) : List.of();
        for (int id : RANKING_IDS) {
            table.column(id, Table.NUMBER, field(page, s -> format(number(s, id))),
                    page.stream().mapToInt(s -> color(number(s, id))).toArray());
        }
        table.extra(34056, Table.INTEGER, list.size()).extra(34055, Table.INTEGER, start).send(to, request, null);
    }

    /** The HK stocks of the Connect lists (page 1291, under the Connect rows' own ids) or of the asked board, the
     *  strongest first, as many as asked. */
    private void hkStocks(Request request, QuoteServer.Connection to) throws IOException {
        List<Market.Stock> list = new ArrayList<>();
        for (Market.Stock stock : connect.stocks.values()) {
            boolean inConnect = stock.sector.matches("(.*,)?[34]1(,.*)?");
            // a market that is no HK board (the ranking table on 2336 asks its own, 0) gives all HK stocks
            String board = request.get("marketId", "");
            boolean onBoard = stock.market.equals(board) || !board.matches(HK_MARKETS) && stock.market.matches(HK_MARKETS);
            if (request.pageId == PAGE_HK_CONNECT ? inConnect : onBoard) {
                list.add(stock);
            }
        }
        list.sort(Comparator.comparingDouble(s -> -s.changeRate()));
        List<Market.Stock> page = list.subList(0, Math.min(list.size(), request.getInt("rowcount", list.size())));
        rows(page, 0, -1).column(34818, Table.NUMBER, field(page, s -> format(number(s, 34818))), colors(page))
                .column(34393, Table.NUMBER, field(page, s -> format(s.price() * RMB_PER_HKD)), colors(page))
                .column(35354, field(page, s -> s.name)).column(35350, field(page, s -> s.code))
                .column(35351, Table.NUMBER, field(page, s -> format(s.price())), colors(page))
                .column(35352, Table.NUMBER, field(page, s -> format(number(s, 34818))), colors(page))
                .column(35353, field(page, s -> s.market))
                .extra(34056, Table.INTEGER, page.size()).extra(34055, Table.INTEGER, 0).send(to, request, null);
    }

    /** The sectors of a group sorted by their change and paged as asked: the data's sectors are industries (page 4081;
     *  the concept and region groups have none), each with its change in % (34313, and 34818 as the page reads it), the
     *  average of its stocks' changes, and its leading stock (35284), the one that gains most. */
    private void sectors(Market market, Request request, QuoteServer.Connection to) throws IOException {
        List<String[]> found = new ArrayList<>();
        for (java.util.Map.Entry<String, String> sector : market.sectors.entrySet()) {
            List<Market.Stock> members = new ArrayList<>();
            for (Market.Stock stock : market.stocks.values()) {
                if (Arrays.asList(stock.sector.split(",")).contains(sector.getKey())) {
                    members.add(stock);
                }
            }
            if (!members.isEmpty() && !SECTOR_PAGES.subList(1, 3).contains(request.pageId)) {
                members.sort(Comparator.comparingDouble(s -> -s.changeRate()));
                double change = members.stream().mapToDouble(Market.Stock::changeRate).average().orElse(0);
                found.add(new String[] {sector.getKey(), sector.getValue(), format(change), members.get(0).name});
            }
        }
        Comparator<String[]> order = Comparator.comparingDouble(s -> Double.parseDouble(s[2]));
        found.sort(request.getInt("sortorder", 0) == 0 ? order.reversed() : order);
        int start = Math.min(found.size(), Math.max(0, request.getInt("startrow", 0)));
        List<String[]> page = found.subList(start, Math.min(found.size(), start + request.getInt("rowcount", found.size())));
        int[] changeColors = page.stream().mapToInt(s -> color(Double.parseDouble(s[2]))).toArray();
        new Table(page.size()).column(4, page.stream().map(s -> s[0]).toArray(String[]::new))
                .column(55, page.stream().map(s -> s[1]).toArray(String[]::new))
                .column(34338, page.stream().map(s -> SECTOR_MARKET).toArray(String[]::new))
                .column(34313, Table.NUMBER, page.stream().map(s -> s[2]).toArray(String[]::new), changeColors)
                .column(34818, Table.NUMBER, page.stream().map(s -> s[2]).toArray(String[]::new), changeColors)
                .column(35284, page.stream().map(s -> s[3]).toArray(String[]::new))
                .extra(34056, Table.INTEGER, found.size()).extra(34055, Table.INTEGER, start).send(to, request, null);
    }

    /** The sectors of the data that the stock belongs to, as its page's sector block reads them: name (55), change in %
     *  (34818, the average of its stocks' changes), code (4), market (34338). */
    private void stockSectors(Market.Stock stock, Request request, QuoteServer.Connection to) throws IOException {
        List<String> codes = new ArrayList<>(Arrays.asList(stock.sector.split(",")));
        codes.retainAll(market.sectors.keySet());
        double[] changes = codes.stream().mapToDouble(code -> market.stocks.values().stream()
                .filter(s -> Arrays.asList(s.sector.split(",")).contains(code)).mapToDouble(Market.Stock::changeRate).average().orElse(0)).toArray();
        int[] colors = Arrays.stream(changes).mapToInt(QuoteDesk::color).toArray();
        new Table(codes.size()).column(55, 0, codes.stream().map(market.sectors::get).toArray(String[]::new), colors)
                .column(34818, Table.NUMBER, Arrays.stream(changes).mapToObj(c -> format(c) + "%")
                        .toArray(String[]::new), colors)
                .column(4, 0, codes.toArray(new String[0]), colors)
                .column(34338, 0, codes.stream().map(c -> SECTOR_MARKET).toArray(String[]::new), colors)
                .send(to, request, null);
    }

    /** A pick list (xuangu=hdbxg the shares that rise, ldbxg those that fall), the strongest move first; KDJ the
     *  condition picker's shares whose K and D cross golden under 20; another list name is refused with a message. */
    private void pick(Request request, QuoteServer.Connection to) throws IOException {
        String list = request.get("xuangu", "");
        if (list.equals("KDJ")) {
            List<Market.Stock> crossed = new ArrayList<>();
            for (Market.Stock stock : market.stocks.values()) {
                if (!stock.isIndex() && kdjCrossUnder20(stock)) {
                    crossed.add(stock);
                }
            }
            int start = Math.max(0, request.getInt("startrow", 0));
            rows(crossed, start, request.getInt("rowcount", crossed.size())).extra(34056, Table.INTEGER, crossed.size())
                    .extra(34055, Table.INTEGER, start).send(to, request, null);
            return;
        }
        if (!list.equals("hdbxg") && !list.equals("ldbxg")) {
            to.send(0, request.packageId, request.frameId, request.instanceId, "选股\n没有这个选股条件: " + list, new byte[0]);
            return;
        }
        int sign = list.equals("hdbxg") ? 1 : -1;
        List<Market.Stock> picked = new ArrayList<>();
        for (Market.Stock stock : market.stocks.values()) {
            if (!stock.isIndex() && Math.signum(stock.change()) == sign) {
                picked.add(stock);
            }
        }
        picked.sort(Comparator.comparingDouble(s -> -sign * s.changeRate()));
        int start = Math.max(0, request.getInt("startrow", 0));
        rows(picked, start, request.getInt("rowcount", picked.size())).extra(34056, Table.INTEGER, picked.size())
                .extra(34055, Table.INTEGER, start).send(to, request, null);
    }

    /** Whether the stock's K and D lines (KDJ 9, 3, 3 over its daily bars and today's) cross golden today from under 20:
     *  K was below D and both under 20 the day before, and K is at or above D today. */
    static boolean kdjCrossUnder20(Market.Stock stock) {
        List<double[]> bars = new ArrayList<>(stock.days);
        bars.add(new double[] {0, stock.open(), stock.high(), stock.low(), stock.price(), stock.volume()});
        double k = 50;
        double d = 50;
        double lastK = k;
        double lastD = d;
        for (int i = 0; i < bars.size(); i++) {
            double high = bars.get(i)[2];
            double low = bars.get(i)[3];
            for (double[] bar : bars.subList(Math.max(0, i - 8), i + 1)) {
                high = Math.max(high, bar[2]);
                low = Math.min(low, bar[3]);
            }
            double rsv = high > low ? (bars.get(i)[4] - low) * 100 / (high - low) : 50;
            lastK = k;
            lastD = d;
            k = (2 * k + rsv) / 3;
            d = (2 * d + k) / 3;
        }
        return lastK < lastD && lastD < 20 && k >= d;
    }

    /** A stock's handicap: the fields of HANDICAP_IDS, each under its head. */
    private static Table handicap(Market.Stock stock) {
        Table table = new Table(1);
        for (int i = 0; i < HANDICAP_IDS.length; i++) {
            int id = HANDICAP_IDS[i];
            double value = number(stock, id);
            int color = id == 10 || id == 8 || id == 9 || id == 7 ? color(value - stock.preClose)
                    : id == 34318 || id == 34315 ? color(value) : WHITE;
            table.column(id, Table.NUMBER, new String[] {format(value)}, new int[] {color}).head(id, HANDICAP_HEADS[i]);
        }
        return table;
    }

    /** Quote rows for the stocks from start, at most count of them (all when count < 0). */
    static Table rows(List<Market.Stock> all, int start, int count) {
        int end = count < 0 ? all.size() : Math.min(all.size(), start + count);
        List<Market.Stock> page = start < end ? all.subList(start, end) : List.of();
        Table table = new Table(page.size());
        for (int id : QUOTE_IDS) {
            String[] values = new String[page.size()];
            int[] colors = new int[page.size()];
            for (int r = 0; r < page.size(); r++) {
                Market.Stock stock = page.get(r);
                values[r] = id == 4 ? stock.code : id == 55 ? stock.name : id == 34338 ? stock.market
                        : format(number(stock, id));
                colors[r] = id == 4 || id == 55 || id == 34338 || id >= 13 && id <= 19 ? WHITE
                        : color(stock.change());
            }
            table.column(id, id == 4 || id == 55 ? 0 : Table.NUMBER, values, colors);
        }
        for (int i = 0; i < BOOK_IDS.length; i++) {
            String[] values = new String[page.size()];
            int[] colors = new int[page.size()];
            for (int r = 0; r < page.size(); r++) {
                double[] level = page.get(r).book.get(i / 2);
                values[r] = i % 2 == 0 ? format(level[0]) : String.valueOf((long) level[1]);
                colors[r] = i % 2 == 0 ? color(level[0] - page.get(r).preClose) : WHITE;
            }
            table.column(BOOK_IDS[i], Table.NUMBER, values, colors);
        }
        return table;
    }

    /**
     * A stock's (or an option's) curve: without a period its day of minute prices (the days asked, up to those of
     * the data) (1 time hhmm, 10 price, 13 volume; for a list's row
     * chart, rid RID_LIST_FENSHI, also 37070 the change in % of the previous close and 37065 the price, for its texts),
     * else its K-line bars of the period (5 day, 6 week, 7 month, 0-4 minutes; 1 time, 11 open,
     * 7 high, 8 low, 9 close, 13 volume, as the client's CurveDataUtils reads them), the bars from start to end counted back from the newest.
     */
    private static void curve(Market.Stock stock, Request request, QuoteServer.Connection to) throws IOException {
        int period = request.getInt("period", -1);
        boolean listChart = period < 0 && request.pageId == RID_LIST_FENSHI;
        List<double[]> bars = new ArrayList<>();
        if (period < 0) {
            // the days asked (a five-day chart's 5): the earlier days' minutes the data holds, then the day's
            List<double[]> minutes = new ArrayList<>();
            int earlier = Math.max(0, stock.earlierMinutes.size() - request.getInt("days", 1) + 1);
            stock.earlierMinutes.subList(earlier, stock.earlierMinutes.size()).forEach(minutes::addAll);
            minutes.addAll(stock.minutes);
            for (int i = 0; i < minutes.size(); i++) {
                double price = minutes.get(i)[0];
                bars.add(listChart ? new double[] {minuteTime(i), price, minutes.get(i)[1],
                        (price - stock.preClose) * 100 / stock.preClose, price}
                        : new double[] {minuteTime(i % stock.minutes.size()), price, minutes.get(i)[1]});
            }
        } else if (period < PERIOD_MINUTES.length) {
            for (int i = 0; i < stock.minutes.size(); i++) {
                double[] m = stock.minutes.get(i);
                merge(bars, i / PERIOD_MINUTES[period], minuteTime(i), m[0], m[0], m[0], m[0], m[1]);
            }
        } else {
            for (double[] day : stock.days) {
                java.time.LocalDate date = java.time.LocalDate.parse(String.format(Locale.ROOT, "%08d", (long) day[0]),
                        java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
                long key = period == 6 ? date.toEpochDay() / 7 : period == 7 ? (long) day[0] / 100 : (long) day[0];
                merge(bars, key, day[0], day[1], day[2], day[3], day[4], day[5]);
            }
        }
        int end = Math.max(0, Math.min(bars.size(), bars.size() + request.getInt("end", 0)));
        int start = Math.max(0, Math.min(end, bars.size() + request.getInt("start", -bars.size())));
        List<double[]> shown = bars.subList(start, end);
        int[] ids = listChart ? new int[] {1, 10, 13, 37070, 37065} : period < 0 ? new int[] {1, 10, 13} : new int[] {1, 11, 7, 8, 9, 13};
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        Table.writeInt(out, shown.size());
        Table.writeInt(out, ids.length);
        for (int s = 0; s < ids.length; s++) {
            Table.writeInt(out, ids[s]);
            for (double[] bar : shown) {
                long bits = Double.doubleToLongBits(bar[s]);
                Table.writeInt(out, (int) bits);
                Table.writeInt(out, (int) (bits >>> 32));
            }
        }
        Object[][] extras = {{4, 0, stock.code}, {32769, Table.INTEGER, 1}, {34338, 0, stock.market}};
        Table.writeInt(out, extras.length);
        for (Object[] extra : extras) {
            Table.writeInt(out, (Integer) extra[0]);
            Table.writeInt(out, (Integer) extra[1]);
            Table.writeString(out, String.valueOf(extra[2]));
        }
        to.send(KIND_CURVE, request.packageId, request.frameId, request.instanceId, null, out.toByteArray());
    }

    /**
     * Short-term alerts (binary sub-type 5, text): "success", then one line an alert, newest first,
     * "hhmm|code|name|market|kind|move": kind 1 when a stock rose 1% of its close within five minutes, 5 when it fell
     * as much; only the kinds of data_id_list, at most max_msg_num lines.
     */
    private void alerts(Request request, QuoteServer.Connection to) throws IOException {
        List<String> kinds = Arrays.asList(request.get("data_id_list", "").split(","));
        List<String[]> found = new ArrayList<>();
        for (Market.Stock stock : market.stocks.values()) {
            int last = -5;
            for (int i = 5; i < stock.minutes.size() && !stock.isIndex(); i++) {
                double move = (stock.minutes.get(i)[0] - stock.minutes.get(i - 5)[0]) * 100 / stock.preClose;
                String kind = move >= 1 ? "1" : move <= -1 ? "5" : null;
                if (kind != null && kinds.contains(kind) && i - last >= 5) {
                    found.add(new String[] {String.format("%04d", minuteTime(i)), stock.code, stock.name,
                            stock.market, kind, String.format(Locale.ROOT, "%+.2f%%", move)});
                    last = i;
                }
            }
        }
        found.sort(Comparator.comparing((String[] a) -> a[0]).reversed());
        StringBuilder text = new StringBuilder("success");
        for (String[] alert : found.subList(0, Math.min(found.size(), request.getInt("max_msg_num", 40)))) {
            text.append('\n').append(String.join("|", alert));
        }
        to.send(1 | (5 << 8), request.packageId, request.frameId, request.instanceId, null,
                text.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** hhmm of the day's i-th minute price: 09:30 to 11:30, then 13:01 to 15:00. */
    private static int minuteTime(int i) {
        int minute = i <= 120 ? 9 * 60 + 30 + i : 13 * 60 + i - 120;
        return minute / 60 * 100 + minute % 60;
    }

    /** Adds a bar (key, time, open, high, low, close, volume), or joins it to the last bar of the same key. */
    private static void merge(List<double[]> bars, long key, double time, double open, double high, double low,
                              double close, double volume) {
        double[] last = bars.isEmpty() ? null : bars.get(bars.size() - 1);
        if (last != null && last[6] == key) {
            last[0] = time;
            last[2] = Math.max(last[2], high);
            last[3] = Math.min(last[3], low);
            last[4] = close;
            last[5] += volume;
        } else {
            bars.add(new double[] {time, open, high, low, close, volume, key});
        }
    }

    /** The stock's last ticks: time, price, volume. */
    private static Table ticks(Market.Stock stock) {
        int n = stock.ticks.size();
        String[] time = new String[n];
        String[] price = new String[n];
        String[] volume = new String[n];
        int[] colors = new int[n];
        for (int i = 0; i < n; i++) {
            double[] tick = stock.ticks.get(i);
            time[i] = String.format(Locale.ROOT, "%06d", (long) tick[0]);
            price[i] = format(tick[1]);
            volume[i] = String.valueOf((long) tick[2]);
            colors[i] = color(tick[1] - stock.preClose);
        }
        return new Table(n).column(1, time).column(10, Table.NUMBER, price, colors).column(49, volume);
    }

    /** The stock's fund flow of the day in the order of FUND_FLOW_IDS, from its minutes: a minute's amount flows in
     *  when its price holds or rises on the minute before, out when it falls; its volume gives its order size
     *  (super large from 1500, large from 1000, medium from 500), the main orders being super large and large ones. */
    public static double[] fundFlowOf(Market.Stock stock) {
        double[] flow = new double[FUND_FLOW_IDS.length];
        double before = stock.preClose;
        for (double[] minute : stock.minutes) {
            double amount = minute[0] * minute[1] * (minute[0] >= before ? 1 : -1);
            int size = minute[1] >= 1500 ? 0 : minute[1] >= 1000 ? 1 : minute[1] >= 500 ? 2 : 3;
            flow[3 + size] += amount;
            if (size < 2) {
                flow[amount >= 0 ? 0 : 1] += Math.abs(amount);
            }
            before = minute[0];
        }
        flow[2] = flow[0] - flow[1];
        return flow;
    }

    private static Table fundFlow(Market.Stock stock) {
        double[] flow = fundFlowOf(stock);
        Table table = new Table(1);
        for (int i = 0; i < flow.length; i++) {
            table.column(FUND_FLOW_IDS[i], Table.NUMBER, new String[] {format(flow[i])}, new int[] {color(flow[i])});
        }
        return table;
    }

    static double number(Market.Stock stock, int id) {
        switch (id) {
            case 10: return stock.price();
            case 34318: case 34821: case 34387: return stock.change();
            case 34315: case 34818: return stock.changeRate();
            case 8: return stock.high();
            case 7: return stock.open();
            case 9: return stock.low();
            case 6: return stock.preClose;
            case 13: return stock.volume();
            case 19: return stock.amount();
            case 34312: return stock.volume() / 1e6;
            case 34311: return stock.volume() / (stock.days.get(stock.days.size() - 1)[5]);
            case 48: return speed(stock);
            case 20: return stock.book.get(0)[0];
            case 21: return stock.book.get(5)[0];
            default: return 0;
        }
    }

    /** The speed: the price's change over the last five minutes, in % of the price five minutes before. */
    static double speed(Market.Stock stock) {
        double before = stock.minutes.get(Math.max(0, stock.minutes.size() - 6))[0];
        return (stock.price() - before) * 100 / before;
    }

    static String format(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    static int color(double change) {
        return change > 0 ? RED : change < 0 ? GREEN : WHITE;
    }

    private static String[] field(List<Market.Stock> stocks, java.util.function.Function<Market.Stock, String> of) {
        return stocks.stream().map(of).toArray(String[]::new);
    }
}
