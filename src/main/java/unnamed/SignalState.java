/*
 * Holds an int state whose bits 8 to 11 act as a type and bits 4 to 7 as a sub value, plus a
 * separate level. getStatus reports a fixed code for ProtocolCodes.
 */
package unnamed;

public class SignalState implements ProtocolCodes {
    public int state;
    public int level;

    /**
     * A sub value exists only for type 0x100 or 0x200; for example state 0x1A5 gives 0xA0, and
     * other types give 0.
     */
    public int getSubValue() {
        switch (state & 0xf00) {
            case 256:
            case 512:
                return state & 240;
            default:
                return 0;
        }
    }

    public int getLevel() {
        return this.level;
    }

    /**
     * A non-zero state gives a plus-prefixed decimal, so 5 becomes "+5"; zero gives null.
     */
    public String getLabel() {
        if (this.state != 0) {
            return "+" + this.state;
        }
        return null;
    }

    public int getTypeMask() {
        return this.state & 0xf00;
    }

    public int getState() {
        return this.state;
    }

    /**
     * Writes bits 4 to 7 only for those two types, so state 0x1A5 with 0x30 becomes 0x135; for
     * other types nothing changes.
     */
    public void setSubValue(int subValue) {
        switch (this.state & 0xf00) {
            case 256:
                this.state = (this.state & ~240) | (subValue & 240);
                return;
            case 512:
                this.state = (this.state & ~240) | (subValue & 240);
                return;
            default:
                return;
        }
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setTypeMask(int typeMask) {
        this.state = (this.state & ~0xf00) | (typeMask & 0xf00);
    }

    public void setState(int state) {
        this.state = state;
    }

    public static int getDefaultSize() {
        return 8;
    }

    @Override
    public int getStatus() {
        return 7001;
    }
}
