package unnamed;

/**
 * A message passed to the next page (type and value, e.g. 1 a stock), with the table-row indices
 * of TableRow2. Its preparing calls set those indices back to their start values before the
 * message is handed on.
 */
public class CommonMessage extends TableRow2 {

    public CommonMessage(int type, Object data) {
        super(type, data);
    }

    public void prepare() {
        m_reset();
    }

    public void resetFields() {
        m_reset();
    }

    public void restoreDefault() {
        m_reset();
    }

    public void markReady() {
        m_reset();
    }

    public void markShared() {
        m_reset();
    }

    public void markStockParam() {
        m_reset();
    }

    public void build() {
        m_reset();
    }

    public void setSearchMode() {
        m_reset();
    }

    public void markSubFrame() {
        m_reset();
    }
}
