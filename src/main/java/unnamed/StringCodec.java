/*
 * Converts between strings and bytes, either in fixed charsets or in one given by name, and
 * compares character sequences by content. Every conversion turns null input into null output. The
 * Charset-based helpers replace unmappable characters rather than throwing, while the name-based
 * toBytes and newString turn an unknown charset name into an IllegalStateException.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * String codec
 */
public class StringCodec {

	/**
	 * Compares content across CharSequence types, so a StringBuilder holding "ab" equals the
	 * String "ab". Lengths are checked first, then the whole range is compared case-sensitively.
	 */
	public static boolean equals(CharSequence s1, CharSequence s2){
        if(s1 == s2) return true;
        if(s1 == null || s2 == null) return false;
        if((s1 instanceof String) && (s2 instanceof String)){
            return s1.equals(s2);
        }
        int s1Len = s1.length();
        int s2Len = s2.length();
        if(s1Len != s2Len) return false;
        return s1.toString().regionMatches(false, 0, s2.toString(), 0, s1Len);
	}

	public static ByteBuffer toUtf8Buffer(String string){
		return encodeToBuffer(string, StandardCharsets.UTF_8);
	}

	private static ByteBuffer encodeToBuffer(String string, Charset charset){
		if(string == null) return null;
		return ByteBuffer.wrap(string.getBytes(charset));
	}

	/**
	 * Characters outside Latin-1 are encoded as the charset's replacement byte rather than raising
	 * an error.
	 */
	public static byte[] toLatin1Bytes(String string){
		return encodeToBytes(string, StandardCharsets.ISO_8859_1);
	}

	/**
	 * The checked exception is rethrown unchecked with the charset name and the cause's text. The
	 * cause is not attached as the exception's cause.
	 */
	public static byte[] toBytes(String string, String charset){
		if(string == null) return null;
		byte[] bytes = null;
		try{
			bytes = string.getBytes(charset);
		} catch(UnsupportedEncodingException e){
			throw unsupportedCharset(charset, e);
		}
		return bytes;
	}

	public static byte[] toAsciiBytes(String string){
		return encodeToBytes(string, StandardCharsets.US_ASCII);
	}

	/**
	 * Java's UTF-16 encoder writes a big-endian byte-order mark first; use the BE or LE variants
	 * to avoid it.
	 */
	public static byte[] toUtf16Bytes(String string){
		return encodeToBytes(string, StandardCharsets.UTF_16);
	}

	public static byte[] toUtf16BeBytes(String string){
		return encodeToBytes(string, StandardCharsets.UTF_16BE);
	}

	public static byte[] toUtf16LeBytes(String string){
		return encodeToBytes(string, StandardCharsets.UTF_16LE);
	}

	public static byte[] toUtf8Bytes(String string){
		return encodeToBytes(string, StandardCharsets.UTF_8);
	}

	private static byte[] encodeToBytes(String string, Charset charset){
		if(string == null) return null;
		return string.getBytes(charset);
	}

	private static IllegalStateException unsupportedCharset(String charset,
			java.io.UnsupportedEncodingException cause){
		return new IllegalStateException(charset + ": " + cause);
	}

	public static String newString(byte[] bytes, String charset){
		if(bytes == null) return null;
		String string = null;
		try{
			string = new String(bytes, charset);
		} catch(UnsupportedEncodingException e){
			throw unsupportedCharset(charset, e);
		}
		return string;
	}

	public static String toLatin1String(byte[] bytes){
		return decodeBytes(bytes, StandardCharsets.ISO_8859_1);
	}

	private static String decodeBytes(byte[] bytes, Charset charset){
		return (bytes == null ? null : new String(bytes, charset));
	}

	public static String toAsciiString(byte[] bytes){
		return decodeBytes(bytes, StandardCharsets.US_ASCII);
	}

	/**
	 * A leading byte-order mark selects the byte order; without one, the bytes are read as
	 * big-endian.
	 */
	public static String toUtf16String(byte[] bytes){
		return decodeBytes(bytes, StandardCharsets.UTF_16);
	}

	public static String toUtf16BeString(byte[] bytes){
		return decodeBytes(bytes, StandardCharsets.UTF_16BE);
	}

	public static String toUtf16LeString(byte[] bytes){
		return decodeBytes(bytes, StandardCharsets.UTF_16LE);
	}

	public static String toUtf8String(byte[] bytes){
		return decodeBytes(bytes, StandardCharsets.UTF_8);
	}

}
