/*
 * Computes a promotional price for one base-price item from a promotion record held in the XD data
 * store. The constructor looks up the promotion row that matches both the given promotion object
 * ID and the base price, and keeps it in promoItem. getPromotionalPrice reads the discount type
 * and amount from that row and hands them, with the base price, to computePriceForItemAndDiscount.
 * Property DB names and discount-type values are read from the configuration bundle once, when the
 * class loads.
 */
package com.i2.srm.cdm.services.pricing;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDValue;
import com.i2.srm.cdm.api.common.CDMSvcConnector;
import com.i2.srm.cdm.api.pricing.CDMSvcPricingPromotion;
import com.i2.srm.cdm.util.CDMSvcException;
import com.i2.srm.cdm.util.CDMSvcPropertyManager;
import com.i2.srm.cdm.util.CDMSvcStrings;

import java.util.logging.Level;
import java.util.logging.Logger;

public class CDMSvcPricingPromotionImp implements CDMSvcPricingPromotion {

    //
    //static constants
    //
    protected static String PROMOTION_DISCOUNT_TYPE_PROP_DBNAME =
                 CDMSvcPropertyManager.getStringValue("PROMOTION_DISCOUNT_TYPE_PROP_DBNAME");
    protected static String PROMOTION_DISCOUNT_AMT_PROP_DBNAME =
                 CDMSvcPropertyManager.getStringValue("PROMOTION_DISCOUNT_AMT_PROP_DBNAME");
    protected static String BASE_PRICE_UNIT_PRICE_PROP_DBNAME =
                 CDMSvcPropertyManager.getStringValue("BASE_PRICE_UNIT_PRICE_PROP_DBNAME");
    protected static String PROMOTION_BASE_PRICE_PTR_PROP_DBNAME =
                 CDMSvcPropertyManager.getStringValue("PROMOTION_BASE_PRICE_PTR_PROP_DBNAME");
                 
    protected static String PROMOTION_DISCOUNT_TYPE_EVV_AMOUNT =
                 CDMSvcPropertyManager.getStringValue("PROMOTION_DISCOUNT_TYPE_EVV_AMOUNT");
    protected static String PROMOTION_DISCOUNT_TYPE_EVV_PERCENT =
                 CDMSvcPropertyManager.getStringValue("PROMOTION_DISCOUNT_TYPE_EVV_PERCENT");
    protected static String PROMOTION_DISCOUNT_TYPE_EVV_UNITPRICE =
                 CDMSvcPropertyManager.getStringValue("PROMOTION_DISCOUNT_TYPE_EVV_UNITPRICE");
                 
    protected static String PROMOTION_CLASS_DBNAME =
                 CDMSvcPropertyManager.getStringValue("PROMOTION_CLASS_DBNAME");
    protected static String PROMOTION_PRICE_QUERY_FORMNAME =
                 CDMSvcPropertyManager.getStringValue("PROMOTION_PRICE_QUERY_FORMNAME");

    //class attributes

	static Logger logger = Logger.getLogger(CDMSvcPricingPromotionImp.class.getName());

     //instance attributes
     private CDMSvcPricingManagerImp pricingMgr;
     /**
      * The base price the promotion applies to; it filters the promotion query and is the item
      * priced by getPromotionalPrice.
      */
     XDItem basePrice;
     /**
      * First promotion row matched for the ID and base price; discount type and amount are read
      * from it on each call rather than cached.
      */
     XDItem promoItem;

    public CDMSvcPricingPromotionImp(CDMSvcPricingManagerImp pricingMgr,
                                     XDItem basePrice,
                                     String promoObjID) throws CDMSvcException {
        // The logger is static, so each construction resets the level for all instances to the
        // connector's current setting.
        logger.setLevel(CDMSvcConnector.getLoggerLevel());
        this.pricingMgr = pricingMgr;
        this.basePrice = basePrice;
        // Must run after basePrice is assigned, because getPromotionItem reads basePrice's object
        // ID to restrict the query.
        this.promoItem = getPromotionItem(promoObjID);
    }


