package com.bo.wstk.streams;

/**A stream a structure is read from.
*/
public interface WSTKInputStream
{
}
