/*
 * Stand-in of i2's XDAPI client (com.i2.explore.xdapi), written from this project's calls alone.
 * Not i2's code: see stubs/ in the README.
 */
package com.i2.explore.xdapi;

/** The value of a property on an item.
 */
public class XDValue
{
	private String value;

	XDValue(String value)
	{
		this.value = value;
	}

	public boolean isNull()
	{
		return (value == null) || value.equals("");
	}

	public String getString()
	{
		return value;
	}

	public double getDouble()
	{
		return isNull() ? 0 : Double.parseDouble(value);
	}

	public int getInt()
	{
		return (int) getDouble();
	}
}
