/*
 * Runs one bridge invocation on its own thread so that a caller can poll for the outcome. The
 * constructor copies the parameter bytes, and run() calls Bridge.call_invoke. A poller should
 * check isFinished() before it reads getResult() or getStatus(), because the shared status object
 * is filled in while the call runs.
 */
package com.bo.wstk.bridge;

import com.bo.wstk.WSTKInvocationStatus;
import com.businessobjects.log.Logger;

public class AsyncThread extends Thread 
{
	private static Logger _logger = 
		Logger.getInstance(AsyncThread.class.getName());
	
	private Bridge _bridge ; 
	private String _methodName;
	private byte[] _data; //internal parameter data bytes
	private String _ssoToken;
	private WSTKInvocationStatus _status;
	private String  _methodDotID;
	
	private WSTKVar _var; //result of parameter data
	private volatile boolean _finish; //true, finish
	
	public AsyncThread(Bridge bridge, String methodName,
				byte[]  data,  String ssoToken,
				 WSTKInvocationStatus status, String methodDotID)
	{
		_bridge = bridge;
		_methodName = methodName;
		_ssoToken = ssoToken;
		_status = status;
		_methodDotID = methodDotID;   
		// Copies the bytes so that later changes to the caller's array cannot reach the running
		// call.
		_data = new byte[data.length];
		for (int i = 0; i < _data.length; i++)
			_data[i] = data[i];
		_finish=false;
	}

    public void run() 
    {
    	_logger.info(_methodDotID + " STARTS.");
    	try
    	{
    		_var = _bridge.call_invoke(_methodName, _data,
    				_ssoToken, _status);
		} 
		catch (Throwable error) 
		{
			error.printStackTrace();
			_status.message="invocation failed in AsyncThread : "+error.toString();
			_status.code=WSTKInvocationStatus.STATUS_HTTP_ERROR;
			_var = new WSTKVar(new byte[0]);
    	}
		// Set only after _var and the status are written; the volatile write makes them visible to
		// any thread that reads true from isFinished().
		_finish = true; 
    	_logger.info(_methodDotID + " ENDS with status code= " + _status.code);
    }
    
    public WSTKVar getResult()
    {
    	return _var;
    }
    
    public WSTKInvocationStatus getStatus()
    {
    	return _status;
    }
    
    public boolean isFinished()
    {
    	return _finish;
    }
    
}
