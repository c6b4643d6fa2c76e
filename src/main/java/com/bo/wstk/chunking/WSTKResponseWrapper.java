package com.bo.wstk.chunking;

import com.bo.wstk.WSTKInvocationStatus;
import com.bo.wstk.streams.WSTKDataOutputStream;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.http.HttpServletResponse;

/**Wraps the response a stream call writes its data to, and its output stream.
*/
public class WSTKResponseWrapper
{
	public WSTKResponseWrapper(HttpServletResponse response, OutputStream outputStream)
	{
		_response=response;
		_outputStream=outputStream;
	}

	/**@return The stream the bridge method writes its data to.
	*/
	public OutputStream getOutputStream()
	{
		return _outputStream;
	}

	/**Write the status after the data.
	*/
	public void writeStatus(WSTKInvocationStatus status) throws IOException
	{
		WSTKDataOutputStream statusStream=new WSTKDataOutputStream();
		statusStream.writeStruct(status);
		_outputStream.write(statusStream.toByteArray());
	}

	private HttpServletResponse _response;
	private OutputStream _outputStream;
}
