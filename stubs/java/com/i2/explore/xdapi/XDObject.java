/*
 * Stand-in of i2's XDAPI client (com.i2.explore.xdapi), written from this project's calls alone.
 * Not i2's code: see stubs/ in the README.
 */
package com.i2.explore.xdapi;

/** An object of the data server, known by its object ID.
 */
public class XDObject
{
	private String objectID;

	XDObject(String objectID)
	{
		this.objectID = objectID;
	}

	public String getObjectID()
	{
		return objectID;
	}
}
