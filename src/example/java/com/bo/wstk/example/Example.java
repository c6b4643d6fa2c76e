package com.bo.wstk.example;

import com.bo.wstk.Base64;
import com.bo.wstk.WSTKInvocationStatus;
import com.bo.wstk.bridge.WSTKArgs;
import com.bo.wstk.bridge.WSTKBridgeAdapter;
import com.bo.wstk.bridge.WSTKVar;
import com.bo.wstk.streams.WSTKDataInputStream;
import com.bo.wstk.streams.WSTKDataOutputStream;

import java.io.ByteArrayOutputStream;
import java.util.zip.DeflaterOutputStream;

/**Calls the sample bridge through WSTKBridgeAdapter as a client's servlet would,
	and prints each reply decoded.
*/
public class Example
{
	public static void main(String[] args) throws Exception
	{
		// the library logs each call at the info level; the example prints only the replies
		java.util.logging.Logger.getLogger("").setLevel(java.util.logging.Level.WARNING);
		WSTKBridgeAdapter adapter=new WSTKBridgeAdapter();
		print("greet", adapter.callBridge("Sample","greet",pack("World"),null));
		print("greet with SSO", adapter.callBridge("Sample","greet",pack("World"),"token-42"));

		WSTKInvocationStatus status=print("slowSum started", adapter.callBridge("Sample","slowSum",pack(20,22),null));
		String methodDotID=status.message;
		while (status.code==WSTKInvocationStatus.STATUS_HTTPASYNC_WAITING)
		{
			Thread.sleep(200);
			status=print(methodDotID, adapter.callBridge("Sample",methodDotID,pack(),null));
		}

		String encoded=Base64.encode("hello, world");
		System.out.println("Base64: "+encoded+" -> "+Base64.decode(encoded));
	}

	/**Pack the arguments of a call as a client does: WSTKArgs, written, then zlib-compressed.
	*/
	public static byte[] pack(Object... args) throws Exception
	{
		WSTKArgs wstkArgs=new WSTKArgs();
		for (int i=0; i<args.length; i++)
		{
			wstkArgs.addArg(args[i]);
		}
		WSTKDataOutputStream argsStream=new WSTKDataOutputStream();
		argsStream.writeStruct(wstkArgs);
		return compress(argsStream.toByteArray());
	}

	/**zlib-compress data, as the client does before sending it.
	*/
	public static byte[] compress(byte[] data) throws Exception
	{
		ByteArrayOutputStream compressed=new ByteArrayOutputStream();
		DeflaterOutputStream deflater=new DeflaterOutputStream(compressed);
		deflater.write(data);
		deflater.close();
		return compressed.toByteArray();
	}

	/**Decode a reply.
	@return Its value, then its WSTKInvocationStatus.
	*/
	public static Object[] decode(byte[] reply) throws Exception
	{
		WSTKDataInputStream replyStream=new WSTKDataInputStream(reply);
		WSTKVar var=(WSTKVar)replyStream.readStruct(WSTKVar.class);
		return new Object[]{var.toObject(), replyStream.readStruct(WSTKInvocationStatus.class)};
	}

	private static WSTKInvocationStatus print(String call, byte[] reply) throws Exception
	{
		Object decoded[]=decode(reply);
		WSTKInvocationStatus status=(WSTKInvocationStatus)decoded[1];
		Object value=decoded[0] instanceof byte[] ? ((byte[])decoded[0]).length+" bytes" : decoded[0];
		System.out.println(call+": value="+value+", status code="+status.code+", message="+status.message);
		return status;
	}
}
