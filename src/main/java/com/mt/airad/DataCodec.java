package com.mt.airad;

import java.io.UnsupportedEncodingException;

/**
 * The encoding of the request and response bodies: UTF-8 text carried as Base64 (Base64Util).
 */
final class DataCodec
{
	protected static String encode(String data)
	{
		try
		{
			// null maps to null. UTF-8 and US-ASCII are always present on the JVM, so the catch is
			// not reached in practice.
			return data == null ? null : new String(Base64Util.encode(data.getBytes("UTF-8")), "US-ASCII");
		}
		catch (UnsupportedEncodingException e)
		{
			return null;
		}
	}

	protected static String decode(String data)
	{
		try
		{
			byte[] bytes = Base64Util.decode(data);
			// Returns null when Base64Util cannot decode the input.
			return bytes == null ? null : new String(bytes, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			return null;
		}
	}
}
