#!/usr/bin/env python3
"""Writes src/main/assets/eqnode.dat, the node configuration ProtocolCache.prepare reads.

Format (big endian, strings as DataInput.readUTF reads them), nodes one after another as
unnamed/EQNodeFactory.readNode parses them:
  node header:   int id, short count
  menu node (id type bits 0x01800000, kind in bits 16-19):
                 utf title, byte childCount, byte imageIndex, then per child:
                 short value, int id, short frame (PushItem low bits), short (unused),
                 short sortOrder, utf text, utf label (range spec for type-8 entries), utf cbasId
  page node (id type bits 0, 0x01A/0x01D/0x01F00000):
                 short attribute (page type), short imageResId (layout key in PageLayoutMap),
                 short label (first page index), short resDescription (redirect id),
                 utf key, short groupKey, utf title, byte childCount,
                 [byte flags, per child: int pageId, utf key, utf title]
Content: only what the code names (see the nodes report): the tab menu (node 0, kind 8, the first
node) with the home tab (id 6629, home page 117) and the trade tab (id 6628, the trade home page
2607 of SessionInfo2.getFirstPageType), the page node 117 (a page queue, type 9, laid out as PageLayoutMap's 117) holding the home page 2790
(shown first: PageViewFactory takes the first page from a redirected node, so 117 names itself as its redirect)
(the page id FirstPageDynamicQs and EntryListQs give their statistics), a plain page laid out as page_firstpage_qs. Tab texts and icon names are not
shown by the code and stay empty.
Six tabs, as MainUiManager needs (its main tab is index 5; a jump within tab 0 pops it to its root): home 6629, 6626,
6627 and trade 6628 at the indexes MiddlewareProxy.getTabIndex gives them (6626 and 6627 on the pages Hexin's links
gotoZX 2201 and gotoHQ 2203 name), tab 4 with no page, and the main tab 5 whose root is the stock frame 2205.
The stock frame 2205 (Hexin's deep links GGFS/DPFS): a plain page laid out as PageLayoutMap's 34, the stock page
(GGBasePage) with its intraday chart; the K-line frame 2216 (links GGKX/DPKX) laid out as page 5, the stock page with
its K-line chart (KlinePage).
The news headlines on their page id 49 (NewsTouTiao; frame 2201 is the self-stock page's): a plain page laid out as page 49.
The news article frame 2704 (NewsTouTiao's rows): a plain page laid out as page 82 (NewsZXContentPage, the article in a browser).
The HK-connect news detail frame 5009 (NewsWlsx's rows): a plain page laid out as page 444 (ShenGangZXContentPage, the story in a browser).
The in-app browser frame 2804 (JumpHelper.jumpToBrowser, GlobalActionUtil, HxURLIntent): a plain page laid out as page 203 (CommonBrowserLayout).
A company notice on its page id 214 (CompanyNoticeContent, the notice's address in its message); its web page on the
notice browser frame 2359 (CompanyNoticeContent.openNoticeInBrowser), a plain page laid out as page 203.
The warning message frame 2729 (JumpHelper's type-37 jump with the message): a plain page laid out as page 242
(NewsWarningContentPage, the message in a browser).
A stock's community on its page id 305 (LgtContent, handed the stock). The broker's address lists on their page ids
1120 and 1119 (CustomLocalUrlList; a tapped address opens in the browser frame 2804).
The news column frame 2707 (NewsColumn's rows): a plain page laid out as page 84 (NewsColumnLm, the column's news).
The Connect meetings on their page id 1203 (NewsWlsx).
The self-stock news on its page id 377 (NewsZixuan); its article frame 1569 (NewsZixuan's rows): a plain page laid out as page 82.
The stock search frame 2299 (the home page's search bar, ViewSearch): a plain page laid out as page 73 (StockSearch).
The market frame 2203 (tab 6627, Hexin's link gotoHQ): a page queue laid out as PageLayoutMap's 1006 (its bar: the tool bar of tabs), holding the market
pages that are in the build: the HK frame 2312 (one of the market frames 2311-2314 ExpandablePage knows;
HqPageConstants.HQ_CBAS_IDS[1]), a plain page laid out as page 189 (GangGuPage).
Settings frames: the feedback question list 1722 (SystemConfig's feedback entry, the trade pages' 6812) laid out as
page 1402 (FeedBackListPage); the server choice 2287 (SystemConfig's server entry) laid out as page 25 (ChangeServer); about 2806 (SystemConfig's about entry) laid out as page 150 (AboutUsQs); power saving 2284 (SystemConfig's power saving entry) laid out as page 23
(ElectricSetting); system settings 2282 (the trade pages' settings button) laid out as page 22 (SystemSetting), its account settings 5055 as page 1362 (SystemAccountConfig); the forced update 2050 (FileListManager on an upgrade_f file list) laid out as page 110 (UpdateForce); push settings 2900 (SystemConfig's push entry) laid out as page 19 (NotificationSetting).
HqPageConstants.HQ_CBAS_IDS[1]), a plain page laid out as page 189 (GangGuPage), and the sectors frame 2313
(HQ_CBAS_IDS[2], BanKuaiFundFlowComponent's frame), a plain page laid out as page 207 (BankuaiPage).
The self-stock frame 2201 (tab 6626, Hexin's link gotoZX): a plain page laid out as page 1, the self-stock list
(HangQingSelfCodeTableContainer with its table HangQingSelfcodeTableLandscape, which knows the page by 2201).
The price-warning frame 2104 (the stock page's warning button, GGButton.showPriceWarning, and the warning list's
'add' button): a plain page laid out as page 165 (PrewraningAddCondition); the warning list frame 2105 (the add page's
'my warnings' button): a plain page laid out as page 164 (CheckPreWarningListView).
"""
import os
import struct


