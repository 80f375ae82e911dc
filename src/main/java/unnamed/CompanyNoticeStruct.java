package unnamed;

/**
 * The reply of a company notice request: the notice it carries (a CompanyNoticeContentModel).
 */
public class CompanyNoticeStruct extends ProtocolStruct {

    private static final long serialVersionUID = 1L;

    private final Object data;

    public CompanyNoticeStruct(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
