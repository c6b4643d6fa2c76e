package com.bo.wstk.bridge;

import com.bo.wstk.WSTKInvocationStatus;
import com.bo.wstk.chunking.WSTKRequestWrapper;
import com.bo.wstk.chunking.WSTKResponseWrapper;
import com.bo.wstk.streams.WSTKDataInputStream;
import com.bo.wstk.streams.WSTKDataOutputStream;
import com.bo.wstk.streams.compression.WSTKUncompressedData;
import com.businessobjects.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**Will containt the name of the bridge and 
	an instance of the underlying bridge on which methods 
	will be called.
*/

public class Bridge
{
	private static Logger _logger = 
		Logger.getInstance(Bridge.class.getName());
	
	public Bridge setName(String name_)
	{
		_name=name_;
		return this;
	}

	public Bridge setClassName(String className_)
	{
		_className=className_;
		return this;
	}

	public String getName()
	{
		return _name;
	}

	public String getClassName()
	{
		return _className;
	}


	/**load the underlying bridge. Must be called before
		methods are invoked on the bridge.
	@return If the initialisation went fine.
	*/

	public boolean load() throws WSTKBridgeAdapterException
	{
		synchronized(this)
		{
			if (_bridge==null)
			{
				try
				{
					_bridge=Class.forName(_className).newInstance();
					return true;
				}
				catch(Throwable error)
				{
					throw new WSTKBridgeAdapterException(error);
				}
			}
			else
			{
				return true;
			}
		}
	}

	/**know if the bridge has been loaded
		@return if the bridge has been loaded
	*/
	public boolean isLoaded()
	{
		synchronized(this)
		{
			return _bridge!=null;
		}
	}


	/**unload the bridge.
	*/
	public void unload()
	{
		synchronized(this)
		{
			//we just remove the reference
			//and let the Garbage collector 
			//do the job...
			if (_bridge!=null)
			{
				_bridge=null;
			}
		}
	}

	/**Call the bridge and return the data
	@param strMethodName A string representing the method to call.
	@param data The data of the parameters converted as a byte for buffering
	@param ssoToken String containing the SSO token
	@param status the bridge will fill this object  containing the InvocationStatus
		    that can be send back to the orb.
	@return The data of the result and of the status converted as a byte for buffering.
	*/
	public byte[] call(String strMethodName, 
				byte[]  data,
				String ssoToken,
				WSTKInvocationStatus status) throws Exception
	{
		_logger.info("");
		_logger.info("Bridge call " + _name + " : calling '"+strMethodName+"'");
		
		WSTKVar result = new WSTKVar();
		
		if (true == isAsyncMode(strMethodName))
		{
			if (false == isMethodDotID(strMethodName))
			{
				_logger.info("it'll be a new thread");
				
				StringBuffer buff= new StringBuffer(strMethodName);
				buff.append(".").append(this.getNextMethodID());
				
				AsyncThread thread = new AsyncThread(this, 
						strMethodName, data, ssoToken, status, buff.toString());
					
				this.addInMap(buff.toString(),  thread);
				thread.start();  			 
				
				status=new WSTKInvocationStatus(_name, strMethodName, 
						buff.toString(), 
						WSTKInvocationStatus.STATUS_HTTPASYNC_WAITING);
				
				result.fromObject(new byte[0]);
			}
			else
			{
				AsyncThread thread = this.getAsyncThread(strMethodName);
				if (null == thread)
				{
					_logger.info( strMethodName + " NOT found in thread table." );
					status=new WSTKInvocationStatus(_name, strMethodName, 
							"Error happens in asynchronous mode.", 
							WSTKInvocationStatus.STATUS_HTTPASYNC_ERROR);
					result.fromObject(new byte[0]);
				}
				else
				{
					if (thread.isFinished())
					{
						_logger.info( strMethodName + " is finished." );
						result = thread.getResult();
						status = thread.getStatus();
						this.removeFromMap(strMethodName);
					}
					else
					{
						_logger.info( strMethodName + " is running." );
						status=new WSTKInvocationStatus(_name, strMethodName, 
								strMethodName, 
								WSTKInvocationStatus.STATUS_HTTPASYNC_WAITING);
						result.fromObject(new byte[0]);
					}
				}
			}
		}
		else
		{
			result = this.call_invoke(strMethodName, 
					data, ssoToken, status);
		}
		_logger.info(  "Return Bridge call " + _name + " : calling " + strMethodName + 
			" status code= " + status.code);
		_logger.info("");
		
		WSTKDataOutputStream resultStream=new WSTKDataOutputStream();
		resultStream.writeStruct(result);
		resultStream.writeStruct(status);
		return resultStream.toByteArray();
	}
	
	
    public WSTKVar call_invoke(String strMethodName, 
			byte[]  data,
			String ssoToken,
			WSTKInvocationStatus status) throws Exception
	{
		_logger.info("Bridge call_invoke " + _name + " : calling '"+strMethodName+"'");

		WSTKVar result = null;

		WSTKDataInputStream inputStream=new WSTKDataInputStream(data);
		WSTKArgs args=(WSTKArgs)inputStream.readStruct(WSTKArgs.class);
		if (ssoToken!=null&&(!ssoToken.equals("")))
		{
		args.addArg(ssoToken);
		strMethodName=strMethodName+"SSO";
		}
		Method method=getMethod(strMethodName,args.getClasses(status));

		Object var = method.invoke(_bridge,args.getObjects(status));

		result=new WSTKVar();
		if (status.code==WSTKInvocationStatus.STATUS_NO_ERROR)
		{
			result.fromObject(var);
		}
		return result;
	}

