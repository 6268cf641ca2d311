/*
 * Queries the item class for rows whose item ID matches "*LA", maps each row's object ID to a
 * label of its part number and type, and writes that map to a text file. The constructor gets its
 * connection from TestSvcConnector, which returns its one static connection once made.
 * getItemObjID calls getXDItemSetForItems to run the query, then reads values by row index.
 */
package com.i2.srm.cdm.api.pricing.test;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Test class for retrieving attributes from the Item class.
 */
public class TestSvcDataCollector
{

	/** Our i2 XDConnection
	 */
	private XDConnection xdConn = null;

	/**
	 * Class constructor that gets the connection for the DB
	 */
	public TestSvcDataCollector() throws XDException
	{
		xdConn = (new TestSvcConnector()).getXDConnection();
	}

	/**
	 * Returns a map from item object IDs to descriptions of the item's part number and type.
	 */
	public HashMap getItemObjID() throws XDException
	{
		XDItemSet itemItemSet = getXDItemSetForItems();
		// The loop covers every row counted by the query result, and both form properties are
		// looked up once and reused for each row.
		int totalItems = itemItemSet.getTotalItemCount();	
		
        XDForm   defaultForm   = itemItemSet.getXDForm();
        XDFormProperty   partNumProp   = defaultForm.getXDFormPropertyByDBName("CDM_ITEM_ID");
        XDFormProperty   itemTypeProp  = defaultForm.getXDFormPropertyByDBName("CDM_ITEM_TYPE");
		HashMap itemMap = new HashMap();
		for(int i = 0; i < totalItems; i++)
		{
			XDItem   curItem = itemItemSet.getXDItem(i);
			
            String   partNum  = itemItemSet.getStringValue(i,partNumProp);
            String   itemType = itemItemSet.getStringValue(i,itemTypeProp);
            // Keys are object IDs, so a repeated ID replaces the earlier label, and the HashMap
            // keeps no row order.
            itemMap.put(curItem.getObjectID(), "Item: " + partNum + ", Type: " + itemType);
		}
		return itemMap;
    }
    
	/**
	 * Queries the Item class for items whose ID matches "*LA".
	 */
	public XDItemSet getXDItemSetForItems() throws XDException
	{
		XDClass itemClass = xdConn.getXDClassByDBName("CDM_ITEM");
		XDForm defaultForm = itemClass.getDefaultXDForm();
		// Set Criteria
		XDFormProperty partNumProp = defaultForm.getXDFormPropertyByDBName("CDM_ITEM_ID");
		// The value is set on the default form's property before its item set is fetched, and
		// executeQuery must run before any row is read.
		partNumProp.setStringValue("*LA");
		// Execute Query
		XDItemSet resultSet = defaultForm.getXDItemSet();
		resultSet.executeQuery();
		return resultSet;
  	}

	public static void main(String[] s) 
	{
		try
		{
			TestSvcDataCollector dataColl = new TestSvcDataCollector();
			HashMap itemsMap = dataColl.getItemObjID();
			File f = new File("D:\\Java\\pricing\\dataFile.txt");
			FileWriter fw = new FileWriter(f);
			Set itemsMapKeySet = itemsMap.keySet();
			String keyObjID;
			Iterator iter = itemsMapKeySet.iterator();
			String itemDetails;
			while(iter.hasNext())
			{
				keyObjID = (String) iter.next();
				itemDetails = (String) itemsMap.get(keyObjID);
				// No separator follows the ID, so a line reads "ObjID: <id>Item: <part>, Type:
				// <type>".
				fw.write("ObjID: " + keyObjID + itemDetails + "\n");
			}
			fw.close();
		} 
		catch (Exception e)
		{
			System.out.println("Error Occured =========>");
			e.printStackTrace();
		}

	}
}
