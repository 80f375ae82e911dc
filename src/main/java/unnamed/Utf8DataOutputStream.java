/*
 * Writes primitive values and strings to a wrapped OutputStream through the DataOutput methods;
 * every multi-byte number goes out low byte first, so the data is little-endian. writeUTF writes a
 * two-byte length and then the encoded characters. Each two- or three-byte character is written
 * continuation bytes first and lead byte last, and char 0 takes two bytes. Every write adds to
 * writtenCount, which size reports.
 */
package unnamed;

import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UTFDataFormatException;
import java.util.Objects;

public class Utf8DataOutputStream extends OutputStream implements  DataOutput{
    private static final int BUFFER_SIZE = 8192;
    private  OutputStream out;
    /*已写出的字节数*/
    private  int writtenCount;

    public Utf8DataOutputStream(OutputStream out) {
        this.out = out;
    }

    /*获取字符串的UTF8的长度（unicode1-3字节占用）*/
    public long utfLength(String str) {
        // Counts bytes the same way writeUTF encodes them: 1 for 1..127, 2 up to 2047 (char 0
        // included), otherwise 3. For example, "aé中" gives 1 + 2 + 3 = 6.
        int strLen = str.length();
        int utfLen = 0;
        for(int i=0;i<strLen;i++){
            int c = (int)str.charAt(i);
            if((c>0) && (c<=127))
                utfLen++;
            else if(c<=2047)
                utfLen += 2;
            else
                utfLen += 3;
        }
        return utfLen;
    }

    /**
     * Keeps only the low 8 bits of each char. Unlike writeBytes, an empty string still makes an
     * empty write.
     */
    public final void writeLowBytes(final String str) throws IOException {  //将String写入到输出流中
        int strLen = str.length();
        int i;
        byte[] bytearr = new byte[strLen];
        for (i = 0; i < str.length(); i++) {
            bytearr[i] = (byte) str.charAt(i);
        }
        out.write(bytearr);
        writtenCount += strLen;
    }

    public void close() throws IOException {
        try {
            // Flushes first; the wrapped stream is closed even if flushing fails.
            flush();
        } finally {
            out.close();
        }
    }

    /*写入UTF8 并不包含开头2个头*/
    public void writeUtfChunks(String str, long utfLen) throws IOException {
        int bufSz = (int)utfLen;
        // Up to 8192 encoded bytes fit in one buffer and are written in one pass; longer text is
        // encoded in rounds into an 8192-byte buffer.
        boolean sbp = utfLen <= 8192; //可一次写完
        if(!sbp) { //太长，分段写出
            bufSz = 8192;
        }
        byte[] bufstr = new byte[bufSz];
        int len = str.length();
        int st = 0;
        int bufSt = 0;
        int eCntInput = len;
        for(int i=st;i<len;i=eCntInput){
            if(!sbp) {
                // Each round takes only as many chars as fit the free space at three bytes each;
                // with an empty buffer that is 8192 / 3 = 2730 chars.
                eCntInput = (bufSz - bufSt) / 3 + i; /*每个字符最多3字节*/
                if(eCntInput > len) eCntInput =len;
            }
            for(int j=i;j<eCntInput;j++) {
                int c = (int)str.charAt(j);
                if ((c > 0) && (c <= 127))
                    bufstr[bufSt++] = ((byte)c);
                else if(c<=2047){
                    bufstr[bufSt++] = ((byte)(0x80 | ((c) & 0x3F)));
                    bufstr[bufSt++] = ((byte)(0xC0 | ((c >> 6) & 0x1F)));
                }
                else {
                    bufstr[bufSt++] = ((byte)(0x80 | ((c) & 0x3F)));
                    bufstr[bufSt++] = ((byte)(0x80 | ((c >> 6) & 0x3F)));
                    bufstr[bufSt++] = ((byte)(0xE0 | ((c >> 12) & 0xF)));
                }
            }
            // The buffer is written once fewer than 300 bytes are free; otherwise the next round
            // fills the rest. For example, 2730 ASCII bytes leave room for (8192 - 2730) / 3 =
            // 1820 more chars.
            if(sbp || bufSt > bufSz-300){ /*300字节的预留空间*/
                write(bufstr, 0, bufSt);
                bufSt = 0;
                if(sbp) break;
            }
        }
        // Writes the bytes from the last round that did not reach the threshold.
        if(bufSt>0) write(bufstr, 0, bufSt);
    }

    public void flush() throws IOException {
        out.flush();
    }

