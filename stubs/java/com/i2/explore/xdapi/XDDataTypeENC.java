/*
 * Stand-in of i2's XDAPI client (com.i2.explore.xdapi), written from this project's calls alone.
 * Not i2's code: see stubs/ in the README.
 */
package com.i2.explore.xdapi;

/** The display types of a property.
 */
public class XDDataTypeENC
{
	public static final XDDataTypeENC BOOLEAN = new XDDataTypeENC("BOOLEAN");
	public static final XDDataTypeENC DATE = new XDDataTypeENC("DATE");
	public static final XDDataTypeENC FLOAT = new XDDataTypeENC("FLOAT");
	public static final XDDataTypeENC INTEGER = new XDDataTypeENC("INTEGER");
	public static final XDDataTypeENC STRING = new XDDataTypeENC("STRING");
	public static final XDDataTypeENC TIMESTAMP = new XDDataTypeENC("TIMESTAMP");

	private static final XDDataTypeENC[] ALL = {BOOLEAN, DATE, FLOAT, INTEGER, STRING, TIMESTAMP};

	private String dataType;

	private XDDataTypeENC(String dataType)
	{
		this.dataType = dataType;
	}

	/** The type of the given name, as a data set writes it.
	 */
	static XDDataTypeENC forName(String name) throws XDException
	{
		for (int i = 0; i < ALL.length; i++)
		{
			if (ALL[i].dataType.equals(name))
				return ALL[i];
		}
		throw new XDException("Unknown data type: " + name);
	}

	public String toString()
	{
		return dataType;
	}
}
