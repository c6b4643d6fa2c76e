package com.bo.wstk.streams;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**Reads the values a WSTKDataOutputStream wrote. Reading past the end
	throws a BufferUnderflowException.
*/
public class WSTKDataInputStream implements WSTKInputStream
{
	public WSTKDataInputStream(byte[] data)
	{
		_buffer=ByteBuffer.wrap(data);
	}

	public int readInt()
	{
		return _buffer.getInt();
	}

	/**@return The string read, null if it was written as null.
	*/
	public String readString()
	{
		int length=readInt();
		return length==-1 ? null : new String(read(length),StandardCharsets.UTF_8);
	}

	public byte[] readBytes()
	{
		return read(readInt());
	}

	/**Make an instance of the class with its no-argument constructor and read it.
	*/
	public WSTKSerializable readStruct(Class structClass) throws Exception
	{
		WSTKSerializable struct=(WSTKSerializable)structClass.newInstance();
		struct.readObject(this);
		return struct;
	}

	private byte[] read(int length)
	{
		if (length<0||length>_buffer.remaining())
		{
			throw new BufferUnderflowException();
		}
		byte[] bytes=new byte[length];
		_buffer.get(bytes);
		return bytes;
	}

	private ByteBuffer _buffer;
}