    /*已统计的字节数量*/
    public final int size() {
        // writtenCount turns negative after passing Integer.MAX_VALUE bytes; size then pins it at
        // Integer.MAX_VALUE.
        if(writtenCount<0) writtenCount=Integer.MAX_VALUE;
        return writtenCount;
    }

    public void write(byte b[]) throws IOException {
        Objects.requireNonNull(b);
        write(b, 0, b.length);
    }
    
	public final void writeBoolean(boolean v) throws IOException {
        out.write(v ? 1 : 0);
        writtenCount++;
    }
    
	public final void writeByte(int v) throws IOException {
        out.write(v);
        writtenCount++;
    }
    
	public final void writeBytes(String str) throws IOException {
		if(str.length()==0) return ;
		int strLen = str.length();
		int i;
		byte[] bytearr = new byte[strLen];
		for (i = 0; i < str.length(); i++) {
			bytearr[i] = (byte) str.charAt(i);
		}
		out.write(bytearr);
		writtenCount += strLen;
    }
    
	public final void writeChar(int v) throws IOException {
        // Low byte first: 0x1234 writes 0x34 and then 0x12, because OutputStream.write keeps only
        // the low 8 bits.
        out.write(v);
        out.write(v >> 8);
        writtenCount += 2;
    }
    
	public final void writeChars(String s) throws IOException {
		int i;
		int arrSize = s.length() * 2;
		byte[] bytearr = new byte[arrSize];
		for (i = 0; i < s.length(); i++) {
			// Both branches store at index i * 2, so each char becomes its low byte and then its
			// high byte; 'A' gives 0x41, 0x00.
			if (i == 0)
				bytearr[i] = (byte) s.charAt(i);
			else
				bytearr[i * 2] = (byte) s.charAt(i);
			bytearr[i * 2 + 1] = (byte) (s.charAt(i) >> 8);
		}

		out.write(bytearr);
		writtenCount += arrSize;
    }
    
	public final void writeDouble(double v) throws IOException {
        writeLong(Double.doubleToLongBits(v));
    }
    
	public final void writeFloat(float v) throws IOException {
        writeInt(Float.floatToIntBits(v));
    }
    
	public final void writeInt(int v) throws IOException {
        // Example: 0x01020304 writes 04, 03, 02, 01.
        out.write(v);
        out.write(v >> 8);
        out.write(v >> 16);
        out.write(v >> 24);
        writtenCount += 4;
    }
    
	public final void writeLong(long v) throws IOException {
        // The low 32 bits go first, so the whole long is little-endian too.
        writeInt((int) v);
        writeInt((int) (v >> 32));
    }
    
	public final void writeShort(int v) throws IOException {
        writeChar(v);
    }
    
	public final void writeUTF(String str) throws IOException {
        int strLen = str.length();
        byte[] tempByteArr;
        int j, i;
        // 2730 chars need at most 8190 bytes, so the strLen * 3 array always holds the encoding
        // and its length fits the two-byte prefix.
        if (strLen <= 2730) { //短字符串一次编码写出
            tempByteArr = new byte[strLen * 3];
            j = 0;
            for (i = 0; i < strLen; i++) {
                char c = str.charAt(i);
                if ((c > 0) && (c <= 127)) //占1字节
                    tempByteArr[j++] = (byte) c;
                else if (c <= 2047) {
                    tempByteArr[j++] = ((byte) (0x80 | ((c) & 0x3F)));
                    tempByteArr[j++] = ((byte) (0xC0 | ((c >> 6) & 0x1F)));
                } else {
                    tempByteArr[j++] = ((byte) (0x80 | ((c) & 0x3F)));
                    tempByteArr[j++] = ((byte) (0x80 | ((c >> 6) & 0x3F)));
                    tempByteArr[j++] = ((byte) (0xE0 | ((c >> 12) & 0xF)));
                }
            }
            writeShort(j);
            write(tempByteArr, 0, j);
        } else {
            if (strLen > 65535) {
                throw new UTFDataFormatException();
            }
            // The exception is thrown when the encoded length is over 65535, the most the two-byte
            // length prefix can hold.
            long utfLen = utfLength(str);
            if ((strLen > 65535) || (utfLen > 65535)) {
                throw new UTFDataFormatException();
            }
            writeShort((int) utfLen);
            writeUtfChunks(str, utfLen);
        }
    }
    
	public void write(byte[] b, int off, int len) throws IOException {
        Objects.requireNonNull(b);
        out.write(b,off,len);
        // Methods that write straight to out add to writtenCount themselves, while those that call
        // this method rely on this line, so no byte is counted twice.
        writtenCount+=len;
    }

	public void write(int b) throws IOException {
        out.write(b);
        writtenCount++;
    }
}
