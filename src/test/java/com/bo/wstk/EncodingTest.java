/*
 * Checks Base64 coding of non-ASCII text and that a WSTKInvocationStatus survives a write and a
 * read through the data streams.
 */
package com.bo.wstk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bo.wstk.streams.WSTKDataInputStream;
import com.bo.wstk.streams.WSTKDataOutputStream;

import org.junit.Test;

public class EncodingTest
{
	@Test
	public void base64RoundTripAndInvalidInput() throws Exception
	{
		assertEquals("aMOpbGxvLCB3b3JsZA==",Base64.encode("h\u00e9llo, world"));
		assertEquals("h\u00e9llo, world",Base64.decode("aMOpbGxvLCB3b3JsZA=="));
		// Encoding and decoding through byte arrays must agree with the string forms.
		assertEquals("h\u00e9llo",Base64.decode(Base64.encode("h\u00e9llo".getBytes("UTF-8")).getBytes("UTF-8")));
		// Input that isn't Base64 is expected to give an empty string rather than throw.
		assertEquals("",Base64.decode("not base64!"));
	}

	@Test
	public void invocationStatusIsWrittenAndReadBack() throws Exception
	{
		WSTKDataOutputStream output=new WSTKDataOutputStream();
		// A null service name and a non-ASCII message exercise the -1 length marker and UTF-8 byte
		// counting.
		output.writeStruct(new WSTKInvocationStatus(null,"greet","d\u00e9j\u00e0 vu",WSTKInvocationStatus.STATUS_MARSHALLING_ERROR));
		WSTKInvocationStatus status=(WSTKInvocationStatus)new WSTKDataInputStream(output.toByteArray()).readStruct(WSTKInvocationStatus.class);
		assertNull(status.serviceName);
		assertEquals("greet",status.methodName);
		assertEquals("d\u00e9j\u00e0 vu",status.message);
		assertEquals(WSTKInvocationStatus.STATUS_MARSHALLING_ERROR,status.code);
	}
}
