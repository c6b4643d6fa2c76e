package com.bo.wstk.bridge;

/**Thrown when the configuration can't be read or a bridge can't be found or loaded.
*/
public class WSTKBridgeAdapterException extends Exception
{
	public WSTKBridgeAdapterException(String message)
	{
		super(message);
	}

	public WSTKBridgeAdapterException(Throwable cause)
	{
		super(cause);
	}
}
