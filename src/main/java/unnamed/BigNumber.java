package unnamed;

import java.math.BigInteger;

/**
 * Big integer for the RSA key of the session key exchange (modulus and public exponent).
 */
public class BigNumber extends BigInteger {

    public BigNumber(byte[] value) {
        super(value);
    }

    public BigNumber(int signum, byte[] magnitude) {
        super(signum, magnitude);
    }
}
