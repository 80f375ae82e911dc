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
The market frame 2203 (tab 6627, Hexin's link gotoHQ): a page queue laid out as PageLayoutMap's 1006 (its bar: the tool bar of tabs), holding the market
pages that are in the build: the HK frame 2312 (one of the market frames 2311-2314 ExpandablePage knows;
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
data += page(2203, '', 9, 1006, [2312, 2313], 2312, 2203) + page(2312, '', 0, 189) + page(2313, '', 0, 207)
data += page(2201, '', 0, 1) + page(2104, '', 0, 165) + page(2105, '', 0, 164)
root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
with open(os.path.join(root, 'src/main/assets/eqnode.dat'), 'wb') as f:
    f.write(data)
