/*
 * Stand-in of i2's XDAPI client (com.i2.explore.xdapi), written from this project's calls alone.
 * Not i2's code: see stubs/ in the README.
 */
package com.i2.explore.xdapi;

/** Options of a form. With the related pointers generated, a form also shows,
 * after its own columns, the OBJ_ID of each class that points at its class.
 */
public class XDFormOptions
{
	boolean autoGenerateRelatedPointer = false;

	public void setAutoGenerateRelatedPointer(boolean generate)
	{
		autoGenerateRelatedPointer = generate;
	}
}
