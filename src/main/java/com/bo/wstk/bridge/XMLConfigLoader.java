/*
 * Reads the wstk_bridge.xml resource from the class path and registers its settings on a
 * WSTKBridgeAdapter. load() parses the document with external entities turned off where the parser
 * allows it. It passes the first config element to processConfigNode for the chunk sizes, and the
 * first bridges element to processBridgeNodes. Each bridge element yields a Bridge named by its
 * name attribute, which is added to the adapter only when an impl element of type java supplies
 * its class, and which gets the names of its enabled async methods.
 */
package com.bo.wstk.bridge;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Read the configuration of the WSTK
*/

public class XMLConfigLoader
{

	/**Load the config.
	*/
	public void load(WSTKBridgeAdapter adapter) throws Exception
	{
		// Null when the resource is absent; parse then rejects the null stream, so load throws.
		InputStream fileStream=getClass().getClassLoader().getResourceAsStream("wstk_bridge.xml");

		DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance();
		// the configuration needs no external entities
		try
		{
			// A parser that lacks a feature throws ParserConfigurationException, which is ignored
			// so that loading still goes on.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch(ParserConfigurationException error)
		{
		}
		DocumentBuilder builder=factory.newDocumentBuilder();
		Document doc;
		try (InputStream in=fileStream)
		{
			doc=builder.parse(in);
		}
		Element rootElem=doc.getDocumentElement();
		// item(0) is null when no config element exists; the null is passed on unchecked.
		Element configElem=(Element)rootElem.getElementsByTagName(CONFIG_TAG).item(0);
		processConfigNode(configElem,adapter);

		// Without a bridges element this is null, and processBridgeNodes then throws, which fails
		// the whole load.
		Element bridgesElem=(Element)rootElem.getElementsByTagName(BRIDGES_TAG).item(0);
		processBridgeNodes(bridgesElem,adapter);
	}


	//////////////////////
	//read the config node
	//////////////////////
	/**Process the config node
	@param node under which the config information is found.
	@param adapter the adapter into which the config is loaded.
	*/
	private void processConfigNode(Element node, WSTKBridgeAdapter adapter)
	{
		try
		{
			// A missing attribute reads as an empty string, so parseInt throws and the adapter
			// keeps its current size; read_chunk_size="4096" sets 4096.
			String size=node.getAttribute(READ_CHUNK_SIZE_TAG);
			adapter.setReadChunkSize(Integer.parseInt(size));
		}
		catch(Throwable error)
		{
		}

		try
		{
			String size=node.getAttribute(WRITE_CHUNK_SIZE_TAG);
			adapter.setWriteChunkSize(Integer.parseInt(size));
		}
		catch(Throwable error)
		{
		}

	}

	private void processBridgeNodes(Element node, WSTKBridgeAdapter adapter)
	{
		NodeList list = node.getElementsByTagName(BRIDGE_TAG);
		for(int i=0; i<list.getLength(); i++)
		{
			Bridge bridge=new Bridge();
			Element bridgeElem=(Element)list.item(i);
			bridge.setName(bridgeElem.getAttribute(BRIDGE_NAME_TAG));
			// Searches all descendants of the bridge element, not only its direct children.
			NodeList implList= bridgeElem.getElementsByTagName(IMPL_TAG);
			for(int j=0; j<implList.getLength(); j++)
			{
				Element elem=(Element)implList.item(j);
				String type=elem.getAttribute(IMPL_TYPE_TAG);
				if (type!=null&&type.equals(IMPL_TYPE_JAVA))
				{

					String className=elem.getAttribute(IMPL_CLASS_TAG);
					bridge.setClassName(className);
					adapter.addBridge(bridge);
					// The first impl of type java wins; the break stops a later one from replacing
					// the class or adding the bridge twice.
					break;
				}
			}

			//following is for async
			NodeList methodsList= bridgeElem.getElementsByTagName(BRIDGE_ASYNC_METHODS_TAG);
			if ( 0!= methodsList.getLength() )
			{
				// Once any async_methods element exists, async_method elements anywhere under the
				// bridge are read, not only those inside async_methods.
				NodeList asyncList = bridgeElem.getElementsByTagName(BRIDGE_ASYNC_METHOD_TAG);
				for(int j=0; j<asyncList.getLength(); j++)
				{
					Element elem=(Element)asyncList.item(j);
					String enable=elem.getAttribute(BRIDGE_ASYNC_METHOD_ENABLE_TAG);
					// Only the exact value yes enables a method; enable="Yes" leaves the method
					// synchronous.
					if ( enable!=null&&
						(enable.equals("yes"))
						)
					{
						String asyncMethodName=elem.getAttribute(BRIDGE_ASYNC_METHOD_NAME_TAG);
						bridge.addAsyncMethodName(asyncMethodName);
					}
				}
			}
			
		}
	}

	/////////
	//TAGS
	///////
	private static final String CONFIG_TAG="config";
	private static final String READ_CHUNK_SIZE_TAG="read_chunk_size";
	private static final String WRITE_CHUNK_SIZE_TAG="write_chunk_size";
	private static final String BRIDGES_TAG="bridges";
	private static final String BRIDGE_TAG="bridge";
	private static final String IMPL_TAG="impl";
	private static final String BRIDGE_NAME_TAG="name";
	private static final String IMPL_TYPE_TAG="type";
	private static final String IMPL_CLASS_TAG="class";
	private static final String IMPL_TYPE_JAVA="java";
	private static final String IMPL_TYPE_COM="COM";

	private static final String BRIDGE_ASYNC_METHODS_TAG="async_methods";
	private static final String BRIDGE_ASYNC_METHOD_TAG="async_method";
	private static final String BRIDGE_ASYNC_METHOD_NAME_TAG="name";
	private static final String BRIDGE_ASYNC_METHOD_ENABLE_TAG="enable";
}
