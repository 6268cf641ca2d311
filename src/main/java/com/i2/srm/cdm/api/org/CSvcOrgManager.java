package com.i2.srm.cdm.api.org;

import com.i2.srm.cdm.util.CDMSvcException;

import java.util.ArrayList;

/** Interface to org services
 */
public interface CSvcOrgManager
{
	/** 
	 * @param item2OrgObjID object ID of a row in one of the Item-To-Org classes
	 */
	public ArrayList getOrgIDAlias(String item2OrgObjID) throws CDMSvcException;
	
	/** 
	 * @param itemObjID object ID of the item
	 * @param orgObjID object ID of the org
	 */
	public ArrayList getOrgIDAlias(String itemObjID, String orgObjID)
												throws CDMSvcException;
	
	/** 
	 * @param itemObjID object ID of the item
	 * @param orgObjID object ID of the org
	 * @param domain such as "M" or "S"
	 */
	public ArrayList getOrgIDAlias(String itemObjID, String orgObjID,
										String domain) throws CDMSvcException;
}
