package unnamed;

/**
 * Requests of the market pages' group tables (ExpandablePage.DataListener.requestData), by table
 * type: 0 indices (GuzhiPage), 1 Shanghai/Shenzhen (HushenPage), 2 sectors (BankuaiPage, its groups by hq_bk_item_array), 3 other markets
 * (QitaPage), 4 US, 5 Hong Kong (GangGuPage). Each type has one frame; each group of it a page id,
 * its request lines and its label. Types whose page is not in the build yet hold no groups.
 */
public final class HangqingTableConfig {

    /**
     * Frame of each type, the page's own frame among the market frames 2311-2314 that
     * ExpandablePage.getGotoRealFrameId knows: A shares 2311, sectors 2313 (BanKuaiFundFlowComponent's frame),
     * other markets 2314 (QitaPage's statistics); HK the request frame 2371 of GangGuPage (mFrameid), which buffers its
     * header's request with its groups' (the request buffer holds one frame).
     */
    public static final int[] FRAME_IDS = {0, 2311, 2313, 2314, 0, 2371};

    /**
     * Page of each group: HK sectors 1355 (HangQingHkUsBankuaiTable), the Connect rows 1291 (the AH
     * page of StockLinkageView, here without a stock code: the whole list), main board and GEM the
     * ranking page 1207 (HangQingMarketTable); the A-share rankings the data page 1282 of HangQingMarketTable's
     * A-share table 4059; the sectors' industry 4081, concept 4082 and region 4181 pages
     * (the data pages HangQingBankuaiTable asks for its sector lists).
     */
    public static final int[][] PAGE_IDS = {{}, {1282, 1282, 1282, 1282, 1282, 1282}, {4081, 4082, 4181}, {}, {},
            {1355, 1291, 1207, 1207}};

    /**
     * Request lines of each group: nine sectors of each kind (three rows of three) by change 34313; nine HK sectors (three rows of three) by change 34313, as
     * HangQingHkUsBankuaiTable sorts them; ten Connect rows by HK change 35352; ten rows of each HK
     * board by change 34818 with the market ids MiddlewareProxy gives (177 main board, 178 GEM); ten A shares of
     * each ranking in the sorts HangQingMarketTable.applyDefaultSort gives its kinds 1-6 (change from the largest and from the smallest, speed,
     * turnover, volume ratio, amount), market 0 (all, as hangqing_page_market names 4059).
     */
    public static final String[][] REQUEST_PARAMS = {{}, {
            "rowcount=10\nstartrow=0\nsortorder=0\nsortid=34818\nmarketId=0",
            "rowcount=10\nstartrow=0\nsortorder=1\nsortid=34818\nmarketId=0",
            "rowcount=10\nstartrow=0\nsortorder=0\nsortid=48\nmarketId=0",
            "rowcount=10\nstartrow=0\nsortorder=0\nsortid=34312\nmarketId=0",
            "rowcount=10\nstartrow=0\nsortorder=0\nsortid=34311\nmarketId=0",
            "rowcount=10\nstartrow=0\nsortorder=0\nsortid=19\nmarketId=0"}, {
            "rowcount=9\nstartrow=0\nsortorder=0\nsortid=34313",
            "rowcount=9\nstartrow=0\nsortorder=0\nsortid=34313",
            "rowcount=9\nstartrow=0\nsortorder=0\nsortid=34313"}, {}, {}, {
            "rowcount=9\nstartrow=0\nsortorder=0\nsortid=34313",
            "rowcount=10\nstartrow=0\nsortorder=0\nsortid=35352",
            "rowcount=10\nstartrow=0\nsortorder=0\nsortid=34818\nmarketId=" + 177,
            "rowcount=10\nstartrow=0\nsortorder=0\nsortid=34818\nmarketId=" + 178}};

    /**
     * Label of each group's header row: the other-markets page's groups in QitaPage's order (CDR,
     * global, funds, stocks, bonds; its grids come from its own arrays, no request), the A-share rankings
     * (StatisticsNames.TopRankTypes) and the HK groups.
     */
    public static final String[][] ITEM_NAMES = {{}, {"涨幅榜", "跌幅榜", "涨速榜", "换手率榜", "量比榜", "成交额榜"}, {}, {"CDR", "全球", "基金", "股票", "债券"}, {},
            {"行业板块", "港股通", "主板", "创业板"}};

    private HangqingTableConfig() {
    }
}
