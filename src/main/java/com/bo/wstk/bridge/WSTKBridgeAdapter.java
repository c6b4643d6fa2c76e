package com.bo.wstk.bridge;

import com.bo.wstk.WSTKInvocationStatus;
import com.bo.wstk.chunking.WSTKRequestWrapper;
import com.bo.wstk.chunking.WSTKResponseWrapper;
import com.bo.wstk.streams.WSTKDataOutputStream;
import com.bo.wstk.streams.compression.WSTKUncompressedData;
import com.businessobjects.log.Logger;

import java.io.OutputStream;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
	class that will handle calling the bridge. It dispatches the 
	calls to the right bridge
*/
public class WSTKBridgeAdapter
{
	private static Logger _logger = 
		Logger.getInstance(WSTKBridgeAdapter.class.getName());


	/**Constructor.
	*/
	public WSTKBridgeAdapter() throws WSTKBridgeAdapterException 
	{
		_bridges=new HashMap();
		loadConfig();
	}

	/**Get a registered bridge by its name.
	*/
	public Bridge getBridge(String name) throws WSTKBridgeAdapterException 
	{
		Object obj=_bridges.get(name);
		if (obj==null)
		{
			throw(new WSTKBridgeAdapterException("bridge '"+name+"' is unavailable"));
		}
		Bridge bridge=(Bridge)obj;
		if (bridge.load()==false)
		{
			throw(new WSTKBridgeAdapterException("unable to load bridge '"+name+"'"));
		}
		_logger.info("bridge '"+bridge.getName()+"' loaded");

		return bridge;
	}


	/**Call a method on a bridge.
		@param strBridgeName a bridge name.
		@param strMethodName a name that will identify the method to call.
		@param data the compressed data of the parameters
		@param  ssoToken String containing the SSO token
		@return the data will contain a WSTKVar and a WSTKInvocationStatus. 
			     If the status is no error, the WSTKVar contains the result of the method, 
			     otherwise the WSTKVar is junk.
	*/	
	public byte[] callBridge(String strBridgeName, String strMethodName, byte[]  data,String ssoToken) throws WSTKBridgeAdapterException 
	{
		WSTKInvocationStatus status=new WSTKInvocationStatus(strBridgeName, strMethodName);
		try
		{
			Bridge bridge=getBridge(strBridgeName);
			if (bridge==null)
			{
				throw(new WSTKBridgeAdapterException("bridge '"+strBridgeName+"' is unavailable"));

			}
			WSTKUncompressedData uncompressedData=new WSTKUncompressedData(data);
			return bridge.call(strMethodName,uncompressedData.getData(),ssoToken,status);
		}
		catch(Throwable error)
		{
			error.printStackTrace();
			status.message="invocation failed in WSTKAdapter : "+error.toString();
			status.code=WSTKInvocationStatus.STATUS_HTTP_ERROR;
			WSTKVar var=new WSTKVar();
			WSTKDataOutputStream resultStream=new WSTKDataOutputStream();
			resultStream.writeStruct(var);
			resultStream.writeStruct(status);

			return resultStream.toByteArray();
		}
	}

	/**Call a method on a bridge.
	@param strBridgeName a bridge name.
	@param strMethodName a name that will identify the method to call.
	@param data the compressed data of the parameters
	@param response the response the result & status are written to.
	@param responseOutputStream the output stream of the response.
	@param  ssoToken String containing the SSO token
	@return the integer indicating if the call completed without error[0 = OK, any other value is an error]
	*/	
	public int callBridgeWithOutStream(String strBridgeName, String strMethodName, byte[]  data, HttpServletResponse response,
			OutputStream responseOutputStream,String ssoToken) throws WSTKBridgeAdapterException 
	{

		WSTKInvocationStatus status=new WSTKInvocationStatus(strBridgeName, strMethodName);
		try
		{
			Bridge bridge=getBridge(strBridgeName);
			if (bridge==null)
			{
				throw(new WSTKBridgeAdapterException("bridge '"+strBridgeName+"' is unavailable"));
			}

			WSTKUncompressedData uncompressedData=new WSTKUncompressedData(data);

			WSTKResponseWrapper wrapper=new WSTKResponseWrapper(response,responseOutputStream);
			bridge.callOutStream(strMethodName,uncompressedData.getData(),ssoToken,wrapper,status);
			return 0;
		}
		catch(Throwable error)
		{
			error.printStackTrace();
			return 1;
		}
	}

