/*
 * Defines a flat set of public static constants and no methods: string keys, String.format
 * templates marked by %s, %d or %1$s, single-character separators, two int constants, seven string
 * arrays and one map from integer ids to short names. Many dotted keys spell the same text as
 * joining shorter constants here with DOT, and several fields whose names end in _2 to _7 repeat
 * an earlier value exactly. The map is the one field filled by statements, in the static block
 * that runs during class initialization after its declaration has assigned an empty HashMap.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * No constructor is declared, so the compiler supplies a public no-argument one, and an instance
 * would carry no state because every field is static. Each String and int field set from a literal
 * or a concatenation of literals is a constant variable, so other classes compile its value into
 * their own bytecode; a changed value reaches them only after they are recompiled too.
 */
public class StatisticsNames {

    /**
     * Equal string literals and folded literal concatenations are interned, so two constants here
     * with the same text, such as SOUSUO and SOUSUO_2, refer to one String instance and both
     * equals and == report true for them; equals is the comparison that still works once a key is
     * built at runtime.
     */
    public static final String SOUSUO = "sousuo";
    public static final String JJZHONGCANG = "jjzhongcang";
    public static final String BANKUAIJIEXI = "bankuaijiexi";
    /**
     * Spells the same text as PRICE + DOT + ROSE, that is "price" + "." + "rose"; PRICE_SPIN,
     * PRICE_INPUT, PRICE_DROP and PRICE_DANGWEI pair with SPIN, INPUT, DROP and DANGWEI the same
     * way, so changing one part means checking the joined constant as well.
     */
    public static final String PRICE_ROSE = "price.rose";
    public static final String JIANPAN000 = "jianpan000";
    public static final String KANHANGQING = "kanhangqing";
    public static final String OPEN = "open";
    /**
     * The value ends in a dot, so it is a prefix rather than a whole key: DIANHUAZIXUN + OPEN
     * gives "dianhuazixun.open", while adding DOT in between would give a doubled dot. ZHANKAI,
     * SHOUQI, YUYUEZIXUN and the other dot-terminated values behave the same way.
     */
    public static final String DIANHUAZIXUN = "dianhuazixun.";
    public static final String CHICANG_GEGUHANGQING = "chicang.geguhangqing";
    /**
     * Matches String.format(CHAXUN_S_MEIGUKAIHU, "90004") character for character, so a key
     * formatted from the template equals this fixed constant.
     */
    public static final String CHAXUN_90004_MEIGUKAIHU = "chaxun.90004.meigukaihu";
    public static final String REDIANZHONGGAIGU = "redianzhonggaigu.";
    /**
     * Starts with an upper-case K; String.equals and HashMap lookups are case-sensitive, so
     * "kxian.shu.guzhiqihuoheyue" would not match this key, while equalsIgnoreCase would.
     */
    public static final String KXIAN_SHU_GUZHIQIHUOHEYUE = "Kxian.shu.guzhiqihuoheyue";
    public static final String ZIXUAN_GONGGAO = "zixuan.gonggao";
    public static final String SWITCHKXIAN = "switchkxian";
    /**
     * Upper-case "DDJL" differs under equals from the lower-case "ddjl" that ends PDT_PMS_163_DDJL
     * and that two FieldIdNames entries hold; DDJL.toLowerCase() gives "ddjl", but the plain
     * strings never compare equal.
     */
    public static final String DDJL = "DDJL";
    public static final String MAR_ALL_115_KXIAN_DPQYB = "mar_all_115_kxian_dpqyb";
    /**
     * A template with one %s: String.format(S_ADD, "zixuan") returns "zixuan.add", the same text
     * as ZIXUAN + DOT + ADD. A null argument prints as "null", calling format with no argument
     * throws MissingFormatArgumentException, and extra arguments are ignored.
     */
    public static final String S_ADD = "%s.add";
    public static final String LOGIN_KAIPING = "login_kaiping";
    public static final String FREE_IWENCAI_INDEX = "free_iwencai_index";
    public static final String MEIGU = "meigu";
    public static final String GENGDUO = "gengduo";
    public static final String SOUNIU = "souniu";
    public static final String BANKUAIXINWEN = "bankuaixinwen";
    public static final String PRICE_SPIN = "price.spin";
    public static final String JIANPANABC = "jianpanabc";
    public static final String SEARCHCONTENT = "searchcontent";
    public static final String CLOSE = "close";
    public static final String ZHANKAI = "zhankai.";
    public static final String CHICANG_PINGCANG = "chicang.pingcang";
    public static final String CHAXUNZHUANKAIHU_90004_MEIGUKAIHU = "chaxunzhuankaihu.90004.meigukaihu";
    public static final String REDIANMEIGU = "redianmeigu.";
    public static final String GUZHIQIHUO_GUZHIHEYUE = "guzhiqihuo.guzhiheyue";
    public static final String DIAOCHA_MEIYOU = "diaocha.meiyou";
    /**
     * TOP followed by a segment with no separator reproduces several constants: TOP + "zhangfu"
     * gives "topzhangfu", equal to TOPZHANGFU, and TOP + "diefu" gives TOPDIEFU's value.
     */
    public static final String TOP = "top";
    public static final String DDJE = "DDJE";
    public static final String MAR_ALL_231_KXIAN_MACDY = "mar_all_231_kxian_macdy";
    /**
     * String.format(S_DETAIL, "dxjl") gives "dxjl.detail", whereas DXJL_DETAIL spells
     * "dxjl_detail" with an underscore, so the template and that constant never produce equal
     * keys.
     */
    public static final String S_DETAIL = "%s.detail";
    public static final String LOGIN_KAIPING_WEIXIN = "login_kaiping.weixin";
    public static final String FREE_INTRO_GUZHIQIHUO = "free_intro_guzhiqihuo";
    public static final String HANGYE = "hangye";
    public static final String KAIHUZHUANHU = "kaihuzhuanhu";
    /**
     * Dotted between its words, while WEBPAGE_SHARE_2 uses an underscore ("webpage_share."); a
     * numeric suffix on a name does not promise an equal value, so compare the strings themselves
     * before putting one constant in place of another. WEBPAGE_SHARE_QUXIAO follows the underscore
     * form.
     */
    public static final String WEBPAGE_SHARE = "webpage.share.";
    public static final String BANKUAIFENSHI = "bankuaifenshi";
    public static final String NUMBER_INPUT = "number.input";
    public static final String QINGCHU = "qingchu";
    public static final String RZRQDRWT = "rzrqdrwt";
    public static final String CANCEL = "cancel";
    public static final String SHOUQI = "shouqi.";
    public static final String WEITUODINGDAN_WEIWANCHENG = "weituodingdan.weiwancheng";
    public static final String GUANYUJIAWEI_90004_MEIGUKAIHU = "guanyujiawei.90004.meigukaihu";
    public static final String ZHONGGAIGU = "zhonggaigu.";
    public static final String SHEZHI = "shezhi";
    public static final String DIAOCHA_TIYIJIAN = "diaocha.tiyijian";
    /**
     * Seven fields hold the text "add": ADD and ADD_2 through ADD_7. They are interned to one
     * instance, so any of them compares equal to any other with equals or ==, and changing one
     * value splits it from the rest only for callers that are recompiled.
     */
    public static final String ADD = "add";
    public static final String BBD = "BBD";
    public static final String MAR_ALL_231_KXIAN_KDJY = "mar_all_231_kxian_kdjy";
    public static final String S_INPUT = "%s.input";
    /**
     * Equals LOGIN_KAIPING + DOT + QQ; LOGIN_KAIPING + DOT + WEIBO gives LOGIN_KAIPING_WEIBO and
     * LOGIN_KAIPING + DOT + LOGIN gives LOGIN_KAIPING_LOGIN, so the family shares one dotted
     * prefix.
     */
    public static final String LOGIN_KAIPING_QQ = "login_kaiping.qq";
    public static final String EMPTY = "";
    public static final String REDIANZHONGGAI = "redianzhonggai";
    public static final String QIEHUANYOU = "qiehuanyou";
    public static final String WEBPAGE_SHARE_2 = "webpage_share.";
    public static final String WOYAOPK = "woyaopk";
    /**
     * Equals NUMBER + DOT + CANG100. The NUMBER_CANG and INPUT_CANG families use the suffixes
     * cang100, cang67, cang50, cang33 and cang25; four of them match CANG100, CANG50, CANG33 and
     * CANG25, so INPUT + DOT + CANG50 gives "input.cang50", equal to INPUT_CANG50, while CANG60
     * belongs to neither family.
     */
    public static final String NUMBER_CANG100 = "number.cang100";
    public static final String ZITIZUOFANG = "zitizuofang";
    public static final String RZRQLSWT = "rzrqlswt";
    public static final String BAOLIU = "baoliu";
    public static final String YUYUEZIXUN = "yuyuezixun.";
    public static final String WEITUODINGDAN_YIWANCHENG = "weituodingdan.yiwancheng";
    public static final String CHANGJIANWENTI_90004_MEIGUKAIHU = "changjianwenti.90004.meigukaihu";
    public static final String ZUIXIN = "zuixin";
    public static final String SHEZHI_SHANCHU = "shezhi.shanchu";
    /**
     * Starts with "page_jiaoyi", while JIAOYI_SHOUYE_TISHIDUOZHANGHU_XIACIZAISHUO and
     * JIAOYI_SHOUYE_TISHIDUOZHANGHU_QUEDING start with "jiaoyi": dropping "page_" and appending a
     * dotted segment gives them, e.g. "jiaoyi.shouye.tishiduozhanghu" + ".queding".
     * PAGE_JIAOYI_DUOZHANGHU_BAOHUMIMA pairs with its .jiebang and .wangjimima keys the same way.
     */
    public static final String PAGE_JIAOYI_SHOUYE_TISHIDUOZHANGHU = "page_jiaoyi.shouye.tishiduozhanghu";
    public static final String DEL = "del";
    public static final String ZLJG = "ZLJG";
    public static final String MAR_ALL_231_KXIAN_WRY = "mar_all_231_kxian_wry";
    public static final String MOREN = "moren";
    public static final String LOGIN_KAIPING_WEIBO = "login_kaiping.weibo";
    public static final String FUNDBUS_TOPSHOUYI = "fundbus_topshouyi";
    public static final String REDIANMEIGU_2 = "redianmeigu";
    public static final String QIEHUANZUO = "qiehuanzuo";
    public static final String WEBPAGE_SHOUCANG = "webpage_shoucang.";
    public static final String SHOUGONGJI = "shougongji";
    public static final String NUMBER_CANG67 = "number.cang67";
    public static final String DAZITI = "daziti";
    public static final String RZRQDRCJ = "rzrqdrcj";
    public static final String BAOLIUCANCEL = "baoliucancel";
    public static final String CHAKANDITU = "chakanditu.";
    public static final String WEITUODINGDAN_YIQUXIAO = "weituodingdan.yiquxiao";
    public static final String XIEYISHENGMING_90004_MEIGUKAIHU = "xieyishengming.90004.meigukaihu";
    public static final String ZHANGDIE = "zhangdie";
    public static final String SHEZHI_BANGZHU = "shezhi.bangzhu";
    public static final String JIAOYI_SHOUYE_TISHIDUOZHANGHU_XIACIZAISHUO = "jiaoyi.shouye.tishiduozhanghu.xiacizaishuo";
    public static final String DXJL_DETAIL = "dxjl_detail";
    public static final String XIANFENG = "xianfeng";
    public static final String MAR_ALL_231_KXIAN_RSIY = "mar_all_231_kxian_rsiy";
    /**
     * The %s is glued straight onto "sum": String.format(SUM_S, 3) gives "sum3", and SUM_S_OK with
     * the same argument gives "sum3.ok".
     */
    public static final String SUM_S = "sum%s";
    public static final String LOGIN_KAIPING_FORGET = "login_kaiping.forget";
    public static final String BANKUAI = "bankuai";
    public static final String TOPZHANGFU = "topzhangfu";
    public static final String TIANJIACHICANG = "tianjiachicang";
    public static final String WEBPAGE_SHARE_QUXIAO = "webpage_share.quxiao";
    public static final String MASHANGTONGBU = "mashangtongbu";
    public static final String NUMBER_CANG50 = "number.cang50";
    public static final String ZHONGZITI = "zhongziti";
    public static final String RZRQLSCJ = "rzrqlscj";
    public static final String BAOLIUOK = "baoliuok";
    public static final String DIANZAN = "dianzan.";
    public static final String WEITUODINGDAN_GAIDAN = "weituodingdan.gaidan";
    public static final String KEFUDIANHUA1_90004_MEIGUKAIHU = "kefudianhua1.90004.meigukaihu";
    public static final String ZONGSHIZHI = "zongshizhi";
    public static final String YINGKUIFENXI = "yingkuifenxi";
    public static final String JIAOYI_SHOUYE_TISHIDUOZHANGHU_QUEDING = "jiaoyi.shouye.tishiduozhanghu.queding";
    public static final String CHECK = "check";
    /**
     * A dot-terminated prefix: G_FENSHI + "menu" gives "g_fenshi.menu".
     * G_FENSHI_MEIGU_ZHEDANG_HANGQING begins with "g_fenshi_meigu." instead, so it does not start
     * with this prefix.
     */
    public static final String G_FENSHI = "g_fenshi.";
    public static final String FENSHI_LUNGU = "fenshi_lungu.";
    public static final String MOREN_OK = "moren.ok";
    public static final String LOGIN_KAIPING_LOGIN = "login_kaiping.login";
    public static final String ZIXUAN = "zixuan";
    public static final String TOPDIEFU = "topdiefu";
    public static final String FANHUI = "fanhui";
    public static final String QQ = "qq";
    public static final String ZHENSHICHICANG = "zhenshichicang";
    public static final String NUMBER_CANG33 = "number.cang33";
    public static final String XIAOZITI = "xiaoziti";
    public static final String XINYONGGUFEN = "xinyonggufen";
    public static final String DIALOG = "dialog";
    public static final String QUXIAODIANZAN = "quxiaodianzan.";
    public static final String WEITUODINGDAN_CHEDAN = "weituodingdan.chedan";
    public static final String BANGZHU_90004_MEIGUKAIHU = "bangzhu.90004.meigukaihu";
    /**
     * Same text as SHU_HEADSORT_2, so both fields are one interned string; SHU_UP_TO_DOWN,
     * SHU_DOWN_TO_UP, SHU_LEFT_TO_RIGHT and SHU_RIGHT_TO_LEFT share the "shu." head but are
     * complete keys with no trailing dot.
     */
    public static final String SHU_HEADSORT = "shu.headsort.";
    public static final String SHUAXIN = "shuaxin";
    public static final String PAGE_JIAOYI_DUOZHANGHU_BAOHUMIMA = "page_jiaoyi.duozhanghu.baohumima";
    public static final String WANCHENG = "wancheng";
    public static final String WUDANG = "wudang";
    public static final String ADVERT = "advert";
    public static final String SUM_S_OK = "sum%s.ok";
    public static final String LOGIN_KAIPING_REGISTER = "login_kaiping.register";
    public static final String ZHISHU = "zhishu";
    public static final String GANGGUTONG = "ganggutong";
    public static final String JIAOYI_2 = "jiaoyi";
    public static final String QQKJ = "qqkj";
    public static final String SHANCHU = "shanchu";
    public static final String NUMBER_CANG25 = "number.cang25";
    public static final String HENGSHENGZHISHU = "hengshengzhishu";
    public static final String RONGZIFUZHAIHUIZONG = "rongzifuzhaihuizong";
    public static final String QINGCHU_2 = "qingchu";
    public static final String YUNYINGWEI = "yunyingwei";
    public static final String JIAOYIZHUANKAIHU = "jiaoyizhuankaihu";
    public static final String TIAOKUAN_90004_MEIGUKAIHU = "tiaokuan.90004.meigukaihu";
    public static final String SHUAXINTIEZI = "shuaxintiezi";
    public static final String CHICANGGU = "chicanggu";
    public static final String JIAOYI_DUOZHANGHU_BAOHUMIMA_JIEBANG = "jiaoyi.duozhanghu.baohumima.jiebang";
    public static final String DXJL_DECLARE = "dxjl.declare";
    public static final String SHIDANG = "shidang";
    public static final String BANNER = "banner";
    public static final String WEITUO_CHAXUN = "weituo.chaxun";
    public static final String LOGIN_KAIPING_VISIT = "login_kaiping.visit";
    public static final String AHGU = "ahgu";
    public static final String GANGGUZHU = "gangguzhu";
    public static final String KAIHU = "kaihu";
    public static final String WEIBO = "weibo";
    public static final String BANGZHU = "bangzhu";
    public static final String INPUT_CANG100 = "input.cang100";
    public static final String GUOQIZHISHU = "guoqizhishu";
    public static final String RONGQUANFUZHAIHUIZONG = "rongquanfuzhaihuizong";
    public static final String ZIXUANGU = "zixuangu";
    public static final String YINGYEBULIEBIAO_AGUKAIHU = "yingyebuliebiao.agukaihu";
    public static final String KEFUDIANHUA_RT = "kefudianhua.rt";
    public static final String GUANYUJIAWEI1_90004_MEIGUKAIHU = "guanyujiawei1.90004.meigukaihu";
    public static final String AIWENDONGMI = "aiwendongmi";
    public static final String CHICANGXIANGQING = "chicangxiangqing";
    public static final String JIAOYI_DUOZHANGHU_BAOHUMIMA_WANGJIMIMA = "jiaoyi.duozhanghu.baohumima.wangjimima";
    public static final String DXJL_SHARE = "dxjl.share";
    public static final String WUBAIDANG = "wubaidang";
    public static final String HATE = "hate";
    public static final String BUQI = "buqi";
    /**
     * One %s at the end: String.format(ZHANGHUZHUANGTAI_S, "open") gives "zhanghuzhuangtai.open".
     * The %s conversion prints an argument's toString(), so an Integer 2 gives
     * "zhanghuzhuangtai.2".
     */
    public static final String ZHANGHUZHUANGTAI_S = "zhanghuzhuangtai.%s";
    public static final String HUSHENAGU = "hushenagu";
    public static final String GANGGUCHUANG = "gangguchuang";
    public static final String SHOUYE = "shouye";
    public static final String WEIXINPY = "weixinpy";
    public static final String KIASHITONGBU = "kiashitongbu";
    public static final String INPUT_CANG67 = "input.cang67";
    public static final String HONGCHOUZHISHU = "hongchouzhishu";
    public static final String RZFZWCHMX = "rzfzwchmx";
    public static final String JQR_10000A1B_100 = "jqr_10000a1b_100";
    public static final String TIANJIAZHIBIAO = "tianjiazhibiao";
    public static final String DUOZHANGHAODENGLU = "duozhanghaodenglu";
    /**
     * Formatting with "90004" returns the text of YANZHENGMA_90004_MEIGUKAIHU, and formatting with
     * "rt" returns YANZHENGMA_RT_MEIGUKAIHU, so the template and the fixed constants produce equal
     * keys as long as the middle segment is the only part that varies.
     */
    public static final String YANZHENGMA_S_MEIGUKAIHU = "yanzhengma.%s.meigukaihu";
    public static final String WEITUODENGLU = "weituodenglu";
    public static final String SHANCHU_2 = "shanchu";
    public static final String PAGE_JIAOYI_DENGLU_DUOZHANGHU_QUANBANG = "page_jiaoyi.denglu.duozhanghu.quanbang";
    public static final String DUANXIANJINGLINGSHEZHI = "duanxianjinglingshezhi";
    public static final String MAIMAI = "maimai";
    public static final String FENSHI_PANKOU = "fenshi_pankou.";
    public static final String DESS_S = "dess.%s";
    public static final String HELPCENTER_S = "helpcenter.%s";
    public static final String AGU = "agu";
    public static final String ZIXUAN_2 = "zixuan";
    public static final String WEIXINHY = "weixinhy";
    public static final String DENGLUWEITUO = "dengluweituo";
    public static final String INPUT_CANG50 = "input.cang50";
    public static final String PUSHUNBINDFAIL = "pushunbindfail";
    public static final String RZFZYCHMX = "rzfzychmx";
    public static final String ZIXUAN_FZZX_SORT = "zixuan_fzzx_sort";
    public static final String SHANCHUZHIBIAO = "shanchuzhibiao";
    public static final String BANGZHU_RT_MEIGUKAIHU = "bangzhu.rt.meigukaihu";
    /**
     * With "90004" the template yields "mianfeikaihu.90004.meigukaihu", the folded value of
     * MIANFEIKAIHU_90004_MEIGUKAIHU, so both spellings end up as the same interned text.
     */
    public static final String MIANFEIKAIHU_S_MEIGUKAIHU = "mianfeikaihu.%s.meigukaihu";
    public static final String DLYDWT = "dlydwt";
    public static final String MOVETOLEFT = "movetoleft";
    public static final String PAGE_JIAOYI_DENGLU_DUOZHANGHU_BUFENBANG = "page_jiaoyi.denglu.duozhanghu.bufenbang";
    public static final String CASE = "case";
    public static final String YUNYING = "yunying";
    public static final String FENSHI_PANKOU_DXJL = "fenshi_pankou_dxjl";
    public static final String DESP_S = "desp.%s";
    public static final String DANGRICHENGJIAO_S = "dangrichengjiao.%s";
    public static final String HANGYE_2 = "hangye";
    public static final String HANGQING = "hangqing";
    public static final String ZHOUQI = "zhouqi";
    public static final String WOYAODINGGOU = "woyaodinggou";
    public static final String INPUT_CANG33 = "input.cang33";
    public static final String XINGUSHENGOU = "xingushengou";
    public static final String RQFZWCHMX = "rqfzwchmx";
    public static final String ZIXUAN_FZQS = "zixuan_fzqs";
    public static final String ZHANSHIZHIBIAO = "zhanshizhibiao";
    public static final String YANZHENGMA_RT_MEIGUKAIHU = "yanzhengma.rt.meigukaihu";
    public static final String ZHANGHUXIEYI_S_MEIGUKAIHU = "zhanghuxieyi.%s.meigukaihu";
    public static final String ZHJYMM = "zhjymm";
    public static final String TISHI = "tishi";
    public static final String KAITONGKJ = "kaitongkj";
    public static final String BUY = "buy";
    public static final String YUNYING_CLOSE = "yunying.close";
    public static final String FENSHI_PANKOU_DXJL_TOP = "fenshi_pankou_dxjl.top";
    public static final String DETAILS_S = "details.%s";
    public static final String DANGRIWEITUO_S = "dangriweituo.%s";
    public static final String GAINIAN = "gainian";
    public static final String JIAOYI_3 = "jiaoyi";
    public static final String ZHIBIAO = "zhibiao";
    public static final String JINGCAIANLI = "jingcaianli";
    public static final String INPUT_CANG25 = "input.cang25";
    public static final String YINZHENGZHUANZHANG = "yinzhengzhuanzhang";
    public static final String RQFZYCJMX = "rqfzycjmx";
    public static final String QSSORTS = "qssorts";
    public static final String ZHIBIAOSHEZHI_TIANJIA = "zhibiaoshezhi.tianjia";
    public static final String TIAOKUAN_RT_MEIGUKAIHU = "tiaokuan.rt.meigukaihu";
    /**
     * Formatting with "90004" gives "kaihuchaxun.90004.meigukaihu", the value of
     * KAIHUCHAXUN_90004_MEIGUKAIHU; that field's split literal is joined at compile time, so it is
     * an ordinary constant equal to the formatted text.
     */
    public static final String KAIHUCHAXUN_S_MEIGUKAIHU = "kaihuchaxun.%s.meigukaihu";
    public static final String BDKFDH = "bdkfdh";
    public static final String TONGBUCHICANG = "tongbuchicang";
    public static final String XIEYI = "xieyi";
    public static final String CHECK_2 = "check";
    public static final String ZHEDANG = "zhedang.";
    public static final String FENSHI_PANKOU_DXJL_BOTTOM = "fenshi_pankou_dxjl.bottom";
    public static final String DIALOG_IPO_SHENGOU = "dialog_ipo_shengou";
    public static final String LISHIWEITUO_S = "lishiweituo.%s";
    public static final String MORE = "more";
    public static final String ZIXUN = "zixun";
    public static final String LEVEL2 = "level2";
    public static final String QUXIAO = "quxiao";
    public static final String CLOSE_2 = "close";
    public static final String XIUGAIMIMA = "xiugaimima";
    public static final String RZRQKCDBZJ = "rzrqkcdbzj";
    public static final String WJ = "wj";
    public static final String ZHIBIAOSHEZHI_SHANCHU = "zhibiaoshezhi.shanchu";
    public static final String KAIHU1_RT_MEIGUKAIHU = "kaihu1.rt.meigukaihu";
    public static final String CHAXUN_S_MEIGUKAIHU = "chaxun.%s.meigukaihu";
    public static final String DENGLUKEYONG = "denglukeyong";
    public static final String PK = "pk";
    public static final String KAIQI = "kaiqi";
    public static final String MIN = "min";
    public static final String ZUO = "zuo";
    public static final String FENSHI_PANKOU_DXJL_OPEN = "fenshi_pankou_dxjl.open";
    /**
     * Equals DIALOG_IPO_SHENGOU + ".%s", so String.format(DIALOG_IPO_SHENGOU_S, "ok") gives
     * "dialog_ipo_shengou.ok"; DIALOG_PUSH_S extends DIALOG_PUSH in the same way.
     */
    public static final String DIALOG_IPO_SHENGOU_S = "dialog_ipo_shengou.%s";
    public static final String LISHICHENGJIAO_S = "lishichengjiao.%s";
    public static final String KANZIJIN = "kanzijin";
    public static final String SHOUYE_2 = "shouye";
    public static final String SETKXIAN = "setkxian";
    public static final String SWITCHKXIAN_2 = "switchkxian";
    public static final String QUXIAO_2 = "quxiao";
    public static final String FANKUIBANGZHU = "fankuibangzhu";
    public static final String RZRQZJLS = "rzrqzjls";
    public static final String ZIXUAN_FZQS_QSSORT = "zixuan_fzqs_qssort";
    public static final String ZHIBIAOSHEZHI_SHEZHI = "zhibiaoshezhi.shezhi";
    public static final String K_RT_MEIGUKAIHU = "k.rt.meigukaihu";
    /**
     * Shares the "chaxun.%s." head with CHAXUN_S_MEIGUKAIHU but ends differently;
     * String.format(CHAXUN_S_DENGLUYUDAOWENTI, "rt") gives "chaxun.rt.dengluyudaowenti", a text no
     * fixed field here holds.
     */
    public static final String CHAXUN_S_DENGLUYUDAOWENTI = "chaxun.%s.dengluyudaowenti";
    public static final String CHICANGKEYONG = "chicangkeyong";
    public static final String SHOUGONGJI_2 = "shougongji";
    public static final String FANHUI_2 = "fanhui";
    public static final String SEC = "sec";
    public static final String YOU = "you";
    public static final String FENSHI_PANKOU_DXJL_CLOSE = "fenshi_pankou_dxjl.close";
    public static final String DIALOG_PUSH = "dialog_push";
    public static final String CUNQUZIJIN_S = "cunquzijin.%s";
    public static final String WENCAI = "wencai";
    /**
     * Begins with an underscore and ends with a dot, so it sits between two segments: "shouye" +
     * GONGGE + "more" gives "shouye_gongge.more". BANNER_S, _TOUZICANKAO_S, _DANTIAO_S,
     * _KUAIJIE_S, _FANGZHEN_S and _GUSHIZHIBO_S also begin with an underscore, so text placed
     * before them joins without a dot.
     */
    public static final String GONGGE = "_gongge.";
    public static final String YEJIANMOSHI_S = "yejianmoshi.%s";
    public static final String ZHIBIAOBTN = "zhibiaobtn";
    public static final String OK = "ok";
    public static final String TUICHUWEITUO = "tuichuweituo";
    public static final String RQBDQ = "rqbdq";
    public static final String OPEN_2 = "open";
    public static final String ZHIBIAOSHEZHI_TUODONG = "zhibiaoshezhi.tuodong";
    public static final String KAIHU2_RT_MEIGUKAIHU = "kaihu2.rt.meigukaihu";
    /**
     * Upper-case "ID" at the start; formatting with "90004" reproduces
     * IDZHENGMIAN_90004_MEIGUKAIHU exactly, capitals included, and IDFANMIAN_S_MEIGUKAIHU pairs
     * with IDFANMIAN_90004_MEIGUKAIHU the same way.
     */
    public static final String IDZHENGMIAN_S_MEIGUKAIHU = "IDzhengmian.%s.meigukaihu";
    public static final String CUNRUZIJIN = "cunruzijin";
    public static final String ZICHANFENXI = "zichanfenxi";
    public static final String CHENGGONG = "chenggong";
    public static final String ZHUBIMINGXI = "zhubimingxi";
    public static final String SOUSUO_2 = "sousuo";
    public static final String FENSHI_PANKOU_DXJL_ALL = "fenshi_pankou_dxjl.all";
    public static final String DIALOG_PUSH_S = "dialog_push.%s";
    public static final String CUNRUZIJIN_S_2 = "cunruzijin.%s";
    public static final String DES = "des";
    public static final String XIAOXIZHONGXIN = "xiaoxizhongxin";
    public static final String JIAOYISHICHANG = "jiaoyishichang";
    public static final String ZHIBIAOCONTENT = "zhibiaocontent";
    public static final String OK_CHEDAN = "ok.chedan";
    public static final String DUOZHANGHAODIALOG = "duozhanghaodialog";
    public static final String RZBDQ = "rzbdq";
    public static final String CLOSE_3 = "close";
    public static final String ZHIBIAOSHEZHI_JUNXIANSHEZHI = "zhibiaoshezhi.junxianshezhi";
    public static final String PAIZHAO_RT_MEIGUKAIHU = "paizhao.rt.meigukaihu";
    public static final String IDFANMIAN_S_MEIGUKAIHU = "IDfanmian.%s.meigukaihu";
    public static final String FENGKONG = "fengkong";
    public static final String WODEZICHAN = "wodezichan";
    public static final String WANCHENG_2 = "wancheng";
    public static final String KAIHU_2 = "kaihu";
    public static final String ZHISHUFENSHI = "zhishufenshi.";
    public static final String FENSHI_PANKOU_DXJL_ZIXUAN = "fenshi_pankou_dxjl.zixuan";
    /**
     * The one %d template here: String.format(PUSH_D, 7) gives "push_7". %d accepts Integer, Long,
     * Short, Byte and BigInteger, a String argument throws IllegalFormatConversionException, and a
     * null argument prints "null".
     */
    public static final String PUSH_D = "push_%d";
    public static final String QUCHUZIJIN_S = "quchuzijin.%s";
    public static final String SHUT = "shut";
    public static final String REFRESH = "refresh";
    public static final String QIEHUANFUWUQI = "qiehuanfuwuqi";
    public static final String WUDAN = "wudan";
    public static final String ZHOUQIBTN = "zhouqibtn";
    /**
     * The two literals are joined at compile time, so this field is still a constant variable,
     * inlined into callers and interned like a single literal; the other SHIPANJIAOYI_ fields
     * share the "shipanjiaoyi." head.
     */
    public static final String SHIPANJIAOYI_QIEHUANZIJINHAO =
            "shipanjiaoyi" + ".qiehuanzijinhao ";
    public static final String RZRQFZBDLS = "rzrqfzbdls";
    public static final String FZDIANJI = "fzdianji";
    public static final String ZHIBIAOSHEZHI_SHIYONGZHIBIAO = "zhibiaoshezhi.shiyongzhibiao";
    public static final String XIANGCE_RT_MEIGUKAIHU = "xiangce.rt.meigukaihu";
    public static final String JIHUOZHANGHU_S_MEIGUKAIHU = "jihuozhanghu.%s.meigukaihu";
    public static final String CHICANGKEQU = "chicangkequ";
    public static final String TONGBU = "tongbu";
    public static final String QUXIAO_3 = "quxiao";
    public static final String ADD_2 = "add";
    public static final String FENSHI_ZHISHUFENSHI = "fenshi_zhishufenshi.";
    public static final String FENSHI_PANKOU_DXJL_SET = "fenshi_pankou_dxjl.set";
    /**
     * String.format(FENSHI_S, "meigu") gives "fenshi_meigu", and FENSHI_S_MAIRU and
     * FENSHI_S_MAICHU add ".mairu" or ".maichu" after the argument; here the argument follows an
     * underscore, whereas FENSHI_XIADAN_S puts it after a dot.
     */
    public static final String FENSHI_S = "fenshi_%s";
    public static final String YIJIANFANKUI_S = "yijianfankui.%s";
    public static final String SHUAXIN_2 = "shuaxin";
    public static final String NOTLOGIN = "notlogin";
    public static final String ZIDONGCHONGLIAN_S = "zidongchonglian.%s";
    public static final String CHENGJIAO = "chengjiao";
    public static final String CAOZUOTIAOYINCANG = "caozuotiaoyincang";
    public static final String SHIPANJIAOYI_SHANCHUZIJINHAO = "shipanjiaoyi" + ".shanchuzijinhao";
    public static final String RZRQJGD = "rzrqjgd";
    public static final String CHECK_3 = "check";
    public static final String PINGLUN = "pinglun";
    public static final String KAIHU3_RT_MEIGUKAIHU = "kaihu3.rt.meigukaihu";
    public static final String DENGLUZHANGHU_S_MEIGUKAIHU = "dengluzhanghu.%s.meigukaihu";
    public static final String CHICANGZONGXIANJIN = "chicangzongxianjin";
    public static final String KAIHUZHUANHU_XIAZAITISHI_QUEDIN =
            "kaihuzhuanhu.xiazaitishi" + ".quedin";
    public static final String SHANCHU_3 = "shanchu";
    /**
     * LIST ends in a dot and LIST_ in an underscore; the names differ only by that trailing
     * underscore, so picking the wrong one changes the separator in any key built from them.
     */
    public static final String LIST = "list.";
    public static final String JIAZIXUAN = "jiazixuan";
    public static final String FENSHI_PANKOU_DXJL_SHARE = "fenshi_pankou_dxjl.share";
    public static final String FENSHI_S_MAIRU = "fenshi_%s.mairu";
    public static final String LIANXIKEFU_S = "lianxikefu.%s";
    public static final String DESDDJL = "desddjl";
    public static final String LOGIN = "login";
    public static final String XUANZHUANPINGMU_S = "xuanzhuanpingmu.%s";
    public static final String MINGXI = "mingxi";
    public static final String CAOZUOTIAOZHANKAI = "caozuotiaozhankai";
    public static final String SHIPANJIAOYI_QUERENSHANCHU = "shipanjiaoyi" + ".querenshanchu";
    public static final String TONGBUZIXUAN = "tongbuzixuan";
    public static final String LOGIN_2 = "login";
    public static final String FAXINTIE = "faxintie";
    public static final String XIANGCE2_RT_MEIGUKAIHU = "xiangce2.rt.meigukaihu";
    public static final String KAIHUZHUNBEI_S_MEIGUKAIHU = "kaihuzhunbei.%s.meigukaihu";
    public static final String DENGLUMAIRU = "denglumairu";
    public static final String KAIHUZHUANHU_XIAZAITISHI_QUXIAO = "kaihuzhuanhu" +
            ".xiazaitishi.quxiao";
    public static final String TIANJIA = "tianjia";
    public static final String JIEGUO = "jieguo.";
    public static final String MORE_2 = "more";
    public static final String FENSHI_PANKOU_DXJL_BANKUAI = "fenshi_pankou_dxjl.bankuai";
    public static final String FENSHI_S_MAICHU = "fenshi_%s.maichu";
    public static final String SHUAXIN_S = "shuaxin.%s";
    public static final String LIST_ = "list_";
    public static final String VIP = "vip";
    public static final String SHENGDIANSHEZHI = "shengdianshezhi";
    public static final String WUBAIDANG_2 = "wubaidang";
    public static final String CHUFUQUAN = "chufuquan";
    public static final String SHIPANJIAOYI_QUXIAOSHANCHU = "shipanjiaoyi.quxiaoshanchu";
    public static final String G_ZIXUAN_MENU = "g_zixuan.menu";
    public static final String FZMOREN = "fzmoren";
    public static final String CHAKANREMENTIEZI = "chakanrementiezi";
    public static final String PAIZHAO2_RT_MEIGUKAIHU = "paizhao2.rt.meigukaihu";
    public static final String GERENZILIAO_S_MEIGUKAIHU = "gerenziliao.%s.meigukaihu";
    public static final String DENGLUMAICHU = "denglumaichu";
    public static final String MINGXI_2 = "mingxi";
    public static final String JIEBANG = "jiebang";
    public static final String JUMP = "jump";
    public static final String FENSHI_MORE = "fenshi_more.";
    /**
     * Uses an underscore before "set", while FENSHI_PANKOU_DXJL_SET uses a dot; FENSHI_PANKOU_DXJL
     * + DOT + SET equals only the dotted form. The other FENSHI_PANKOU_DXJL_ keys (top, bottom,
     * open, close, all, zixuan, share, bankuai) are all joined with a dot.
     */
    public static final String FENSHI_PANKOU_DXJL_SET_2 = "fenshi_pankou_dxjl_set";
    public static final String WUDANGXIADAN = "wudangxiadan";
    public static final String MOREN_2 = "moren";
    public static final String DAYMODE_S = "daymode.%s";
    public static final String XIAOXITUISONG = "xiaoxituisong";
    public static final String ZHUBIMINGXI_2 = "zhubimingxi";
    public static final String FANGDA = "fangda";
    public static final String WEITUOMAIRU = "weituomairu";
    public static final String G_ZIXUAN_MENU_DEL = "g_zixuan_menu.del";
    public static final String TIAOJIAN = "tiaojian";
    public static final String BANGDINGSHOUJI = "bangdingshouji";
    public static final String KAIHU4_RT_MEIGUKAIHU = "kaihu4.rt.meigukaihu";
    public static final String BEIJINGZILIAO_S_MEIGUKAIHU = "beijingziliao.%s.meigukaihu";
    public static final String DENGLUCHICANG = "dengluchicang";
    public static final String SHOWZCDETAIL = "showzcdetail";
    public static final String IFUND_REQUESTCUST_FAIL = "ifund.requestcust.fail";
    public static final String LOGIN_3 = "login";
    public static final String FENSHI_MORE_SHARE = "fenshi_more_share";
    public static final String SKILLS = "skills";
    public static final String SHIDANGXIADAN = "shidangxiadan";
    public static final String PAIXU = "paixu";
    public static final String GUANGGAO = "guanggao";
    public static final String QIEHUANZHANGHAO = "qiehuanzhanghao";
    public static final String MAIRU = "mairu";
    public static final String SUOXIAO = "suoxiao";
    public static final String WEITUOMAICHU = "weituomaichu";
    public static final String G_ZIXUAN_MENU_TOTOP = "g_zixuan_menu.totop";
    public static final String UPDATE = "update";
    public static final String BUZAIXIANSHI = "buzaixianshi";
    public static final String KAIHU5_RT_MEIGUKAIHU = "kaihu5.rt.meigukaihu";
    public static final String TOUZIXIGUAN_S_MEIGUKAIHU = "touzixiguan.%s.meigukaihu";
    public static final String DENGLUWEITUO_2 = "dengluweituo";
    public static final String HIDEZCDETAIL = "hidezcdetail";
    public static final String IFUND_REQUESTCUST_SUCCESS = "ifund.requestcust.success";
    public static final String HELP = "help";
    public static final String YUJING = "yujing";
    public static final String FENSHI_LINGZHANG = "fenshi_lingzhang.";
    public static final String WUBAIDANGXIADAN = "wubaidangxiadan";
    public static final String QUXIAOPAIXU = "quxiaopaixu";
    /**
     * Two plain %s specifiers filled in argument order: String.format(SCROLL_S_TO_S, "top", "end")
     * gives "scroll.top.to.end", and passing only one argument throws
     * MissingFormatArgumentException for the second.
     */
    public static final String SCROLL_S_TO_S = "scroll.%s.to.%s";
    public static final String FANKUIYUBANGZHU = "fankuiyubangzhu";
    public static final String MAICHU = "maichu";
    public static final String PINGYIZUO = "pingyizuo";
    public static final String WEITUOCHEDAN = "weituochedan";
    public static final String G_ZIXUAN_MENU_TOEND = "g_zixuan_menu.toend";
    public static final String INTRO = "intro";
    public static final String GUANBI = "guanbi";
    public static final String CHAXUN_RT_MEIGUKAIHU = "chaxun.rt.meigukaihu";
    public static final String ZHANGHUQIANMING_S_MEIGUKAIHU = "zhanghuqianming.%s.meigukaihu";
    public static final String PANKOU = "pankou";
    public static final String ZICHANHUIZONG_CLICK = "zichanhuizong.click";
    public static final String IFUND_REQUESTCUST_REMOVESYNC = "ifund.requestcust.removesync";
    public static final String YUNYING_2 = "yunying";
    public static final String LUNGU = "lungu";
    public static final String FENSHI_LINGDIE = "fenshi_lingdie.";
    public static final String MAIMAIXIADAN = "maimaixiadan";
    public static final String YUANYIN = "yuanyin";
    public static final String BANNER_S = "_banner.%s";
    public static final String GUANYU = "guanyu";
    public static final String BIJI = "biji";
    public static final String PINGYIYOU = "pingyiyou";
    public static final String WEITUOCHICANG = "weituochicang";
    /**
     * ZIXUAN_FZ_S, ZIXUAN_FZ_S_MENU, ZIXUAN_FZ_S_EDIT and ZIXUAN_FZ_S_SORT put the argument
     * straight after "fz": with 2 they give "zixuan_fz2", "zixuan_fz2_menu", "zixuan_fz2_edit" and
     * "zixuan_fz2_sort", while FZ_S gives "fz2".
     */
    public static final String ZIXUAN_FZ_S = "zixuan_fz%s";
    public static final String ZIXUAN_FZQS_LIST = "zixuan_fzqs_list";
    public static final String JYBUY = "jybuy.";
    public static final String CHAXUNZHUANKAIHU_RT_MEIGUKAIHU =
            "chaxunzhuankaihu.rt.meigukaihu";
    public static final String ERCIXIUGAI_S_MEIGUKAIHU = "ercixiugai.%s.meigukaihu";
    public static final String YANBAO = "yanbao";
    public static final String IFUND_TONGBU = "ifund.tongbu";
    public static final String BANGZHU_2 = "bangzhu";
    public static final String LOGIN_RZRQUNCHE = "login.rzrqunche";
    public static final String GUSHIREDIAN = "gushiredian";
    public static final String CHENGFENGU = "chengfengu";
    public static final String EXCEPTION_SYNC_YYBLIST = "exception_sync_yyblist";
    public static final String YUNYING_3 = "yunying";
    public static final String _TOUZICANKAO_S = "_touzicankao.%s";
    public static final String SHENGJI = "shengji";
    public static final String TIXING = "tixing";
    /**
     * Mixed case "klineDK"; KLINEDKHELP holds "klinedkhelp", which equals KLINEDK.toLowerCase() +
     * "help" but not KLINEDK + "help".
     */
    public static final String KLINEDK = "klineDK";
    public static final String WEITUOCHAXUN = "weituochaxun";
    public static final String FZ_S = "fz%s";
    public static final String EDIT = "edit";
    public static final String JYSELL = "jysell.";
    public static final String XIUGAISHENQING_RT_MEIGUKAIHU = "xiugaishenqing.rt.meigukaihu";
    /**
     * Formatting with "90004" gives "page.90004.meigukaihu", the same three-part layout as the
     * other meigukaihu templates, with the argument in the middle segment.
     */
    public static final String PAGE_S_MEIGUKAIHU = "page.%s.meigukaihu";
    public static final String XINWEN = "xinwen";
    public static final String IFUND_TIANJIA = "ifund.tianjia";
    public static final String JIAOYI_QIEHUANZHANGHAO = "jiaoyi.qiehuanzhanghao";
    public static final String LOGIN_RZRQCHE = "login.rzrqche";
    public static final String MAIZHISHU = "maizhishu";
    public static final String TOPZHANGFU_2 = "topzhangfu";
    public static final String EXCEPTION_SYNC_YYBLIST_ACCTYPE =
            "exception_sync_yyblist_acctype";
    public static final String GUIJINSHU = "guijinshu";
    public static final String HEXINTJ_ = "hexintj_";
    public static final String _DANTIAO_S = "_dantiao.%s";
    public static final String REMENTUIJIAN = "rementuijian";
    public static final String LUNGU_2 = "lungu";
    public static final String XUANGU = "xuangu";
    public static final String WEITUOSHOUYESHUAXIN = "weituoshouyeshuaxin";
    public static final String ZX = "zx";
    public static final String PAIXU_2 = "paixu";
    public static final String JP_QUANCANG = "jp.quancang";
    public static final String CAITONG = "caitong";
    public static final String _LOGINOUT_CONFIRM = "_loginout.confirm";
    public static final String LUNGU_3 = "lungu";
    public static final String IFUND_SHANCHUTONGBU = "ifund.shanchutongbu";
    public static final String JIAOYI_QIEHUANZHANGHAO_QUXIAO = "jiaoyi.qiehuanzhanghao.quxiao";
    public static final String LOGIN_RZRQ = "login.rzrq";
    public static final String REFRESH_2 = "refresh";
    public static final String TOPDIEFU_2 = "topdiefu";
    public static final String EXCEPTION_SYNC_YYBLIST_ACCNATURETYPE =
            "exception_sync_yyblist_accnaturetype";
    public static final String GUONEIQIHUO = "guoneiqihuo";
    /**
     * DOT, PIPE and CARET are regular-expression metacharacters, so "a.b".split(DOT) matches every
     * character and returns an empty array; pass them through Pattern.quote before using them as a
     * split or replaceAll pattern, while String.replace and indexOf take them literally.
     */
    public static final String DOT = ".";
    public static final String _KUAIJIE_S = "_kuaijie.%s";
    public static final String RUANJIANFENXIANG = "ruanjianfenxiang";
    public static final String YUJING_2 = "yujing";
    public static final String SWITCHFENSHI = "switchfenshi";
    public static final String WEITUODUOZHANGHAODENGLU = "weituoduozhanghaodenglu";
    public static final String ZIXUAN_FZ_S_MENU = "zixuan_fz%s_menu";
    public static final String OK_2 = "ok";
    public static final String JP_BANCANG = "jp.bancang";
    /**
     * The digit belongs to the first segment ("kaihu1"), not to a format argument; the caitong
     * series runs kaihu1 to kaihu6, as does the 90004 series, while the rt series stops at kaihu5.
     */
    public static final String KAIHU1_CAITONG_GANGGUKAIHU = "kaihu1.caitong.ganggukaihu";
    public static final String _LOGINOUT_CANCEL = "_loginout.cancel";
    public static final String LINGZHANG = "lingzhang";
    public static final String PAGE_WODEZICHAN_ZIJINZHANGHU = "page.wodezichan.zijinzhanghu";
    public static final String JIAOYI_DUOZHANGHU_DENGLUZHONG =
            "jiaoyi.duozhanghu.dengluzhong";
    public static final String QIEHUAN = "qiehuan";
    public static final String PINZHONGGAISHU = "pinzhonggaishu";
    public static final String TOPCHENGJIAOE = "topchengjiaoe";
    public static final String EXCEPTION_WEITUO_ACCOUNT_NOUSERINFO =
            "exception_weituo_account" + "_nouserinfo";
    /**
     * INT_ZERO and INT_ONE are the only int fields; as constant variables they can serve as switch
     * case labels and are inlined into callers, and String.valueOf(INT_ZERO) equals ZERO_TEXT.
     */
    public static final int INT_ZERO = 0;
    public static final String GUOWAIQIHUO = "guowaiqihuo";
    /**
     * With DOT this is one of the two separators between key segments: "fenshi" + UNDERSCORE +
     * "more" gives "fenshi_more", whereas FENSHI_MORE holds "fenshi_more." with a trailing dot, so
     * the two are not equal.
     */
    public static final String UNDERSCORE = "_";
    public static final String _FANGZHEN_S = "_fangzhen.%s";
    public static final String GENGDUOTUIJIAN = "gengduotuijian";
    public static final String CHEDAN = "chedan";
    public static final String TOFU = "tofu";
    public static final String CHICANGMAIRU = "chicangmairu";
    public static final String ZIXUAN_FZ_S_EDIT = "zixuan_fz%s_edit";
    public static final String QUANXUAN = "quanxuan";
    /**
     * Contains a slash, "jp.1/3cang", alongside JP_1_4CANG and JP_2_3CANG, and JP_QUANCANG and
     * JP_BANCANG share the "jp." head; String.format gives the slash no special meaning, so these
     * keys pass through formatting unchanged.
     */
    public static final String JP_1_3CANG = "jp.1/3cang";
    public static final String KAIHU2_CAITONG_GANGGUKAIHU = "kaihu2.caitong.ganggukaihu";
    public static final String HANGQING_GANGMEIGU_GANGGU = "hangqing_gangmeigu_ganggu";
    public static final String LINGDIE = "lingdie";
    public static final String WODEZICHAN_JIJINXIANGQING = "wodezichan.jijinxiangqing";
    public static final String JIAOYI_DUOZHANGHU_DENGLUZHONG_QUXIAO =
            "jiaoyi.duozhanghu.dengluzhong.quxiao";
    public static final String GUANLI = "guanli";
    public static final String KAIHU_3 = "kaihu";
    public static final String CHUANGXIN = "chuangxin";
    public static final String EXCEPTION_HQAUTH_NOUSERDATA_EXCEPTION =
            "exception_hqauth_nouserdata_exception";
    public static final int INT_ONE = 1;
    public static final String QIQUAN = "qiquan";
    /**
     * String.format(S, x) returns the same text as String.valueOf(x): 42 prints as "42" and a null
     * argument as "null", which equals NULL_VALUE; an argument implementing Formattable is the
     * exception, as %s calls its formatTo instead of toString.
     */
    public static final String S = "%s";
    public static final String _GUSHIZHIBO_S = "_gushizhibo.%s";
    public static final String OPEN_3 = "open";
    public static final String SHANZIXUAN = "shanzixuan";
    public static final String TOCHU = "tochu";
    public static final String CHICANGMAICHU = "chicangmaichu";
    public static final String ZIXUAN_FZ_S_SORT = "zixuan_fz%s_sort";
    public static final String DEL_2 = "del";
    public static final String JP_1_4CANG = "jp.1/4cang";
    public static final String KAIHU3_CAITONG_GANGGUKAIHU = "kaihu3.caitong.ganggukaihu";
    public static final String HANGQING_GANGMEIGU_MEIGU = "hangqing_gangmeigu_meigu";
    public static final String GONGGAO = "gonggao";
    public static final String WODEZICHAN_JIJINSHEZHI_BANGZHU =
            "wodezichan.jijinshezhi.bangzhu";
    public static final String JIAOYI_DENGLU_DUOZHANGHULIEBIAO_YIBANG =
            "jiaoyi.denglu" + ".duozhanghuliebiao.yibang";
    /**
     * Dot-terminated, and appending ADD gives "jiaoyi_login_agu_qiehuan.add", exactly the value of
     * JIAOYI_LOGIN_AGU_QIEHUAN_ADD.
     */
    public static final String JIAOYI_LOGIN_AGU_QIEHUAN = "jiaoyi_login_agu_qiehuan.";
    public static final String ZHENGU = "zhengu";
    public static final String YOUXIANGU = "youxiangu";
    public static final String JIAOYI_S = "jiaoyi_%s";
    public static final String HANGQING_GUZHI = "hangqing_guzhi";
    public static final String WAIHUI = "waihui";
    public static final String PIPE = "|";
    public static final String OPEN_4 = "open";
    public static final String CLOSE_4 = "close";
    public static final String SHARE = "share";
    public static final String PDT_PMS_163_XIANFENG = "pdt_pms_163_xianfeng";
    public static final String CHICANGKANHANGQING = "chicangkanhangqing";
    public static final String ZIXUAN_EDIT_TIANJIA = "zixuan_edit_tianjia";
    public static final String SUM = "sum";
    public static final String JP_2_3CANG = "jp.2/3cang";
    public static final String KAIHU4_CAITONG_GANGGUKAIHU = "kaihu4.caitong.ganggukaihu";
    public static final String GANGGU = "ganggu";
    public static final String CAIWU = "caiwu";
    public static final String WODEZICHAN_JIJINSHEZHI_SHANCHU =
            "wodezichan.jijinshezhi" + ".shanchu";
    public static final String JIAOYI_DENGLU_DUOZHANGHULIEBIAO_WEIBANG =
            "jiaoyi.denglu.duozhanghuliebiao" + ".weibang";
    public static final String JIAOYI_LOGIN_AGU_QIEHUAN_ADD =
            "jiaoyi_login_agu_qiehuan" + ".add";
    public static final String BIJI_2 = "biji";
    public static final String JICHU = "jichu";
    public static final String PRICE = "price";
    public static final String HANGQING_HUSHEN = "hangqing_hushen";
    public static final String AIJIJIN = "aijijin";
    /**
     * AMP and EQUALS carry no regular-expression meaning, so unlike PIPE or CARET they can be
     * passed to String.split as they are.
     */
    public static final String AMP = "&";
    public static final String CLOSE_5 = "close";
    public static final String GROUP = "group";
    /**
     * Upper camel case, like PERIODSWITCHACTION and INITTECHACTION; equals and a switch on strings
     * both compare case-sensitively, so "techswitchaction" would not match.
     */
    public static final String TECHSWITCHACTION = "TechSwitchAction";
    public static final String PDT_PMS_163_DDJL = "pdt_pms_163_ddjl";
    public static final String YINGKUIFENXI_SHOW = "yingkuifenxi.show";
    public static final String MOVE = "move";
    public static final String ZIXUAN_FZQS_TIAOJIAN = "zixuan_fzqs_tiaojian";
    public static final String WEITUOLOGIN_ADS_ = "weituologin_ads_";
    public static final String KAIHU5_CAITONG_GANGGUKAIHU = "kaihu5.caitong.ganggukaihu";
    public static final String MEIGU_2 = "meigu";
    public static final String JIANKUANG = "jiankuang";
    public static final String WODEZICHAN_JIJINSHEZHI_TONGBU =
            "wodezichan.jijinshezhi.tongbu";
    public static final String JIAOYI_DENGLUWEIBANGDING_DENGLU_BANGDING =
            "jiaoyi.dengluweibangding.denglu" + ".bangding";
    public static final String ADD_3 = "add";
    public static final String FENSHI_TIXING = "fenshi_tixing.";
    public static final String ZUOSHI = "zuoshi";
    public static final String NUMBER = "number";
    public static final String HANGQING_BANKUAI = "hangqing_bankuai";
    public static final String HUSHENJIJIN = "hushenjijin";
    public static final String EQUALS = "=";
    public static final String ALL = "all";
    public static final String CHILD = "child";
    public static final String PERIODSWITCHACTION = "PeriodSwitchAction";
    public static final String PDT_PMS_163_RADAR = "pdt_pms_163_radar";
    public static final String YINGKUIFENXI_CLICK = "yingkuifenxi.click";
    public static final String TIANJIA_2 = "tianjia";
    public static final String WYWC = "wywc";
    public static final String QIQUAN_2 = "qiquan";
    public static final String KAIHU6_CAITONG_GANGGUKAIHU = "kaihu6.caitong.ganggukaihu";
    public static final String GANGGU_2 = "ganggu.";
    public static final String GAINIANJIEXI = "gainianjiexi";
    /**
     * With "fail" or "succ" the template reproduces YK_AGREEMENT_FAIL and YK_AGREEMENT_SUCC
     * exactly, so a key formatted at runtime equals those constants.
     */
    public static final String YK_AGREEMENT_S = "yk.agreement.%s";
    public static final String JIAOYI_DENGLUWEIBANGDING_DENGLU_BUBANGDING =
            "jiaoyi.dengluweibangding.denglu" + ".bubangding";
    public static final String KAIHU_4 = "kaihu";
    public static final String FREE_ZHENGU_ = "free_zhengu_";
    public static final String XIEYI_2 = "xieyi";
    public static final String INPUT = "input";
    public static final String HANGQING_GANGMEIGU = "hangqing_gangmeigu";
    public static final String SHANGZHENGJIJIN = "shangzhengjijin";
    public static final String CARET = "^";
    public static final String MY = "my";
    public static final String CHU = "chu";
    public static final String INITTECHACTION = "InitTechAction";
    public static final String PDT_PMS_167 = "pdt_pms_167";
    public static final String HELP_2 = "help";
    public static final String TOTOP = "totop";
    public static final String ADD_4 = "add";
    public static final String DENGLU = "denglu";
    public static final String QUERENTIJIAO_GUOJING_GANGGUKAIHU =
            "querentijiao.guojing" + ".ganggukaihu";
    public static final String MEIGU_3 = "meigu.";
    public static final String MAIMAIDUILIE = "maimaiduilie";
    public static final String YK_AGREEMENT_FAIL = "yk.agreement.fail";
    public static final String BIAOTILAN_ZHANGHAO = "biaotilan.zhanghao";
    public static final String DEL_SUM = "del.sum";
    public static final String FUNDBUS_MAIZHISHU = "fundbus_maizhishu";
    public static final String JINGXUAN = "jingxuan";
    public static final String SPIN = "spin";
    public static final String HANGQING_QITA = "hangqing_qita";
    public static final String SHENZHENGJIJIN = "shenzhengjijin";
    public static final String PAGE = "page";
    public static final String FANKUI = "fankui";
    public static final String QUEKOU = "quekou";
    public static final String PERIOD = "period";
    public static final String PDT_PMS_168 = "pdt_pms_168";
    public static final String JIAOCHENG_OK = "jiaocheng.ok";
    public static final String TOEND = "toend";
    public static final String FZXINJIAN = "fzxinjian";
    public static final String SHUAXIN_3 = "shuaxin";
    public static final String GANGMEIGUKAIHU = "gangmeigukaihu";
    public static final String GANGGUTONG_2 = "ganggutong";
    public static final String LINGZHANG_GENGDUO = "lingzhang.gengduo";
    public static final String YK_AGREEMENT_SUCC = "yk.agreement.succ";
    /**
     * The text "0", not a number: ZERO_TEXT.equals(0) is false because the argument autoboxes to
     * an Integer, so compare against String.valueOf(INT_ZERO) or parse the text first.
     */
    public static final String ZERO_TEXT = "0";
    public static final String DEL_OK = "del.ok";
    public static final String FREE_GUSHIBIJI = "free_gushibiji";
    public static final String FAXINGFANGSHI = "faxingfangshi";
    public static final String DANGWEI = "dangwei";
    public static final String HANGQING_BANKUAI_GANGGU = "hangqing_bankuai_ganggu";
    public static final String FANGDAIBAO = "fangdaibao";
    public static final String TAB = "tab";
    public static final String GERENZHONGXIN = "gerenzhongxin";
    public static final String FU = "fu";
    public static final String TECHID = "techid";
    public static final String PDT_PMS_169 = "pdt_pms_169";
    public static final String JIAOCHENG_CLOSE = "jiaocheng.close";
    public static final String FZRENAME = "fzrename";
    public static final String FREE_INTRO_FZQS = "free_intro_fzqs";
    public static final String FENSHIZHANKAI_DIANJI = "fenshizhankai.dianji";
    /**
     * Holds the same text as BANGZHU_90004_MEIGUKAIHU, so both name one interned string and
     * compare equal with equals or ==.
     */
    public static final String BANGZHU_90004_MEIGUKAIHU_2 = "bangzhu.90004.meigukaihu";
    public static final String _ZHISHU = ".zhishu";
    public static final String LINGDIE_GENGDUO = "lingdie.gengduo";
    /**
     * Explicit argument indices: String.format(YK_LOADDATA_1S_2S, "fenshi", "3") gives
     * "yk.loaddata.fenshi.3". Indices let a template reuse or reorder arguments, so "%2$s.%1$s"
     * with the same arguments would give "3.fenshi"; fewer than two arguments throws
     * MissingFormatArgumentException.
     */
    public static final String YK_LOADDATA_1S_2S = "yk.loaddata.%1$s.%2$s";
    public static final String KANZIJIN_2 = "kanzijin";
    public static final String DEL_QUXIAO = "del.quxiao";
    public static final String FREE_KAITONG_DXJL = "free_kaitong_dxjl";
    public static final String LIANXUJINGJIA = "lianxujingjia";
    public static final String DROP = "drop";
    public static final String HANGQING_BANKUAI_MEIGU = "hangqing_bankuai_meigu";
    public static final String HUSHENZHAIQUAN = "hushenzhaiquan";
    public static final String TABBAR = "tabbar";
    public static final String JIAODIAN_S = "jiaodian.%s";
    public static final String JUN = "jun";
    public static final String FENSHI_XINWEN_S = "fenshi_xinwen.%s";
    public static final String PDT_PMS_170 = "pdt_pms_170";
    public static final String RZRQ = "rzrq";
    public static final String FZBIANJI = "fzbianji";
    public static final String FREE_IWENCAI_RESULT_XUANGU = "free_iwencai_result_xuangu";
    public static final String FENSHISOUSUO_DIANJI = "fenshisousuo.dianji";
    public static final String YANZHENGMA_90004_MEIGUKAIHU = "yanzhengma.90004.meigukaihu";
    public static final String HANGQING_GANGGU_GENGDUO_ZHUBAN =
            "hangqing.ganggu.gengduo" + ".zhuban";
    public static final String ZHIBOSHI = "zhiboshi";
    public static final String YK_LOADDATA_FAIL = "yk.loaddata.fail";
    public static final String HANGYE_3 = "hangye";
    public static final String CLOSE_SUM = "close.sum";
    public static final String MAR_ALL_207_ZHULI = "mar_all_207_zhuli";
    public static final String MOREN_3 = "moren";
    public static final String ROSE = "rose";
    public static final String HANGQING_GANGMEIGU_GANGGU_2 =
            "hangqing_gangmeigu_ganggu";
    public static final String SHANGZHENGZHAIQUAN = "shangzhengzhaiquan";
    public static final String TITLEBAR = "titlebar";
    public static final String ZIXUN_S = "zixun.%s";
    /**
     * No separator between "junxian" and the argument: String.format(JUNXIAN_S, 5) gives
     * "junxian5".
     */
    public static final String JUNXIAN_S = "junxian%s";
    public static final String FENSHI_YANBAO_S = "fenshi_yanbao.%s";
    public static final String F10 = "f10";
    public static final String ZICHANFUZHAI = "zichanfuzhai";
    public static final String FZXINJIAN_2 = "fzxinjian";
    /**
     * Same text as FREE_IWENCAI_INDEX, yet no FREE_IWENCAI_INDEX_2 field exists, so the number in
     * a suffix does not count how many copies of a value there are.
     */
    public static final String FREE_IWENCAI_INDEX_3 = "free_iwencai_index";
    public static final String FENSHIZHANGKAI_HUADONG = "fenshizhangkai.huadong";
    public static final String MIANFEIKAIHU_90004_MEIGUKAIHU =
            "mianfeikaihu.90004" + ".meigukaihu";
    public static final String HANGQING_GANGGU_GENGDUO_CHUANGYEBAN =
            "hangqing.ganggu.gengduo" + ".chuangyeban";
    public static final String GGZD = "ggzd";
    public static final String YK_LOADDATA_SUCC = "yk.loaddata.succ";
    public static final String GAINIAN_2 = "gainian";
    public static final String ADD_5 = "add";
    public static final String MAR_ALL_207_FSTP = "mar_all_207_fstp";
    public static final String PAIXU_3 = "paixu";
    public static final String CANG100 = "cang100";
    public static final String HANGQING_GANGMEIGU_MEIGU_2 = "hangqing_gangmeigu_meigu";
    public static final String SHENZHENGZHAIQUAN = "shenzhengzhaiquan";
    public static final String INDEXBAR = "indexbar";
    public static final String ZIJIN = "zijin";
    public static final String DUOKONG = "duokong";
    public static final String ZHEDANG_HANGQING = "zhedang.hangqing";
    public static final String XIAZAIPDF = "xiazaipdf";
    public static final String DANBAOPINBUY = "danbaopinbuy";
    public static final String FZGUANLI = "fzguanli";
    public static final String CC = "cc";
    public static final String HEYUEDIANJI = "heyuedianji";
    public static final String TIOKUAN_90004_MEIGUKAIHU = "tiokuan.90004.meigukaihu";
    /**
     * Folds into "g_fenshi_meigu.zhedang.hangqing", which is "g_fenshi_meigu." followed by the
     * value of ZHEDANG_HANGQING, so a change to either text separates the two.
     */
    public static final String G_FENSHI_MEIGU_ZHEDANG_HANGQING =
            "g_fenshi_meigu.zhedang" +
                    ".hangqing";
    public static final String YIDONG = "yidong";
    public static final String YK_LOADDATA_TIMEOUT = "yk.loaddata.timeout";
    public static final String DES_2 = "des";
    public static final String DIALOG_LOGINKJ = "dialog_loginkj";
    public static final String METALS_PINGZHONG = "metals_pingzhong";
    public static final String SHOUYE_GUIJINSHU_KEFU = "shouye_guijinshu" + ".kefu";
    public static final String CANG50 = "cang50";
    public static final String GANGGUBANKUAI = "ganggubankuai";
    public static final String SHANGZHENGAGU = "shangzhengagu";
    public static final String CONTENT = "content";
    public static final String ZHENGQUAN = "zhengquan";
    public static final String KLINEDKHELP = "klinedkhelp";
    public static final String FENSHI_YIDONG = "fenshi_yidong";
    public static final String DAKAIPDF = "dakaipdf";
    public static final String DANBAOPINSELL = "danbaopinsell";
    public static final String SXFANKUI = "sxfankui";
    public static final String CCHZ = "cchz";
    public static final String HEYUECHANGAN = "heyuechangan";
    public static final String GUANYUJIAWEI1_90004_MEIGUKAIHU_2 =
            "guanyujiawei1.90004" + ".meigukaihu";
    /**
     * Three literals joined at compile time into
     * "hangqing.gangmeigu.titlebar.gengduo.kanzhulizijin"; the source line breaks add nothing to
     * the value.
     */
    public static final String HANGQING_GANGMEIGU_TITLEBAR_GENGDUO_KANZHULIZIJIN =
            "hangqing.gangmeigu" + ".titlebar" +
                    ".gengduo.kanzhulizijin";
    public static final String INDUSTRY = "industry";
    public static final String YK_SYNC_SUCC = "yk.sync.succ";
    public static final String OPEN_5 = "open";
    public static final String DIALOG_LOGINKJ_OK = "dialog_loginkj.ok";
    public static final String METALS_KAIHU = "metals_kaihu";
    public static final String SHOUYE_GUIJINSHU_KAIHU = "shouye_guijinshu.kaihu";
    public static final String CANG33 = "cang33";
    public static final String MEIGUBANKUAI = "meigubankuai";
    public static final String SHANGZHENGBGU = "shangzhengbgu";
    /**
     * The four-letter text "null", not a null reference: String.valueOf((Object) null) and "" +
     * null both produce it, while NULL_VALUE.equals(null) is false.
     */
    public static final String NULL_VALUE = "null";
    public static final String GONGSI = "gongsi";
    public static final String TIANJIA_3 = "tianjia";
    public static final String FENSHI_XIADAN = "fenshi.xiadan";
    public static final String LISHITIANJIA = "lishitianjia";
    public static final String RONGZIBUY = "rongzibuy";
    public static final String FZDIANJI_2 = "fzdianji";
    public static final String CCQS = "ccqs";
    public static final String HEYUERIQI_ = "heyueriqi.";
    public static final String KAIHUCHAXUN_90004_MEIGUKAIHU = "kaihuchaxun" +
            ".90004.meigukaihu";
    public static final String HANGQING_GANGMEIGU_TITLEBAR_GENGDUO_TIAOJIANXUANGU =
            "hangqing.gangmeigu.titlebar.gengduo.tiaojian" + "xuangu";
    public static final String SHANGZHENGZHISHU = "shangzhengzhishu";
    public static final String YK_SYNC_TIMEOUT = "yk.sync.timeout";
    public static final String CLOSE_6 = "close";
    public static final String DIALOG_LOGINKJ_QUXIAO = "dialog_loginkj.quxiao";
    public static final String FREE_KAITONG_FUNDFIGHT = "free_kaitong_fundfight";
    public static final String DESC = "desc";
    public static final String CANG60 = "cang60";
    public static final String GANGGUBANKUAI_MORE = "ganggubankuai_more";
    public static final String SHENZHENGAGU = "shenzhengagu";
    public static final String ICON = "icon";
    public static final String YANJIU = "yanjiu";
    public static final String QUXIAO_4 = "quxiao";
    public static final String FENSHI_XIADAN_S = "fenshi_xiadan.%s";
    public static final String LISHIDIANJI = "lishidianji";
    public static final String RONGQUANSELL = "rongquansell";
    public static final String FZYIWEI = "fzyiwei";
    public static final String ADDACC = "addacc";
    public static final String CONTENT_2 = "content";
    public static final String KAIHU1_90004_MEIGUKAIHU = "kaihu1.90004.meigukaihu";
    public static final String HANGQING_MEIGU_GENGDUO_REDIANMEIGU =
            "hangqing.meigu.gengduo" + ".redianmeigu";
    public static final String SHENZHENGZHISHU = "shenzhengzhishu";
    public static final String YK_SYNC_AUTOLOAD = "yk.sync.autoload";
    public static final String ALL_2 = "all";
    public static final String AGREE = "agree";
    public static final String MAR_ALL_207_FENSHI_DDJL = "mar_all_207_fenshi_ddjl";
    public static final String ASC = "asc";
    public static final String CANG25 = "cang25";
    public static final String MEIGUBANKUAI_MORE = "meigubankuai_more";
    public static final String SHENZHENGBGU = "shenzhengbgu";
    public static final String PUSH = "push";
    public static final String CAOPAN = "caopan";
    public static final String BIANJI = "bianji";
    public static final String KJMAIRU = "kjmairu";
    public static final String LISHISHANCHU = "lishishanchu";
    public static final String CHEDAN_2 = "chedan";
    public static final String FZDEL = "fzdel";
    public static final String QIEHUAN_2 = "qiehuan";
    public static final String KAIHU_5 = "kaihu";
    public static final String KAIHU2_90004_MEIGUKAIHU = "kaihu2.90004.meigukaihu";
    public static final String HANGQING_MEIGU_GENGDUO_REDIANZHONGGAIGU =
            "hangqing.meigu.gengduo" + ".redianzhonggaigu";
    public static final String CHUANGYEBAN = "chuangyeban";
    public static final String YK_QUERYJOB_INVALID = "yk.queryjob.invalid";
    public static final String BANKUAI_2 = "bankuai";
    public static final String AGREE_RZRQ = "agree.rzrq";
    public static final String MAR_ALL_207_FENSHI_DDJE = "mar_all_207_fenshi_ddje";
    /**
     * String.format(PAY_S, "vip") gives "pay.vip", and PAY_S_OK and PAY_S_CANCEL add ".ok" and
     * ".cancel" after the same argument, giving "pay.vip.ok" and "pay.vip.cancel".
     */
    public static final String PAY_S = "pay.%s";
    public static final String JIAOYI_MAIRU_ = "jiaoyi_mairu.";
    public static final String ZHONGGAIGU_2 = "zhonggaigu";
    public static final String ZHONGXIAOBAN = "zhongxiaoban";
    public static final String DIALOG_2 = "dialog";
    public static final String DAPAN = "dapan";
    public static final String WANCHENG_3 = "wancheng";
    public static final String KJMAICHU = "kjmaichu";
    public static final String JIEGUOTIANJIA = "jieguotianjia";
    public static final String ZHIJIEHUANKUAN = "zhijiehuankuan";
    public static final String DEL_3 = "del";
    public static final String SYNC = "sync";
    public static final String DUOZHANGHAOQIEHUAN = "duozhanghaoqiehuan";
    public static final String KAIHU3_90004_MEIGUKAIHU = "kaihu3.90004.meigukaihu";
    public static final String HANGQING_MEIGU_GENGDUO_ZHONGGAIGUDIEFUBANG =
            "hangqing.meigu.gengduo" + ".zhonggaigudiefubang";
    public static final String ZHIDING = "zhiding";
    public static final String YK_QUERYJOB_SUCC = "yk.queryjob.succ";
    public static final String SET = "set";
    public static final String AGREE_RZRQCHE = "agree.rzrqche";
    public static final String MAR_ALL_207_FENSHI_BBD = "mar_all_207_fenshi_bbd";
    public static final String PAY_S_OK = "pay.%s.ok";
    public static final String JIAOYI_MAICHU_ = "jiaoyi_maichu.";
    /**
     * Equals HANGQING_GUZHI + "_more"; the other HANGQING_..._MORE fields pair with their base
     * constants the same way, e.g. HANGQING_BANKUAI_GANGGU + "_more" gives
     * HANGQING_BANKUAI_GANGGU_MORE, so this suffix is joined with an underscore, not DOT.
     */
    public static final String HANGQING_GUZHI_MORE = "hangqing_guzhi_more";
    public static final String CHUANGYEBAN_2 = "chuangyeban";
    public static final String EXIT = "exit";
    public static final String XINGU = "xingu";
    public static final String SHANCHU_4 = "shanchu";
    public static final String CHEDAN_3 = "chedan";
    public static final String JIEGUODIANJI = "jieguodianji";
    public static final String MAIQUANHUANKUAN = "maiquanhuankuan";
    public static final String ADD_6 = "add";
    public static final String CKSYNC = "cksync";
    public static final String CHURUJIN = "churujin";
    public static final String IDZHENGMIAN_90004_MEIGUKAIHU =
            "IDzhengmian.90004.meigukaihu";
    public static final String HANGQING_MEIGU_GENGDUO_ZHONGGAIGUZHANGFUBANG =
            "hangqing.meigu.gengduo" + ".zhonggaiguzhangfubang";
    public static final String HANGYEBANKUAI = "hangyebankuai";
    public static final String YK_QUERYJOB_FAIL = "yk.queryjob.fail";
    public static final String DETAIL = "detail";
    public static final String AGREE_RZRQUNCHE = "agree.rzrqunche";
    public static final String MAR_ALL_220_FENSHI_HANGQING = "mar_all_220_fenshi_hangqing";
    public static final String PAY_S_CANCEL = "pay.%s.cancel";
    /**
     * One %s after "banner_": String.format(G_MONI_BANNER_S, 1) gives "g_moni.banner_1", while
     * G_MONI_YUNYING_S_S takes two arguments joined by an underscore, so "a" and "b" give
     * "g_moni.yunying_a_b".
     */
    public static final String G_MONI_BANNER_S = "g_moni.banner_%s";
    public static final String HANGQING_HUSHEN_MORE = "hangqing_hushen_more";
    public static final String SANBANA = "sanbana";
    public static final String ADVER_ = "adver_";
    public static final String QUANQIU = "quanqiu";
    public static final String WODEYUJING = "wodeyujing";
    public static final String JIAOYI_4 = "jiaoyi";
    public static final String LISHI = "lishi";
    public static final String ZHIJIEHUANQUAN = "zhijiehuanquan";
    public static final String SUM_2 = "sum";
    public static final String SYNCUPDT = "syncupdt";
    public static final String WEITUOBANGZHU = "weituobangzhu";
    public static final String IDFANMIAN_90004_MEIGUKAIHU =
            "IDfanmian.90004.meigukaihu";
    public static final String SHU_UP_TO_DOWN = "shu.up.to.down";
    public static final String HANGQINGGUZHI = "hangqingguzhi";
    public static final String YK_QUERYJOB_ING = "yk.queryjob.ing";
    public static final String SET_2 = "set";
    /**
     * Upper-case MACDY, KDJY, WRY and RSIY match the tails of MAR_ALL_231_KXIAN_MACDY and its
     * siblings only case-insensitively: "mar_all_231_kxian_" + MACDY.toLowerCase() equals
     * MAR_ALL_231_KXIAN_MACDY, while plain concatenation does not.
     */
    public static final String MACDY = "MACDY";
    public static final String MAR_ALL_77_FENSHI_HANGQING = "mar_all_77_fenshi_hangqing";
    public static final String JIAOYI_IPO_CHAXUN_S = "jiaoyi_ipo_chaxun.%s";
    public static final String G_MONI_YUNYING_S_S = "g_moni.yunying_%s_%s";
    public static final String HANGQING_BANKUAI_MORE = "hangqing_bankuai_more";
    public static final String SANBANB = "sanbanb";
    public static final String SEQ_ = "seq_";
    public static final String CJPINGLUN = "cjpinglun";
    public static final String TIANJIAYUJING = "tianjiayujing";
    public static final String FENSHI_XIADAN_NOLOGIN_KNOWN =
            "fenshi_xiadan_nologin" + ".known";
    public static final String JIEGUO_2 = "jieguo";
    public static final String MAIQUANHUANQUAN = "maiquanhuanquan";
    public static final String CLICKCANCEL = "clickcancel";
    public static final String CLOSE_7 = "close";
    public static final String GANGGUZHISHI = "gangguzhishi";
    public static final String PAIZHAO_90004_MEIGUKAIHU = "paizhao.90004.meigukaihu";
    public static final String SHU_DOWN_TO_UP = "shu.down.to.up";
    /**
     * Wraps IndexTypes[0] in a leading dot and trailing underscore, "." + "guoneizhishu" + "_";
     * _GUZHIQIHUO_ and _QITAZHISHU_ wrap IndexTypes[1] and IndexTypes[2] the same way, while _A50_
     * wraps a segment that array does not hold.
     */
    public static final String _GUONEIZHISHU_ = ".guoneizhishu_";
    public static final String RISK_SUBMIT_SUCCESS = "risk.submit.success";
    public static final String EXPAND = "expand";
    public static final String KDJY = "KDJY";
    public static final String MAR_ALL_207_KXIAN_ZLMM = "mar_all_207_kxian_zlmm";
    public static final String JIAOYI_IPO_SHENGOU_S = "jiaoyi_ipo_shengou.%s";
    public static final String G_MONI_BSGUANLI = "g_moni.bsguanli";
    public static final String HANGQING_GANGMEIGU_MORE = "hangqing_gangmeigu_more";
    public static final String FENGXIANJINGSHI = "fengxianjingshi";
    public static final String TIXING_ = "tixing_";
    public static final String GUOJI = "guoji";
    public static final String CHENGXUYUJING = "chengxuyujing";
    public static final String FENSHI_XIADAN_KJMAIRU_ = "fenshi_xiadan_kjmairu.";
    public static final String ADD_7 = "add";
    public static final String DANBAOPINHUAZHUAN = "danbaopinhuazhuan";
    public static final String SORT = "sort";
    public static final String OK_3 = "ok";
    public static final String GANGGUKAIHU = "ganggukaihu";
    public static final String XIANGCE_90004_MEIGUKAIHU = "xiangce.90004.meigukaihu";
    public static final String SHU_LEFT_TO_RIGHT = "shu.left.to.right";
    public static final String _QITAZHISHU_ = ".qitazhishu_";
    public static final String RISK_SUBMIT_FAIL = "risk.submit.fail";
    public static final String FOLD = "fold";
    public static final String WRY = "WRY";
    public static final String MAR_ALL_207_KXIAN_DDJL = "mar_all_207_kxian_ddjl";
    public static final String HELP_3 = "help";
    public static final String G_MONI_MORE = "g_moni.more";
    public static final String HANGQING_QITA_MORE = "hangqing_qita_more";
    public static final String TUISHIZHENGLI = "tuishizhengli";
    public static final String ORDER_ = "order_";
    public static final String CJKX = "cjkx";
    public static final String DUANXINYUJING = "duanxinyujing";
    public static final String FENSHI_XIADAN_KJMAICHU_ = "fenshi_xiadan_kjmaichu.";
    public static final String DEL_4 = "del";
    public static final String CHAXUN = "chaxun";
    public static final String SORTS = "sorts";
    public static final String JYCONTROL = "jycontrol";
    public static final String MEIGUZHISHI = "meiguzhishi";
    public static final String KAIHU4_90004_MEIGUKAIHU = "kaihu4.90004.meigukaihu";
    public static final String SHU_RIGHT_TO_LEFT = "shu.right.to.left";
    public static final String _A50_ = ".A50_";
    /**
     * Two indexed specifiers: String.format(SERVERDIALOG_1S_2S, "show", 1) gives
     * "serverdialog.show.1".
     */
    public static final String SERVERDIALOG_1S_2S = "serverdialog.%1$s.%2$s";
    public static final String ALL_3 = "all";
    public static final String RSIY = "RSIY";
    public static final String MAR_ALL_207_KXIAN_DDJE = "mar_all_207_kxian_ddje";
    public static final String SHENGOU = "shengou";
    public static final String G_MONI_CREATE = "g_moni.create";
    public static final String HANGQING_BANKUAI_GANGGU_MORE =
            "hangqing_bankuai_ganggu_more";
    public static final String HUSHENGUOZHAI = "hushenguozhai";
    public static final String MOVETOLEFT_2 = "movetoleft";
    public static final String CJYAOWEN = "cjyaowen";
    public static final String LINGZHANG_2 = "lingzhang";
    public static final String PRICE_INPUT = "price.input";
    public static final String JIANPAN600 = "jianpan600";
    public static final String YINZHENGZHUANZHANG_2 = "yinzhengzhuanzhang";
    public static final String MENU = "menu";
    public static final String GUANGGAO_ = "guanggao.";
    public static final String MEIGUKAIHU = "meigukaihu";
    public static final String KAIHU5_90004_MEIGUKAIHU = "kaihu5.90004.meigukaihu";
    public static final String SHU_HEADSORT_2 = "shu.headsort.";
    public static final String _GUZHIQIHUO_ = ".guzhiqihuo_";
    public static final String SOUSUO_3 = "sousuo.";
    public static final String ZIXUAN_3 = "zixuan";
    public static final String FSL = "FSL";
    public static final String MAR_ALL_207_KXIAN_BBD = "mar_all_207_kxian_bbd";
    public static final String PEIHAO = "peihao";
    public static final String G_MONI_LXQ = "g_moni.lxq";
    public static final String HANGQING_BANKUAI_MEIGU_MORE =
            "hangqing_bankuai_meigu_more";
    public static final String HU = "hu";
    public static final String MOVETORIGHT = "movetoright";
    public static final String JJXINWEN = "jjxinwen";
    public static final String LINGDIE_2 = "lingdie";
    public static final String PRICE_DANGWEI = "price.dangwei";
    public static final String JIANPAN300 = "jianpan300";
    public static final String XIUGAIJIAOYIMIMA = "xiugaijiaoyimima";
    public static final String DES_3 = "des";
    public static final String LIJIKAIHU_ = "lijikaihu.";
    public static final String CHICANG_GEGUMAIRUA = "chicang.gegumairua";
    public static final String KAIHU6_90004_MEIGUKAIHU = "kaihu6.90004.meigukaihu";
    public static final String GANGGUZHUBAN_ = "gangguzhuban.";
    public static final String GUOZHAI = "guozhai";
    public static final String ZIJIN_2 = "zijin";
    public static final String BANKUAI_3 = "bankuai";
    public static final String FUNDFIGHT = "FUNDFIGHT";
    public static final String MAR_ALL_196_KXIAN_DXB = "mar_all_196_kxian_dxb";
    public static final String ZHONGQIAN = "zhongqian";
    public static final String G_MONI_BSLIST_S = "g_moni.bslist_%s";
    public static final String HANGQING_GANGMEIGU_GANGGU_MORE =
            "hangqing_gangmeigu_ganggu_more";
    public static final String SHEN = "shen";
    public static final String HEADERSORT = "headersort";
    public static final String JJPINGLUN = "jjpinglun";
    public static final String BANKUAIHANGQING = "bankuaihangqing";
    public static final String PRICE_DROP = "price.drop";
    public static final String JIANPAN00 = "jianpan00";
    public static final String XIUGAIZIJINMIMA = "xiugaizijinmima";
    public static final String OK_4 = "ok";
    public static final String LICAIKAIHU_ = "licaikaihu.";
    public static final String CHICANG_GEGUMAICHU = "chicang.gegumaichu";
    public static final String XIUGAISHENQING_90004_MEIGUKAIHU =
            "xiugaishenqing" + ".90004.meigukaihu";
    public static final String GANGGUCHUANGYEBAN_ = "gangguchuangyeban.";
    public static final String _GUZHIQIHUOGENGDUO = ".guzhiqihuogengduo";
    public static final String ZIXUAN_XINWEN = "zixuan.xinwen";
    public static final String SWITCHFENSHI_2 = "switchfenshi";
    public static final String LIANGBI = "LIANGBI";
    public static final String MAR_ALL_115_KXIAN_SQDB = "mar_all_115_kxian_sqdb";
    /**
     * String.format(S_REDUCE, "fz") gives "fz.reduce", the same shape as S_ADD, S_DETAIL and
     * S_INPUT with a different last segment.
     */
    public static final String S_REDUCE = "%s.reduce";
    /**
     * Mixed case inside the key ("yybID"): String.format(G_MONI_YYBID_S, 5) gives
     * "g_moni.yybID.5", which a lower-cased comparison would not match.
     */
    public static final String G_MONI_YYBID_S = "g_moni.yybID.%s";
    /**
     * Three literals fold into "hangqing_gangmeigu_meigu_more", which is HANGQING_GANGMEIGU_MEIGU
     * + "_more", the same pattern as the other _MORE fields.
     */
    public static final String HANGQING_GANGMEIGU_MEIGU_MORE =
            "hangqing_gangmeigu" + "_meigu_" +
                    "more";
    public static final String GANGGU_3 = "ganggu";

