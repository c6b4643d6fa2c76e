/*
 * Runs the streamed calls over real HTTP: Example.startServer puts a BridgeServlet in Jetty, post
 * sends the packed arguments, and decode splits each reply into its value and its status.
 */
package com.bo.wstk.bridge;

import static com.bo.wstk.example.Example.decode;
import static com.bo.wstk.example.Example.pack;
import static com.bo.wstk.example.Example.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bo.wstk.WSTKInvocationStatus;
import com.bo.wstk.example.Example;

import java.util.Arrays;

import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class StreamedCallTest
{
	private static Server _server;

	/**
	 * One server serves every test; it is started once and stopped after the last.
	 */
	@BeforeClass
	public static void startServer() throws Exception
	{
		_server=Example.startServer(new WSTKBridgeAdapter());
	}

	@AfterClass
	public static void stopServer() throws Exception
	{
		_server.stop();
	}

	@Test
	public void outStreamCallWritesItsDataThenTheStatus() throws Exception
	{
		// With no Compressed-Size header the whole body is the compressed arguments, and the reply
		// holds the WSTKVar written by repeat followed by the status.
		Object decoded[]=decode(post(_server,"/Sample/repeat",new String[0],pack("ab",3)));
		assertEquals("ababab",decoded[0]);
		assertEquals(WSTKInvocationStatus.STATUS_NO_ERROR,((WSTKInvocationStatus)decoded[1]).code);
	}

	@Test
	public void inStreamCallReadsThePayloadAfterTheArguments() throws Exception
	{
		byte[] args=pack("notes");
		// Compressed-Size tells where the arguments end, so the three bytes after them reach
		// upload as its payload.
		Object decoded[]=decode(post(_server,"/Sample/upload",sizes(args.length,3),args,"abc".getBytes("UTF-8")));
		assertEquals("notes: 3 bytes, ABC",decoded[0]);
		assertEquals(WSTKInvocationStatus.STATUS_NO_ERROR,((WSTKInvocationStatus)decoded[1]).code);
	}

	@Test
	public void inStreamCallWithABodyShorterThanAnnouncedFails() throws Exception
	{
		byte[] args=pack("notes");
		// Only half of the compressed arguments is sent while the header announces all of them, so
		// inflating fails; the reply still decodes, with a null value and an HTTP error status.
		Object decoded[]=decode(post(_server,"/Sample/upload",sizes(args.length,0),Arrays.copyOf(args,args.length/2)));
		WSTKInvocationStatus status=(WSTKInvocationStatus)decoded[1];
		assertEquals(WSTKInvocationStatus.STATUS_HTTP_ERROR,status.code);
		assertTrue(status.message,status.message.contains("Unexpected end of ZLIB input stream"));
		assertNull(decoded[0]);
	}

	private static String[] sizes(int compressedSize, int uncompressedSize)
	{
		return new String[]{"Compressed-Size",""+compressedSize,"Uncompressed-Size",""+uncompressedSize};
	}
}
