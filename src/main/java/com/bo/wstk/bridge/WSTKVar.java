/*
 * Holds one call argument or result and encodes it as an int type tag followed by the value's own
 * bytes; readObject reverses writeObject, objectSize predicts the length of that layout, and
 * typeOf maps each Java value to its tag for all three.
 */
package com.bo.wstk.bridge;

import com.bo.wstk.streams.WSTKDataInputStream;
import com.bo.wstk.streams.WSTKDataOutputStream;
import com.bo.wstk.streams.WSTKDataTypedStream;
import com.bo.wstk.streams.WSTKInputStream;
import com.bo.wstk.streams.WSTKOutputStream;
import com.bo.wstk.streams.WSTKSerializable;

/**One typed value: null (a void method), int, String or byte[].
*/
public class WSTKVar implements WSTKSerializable
{
	/**Constructor of a null value.
	*/
	public WSTKVar()
	{
	}

	public WSTKVar(byte[] value)
	{
		_value=value;
	}

	/**Set the value. Any type but null, Integer, String and byte[] throws.
	*/
	public void fromObject(Object value)
	{
		// Validated before assignment, so an unsupported value throws and leaves the old value in
		// place.
		typeOf(value);
		_value=value;
	}

	public Object toObject()
	{
		return _value;
	}

	public int objectSize(WSTKDataTypedStream stream)
	{
		switch (typeOf(_value))
		{
			case TYPE_INT:
				// Tag plus value: an int costs 4+4=8 bytes, the string "ab" 4+(4+2)=10, a 3-byte
				// array 4+4+3=11, and null only its 4-byte tag.
				return 2*stream.size_int();
			case TYPE_STRING:
				return stream.size_int()+stream.size_string((String)_value);
			case TYPE_BYTES:
				return 2*stream.size_int()+((byte[])_value).length;
			default:
				return stream.size_int();
		}
	}

	public void readObject(WSTKInputStream stream)
	{
		WSTKDataInputStream dataStream=(WSTKDataInputStream)stream;
		int type=dataStream.readInt();
		switch (type)
		{
			case TYPE_NULL:
				_value=null;
				break;
			case TYPE_INT:
				_value=Integer.valueOf(dataStream.readInt());
				break;
			case TYPE_STRING:
				_value=dataStream.readString();
				break;
			case TYPE_BYTES:
				_value=dataStream.readBytes();
				break;
			default:
				// Only the four tags that writeObject emits are accepted; any other leading int
				// throws instead of being read as a value.
				throw new IllegalArgumentException("unknown value type: "+type);
		}
	}

	public void writeObject(WSTKOutputStream stream)
	{
		WSTKDataOutputStream dataStream=(WSTKDataOutputStream)stream;
		int type=typeOf(_value);
		dataStream.writeInt(type);
		// A null value writes only its tag, so no -1 string length is ever written from here.
		if (type==TYPE_INT)
		{
			dataStream.writeInt(((Integer)_value).intValue());
		}
		else if (type==TYPE_STRING)
		{
			dataStream.writeString((String)_value);
		}
		else if (type==TYPE_BYTES)
		{
			dataStream.writeBytes((byte[])_value);
		}
	}

	private static int typeOf(Object value)
	{
		if (value==null)
			return TYPE_NULL;
		if (value instanceof Integer)
			return TYPE_INT;
		if (value instanceof String)
			return TYPE_STRING;
		if (value instanceof byte[])
			return TYPE_BYTES;
		throw new IllegalArgumentException("unsupported value type: "+value.getClass().getName());
	}

	private Object _value=null;
	/**
	 * These numbers are the tags in the stream; the reader and the writer must use the same
	 * values.
	 */
	private static final int TYPE_NULL=0;
	private static final int TYPE_INT=1;
	private static final int TYPE_STRING=2;
	private static final int TYPE_BYTES=3;
}