	/**Call a method on a bridge.
		@param bridgeName a bridge name.
		@param methodName a name that will identify the method to call.
		@param request  the request to read the input stream data from.
		@param inStreamDataCompressedSize size in bytes of the compressed parameter data in the stream.
		@param unCompressedDataSize the uncompressed data size.
		@param ssoToken String containing the SSO token
		@return the data will contain a WSTKVar and a WSTKInvocationStatus. 
			     If the status is no error, the WSTKVar contains the result of the method, 
			     otherwise the WSTKVar is junk.
	*/	
	public byte[] callBridgeWithInStream(String bridgeName, String methodName, HttpServletRequest request, int inStreamDataCompressedSize, int unCompressedDataSize,
			String ssoToken) throws WSTKBridgeAdapterException 
	{
		WSTKInvocationStatus status=new WSTKInvocationStatus(bridgeName, methodName);

		try
		{
			Bridge bridge=getBridge(bridgeName);
			if (bridge==null)
			{
				throw(new WSTKBridgeAdapterException("bridge '"+bridgeName+"' is unavailable"));
			}
			WSTKVar var=bridge.callInStream(methodName,ssoToken,new WSTKRequestWrapper(request),inStreamDataCompressedSize,unCompressedDataSize,status);
			WSTKDataOutputStream resultStream=new WSTKDataOutputStream();
			resultStream.writeStruct(var);
			resultStream.writeStruct(status);

			return resultStream.toByteArray();
		}
		catch(Throwable error)
		{
			error.printStackTrace();

			status.message="invocation failed in WSTKAdapter : "+error.toString();
			status.code=WSTKInvocationStatus.STATUS_HTTP_ERROR;

			WSTKVar var=new WSTKVar();
			WSTKDataOutputStream resultStream=new WSTKDataOutputStream();
			resultStream.writeStruct(var);
			resultStream.writeStruct(status);

			return resultStream.toByteArray();
		}
	}


	/** Read the WSTK configuration.
	 */
	public void loadConfig() throws WSTKBridgeAdapterException
	{
		try
		{
			_logger.info("loading the config...");
			XMLConfigLoader loader=new XMLConfigLoader();
			loader.load(this);
			_logger.info("done.");
		}
		catch(Throwable error)
		{
			throw(new WSTKBridgeAdapterException(error));
		}
	}

	/**Called by the config loader. This method can be used to populate the
	 *bridges by code.
	@param bridge the bridge to add.
	*/
	public void addBridge(Bridge bridge)
	{
		_logger.info("bridge '"+bridge.getName()+"' added");
		_bridges.put(bridge.getName(),bridge);
	}

	/**Get the read chunk size
	@return The chunk size
	*/
	public int getReadChunkSize()
	{
		return _readChunkSize;
	}

	/**Get the write chunk size
	@return The chunk size
	*/
	public int getWriteChunkSize()
	{
		return _writeChunkSize;
	}

	/**Set the read chunk size
	@param chunkSize The chunk size.
	*/
	public void setReadChunkSize(int chunkSize)
	{
		_readChunkSize=chunkSize;
	}

	/**Set the write chunk size
	@param chunkSize The chunk size.
	*/
	public void setWriteChunkSize(int chunkSize)
	{
		_writeChunkSize=chunkSize;
	}

	private HashMap _bridges=null;
	int _readChunkSize=0;
	int _writeChunkSize=0;

}
