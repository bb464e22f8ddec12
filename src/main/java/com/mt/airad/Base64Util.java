/*
 * Converts between bytes and Base64 text padded with '=' to whole four-character groups. encode
 * walks three-byte groups and writes the tail separately; decode first strips characters outside
 * the alphabet, sizes its output from the padding, and returns null when the text is too short to
 * index.
 */
package com.mt.airad;

/**
 * Base64 coder: encode emits '-' and '_' for values 62 and 63, and decode maps both these and
 * '+' and '/'.
 */
final class Base64Util
{
	//编码表
	private static final byte[] encodeTable = new byte[]
	{
		'A','B','C','D','E','F','G','H',
		'I','J','K','L','M','N','O','P',
		'Q','R','S','T','U','V','W','X',
		'Y','Z',
		'a','b','c','d','e','f','g','h',
		'i','j','k','l','m','n','o','p',
		'q','r','s','t','u','v','w','x',
		'y','z',
		'0','1','2','3','4','5','6','7','8','9',
		'-','_'
	};

	//解码表
	private static final byte[] decodeTable;

	/**
	 * Fills the 128-entry ASCII lookup with -1, the mark stripInvalid uses to drop a character,
	 * then assigns 0 to 63 to the alphabet.
	 */
	static
	{
		int i;
		decodeTable = new byte[128];

		for (i = 0; i < 128; i++)
			decodeTable[i] = -1;

		for (i = 'A'; i <= 'Z'; i++)
			decodeTable[i] = (byte) (i - 'A');

		for (i = 'a'; i <= 'z'; i++)
			decodeTable[i] = (byte) (i - 'a' + 26);

		for (i = '0'; i <= '9'; i++)
			decodeTable[i] = (byte) (i - '0' + 52);

		decodeTable['+'] = 62;
		decodeTable['/'] = 63;
		decodeTable['-'] = 62;
		decodeTable['_'] = 63;
	}

	//编码
	protected static byte[] encode(byte[] input)
	{
		// k covers the whole three-byte groups; output is four characters per group with a partial
		// group rounded up. Example: 5 bytes give modulus 2, k 3 and an 8-byte result; empty input
		// gives an empty one.
		int modulus = input.length % 3;
		int k = input.length - modulus;
		int i, j;
		int u1, u2, u3;
		byte[] result;

		if (modulus == 0)
			result = new byte[input.length * 4 / 3];
		else
			result = new byte[4 * (input.length / 3 + 1)];

		for (i = 0, j = 0; i < k; i += 3, j += 4)
		{
			// Masking with 0xff turns signed bytes into 0 to 255 before shifting.
			u1 = input[i] & 0xff;
			u2 = input[i + 1] & 0xff;
			u3 = input[i + 2] & 0xff;

			// The 24 bits of three bytes are cut into four 6-bit indexes into encodeTable.
			result[j] = encodeTable[(u1 >>> 2) & 0x3f];
			result[j + 1] = encodeTable[((u1 << 4) | (u2 >>> 4)) & 0x3f];
			result[j + 2] = encodeTable[((u2 << 2) | (u3 >>> 6)) & 0x3f];
			result[j + 3] = encodeTable[u3 & 0x3f];
		}

		switch (modulus)
		{
			case 0:
				break;

			// One leftover byte yields two characters and two pads.
			case 1:
				u1 = input[input.length - 1] & 0xff;
				result[result.length - 4] = encodeTable[(u1 >>> 2) & 0x3f];
				result[result.length - 3] = encodeTable[(u1 << 4) & 0x3f];
				result[result.length - 2] = '=';
				result[result.length - 1] = '=';
				break;

			// Two leftover bytes yield three characters and one pad.
			case 2:
				u1 = input[input.length - 2] & 0xff;
				u2 = input[input.length - 1] & 0xff;
				result[result.length - 4] = encodeTable[(u1 >>> 2) & 0x3f];
				result[result.length - 3] = encodeTable[((u1 << 4) | (u2 >>> 4)) & 0x3f];
				result[result.length - 2] = encodeTable[(u2 << 2) & 0x3f];
				result[result.length - 1] = '=';
				break;

			default:
				break;
		}

		return result;
	}

	//解码
	protected static byte[] decode(String s)
	{
		int i, j;
		int l;
		byte c1, c2, c3, c4;
		byte[] result = null;
		// Non-alphabet characters are dropped before the length is used to size the result.
		s = stripInvalid(s);

		try
		{
			// Three bytes per four characters, less two for a trailing '==' and less one for a
			// single '='. Example: 8 characters ending in '==' give (2 - 1) * 3 + 1 = 4 bytes.
			// Text under two characters makes charAt throw, which the catch turns into null.
			if (s.charAt(s.length() - 2) == '=')
				result = new byte[(s.length() / 4 - 1) * 3 + 1];
			else if (s.charAt(s.length() - 1) == '=')
				result = new byte[(s.length() / 4 - 1) * 3 + 2];
			else
				result = new byte[(s.length() / 4) * 3];
			l = s.length() - 4;

			// Every group but the last is decoded here; the last is handled below by its padding.
			for (i = 0, j = 0; i < l; i += 4, j += 3)
			{
				c1 = decodeTable[s.charAt(i)];
				c2 = decodeTable[s.charAt(i + 1)];
				c3 = decodeTable[s.charAt(i + 2)];
				c4 = decodeTable[s.charAt(i + 3)];
				result[j] = (byte) ((c1 << 2) | (c2 >> 4));
				result[j + 1] = (byte) ((c2 << 4) | (c3 >> 2));
				result[j + 2] = (byte) ((c3 << 6) | c4);
			}

			if (s.charAt(s.length() - 2) == '=')
			{
				c1 = decodeTable[s.charAt(s.length() - 4)];
				c2 = decodeTable[s.charAt(s.length() - 3)];
				result[result.length - 1] = (byte) ((c1 << 2) | (c2 >> 4));
			}
			else if (s.charAt(s.length() - 1) == '=')
			{
				c1 = decodeTable[s.charAt(s.length() - 4)];
				c2 = decodeTable[s.charAt(s.length() - 3)];
				c3 = decodeTable[s.charAt(s.length() - 2)];
				result[result.length - 2] = (byte) ((c1 << 2) | (c2 >> 4));
				result[result.length - 1] = (byte) ((c2 << 4) | (c3 >> 2));
			}
			else
			{
				c1 = decodeTable[s.charAt(s.length() - 4)];
				c2 = decodeTable[s.charAt(s.length() - 3)];
				c3 = decodeTable[s.charAt(s.length() - 2)];
				c4 = decodeTable[s.charAt(s.length() - 1)];
				result[result.length - 3] = (byte) ((c1 << 2) | (c2 >> 4));
				result[result.length - 2] = (byte) ((c2 << 4) | (c3 >> 2));
				result[result.length - 1] = (byte) ((c3 << 6) | c4);
			}
		}
		catch (IndexOutOfBoundsException e)
		{
			result = null;
		}

		return result;
	}

	/**
	 * Keeps '=' and each character whose value, read as a byte, is 0 to 127 with a decodeTable
	 * entry other than -1; whitespace and line breaks are dropped.
	 */
	private static String stripInvalid(String in)
	{
		StringBuffer out = new StringBuffer();
		byte b;

		for (int i = 0, l = in.length(); i < l; i++)
		{
			try
			{
				b = (byte) in.charAt(i);

				if (b == '=' || ((b >= 0 && b < 128) && decodeTable[b] != -1))
					out.append(in.charAt(i));
			}
			catch (IndexOutOfBoundsException e)
			{
			}
		}

		return out.toString();
	}
}
