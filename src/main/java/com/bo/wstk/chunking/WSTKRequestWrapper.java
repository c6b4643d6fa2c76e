package com.bo.wstk.chunking;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;

/**Wraps the request a stream call reads its data from.
*/
public class WSTKRequestWrapper
{
	public WSTKRequestWrapper(HttpServletRequest request)
	{
		_request=request;
	}

	/**@return The input stream of the request.
	*/
	public InputStream getInputStream() throws IOException
	{
		return _request.getInputStream();
	}

	private HttpServletRequest _request;
}
