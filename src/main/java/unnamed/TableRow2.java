/*
 * BridgeMessage that reports status 18 and carries sort and edge indexes, four of which start at
 * negative markers.
 */
package unnamed;

public class TableRow2 extends BridgeMessage {

    public static int STATUS_A = -1;
    public static int STATUS_B = -2;
    public static int STATUS_C = -3;
    public static int STATUS_D = -4;
    public static int STATUS_E = -5;

    public TableRow2(int status, Object data){
        super(status,data);
        // Field initializers run before this body, so the markers set here are not overwritten by
        // the = 0 defaults below.
        m_reset();
    }

    public int leftIndex = 0;
    public int topIndex = 0;
    public int rightIndex = 0;
    public int bottomIndex = 0;

    public int sortIndex = 0;

    public int minIndex = 0;

    /**
     * Resets top, sort, min and right from the static markers, which are not final; left and
     * bottom are left untouched.
     */
    public void m_reset(){
        topIndex = STATUS_C;
        sortIndex = STATUS_A;
        minIndex = STATUS_B;
        rightIndex = STATUS_D;
    }

    public void resetFields() {
        m_reset();
    }

    @Override
    public int getStatus() {
        return 18;
    }
}
