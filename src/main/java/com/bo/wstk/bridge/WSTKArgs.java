package com.bo.wstk.bridge;

import com.bo.wstk.WSTKInvocationStatus;
import com.bo.wstk.streams.WSTKDataInputStream;
import com.bo.wstk.streams.WSTKDataOutputStream;
import com.bo.wstk.streams.WSTKDataTypedStream;
import com.bo.wstk.streams.WSTKInputStream;
import com.bo.wstk.streams.WSTKOutputStream;
import com.bo.wstk.streams.WSTKSerializable;

import java.util.Vector;

/**The arguments of a call, a list of WSTKVar.
*/
public class WSTKArgs implements WSTKSerializable
{
	/**Add an argument: an Integer, a String or a byte[].
	*/
	public void addArg(Object arg)
	{
		WSTKVar var=new WSTKVar();
		var.fromObject(arg);
		_args.add(var);
	}

	/**@return The classes of the arguments (int.class for an int), then of the status, then of the wrappers.
	*/
	public Class[] getClasses(WSTKInvocationStatus status, Object... wrappers)
	{
		Object objects[]=getObjects(status,wrappers);
		Class classes[]=new Class[objects.length];
		for (int i=0; i<objects.length; i++)
		{
			Object object=objects[i];
			classes[i]=object==null ? Object.class : object instanceof Integer ? int.class : object.getClass();
		}
		return classes;
	}

	/**@return The values of the arguments, then the status, then the wrappers.
	*/
	public Object[] getObjects(WSTKInvocationStatus status, Object... wrappers)
	{
		Object objects[]=new Object[_args.size()+1+wrappers.length];
		for (int i=0; i<_args.size(); i++)
		{
			objects[i]=((WSTKVar)_args.get(i)).toObject();
		}
		objects[_args.size()]=status;
		System.arraycopy(wrappers,0,objects,_args.size()+1,wrappers.length);
		return objects;
	}

	public int objectSize(WSTKDataTypedStream stream)
	{
		int size=stream.size_int();
		for (int i=0; i<_args.size(); i++)
		{
			size+=((WSTKVar)_args.get(i)).objectSize(stream);
		}
		return size;
	}

	public void readObject(WSTKInputStream stream)
	{
		int count=((WSTKDataInputStream)stream).readInt();
		for (int i=0; i<count; i++)
		{
			WSTKVar var=new WSTKVar();
			var.readObject(stream);
			_args.add(var);
		}
	}

	public void writeObject(WSTKOutputStream stream)
	{
		WSTKDataOutputStream dataStream=(WSTKDataOutputStream)stream;
		dataStream.writeInt(_args.size());
		for (int i=0; i<_args.size(); i++)
		{
			dataStream.writeStruct((WSTKVar)_args.get(i));
		}
	}

	private Vector _args=new Vector();
}
