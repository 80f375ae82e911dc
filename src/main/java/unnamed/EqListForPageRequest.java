/*
 * Holds the parameters of a paged code-list request: the code list, page index, market flags and
 * sequence number, with a fixed page size of 10. matchesCode parses the code list with two
 * separators read from the session configuration, and each record is either one code or an
 * inclusive range of codes.
 */
package unnamed;

import com.evtanix.util.HexinUtils;

public class EqListForPageRequest implements ProtocolCodes {

    public String codeList;
    public int pageIndex;
    public int marketFlags;
    public int sequence;

    /**
     * Returns false when the list is empty or when the session, the config manager or either
     * separator is missing. Records are split by the separator under key "102". A record
     * containing the separator under "103" is a start and end code matched inclusively; any other
     * record must equal the code. Non-numeric parts make parseInt throw NumberFormatException.
     */
    private boolean containsCode(int code, String codeList) {
        if (codeList == null || codeList.length() == 0)
            return false;
        BaseController configManager = SessionController.getInstance();
        if (configManager == null)
            return false;
        ConfigFileManager cfm = configManager.getManager();
        if (cfm == null)
            return false;
        String str_record_split = cfm.getString("102");
        String str_continus_split = cfm.getString("103");
        if (str_record_split == null || str_continus_split == null || str_record_split.length() == 0
                || str_continus_split.length() == 0)
            return false;
        String[] record = null;
        record = HexinUtils.split(codeList, str_record_split);//记录再分割
        for (int j = 0, cnt = (record != null ? record.length : 0); j < cnt; j++) {
            if (record[j].indexOf(str_continus_split) >= 0) {
                String[] continueRecord = HexinUtils.split(record[j], str_continus_split);//切割连续品种
                if (continueRecord == null) {
                    continue;
                }
                // A range with only a start gets end 0, so it matches nothing once the start is
                // above 0.
                int startCode = continueRecord.length > 0 ? Integer.parseInt(continueRecord[0]) : 0;
                int endCode = continueRecord.length > 1 ? Integer.parseInt(continueRecord[1]) : 0;
                if (code >= startCode && code <= endCode) {
                    return true;
                }
            } else {
                if (code == Integer.parseInt(record[j]))
                    return true;
            }
        }
        return false;
    }

    /**
     * @return sequence
     */
    public int getSequence() {
        return sequence;
    }

    public String getRequestName() {
        return "EQListForPageReq";
    }

    /**
     * @return 请求的代码列表
     */
    public String getCodeList() {
        return codeList;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * 判断请求市场类型
     *
     * @return
     */
    public int getMarketType() {
        // Keeps bits 8 to 11 of the flags, so 0x1234 gives 0x0200.
        return marketFlags & 0x0f00;
    }


    /**
     * 判断给定的股票是否在请求参数中存在
     *
     * @param code
     * @return
     */
    public boolean matchesCode(int code) {
        return containsCode(code, codeList);
    }

    /**
     * 设置请求序号
     *
     * @param seq
     */
    public void setSequence(int seq) {
        this.sequence = seq;
    }

    public void setCodeList(String codeList) {
        this.codeList = codeList;
    }

    @Override
    public int getStatus() {
        return 7004;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setMarketFlags(int marketFlags) {
        this.marketFlags = marketFlags;
    }

    public static int getPageSize() {
        return 10;
    }
}
