/*
 * Stand-in of i2's XDAPI client (com.i2.explore.xdapi), written from this project's calls alone.
 * Not i2's code: see stubs/ in the README.
 */
package com.i2.explore.xdapi;

/** A unit of measure: a currency, a unit of weight... Units of one type convert
 * into each other through their rates.
 */
public class XDUOM extends XDObject
{
	private String name;
	private String label;
	private String type;
	private String rate;

	XDUOM(String objectID, String name, String label, String type, String rate)
	{
		super(objectID);
		this.name = name;
		this.label = label;
		this.type = type;
		this.rate = rate;
	}

	public String getName()
	{
		return name;
	}

	public String getLabel()
	{
		return label;
	}

	/** Converts a value of this unit into the target unit.
	 */
	public String convertCanonicalStringValue(XDUOM target, String value, boolean canonical)
			throws XDException
	{
		if ((type == null) || !type.equals(target.type) || (rate == null) || (target.rate == null))
			throw new XDException("Cannot convert " + name + " to " + target.name);
		double converted = Double.parseDouble(value) * Double.parseDouble(rate) / Double.parseDouble(target.rate);
		return String.valueOf(converted);
	}
}
