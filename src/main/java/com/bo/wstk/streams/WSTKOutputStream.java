package com.bo.wstk.streams;

/**A stream a structure is written to.
*/
public interface WSTKOutputStream
{
}
