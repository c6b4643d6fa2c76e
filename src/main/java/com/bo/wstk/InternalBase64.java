package com.bo.wstk;

import java.util.Arrays;

/**Base64 coding for Base64, on java.util.Base64.
*/
class InternalBase64
{
	/**Encode bytes.
	@param options 8: no line breaks, the only form written.
	*/
	static String encodeBytes(byte[] bytes, int options)
	{
		return java.util.Base64.getEncoder().encodeToString(bytes);
	}

	/**Decode len bytes from off. Invalid input throws an IllegalArgumentException.
	*/
	static byte[] decode(byte[] bytes, int off, int len)
	{
		return java.util.Base64.getDecoder().decode(Arrays.copyOfRange(bytes,off,off+len));
	}
}
