/*
 * Stand-in of i2's XDAPI client (com.i2.explore.xdapi), written from this project's calls alone.
 * Not i2's code: see stubs/ in the README.
 */
package com.i2.explore.xdapi;

/** A property of a class.
 */
public interface XDProperty
{
	public int getDisplayPrecision();
}