    /**
     * Array order fixes each element's index, so IndexTypes[1] is "guzhiqihuo"; the arrays are
     * created once during class initialization, and no code in this class writes to them
     * afterwards.
     */
    public static final String[] IndexTypes = {"guoneizhishu", "guzhiqihuo",
            "qitazhishu", "fushi"};
    /**
     * Three lower-case codes; equals is case-sensitive, so upper-case input needs lower-casing or
     * equalsIgnoreCase before it matches.
     */
    public static final String[] FuturesCodes = {"if", "ih", "ic"};
    /**
     * Six entries in a fixed order; three equal TOPZHANGFU, TOPDIEFU and TOPCHENGJIAOE, and each
     * is TOP followed by a name, e.g. TOP + "huanshou" gives "tophuanshou". Five of those names
     * ("zhangfu", "zhangsu", "huanshou", "liangbi", "chengjiaoe") are also FieldIdNames values.
     */
    public static final String[] TopRankTypes = {"topzhangfu", "topdiefu", "topzhangsu",
            "tophuanshou", "topliangbi", "topchengjiaoe"};
    /**
     * The two entries equal HANGYE and GAINIAN; arrays have no contains method, so membership
     * needs a loop or Arrays.asList(SectorTypes).contains(x).
     */
    public static final String[] SectorTypes = {"hangye", "gainian"};
    /**
     * Holds "redianzhonggai" and "redianmeigu" without trailing dots, matching REDIANZHONGGAI and
     * REDIANMEIGU_2 but not REDIANMEIGU, which ends in a dot.
     */
    public static final String[] HotSectorTypes = {"hangye", "redianzhonggai", "redianmeigu",
            "topzhangfu", "topdiefu"};
    /**
     * Entries equal HANGYE, GANGGUZHU and GANGGUCHUANG; GANGGUZHUBAN_ and GANGGUCHUANGYEBAN_ are
     * longer dot-terminated texts and do not equal them.
     */
    public static final String[] HkSectorTypes = {"hangye", "gangguzhu", "gangguchuang"};
    /**
     * A subset of TopRankTypes in the same relative order, its elements 0, 1 and 5; the two arrays
     * are separate, so editing one leaves the other unchanged.
     */
    public static final String[] TopSortKeys = {"topzhangfu", "topdiefu",
            "topchengjiaoe"};


