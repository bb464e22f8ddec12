/*
 * Encodes bytes as standard Base64 text, using the alphabet built in the static block. encode
 * splits the input into 57-byte chunks, encodeChunk turns each chunk into padded groups of four
 * characters, and encode ends every chunk with the system line separator, so a full line holds 76
 * characters.
 */
package com.calralor.mobplate.ads.inner;

/**
 * Base64类用于进行Base64运算。
 */
public final class Base64 {
    /**
     * 系统属性中的行分隔符。
     */
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * 用于Base64转换的字符列表。
     */
    private static final char[] ALPHABET = new char[64];

    /**
     * 用于Base64反向转换的字节列表。
     */
    private static final byte[] DECODE_TABLE;

    static {
        // The alphabet is filled in order: positions 0 to 25, then 26 to 51, then 52 to 61, then
        // 62 and 63. The reverse table maps each ASCII code to its alphabet position and every
        // other code to -1.
        int index = 0;
        // 填充ALPHABET。
        for (char c = 'A'; c <= 'Z'; c++) {
            ALPHABET[index++] = c;
        }
        for (char c = 'a'; c <= 'z'; c++) {
            ALPHABET[index++] = c;
        }
        for (char c = '0'; c <= '9'; c++) {
            ALPHABET[index++] = c;
        }
        ALPHABET[index++] = '+';
        ALPHABET[index++] = '/';

        // 填充DECODE_TABLE。
        DECODE_TABLE = new byte[128];
        for (index = 0; index < DECODE_TABLE.length; index++) {
            DECODE_TABLE[index] = (byte) -1;
        }
        for (index = 0; index < ALPHABET.length; index++) {
            DECODE_TABLE[ALPHABET[index]] = (byte) index;
        }
    }

    /**
     * 私有构造函数，防止被实例化。
     */
    private Base64() {
    }

    /**
     * 将字节数组进行Base64转换，生成字符串。
     * 
     * @param binaryData 要转换的数据
     * @return 被转换后的字符串
     */
    public static String encode(final byte[] binaryData) {
        // Zero-length input makes chunkCount zero and the loop never runs, so no characters or
        // separators are produced.
        int length = binaryData.length;
        // 计算出共有多少个整块（每块57个字节，各占一行）。
        int chunkCount = (length + (57 - 1))
                / 57;

        // 计算出用于编码的字符的总个数，并预留出换行符的字节数。
        int len = (length + 2) / 3 << 2;
        // Capacity is four characters per started 3-byte group plus one separator per chunk; 5
        // bytes need 8 characters and one separator.
        int size = len + chunkCount * LINE_SEPARATOR.length();
        StringBuilder buffer = new StringBuilder(size);
        int off = 0;
        // 对每一个整块进行编码。
        while (off < length) {
            int encodedLength = Math.min(length - off,
                    57);
            char[] encodedBlock = encodeChunk(binaryData, off, encodedLength);
            buffer.append(encodedBlock);
            buffer.append(LINE_SEPARATOR);
            // Moving ahead by a full 57 bytes also ends the loop after a shorter last chunk.
            off += 57;
        }
        return buffer.toString();
    }

    /**
     * 将字节数组binaryData的第off位开始的len个字节进行Base64编码，生成字符数组。
     * 
     * @param binaryData 要编码的字节数组。
     * @param off 起始编码位。
     * @param len 要编码的字节数。
     * @return 编码结果的字符数组。
     */
    private static char[] encodeChunk(final byte[] binaryData,
            final int off, final int len) {
        // Output positions at or beyond the number of characters that carry real bits become '='.
        // For 5 bytes, 40 bits need 7 characters in an 8-slot array, so the last slot is '='. For
        // 1 byte, 2 are real and 2 are '='.
        int encodedCharsCount = (len * 8 + 5) / 6;
        int unencodedCharsCount = (len + 2) / 3 << 2;
        char[] encodedChunk = new char[unencodedCharsCount];

        int index = off;
        int end = off + len;
        int outputIndex = 0;
        // 经过验证长度的前提下，每次按3个字节进行编码，转换成4个BASE64字符。
        while (index < end) {
            int b0 = binaryData[index++] & 0xFF;
            // Bytes past the end of the chunk are read as 0 so every group still fills four slots;
            // the padding rule then replaces the characters made only from them.
            int b1 = (index < end) ? binaryData[index++] & 0xFF : 0;
            int b2 = (index < end) ? binaryData[index++] & 0xFF : 0;

            int b = (b0 >>> 2) & 0x3F;
            encodedChunk[outputIndex++] = ALPHABET[b];
            b = ((b0 & 0x3) << 4) | (b1 >>> 4 & 0xF);
            encodedChunk[outputIndex++] = ALPHABET[b];
            b = (b1 & 0xF) << 2 | b2 >>> 6 & 0x3;
            encodedChunk[outputIndex] = (outputIndex < encodedCharsCount)
                    ? ALPHABET[b] : '=';
            outputIndex++;
            b = b2 & 0x3F;
            encodedChunk[outputIndex] = (outputIndex < encodedCharsCount)
                    ? ALPHABET[b] : '=';
            outputIndex++;
        }
        return encodedChunk;
    }

}