def utf(s):
    b = s.encode('utf-8')
    return struct.pack('>H', len(b)) + b


def menu(node_id, title, kind, children):
    out = struct.pack('>ih', 0x01800000 | (kind << 16) | node_id, 0)
    out += utf(title) + struct.pack('>bb', len(children), 0)
    for order, (value, frame, text, label) in enumerate(children):
        out += struct.pack('>hihhh', value, 0x60000000 | frame, frame, 0, order)
        out += utf(text) + utf(label) + utf('')
    return out


# A page's rank in the page stack (the node header's short, NodeInfo.getPriority): a page pushed on the stack removes
# the pages of equal or higher rank above it, so back returns to the lower ones. Tab roots 0, detail pages 2, others 1.
ROOTS = (117, 2790, 2201, 2203, 2312, 2313, 2607)
DETAILS = (2205, 2216, 2704, 5009, 2804, 214, 2359, 2729, 305)


def page(node_id, title, page_type, view_id, children=(), first=0, redirect=0):
    """A page node: page type, layout key (PageLayoutMap), first page shown, redirect id, child page ids."""
    rank = 0 if node_id in ROOTS else 2 if node_id in DETAILS else 1
    out = struct.pack('>ih', node_id, rank)
    out += struct.pack('>hhhh', page_type, view_id, first, redirect) + utf('') + struct.pack('>h', 0) + utf(title)
    out += struct.pack('>b', len(children))
    if children:
        out += struct.pack('>b', 0)
        for child in children:
            out += struct.pack('>i', child) + utf('') + utf('')
    return out


