package com.bo.wstk;

import com.bo.wstk.streams.WSTKDataInputStream;
import com.bo.wstk.streams.WSTKDataOutputStream;
import com.bo.wstk.streams.WSTKDataTypedStream;
import com.bo.wstk.streams.WSTKInputStream;
import com.bo.wstk.streams.WSTKOutputStream;
import com.bo.wstk.streams.WSTKSerializable;

/**
 * Used to transfer information about an invocation status.
 */

public class WSTKInvocationStatus implements  WSTKSerializable
{
	/**Constructor.
	*/
	public WSTKInvocationStatus()
	{
	}
	
	/**Constructor.
	*/
	public WSTKInvocationStatus(String serviceName_, String methodName_)
	{
		serviceName = serviceName_;
		methodName = methodName_;
	}
	
	/**Constructor.
	*/
	public WSTKInvocationStatus(String serviceName_,  String methodName_, String message_, int code_)
	{
		serviceName = serviceName_;
		methodName = methodName_;
		message = message_;
		code = code_;
	}

		
	/**Return the minimum stream size in bytes required to store the structure. It gives a hint to the stream
	   but is not used to know the size left in the stream or the size of the object stored in the stream.
	@param stream A stream where the  structure is writen.
	@return The estimated stream size in bytes. Even with an exact value, the size left in the stream does not 
		  imply that the structure can be written in it, since the size of the stored object will be used.
	*/
	public int objectSize(WSTKDataTypedStream stream) 
	{
		int size=0;
		size+=stream.size_string(serviceName);
		size+=stream.size_string(methodName);
		size+=stream.size_string(message);
		size+=stream.size_int();
		return size;
	}

	/**Read the structure from a stream.
	@param stream A stream where the structure is read.
	*/
	public void readObject(WSTKInputStream stream) 
	{
		WSTKDataInputStream dataStream=(WSTKDataInputStream)stream;
		serviceName=dataStream.readString();
		methodName=dataStream.readString();
		message=dataStream.readString();
		code=dataStream.readInt();
	}

	/**Write the  structure to a stream.
	@param stream A stream where the  structure is written.
	*/
	public void writeObject(WSTKOutputStream stream) 
	{
		WSTKDataOutputStream dataStream=(WSTKDataOutputStream)stream;
		dataStream.writeString(serviceName);
		dataStream.writeString(methodName);
		dataStream.writeString(message);
		dataStream.writeInt(code);
	}

	
	public String serviceName="";
	public String methodName="";
	public String message="no error detected";
	public int code=0;
	public static final int STATUS_NO_ERROR=0;
	public static final int STATUS_HTTP_ERROR=1;
	public static final int STATUS_MARSHALLING_ERROR=2;
	public static final int STATUS_HTTPASYNC_WAITING=3; //to indicate method http async

	public static final int STATUS_HTTPASYNC_ERROR=4; //set when error happens in asynchronous mode

}
