package com.bo.wstk.example;

import com.bo.wstk.Base64;
import com.bo.wstk.WSTKInvocationStatus;
import com.bo.wstk.bridge.WSTKArgs;
import com.bo.wstk.bridge.WSTKBridgeAdapter;
import com.bo.wstk.bridge.WSTKVar;
import com.bo.wstk.streams.WSTKDataInputStream;
import com.bo.wstk.streams.WSTKDataOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.DeflaterOutputStream;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**Calls the sample bridge through WSTKBridgeAdapter, directly and, for the streamed calls,
	through a BridgeServlet in Jetty, with the arguments packed as a client packs them,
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

		Server server=startServer(adapter);
		try
		{
			print("repeat (out-stream)", post(server,"/Sample/repeat",new String[0],pack("ab",3)));
			byte[] uploadArgs=pack("notes.txt");
			byte[] payload="streamed payload".getBytes("UTF-8");
			print("upload (in-stream)", post(server,"/Sample/upload",new String[]{"Compressed-Size",""+uploadArgs.length,"Uncompressed-Size",""+payload.length},uploadArgs,payload));
		}
		finally
		{
			server.stop();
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

	/**Start Jetty on a free port of 127.0.0.1, with a BridgeServlet handing the calls to the adapter.
	*/
	public static Server startServer(WSTKBridgeAdapter adapter) throws Exception
	{
		Server server=new Server();
		ServerConnector connector=new ServerConnector(server);
		connector.setHost("127.0.0.1");
		server.addConnector(connector);
		ServletContextHandler context=new ServletContextHandler();
		context.addServlet(new ServletHolder(new BridgeServlet(adapter)),"/*");
		server.setHandler(context);
		server.start();
		return server;
	}

	/**POST the body parts to the server, with the headers given as name, value pairs.
	@return The response's body.
	*/
	public static byte[] post(Server server, String path, String[] headers, byte[]... body) throws Exception
	{
		HttpURLConnection connection=(HttpURLConnection)new URL(server.getURI().toURL(),path).openConnection();
		connection.setDoOutput(true);
		for (int i=0; i<headers.length; i+=2)
		{
			connection.setRequestProperty(headers[i],headers[i+1]);
		}
		OutputStream output=connection.getOutputStream();
		for (int i=0; i<body.length; i++)
		{
			output.write(body[i]);
		}
		return readAll(connection.getInputStream());
	}

	public static byte[] readAll(InputStream input) throws IOException
	{
		ByteArrayOutputStream data=new ByteArrayOutputStream();
		byte[] chunk=new byte[8192];
		int count;
		while ((count=input.read(chunk))>=0)
		{
			data.write(chunk,0,count);
		}
		return data.toByteArray();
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
