package unnamed;

/**
 * Stream cipher for packet bodies and local data files. The key (any length, 16 bytes for a
 * session key) builds an RC4 style state; every crypt call starts again from that state, so one
 * instance serves any number of packets and the peer decodes a packet with a fresh instance.
 * Each ciphertext byte is fed back into the state, which is why crypt must be told whether it
 * encrypts or decrypts. Works in place over any length.
 */
public class ByteStreamBuffer {

    private final int[] initialState = new int[256];

    public ByteStreamBuffer(byte[] key) {
        reset(key);
    }

    /**
     * Builds the state again from a new key.
     */
    public synchronized void reset(byte[] key) {
        int[] state = initialState;
        for (int i = 0; i < 256; i++) {
            state[i] = i;
        }
        int j = 0;
        for (int i = 0; i < 256; i++) {
            j = (j + state[i] + (key[i % key.length] & 0xff)) & 0xff;
            int t = state[i];
            state[i] = state[j];
            state[j] = t;
        }
    }

    /**
     * Encrypts (encrypt true) or decrypts length bytes of data from offset, in place.
     */
    public void crypt(byte[] data, int offset, int length, boolean encrypt) {
        int[] state;
        synchronized (this) {
            state = initialState.clone();
        }
        int i = 0;
        int j = 0;
        int feedback = 0;
        for (int n = offset; n < offset + length; n++) {
            i = (i + 1) & 0xff;
            j = (j + state[i] + feedback) & 0xff;
            int t = state[i];
            state[i] = state[j];
            state[j] = t;
            int in = data[n] & 0xff;
            int out = in ^ state[(state[i] + state[j]) & 0xff];
            data[n] = (byte) out;
            feedback = encrypt ? out : in;
        }
    }
}
