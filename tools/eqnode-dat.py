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
2607 of TradePageIds.getFirstPageType), the page node 117 (a page queue, type 9, laid out as PageLayoutMap's 117) holding the home page 2790
(shown first: PageViewFactory takes the first page from a redirected node, so 117 names itself as its redirect)
(the page id FirstPageDynamicQs and EntryListQs give their statistics), a plain page laid out as page_firstpage_qs. Tab texts are shown (below); icon
names stay empty.
Six tabs, as MainUiManager needs (its main tab is index 5; a jump within tab 0 pops it to its root): home 6629, 6626,
6627 and trade 6628 at the indexes MiddlewareProxy.getTabIndex gives them (6626 and 6627 on the pages Hexin's links
gotoZX 2201 and gotoHQ 2203 name), tab 4 the news tab (below), and the main tab 5 whose root is the stock frame 2205.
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
The market frame 2203 (tab 6627, Hexin's link gotoHQ): a page queue laid out as PageLayoutMap's 1006 (its bar: the tool bar of tabs,
each tab its page node's title), holding the market pages that are in the build (the market frames 2311-2314 ExpandablePage knows,
HqPageConstants.HQ_CBAS_IDS), shown first the A-share frame 2311, a plain page laid out as page 206 (HushenPage), then the HK
frame 2312, a plain page laid out as page 189 (GangGuPage), and the sectors frame 2313
(BanKuaiFundFlowComponent's frame), a plain page laid out as page 207 (BankuaiPage), and the other markets frame 2314 (QitaPage).
Settings frames: the feedback question list 1722 (SystemConfig's feedback entry, the trade pages' 6812) laid out as
page 1402 (FeedBackListPage); the server choice 2287 (SystemConfig's server entry) laid out as page 25 (ChangeServer); its speed test 10001 (ChangeServer's 测速 button) as page 10001 (ServerTestCase); about 2806 (SystemConfig's about entry) laid out as page 150 (AboutUsQs); power saving 2284 (SystemConfig's power saving entry) laid out as page 23
(ElectricSetting); system settings 2282 (the trade pages' settings button) laid out as page 22 (SystemSetting), its account settings 5055 as page 1362 (SystemAccountConfig); the forced update 2050 (FileListManager on an upgrade_f file list) laid out as page 110 (UpdateForce); push settings 2900 (SystemConfig's push entry) laid out as page 19 (NotificationSetting).
The bind-mobile frame 2016 (the frame UserInfoComplete reports its dialogs under; the trade login's bind-phone query
uses the same id) laid out as page 115 (UserInfoComplete).
The recommended apps 2033 (the settings' 'more recommendations' button, HXRecommendApp) laid out as page 26 (HotRecommend).
A push message's detail frame 2103 (PushMessageList's rows, the list and the message's index in its message) laid out as page 792
(PushMessageContent).
The self-stock frame 2201 (tab 6626, Hexin's link gotoZX): a plain page laid out as page 1, the self-stock list
(HangQingSelfCodeTableContainer with its table HangQingSelfcodeTableLandscape, which knows the page by 2201).
The self-stock multi-chart frame 2940 (the self-stock title's multi-chart button, HangQingSelfCodeTableContainerFz): a
plain page laid out as page 1260 (HangQingSelfCodeMultiFenshi, a chart row a self stock).
The price-warning frame 2104 (the stock page's warning button, GGButton.showPriceWarning, and the warning list's
'add' button): a plain page laid out as page 165 (PrewraningAddCondition); the warning list frame 2105 (the add page's
'my warnings' button): a plain page laid out as page 164 (CheckPreWarningListView).
Tab titles (the entry's text, TypedModel's content, shown under the tab's icon): 首页, 自选, 行情, 交易, 资讯; the
main tab 5 is titled 'temp', TabWidget's placeholder tab that takes no width (it is reached by its pages, not tapped).
Tab 4 is the news tab: its root is frame 2713, the frame the news flipper's arrow opens on tab 4 (NewsSlideNodeQs).
The home and news frames that open the article page 82 (NewsZXContentPage, a type-24 ListItemInfo: the story's
address and title): 2805 (TZCKZixunNodeQs's stories and 更多, NewsSlideNodeQs's stories). The news lists whose rows
open the article 2704 (PageStackController's relations of 2704) laid out as page 49 (NewsTouTiao): 2713, 1564
(TZCKZixunNodeQs's 更多 with the local-news switch) and 1563 (its special version's 更多, the column's address as
message 19). The news column list on its page id 52 (NewsColumn). The home grid's 修改 (EntryListQs: webid=2290) laid
out as page 3012 (page_shouye_modify, FunctionEditPageWithSearch); the settings' 软件分享 2230 laid out as page 2068
(GuoJinMoreRecommendFriends: the app recommended to a friend by SMS; page 77, page_software_share, has no class).
The self-stock page's 新闻 2106 (SelfStockTab) laid out as page 377 (NewsZixuan, the news of the self stocks).
A stock-pool link, 2715 (JumpHelper), laid out as page 161 (the stock pool's web page).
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
        # An entry with a page range (its second text, read as the range by type 8 only) is type 8: a page of that
        # range opens in its tab (ListStuffPage.findPageIndex); the others are type 7.
        out += struct.pack('>hihhh', value, (0x70000000 if label else 0x60000000) | frame, frame, 0, order)
        out += utf(text) + utf(label) + utf('')
    return out


# A page's rank in the page stack (the node header's short, NodeInfo.getPriority): a page pushed on the stack removes
# the pages of equal or higher rank above it, so back returns to the lower ones. Tab roots 0, detail pages 2, others 1.
# The trade logins 2602 and 4037 rank as details: the page that asks for the login (the chat 2200 ...) stays below it.
ROOTS = (117, 2790, 2201, 2203, 2311, 2312, 2313, 2314, 2607)
DETAILS = (2205, 2216, 2704, 5009, 2804, 214, 2359, 2729, 305, 2103, 1725, 1719)
DETAILS += (2602, 4037)
# Pages opened over a detail page, which stays under them: the price warning and its list (over the stock page), the
# K-line's indicator settings 1724 (over the K-line); and the pages the settings open over themselves (rank 4): add
# indicator 1725 and the indicator's introduction 2743.
OVER_DETAILS = (2104, 2105, 1724)
OVER_SETTINGS = (1725, 2743)
# The friendly update's prompt 2052 opens over the page shown, whatever its rank (rank 5, over every page): a stock page
# a link opened, the price warning over it or the K-line's settings stay under it.
OVER_ALL = (2052,)


def page(node_id, title, page_type, view_id, children=(), first=0, redirect=0):
    """A page node: page type, layout key (PageLayoutMap), first page shown, redirect id, child page ids."""
    rank = 0 if node_id in ROOTS else 5 if node_id in OVER_ALL else 4 if node_id in OVER_SETTINGS else 2 if node_id in DETAILS else 3 if node_id in OVER_DETAILS else 1
    out = struct.pack('>ih', node_id, rank)
    out += struct.pack('>hhhh', page_type, view_id, first, redirect) + utf('') + struct.pack('>h', 0) + utf(title)
    out += struct.pack('>b', len(children))
    if children:
        out += struct.pack('>b', 0)
        for child in children:
            out += struct.pack('>i', child) + utf('') + utf('')
    return out


data = menu(0, '', 8, [(6629, 117, '首页', ''), (6626, 2201, '自选', '2201'), (6627, 2203, '行情', '2203'), (6628, 2607, '交易', ''), (0, 2713, '资讯', '2713'), (0, 2205, 'temp', '')]) + page(117, '', 9, 117, [2790], 2790, 117) + page(2790, '', 0, 2790)
data += page(2205, '', 0, 34) + page(2216, '', 0, 5) + page(2299, '', 0, 73)
# The options T-quote (RollerShaftTable) on frame 4312 (page 312).
data += page(4312, '', 0, 312)
# Trade pages of margin, repo and voting (part trade-b), each on the frame its menu item and requests name (RzrqJcCd's
# menu frames 3154..3159, SzVoteQuery's 3841, RePurChaseStopPage's 2983, ZxqygzYYYSWithdraw's 3303, ZxqygzYYYSCH's 3314), or on its page id
# where no frame is named.
data += page(3154, '', 0, 613) + page(566, '', 0, 566) + page(3841, '', 0, 868) + page(2983, '', 0, 289)
# The quoted repo's queries on the frames their requests name: all contracts 2984 (page 290, RePurChaseAllPage), the
# applications' flow 2976 (283, PePurChaseLiuShui), today's deals 2988 (295, TransactionPage), the deals by date 2989
# (284, TransactionLSWeiTuoPage) and the reservations 2982 (298, RePurChaseReservationQuery).
data += page(2984, '', 0, 290) + page(2976, '', 0, 283) + page(2988, '', 0, 295) + page(2989, '', 0, 284)
data += page(2982, '', 0, 298)
data += page(3303, '', 0, 688) + page(3314, '', 0, 686) + page(594, '', 0, 594)
# Refinancing lending's order pages (ZrtLoanWt: intent 1612, treaty 623, marketized 624), its extension (ZrtLoanTyzq:
# 1616, marketized 625) and early close (ZrtLoanTqlj, 626), the margin refinancing list query (RzrqZrtYyjrListQuery, 603)
# and the pledge repo list (PledgePage, 297), each on its page id: no frame or menu of the tree names them.
data += page(1612, '', 0, 1612) + page(623, '', 0, 623) + page(624, '', 0, 624) + page(1616, '', 0, 1616)
data += page(625, '', 0, 625) + page(626, '', 0, 626) + page(603, '', 0, 603) + page(297, '', 0, 297)
# The marketized lendings' rates (ZrtLoanMarketizeRateQuery) on the frame its request names, 3178 (page 627).
data += page(3178, '', 0, 627)
# The lending's settled contracts (RzrqJcSettledContractQuery) on the frame its request names, 3157 (page 615; one of
# the lending menu's frames 3154..3159).
data += page(3157, '', 0, 615)
# The lending's securities (RzrqJcBdq) on the frame its request names, 3155 (page 614).
data += page(3155, '', 0, 614)
# The refinancing borrowings' early return (RzrqZrtYyjrReturnApply) on the frame its requests name, 3123 (page 602).
data += page(3123, '', 0, 602)
# The securities bookable for borrowing (RzrqZrtYyjeBookableSecurities) on the frame its requests name, 3131 (page 604).
data += page(3131, '', 0, 604)
# Margin trading's financing buy (RzrqZxFinancingBuy), short sale (RzrqZxSecuritySold), sale to repay (RzrqZxMqhk)
# and credit asset query (RzrqAssetDebtQuery) on their page ids.
data += page(690, '', 0, 690) + page(607, '', 0, 607) + page(691, '', 0, 691) + page(542, '', 0, 542)
# The special credit's securities position (RzrqZxTcChicang) and cash position (RzrqZxZJTCQuery) on the frames their
# requests name, 3143 (page 610) and 3147 (page 693).
data += page(3143, '', 0, 610) + page(3147, '', 0, 693)
# The margin trading home on the credit frame 2647 (the trade home's margin item, WeituoFirstPage.handleFrameAction):
# laid out as page 541 (RzrqFirstPageTrade, the credit menu).
data += page(2647, '', 0, 541)
# Its card variant (RzrqFirstPageTrade2: the credit capital card over the menu grid) on page id 576, which no frame names.
data += page(576, '', 0, 576)
# The net-voting password service (ShvotePasswordManagerNew) on its page id.
data += page(1214, '', 0, 1214)
# The Shanghai net voting's shareholders' meetings on their page id 861 (Shvotegddh; no menu of the tree names it), its
# query button's page 864 (the page id R.integer.shvote_tpcx_pageid names, Shvotetpcx) and the vote history on its
# page id 869 (ShvoteVoteHistory).
data += page(861, '', 0, 861) + page(864, '', 0, 864) + page(869, '', 0, 869)
# The BSE first page on its page id 1379 (BjsFirstPage, the BSE menu); the convertible bonds' pages on the frames its
# menu asks in their tab frames: the deal-confirmation buy 4957 (tab 4956), laid out as page 1389
# (TransactionBjsKzzCjqrsb), and the conversion 4961 (tab 4960), laid out as page 1393 (TransactionBjsKzzZghs).
data += page(1379, '', 0, 1379) + page(4957, '', 0, 1389) + page(4961, '', 0, 1393)
# Their cancel pages in the same tabs: the deal-confirmation's 4959, laid out as page 1391 (BjsKzzCjqrsbCd), and the
# conversion's 4963, laid out as page 1395 (BjsKzzZghsCd).
data += page(4959, '', 0, 1391) + page(4963, '', 0, 1395)
# The menu's convertible-bond order query 4965 and its history 4964 (BjsFirstPage's display entries), laid out as pages
# 1397 and 1396 (BjsKzzWeiTuoQuery).
data += page(4965, '', 0, 1397) + page(4964, '', 0, 1396)
# Trade pages of part trade-a, each on the frame its caller opens or its requests name: cancel 2683 (page 101,
# WithDrawals), bank to securities 2621 (page 44), fund flow 2611 (page 95, ZijinDetailQuery), non-tradable holdings
# 3108 (page 83), today's fund flow on its page id 1357 (DrZijinDetailQuery), today's deals 2609 (page 90, TodayDeal), today's orders on page id 91 (WeituoQuery, asking 2609/1811),
# holdings 2605 (the trade menu's holdings item; page 89, WeiTuoChicangStockListCommon), securities to bank on its
# page id 45 (WeiTuoStockToBankLayout, asking 2621/1828).
data += page(2683, '', 0, 101) + page(2621, '', 0, 44) + page(2611, '', 0, 95) + page(3108, '', 0, 83)
data += page(2609, '', 0, 90) + page(91, '', 0, 91) + page(2605, '', 0, 89) + page(45, '', 0, 45)
data += page(1357, '', 0, 1357)
# issue 46 (C): the deals query by date on its page id 92 (WeituoHistoryQuery, asking 2611/1824) and the past orders
# on 88 (LsWeituoQuery, asking 2611/20507); the restricted shares on 96 (RestrictedStockQuery, asking 2626).
data += page(92, '', 0, 92) + page(88, '', 0, 88) + page(96, '', 0, 96)
# The Shanghai/Shenzhen bank to securities transfer (HSTransferInView) on its page id 1234, securities to bank
# (HSTransferOutView) on 1235.
data += page(1234, '', 0, 1234) + page(1235, '', 0, 1235)
# The convertible bonds' conversion 1011, resale 1013 and resale cancel 1018 (BondsConversionResale), and the credit
# account's 1014, 1017 and 1019, on their page ids.
data += page(1011, '', 0, 1011) + page(1013, '', 0, 1013) + page(1018, '', 0, 1018)
data += page(1014, '', 0, 1014) + page(1017, '', 0, 1017) + page(1019, '', 0, 1019)
# Product trade pages (part trade-a), each on the frame its caller opens: the ETF menu's redeem entry 3664 (ETFSH),
# the cash auto-income page's modify link 3735 (CashAutoIncomeSettingPage), the fund redemption 2634 (KFSJJjjsh's
# own frame), the REITs cancel on its page id 9001 (its own frame 3303 is the tender-offer withdrawal's node), the ChiNext permission 3281 (GemPermissionOpen's own
# frame), its knowledge-test link 3283 (GemHtmlTest) and the STAR knowledge-test link 3234 (BaseHtmlTest).
data += page(3664, '', 0, 874) + page(3735, '', 0, 1280) + page(2634, '', 0, 504) + page(9001, '', 0, 9001)
# The cash management's auto-income and taking out on the frames their requests name, 3731 (page 1276,
# CashAutoIncomePage; also the sub state its popup hands the cash home 3725) and 3732 (page 1277, CashOutcomePage).
data += page(3731, '', 0, 1276) + page(3732, '', 0, 1277)
data += page(3281, '', 0, 1081) + page(3283, '', 0, 1083) + page(3234, '', 0, 1023)
# The revisit questionnaire 4995 (InteractManager's dispatch of a trade reply's interaction, RevisitInteractPage).
data += page(4995, '', 0, 1231)
# The new-stock subscription rules 3853 (StockApplyFQGZ's own frame).
data += page(3853, '', 0, 254)
# The STAR market's order pages on the frames their requests name (KcbTransaction's PAGE_IDS; the buy page and
# Transaction's guide dialog open 3235/3236): buy 3235 (page 1024), sell 3236 (1025), after-hours fixed-price buy 3237
# (1026) and sell 3238 (1027); the page queue 3241 (page 1035) that holds them, which Transaction's and the trade
# home's STAR guide open on 3235 or 3236.
data += page(3235, '', 0, 1024) + page(3236, '', 0, 1025) + page(3237, '', 0, 1026) + page(3238, '', 0, 1027)
data += page(3241, '', 9, 1035, [3235, 3236, 3237, 3238], 3235, 3241)
# The IPO winnings' pre-freezing on the frames its requests name: the winning amount's freeze 3837 (page 370,
# WeituoFundPreFreezingBasePage) and the credit account's pre-freezing switch 3838 (page 371, its XY page).
data += page(3837, '', 0, 370) + page(3838, '', 0, 371)
# The open-end fund conversion on its page id 505 (KFSJJjjzh; its requests go on the shared trade frame 2604).
data += page(505, '', 0, 505)
# The open-end fund subscription on the frame the subscribable funds' list opens, 3201 (page 501, KFSJJjjrg).
data += page(3201, '', 0, 501)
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
data += page(1722, '', 0, 1402) + page(2287, '', 0, 25) + page(10001, '', 0, 10001) + page(2806, '', 0, 150) + page(2284, '', 0, 23) + page(2282, '', 0, 22) + page(5055, '', 0, 1362) + page(2050, '', 0, 110) + page(2900, '', 0, 19) + page(2016, '', 0, 115) + page(2033, '', 0, 26) + page(2103, '', 0, 792)
# The push channel settings on their page id 821 (SettingCenter).
data += page(821, '', 0, 821)
# The install prompts after an update package is downloaded: 2057 (UpdateInstall) laid out as page 109, the forced
# one 2814 (UpdateInstallForce) as page 114 (DownloadProgressTask opens them once the package is copied for install).
data += page(2057, '', 0, 109) + page(2814, '', 0, 114)
# The friendly (optional) update 2052 (FileListManager on an upgrade file list) laid out as page 107 (UpdateFriendly),
# shown as a dialog (page type 10, DialogHolder).
data += page(2052, '', 10, 107)
# The smart customer service frame 2200 (HexinApplication's shake listener) laid out as page 274 (ZnkfViewPage).
data += page(2200, '', 0, 274)
# A push message's detail on its page id 807 (ContentDisplay, the message in its message).
data += page(807, '', 0, 807)
# A channel's message list on its page id 800 (ColumnList, the channel in its message).
data += page(800, '', 0, 800)
# The message centre (ChannelCenter: the channels with their latest message) on page id 2111; its settings icon opens
# frame 2112, the channel settings (page 821).
data += page(2111, '', 0, 2111) + page(2112, '', 0, 821)
# A message of a channel's list opens its detail on frame 2110 (page 807).
data += page(2110, '', 0, 807)
# The message list on frame 2102 (the home grid's 消息中心, MiddlewareProxy.gotoPushMessageForum) laid out as page 791
# (PushMessagePage: a tab a forum, each a PushMessageList whose rows open frame 2103).
data += page(2102, '', 0, 791)
# The stock options' password change (page 775) on the frames it names: trade password 3615, fund password 3631.
data += page(3615, '', 0, 775) + page(3631, '', 0, 775)
# The micro-loan quota query on its page id 735.
data += page(735, '', 0, 735)
# The micro-loan's today's loan orders and business applications on their page ids 713 (MicroloanDrwt) and 750
# (MicroloanQueryYwsq); no menu of the tree names them.
data += page(713, '', 0, 713) + page(750, '', 0, 750)
# The micro-loan home on the trade menu's frame 3467 (page 859, MicroLoanFirstpage); its pledge-financing entry, frame
# 3470, opens the loan page 737 (MicroLoanForUse).
data += page(3467, '', 0, 859) + page(3470, '', 0, 737)
# The micro-loan's single product list on its page id 856 (MicroLoanForSingle), the permission's verification on its
# page id 719 (MicroLoanVerification) and the agreement signing it goes on to, frame 3420 (page 720, MicroLoanRiskAndSign).
data += page(856, '', 0, 856) + page(719, '', 0, 719) + page(3420, '', 0, 720)
# Block trading's order query on the frame it names, 3887 (page 927, BlockTradingWTQuery).
data += page(3887, '', 0, 927)
# Its cancel on the frame it names, 3885 (page 925, BlockTradingWithDrawals), and its deal query on 3888 (page 928,
# BlockTradingCJQuery).
data += page(3885, '', 0, 925) + page(3888, '', 0, 928)
# Block trading's order pages on their frames 3877-3882 (BlockTrading's page types 1-6: intention, fixed-price and
# deal-confirm buy and sell), pages 917-922.
data += b''.join(page(3877 + i, '', 0, 917 + i) for i in range(6))
# Its intention and deal-confirm declaration on its page id 1112 (BlockTradingNaviType, the mode handed in).
data += page(1112, '', 0, 1112)
# The one-key IPO index on its page id 1255 (NewStockDaXinIndex: today's new stocks and bonds, the IPO rows).
data += page(1255, '', 0, 1255)
# Its row 新股申购 opens frame 3691: the one-key IPO subscription, page 1256 (NewStockShenGou).
data += page(3691, '', 0, 1256)
# Its row 新债申购 opens frame 3697: the convertible bonds' one-key apply, page 1266 (KzzOneKeyApplyLayout).
data += page(3697, '', 0, 1266)
# The buy and sell pages (Transaction): buy on frame 2682 (page 99), sell on frame 2604 (page 100), the frames their
# stock info and order requests name.
data += page(2682, '', 0, 99) + page(2604, '', 0, 100)
data += page(2203, '', 9, 1006, [2311, 2312, 2313, 2314], 2311, 2203) + page(2311, '沪深', 0, 206)
data += page(2312, '港股', 0, 189) + page(2313, '板块', 0, 207)
# The market ranking table frame 2202 (GuzhiPage's "more" and ColumnDragableTable's row frames name it), laid out as
# page 11 (HangQingMarketTable, the market's page id handed in as value type 40).
data += page(2202, '', 0, 11)
data += page(2201, '', 0, 1) + page(2104, '', 0, 165) + page(2105, '', 0, 164)
data += page(2940, '', 0, 1260)
# The trade login 2602 (TradePageIds.getLoginPageId, the frame of the login page's requests): page 225 (WeituoLogin).
data += page(2602, '', 0, 225)
# The add-account login 4010 (AccountSwitchDialog's 添加账号, WeiTuoLoginBindListPage): page 225 (WeituoLogin, told
# isAddNewAccount by message 91).
data += page(4010, '', 0, 225)
# The direct trade login 4037 (TradePageIds.getLoginPageId's other login frame, MiddlewareProxy.gotoWeituoLogin, the
# margin home's 请先登录信用交易账号 and RzrqFirstPageTrade.gotoCreditLogin): page 225 (WeituoLogin).
data += page(4037, '', 0, 225)
# Quote pages on their page ids, opened with a stock (BridgeMessage 1): the trade details 36 (StockCJMX).
data += page(36, '', 0, 36)
# Fund flow (the market page's "more", ActionCommand 2309 with its navi frame): the page queue 2309 laid out as
# page 209 holding the stocks' fund flow table 2246 (ExpandablePage.getGotoRealFrameId), laid out as page 58, and the
# self stocks' fund flow 2357 (the self-stock page's 资金, SelfStockTab: 2309 with 2357), laid out as page 153.
data += page(2309, '', 9, 209, [2246, 2357], 2246, 2309) + page(2246, '', 0, 58) + page(2357, '', 0, 153)
# The wave pick lists on their own frame 2255 (HangQingDianBoXuanGuTable's function id), laid out as page 80.
data += page(2255, '', 0, 80)
# The condition stock picker on its page id 210 (HangQingTiaoJianXuanGu), the stock pool's web page on its page id 161, and the frames its conditions open
# (actionIds 2315..2321), each laid out as the screening list of its kind: MACD, KDJ and Bollinger the indicators'
# list 182, rises 181, falls 183, turnover 184, new shares 185.
data += page(210, '', 0, 210) + page(161, '', 0, 161)
for frame, view in ((2315, 182), (2316, 182), (2321, 182), (2317, 181), (2318, 183), (2319, 184), (2320, 185)):
    data += page(frame, '', 0, view)
# A condition's picks on the frame the screening lists' rows open, 2236 (SelectStockList), laid out as the pick table's
# page 80 (HangQingDianBoXuanGuTable, its xuangu key the tapped condition).
data += page(2236, '', 0, 80)
# The HK Connect southbound quote pages (GGTPage) on their page ids: Shanghai 1101, Shenzhen 1102, their ETFs 1114, 1115.
data += page(1101, '', 0, 1101) + page(1102, '', 0, 1102) + page(1114, '', 0, 1114) + page(1115, '', 0, 1115)
# The data centre on its page id 1066 (HangQingDataPage).
data += page(1066, '', 0, 1066)
# The edit-my-functions page on its page id 3012 (FunctionEditPageWithSearch).
data += page(3012, '', 0, 3012)
# The trade home 2607 (the trade tab's root, TradePageIds.getFirstPageType): page 251 (WeituoFirstPage, its menu).
data += page(2607, '', 0, 251)
# The stock trade home on its page id 906 (WeituoFirstPageTrade: asks for the trade login before any menu item).
data += page(906, '', 0, 906)
# The trade home with its own login on its page id 930 (WeituoFirstPageForSpecial: buy, sell, cancel, holdings; logs in
# in place before going on).
data += page(930, '', 0, 930)
# The dynamic trade home on the frame the app opens once logged in to trade, 4036 (EntryListQs, JumpUtils:
# DynamicWeiTuoFirstPageThirdTrade: its entries from the broker's config, the login head before the trade login).
data += page(4036, '', 0, 4036)
# The trade query menu on its page id 211 (ListParentPage with its menu list: cancel, holdings, fund flow, bank transfer).
data += page(211, '', 0, 211)
# My assets before a trade login on its page id 131 (MyTradeCapitalSelectInvest: log in or open an account, then sync).
data += page(131, '', 0, 131)
# My assets after a trade login on the frame the page requests and checks for, 2250, laid out as page 129
# (MyTradeCaptialPage: the account's today's profit, capital and holdings).
data += page(2250, '', 0, 129)
# The simulated-trading match page on its page id 224 (WeituoLoginMoniMatch: the default match, more and new matches).
data += page(224, '', 0, 224)
# Simulated trading on its page id 220 (MyMoniPage: the page handed to it in a browser); nothing in the tree opens it.
data += page(220, '', 0, 220)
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
# Their page queue 3180 (page 630), which the HK Connect menu (HKStockFirstPage) and the trade home open on buy 3181
# (page 631), sell 3182 (page 632) or cancel 3184 (page 634, WithDrawalsHKNew).
data += page(3180, '', 9, 630, [3181, 3182, 3184], 3181, 3180) + page(3181, '', 0, 631) + page(3182, '', 0, 632)
data += page(3184, '', 0, 634)
# The pre-order buy and sell pages (OrderTransaction) on their page ids 1414 and 1415.
data += page(1414, '', 0, 1414) + page(1415, '', 0, 1415)
# The batch order's page queue on its page id 931 (page 931, its navi bar and pages): batch buy 932 and sale 933
# (BatchOrderTransaction), today's batch entrusts 936 (BatchOrderTodayEntrust); no menu of the tree names 931.
data += page(931, '', 9, 931, [932, 933, 936], 932, 931) + page(932, '', 0, 932) + page(933, '', 0, 933)
data += page(936, '', 0, 936)
# The accounts' holdings list on its page id 935 (ChiCangListComponent: a row per account with its total asset and
# profit, their summed profit; a row opens the account's assets on 2250, no account opens page 131).
data += page(935, '', 0, 935)
# The risk tests on their page ids: 525 (RiskTest, the local questionnaire) and 1210 (RiskTest_H5, the broker's page).
data += page(525, '', 0, 525) + page(1210, '', 0, 1210)
# The risk test's frame 6100, which the ChiNext and STAR permission pages' risk-test links open: page 525 (RiskTest).
data += page(6100, '', 0, 525)
# The cash product's protocol 3729 (CashOpenPermissionProtocolListPage's rows): page 1274 (CashOpenPermissionProtocolPage).
data += page(3729, '', 0, 1274)
# The NEEQ issuance list on its page id 1448 (XinSanBanFxfsPage, all / inquiry / subscription issues).
data += page(1448, '', 0, 1448)
# Trade pages of part trade-a on their page ids: the Shanghai-London cancel 1305 (WithDrawalsQs), the graded funds'
# trade menu 778 (FJJJjyPage), the fund fixed-investment plans 803 (KFSJJJjdtCx), the ETF subscriptions on their
# business frames (ETFXjrgAndSg; the caller sends the frame as sub state 5): cash subscription 3662 (page 872),
# purchase 3663 (873), offline cash subscription 3667 (877), offline stock subscription 3668 (878, ETFGPRG), the cash product change on the frames
# the auto-income page and the change page open, 3736 (page 1281) and 3737 (page 1282), the collective products'
# contract signing on the frame the products' menu opens, 3019 (page 351, JhlcContractSign), the multi-bank capital
# collection on the frame its requests name, 2905 (page 259, DYHBuyCapitalCollection).
data += page(1305, '', 0, 1305) + page(778, '', 0, 778) + page(803, '', 0, 803) + page(3662, '', 0, 872)
data += page(3663, '', 0, 873) + page(3667, '', 0, 877) + page(3668, '', 0, 878)
# The ETF orders' query on the ETF menu's entries 4000 (today's, page 875) and 4001 (the history, page 876;
# ETFCXWTDrag, handed its entry as sub state 5, as the subscriptions above).
data += page(4000, '', 0, 875) + page(4001, '', 0, 876)
# The ETF offline subscriptions' query and cancel on the ETF menu's entries 3670 (page 879) and 3669 (page 880),
# ETFCXWTWX, handed its entry likewise.
data += page(3670, '', 0, 879) + page(3669, '', 0, 880)
data += page(3736, '', 0, 1281) + page(3737, '', 0, 1282) + page(3019, '', 0, 351) + page(2905, '', 0, 259)
# The index futures frame 2208 (GuzhiPage's "more" of its futures group): laid out as page 367 (GZQHListPage).
data += page(2208, '', 0, 367)
# A stock's research reports on their page id 378 (FenshiGGYanBaoComponent, handed the stock).
data += page(378, '', 0, 378)
# A tapped report opens on frame 2209 (FenshiGGYanBaoComponent's rows), a plain page laid out as page 82 (NewsZXContentPage).
data += page(2209, '', 0, 82)
# The Shenzhen Connect page (HangQingSGTPage: its money head and its stocks) on its page id 437.
data += page(437, '', 0, 437)
# A bond repo's K-line on frame 2386 (PageMapping's portrait page of the repo K-line 2387): laid out as page 337
# (GznhgKlineVerticalPage), opened with the repo.
data += page(2386, '', 0, 337)
# The HK Connect permission's risk disclosure signing on its page id 682 (HkStockPermissionOpenAfter, handed the
# opening values as message 26); fingerprint login's opening on its page id 1503 (WeituoOpenFingerprintPageKY).
data += page(682, '', 0, 682) + page(1503, '', 0, 1503)
# The broker's "more" pages: recommend to friends on frame 2068 (the contacts' rows, with the number as message 26)
# and the contacts on frame 2069 (the recommend page's contacts button).
data += page(2068, '', 0, 2068) + page(2069, '', 0, 2069)
# The event-tracking news on its page id 1205 (SjgzPullToRefreshComponent, handed the event's map).
data += page(1205, '', 0, 1205)
# A paid product's page on its page id 98 (TejiJCALWebView, handed "url@extra@productId" as message 19).
data += page(98, '', 0, 98)
# The broker's news navigation on its page id 1410 (GJNewNavi, handed "url@back url" as message 19).
data += page(1410, '', 0, 1410)
# Margin trading's own pages (part trade-b) on their page ids, listed in the credit menu (rzrq_firstpage_menu): the
# special-credit agreement signing 1447 (RzrqZxSignAgreement), the extendable contracts on the frame their list asks,
# 2694, laid out as page 588 (RzrqHyzqListPage), and a contract's extension on the frame its rows open, 2692, laid out
# as page 586 (RzrqHyzqApply); the bank transfers on their page ids, bank to securities 562 and securities to bank 563
# (RzrqYzzzTransform), the buy to return shares on its page id 608 (RzrqZxMqhq).
data += page(1447, '', 0, 1447) + page(2694, '', 0, 588) + page(2692, '', 0, 586) + page(562, '', 0, 562)
data += page(563, '', 0, 563) + page(608, '', 0, 608)
# The credit account's password change navigation on its page id 565 (RzrqChangePasswordPageNavi), the pre-order's
# entry on its page id 964 (RzrqPrepayAdd).
data += page(565, '', 0, 565) + page(964, '', 0, 964)
# The credit account's new-stock subscription on its page id 369 (RzrqXgsg).
data += page(369, '', 0, 369)
# The credit account's direct repay on its page id 555 (RzrqZjhk).
data += page(555, '', 0, 555)
# The credit account's batch collateral buy and sale on their page ids 939 and 962 (DbpplTransaction).
data += page(939, '', 0, 939) + page(962, '', 0, 962)
# The stock options' entrust query, exercise and combined exercise on their page ids 763 (StockOptionWeiTuoQuery),
# 766 (StockOptionXQ), 1356 (StockOptionZhxq).
data += page(763, '', 0, 763) + page(766, '', 0, 766) + page(1356, '', 0, 1356)
# issue 46 (C): the options' exercise and assignment query on its page id 765 (StockOptionXQAssignQuery) and the
# strategy orders' query on 1354 (StockOptionWeituoQueryForStrageyConstruction) and the order split setting on 3020
# (StockOptionWeituoSetting, page_weituo_stock_option_auto_cl; it keeps what the option trade page reads).
data += page(765, '', 0, 765) + page(1354, '', 0, 1354) + page(3020, '', 0, 3020)
# The option strategy construction on its page id 1351 (StockOptionStrageyConstruction; its orders are 1354's).
data += page(1351, '', 0, 1351)
# The stock options' trade page (page 776, StockOptionTransFrameLayout) on the frame the stock page's option buy, sell and
# cancel buttons open, 3616 (GGButton.sendStockOrderAction), which its own order requests name too.
data += page(3616, '', 0, 776)
# The bond reverse repo's orders on the frame its product list's title button opens, 4647 (GznhgMyOrder).
data += page(4647, '', 0, 4647)
# The OTC products: their first page on the trade home's OTC item 3641 (page 841, OTCFirstPage), a product's purchase
# on the frame its rows open, 3643 (page 847, OTCRg), a holding's redemption on the frame the holdings' rows open, 3650
# (page 853, OTCBuyBack); the account opening's e-contract on the frame it goes on to, 3649 (page 849, OTCDZHT), and its
# risk test on the frame it asks for one, 3652 (page 857, OTCRiskTest).
data += page(3641, '', 0, 841) + page(3643, '', 0, 847) + page(3650, '', 0, 853)
data += page(3649, '', 0, 849) + page(3652, '', 0, 857)
# The OTC home's 产品列表 item and its 更多 (OTCFirstPage, frame 3642) laid out as page 842 (OTCCPLB, the product list).
data += page(3642, '', 0, 842)
# The profit analysis's agreement on the frame my assets' analysis entry opens, 2931 (page 2931, YKDeclare).
data += page(2931, '', 0, 2931)
# The NEEQ trading home on the frame its own requests name, 3300 (page 670, ZxgzHomePage).
data += page(3300, '', 0, 670)
# The NEEQ inquiry on the frame the NEEQ home's "新股询价" row opens, 3361 (page 680, ZxqygzXunJia).
data += page(3361, '', 0, 680)
# The NEEQ buy and sell pages on the frames the NEEQ home's 买入/卖出 grid entries open, 3301/3302 (pages 671/672,
# TransactionZxgzStock).
data += page(3301, '', 0, 671) + page(3302, '', 0, 672)
# The NEEQ one-key inquiry on its page id 1451 (ZxqygzOneKeyInquiryPriceView: today's inquiry issues, several ordered at
# once); nothing in the tree links to it.
data += page(1451, '', 0, 1451)
# The broker's 解读座 page on its page id 454 (PagenaviJDZXiNan: the news and finance tabs).
data += page(454, '', 0, 454)
# The broker's home page on its page id 480 (FirstPageXiNan: the home nodes with the broker's own, e.g. the news of the day).
data += page(480, '', 0, 480)
# The broker's finance products: the list on the page id chosen for it, 5021 (FinanceXtlcXiNan; the tree names none), and a
# product's detail on the frame the list's rows open, 5022 (FinanceYHLCDetail).
data += page(5021, '', 0, 5021) + page(5022, '', 0, 5022)
# The broker's trade login on its page id 472 (PagenaviWeituoLoginXiNan: combined and non-combined login over its own WeituoLogin).
data += page(472, '', 0, 472)
# An HK or US sector's members on their page id 412 (HkUsBankuaiGeguContainer, handed the sector as a stock whose index
# is its market, 4098 for HK).
data += page(412, '', 0, 412)
# A sector's members on the frame the sectors page's cells open, 2210 (BankuaiPage, the sector as a stock), laid out as
# page 412.
data += page(2210, '', 0, 412)
# The limit-up analysis on its page id 219 (ZTAnalysisPage).
data += page(219, '', 0, 219)
# The followed stocks on their page id 488 (PageMyFollowStock: each followed stock with its most similar period).
data += page(488, '', 0, 488)
# A stock's forecast on its page id 489 (PageForecastStock, handed the stock: the periods of other stocks most like
# its last days), which the K-line's prediction entry (PredictionPopupHelper) opens.
data += page(489, '', 0, 489)
# The broker-branch choice: the empty branch page on its page id 180 (SalesEmpty), whose add button opens frame 2012,
# laid out as page 27 (AddSales: the trade server's branch list, filtered by the typed text).
data += page(180, '', 0, 180) + page(2012, '', 0, 27)
# The HK/US own-account buy and sale (HkUsTransaction, job 65) on the frames their stock requests name, 3312 and 3313.
data += page(3312, '', 0, 3312) + page(3313, '', 0, 3313)
# The US own-account buy and sale (UsTransaction, job 65) on the page ids the page gives itself, 2912 and 2913.
data += page(2912, '', 0, 2912) + page(2913, '', 0, 2913)
# LandscapeActivity's first page 2828 (LandScapeCurvePageContainer: the stock's landscape chart).
data += page(2828, '', 0, 2828)
# The bound trade accounts' list (WeiTuoLoginBindListPage, job 42) on frame 12602, the frame AccountSwitchDialog sends
# an account to (BridgeMessage 51), laid out as page 2225; its temp-stack variant on 12603 laid out as page 2226.
data += page(12602, '', 0, 2225) + page(12603, '', 0, 2226)
# The fund document page 9999 (FundInfoPDFPageWithURL: a fund's PDF or page; FundInfoDialogManager's links and
# JumpHelper's type 9999 open it).
data += page(9999, '', 0, 9999)
# The new-stock subscription (WeituoStockApply) on the frame its requests name, 3846 (page 385); the convertible
# bonds' subscription on the frame MiddlewareProxy.gotoConvertibleBondsApply opens, 3848 (page 397, the same page in
# its bond mode).
data += page(3846, '', 0, 385) + page(3848, '', 0, 397)
# The batch new-stock subscription (XgsgPLNewRule) on the frame the trade home's IPO entry and
# MiddlewareProxy.gotoIPOBatchPage open, 3849 (page 386).
data += page(3849, '', 0, 386)
# The ad browser frame 2798 (the news carousel's tapped ad, NewsTouTiaoAdsView) laid out as page 1106 (AdBrowser).
data += page(2798, '', 0, 1106)
# The indicator settings on the frame the K-line's settings entries open, 1724 (page 156, MyTechSetting), and its
# add-indicator page on the frame it opens, 1725 (page 149, AddTech).
data += page(1724, '', 0, 156) + page(1725, '', 0, 149)
# The online business hall on the frame the special trade home's permission dialog and the special login open, 3472
# (NetWorkHallNew's hall frame), laid out as page 904 (NetWorkHallNew, the hall's address in its browser).
data += page(3472, '', 0, 904)
# The two-SMS purchase on the frame a paid product's page sends for it, 1719 (TejiJCALWebView.showPayDialog), laid out as
# page 142 (SendSMSPayLevel2, handed the pay configuration as message 0).
data += page(1719, '', 0, 142)
# Issue 28 (start, home and navigation): frames the app sends that had no node (see the docstring).
DETAILS += (2805,)
data += page(2805, '', 0, 82) + page(2713, '', 0, 49) + page(1564, '', 0, 49) + page(1563, '', 0, 49)
data += page(52, '', 0, 52) + page(2290, '', 0, 3012) + page(2230, '', 0, 2068)
data += page(2106, '', 0, 377)
data += page(2715, '', 0, 161)
# Issue 28 item 1, continued (frames the code sends that had no node): the paid products' dialog
# (FragmentTejiBuyDescriptionDialog): its 我要订购 2055 (the order code as message 19) laid out as page 104 (WYDGWebView),
# its 精彩案例 2781 ("code@code@product" as message 19) as page 98 (TejiJCALWebView).
data += page(2055, '', 0, 104) + page(2781, '', 0, 98)
# The NEEQ home's URL entry 1727 (ZxgzHomePage, a browser entity as message 19) laid out as page 203 (CommonBrowserLayout);
# the home's and the online hall's link 3894 (FirstPageDynamicQs, CommonBrowserInteractive: the address as message 35)
# as page 176 (SimpleBrowserList).
data += page(1727, '', 0, 203) + page(3894, '', 0, 176)
# An HK or US industry's members 2281 (HangQingHkUsBankuaiTable's rows) laid out as page 412 (HkUsBankuaiGeguContainer).
data += page(2281, '', 0, 412)
# The IPO pages: today's entrusts 2610 (WeituoStockApply's and XgsgPLNewRule's 查看当日委托) laid out as page 91
# (WeituoQuery); the credit batch subscription 3722 (MiddlewareProxy.gotoIPOBatchPage, message 5 3722) as page 386
# (XgsgPLNewRule, its credit mode); the bond subscription 3948 and its credit mode 3949 (JumpHelper, message 5 3948/3949
# with the stock) as page 397 (WeituoStockApply).
data += page(2610, '', 0, 91) + page(3722, '', 0, 386) + page(3948, '', 0, 397) + page(3949, '', 0, 397)
# The fund fixed-amount plan's 新增 2643 (KFSJJdqde) laid out as page 519 (KFSJJdqdeWeb, the agreement; its 同意 goes on).
data += page(2643, '', 0, 519)
# A signed fund plan's reply 3004 goes on to 2619 (KFSJJxzxy), laid out as page 506 (KFSJJjjcd, the fund cancel).
data += page(2619, '', 0, 506)
# The credit contracts' batch extension 2695 (RzrqHyzqApplyPLDeal's return, the frame RzrqHyzqApplyPL's requests name)
# laid out as page 589 (RzrqHyzqApplyPL); the short sale of a stock 3140 (RzrqZrtYyjrListQuery's and RzrqZxTcChicang's
# rows, the stock as message 0; the frame RzrqZxSecuritySold's requests name) as page 607.
data += page(2695, '', 0, 589) + page(3140, '', 0, 607)
# The OTC risk test's protocol signing 3653 (OTCRiskTest.gotoProtocolSign, the product row as message 6) laid out as
# page 849 (OTCDZHT).
data += page(3653, '', 0, 849)
# The bond repo's order 4626 (WeiTuoChicangStockList's rows, the stock as message 1; GuoZhaiJiaoYiPageNew asks reqctrl
# 4626) laid out as page 974 (GuoZhaiJiaoYiPageNew).
data += page(4626, '', 0, 974)
# The trade home's fingerprint switch 12674 (ViewWeituoFirstPageBindItem) laid out as page 1503 (WeituoOpenFingerprintPageKY).
data += page(12674, '', 0, 1503)
# The accounts' list (WeiTuoLoginBindListPage) on the frames JumpAppView counts as that list (it shows its own
# multi-account entry on neither 2628 nor 2925): 2628 (WeituoAccountManager.refreshAllAccounts, GGButton's login, the
# trade bar's back), 2925 (AccountSwitchDialog's other accounts) and 2937 (JumpAppView's multi-account entry), laid out
# as page 2225.
data += page(2628, '', 0, 2225) + page(2925, '', 0, 2225) + page(2937, '', 0, 2225)
# The profit analysis's page that YkManager.launchPage opens with the page to go on to (message 53), 2672: laid out as
# page 2931 (YKDeclare, which on 2672 runs that page's action).
data += page(2672, '', 0, 2931)
# The broker's news navigation's own frame 2075 (GJNewNavi sends the trade login on to it, message 63 2075, and the special
# login opens it after logging in), laid out as page 1410 (GJNewNavi).
data += page(2075, '', 0, 1410)
# The HK market page's "more" (GangGuPage.jumpToGroupItem): its sectors on frame 2280 (HangQingHkUsBankuaiTable's frame,
# handed 4098, HK), laid out as page 399; its board groups on frame 2336 (a ranking frame ColumnDragableTable knows),
# laid out as page 11 (HangQingMarketTable); its Connect group on frame 2337, laid out as the Connect list 1101 (GGTPage).
data += page(2280, '', 0, 399) + page(2336, '', 0, 11) + page(2337, '', 0, 1101)
# An option's page on its page id 314 (the T-quote's tapped call or put, RollerShaftTable): its price head, intraday
# chart (OptionFenshiVerticalPage) and handicap (GGQiQuanPanKouPage).
DETAILS += (314,)
data += page(314, '', 0, 314)
# The market tab's other markets page on its frame 2314 (HqPageConstants, ExpandablePage's market frames), laid out as
# page 208 (QitaPage); its 可转债 entry opens the convertible bonds frame 2273 (ConvertibleBondsList's first frame), laid
# out as page 374.
data += page(2314, '其他', 0, 208) + page(2273, '', 0, 374)
# Its 贵金属 entry opens the precious metals list on frame 2350 (HangQingTJGJSTable's frame), laid out as page 235; a
# metal there opens the metal page 2351 (its portrait row frame), laid out as page 236.
DETAILS += (2351,)
data += page(2350, '', 0, 235) + page(2351, '', 0, 236)
# issue 28, frames part A: the profit analysis's agreement on the frame its agreement requests name, 2150
# (YkManager's multi-account checks, the action to go on as message 53), laid out as page 2931 (YKDeclare); the
# self-stock page's new-messages tip 2722 (HangQingSelfCodeTableContainer; PageStackController counts it with 2721, the
# home's message icon, among the lists that open a message) laid out as page 791 (PushMessagePage); the broker's home
# node's 理财 button 2734 (StockToBankContainer) as page 5021 (FinanceXtlcXiNan, the finance products); the fingerprint
# setting after the first trade login 2890 (WeiTuoLoginBindListPage.showFingerprintSetting) as page 1503
# (WeituoOpenFingerprintPageKY).
data += page(2150, '', 0, 2931) + page(2722, '', 0, 791) + page(2734, '', 0, 5021) + page(2890, '', 0, 1503)
# issue 28, frames part B
# The electronic agreement's signing 3052 (RzrqHyzqApplyPLDeal's reply 3116, message 5 5040; GlobalActionUtil sends
# action 3052 to frame 3040 with it) laid out as page 350 (JhlcAsssts, which signs for 3052 and 5040).
data += page(3052, '', 0, 350)
# The special brokers' trade home 3474 (TradePageIds.getMainPageId for their qsid; GGButton's login target, the special
# login's credit return with message 3 2602) laid out as page 930 (WeituoFirstPageForSpecial, which reads that message).
data += page(3474, '', 0, 930)
# The old trade home 4035 (TradePageIds's first page when weituo_first_page_old is on and weituo_jiaoyi_page_new off;
# 2607 is the new one, 3474 the special brokers') laid out as page 906 (WeituoFirstPageTrade).
data += page(4035, '', 0, 906)
# The broker's home that its trade login refreshes, 5012 (PagenaviWeituoLoginXiNan) laid out as page 480 (FirstPageXiNan).
data += page(5012, '', 0, 480)
# issue 39: the profit analysis 2932 (YKDeclare's agreed account, MyTradeCaptialPage's analysis link; the analysis
# address as message 19) laid out as page 382 (CommonBrowserLayout, which loads it).
data += page(2932, '', 0, 382)
# issue 37, q2's classes: the indicator's introduction 2743 (MyTechSetting's 买卖点 and 竞价 help, the data as sub-state 0)
# laid out as page 473 (TechIntroducePage); the stock diagnosis 2799 (GGButton's 诊股, the address as message 39) laid
# out as page 199 (ZhenguBrowserList with its ZhenguBrowser).
data += page(2743, '', 0, 473) + page(2799, '', 0, 199)
# Issue 37 (t2): the fund account opening: the navi on its page id 511 (JHLCkhPageNavi over KFSJJkh, the fund
# companies to open an account at) and on frame 3049 (the navi's 登记, "userclass": KFSJJkh asks the account's details);
# the fund accounts held on their page id 516 (KFSJJkh, opened mode).
data += page(511, '', 0, 511) + page(3049, '', 0, 511) + page(516, '', 0, 516)
# A bank finance product's subscription on the frame its requests and the product list's rows name, 3081 (page 403, YhlcRg).
data += page(3081, '', 0, 403)
# Its product description on the frame its 产品说明书 sends with the description's title key, 3119 (YhlcRg, where the
# broker's switch yhlc_cp_rg_support_description shows that row), laid out as page 273 (PageQsWebviewMenu).
data += page(3119, '', 0, 273)
# A fund plan's new agreement on the frame the plan agreement's 同意 opens, 2625 (KFSJJdqdeWeb), laid out as page 521
# (KFSJJxzxy).
data += page(2625, '', 0, 521)
# My assets' service notice on the frame its service row opens, 2303 (MyTradeCapitalSelectInvest), laid out as page 134
# (MyTradeCapitalServeNotice).
data += page(2303, '', 0, 134)
# The risk-warning stocks' permissions on the frame the buy page opens for them, 3911 (page 907, WeiTuoFxgpjyDZXY), and
# a permission's agreement on the frame its rows open, 3912 (page 908, WeiTuoFxgpjyXYQS).
data += page(3911, '', 0, 907) + page(3912, '', 0, 908)
# issue 37, first-commit page classes (t1): the STAR market permission's conditions 3232 (KcbPermissionMenu's item,
# the frame KcbPermissionOpen's request names) laid out as page 1020 (KcbPermissionOpen).
data += page(3232, '', 0, 1020)
# The bond repo's product lists: the page queue 4667 (GlobalActionUtil's and the dynamic trade homes' actions 4648 and
# 4649 open it on that page), laid out as page 4667, holding Shenzhen 4648 and Shanghai 4649 (GznhgProductList, which
# asks Shanghai's products on 4649 and Shenzhen's on any other page).
data += page(4667, '', 9, 4667, [4648, 4649], 4648, 4667) + page(4648, '深市', 0, 4648) + page(4649, '沪市', 0, 4649)
# The HK Connect trade menu 3322 (the trade home's 港股通 item, GlobalActionUtil's action 3322, the frame
# HKStockFirstPage's request names) laid out as page 642 (HKStockFirstPage; its trade items open the queue 3180).
data += page(3322, '', 0, 642)
# The BSE menu's preferred stock: its page queue 3978 (BjsFirstPage's tab frame for them), laid out as page 1373, with
# buy 3979 and sale 3980 as pages 1374 and 1375 (TransactionPreferredStock).
data += page(3978, '', 9, 1373, [3979, 3980], 3979, 3978) + page(3979, '买入', 0, 1374) + page(3980, '卖出', 0, 1375)
# Its block trading likewise: the page queue 3971 (page 1363) with buy 3972 and sale 3973 as pages 1364 and 1365
# (BlockTradingTransaction) and cancel 3974 as page 1366 (BlockTradingWithDrawals).
data += page(3971, '', 9, 1363, [3972, 3973, 3974], 3972, 3971) + page(3972, '买入', 0, 1364) + page(3973, '卖出', 0, 1365)
data += page(3974, '撤单', 0, 1366)
# issue 37, c1 (first-commit page classes): the three-SMS purchase on the frame a paid product's page sends for it,
# 1720 (TejiJCALWebView.showPayDialog), laid out as page 143 (SendSMSPayLevel2ThreeStep, handed the pay configuration
# as message 0).
DETAILS += (1720,)
data += page(1720, '', 0, 143)
# Issue 38: a tapped HK stock of the HK board's 更多 list (ColumnDragableTable's row frame for 2336, 2338) and a tapped
# member of a sector's list (HkUsBankuaiGeguContainer, 2360) open the stock's page: their own pages 221/300 are empty,
# so both are laid out as the stock page 34 (GGBasePage; GGButton and FenshiFunctionDialog count them as stock pages).
DETAILS += (2338, 2360)
data += page(2338, '', 0, 34) + page(2360, '', 0, 34)
# The multi-bank transfers, each on its page id: bank to securities 256 (DYHBankToStock; its menu's frame 2911 is the
# credit account's trade tab and the flash order's follow-up elsewhere in the tree, so it gets no node here) and
# securities to bank 257 (DYHStockToBank).
data += page(256, '', 0, 256) + page(257, '', 0, 257)
# Their histories, each on its page id (no frame, menu or caller of the tree opens them; the frames 2907, 2908 and 2910
# of their requests are the query's function ids, handed by a menu item that nothing builds): the
# bank-securities transfers 261 (DYHStockAndBkTransferContainer), the moves between fund accounts 262
# (DYHInternalTransferContainer) and the cash flow 263 (DYHZjlscxransferContainer).
data += page(261, '', 0, 261) + page(262, '', 0, 262) + page(263, '', 0, 263)
root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
with open(os.path.join(root, 'src/main/assets/eqnode.dat'), 'wb') as f:
    f.write(data)