data = menu(0, '', 8, [(6629, 117, '', ''), (6626, 2201, '', ''), (6627, 2203, '', ''), (6628, 2607, '', ''), (0, 0, '', ''), (0, 2205, '', '')]) + page(117, '', 9, 117, [2790], 2790, 117) + page(2790, '', 0, 2790)
data += page(2205, '', 0, 34) + page(2216, '', 0, 5) + page(2299, '', 0, 73)
# The options T-quote (RollerShaftTable) on frame 4312 (page 312).
data += page(4312, '', 0, 312)
# Trade pages of margin, repo and voting (part trade-b), each on the frame its menu item and requests name (RzrqJcCd's
# menu frames 3154..3159, SzVoteQuery's 3841, RePurChaseStopPage's 2983, ZxqygzYYYSWithdraw's 3303, ZxqygzYYYSCH's 3314), or on its page id
# where no frame is named.
data += page(3154, '', 0, 613) + page(566, '', 0, 566) + page(3841, '', 0, 868) + page(2983, '', 0, 289)
data += page(3303, '', 0, 688) + page(3314, '', 0, 686) + page(594, '', 0, 594)
# Margin trading's financing buy (RzrqZxFinancingBuy), short sale (RzrqZxSecuritySold), sale to repay (RzrqZxMqhk)
# and credit asset query (RzrqAssetDebtQuery) on their page ids.
data += page(690, '', 0, 690) + page(607, '', 0, 607) + page(691, '', 0, 691) + page(542, '', 0, 542)
# The margin trading home on the credit frame 2647 (the trade home's margin item, WeituoFirstPage.handleFrameAction):
# laid out as page 541 (RzrqFirstPageTrade, the credit menu).
data += page(2647, '', 0, 541)
# The net-voting password service (ShvotePasswordManagerNew) on its page id.
data += page(1214, '', 0, 1214)
# The BSE first page on its page id 1379 (BjsFirstPage, the BSE menu); the convertible bonds' pages on the frames its
# menu asks in their tab frames: the deal-confirmation buy 4957 (tab 4956), laid out as page 1389
# (TransactionBjsKzzCjqrsb), and the conversion 4961 (tab 4960), laid out as page 1393 (TransactionBjsKzzZghs).
data += page(1379, '', 0, 1379) + page(4957, '', 0, 1389) + page(4961, '', 0, 1393)
# Trade pages of part trade-a, each on the frame its caller opens or its requests name: cancel 2683 (page 101,
# WithDrawals), bank to securities 2621 (page 44), fund flow 2611 (page 95, ZijinDetailQuery), non-tradable holdings
# 3108 (page 83), today's fund flow on its page id 1357 (DrZijinDetailQuery), today's deals 2609 (page 90, TodayDeal), today's orders on page id 91 (WeituoQuery, asking 2609/1811),
# holdings 2605 (the trade menu's holdings item; page 89, WeiTuoChicangStockListCommon), securities to bank on its
# page id 45 (WeiTuoStockToBankLayout, asking 2621/1828).
data += page(2683, '', 0, 101) + page(2621, '', 0, 44) + page(2611, '', 0, 95) + page(3108, '', 0, 83)
data += page(2609, '', 0, 90) + page(91, '', 0, 91) + page(2605, '', 0, 89) + page(45, '', 0, 45)
data += page(1357, '', 0, 1357)
# Product trade pages (part trade-a), each on the frame its caller opens: the ETF menu's redeem entry 3664 (ETFSH),
# the cash auto-income page's modify link 3735 (CashAutoIncomeSettingPage), the fund redemption 2634 (KFSJJjjsh's
# own frame), the REITs cancel on its page id 9001 (its own frame 3303 is the tender-offer withdrawal's node), the ChiNext permission 3281 (GemPermissionOpen's own
# frame), its knowledge-test link 3283 (GemHtmlTest) and the STAR knowledge-test link 3234 (BaseHtmlTest).
data += page(3664, '', 0, 874) + page(3735, '', 0, 1280) + page(2634, '', 0, 504) + page(9001, '', 0, 9001)
data += page(3281, '', 0, 1081) + page(3283, '', 0, 1083) + page(3234, '', 0, 1023)
# The revisit questionnaire 4995 (InteractManager's dispatch of a trade reply's interaction, RevisitInteractPage).
data += page(4995, '', 0, 1231)
# The new-stock subscription rules 3853 (StockApplyFQGZ's own frame).
data += page(3853, '', 0, 254)
# The collective products' assets 3040 (JhlcAsssts' own frame, page 350).
data += page(3040, '', 0, 350)
# The collective products' risk disclosure 357 (JhlcTSJSConract, page 357; its requests go to frame 3040).
data += page(357, '', 0, 357)
data += page(49, '', 0, 49) + page(2704, '', 0, 82) + page(5009, '', 0, 444) + page(2804, '', 0, 203) + page(2707, '', 0, 84)
data += page(1203, '', 0, 1203) + page(377, '', 0, 377) + page(1569, '', 0, 82)
data += page(214, '', 0, 214) + page(2359, '', 0, 203) + page(2729, '', 0, 242) + page(305, '', 0, 305)
# The bond reverse repo: its varieties on the first page's id 970 (GuoZhaiRepurchase), the lending page of a variety
# on the frame its rows open, 2384, laid out as page 974 (GuoZhaiJiaoYiPageNew), its cancel page on its page id 975.
data += page(970, '', 0, 970) + page(2384, '', 0, 974) + page(975, '', 0, 975)
data += page(1120, '', 0, 1120) + page(1119, '', 0, 1119)
data += page(1722, '', 0, 1402) + page(2287, '', 0, 25) + page(2806, '', 0, 150) + page(2284, '', 0, 23) + page(2282, '', 0, 22) + page(5055, '', 0, 1362) + page(2050, '', 0, 110) + page(2900, '', 0, 19)
# The stock options' password change (page 775) on the frames it names: trade password 3615, fund password 3631.
data += page(3615, '', 0, 775) + page(3631, '', 0, 775)
# The micro-loan quota query on its page id 735.
data += page(735, '', 0, 735)
# Block trading's order query on the frame it names, 3887 (page 927, BlockTradingWTQuery).
data += page(3887, '', 0, 927)
# The buy and sell pages (Transaction): buy on frame 2682 (page 99), sell on frame 2604 (page 100), the frames their
# stock info and order requests name.
data += page(2682, '', 0, 99) + page(2604, '', 0, 100)
data += page(2203, '', 9, 1006, [2312, 2313], 2312, 2203) + page(2312, '', 0, 189) + page(2313, '', 0, 207)
data += page(2201, '', 0, 1) + page(2104, '', 0, 165) + page(2105, '', 0, 164)
# The trade login 2602 (SessionInfo2.getLoginPageId, the frame of the login page's requests): page 225 (WeituoLogin).
data += page(2602, '', 0, 225)
# Quote pages on their page ids, opened with a stock (BridgeMessage 1): the trade details 36 (StockCJMX).
data += page(36, '', 0, 36)
# Fund flow (the market page's "more", ActionCommand 2309 with its navi frame): the page queue 2309 laid out as
# page 209 holding the stocks' fund flow table 2246 (ExpandablePage.getGotoRealFrameId), laid out as page 58.
data += page(2309, '', 9, 209, [2246], 2246, 2309) + page(2246, '', 0, 58)
# The wave pick lists on their own frame 2255 (HangQingDianBoXuanGuTable's function id), laid out as page 80.
data += page(2255, '', 0, 80)
# The condition stock picker on its page id 210 (HangQingTiaoJianXuanGu), the stock pool's web page on its page id 161, and the frames its conditions open
# (actionIds 2315..2321), each laid out as the screening list of its kind: MACD, KDJ and Bollinger the indicators'
# list 182, rises 181, falls 183, turnover 184, new shares 185.
data += page(210, '', 0, 210) + page(161, '', 0, 161)
for frame, view in ((2315, 182), (2316, 182), (2321, 182), (2317, 181), (2318, 183), (2319, 184), (2320, 185)):
    data += page(frame, '', 0, view)
