package unnamed;

import java.math.BigInteger;

/**
 * Plain RSA on one block: the input, read as an unsigned big-endian number, is raised to the key
 * exponent modulo the modulus. Used to wrap the session key with the public key in pubkey.dat.
 */
public class RsaCipher {

    private boolean forEncryption;
    private BigInteger modulus;
    private BigInteger exponent;

    public void init(boolean forEncryption, BigNumber modulus, BigNumber exponent) {
        this.forEncryption = forEncryption;
        this.modulus = modulus;
        this.exponent = exponent;
    }

    /**
     * Encrypts or decrypts one block. Encrypted output has the modulus length, with leading zeros
     * kept; decrypted output drops them.
     */
    public byte[] process(byte[] data, int offset, int length) {
        byte[] block = new byte[length];
        System.arraycopy(data, offset, block, 0, length);
        BigInteger input = new BigInteger(1, block);
        if (input.compareTo(modulus) >= 0) {
            throw new IllegalArgumentException("input too large for RSA cipher");
        }
        byte[] result = input.modPow(exponent, modulus).toByteArray();
        int size = forEncryption ? (modulus.bitLength() + 7) / 8 : result.length;
        int skip = result[0] == 0 && result.length > 1 ? 1 : 0;
        int copied = Math.min(result.length - skip, size);
        byte[] out = new byte[forEncryption ? size : copied];
        System.arraycopy(result, result.length - copied, out, out.length - copied, copied);
        return out;
    }
}
