/*
 * Stand-in of i2's XDAPI client (com.i2.explore.xdapi), written from this project's calls alone.
 * Not i2's code: see stubs/ in the README.
 */
package com.i2.explore.xdapi;

import java.time.LocalDate;
import java.util.HashMap;

/** A property as a form shows it. Its string value is the query criterion set on the form,
 * or, for a property taken from an item, the item's value.
 * <br>A criterion is one or more alternatives split by |: a value (equal; on a pointer, the
 * OBJ_ID pointed to), &lt;=v, &gt;=v, &lt;v, &gt;v (numbers and dates compared as such; the
 * value SYSDATE is today's date), a value with the * wildcard, or @ (the value is empty).
 */
public class XDFormProperty implements XDProperty
{
	private XDClass owner;
	private String dbName;
	private XDDataTypeENC displayType;
	private int displayPrecision;
	/** The class a pointer property points to.
	 */
	String pointedClass;
	/** The pointer through which this property is reached, for a pointed primary key.
	 */
	private XDFormProperty through = null;
	/** For a related pointer column: the pointer of the owning class that points at the row.
	 */
	private String relatedPointer = null;
	private String value = null;

	XDFormProperty(XDClass owner, String dbName, XDDataTypeENC displayType, int displayPrecision, String pointedClass)
	{
		this.owner = owner;
		this.dbName = dbName;
		this.displayType = displayType;
		this.displayPrecision = displayPrecision;
		this.pointedClass = pointedClass;
	}

	XDFormProperty(XDFormProperty prop, XDFormProperty through, String relatedPointer)
	{
		this(prop.owner, prop.dbName, prop.displayType, prop.displayPrecision, prop.pointedClass);
		this.through = through;
		this.relatedPointer = relatedPointer;
	}

	public String getDBName()
	{
		return dbName;
	}

	public String getLabel()
	{
		return dbName;
	}

	public String getDescription()
	{
		return null;
	}

	public XDDataTypeENC getDisplayType() throws XDException
	{
		return displayType;
	}

	public int getDisplayPrecision()
	{
		return displayPrecision;
	}

	public XDClass getOwningXDClass()
	{
		return owner;
	}

	public void setStringValue(String value) throws XDException
	{
		this.value = value;
	}

	public String getStringValue()
	{
		return value;
	}

	boolean isRelatedPointer()
	{
		return relatedPointer != null;
	}

	/** Returns the named property of the class this pointer points to, reached through this pointer.
	 */
	public XDFormProperty getPointedPrimaryKeyByDBName(String name) throws XDException
	{
		if (pointedClass == null)
			return null;
		XDFormProperty pointed = owner.xdConn.getXDClassByDBName(pointedClass).getProperty(name);
		return (pointed == null) ? null : new XDFormProperty(pointed, this, null);
	}

	/** The value of this property for a row of the form's class.
	 */
	String valueIn(HashMap row)
	{
		if (through != null)
		{
			String objID = through.valueIn(row);
			row = (objID == null) ? null : owner.findRow(objID);
			if (row == null)
				return null;
		}
		if (relatedPointer != null)
		{
			for (int i = 0; i < owner.rows.size(); i++)
			{
				HashMap related = (HashMap) owner.rows.get(i);
				if (row.get("OBJ_ID").equals(related.get(relatedPointer)))
					return (String) related.get("OBJ_ID");
			}
			return null;
		}
		return (String) row.get(dbName);
	}

	/** Whether a row of the form's class meets the criterion set on this property.
	 */
	boolean accepts(HashMap row)
	{
		if ((value == null) || value.trim().equals(""))
			return true;
		String rowValue = valueIn(row);
		String[] alternatives = value.split("\\|");
		for (int i = 0; i < alternatives.length; i++)
		{
			if (accepts(rowValue, alternatives[i].trim()))
				return true;
		}
		return false;
	}

	private boolean accepts(String rowValue, String criterion)
	{
		if (criterion.equals("@"))
			return (rowValue == null) || rowValue.equals("");
		if ((rowValue == null) || rowValue.equals(""))
			return false;
		if (criterion.startsWith("<="))
			return compare(rowValue, criterion.substring(2).trim()) <= 0;
		if (criterion.startsWith(">="))
			return compare(rowValue, criterion.substring(2).trim()) >= 0;
		if (criterion.startsWith("<"))
			return compare(rowValue, criterion.substring(1).trim()) < 0;
		if (criterion.startsWith(">"))
			return compare(rowValue, criterion.substring(1).trim()) > 0;
		if (criterion.indexOf('*') >= 0)
			return rowValue.matches("\\Q" + criterion.replace("*", "\\E.*\\Q") + "\\E");
		return compare(rowValue, criterion) == 0;
	}

	private int compare(String rowValue, String criterion)
	{
		if ((displayType == XDDataTypeENC.FLOAT) || (displayType == XDDataTypeENC.INTEGER))
			return Double.compare(Double.parseDouble(rowValue), Double.parseDouble(criterion));
		if ((displayType == XDDataTypeENC.DATE) || (displayType == XDDataTypeENC.TIMESTAMP))
			return toDate(rowValue).compareTo(toDate(criterion));
		return rowValue.compareTo(criterion);
	}

	private static LocalDate toDate(String date)
	{
		if (date.equalsIgnoreCase("SYSDATE"))
			return LocalDate.now();
		return LocalDate.parse(date.substring(0, 10));
	}
}
