package com.bo.wstk.example;

import com.bo.wstk.WSTKInvocationStatus;
import com.bo.wstk.bridge.WSTKVar;
import com.bo.wstk.chunking.WSTKRequestWrapper;
import com.bo.wstk.chunking.WSTKResponseWrapper;
import com.bo.wstk.streams.WSTKDataOutputStream;

import java.io.DataInputStream;
import java.io.IOException;

/**A sample bridge, named "Sample" in wstk_bridge.xml.
*/
public class SampleBridge
{
	public String greet(String name, WSTKInvocationStatus status)
	{
		return "Hello, "+name;
	}

	/**The SSO form of greet: the token follows the arguments.
	*/
	public String greetSSO(String name, String ssoToken, WSTKInvocationStatus status)
	{
		return "Hello, "+name+" (token "+ssoToken+")";
	}

	/**Takes a moment; listed as async in wstk_bridge.xml.
	*/
	public int slowSum(int a, int b, WSTKInvocationStatus status) throws InterruptedException
	{
		Thread.sleep(500);
		return a+b;
	}

	/**An out-stream method: writes the text, repeated, as a WSTKVar through the response wrapper.
	*/
	public void repeat(String text, int times, WSTKInvocationStatus status, WSTKResponseWrapper response) throws IOException
	{
		StringBuffer repeated=new StringBuffer();
		for (int i=0; i<times; i++)
		{
			repeated.append(text);
		}
		WSTKVar var=new WSTKVar();
		var.fromObject(repeated.toString());
		WSTKDataOutputStream data=new WSTKDataOutputStream();
		data.writeStruct(var);
		response.getOutputStream().write(data.toByteArray());
	}

	/**An in-stream method: reads the size bytes of payload that follow the compressed arguments.
	*/
	public String upload(String name, int size, WSTKInvocationStatus status, WSTKRequestWrapper request) throws IOException
	{
		byte[] payload=new byte[size];
		new DataInputStream(request.getInputStream()).readFully(payload);
		return name+": "+size+" bytes, "+new String(payload,"UTF-8").toUpperCase();
	}
}
