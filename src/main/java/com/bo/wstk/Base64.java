/*
 * Converts text to and from Base64 through UTF-8 bytes, and hands the coding itself to
 * InternalBase64.
 */
package com.bo.wstk;

public class Base64
{
	public static String encode(String str)
	{
		try {
			return Base64.encode(str.getBytes("UTF-8"));
		} catch (Throwable error) {
			return "";
		}
	}

	public static String encode(byte bytes[])
	{
		return InternalBase64.encodeBytes(bytes, 8);
	}

	public static String decode(String str)
	{
		try {
			return Base64.decode(str.getBytes("UTF-8"));
		} 
		catch (Throwable error) 
		{
			return ""; 
		} 
	}


	public static String decode(byte bytes[])
	{
		try {
			// Decodes the whole array; any failure here yields an empty string, so callers cannot
			// tell it apart from empty input.
			return new String(InternalBase64.decode(bytes, 0, bytes.length),"UTF-8");
		} 
		catch (Throwable error) 
		{
			return ""; 
		} 
	}

}
