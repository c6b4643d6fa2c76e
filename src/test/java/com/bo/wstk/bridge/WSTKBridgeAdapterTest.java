/*
 * Drives WSTKBridgeAdapter directly with packed arguments and checks each decoded reply: the
 * configuration and bridge lookup, synchronous and SSO calls, an async start and its polling, and
 * the error replies.
 */
package com.bo.wstk.bridge;

import static com.bo.wstk.example.Example.compress;
import static com.bo.wstk.example.Example.decode;
import static com.bo.wstk.example.Example.pack;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bo.wstk.WSTKInvocationStatus;

import java.util.Arrays;

import org.junit.Test;

public class WSTKBridgeAdapterTest
{
	private WSTKBridgeAdapter _adapter;

	/**
	 * JUnit makes a new instance for each test, so the bridge added in one test doesn't reach the
	 * others.
	 */
	public WSTKBridgeAdapterTest() throws Exception
	{
		_adapter=new WSTKBridgeAdapter();
	}

	@Test
	public void configurationIsReadFromTheFileAndBridgesAddedByCode() throws Exception
	{
		assertEquals(4096,_adapter.getReadChunkSize());
		assertEquals(8192,_adapter.getWriteChunkSize());
		assertEquals("com.bo.wstk.example.SampleBridge",_adapter.getBridge("Sample").getClassName());
		// A bridge whose class can't be loaded must fail on lookup just as an unknown name does.
		_adapter.addBridge(new Bridge().setName("Broken").setClassName("no.such.Bridge"));
		for (String name : Arrays.asList("Broken","Unknown"))
		{
			try
			{
				_adapter.getBridge(name);
				fail(name);
			}
			catch(WSTKBridgeAdapterException expected)
			{
			}
		}
	}

	@Test
	public void synchronousCallAndItsSSOForm() throws Exception
	{
		assertReply("Hello, World",WSTKInvocationStatus.STATUS_NO_ERROR,"no error detected",_adapter.callBridge("Sample","greet",pack("World"),null));
		// A differently cased method name and an empty token are expected to reach greet itself,
		// not greetSSO.
		assertReply("Hello, World",WSTKInvocationStatus.STATUS_NO_ERROR,"no error detected",_adapter.callBridge("Sample","Greet",pack("World"),""));
		// A non-empty token selects greetSSO, which gets the token after the name.
		assertReply("Hello, World (token t1)",WSTKInvocationStatus.STATUS_NO_ERROR,"no error detected",_adapter.callBridge("Sample","greet",pack("World"),"t1"));
	}

	@Test
	public void asynchronousCallStartsThenIsPolledUntilDone() throws Exception
	{
		byte[] reply=_adapter.callBridge("Sample","slowSum",pack(20,22),null);
		String methodDotID=((WSTKInvocationStatus)decode(reply)[1]).message;
		// Starting an async method answers at once with a waiting status whose message is the
		// method name, a dot and a number; polls pass that id in place of the method name.
		assertTrue(methodDotID,methodDotID.matches("slowSum\\.\\d+"));
		assertReply(0,WSTKInvocationStatus.STATUS_HTTPASYNC_WAITING,methodDotID,reply);
		// Polled straight after the start, while slowSum is still in its 500 ms sleep, the call is
		// expected to be waiting.
		assertReply(0,WSTKInvocationStatus.STATUS_HTTPASYNC_WAITING,methodDotID,_adapter.callBridge("Sample",methodDotID,pack(),null));
		do
		{
			Thread.sleep(100);
			reply=_adapter.callBridge("Sample",methodDotID,pack(),null);
		}
		while (((WSTKInvocationStatus)decode(reply)[1]).code==WSTKInvocationStatus.STATUS_HTTPASYNC_WAITING);
		assertReply(42,WSTKInvocationStatus.STATUS_NO_ERROR,"no error detected",reply);
		// once fetched, the id is unknown, like one never given
		for (String unknown : Arrays.asList(methodDotID,"slowSum.999"))
		{
			// Both ids give the async error status with the value 0.
			assertReply(0,WSTKInvocationStatus.STATUS_HTTPASYNC_ERROR,"Error happens in asynchronous mode.",_adapter.callBridge("Sample",unknown,pack(),null));
		}
	}

	@Test
	public void errorsEndInAReplyThatSaysSo() throws Exception
	{
		byte[] data=pack("World");
		assertError("bridge 'Nope' is unavailable",_adapter.callBridge("Nope","greet",data,null));
		assertError("NoSuchMethodException",_adapter.callBridge("Sample","wave",data,null));
		// An int where greet takes a String puts int.class in the signature, so no method matches.
		assertError("NoSuchMethodException",_adapter.callBridge("Sample","greet",pack(7),null));
		assertError("Unexpected end of ZLIB input stream",_adapter.callBridge("Sample","greet",Arrays.copyOf(data,data.length/2),null));
		// The argument count says 2 but nothing follows, so reading the tag of the first WSTKVar
		// runs past the end.
		assertError("BufferUnderflowException",_adapter.callBridge("Sample","greet",compress(new byte[]{0,0,0,2}),null));
	}

	@Test
	public void onlyIntStringAndBytesArePassed()
	{
		try
		{
			new WSTKArgs().addArg(Double.valueOf(1.5));
			fail();
		}
		catch(IllegalArgumentException expected)
		{
			assertTrue(expected.getMessage().contains("java.lang.Double"));
		}
	}

	private static void assertReply(Object value, int code, String message, byte[] reply) throws Exception
	{
		Object decoded[]=decode(reply);
		WSTKInvocationStatus status=(WSTKInvocationStatus)decoded[1];
		assertEquals(message,status.message);
		assertEquals(code,status.code);
		// Byte-array values are compared by their length.
		assertEquals(value,decoded[0] instanceof byte[] ? ((byte[])decoded[0]).length : decoded[0]);
	}

	private static void assertError(String cause, byte[] reply) throws Exception
	{
		Object decoded[]=decode(reply);
		WSTKInvocationStatus status=(WSTKInvocationStatus)decoded[1];
		// Each failure reply has this prefix, the HTTP error code and a null value.
		assertTrue(status.message,status.message.startsWith("invocation failed in WSTKAdapter : ")&&status.message.contains(cause));
		assertEquals(WSTKInvocationStatus.STATUS_HTTP_ERROR,status.code);
		assertNull(decoded[0]);
	}
}