# The HK Connect southbound quote pages (GGTPage) on their page ids: Shanghai 1101, Shenzhen 1102, their ETFs 1114, 1115.
data += page(1101, '', 0, 1101) + page(1102, '', 0, 1102) + page(1114, '', 0, 1114) + page(1115, '', 0, 1115)
# The data centre on its page id 1066 (HangQingDataPage).
data += page(1066, '', 0, 1066)
# The edit-my-functions page on its page id 3012 (FunctionEditPageWithSearch).
data += page(3012, '', 0, 3012)
# The trade home 2607 (the trade tab's root, SessionInfo2.getFirstPageType): page 251 (WeituoFirstPage, its menu).
data += page(2607, '', 0, 251)
# The short-term alert settings on the frame FenshiDXJLComponent.gotoDxjlSettingPage opens, 2942, laid out as page 390
# (DxjlSettingPage).
data += page(2942, '', 0, 390)
# The short-term alerts on frame 3900 (GlobalActionUtil's actions 3900-3907) and on FenshiDXJLComponent's detail frame
# 2235, laid out as page 3900 (DXJLMainList).
data += page(3900, '', 0, 3900) + page(2235, '', 0, 3900)
# The tender offer (YysgShpage, YysgSzpage): acceptance 3872 and its release 3873, the frames their requests name, for
# Shanghai (pages 1346, 1347); Shenzhen's on their page ids 911 and 912. The share guarantee on its page id 1341 (GfdbForGf).
data += page(3872, '', 0, 1346) + page(3873, '', 0, 1347) + page(911, '', 0, 911) + page(912, '', 0, 912)
data += page(1341, '', 0, 1341)
# The HK Connect buy and sell pages (TransactionHKStockNew) on their page ids 631 and 632.
data += page(631, '', 0, 631) + page(632, '', 0, 632)
# The pre-order buy and sell pages (OrderTransaction) on their page ids 1414 and 1415.
data += page(1414, '', 0, 1414) + page(1415, '', 0, 1415)
# The risk tests on their page ids: 525 (RiskTest, the local questionnaire) and 1210 (RiskTest_H5, the broker's page).
data += page(525, '', 0, 525) + page(1210, '', 0, 1210)
# The cash product's protocol 3729 (CashOpenPermissionProtocolListPage's rows): page 1274 (CashOpenPermissionProtocolPage).
data += page(3729, '', 0, 1274)
# The NEEQ issuance list on its page id 1448 (XinSanBanFxfsPage, all / inquiry / subscription issues).
data += page(1448, '', 0, 1448)
root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
with open(os.path.join(root, 'src/main/assets/eqnode.dat'), 'wb') as f:
    f.write(data)