    /**
     * AMOUNT subtracts discAmt from the unit price, PERCENT scales the unit price by (1 -
     * discAmt/100), and UNITPRICE replaces it with discAmt. Any other type throws CDMSvcException,
     * and data-store errors are rethrown wrapped the same way.
     */
    public double computePriceForItemAndDiscount(XDItem basePrice, String discType, double discAmt) throws CDMSvcException {
        double unitPrice;
        double netPrice;
        
        try {
           XDForm itemForm = basePrice.getXDForm();
           XDFormProperty unitPriceProp = itemForm.getXDFormPropertyByDBName(BASE_PRICE_UNIT_PRICE_PROP_DBNAME);
           XDValue unitPriceXDVal = basePrice.getXDValue(unitPriceProp);
              // Without a unit price, AMOUNT and PERCENT return -1 since both need it; for
              // UNITPRICE the discount amount alone sets the price, so the method goes on.
              if(unitPriceXDVal == null || unitPriceXDVal.isNull()) {
                logger.log(Level.SEVERE,
                    "The unit price for base price object:"
                    + basePrice.getObjectID()
                    + " has not been set. We cannot compute the promotional price without that value being set."
                    + " Please check with your administrator and have the correct value set.");
            unitPrice = -1;
            if(discType.equals(PROMOTION_DISCOUNT_TYPE_EVV_AMOUNT) || discType.equals(PROMOTION_DISCOUNT_TYPE_EVV_PERCENT)) return unitPrice;
           } else {
           unitPrice = unitPriceXDVal.getDouble();
       // A negative amount, such as the -1 that getPromotionDiscountAmount returns for a blank
       // field, yields the undiscounted unit price for every type.
       if(discAmt < 0) return unitPrice ;
           }
            
           if(discType.equals(PROMOTION_DISCOUNT_TYPE_EVV_AMOUNT )) {
             // Example: unit price 80 with amount 25 gives 55.
             netPrice = unitPrice - discAmt;
           }else if(discType.equals(PROMOTION_DISCOUNT_TYPE_EVV_PERCENT)) {
             // Example: unit price 80 with 25 percent gives 80 * 0.75 = 60.
             netPrice =  unitPrice * (1 - discAmt/100) ;
           }else if( discType.equals(PROMOTION_DISCOUNT_TYPE_EVV_UNITPRICE)) {
             netPrice = discAmt;
           }else{
              throw new CDMSvcException(CDMSvcStrings.getString("incorrectDiscountType"));
           }
        } catch(XDException xdE) {
            throw new CDMSvcException(xdE.getLocalizedMessage(),xdE);
        }
        return netPrice;
    }

    /**
     * Filters the promotion class's price-query form by object ID and base-price pointer, runs it
     * and returns the first row. Zero rows throws CDMSvcException with the noPromotionsFound text.
     * Reads pricingMgr and basePrice, so both must already be set.
     */
    public XDItem getPromotionItem(String promoObjID) throws CDMSvcException{
       try{
          XDConnection xdConn = pricingMgr.getXDConnection();
          XDClass promoClass = xdConn.getXDClassByDBName(PROMOTION_CLASS_DBNAME);
          XDForm promoForm = promoClass.getXDFormByName(PROMOTION_PRICE_QUERY_FORMNAME);
		  promoForm.setObjectIDProperty(promoObjID);
		  promoForm.getXDFormPropertyByDBName(PROMOTION_BASE_PRICE_PTR_PROP_DBNAME).setStringValue(basePrice.getObjectID());
          XDItemSet queryISet = promoForm.getXDItemSet();
          // Only a zero count is checked; when several rows match, the first one is used.
          int res = queryISet.executeQuery();
          if(res == 0 ){
             //no rows were returned..
              throw new CDMSvcException(CDMSvcStrings.getString("noPromotionsFound"));
          }
          return queryISet.getXDItem(0);
      } catch (XDException e){
         throw new CDMSvcException(e.getLocalizedMessage(), e);
      }    
    }
    
    public double getPromotionalPrice() throws CDMSvcException{
       // Java evaluates arguments left to right, so a missing discount type throws before the
       // amount is looked up.
       return computePriceForItemAndDiscount(basePrice, getPromotionDiscountType(), getPromotionDiscountAmount());
    }
    
    public String getPromotionDiscountType() throws CDMSvcException {
		try {
			XDForm promoForm = promoItem.getXDForm();
			XDFormProperty discTypeProp = promoForm.getXDFormPropertyByDBName(PROMOTION_DISCOUNT_TYPE_PROP_DBNAME);
			String discType = promoItem.getStringValue(discTypeProp);
			// A null or empty type throws its own noPromotionsDiscountTypeFound error instead of
			// reaching the incorrectDiscountType branch.
			if (discType == null || discType.equals("")) {
				throw new CDMSvcException(CDMSvcStrings.getString("noPromotionsDiscountTypeFound"));
			}
			return discType;
		} catch (XDException e) {
			throw new CDMSvcException(e.getLocalizedMessage(), e);
		}
	}
    
    public double getPromotionDiscountAmount() throws CDMSvcException {
        try{
           XDForm promoForm = promoItem.getXDForm();
           XDFormProperty discAmtProp = promoForm.getXDFormPropertyByDBName(PROMOTION_DISCOUNT_AMT_PROP_DBNAME);
           XDValue discAmt = promoItem.getXDValue(discAmtProp);
           // Returns -1 for a blank amount, which computePriceForItemAndDiscount turns into the
           // plain unit price when one is set.
           if( (discAmt == null) || (discAmt.isNull()) ) {
				logger.log(Level.SEVERE,
					"The discount amount for Promotion: "
					+ promoItem.getObjectID()
					+ " has not been set. The user may have unintentionally left that value blank. We are using a default value of 0."
					+ " If this was a mistake on the user's part, we recommend that the user contact the administrator with this log message.");
				return -1;
			} else return discAmt.getDouble();  
        } catch( XDException e) {
             // Prefixes the localized unableToGetPromoDiscountAmount text to the data-store
             // message.
             throw new CDMSvcException(CDMSvcStrings.getString("unableToGetPromoDiscountAmount") + " : " + e.getLocalizedMessage(), e);
        }
    }

    public String getPromotionBannerURL() {
        return null;
    }
    public String getPromotionName() {
        return null;
    }
    /**
     * Returns the same base-price item given to the constructor.
     */
    public XDItem getPointedToBasePrice() {
        return basePrice;
    }
    
}
