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
The stock search frame 2299 (the home page's search bar, ViewSearch): a plain page laid out as page 73 (StockSearch).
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


def page(node_id, title, page_type, view_id, children=(), first=0, redirect=0):
    """A page node: page type, layout key (PageLayoutMap), first page shown, redirect id, child page ids."""
    out = struct.pack('>ih', node_id, 0)
    out += struct.pack('>hhhh', page_type, view_id, first, redirect) + utf('') + struct.pack('>h', 0) + utf(title)
    out += struct.pack('>b', len(children))
    if children:
        out += struct.pack('>b', 0)
        for child in children:
            out += struct.pack('>i', child) + utf('') + utf('')
    return out


data = menu(0, '', 8, [(6629, 117, '', ''), (6626, 2201, '', ''), (6627, 2203, '', ''), (6628, 2607, '', ''), (0, 0, '', ''), (0, 2205, '', '')]) + page(117, '', 9, 117, [2790], 2790, 117) + page(2790, '', 0, 2790)
data += page(2205, '', 0, 34) + page(2216, '', 0, 5) + page(2299, '', 0, 73)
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
# own frame), the REITs cancel 3303 (ReitsWithDrawals' own frame), the ChiNext permission 3281 (GemPermissionOpen's own
# frame), its knowledge-test link 3283 (GemHtmlTest) and the STAR knowledge-test link 3234 (BaseHtmlTest).
data += page(3664, '', 0, 874) + page(3735, '', 0, 1280) + page(2634, '', 0, 504) + page(3303, '', 0, 9001)
data += page(3281, '', 0, 1081) + page(3283, '', 0, 1083) + page(3234, '', 0, 1023)
# The revisit questionnaire 4995 (InteractManager's dispatch of a trade reply's interaction, RevisitInteractPage).
data += page(4995, '', 0, 1231)
# The new-stock subscription rules 3853 (StockApplyFQGZ's own frame).
data += page(3853, '', 0, 254)
# The collective products' assets 3040 (JhlcAsssts' own frame, page 350).
data += page(3040, '', 0, 350)
# The buy and sell pages (Transaction): buy on frame 2682 (page 99), sell on frame 2604 (page 100), the frames their
# stock info and order requests name.
data += page(2682, '', 0, 99) + page(2604, '', 0, 100)
# The trade home 2607 (the trade tab's root, SessionInfo2.getFirstPageType): page 251 (WeituoFirstPage, its menu).
data += page(2607, '', 0, 251)
root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
with open(os.path.join(root, 'src/main/assets/eqnode.dat'), 'wb') as f:
    f.write(data)
