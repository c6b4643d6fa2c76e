package com.bo.wstk.streams;

import java.nio.charset.StandardCharsets;

/**Gives the size in bytes of the values of a data stream.
*/
public class WSTKDataTypedStream
{
	/**@return The size of an int.
	*/
	public int size_int()
	{
		return 4;
	}

	/**@return The size of a string: its byte count, then its UTF-8 bytes.
	*/
	public int size_string(String value)
	{
		return size_int()+(value==null ? 0 : value.getBytes(StandardCharsets.UTF_8).length);
	}
}