    /**
     * Field ids mapped to their short names.
     */
    public static final Map<Integer, String> FieldIdNames =new HashMap<>();
    static {
        // Runs during class initialization, after the declaration has assigned an empty HashMap,
        // so the map is complete before other classes can read it. The keys are distinct, giving
        // 49 entries; get on an id not listed returns null, and iteration follows hashing rather
        // than this insertion order.
        FieldIdNames.put(7, "kaipan");
        // Ids 6 and 66 both map to "zuoshou", and buyprice, sellprice, ddjl, zhangdie, zhangsu and
        // huanshou repeat the same way, so finding an id from a name is not one-to-one and needs a
        // list per name.
        FieldIdNames.put(6, "zuoshou");
        FieldIdNames.put(8, "max");
        // The name "min" equals the MIN constant's value, while id 8's "max" has no matching
        // constant.
        FieldIdNames.put(9, "min");
        FieldIdNames.put(53, "weibi");
        FieldIdNames.put(34391, "zhulijlr");
        FieldIdNames.put(34388, "zhuliliuru");
        FieldIdNames.put(34389, "zhuliliuchu");
        FieldIdNames.put(3252, "zhangfu20");
        // Lower-case "ddjl", shared with id 34370; it differs from the upper-case DDJL constant
        // under equals.
        FieldIdNames.put(34385, "ddjl");
        FieldIdNames.put(33284, "qixiancha");
        // Ids 24 and 21 both name "buyprice", and ids 30 and 20 both name "sellprice", while 25
        // and 31 are the two "amount" entries.
        FieldIdNames.put(24, "buyprice");
        FieldIdNames.put(30, "sellprice");
        FieldIdNames.put(25, "buyamount");
        FieldIdNames.put(31, "sellamount");
        FieldIdNames.put(66, "zuoshou");
        FieldIdNames.put(200, "atime");
        // Equals ZHANGDIE's value; id 34387 maps to the same name and 34818 to the longer
        // "zhangdiefu", so a prefix test for "zhangdie" would match three ids.
        FieldIdNames.put(34821, "zhangdie");
        FieldIdNames.put(21, "buyprice");
        FieldIdNames.put(20, "sellprice");
        FieldIdNames.put(34370, "ddjl");
        FieldIdNames.put(34371, "ddjl5");
        FieldIdNames.put(34372, "ddjl10");
        FieldIdNames.put(34377, "zhangfu10");
        FieldIdNames.put(34393, "rzrq");
        // Equals ZUIXIN's value; "zongshizhi" and "lingzhang" below likewise equal ZONGSHIZHI and
        // LINGZHANG.
        FieldIdNames.put(10, "zuixin");
        FieldIdNames.put(34818, "zhangdiefu");
        FieldIdNames.put(34387, "zhangdie");
        FieldIdNames.put(48, "zhangsu");
        FieldIdNames.put(13, "zongshou");
        FieldIdNames.put(34312, "huanshou");
        // Lower-case "liangbi" against the upper-case LIANGBI constant; TOP + this name gives
        // "topliangbi", element 4 of TopRankTypes.
        FieldIdNames.put(34311, "liangbi");
        // Lower-case "fsl", while the FSL constant holds "FSL", so the two match only
        // case-insensitively.
        FieldIdNames.put(49, "fsl");
        FieldIdNames.put(34304, "shiying");
        FieldIdNames.put(34305, "shijinglv");
        FieldIdNames.put(34819, "zhenfu");
        FieldIdNames.put(19, "chengjiaoe");
        FieldIdNames.put(34307, "zongshizhi");
        FieldIdNames.put(34306, "liutong");
        // TOP + "zhangfu" gives TOPZHANGFU's value; ids 34376, 34377 and 3252 map to "zhangfu5",
        // "zhangfu10" and "zhangfu20", where the digits are part of the name text.
        FieldIdNames.put(34313, "zhangfu");
        FieldIdNames.put(35284, "lingzhang");
        // A second id for "zhangsu" after 48; HashMap keeps equal values under different keys, so
        // both entries remain.
        FieldIdNames.put(34325, "zhangsu");
        FieldIdNames.put(34376, "zhangfu5");
        FieldIdNames.put(34386, "huanshou");
        FieldIdNames.put(2597, "yijia");
        // Ids 35350 to 35352 are consecutive, and their three names share the "ganggu" prefix.
        FieldIdNames.put(35350, "ganggudaima");
        FieldIdNames.put(35351, "gangguxianjia");
        FieldIdNames.put(35352, "gangguzhangfu");
        // Last entry; no put here repeats a key, so none replaces an earlier value and
        // FieldIdNames.size() is 49 once initialization ends.
        FieldIdNames.put(73, "fenlei");
    }
}
