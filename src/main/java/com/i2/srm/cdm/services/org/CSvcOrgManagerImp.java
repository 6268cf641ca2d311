/*
 * Resolves the alias organization IDs for an organization, starting from a row in one of three
 * item-to-organization link classes, from an item and organization object ID pair, or from that
 * pair plus a domain. The entry points narrow down to getOrgIDAliasForItemAndOrg, which picks one
 * of two queries. When the domain matches one of two configured values, it queries the external
 * organization reference class, filtered by organization, the item's creator and domain. Otherwise
 * it queries the enterprise organization reference class, filtered by organization alone. Class
 * and property names come from CDMSvcPropertyManager when the class loads, each item fetch and
 * query runs over the XDConnection given to the constructor, and a query that finds no rows throws
 * rather than returning an empty list.
 */
package com.i2.srm.cdm.services.org;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.cdm.api.org.CSvcOrgManager;
import com.i2.srm.cdm.util.CDMSvcException;
import com.i2.srm.cdm.util.CDMSvcPropertyManager;
import com.i2.srm.cdm.util.CDMSvcStrings;
import com.i2.srm.cdm.util.CSvcHelper;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CSvcOrgManagerImp implements CSvcOrgManager
{
	/**
	 * Database names of the three link classes that getOrgIDAlias(String) tries in this order;
	 * like the other static names, each is read once when the class loads, so later changes to the
	 * property value are not seen.
	 */
	protected static String SI_TO_SORG_CLASS_DBNAME = CDMSvcPropertyManager.getStringValue("SI_TO_SORG_CLASS_DBNAME");
	protected static String MI_TO_MORG_CLASS_DBNAME = CDMSvcPropertyManager.getStringValue("MI_TO_MORG_CLASS_DBNAME");
	protected static String EI_TO_CONSORG_CLASS_DBNAME = CDMSvcPropertyManager.getStringValue("EI_TO_CONSORG_CLASS_DBNAME");
	
	protected static String SUPP_ITEM_CLASS_DBNAME = CDMSvcPropertyManager.getStringValue("SUPP_ITEM_CLASS_DBNAME");
	protected static String ITEM_CLASS_DBNAME = CDMSvcPropertyManager.getStringValue("ITEM_CLASS_DBNAME");
	protected static String EXT_ORG_REF_CLASS_DBNAME = CDMSvcPropertyManager.getStringValue("EXT_ORG_REF_CLASS_DBNAME");
	protected static String ENT_ORG_REF_CLASS_DBNAME = CDMSvcPropertyManager.getStringValue("ENT_ORG_REF_CLASS_DBNAME");
	/**
	 * Pointer properties of each link class: the first of each pair is read as the item object ID,
	 * the second as the organization object ID.
	 */
	protected static String SI2SORG_SI_PTR_PROP_DBNAME = CDMSvcPropertyManager.getStringValue("SI2SORG_SI_PTR_PROP_DBNAME");
	protected static String SI2SORG_SORG_PTR_PROP_DBNAME = CDMSvcPropertyManager.getStringValue("SI2SORG_SORG_PTR_PROP_DBNAME");
	protected static String MI2MORG_MI_PTR_PROP_DBNAME = CDMSvcPropertyManager.getStringValue("MI2MORG_MI_PTR_PROP_DBNAME");
	protected static String MI2MORG_MORG_PTR_PROP_DBNAME = CDMSvcPropertyManager.getStringValue("MI2MORG_MORG_PTR_PROP_DBNAME");
	protected static String EI2CONSORG_EI_PTR_PROP_DBNAME = CDMSvcPropertyManager.getStringValue("EI2CONSORG_EI_PTR_PROP_DBNAME");
	protected static String EI2CONSORG_CONSORG_PTR_PROP_DBNAME = CDMSvcPropertyManager.getStringValue("EI2CONSORG_CONSORG_PTR_PROP_DBNAME");
	
	protected static String SI_TYPE_PROP_DBNAME = CDMSvcPropertyManager.getStringValue("SI_TYPE_PROP_DBNAME");
	protected static String SI_CREATOR_PTR_PROP_DBNAME = CDMSvcPropertyManager.getStringValue("SI_CREATOR_PTR_PROP_DBNAME");
	/**
	 * The item's type property supplies the domain in the two-argument getOrgIDAlias, and its
	 * creator pointer filters the external reference query.
	 */
	protected static String ITEM_TYPE_PROP_DBNAME = CDMSvcPropertyManager.getStringValue("ITEM_TYPE_PROP_DBNAME");
	protected static String ITEM_CREATOR_PTR_PROP_DBNAME = CDMSvcPropertyManager.getStringValue("ITEM_CREATOR_PTR_PROP_DBNAME");
	protected static String ENT_ORG_REF_ORG_PTR_PROP_DBNAME = CDMSvcPropertyManager.getStringValue("ENT_ORG_REF_ORG_PTR_PROP_DBNAME");
	protected static String ENT_ORG_REF_ID_PROP_DBNAME = CDMSvcPropertyManager.getStringValue("ENT_ORG_REF_ID_PROP_DBNAME");
	
	protected static String EXT_ORG_REF_ORG_PTR_PROP_DBNAME = CDMSvcPropertyManager.getStringValue("EXT_ORG_REF_ORG_PTR_PROP_DBNAME");
	protected static String EXT_ORG_REF_CREATOR_PTR_PROP_DBNAME = CDMSvcPropertyManager.getStringValue("EXT_ORG_REF_CREATOR_PTR_PROP_DBNAME");
	protected static String EXT_ORG_REF_DOMAIN_PROP_DBNAME = CDMSvcPropertyManager.getStringValue("EXT_ORG_REF_DOMAIN_PROP_DBNAME");
	protected static String EXT_ORG_REF_ID_PROP_DBNAME = CDMSvcPropertyManager.getStringValue("EXT_ORG_REF_ID_PROP_DBNAME");
	/**
	 * The two domain values that route a lookup to the external reference class; any other domain
	 * goes to the enterprise reference class.
	 */
	protected static String EXT_ORG_REF_DOMAIN_EVV_M = CDMSvcPropertyManager.getStringValue("EXT_ORG_REF_DOMAIN_EVV_M");
	protected static String EXT_ORG_REF_DOMAIN_EVV_S = CDMSvcPropertyManager.getStringValue("EXT_ORG_REF_DOMAIN_EVV_S");
	
	/**
	 * Connection used for every item fetch and query form; nothing here opens or closes it.
	 */
	private XDConnection xdConn = null;
	
	static Logger logger = Logger.getLogger(CSvcOrgManagerImp.class.getName());
	
	public CSvcOrgManagerImp(XDConnection xdconn)
	{
		this.xdConn = xdconn;
	}
	
	
	public ArrayList getOrgIDAlias(HashMap requestMap) throws CDMSvcException
	{
		return new ArrayList();
	}
	
	/**
	 * This method retrieves the alias(es) for an Organization ID if a Pointer is given
	 * 
	 * @param item2OrgObjID Object ID of a row in one of the Item-To-Org classes
	 * @throws CDMSvcException
	 */
	public ArrayList getOrgIDAlias(String item2OrgObjID) throws CDMSvcException
	{
		// Resolve the item and org pointers for the given Item2Org Table Object ID
		try
		{
			// A null or empty ID is rejected before any lookup; the exception is caught below and
			// rethrown with the unableToGetOrgAlias prefix.
			if(item2OrgObjID == null || item2OrgObjID.equals(""))
			{
				throw new CDMSvcException(CDMSvcStrings.getString("nullInputSpecified"));				
			}
			ArrayList orgIDList = new ArrayList();
			
			String itemObjID = null;
			String orgObjID = null;
			
			// The ID is looked up in the SI class first, then MI, then EI; the first class that
			// holds it decides which pair of pointer properties is read. If none holds it, the ID
			// is logged and noObjectFoundForID is thrown.
			XDItem i2orgItem = CSvcHelper.getXDItemFromClassAndObjID(xdConn, SI_TO_SORG_CLASS_DBNAME, item2OrgObjID);
			if(i2orgItem == null)
			{
				i2orgItem = CSvcHelper.getXDItemFromClassAndObjID(xdConn, MI_TO_MORG_CLASS_DBNAME, item2OrgObjID);
				if(i2orgItem == null)
				{
					i2orgItem = CSvcHelper.getXDItemFromClassAndObjID(xdConn, EI_TO_CONSORG_CLASS_DBNAME, item2OrgObjID);
					if(i2orgItem == null){
						logger.log(Level.SEVERE, "The service was unable to retrieve an item having the Object ID: " +item2OrgObjID+ " in the appropriate Item-To-Org class");
						throw new CDMSvcException(CDMSvcStrings.getString("noObjectFoundForID"));
					}
					else{
						itemObjID = CSvcHelper.getPropValueForXDItemAndPropDBName(i2orgItem, EI2CONSORG_EI_PTR_PROP_DBNAME);
						orgObjID = CSvcHelper.getPropValueForXDItemAndPropDBName(i2orgItem, EI2CONSORG_CONSORG_PTR_PROP_DBNAME);	
						orgIDList = getInternalOrgAliasIDForOrg(orgObjID);
					}
				}
				else
				{
					itemObjID = CSvcHelper.getPropValueForXDItemAndPropDBName(i2orgItem, MI2MORG_MI_PTR_PROP_DBNAME);
					orgObjID = CSvcHelper.getPropValueForXDItemAndPropDBName(i2orgItem, MI2MORG_MORG_PTR_PROP_DBNAME);
				}
			}
			else
			{
				itemObjID = CSvcHelper.getPropValueForXDItemAndPropDBName(i2orgItem, SI2SORG_SI_PTR_PROP_DBNAME);
				orgObjID = CSvcHelper.getPropValueForXDItemAndPropDBName(i2orgItem, SI2SORG_SORG_PTR_PROP_DBNAME);
			}
			
			// Whichever link class matched, the pointer pair is passed on so that the item's type
			// property picks the domain and hence the reference class queried.
			orgIDList = getOrgIDAlias(itemObjID, orgObjID);
			
			return orgIDList;
		}
		catch (XDException e)
		{
			// Both exception kinds become a CDMSvcException whose message puts the
			// unableToGetOrgAlias text before the cause's message; since the called overload wraps
			// the same way, a failure inside a query can carry the prefix twice.
			throw new CDMSvcException(CDMSvcStrings.getString("unableToGetOrgAlias") + e.getLocalizedMessage(), e);
		}
		catch(CDMSvcException ce){
			throw new CDMSvcException(CDMSvcStrings.getString("unableToGetOrgAlias") + ce.getLocalizedMessage(), ce);
		}
	}
	
	/**
	 * Fetches the item from the item class, reads its type property as the domain, and delegates;
	 * both IDs must be non-empty. Example: an item whose type equals EXT_ORG_REF_DOMAIN_EVV_S
	 * leads to the external reference query filtered by that item's creator.
	 */
	public ArrayList getOrgIDAlias(String itemObjID, String orgObjID) throws CDMSvcException
	{
		try
		{
			if((itemObjID == null || itemObjID.equals("")) || (orgObjID == null || orgObjID.equals(""))){
				logger.log(Level.SEVERE, "Either the itemObjectID or the orgObvjectID is null. They should both be non-null values");
				throw new CDMSvcException(CDMSvcStrings.getString("nullInputSpecified"));	
			}
			XDItem item = CSvcHelper.getXDItemFromClassAndObjID(xdConn, ITEM_CLASS_DBNAME, itemObjID);
			if(item == null)
			{
				logger.log(Level.SEVERE, "Unable to retrieve an item in the " +ITEM_CLASS_DBNAME+ " table with the given Object ID: " +itemObjID);			
				throw new CDMSvcException(CDMSvcStrings.getString("noObjectFoundForID"));
			}
			String domain = CSvcHelper.getPropValueForXDItemAndPropDBName(item, ITEM_TYPE_PROP_DBNAME);
			
			return getOrgIDAliasForItemAndOrg(item, orgObjID, domain);
		}
		catch (XDException e)
		{
			throw new CDMSvcException(CDMSvcStrings.getString("unableToGetOrgAlias") + e.getLocalizedMessage(), e);
		}
		catch(CDMSvcException ce)
		{
			throw new CDMSvcException(CDMSvcStrings.getString("unableToGetOrgAlias") + ce.getLocalizedMessage(), ce);
		}
	}
	
	/**
	 * Same as the two-argument form, but the caller's domain is used and the item's type property
	 * is not read; the item is still fetched because its creator pointer feeds the external
	 * reference filter.
	 */
	public ArrayList getOrgIDAlias(String itemObjID, String orgObjID, String domain) throws CDMSvcException
	{
		try
		{
			if((itemObjID == null || itemObjID.equals("")) || (orgObjID == null || orgObjID.equals("")) || (domain == null || domain.equals("")))
			{
				throw new CDMSvcException(CDMSvcStrings.getString("nullInputSpecified"));	
			}
			XDItem item = CSvcHelper.getXDItemFromClassAndObjID(xdConn, ITEM_CLASS_DBNAME, itemObjID);
			if(item == null)
			{
				logger.log(Level.SEVERE, "Unable to retrieve an item in the " +ITEM_CLASS_DBNAME+ " table with the given Object ID: " +itemObjID);				
				throw new CDMSvcException(CDMSvcStrings.getString("noObjectFoundForID"));
			}
			
			return getOrgIDAliasForItemAndOrg(item, orgObjID, domain);
		}
		catch (XDException e)
		{
			throw new CDMSvcException(CDMSvcStrings.getString("unableToGetOrgAlias") + e.getLocalizedMessage(), e);
		}
		catch(CDMSvcException ce)
		{
			throw new CDMSvcException(CDMSvcStrings.getString("unableToGetOrgAlias") + ce.getLocalizedMessage(), ce);
		}
	}
	
	/**
	 * Reads the creator pointer from the item, or keeps an empty creator when item is null, then
	 * routes on domain; domain must be non-null here because equals is called on it directly.
	 */
	public ArrayList getOrgIDAliasForItemAndOrg(XDItem item, String orgObjID, String domain) throws CDMSvcException
	{
		try{
		ArrayList orgIDList = new ArrayList();
		
		String creatorObjID = "";
		if(item != null)
			creatorObjID = CSvcHelper.getPropValueForXDItemAndPropDBName(item, ITEM_CREATOR_PTR_PROP_DBNAME);
		
		// Example: with domain equal to EXT_ORG_REF_DOMAIN_EVV_M the external query uses
		// organization, creator and domain; with any other non-null domain only the organization
		// pointer is used, on the enterprise class.
		if(domain.equals(EXT_ORG_REF_DOMAIN_EVV_M) || domain.equals(EXT_ORG_REF_DOMAIN_EVV_S))
		{
			orgIDList = getOrgAliasIDGivenPKs(orgObjID, creatorObjID, domain);
		}
		else
		{
			orgIDList = getInternalOrgAliasIDForOrg(orgObjID);
		}
		
		return orgIDList;
		}catch (XDException e){
			// Unlike the public overloads, an XDException here is wrapped without the
			// unableToGetOrgAlias prefix.
			throw new CDMSvcException(e.getLocalizedMessage(), e);
		}
	}
	
	/**
	 * Sets the organization pointer, the optional creator and the required domain on the external
	 * reference class's DEFAULT form, runs the form's query, and returns one external organization
	 * ID per enumerated row.
	 */
	public ArrayList getOrgAliasIDGivenPKs(String orgObjID, String creatorObjID, String domain) throws XDException, CDMSvcException
	{
		if((orgObjID == null) || (orgObjID.equals("")))
		{
			logger.log(Level.SEVERE, "The Organization Pointer is not specified. This is a required field. We cannot retrieve the alias Organization ID with an empty or null Organization Pointer value");
			throw new CDMSvcException(CDMSvcStrings.getString("notEnoughData"));
		}
		ArrayList orgAliasList = new ArrayList();
		XDForm form = CSvcHelper.getXDFormForClass(xdConn, EXT_ORG_REF_CLASS_DBNAME, "DEFAULT");
		CSvcHelper.setPropValueForForm(form, EXT_ORG_REF_ORG_PTR_PROP_DBNAME, orgObjID);
		
		if((creatorObjID != null) && (!creatorObjID.equals("")))
		{
			CSvcHelper.setPropValueForForm(form, EXT_ORG_REF_CREATOR_PTR_PROP_DBNAME, creatorObjID);
		}
		
		// Domain is checked only after the other values are set on the form; an empty domain
		// throws notEnoughData and no query runs.
		if((domain != null) && (!domain.equals("")))
		{
			CSvcHelper.setPropValueForForm(form, EXT_ORG_REF_DOMAIN_PROP_DBNAME, domain);
		}
		else
		{
			logger.log(Level.SEVERE, "The Domain is not specified. This is a required field. We cannot retrieve the alias Organization ID with an empty or null Domain value");
			throw new CDMSvcException(CDMSvcStrings.getString("notEnoughData"));
		}
		
		XDItemSet itemSet = form.getXDItemSet();
		// The value from executeQuery decides the outcome: above zero, each enumerated row adds
		// its ID, so three rows give a three-element list in enumeration order with duplicates
		// kept; zero or less logs all three criteria and throws failedToRetrieveAnyData, so an
		// empty list is never returned.
		int result = itemSet.executeQuery();
		if(result > 0)
		{
			for(Enumeration e = itemSet.allItems(); e.hasMoreElements();) 
			{
				XDItem item = (XDItem)e.nextElement();
				String extOrgID = CSvcHelper.getPropValueForXDItemAndPropDBName(item, EXT_ORG_REF_ID_PROP_DBNAME);
				orgAliasList.add(extOrgID);
			}
		}
		else
		{
			logger.log(Level.SEVERE, "The service failed to retrieve any data from the " +EXT_ORG_REF_CLASS_DBNAME+ " table based on the input criteria.");
			logger.log(Level.SEVERE, "Org Pointer: " +orgObjID);
			logger.log(Level.SEVERE, "Creator Pointer: " +creatorObjID);
			logger.log(Level.SEVERE, "Domain: " +domain);
			throw new CDMSvcException(CDMSvcStrings.getString("failedToRetrieveAnyData"));
		}
		
		return orgAliasList;
	}
	
	/**
	 * Same pattern as getOrgAliasIDGivenPKs but on the enterprise reference class, filtered only
	 * by the organization pointer, so creator and domain play no part in internal aliases.
	 */
	public ArrayList getInternalOrgAliasIDForOrg(String orgObjID) throws XDException, CDMSvcException
	{
		if((orgObjID == null) || (orgObjID.equals("")))
		{
			logger.log(Level.SEVERE, "The Organization Pointer is not specified. This is a required field. We cannot retrieve the alias Organization ID with an empty or null Organization Pointer value");
			throw new CDMSvcException(CDMSvcStrings.getString("notEnoughData"));
		}
		ArrayList orgAliasList = new ArrayList();
		XDForm form = CSvcHelper.getXDFormForClass(xdConn, ENT_ORG_REF_CLASS_DBNAME, "DEFAULT");
		CSvcHelper.setPropValueForForm(form, ENT_ORG_REF_ORG_PTR_PROP_DBNAME, orgObjID);
		
		XDItemSet itemSet = form.getXDItemSet();
		int result = itemSet.executeQuery();
		// As in the external query, no result means an exception rather than an empty list, so
		// callers see failedToRetrieveAnyData for an organization that has no enterprise reference
		// rows.
		if(result > 0)
		{
			for(Enumeration e = itemSet.allItems(); e.hasMoreElements();) 
			{
				XDItem item = (XDItem)e.nextElement();
				String extOrgID = CSvcHelper.getPropValueForXDItemAndPropDBName(item, ENT_ORG_REF_ID_PROP_DBNAME);
				orgAliasList.add(extOrgID);
			}
		}
		else
		{
			logger.log(Level.SEVERE, "The service failed to retrieve any data from the " +ENT_ORG_REF_CLASS_DBNAME+ " table based on the input criteria.");
			logger.log(Level.SEVERE, "Org Pointer: " +orgObjID);
			throw new CDMSvcException(CDMSvcStrings.getString("failedToRetrieveAnyData"));
		}
		
		return orgAliasList;
	}

}