	/**Call the bridge with an outstream and return the result.
	@param strMethodName A string representing the method to call.
	@param data The data of the parameters converted as a byte for buffering
	@param ssoToken String containing the SSO token
	@param responseWrapper wraps the HttpServletResponse and its OutputStream.
	@param status the bridge will fill this object  containing the InvocationStatus
		    that can be send back to the orb.
	@return The result of the call.
	*/
	public WSTKVar callOutStream(String strMethodName, 
			byte[] data, String ssoToken, WSTKResponseWrapper responseWrapper, WSTKInvocationStatus status) throws Exception
	{
		_logger.info("Bridge callOutStream " + _name + " : calling '"+strMethodName+"'");

		WSTKVar result =null;

		WSTKDataInputStream inputStream=new WSTKDataInputStream(data);
		WSTKArgs args=(WSTKArgs)inputStream.readStruct(WSTKArgs.class);
		if (ssoToken!=null&&(!ssoToken.equals("")))
		{
			args.addArg(ssoToken);
			strMethodName=strMethodName+"SSO";
		}
		Method method=getMethod(strMethodName,args.getClasses(status,responseWrapper));
		Object var = method.invoke(_bridge,args.getObjects(status,responseWrapper));
		
		responseWrapper.writeStatus(status);

		result=new WSTKVar();
		if (status.code==WSTKInvocationStatus.STATUS_NO_ERROR)
		{
			result.fromObject(var);
		}
		return result;
	}

	/**Call the bridge with an instream and return the result
	@param strMethodName A string representing the method to call.
	@param ssoToken String containing the SSO token
	@param requestWrapper the request wrapper containing the request stream
	@param inStreamDataCompressedSize The size of the compressed parameter data read from the stream
	@param uncompressedDataSize The uncompressed data size, passed on to the bridge method
	@param status the bridge will fill this object  containing the InvocationStatus
		    that can be send back to the orb.
	@return The result of the call.
	*/

