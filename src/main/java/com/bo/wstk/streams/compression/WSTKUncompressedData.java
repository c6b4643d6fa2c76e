/*
 * Inflates a whole zlib buffer eagerly in the constructor and keeps the result, so getData is a
 * plain read.
 */
package com.bo.wstk.streams.compression;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

/**Inflates zlib-compressed data. Corrupt or truncated data throws.
*/
public class WSTKUncompressedData
{
	public WSTKUncompressedData(byte[] compressed) throws IOException
	{
		ByteArrayOutputStream output=new ByteArrayOutputStream();
		try (InputStream input=new InflaterInputStream(new ByteArrayInputStream(compressed)))
		{
			byte[] chunk=new byte[8192];
			int count;
			// Reads until -1; truncated input throws an EOFException such as "Unexpected end of
			// ZLIB input stream" instead of ending the loop.
			while ((count=input.read(chunk))>=0)
			{
				output.write(chunk,0,count);
			}
		}
		_data=output.toByteArray();
	}

	/**@return The uncompressed data.
	*/
	public byte[] getData()
	{
		return _data;
	}

	private byte[] _data;
}
