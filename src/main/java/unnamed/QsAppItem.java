/*
 * An AccountInfo whose nature is set to 7 in the constructor and whose fields are filled from a
 * QsAppInfo.
 */
package unnamed;

import com.evtanix.android.weituo.yyb.QsAppInfo;

public class QsAppItem extends AccountInfo {
    public QsAppItem() {
        accountNature = 7;
    }

    @Override
    public void setAccountTypeInfo(YybInfo yybInfo) {
        // A null or non-QsAppInfo argument returns before the superclass call, leaving every field
        // unchanged.
        if (yybInfo == null || !(yybInfo instanceof QsAppInfo)) {
            return;
        }
        super.setAccountTypeInfo(yybInfo);
        QsAppInfo qsAppInfo = (QsAppInfo) yybInfo;
        this.sessionId = this.account = qsAppInfo.qsID;
        this.accountType = qsAppInfo.supportType;
        this.qsName = qsAppInfo.qsName;
    }
}
