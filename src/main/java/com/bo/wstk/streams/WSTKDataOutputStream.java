package com.bo.wstk.streams;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**Writes values, big-endian, into a byte array.
*/
public class WSTKDataOutputStream implements WSTKOutputStream
{
	public void writeInt(int value)
	{
		_buffer.write(value>>>24);
		_buffer.write(value>>>16);
		_buffer.write(value>>>8);
		_buffer.write(value);
	}

	/**Write a string: its UTF-8 byte count (-1 for null), then its bytes.
	*/
	public void writeString(String value)
	{
		if (value==null)
		{
			writeInt(-1);
		}
		else
		{
			writeBytes(value.getBytes(StandardCharsets.UTF_8));
		}
	}

	/**Write a byte array: its length, then its bytes.
	*/
	public void writeBytes(byte[] value)
	{
		writeInt(value.length);
		_buffer.write(value,0,value.length);
	}

	public void writeStruct(WSTKSerializable struct)
	{
		struct.writeObject(this);
	}

	public byte[] toByteArray()
	{
		return _buffer.toByteArray();
	}

	private ByteArrayOutputStream _buffer=new ByteArrayOutputStream();
}
