package com.bo.wstk.streams;

/**A structure that can be written to and read from a WSTK stream.
*/
public interface WSTKSerializable
{
	/**Return the estimated stream size in bytes required to store the structure.
	*/
	public int objectSize(WSTKDataTypedStream stream);

	/**Read the structure from a stream.
	*/
	public void readObject(WSTKInputStream stream);

	/**Write the structure to a stream.
	*/
	public void writeObject(WSTKOutputStream stream);
}
