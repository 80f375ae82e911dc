package unnamed;

import com.evtanix.commons.codec.DecoderException;

/**
 * Provides the highest level of abstraction for Decoders.
 *
 */
public interface Decoder {
    /**
     * Decodes an "encoded" Object and returns a "decoded" Object.
     * 
     * @param pObject
     *            the object to decode
     * @return a 'decoded" object
     * @throws DecoderException
     *             if decoding fails
     */
    Object decode(Object pObject) throws DecoderException;
}
