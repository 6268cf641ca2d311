/*
 * Stand-in of i2's XDAPI client (com.i2.explore.xdapi), written from this project's calls alone.
 * Not i2's code: see stubs/ in the README.
 */
package com.i2.explore.xdapi;

/** The exception every XDAPI call may throw.
 */
public class XDException extends Exception
{
	public XDException(String message)
	{
		super(message);
	}
}
