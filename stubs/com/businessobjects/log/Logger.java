/*
 * Stand-in for the outside logging library, which can't be had here: only the members this
 * project calls, handing each message on to java.util.logging.
 */
package com.businessobjects.log;

public class Logger
{
	private Logger(String name)
	{
		_logger=java.util.logging.Logger.getLogger(name);
	}

	/**Get the logger of the given name.
	*/
	public static Logger getInstance(String name)
	{
		return new Logger(name);
	}

	/**Log a message at the info level.
	*/
	public void info(String message)
	{
		_logger.info(message);
	}

	private java.util.logging.Logger _logger;
}
