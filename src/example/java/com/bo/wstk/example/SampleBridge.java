package com.bo.wstk.example;

import com.bo.wstk.WSTKInvocationStatus;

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
}
