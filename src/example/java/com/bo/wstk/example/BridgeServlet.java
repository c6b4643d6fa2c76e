package com.bo.wstk.example;

import com.bo.wstk.bridge.WSTKBridgeAdapter;
import com.bo.wstk.bridge.WSTKBridgeAdapterException;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**Hands each POST to /BRIDGE/METHOD to the adapter: an in-stream call when the request has a
	Compressed-Size header (with Uncompressed-Size), else an out-stream call whose body is the
	compressed arguments. An SSO-Token header gives the SSO token.
*/
public class BridgeServlet extends HttpServlet
{
	public BridgeServlet(WSTKBridgeAdapter adapter)
	{
		_adapter=adapter;
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		String path[]=request.getPathInfo().split("/");
		String ssoToken=request.getHeader("SSO-Token");
		OutputStream output=response.getOutputStream();
		try
		{
			if (request.getHeader("Compressed-Size")==null)
			{
				_adapter.callBridgeWithOutStream(path[1],path[2],Example.readAll(request.getInputStream()),response,output,ssoToken);
			}
			else
			{
				output.write(_adapter.callBridgeWithInStream(path[1],path[2],request,
					request.getIntHeader("Compressed-Size"),request.getIntHeader("Uncompressed-Size"),ssoToken));
			}
		}
		catch(WSTKBridgeAdapterException error)
		{
			throw new ServletException(error);
		}
	}

	private WSTKBridgeAdapter _adapter;
}
