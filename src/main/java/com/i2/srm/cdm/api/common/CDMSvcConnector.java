package com.i2.srm.cdm.api.common;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.srm.cdm.api.org.CSvcOrgManager;
import com.i2.srm.cdm.api.pricing.CDMSvcPricingManager;
import com.i2.srm.cdm.services.org.CSvcOrgManagerImp;
import com.i2.srm.cdm.services.pricing.CDMSvcPricingManagerImp;
import com.i2.srm.cdm.util.CDMSvcException;
import com.i2.srm.cdm.util.CDMSvcPropertyManager;
import com.i2.srm.cdm.util.CDMSvcStrings;
import com.i2.srm.cdm.util.CSvcHelper;

import java.util.logging.Level;
import java.util.logging.Logger;

/** The CDMSvcConnector class is used as an "entry" to CDM services.
  * <br>You need XDAPI Connection handle (XDConnection) to access the 
  * CDM services. Once you have an instance of this object, you can 
  * get an instance of other service specific objects.
  * <p><br>1. getPricingManager() returns a handle to Pricing Service, 
  *           hasPricingServices() lets you check if pricing service is available or not.
  * <br>2. getOrgManager() returns a handle to Org services.
  */
public class CDMSvcConnector
{
	/**XDConnection to be associated with this CDMSvcConnector.
	 */
    private XDConnection xdConn;
    
    /* The handle to Pricing Services
     */
    private CDMSvcPricingManager cdmSvcPricingManager = null;
    
    /* The handle to Org and Org services
     */
    private CSvcOrgManager csvcOrgManager = null;
    
    /* Default Log config
     */
    protected static String LOGGER_LEVEL = CDMSvcPropertyManager.getStringValue("LOGGER_LEVEL");
    
    /* Name of the Pricing base class currently checked hasPricingServices
     */
	protected static String BASE_PRICE_CLASS_DBNAME = CDMSvcPropertyManager.getStringValue("BASE_PRICE_CLASS_DBNAME");

	/* Logger for this class
	 */
	static Logger logger = Logger.getLogger(CDMSvcConnector.class.getName());

    //Constructor
    /**Creates a CDMSvcConnector with the XDConnection.
     *@param xdconn the XDConnection with which to associate
     */
    public CDMSvcConnector(XDConnection xdconn)
            throws CDMSvcException
    {
    	//Set the logger level
    	logger.setLevel(CSvcHelper.getLoggerLevel(LOGGER_LEVEL));
    	
        // The level set above goes on the shared static logger, so each new connector resets it
        // for all instances. All managers are built from xdConn, so a null connection is refused
        // here rather than failing in a later service call.
        if (xdconn == null)
        {
            throw new CDMSvcException(CDMSvcStrings.getString("nullConnection"));
        }
        else
            xdConn = xdconn;
    }
    
	/******************************************
	 * Method to return the level of the Logger
	 ******************************************/
	 public static Level getLoggerLevel()
	 {
		// Static, so this reports the level last set by any connector's constructor, not one tied
		// to a particular instance.
		return logger.getLevel();
	 }

	/** Returns a CSvcOrgManager object.
	 */
	public CSvcOrgManager getOrgManager()
	{
		// Created on first request and then reused, so every call on this connector returns the
		// same manager bound to its connection.
		if (csvcOrgManager == null)
		{
			//Instantiate CSvcOrgManagerImp
			csvcOrgManager = new CSvcOrgManagerImp(xdConn);
		}
		
		return csvcOrgManager;
	}

    /** Returns the object that encapsulates Pricing services.
     *@return the CDMSvcPricingManager
     */
    public CDMSvcPricingManager getPricingManager()
    {
        // Built once per connector on first request; later calls return the same instance.
        if (cdmSvcPricingManager == null)
        {
            // Instantiate CDMSvcPricingManagerImp
            cdmSvcPricingManager = new CDMSvcPricingManagerImp(xdConn);
        }

        return cdmSvcPricingManager;
    }


    /** Returns a boolean stating whether or not 
     * the CDM Pricing Models are available in the Model.
     *@return true if the Pricing Models are available
     *false if they are not available
     *@exception XDException
     */
    public boolean hasPricingServices()
            throws XDException
    {
		// Availability is judged only by whether the class named by the BASE_PRICE_CLASS_DBNAME
		// property exists in the model. No pricing data is read.
		XDClass basePrice = xdConn.getXDClassByDBName(BASE_PRICE_CLASS_DBNAME);
		// A null class means the model lacks the base price class, so pricing is reported as
		// unavailable.
		if (basePrice == null)
			return false;

        return true;
    }
}