	public WSTKVar callInStream(String strMethodName, 
			String ssoToken, WSTKRequestWrapper requestWrapper, int inStreamDataCompressedSize, int uncompressedDataSize,
			WSTKInvocationStatus status)  throws Exception
	{
		_logger.info("Bridge callInStream " + _name + " : calling '"+strMethodName+"'");

		InputStream inputData=requestWrapper.getInputStream();

		if (inStreamDataCompressedSize<0)
		{
			throw new IllegalArgumentException("invalid compressed data size: "+inStreamDataCompressedSize);
		}
		// the buffer grows with the bytes actually received, not with the announced size;
		// a single read may return fewer bytes than requested
		byte[] chunk=new byte[8192];
		ByteArrayOutputStream requestBuffer=new ByteArrayOutputStream(Math.min(inStreamDataCompressedSize,chunk.length));
		int remaining=inStreamDataCompressedSize;
		while (remaining>0)
		{
			int count=inputData.read(chunk,0,Math.min(chunk.length,remaining));
			if (count<0)
				break;
			requestBuffer.write(chunk,0,count);
			remaining-=count;
		}
		byte[] requestData=requestBuffer.toByteArray();

		WSTKUncompressedData uncompressedData=new WSTKUncompressedData(requestData);
		WSTKDataInputStream inputStream=new WSTKDataInputStream(uncompressedData.getData());
		WSTKArgs args=(WSTKArgs)inputStream.readStruct(WSTKArgs.class);
		if (ssoToken!=null&&(!ssoToken.equals("")))
		{
			args.addArg(ssoToken);
			strMethodName=strMethodName+"SSO";
		}
		args.addArg(uncompressedDataSize);

		Method method=getMethod(strMethodName,args.getClasses(status,requestWrapper));
		Object var = method.invoke(_bridge,args.getObjects(status,requestWrapper));

		WSTKVar result=new WSTKVar();
		result.fromObject(var);

		return result;
	}


	// looks the method up with a lower-case first letter, then with an upper-case one
	private Method getMethod(String strMethodName, Class[] classes) throws Exception
	{
		try
		{
			String strMethodNameInvert= Character.toLowerCase(strMethodName.charAt(0))+strMethodName.substring(1);
			return _bridge.getClass().getMethod(strMethodNameInvert,classes);
		}
		catch(Throwable error)
		{
			String strMethodNameInvert= Character.toUpperCase(strMethodName.charAt(0))+strMethodName.substring(1);
			return _bridge.getClass().getMethod(strMethodNameInvert,classes);
		}
	}
	
	public synchronized void addAsyncMethodName(String  methodName)
	{
		_asyncMethodsList.add(methodName);
		_logger.info("Bridge " + _name + " : add AsyncMethodName: " + methodName );
	}

	// true when the name carries a call id suffix ("name.id")
	private boolean isMethodDotID(String strMethodName)
	{
		if (strMethodName.indexOf(".")  > 0)
			return true;
		else
			return false;
	}
	
	private synchronized boolean isAsyncMode(String  strMethodName)
	{
		if (_asyncMethodsList.isEmpty())
		{
			return false;
		}
		else
		{
			StringBuffer buf = new StringBuffer(strMethodName);
			int i = buf.indexOf(".");
			if (i > 0)
				buf.setLength(i);
			
	        Iterator iterator = _asyncMethodsList.iterator();
	        while (iterator.hasNext())
	        {
	        	if (0 == buf.toString().compareTo((String) iterator.next()))
	        	{
	        		return true;
	        	}
	        }
			return false;
		}
	}
	
	private synchronized AsyncThread getAsyncThread(String strMethodNameDotID)
	{
		return (AsyncThread)_asyncThreadsList.get(strMethodNameDotID);
	}
	
	private synchronized long getNextMethodID()
	{
		if (_nMethodID >= 0x7FFFFFFFFFFFFFFEL)  
		{
			_nMethodID = 0;
		}
		_nMethodID ++;
		return _nMethodID;
	}
	
	private synchronized void addInMap(String strMethodNameDotID,   AsyncThread thread)
	{
		_asyncThreadsList.put(strMethodNameDotID,  thread);
		_logger.info("ADD "  + strMethodNameDotID + " , map size: " + _asyncThreadsList.size());
	}
	
	private synchronized void removeFromMap(String strMethodNameDotID)
	{
		_asyncThreadsList.remove(strMethodNameDotID);
		_logger.info("REMOVE "   + strMethodNameDotID +" , map size: " + _asyncThreadsList.size());
	}
	
	private String _name="";
	private String _className="";
	private Object _bridge=null;
	private Vector _asyncMethodsList;
	private Hashtable _asyncThreadsList;
	private long _nMethodID;
	
	{
		_asyncMethodsList = new Vector();
		_asyncThreadsList = new Hashtable();
		_nMethodID = 0;
	}

}
