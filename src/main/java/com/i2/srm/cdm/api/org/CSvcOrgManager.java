package com.i2.srm.cdm.api.org;

import com.i2.srm.cdm.util.CDMSvcException;

import java.util.ArrayList;

/** Interface to org services
 */
public interface CSvcOrgManager
{
	/** 
	 * @param orgObjID object ID of the org
	 */
	public ArrayList getOrgIDAlias(String orgObjID) throws CDMSvcException;
	
	/** 
	 * @param orgObjID object ID of the org
	 * @param aliasType such as "Agent" or "my alias"
	 */
	public ArrayList getOrgIDAlias(String orgObjID, String aliasType)
												throws CDMSvcException;
	
	/** 
	 * @param orgObjID object ID of the org
	 * @param aliasType such as "Agent" or "my alias"
	 * @param locale such as "us"
	 */
	public ArrayList getOrgIDAlias(String orgObjID, String aliasType,
										String locale) throws CDMSvcException;
}
