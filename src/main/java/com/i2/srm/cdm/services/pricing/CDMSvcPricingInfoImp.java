package com.i2.srm.cdm.services.pricing;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDUOM;
import com.i2.explore.xdapi.XDValue;
import com.i2.srm.cdm.api.common.CDMSvcConnector;
import com.i2.srm.cdm.api.pricing.CDMSvcPricingInfo;
import com.i2.srm.cdm.api.pricing.CDMSvcPricingPromotion;
import com.i2.srm.cdm.util.CDMSvcException;
import com.i2.srm.cdm.util.CDMSvcPriceFormatter;
import com.i2.srm.cdm.util.CDMSvcPropertyManager;
import com.i2.srm.cdm.util.CDMSvcStrings;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Wraps one base price object ID together with an order quantity. It computes prices, subtotals
 * and currency-normalized values for that base price and returns them as lists of property
 * HashMaps. Each computation queries the base price item again.
 */
public class CDMSvcPricingInfoImp implements CDMSvcPricingInfo {

	private CDMSvcPricingManagerImp pricingMgr;
	

	/**
	 * Stays null until setPriceFormatter is called, and it is needed to format price values in
	 * getPropDetailsMapForItemInfo.
	 */
	CDMSvcPriceFormatter priceFormatter = null;
	
	String basePriceObjID;
	String mi2mfrObjID;
	String si2suppObjID;
	String ei2consObjID;
	String mfrObjID;
	String suppObjID;
	String shipToObjID;
	String shipFromObjID;
	/**
	 * Stays null until setPromoObjID is called, and it is passed as is to the promotion used for
	 * promotional unit prices.
	 */
	String promoObjID = null;
	ArrayList resultProps;
	/**
	 * -1 means no quantity has been set. Negative quantities yield null quantity, price and
	 * subtotal values in the property lists.
	 */
	double orderQty = -1;
	/**
	 * Holds the list built by the most recent load method; it is null until one of them has run.
	 */
	ArrayList cachedLoadedList = null;
	
	static Logger logger = Logger.getLogger(CDMSvcPricingInfoImp.class.getName());
	
	/**
	 * These names are read from the property manager once, when the class is loaded.
	 */
	protected static String UOM_CLASS_DBNAME = CDMSvcPropertyManager.getStringValue("UOM_CLASS_DBNAME");
	protected static String UOM_NAME_PROP_DBNAME = CDMSvcPropertyManager.getStringValue("UOM_NAME_PROP_DBNAME");
	protected static String UOM_SYMBOL_PROP_DBNAME = CDMSvcPropertyManager.getStringValue("UOM_SYMBOL_PROP_DBNAME");
	
	
	// Constant strings corresponding to the data dictionary property names of the 
	//  various properties on the Price class and the classes that map to it.
	// These are the keys in the property HashMaps
	
	protected static String PRICING_MFR_ITEM_ID_PROP_DDNAME = CDMSvcPropertyManager.getStringValue("PRICING_MFR_ITEM_ID_PROP_DDNAME");
	protected static String PRICING_MFR_ORG_PROP_DDNAME = CDMSvcPropertyManager.getStringValue("PRICING_MFR_ORG_PROP_DDNAME");
	protected static String PRICING_SUPP_ITEM_ID_PROP_DDNAME = CDMSvcPropertyManager.getStringValue("PRICING_SUPP_ITEM_ID_PROP_DDNAME");
	protected static String PRICING_SUPP_ORG_PROP_DDNAME = CDMSvcPropertyManager.getStringValue("PRICING_SUPP_ORG_PROP_DDNAME");
	protected static String PRICING_ENT_ITEM_ID_PROP_DDNAME = CDMSvcPropertyManager.getStringValue("PRICING_ENT_ITEM_ID_PROP_DDNAME");
	protected static String PRICING_CONS_ORG_PROP_DDNAME = CDMSvcPropertyManager.getStringValue("PRICING_CONS_ORG_PROP_DDNAME");
	protected static String PRICING_SHIP_FROM_SITE_DDNAME = CDMSvcPropertyManager.getStringValue("PRICING_SHIP_FROM_SITE_DDNAME");
	protected static String PRICING_SHIP_TO_SITE_DDNAME = CDMSvcPropertyManager.getStringValue("PRICING_SHIP_TO_SITE_DDNAME");
	protected static String PRICING_PRICE_TYPE_PROP_DDNAME = CDMSvcPropertyManager.getStringValue("PRICING_PRICE_TYPE_PROP_DDNAME");
	protected static String PRICING_PRICE_METHOD_PROP_DDNAME = CDMSvcPropertyManager.getStringValue("PRICING_PRICE_METHOD_PROP_DDNAME");
	
	protected static String MI2MORG_MI_PTR_PROP_DBNAME = CDMSvcPropertyManager.getStringValue("MI2MORG_MI_PTR_PROP_DBNAME");
	protected static String MFR_ITEM_ID_PROP_DBNAME = CDMSvcPropertyManager.getStringValue("MFR_ITEM_ID_PROP_DBNAME");
	protected static String MI2MORG_MORG_PTR_PROP_DBNAME = CDMSvcPropertyManager.getStringValue("MI2MORG_MORG_PTR_PROP_DBNAME");
	protected static String MORG_ID_PROP_DBNAME = CDMSvcPropertyManager.getStringValue("MORG_ID_PROP_DBNAME");

	protected static String SI2SORG_SI_PTR_PROP_DBNAME = CDMSvcPropertyManager.getStringValue("SI2SORG_SI_PTR_PROP_DBNAME");
	protected static String SUPP_ITEM_ID_PROP_DBNAME = CDMSvcPropertyManager.getStringValue("SUPP_ITEM_ID_PROP_DBNAME");
	protected static String SI2SORG_SORG_PTR_PROP_DBNAME = CDMSvcPropertyManager.getStringValue("SI2SORG_SORG_PTR_PROP_DBNAME");
	protected static String SORG_ID_PROP_DBNAME = CDMSvcPropertyManager.getStringValue("SORG_ID_PROP_DBNAME");

	protected static String EI2CONSORG_EI_PTR_PROP_DBNAME = CDMSvcPropertyManager.getStringValue("EI2CONSORG_EI_PTR_PROP_DBNAME");
	protected static String ENT_ITEM_ID_PROP_DBNAME = CDMSvcPropertyManager.getStringValue("ENT_ITEM_ID_PROP_DBNAME");
	protected static String EI2CONSORG_CONSORG_PTR_PROP_DBNAME = CDMSvcPropertyManager.getStringValue("EI2CONSORG_CONSORG_PTR_PROP_DBNAME");
	protected static String CONSORG_ID_PROP_DBNAME = CDMSvcPropertyManager.getStringValue("CONSORG_ID_PROP_DBNAME");

	protected static String BASE_PRICE_SHIP_FROM_PTR_PROP_DBNAME = CDMSvcPropertyManager.getStringValue("BASE_PRICE_SHIP_FROM_PTR_PROP_DBNAME");
	protected static String BASE_PRICE_SHIP_TO_PTR_PROP_DBNAME = CDMSvcPropertyManager.getStringValue("BASE_PRICE_SHIP_TO_PTR_PROP_DBNAME");
	protected static String ADDY2ORG_ADDY_PTR_PROP_DBNAME = CDMSvcPropertyManager.getStringValue("ADDY2ORG_ADDY_PTR_PROP_DBNAME");
	protected static String ADDY_CITY_PROP_DBNAME = CDMSvcPropertyManager.getStringValue("ADDY_CITY_PROP_DBNAME");
	
	protected static String BASE_PRICE_PRICETYPE_PROP_DBNAME = CDMSvcPropertyManager.getStringValue("BASE_PRICE_PRICETYPE_PROP_DBNAME");
	protected static String BASE_PRICE_PRICEMETHOD_PROP_DBNAME = CDMSvcPropertyManager.getStringValue("BASE_PRICE_PRICEMETHOD_PROP_DBNAME");
	protected static String BASE_PRICE_UNIT_PRICE_PROP_DBNAME = CDMSvcPropertyManager.getStringValue("BASE_PRICE_UNIT_PRICE_PROP_DBNAME");
	protected static String BASE_PRICE_CURR_PRICE_PROP_DBNAME = CDMSvcPropertyManager.getStringValue("BASE_PRICE_CURR_PRICE_PROP_DBNAME");
	protected static String BASE_PRICE_ORDER_UOM_FACTOR_PROP_DBNAME = CDMSvcPropertyManager.getStringValue("BASE_PRICE_ORDER_UOM_FACTOR_PROP_DBNAME");
	protected static String BASE_PRICE_CURRENCY_PTR_PROP_DBNAME = CDMSvcPropertyManager.getStringValue("BASE_PRICE_CURRENCY_PTR_PROP_DBNAME");
	protected static String BASE_PRICE_MI_MFR_PTR_PROP_DBNAME = CDMSvcPropertyManager.getStringValue("miToMfrID");
	protected static String BASE_PRICE_SI_SUPP_PTR_PROP_DBNAME = CDMSvcPropertyManager.getStringValue("siToSuppID");
	protected static String BASE_PRICE_EI_CNSMR_PTR_PROP_DBNAME = CDMSvcPropertyManager.getStringValue("eiToConsID");
	
	protected static String PRICING_COMPUTED_PRICE_PROP_DDNAME = CDMSvcPropertyManager.getStringValue("PRICING_COMPUTED_PRICE_PROP_DDNAME");
	protected static String PRICING_ORDER_QTY_PROP_DDNAME = CDMSvcPropertyManager.getStringValue("PRICING_ORDER_QTY_PROP_DDNAME");
	protected static String PRICING_SUBTOTAL_PROP_DDNAME = CDMSvcPropertyManager.getStringValue("PRICING_SUBTOTAL_PROP_DDNAME");
	protected static String PRICING_NORM_PRICE_PROP_DDNAME = CDMSvcPropertyManager.getStringValue("PRICING_NORM_PRICE_PROP_DDNAME");
	protected static String PRICING_NORM_SUBTOTAL_PROP_DDNAME = CDMSvcPropertyManager.getStringValue("PRICING_NORM_SUBTOTAL_PROP_DDNAME");
	
	protected static String BASE_PRICE_PRICETYPE_EVV_LIST = CDMSvcPropertyManager.getStringValue("BASE_PRICE_PRICETYPE_EVV_LIST");
	protected static String BASE_PRICE_PRICETYPE_EVV_PROMO = CDMSvcPropertyManager.getStringValue("BASE_PRICE_PRICETYPE_EVV_PROMO");
	protected static String BASE_PRICE_PRICETYPE_EVV_CONTRACT = CDMSvcPropertyManager.getStringValue("BASE_PRICE_PRICETYPE_EVV_CONTRACT");
	protected static String BASE_PRICE_PRICEMETHOD_EVV_UNIT = CDMSvcPropertyManager.getStringValue("BASE_PRICE_PRICEMETHOD_EVV_UNIT");
	protected static String BASE_PRICE_PRICEMETHOD_EVV_QTY_PER_ORDER = CDMSvcPropertyManager.getStringValue("BASE_PRICE_PRICEMETHOD_EVV_QTY_PER_ORDER");
	protected static String BASE_PRICE_PRICEMETHOD_EVV_QTY_ACCUM = CDMSvcPropertyManager.getStringValue("BASE_PRICE_PRICEMETHOD_EVV_QTY_ACCUM");
	protected static String BASE_PRICE_PRICEMETHOD_EVV_AMT_PER_ORDER = CDMSvcPropertyManager.getStringValue("BASE_PRICE_PRICEMETHOD_EVV_AMT_PER_ORDER");
	protected static String BASE_PRICE_PRICEMETHOD_EVV_AMT_ACCUM = CDMSvcPropertyManager.getStringValue("BASE_PRICE_PRICEMETHOD_EVV_AMT_ACCUM");

	protected static String PRICE_TYPE_LIST_DDNAME = CDMSvcPropertyManager.getStringValue("PRICE_TYPE_LIST_DDNAME");
	protected static String PRICE_TYPE_PROMO_DDNAME = CDMSvcPropertyManager.getStringValue("PRICE_TYPE_PROMO_DDNAME");
	protected static String PRICE_TYPE_CONTRACT_DDNAME = CDMSvcPropertyManager.getStringValue("PRICE_TYPE_CONTRACT_DDNAME");
	protected static String PRICE_METHOD_UNITPRICE_EVV_DDNAME = CDMSvcPropertyManager.getStringValue("PRICE_METHOD_UNITPRICE_EVV_DDNAME");
	protected static String PRICE_METHOD_QTY_PER_ORDER_EVV_DDNAME = CDMSvcPropertyManager.getStringValue("PRICE_METHOD_QTY_PER_ORDER_EVV_DDNAME");
	protected static String PRICE_METHOD_AMT_PER_ORDER_EVV_DDNAME = CDMSvcPropertyManager.getStringValue("PRICE_METHOD_AMT_PER_ORDER_EVV_DDNAME");
	protected static String PRICE_METHOD_QTY_ACCUM_EVV_DDNAME = CDMSvcPropertyManager.getStringValue("PRICE_METHOD_QTY_ACCUM_EVV_DDNAME");
	protected static String PRICE_METHOD_AMT_ACCUM_EVV_DDNAME = CDMSvcPropertyManager.getStringValue("PRICE_METHOD_AMT_ACCUM_EVV_DDNAME");
	
	protected static String PRICE_BREAK_CLASS_DBNAME = CDMSvcPropertyManager.getStringValue("PRICE_BREAK_CLASS_DBNAME");
	protected static String PRICE_BREAK_PRICE_QUERY_FORMNAME = CDMSvcPropertyManager.getStringValue("PRICE_BREAK_PRICE_QUERY_FORMNAME");
	protected static String PRICE_BREAK_BASE_PRICE_PTR_PROP_DBNAME = CDMSvcPropertyManager.getStringValue("PRICE_BREAK_BASE_PRICE_PTR_PROP_DBNAME");
	
	protected static String PRICING_PROP_NAME_KEY = CDMSvcPropertyManager.getStringValue("PRICING_PROP_NAME_KEY");
	protected static String PRICING_PROP_TYPE_KEY = CDMSvcPropertyManager.getStringValue("PRICING_PROP_TYPE_KEY");
	protected static String PRICING_PROP_LABEL_KEY = CDMSvcPropertyManager.getStringValue("PRICING_PROP_LABEL_KEY");
	protected static String PRICING_PROP_VALUE_KEY = CDMSvcPropertyManager.getStringValue("PRICING_PROP_VALUE_KEY");
	protected static String PRICING_PROP_STRING_VALUE_KEY = CDMSvcPropertyManager.getStringValue("PRICING_PROP_STRING_VALUE_KEY");
	protected static String PRICING_PROP_DESCRIPTION_KEY = CDMSvcPropertyManager.getStringValue("PRICING_PROP_DESCRIPTION_KEY");
	
	
	protected static String BASE_PRICE_CLASS_DBNAME = CDMSvcPropertyManager.getStringValue("BASE_PRICE_CLASS_DBNAME");
	protected static String BASE_PRICE_GENERIC_PRICING_INFO_QUERY_FORMNAME = CDMSvcPropertyManager.getStringValue("BASE_PRICE_GENERIC_PRICING_INFO_QUERY_FORMNAME");
	protected static String BASE_PRICE_DEFAULT_CURRENCY_NAME = CDMSvcPropertyManager.getStringValue("BASE_PRICE_DEFAULT_CURRENCY_NAME");
	protected static String BASE_PRICE_DEFAULT_CURRENCY_SYMBOL = CDMSvcPropertyManager.getStringValue("BASE_PRICE_DEFAULT_CURRENCY_SYMBOL");

	/**
	 * Constructor for CDMSvcPricingInfoImp.
	 */
	public CDMSvcPricingInfoImp(CDMSvcPricingManagerImp pricingMgr, String basePriceItemObjID, ArrayList resultProps) {
		super();
		// The logger is static, so each construction resets its level for all instances.
		logger.setLevel(CDMSvcConnector.getLoggerLevel());
		logger.info("Constructing new CDMSvcPricingInfoImp");
		this.pricingMgr = pricingMgr;
		this.basePriceObjID = basePriceItemObjID;
		this.resultProps = resultProps;
		logger.log(Level.INFO,"Constructed new CDMSvcPricingInfoImp with Base Price Object ID: "+basePriceItemObjID);
		
	}

	/**
	 * Inserts a heading row at index 0, which shifts the index of every existing entry by one. A
	 * load method must have filled cachedLoadedList first.
	 */
	public void addPropMapToList(boolean isOriginal) {
		if(isOriginal) {
			cachedLoadedList.add(0, getPropDetailsMapForStringValues("","STRING", "Original Price", "Original Price", "Original Price", "Original Price"));
		} else {
			cachedLoadedList.add(0, getPropDetailsMapForStringValues("","STRING", "Lowest Price", "Lowest Price", "Lowest Price", "Lowest Price"));			
		}
	}
	
	/**
	 * Uses orderQty as is, with no UOM or currency conversion.
	 */
	public double getComputedPrice() throws CDMSvcException {
		// get the XD item for the object ID of the base_price object
		XDItem basePrice = getXDItemFromObjID(BASE_PRICE_CLASS_DBNAME, BASE_PRICE_GENERIC_PRICING_INFO_QUERY_FORMNAME, basePriceObjID);
		// get the computed price for the current order quantity from the base price
		return getComputedPriceForQty(basePrice, orderQty);
	}

	/**
	 * Performs UOM conversion of the order quantity if the useOrderUOMConversion flag is true.
	 * Following this, uses that quantity to get the base price for the quantity. Finally,
	 * converts the base price into the target currency passed in as currObjID 
	 */
	public double getComputedPriceForNormalizedOrderQtyAndCurrency(XDItem basePrice, String currObjID,
														  boolean useOrderUOMConversion)
														  throws CDMSvcException {
		logger.info("In getComputedPriceForNormalizedOrderQtyAndCurrency()");
		// first convert the order quantity to the UOM of the base price
		// the result is the quantity at the base UOM
		double qty = orderQty;
		// Order matters. The quantity is converted to the base price UOM first, because price
		// breaks are matched against base-UOM quantities. The currency is converted last, because
		// the break prices are in the base price's own currency. For example, an order quantity of
		// 3 with a factor of 12 is priced as 36 base units.
		if(useOrderUOMConversion) {
			qty = getConvertedQuantity(basePrice, orderQty);
		}
		// get the possibly discounted price for the BASE UOM quantity
		double computedPrice = 	getComputedPriceForQty(basePrice, qty);
		// finally, convert the computed price to the desired normalized currency
		double convertedPrice = getConvertedCurrency(basePrice, computedPrice, currObjID);
		logger.info("OrderQty:"+qty+"   ComputedPrice:"+computedPrice+"   NormalizedPrice:"+convertedPrice);
		logger.info("Exiting getComputedPriceForNormalizedOrderQtyAndCurrency()");

		return convertedPrice;
	}

	public double getComputedPriceForQty(XDItem basePrice, double qty) throws CDMSvcException {
		double computedPrice = -1;
		try {
			logger.info("Entering getComputedPriceForQty().   Quantity is:"+qty);
			XDForm resForm = basePrice.getXDForm();
		
			// get the price type and the price method for the base price item
			XDFormProperty priceTypeProp = resForm.getXDFormPropertyByDBName(BASE_PRICE_PRICETYPE_PROP_DBNAME);
			XDFormProperty priceMethodProp = resForm.getXDFormPropertyByDBName(BASE_PRICE_PRICEMETHOD_PROP_DBNAME);
			String priceType = basePrice.getStringValue(priceTypeProp);
			String priceMethod = basePrice.getStringValue(priceMethodProp);
					
			// get the basic unit price according to below rules.
			// IF the price type is Contract AND price method is Unit Price or Qty Per Order OR Amt Per Order,
			//		this means we are dealing with a negotiated price and the negotiated price is stored in the
			//		UNIT PRICE field on the base price item. Therefore, THE UNIT PRICE IS TAKEN FROM THE UNIT PRICE FIELD.
			// If the above condition is not satisfied, then:
			//		If the price type is Contract AND the price method is Qty Accum or Amt Accum,
			//			then it means this base price represents an accumulating contract pricing scenario and therefore
			//        	the Current Price field is used as the computed price.
			//		If the price type is List or Promotional, this means either a list price or a promo price
			//			is in operation. Then the unit price holds the list or the promotional price
			//			correspondingly. THEREFORE IN THESE CASES, THE UNIT PRICE IS TAKEN FROM THE UNIT PRICE FIELD.

			// assume the unit price is a negative number
			// this is indicative that we cannot compute the price unless the value is set by a valid number > 0
			double unitPrice = -1;
			// For contract prices with an accumulating method, the unit price is never read and
			// stays -1. Those methods use the current price field instead.
			if(priceType.equals(BASE_PRICE_PRICETYPE_EVV_CONTRACT)) {
				if(priceMethod.equals(BASE_PRICE_PRICEMETHOD_EVV_UNIT) | priceMethod.equals(BASE_PRICE_PRICEMETHOD_EVV_QTY_PER_ORDER) |
				   priceMethod.equals(BASE_PRICE_PRICEMETHOD_EVV_AMT_PER_ORDER)) {
					XDFormProperty unitPriceProp = resForm.getXDFormPropertyByDBName(BASE_PRICE_UNIT_PRICE_PROP_DBNAME);
					XDValue unitPriceVal = basePrice.getXDValue(unitPriceProp);
					if(unitPriceVal == null || unitPriceVal.isNull() ) {
						// just set the output price to negative 1 in this case
						//	and, set this condition to be logged as a SEVERE log message
						logger.log(Level.SEVERE, "The unit price  for Base Price object:"+basePrice.getObjectID()+" has not been set. We cannot compute the price for this object without the unit price being set.");
						unitPrice = -1;
					} else {
						unitPrice = unitPriceVal.getDouble();
					}
				} 
			} else {
				XDFormProperty unitPriceProp = resForm.getXDFormPropertyByDBName(BASE_PRICE_UNIT_PRICE_PROP_DBNAME);
				XDValue unitPriceVal = basePrice.getXDValue(unitPriceProp);
				if(unitPriceVal == null || unitPriceVal.isNull() ) {
					logger.log(Level.SEVERE, "The unit price  for Base Price object:"+basePrice.getObjectID()+" has not been set> We cannot compute the price for this object without the unit price being set.");
				} else {
					unitPrice = unitPriceVal.getDouble();
				}
			}

			// finally get the computed price for this price type - price method and target quantity
			computedPrice = getComputedPriceForTypeAndMethod(basePrice, priceType, priceMethod, unitPrice, qty);
			logger.info("Exiting getComputedPriceForQty().   Quantity is:"+qty+", Computed Price Is:"+computedPrice);
			return computedPrice;
		} catch(XDException e) {
			logger.log(Level.SEVERE, "Unable to compute the price given Base Price item and quantity:"+qty+" Error is: "+e.getLocalizedMessage());
			throw new CDMSvcException(CDMSvcStrings.getString("unableToComputePrice")+e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Returns -1 when no price can be computed: a negative quantity for a per-order method, an
	 * unset unit price, or a price method that matches none of the branches. Invalid price types,
	 * accumulating methods on list or promo prices, and a null current price throw CDMSvcException
	 * instead.
	 */
	public double getComputedPriceForTypeAndMethod(XDItem basePrice, String priceType, String priceMethod,
												  double unitPrice, double qty) throws CDMSvcException {
		
		logger.info("Entering CDMSvcPricingInfoImp.getComputedPriceForTypeAndMethod()");
		logger.info("In getComputedPriceForTypeAndMethod(). Computing price for Price Type:"+priceType+"   Method:"+priceMethod+"   Quantity:"+qty);
		try {
			
			// set thre final price to a NEGATIVE number that is then checked for by the function calling this method.
			// This serves as an indication that the price could not be computed for the given 
			// price type, price method, unit price and quantity
			double finalPrice = -1;
			// get the various properties needed based on the price type price method and quantity
			XDForm basePriceForm = basePrice.getXDForm();

			// case 1 - check price method to be Unit Price.
			if(priceMethod.equals(BASE_PRICE_PRICEMETHOD_EVV_UNIT)) {
				// for list or contract, final computed price is simply the unit price
				// for is promotion, the promotional price is taken as the computed price
				if(priceType.equals(BASE_PRICE_PRICETYPE_EVV_LIST) |
				priceType.equals(BASE_PRICE_PRICETYPE_EVV_CONTRACT)) {
					finalPrice = unitPrice;
					logger.info("Exiting CDMSvcPricingInfoImp.getComputedPriceForTypeAndMethod() for Type:"+priceType+" AND method:"+priceMethod+"  Quantity Is:"+qty+"  Unit Price Is:"+unitPrice+"  Final Price Is:"+finalPrice);
				} else if(priceType.equals(BASE_PRICE_PRICETYPE_EVV_PROMO)) {
					// get the promo price for the base price object
					CDMSvcPricingPromotionImp promo = (CDMSvcPricingPromotionImp)getPromotion();
					finalPrice = promo.getPromotionalPrice();
					logger.info("Exiting CDMSvcPricingInfoImp.getComputedPriceForTypeAndMethod() for Type:"+priceType+" AND method:"+priceMethod+"  Quantity Is:"+qty+"  Unit Price Is:"+unitPrice+"  Final Price Is:"+finalPrice);
				} else {
					throw new CDMSvcException(CDMSvcStrings.getString("notValidPriceType"));
				}
			} else if(priceMethod.equals(BASE_PRICE_PRICEMETHOD_EVV_QTY_PER_ORDER)) {
				// if qty is a negative number, which should be the case if it has been set to a negative in the
				// GUI, then return -1 right away. 
				// returning -1	indicates that price cannot be computed because the quantity is not set to a valid value
				if(qty < 0) {
				} else {
					if(priceType.equals(BASE_PRICE_PRICETYPE_EVV_LIST) |
					priceType.equals(BASE_PRICE_PRICETYPE_EVV_CONTRACT) |
					priceType.equals(BASE_PRICE_PRICETYPE_EVV_PROMO) ) {
						// now get all the pricebreaks, and set the 
						// computed price to the first one for which the condition of
						// minVolume <= qty <=  maxVolume is true. This works for both list and contract.
						ArrayList pbItemsList = getPriceBreaks();
						// Price breaks are checked in the order the query returns them, and the
						// first one whose isSelected returns true wins. If ranges overlap, that
						// order decides the price.
						for(int i=0; i<pbItemsList.size(); i++) {
							CDMSvcPriceBreakImp pbImp = (CDMSvcPriceBreakImp)pbItemsList.get(i);
							if(pbImp.isSelected(qty,true)) {
								finalPrice = pbImp.getVolumeBasedPrice();
								logger.info("Exiting CDMSvcPricingInfoImp.getComputedPriceForTypeAndMethod() for Type:"+priceType+" AND method:"+priceMethod+"  Quantity Is:"+qty+"  Unit Price Is:"+unitPrice+"  Final Price Is:"+finalPrice);
								return finalPrice;
							} else {
								// Each break that does not match resets finalPrice to the unit
								// price. If no break matches, the result is the unit price, which
								// is -1 when the unit price was not set.
								finalPrice = unitPrice;
								logger.info("Exiting CDMSvcPricingInfoImp.getComputedPriceForTypeAndMethod() for Type:"+priceType+" AND method:"+priceMethod+"  Quantity Is:"+qty+"  Unit Price Is:"+unitPrice+"  Final Price Is:"+finalPrice);
							}
						} 
					} else {
						throw new CDMSvcException(CDMSvcStrings.getString("notValidPriceType"));
					}
				}
			} else if(priceMethod.equals(BASE_PRICE_PRICEMETHOD_EVV_AMT_PER_ORDER)) {
				if(qty < 0) {
				} else {
					if(priceType.equals(BASE_PRICE_PRICETYPE_EVV_LIST) |
					priceType.equals(BASE_PRICE_PRICETYPE_EVV_CONTRACT) |
					priceType.equals(BASE_PRICE_PRICETYPE_EVV_PROMO) ) {
						// now get all the pricebreaks, and set the 
						// computed price to the first one for which the condition of
						// minVolume <= qty*unitPrice <=	maxVolume is true. This works for both list and contract.
						// Here, we are comparing the pricebreak quantities with the quantity in amount. 
						// IOW, we are checking to see if 100*10=1000 lies between the current pb QuantityMin and QuantityMax
						ArrayList pbItemsList = getPriceBreaks();
						// Same first-match rule as the quantity method, but isSelected is called
						// with false. The amount comparison is left to isSelected; qty is passed
						// in unchanged.
						for(int i=0; i<pbItemsList.size(); i++) {
							CDMSvcPriceBreakImp pbImp = (CDMSvcPriceBreakImp)pbItemsList.get(i);
							if(pbImp.isSelected(qty,false)) {
								finalPrice = pbImp.getVolumeBasedPrice();
								logger.info("Selected PriceBreak Item Is: "+pbImp.priceBreakItem.getObjectID());
								logger.info("Exiting CDMSvcPricingInfoImp.getComputedPriceForTypeAndMethod() for Type:"+priceType+" AND method:"+priceMethod+"  Quantity Is:"+qty+"  Unit Price Is:"+unitPrice+"  Final Price Is:"+finalPrice);
								return finalPrice;
							} else {
								finalPrice = unitPrice;
								logger.info("Exiting CDMSvcPricingInfoImp.getComputedPriceForTypeAndMethod() for Type:"+priceType+" AND method:"+priceMethod+"  Quantity Is:"+qty+"  Unit Price Is:"+unitPrice+"  Final Price Is:"+finalPrice);
							}
						} 
					} else {
						throw new CDMSvcException(CDMSvcStrings.getString("notValidPriceType"));
					}
				}
			} else if (priceMethod.equals(BASE_PRICE_PRICEMETHOD_EVV_QTY_ACCUM) |
					   priceMethod.equals(BASE_PRICE_PRICEMETHOD_EVV_AMT_ACCUM)){
				
				// in this case we have to check to make sure that the price
				// type is not list or promotional and if so, throw an 
				// CDMSvcException indicating that accumulating priceMethods
				// are not valid for list and promo prices
				if(!priceType.equals(BASE_PRICE_PRICETYPE_EVV_CONTRACT)) {
					if(priceType.equals(BASE_PRICE_PRICETYPE_EVV_LIST) |
					   priceType.equals(BASE_PRICE_PRICETYPE_EVV_PROMO)) { 
						throw new CDMSvcException(CDMSvcStrings.getString("notValidPriceMethodForType"));
					} else {
						throw new CDMSvcException(CDMSvcStrings.getString("notValidPriceType"));
					}
				} else {
					// here, we are guaranteed to be dealing with the case where
					// price type is contract and price method is accumulating.
					// In this case, we simply neglect the quantity being passed in,
					// and simply take the company's current price
					// as computed price.
					XDFormProperty currPriceProp = basePriceForm.getXDFormPropertyByDBName(BASE_PRICE_CURR_PRICE_PROP_DBNAME);
					XDValue currPriceXDVal =  basePrice.getXDValue(currPriceProp);
					if(currPriceXDVal == null || currPriceXDVal.isNull()) {
						throw new CDMSvcException(CDMSvcStrings.getString("currentPriceIsNull"));
					} else {
						double currPrice = currPriceXDVal.getDouble();
						finalPrice = currPrice;
						logger.info("Exiting CDMSvcPricingInfoImp.getComputedPriceForTypeAndMethod() for Type:"+priceType+" AND method:"+priceMethod+"  Quantity Is:"+qty+"  Unit Price Is:"+unitPrice+"  Final Price Is:"+finalPrice);
					}
				}
			}
	// A price method matching none of the branches reaches this point with finalPrice still -1,
	// and no exception is raised.
	return finalPrice;
	} catch(XDException e) {
		throw new CDMSvcException(e.getLocalizedMessage(),e);
	}}

	/**
	 * Multiplies the order quantity by the base price's order UOM factor; a missing or empty
	 * factor counts as 1. For example, 5 with a factor of 12 gives 60. An unset quantity of -1
	 * stays negative for any positive factor. A non-numeric factor throws NumberFormatException
	 * from the Double constructor, and that exception is not wrapped.
	 */
	public double getConvertedQuantity(XDItem basePrice, double origQty)throws CDMSvcException {
		double convertedQty = -1;
		try {
			// get the basePriceForm from the input XDItem
			XDForm basePriceForm = basePrice.getXDForm();
			
			// get the orderUOMFactor
			XDFormProperty orderUOMFactorProp = basePriceForm.getXDFormPropertyByDBName(BASE_PRICE_ORDER_UOM_FACTOR_PROP_DBNAME);
			if(orderUOMFactorProp == null) {
				throw new CDMSvcException(basePriceForm.getLabel()+"::"+BASE_PRICE_ORDER_UOM_FACTOR_PROP_DBNAME+"::"+CDMSvcStrings.getString("propNotFoundInForm"));
			}
			String orderUOMFactorStr = basePrice.getStringValue(orderUOMFactorProp);
			if(orderUOMFactorStr == null || orderUOMFactorStr.equals("")) {
				logger.log(Level.WARNING,"The user wishes to use OrderUOMConversionFactor, but it's value is not defined. Using default value of 1.00");
				orderUOMFactorStr = "1";
			}
			Double orderUOMFactorDou = new Double(orderUOMFactorStr);
			double orderUOMFactor = orderUOMFactorDou.doubleValue();

			// convert the quantity to the target UOM
			// by simply multiplying it with this factor
			convertedQty = origQty*orderUOMFactor;

			return convertedQty;
		} catch (XDException e) {
			throw new CDMSvcException(CDMSvcStrings.getString("unableToConvertQty")+e.getLocalizedMessage(),e);
		} catch(CDMSvcException ce) {
			throw new CDMSvcException(CDMSvcStrings.getString("unableToConvertQty")+ce.getLocalizedMessage(), ce);
		}
	}

	/**
	 * Converts a price from the base price's currency to the target currency. When the object IDs
	 * match, the price is returned unchanged and no UOM lookup is made.
	 */
	public double getConvertedCurrency(XDItem basePrice, double computedPrice, String targetCurrObjID) throws CDMSvcException {
		try {
			logger.info("Converting price: "+computedPrice+" using the following target currency ID:"+targetCurrObjID);
			XDForm basePriceForm = basePrice.getXDForm();
			
			XDFormProperty currPtrProp = basePriceForm.getXDFormPropertyByDBName(BASE_PRICE_CURRENCY_PTR_PROP_DBNAME);
			if(currPtrProp == null) {
				logger.log(Level.SEVERE,"Currency Ptr Prop is NULL. Form Is:"+basePriceForm.getLabel()+"  And, PropName is: "+BASE_PRICE_CURRENCY_PTR_PROP_DBNAME);
				throw new CDMSvcException(CDMSvcStrings.getString("propNotFoundInForm"));
			}
			
			String srcCurrObjID = basePrice.getPointerValue(currPtrProp).getObjectID();

			if(srcCurrObjID == null || srcCurrObjID.equals("")) {
				logger.log(Level.SEVERE,"No currency found associated with the base price in question. Cannot convert to another currency without original currency specified.");
				throw new CDMSvcException(CDMSvcStrings.getString("srcCurrNotSpecified"));
			}
			
			double convertedPrice = computedPrice;
			if(srcCurrObjID.equals(targetCurrObjID)) {
				logger.info("Source and Target currencies  for conversion are the same! Object IDs are: "+srcCurrObjID+", "+targetCurrObjID);
				// do nothing
			} else {
				// The conversion API works on strings, so the double is formatted with
				// String.valueOf and the result is parsed back into a double.
				String valueToConvert = String.valueOf(computedPrice);
				String convertedVal = valueToConvert;
				
				XDUOM srcUOM = getXDUOM(srcCurrObjID);
				XDUOM targetUOM = getXDUOM(targetCurrObjID);
				try {
						convertedVal = srcUOM.convertCanonicalStringValue(targetUOM,valueToConvert,true);

				} catch (XDException ex) {
					String srcCurr = srcUOM.getLabel();
					String targetCurr = targetUOM.getLabel();
					String currArr[] = {srcCurr,targetCurr};
					logger.log(Level.SEVERE,"Currency Conversion Failed: Trying to convert from "+srcCurr+","+srcUOM.getName()+" to "+targetCurr+","+targetUOM.getName());
					throw new CDMSvcException(CDMSvcStrings.getString("currConversionFailed",currArr));
				}
				// parse the converted value
				convertedPrice = new Double(convertedVal).doubleValue();
			} 
			logger.info("Converting price: "+computedPrice+" to "+convertedPrice);
			return convertedPrice;

		} catch(XDException e) {
			throw new CDMSvcException(e.getLocalizedMessage(), e);
		} 
	}

	
	/**
	 * Maps a raw enumerated value to its data-dictionary name. For the price method it also has a
	 * side effect. If orderQty is still negative, it replaces orderQty with the default quantity
	 * for that method from defaultQtyMap. Loading a list that contains the price-method property
	 * can therefore change the quantity that later price computations use. The default itself may
	 * be -1 when the map is null or has no usable entry, so orderQty can stay unset.
	 */
	String getDataDictionaryValueForEVV(String propDDName, String evv, HashMap defaultQtyMap) throws CDMSvcException {
		if(propDDName.equals(PRICING_PRICE_TYPE_PROP_DDNAME)) {
			if(evv.equals(BASE_PRICE_PRICETYPE_EVV_LIST)) {
				return PRICE_TYPE_LIST_DDNAME;
			} else if(evv.equals(BASE_PRICE_PRICETYPE_EVV_PROMO)) {
				return PRICE_TYPE_PROMO_DDNAME;
			} else if(evv.equals(BASE_PRICE_PRICETYPE_EVV_CONTRACT)) {
				return PRICE_TYPE_CONTRACT_DDNAME;
			} else {
				throw new CDMSvcException(CDMSvcStrings.getString("notValidPriceType")+"::"+evv);
			}
		} else if(propDDName.equals(PRICING_PRICE_METHOD_PROP_DDNAME)){
			if(evv.equals(BASE_PRICE_PRICEMETHOD_EVV_UNIT)) {
				// if the order quantity is negative, set it to the default quantity for this
				// price methode in the hashmap.
				if(orderQty < 0) {
					orderQty = getDefaultQtyForPriceMethodFromMap(PRICE_METHOD_UNITPRICE_EVV_DDNAME,defaultQtyMap);
				}
				return PRICE_METHOD_UNITPRICE_EVV_DDNAME;
			} else if(evv.equals(BASE_PRICE_PRICEMETHOD_EVV_QTY_PER_ORDER)) {
				if(orderQty < 0) {
					orderQty = getDefaultQtyForPriceMethodFromMap(PRICE_METHOD_QTY_PER_ORDER_EVV_DDNAME,defaultQtyMap);
				}
				return PRICE_METHOD_QTY_PER_ORDER_EVV_DDNAME;		
			} else if(evv.equals(BASE_PRICE_PRICEMETHOD_EVV_QTY_ACCUM)) {
				if(orderQty < 0) {
					orderQty = getDefaultQtyForPriceMethodFromMap(PRICE_METHOD_QTY_ACCUM_EVV_DDNAME,defaultQtyMap);
				}
				return PRICE_METHOD_QTY_ACCUM_EVV_DDNAME;	
			} else if(evv.equals(BASE_PRICE_PRICEMETHOD_EVV_AMT_PER_ORDER)) {
				if(orderQty < 0) {
					orderQty = getDefaultQtyForPriceMethodFromMap(PRICE_METHOD_AMT_PER_ORDER_EVV_DDNAME,defaultQtyMap);
				}
				return PRICE_METHOD_AMT_PER_ORDER_EVV_DDNAME;	
			} else if(evv.equals(BASE_PRICE_PRICEMETHOD_EVV_AMT_ACCUM)) {
				if(orderQty < 0) {
					orderQty = getDefaultQtyForPriceMethodFromMap(PRICE_METHOD_AMT_ACCUM_EVV_DDNAME,defaultQtyMap);
				}
				return PRICE_METHOD_AMT_ACCUM_EVV_DDNAME;	
			} else {
				throw new CDMSvcException (CDMSvcStrings.getString("notValidPriceMethodForType"));
			}

		} else {
			throw new CDMSvcException("The input property DDName is not valid for this method");
		}
	 }

	/**
	 * Default quantities in the map are strings keyed by price-method data-dictionary name; for
	 * example, "25" gives 25.0. A null map, an unknown method name, a missing or empty entry, a
	 * non-numeric string, or a non-String value all give -1.
	 */
	public double getDefaultQtyForPriceMethodFromMap(String pmDDName, HashMap qtyMap) {
		double qty = -1;
		if(qtyMap != null) {
			String qtyStr = "-1";
			try {
				if(pmDDName.equals(PRICE_METHOD_UNITPRICE_EVV_DDNAME)) {
					qtyStr = (String)qtyMap.get(PRICE_METHOD_UNITPRICE_EVV_DDNAME);		
				} else if(pmDDName.equals(PRICE_METHOD_QTY_PER_ORDER_EVV_DDNAME)) {
					qtyStr = (String)qtyMap.get(PRICE_METHOD_QTY_PER_ORDER_EVV_DDNAME);		
				} else if(pmDDName.equals(PRICE_METHOD_QTY_ACCUM_EVV_DDNAME)) {
					qtyStr = (String)qtyMap.get(PRICE_METHOD_QTY_ACCUM_EVV_DDNAME);		
				} else if(pmDDName.equals(PRICE_METHOD_AMT_PER_ORDER_EVV_DDNAME)) {
					qtyStr = (String)qtyMap.get(PRICE_METHOD_AMT_PER_ORDER_EVV_DDNAME);		
				} else if(pmDDName.equals(PRICE_METHOD_AMT_ACCUM_EVV_DDNAME)) {
					qtyStr = (String)qtyMap.get(PRICE_METHOD_AMT_ACCUM_EVV_DDNAME);		
				}
				if(qtyStr == null || qtyStr.equals("")) {
					qtyStr = "-1"; // set the value to -1 if the string is null or no value was found for the map key in question
				}
				Double dou = Double.valueOf(qtyStr);
				qty = dou.doubleValue();
			} catch(NumberFormatException nfe) {
				logger.log(Level.WARNING, "Number Format Exception in the Default quantity specified by the user in the XML file. Using services' default value instead.");
				qty = -1;
			} catch (Exception e) {
				qty = -1;
			} 
		}
		return qty;
	 }
	
	/**
	 * Returns the index of the first map whose name equals targetName, or -1 if none does. Every
	 * element must be a HashMap whose name entry is not null.
	 */
	public int getIndexInArrayList(ArrayList list, String targetName) {
		int index = -1;
		for(int i=0; i<list.size(); i++) {
			HashMap propMap = (HashMap)list.get(i);
			String propName = (String)(propMap.get(PRICING_PROP_NAME_KEY));
			if(propName.equals(targetName)) {
				index = i;
				break;
			}	
		}
		return index;
		
	}

	public ArrayList getLoadedArrayList(HashMap defaultQtyMap) throws CDMSvcException {
		return getLoadedArrayList(BASE_PRICE_GENERIC_PRICING_INFO_QUERY_FORMNAME, defaultQtyMap);
	}
		
	/**
	 * Queries the base price through formName and records the related object IDs first, so their
	 * getters stay null until this runs. It then builds one property map per entry of resultProps,
	 * in resultProps order, so duplicate keys give duplicate entries. The cache is updated only
	 * when the whole list is built.
	 */
	public ArrayList getLoadedArrayList(String formName, HashMap defaultQtyMap) throws CDMSvcException {

		logger.info("ENTERING CDMSvcPricingInfoImp.getLoadedArrayList()");
		try {
			// get the item for the base price class and object id in question
			XDItem basePrice = getXDItemFromObjID(BASE_PRICE_CLASS_DBNAME, formName, basePriceObjID);

			ArrayList outputList = new ArrayList();

			// get the resultForm from the base pricing item
			XDForm resForm = basePrice.getXDForm();

			// first set various relevant object IDs such as mi2mfr, info about the manufacturer etc
			XDFormProperty mi2mfrPtrProp = resForm.getXDFormPropertyByDBName(BASE_PRICE_MI_MFR_PTR_PROP_DBNAME);
			mi2mfrObjID = basePrice.getStringValue(mi2mfrPtrProp);
			// The organisation pointer is reached through the base price's mi2mfr pointer
			// property, and its value is read from the base price item itself.
			XDFormProperty mfrOrgPtrProp = (XDFormProperty) mi2mfrPtrProp.
												getPointedPrimaryKeyByDBName(MI2MORG_MORG_PTR_PROP_DBNAME);
			mfrObjID = basePrice.getStringValue(mfrOrgPtrProp); 

			XDFormProperty si2suppPtrProp = resForm.getXDFormPropertyByDBName(BASE_PRICE_SI_SUPP_PTR_PROP_DBNAME);
			si2suppObjID = basePrice.getStringValue(si2suppPtrProp);
			XDFormProperty suppOrgPtrProp = (XDFormProperty) si2suppPtrProp.
												getPointedPrimaryKeyByDBName(SI2SORG_SORG_PTR_PROP_DBNAME);
			suppObjID = basePrice.getStringValue(suppOrgPtrProp); 

			XDFormProperty ei2consPtrProp = resForm.getXDFormPropertyByDBName(BASE_PRICE_EI_CNSMR_PTR_PROP_DBNAME);
			ei2consObjID = basePrice.getStringValue(ei2consPtrProp);

			XDFormProperty from_addy2orgPtrProp = resForm.getXDFormPropertyByDBName(BASE_PRICE_SHIP_FROM_PTR_PROP_DBNAME);
			shipFromObjID = basePrice.getStringValue(from_addy2orgPtrProp);
			XDFormProperty to_addy2orgPtrProp = resForm.getXDFormPropertyByDBName(BASE_PRICE_SHIP_TO_PTR_PROP_DBNAME);
			shipToObjID = basePrice.getStringValue(to_addy2orgPtrProp);

			// set properties based on user input
			for(int i=0; i<resultProps.size(); i++) {
				String key = (String)resultProps.get(i);
				logger.info("IN CDMSvcPricingInfoImp.getLoadedArrayList(): Key for Result HashMap is: "+key);
				
				if(key.equals(PRICING_MFR_ITEM_ID_PROP_DDNAME) | key.equals(PRICING_MFR_ORG_PROP_DDNAME)) {
					if(key.equals(PRICING_MFR_ITEM_ID_PROP_DDNAME)) {
						XDFormProperty mfrItemPtrProp = (XDFormProperty) mi2mfrPtrProp.
															getPointedPrimaryKeyByDBName(MI2MORG_MI_PTR_PROP_DBNAME);
						XDFormProperty mfrItemIDProp = (XDFormProperty) mfrItemPtrProp.
															getPointedPrimaryKeyByDBName(MFR_ITEM_ID_PROP_DBNAME);
						outputList.add(getPropDetailsForItemAndProp(basePrice, mfrItemIDProp, PRICING_MFR_ITEM_ID_PROP_DDNAME));
							
					} else {
						XDFormProperty mfrOrgIDProp = (XDFormProperty) mfrOrgPtrProp.
															getPointedPrimaryKeyByDBName(MORG_ID_PROP_DBNAME);
						outputList.add(getPropDetailsForItemAndProp(basePrice, mfrOrgIDProp, PRICING_MFR_ORG_PROP_DDNAME));
					}
				} else if(key.equals(PRICING_SUPP_ITEM_ID_PROP_DDNAME) | key.equals(PRICING_SUPP_ORG_PROP_DDNAME)) {
					if(key.equals(PRICING_SUPP_ITEM_ID_PROP_DDNAME)) {
						XDFormProperty suppItemPtrProp = (XDFormProperty) si2suppPtrProp.
															getPointedPrimaryKeyByDBName(SI2SORG_SI_PTR_PROP_DBNAME);
						XDFormProperty suppItemIDProp = (XDFormProperty) suppItemPtrProp.
															getPointedPrimaryKeyByDBName(SUPP_ITEM_ID_PROP_DBNAME);
						outputList.add(getPropDetailsForItemAndProp(basePrice, suppItemIDProp, PRICING_SUPP_ITEM_ID_PROP_DDNAME));
					} else {
						XDFormProperty suppOrgIDProp = (XDFormProperty) suppOrgPtrProp.
															getPointedPrimaryKeyByDBName(SORG_ID_PROP_DBNAME);
						outputList.add(getPropDetailsForItemAndProp(basePrice, suppOrgIDProp, PRICING_SUPP_ORG_PROP_DDNAME));
					}
				} else if(key.equals(PRICING_ENT_ITEM_ID_PROP_DDNAME) | key.equals(PRICING_CONS_ORG_PROP_DDNAME)) {
					if(key.equals(PRICING_ENT_ITEM_ID_PROP_DDNAME)) {
						XDFormProperty entItemPtrProp = (XDFormProperty) ei2consPtrProp.
															getPointedPrimaryKeyByDBName(EI2CONSORG_EI_PTR_PROP_DBNAME);
						XDFormProperty entItemIDProp = (XDFormProperty) entItemPtrProp.
															getPointedPrimaryKeyByDBName(ENT_ITEM_ID_PROP_DBNAME);
						outputList.add(getPropDetailsForItemAndProp(basePrice, entItemIDProp, PRICING_ENT_ITEM_ID_PROP_DDNAME));
					} else {
						XDFormProperty consOrgPtrProp = (XDFormProperty) ei2consPtrProp.
															getPointedPrimaryKeyByDBName(EI2CONSORG_CONSORG_PTR_PROP_DBNAME);
						XDFormProperty consOrgIDProp = (XDFormProperty) consOrgPtrProp.
															getPointedPrimaryKeyByDBName(CONSORG_ID_PROP_DBNAME);
						outputList.add(getPropDetailsForItemAndProp(basePrice, consOrgIDProp, PRICING_CONS_ORG_PROP_DDNAME));
					}
				} else if(key.equals(PRICING_SHIP_FROM_SITE_DDNAME)) {
					XDFormProperty from_addyPtrProp = (XDFormProperty) from_addy2orgPtrProp.getPointedPrimaryKeyByDBName(ADDY2ORG_ADDY_PTR_PROP_DBNAME);
					XDFormProperty from_addyCityProp = (XDFormProperty) from_addyPtrProp.getPointedPrimaryKeyByDBName(ADDY_CITY_PROP_DBNAME);
					outputList.add(getPropDetailsForItemAndProp(basePrice, from_addyCityProp, PRICING_SHIP_FROM_SITE_DDNAME));
		
				} else if(key.equals(PRICING_SHIP_TO_SITE_DDNAME)) {
					XDFormProperty to_addyPtrProp = (XDFormProperty) to_addy2orgPtrProp.getPointedPrimaryKeyByDBName(ADDY2ORG_ADDY_PTR_PROP_DBNAME);
					XDFormProperty to_addyCityProp = (XDFormProperty) to_addyPtrProp.getPointedPrimaryKeyByDBName(ADDY_CITY_PROP_DBNAME);
					outputList.add(getPropDetailsForItemAndProp(basePrice, to_addyCityProp, PRICING_SHIP_TO_SITE_DDNAME));
				} else if(key.equals(PRICING_PRICE_TYPE_PROP_DDNAME)) {
					XDFormProperty priceTypeProp = resForm.getXDFormPropertyByDBName(BASE_PRICE_PRICETYPE_PROP_DBNAME);
					String priceTypeVal = basePrice.getStringValue(priceTypeProp);	
					// Loading the price type or method stores the data-dictionary name as the
					// value and the raw enumerated value as the string value. An unknown value
					// throws.
					outputList.add(getPropDetailsMapForPriceTypeOrMethod(PRICING_PRICE_TYPE_PROP_DDNAME,"STRING","Price Type", "",priceTypeVal,defaultQtyMap));
				} else if(key.equals(PRICING_PRICE_METHOD_PROP_DDNAME)) {
					XDFormProperty priceMethodProp = resForm.getXDFormPropertyByDBName(BASE_PRICE_PRICEMETHOD_PROP_DBNAME);
					String priceMethodVal = basePrice.getStringValue(priceMethodProp);
					outputList.add(getPropDetailsMapForPriceTypeOrMethod(PRICING_PRICE_METHOD_PROP_DDNAME,"STRING","Price Method", "",priceMethodVal, defaultQtyMap));
				} else {
					// An unrecognised key is a property-manager key, and it is resolved to a DB
					// name before being looked up on the form.
					XDFormProperty prop = resForm.getXDFormPropertyByDBName(CDMSvcPropertyManager.getStringValue(key));
					if(prop != null) {
						outputList.add(getPropDetailsForItemAndProp(basePrice, prop, key));
					} else { 
						// in this case, the prop being requested is NOT a property on the result form.
						// Hence, simply pass in nulls and then the getPropDetailsForItemAndProp method 
						// will ensure that all values are null for this property name
						// It is quite likely that this is the case for promotional and manufacturer and supplier
						// property requests since we do not want these properties to be duplicated on the 
						// basePriceForm
						// If this happens, then the returned HashMap contains NULL values
						// for keys pointing to everything except the property key itself
						outputList.add(getPropDetailsForItemAndProp(null,null,key));
					}
				}
			}
			logger.info("Exiting CDMSvcPricingInfoImp.getLoadedArrayList()");
			cachedLoadedList = outputList;
			return outputList;	
		} catch (XDException e) {
			throw new CDMSvcException(CDMSvcStrings.getString("unableToGetLoadedArrayList")+e.getLocalizedMessage(),e);
		}
	}


	/**
	 * Refreshes the quantity and computed-price entries first, then adds or replaces the
	 * normalized price entry. The passed list is changed in place and returned. A null computed
	 * price gives a null normalized price.
	 */
	public ArrayList getLoadedArrayListForNormalizedCurrency(ArrayList pInfoPropList, String currObjID, String countryCode, String langCode) throws CDMSvcException {
		try {
			logger.info("ENTERING CDMSvcPricingInfoImp.getLoadedArrayListForNormalizedCurrency()");
			// add the additional pricing info properties to to the ArrayList
			pInfoPropList = addPricingInfoToList(pInfoPropList);

			// get the item for the base price class and object id in question
			XDItem basePrice = getXDItemFromObjID(BASE_PRICE_CLASS_DBNAME, BASE_PRICE_GENERIC_PRICING_INFO_QUERY_FORMNAME, basePriceObjID);

			// The normalized price is NOT simply the unit price. Instead, it is the
			// computed price (based on the price type, price method and quantity)
			// converted to the normalized currency.
			Double normComputedPriceDou = null;
			// The computed-price entry always exists here because addPricingInfoToList has just
			// added or replaced it.
			int cpInd = getIndexInArrayList(pInfoPropList, PRICING_COMPUTED_PRICE_PROP_DDNAME);
			HashMap pricePropMap = (HashMap)pInfoPropList.get(cpInd); 
			Double compPriceDou = (Double)pricePropMap.get(PRICING_PROP_VALUE_KEY);
			if(compPriceDou != null) {
				double computedPrice = compPriceDou.doubleValue();
				double normComputedPrice =
				 getConvertedCurrency(basePrice, computedPrice, currObjID);
				normComputedPriceDou = new Double(normComputedPrice);
				logger.info("IN CDMSvcPricingInfoImp.getLoadedArrayListForNormalizedCurrency(): Original Price: "+computedPrice+"  And, Normalized Price: "+normComputedPrice);
			}			
				
				// check to see if the normalized property already exists
				// from the user supplied NameValueMap for this property
				// this is the actual hash map that is user supplied
				// either set it to the returned value in this HashMap
				// or add it as a property if it didn't exist earlier
				int npInd = getIndexInArrayList(pInfoPropList,PRICING_NORM_PRICE_PROP_DDNAME);
				if(npInd < 0) {
					// currObjID is passed so that the normalized value is formatted in the target
					// currency, not the base price's currency.
					pInfoPropList.add(getPropDetailsMapForItemInfo(PRICING_NORM_PRICE_PROP_DDNAME,"FLOAT", "Normalized Price", "", normComputedPriceDou,currObjID));
				} else {
					pInfoPropList.set(npInd,getPropDetailsMapForItemInfo(PRICING_NORM_PRICE_PROP_DDNAME,"FLOAT", "Normalized Price", "", normComputedPriceDou,currObjID));
				}
				
				// now if the subtotal is requested, normalize the subtotal
				// set it as the normalized subtotal
				// set it to the returned value in this HashMap
				// or add it as a property if it didn't exist earlier
				// get the subtotal prop map
				// if the subtotal is not in the pInfoList, then
				// we cannot compute a normalized subtotal.
				// If this is the case, skip through the following steps and return the pInfoPropList early
				int stInd = getIndexInArrayList(pInfoPropList, PRICING_SUBTOTAL_PROP_DDNAME);
				// The subtotal is normalized only if the list already has a subtotal entry, for
				// example from getLoadedArrayListForSubTotal. Its value is taken as it stands and
				// is not recomputed here.
				if(stInd >= 0) {
					HashMap subTotalPropMap = (HashMap)pInfoPropList.get(stInd);
					if(subTotalPropMap != null) {
						Double normSubTotalDou = null;
						Double subTotalDou = (Double)subTotalPropMap.get(PRICING_PROP_VALUE_KEY); 
						if(subTotalDou != null) {
							double subTotal = subTotalDou.doubleValue();
							double normSubTotal = getConvertedCurrency(basePrice, subTotal, currObjID);
							normSubTotalDou = new Double(normSubTotal);
							logger.info("IN CDMSvcPricingInfoImp.getLoadedArrayListForNormalizedCurrency(): Original Subtotal: "+subTotal+"  And, Normalized Subtotal: "+normSubTotal);
						}	
							// check to see if the normalized property already exists
							// from the user supplied NameValueMap for this property
							// this is the actual hash map that is user supplied
							// either set it to the returned value in this HashMap
							// or add it as a property if it didn't exist earlier
							int nstInd = getIndexInArrayList(pInfoPropList,PRICING_NORM_SUBTOTAL_PROP_DDNAME);
							if(nstInd < 0) {
								pInfoPropList.add(getPropDetailsMapForItemInfo(PRICING_NORM_SUBTOTAL_PROP_DDNAME,"FLOAT", "Normalized Sub Total", "",normSubTotalDou,currObjID));
							} else {
								pInfoPropList.set(nstInd,getPropDetailsMapForItemInfo(PRICING_NORM_SUBTOTAL_PROP_DDNAME,"FLOAT", "Normalized Sub Total", "",normSubTotalDou,currObjID));
							}
						}
					}
					
			cachedLoadedList = pInfoPropList;
			logger.info("Exiting CDMSvcPricingInfoImp.getLoadedArrayListForNormalizedCurrency()");
			return pInfoPropList;
		} catch (CDMSvcException ce) {
			throw new CDMSvcException(CDMSvcStrings.getString("unableToGetNormalizedPrice")+ce.getLocalizedMessage(), ce);
		}
	}

			public ArrayList getLoadedArrayListForPricingInfo(HashMap defaultQtyMap) throws XDException, CDMSvcException {
				// first get the standard pricing properties which are in the result
				// Array
				ArrayList outputList = getLoadedArrayList(defaultQtyMap);

				// now add additional properties to the ArrayList
				// These are orderQuantity and computedPrice
				outputList = addPricingInfoToList(outputList);
				
				cachedLoadedList = outputList;
				return outputList;			
			}
			
			public ArrayList getLoadedArrayListForPricingInfo(String formName, HashMap defaultQtyMap) throws XDException, CDMSvcException {
				// first get the standard pricing properties which are in the result
				// Array using the form name as the input argument
				ArrayList outputList = getLoadedArrayList(formName, defaultQtyMap);

				// now add additional properties to the ArrayList
				// These are orderQuantity and computedPrice
				outputList = addPricingInfoToList(outputList);
				
				cachedLoadedList = outputList;
				return outputList;			
			}
			
	/**
	 * Replaces the quantity and computed-price entries when they already exist and appends them
	 * otherwise, so repeated calls do not add duplicates. A negative quantity or computed price is
	 * stored with a null value. The quantity is the raw orderQty with no UOM conversion, and the
	 * price stays in the base price's own currency. Exceptions from the price computation, such as
	 * a missing price break, propagate to the caller.
	 */
	public ArrayList addPricingInfoToList(ArrayList list) throws CDMSvcException {
		// set the order quantity property
		int i = getIndexInArrayList(list, PRICING_ORDER_QTY_PROP_DDNAME);
		if(i >= 0) {
			if(orderQty < 0) {
				list.set(i,getPropDetailsMapForItemInfo(PRICING_ORDER_QTY_PROP_DDNAME,"FLOAT","Quantity", "Order Quantity", null, null));
			} else {
				list.set(i,getPropDetailsMapForItemInfo(PRICING_ORDER_QTY_PROP_DDNAME,"FLOAT","Quantity", "Order Quantity", new Double(orderQty), null));
			}
		} else {
			if(orderQty < 0) {
				list.add(getPropDetailsMapForItemInfo(PRICING_ORDER_QTY_PROP_DDNAME,"FLOAT","Quantity", "Order Quantity", null, null));
			} else {
				list.add(getPropDetailsMapForItemInfo(PRICING_ORDER_QTY_PROP_DDNAME,"FLOAT","Quantity", "Order Quantity", new Double(orderQty), null));
			}
		}
		
		XDItem basePrice = getXDItemFromObjID(BASE_PRICE_CLASS_DBNAME, BASE_PRICE_GENERIC_PRICING_INFO_QUERY_FORMNAME,basePriceObjID);
		double computedPrice = getComputedPriceForQty(basePrice, orderQty);
		int cpInd = getIndexInArrayList(list,PRICING_COMPUTED_PRICE_PROP_DDNAME);
		if(cpInd >= 0) {
			if(computedPrice < 0) {
				list.set(cpInd, getPropDetailsMapForItemInfo(PRICING_COMPUTED_PRICE_PROP_DDNAME,"FLOAT","Unit Price", "Computed unit price after applicable discount", null,null));								
			} else {
				list.set(cpInd, getPropDetailsMapForItemInfo(PRICING_COMPUTED_PRICE_PROP_DDNAME,"FLOAT","Unit Price", "Computed unit price after applicable discount", new Double(computedPrice), null));								
			}
		} else {
			if(computedPrice < 0) {
				list.add(getPropDetailsMapForItemInfo(PRICING_COMPUTED_PRICE_PROP_DDNAME,"FLOAT","Unit Price", "Computed unit price after applicable discount", null,null));					 		 		
			} else {
				list.add(getPropDetailsMapForItemInfo(PRICING_COMPUTED_PRICE_PROP_DDNAME,"FLOAT","Unit Price", "Computed unit price after applicable discount", new Double(computedPrice),null));					 		 				
			}
		}
		logger.info("Exiting CDMSvcPricingInfoImp.getLoadedArrayListForPricingInfo(): "+PRICING_COMPUTED_PRICE_PROP_DDNAME+":"+computedPrice);
		return list;	
	}
			
			
	/**
	 * Refreshes the quantity and computed price, then sets the subtotal to computed price times
	 * orderQty. For example, 4.5 times 10 gives 45.0. An unset quantity or a negative computed
	 * price stores a null subtotal value. The list is changed in place.
	 */
	public ArrayList getLoadedArrayListForSubTotal(ArrayList pInfoPropList) throws XDException, CDMSvcException {

		logger.info("ENTERING CDMSvcPricingInfoImp.getLoadedArrayListForSubTotal()");
		double subTotal;
		// add the quantity and computed price info to this list first
		pInfoPropList = addPricingInfoToList(pInfoPropList);
		
		int i = getIndexInArrayList(pInfoPropList,PRICING_SUBTOTAL_PROP_DDNAME);
		if(orderQty < 0) {
			// This zero is only logged; the stored subtotal value is null.
			subTotal = 0;
			if(i < 0) {
				pInfoPropList.add(getPropDetailsMapForItemInfo(PRICING_SUBTOTAL_PROP_DDNAME,"FLOAT","Sub Total", "Computed sub total based on discounted unit price and order quantity", null,null));								
			} else {
				pInfoPropList.set(i, getPropDetailsMapForItemInfo(PRICING_SUBTOTAL_PROP_DDNAME,"FLOAT","Sub Total", "Computed sub total based on discounted unit price and order quantity", null,null));								
			}
			logger.info("IN CDMSvcPricingInfoImp.getLoadedArrayListForSubTotal():  ZERO SUBTOTAL IS: "+subTotal);
		} else {
			double computedPrice = 0;
			int cpInd = getIndexInArrayList(pInfoPropList,PRICING_COMPUTED_PRICE_PROP_DDNAME);
			if(cpInd >= 0) {
				HashMap compPricePropMap = (HashMap)pInfoPropList.get(cpInd);
				if(compPricePropMap != null) {
					
					Double cpDou = (Double)compPricePropMap.get(PRICING_PROP_VALUE_KEY);
					// A null computed-price value means the last computation was negative, so the
					// price is computed again from the base price.
					if(cpDou == null) {
						XDItem basePrice = getXDItemFromObjID(BASE_PRICE_CLASS_DBNAME, BASE_PRICE_GENERIC_PRICING_INFO_QUERY_FORMNAME,basePriceObjID);
						computedPrice = getComputedPriceForQty(basePrice, orderQty);
					} else {
						computedPrice = cpDou.doubleValue();
					}
				} 
			} 
			subTotal = computedPrice*orderQty;
			if(i < 0) {
				pInfoPropList.add(getPropDetailsMapForItemInfo(PRICING_SUBTOTAL_PROP_DDNAME,"FLOAT","Sub Total", "Computed sub total based on discounted unit price and order quantity", computedPrice < 0 ? null : new Double(subTotal),null));								
			} else {
				pInfoPropList.set(i, getPropDetailsMapForItemInfo(PRICING_SUBTOTAL_PROP_DDNAME,"FLOAT","Sub Total", "Computed sub total based on discounted unit price and order quantity", computedPrice < 0 ? null : new Double(subTotal),null));								
			}
			logger.info("IN CDMSvcPricingInfoImp.getLoadedArrayListForSubTotal(): Computed Price Is: "+computedPrice+"   NON ZERO SUBTOTAL IS: "+subTotal);
		}
		cachedLoadedList = pInfoPropList;
		logger.info("Exiting CDMSvcPricingInfoImp.getLoadedArrayListForSubTotal()");
		return pInfoPropList;
	}
	
	
	public ArrayList getLoadedPricingInfoList() {
		return cachedLoadedList;
	}

	public double getOrderQuantity() {
		return orderQty;
	}

	public void setOrderQuantity(double qty) {
		orderQty = qty;
	}
	
	/**
	 * Builds one CDMSvcPriceBreakImp per price break, in query order. It throws when the base
	 * price has no price breaks.
	 */
	public ArrayList getPriceBreaks() throws CDMSvcException {
		// get the item for the base price class and object id in question
		XDItem basePrice = getXDItemFromObjID(BASE_PRICE_CLASS_DBNAME, BASE_PRICE_GENERIC_PRICING_INFO_QUERY_FORMNAME, basePriceObjID);

		ArrayList pbList = new ArrayList();
		CDMSvcPriceBreakImp pbImp = null;
		Enumeration pbItemSetEnum = getPriceBreakItemSetEnum(basePriceObjID);
		while(pbItemSetEnum.hasMoreElements()) {
			XDItem pbItem = (XDItem)pbItemSetEnum.nextElement();

			pbImp = new CDMSvcPriceBreakImp(pricingMgr, basePrice, pbItem);

			pbList.add(pbImp);
		}
		return pbList;
	}

	public Enumeration getPriceBreakItemSetEnum(String bpObjID) throws CDMSvcException {
		try {
			Enumeration enumeration = null;
	
			// query the price breaks that point to the given base price
			XDForm pbForm = getPriceBreakXDForm(PRICE_BREAK_PRICE_QUERY_FORMNAME);
			XDFormProperty basePricePtrProp = pbForm.getXDFormPropertyByDBName(PRICE_BREAK_BASE_PRICE_PTR_PROP_DBNAME);
			// The query criterion is set on the form property before the item set is requested, so
			// that only price breaks pointing to bpObjID are returned.
			basePricePtrProp.setStringValue(bpObjID);
				
			
			XDItemSet queryISet = pbForm.getXDItemSet();
	
			// set the returned enumeration to the enumeration of all items.
			enumeration = queryISet.allItems();
	
			// throw a CDMSvcException if no pricebreaks are found
			if(!enumeration.hasMoreElements()) {
				// Callers never receive an empty enumeration. A base price with no price breaks
				// makes every per-order price computation throw here rather than fall back to the
				// unit price.
				throw new CDMSvcException(CDMSvcStrings.getString("noPriceBreaksFound"));
			}
			return enumeration;
		} catch (XDException e) {
			throw new CDMSvcException(e.getLocalizedMessage(),e);
		}
	}

	public XDForm getPriceBreakXDForm(String formName) throws XDException {
	// get the XdConnection and the price break class
	XDConnection xdConn = pricingMgr.getXDConnection(); 
	XDClass pbClass = xdConn.getXDClassByDBName(PRICE_BREAK_CLASS_DBNAME);
	return pbClass.getXDFormByName(formName);
	}

	/**
	 * A new promotion object is built on each call. promoObjID is passed even when it is null.
	 */
	public CDMSvcPricingPromotion getPromotion() throws CDMSvcException {
		// get the item for the base price class and object id in question
		XDItem basePrice = getXDItemFromObjID(BASE_PRICE_CLASS_DBNAME, BASE_PRICE_GENERIC_PRICING_INFO_QUERY_FORMNAME, basePriceObjID);

		return new CDMSvcPricingPromotionImp(pricingMgr, basePrice, promoObjID);
	}
	
	
	/**
	 * Returns a HashMap with PropertyName, PropertyType, PropertyLabel,
	 * PropertyDescription and PropertyValue as Key:Value pairs
	 * 
	 * If the input item is null, then simply return
	 * predetermined NULL values for the PropertyType,Label,Description and Value
	 * keys. The HashMap still points to the correct property name.
	 *
	 */
	public HashMap getPropDetailsForItemAndProp(XDItem item, XDFormProperty prop, String propDDName) throws XDException {

		HashMap propMap = new HashMap();
		
		// declare all the output variables
		String propType = null;
		String propLabel = null;
		String propStringValue = null;
		Object propValue = null;
		String propDescription = null;
		
		// add the property name to the HashMap
		propMap.put(PRICING_PROP_NAME_KEY, propDDName);

		// set all other properties only if the incoming property and item
		// are NOT null
		if(item != null && prop != null ) {		
			// get the property display type and set the corresponding prop type to the
			// String representation of the display type
			propType = prop.getDisplayType().toString();
			
			propLabel = prop.getLabel();
			propStringValue = item.getStringValue(prop);
			XDValue propXDValue = item.getXDValue(prop);
			
			// retrieve the Java value based on the display type of the property;
			// FLOAT and INTEGER become numbers, all other types are kept as strings
			if(!propXDValue.isNull()) {		
				if(propType.equals(XDDataTypeENC.BOOLEAN.toString())) {
					propValue = propXDValue.getString();
				} else if(propType.equals(XDDataTypeENC.DATE.toString())) {
					propValue = propXDValue.getString();
				} else if(propType.equals(XDDataTypeENC.FLOAT.toString())) {
					propValue = new Double(propXDValue.getDouble());
				} else if(propType.equals(XDDataTypeENC.INTEGER.toString())) {
					propValue = new Integer(propXDValue.getInt());
				} else if(propType.equals(XDDataTypeENC.STRING.toString())) {
					propValue = propXDValue.getString();
				} else if(propType.equals(XDDataTypeENC.TIMESTAMP.toString())) {
					propValue = propXDValue.getString();
				} else {
					propValue = propXDValue.getString();
				}
			}
			propDescription = prop.getDescription();
		}
		
		// finally add all the other properties to the hashmap
		propMap.put(PRICING_PROP_TYPE_KEY, propType);			
		propMap.put(PRICING_PROP_LABEL_KEY, propLabel);
		propMap.put(PRICING_PROP_STRING_VALUE_KEY, propStringValue);
		propMap.put(PRICING_PROP_VALUE_KEY, propValue);
		propMap.put(PRICING_PROP_DESCRIPTION_KEY, propDescription);
			
		return propMap;
	}

	/**
	 * The value entry holds the data-dictionary name mapped from the enumerated value. Building it
	 * can default orderQty when the property is the price method.
	 */
	public HashMap getPropDetailsMapForPriceTypeOrMethod(String pDDName, String pType, String pLabel, String pDescr, String val, HashMap defaultQtyMap) throws CDMSvcException {
		HashMap propMap = new HashMap();
		
		// add the property name to the HashMap
		propMap.put(PRICING_PROP_NAME_KEY, pDDName);			
		
		propMap.put(PRICING_PROP_TYPE_KEY, pType);			
			
		propMap.put(PRICING_PROP_LABEL_KEY, pLabel);
		
		propMap.put(PRICING_PROP_STRING_VALUE_KEY, val);
		
		propMap.put(PRICING_PROP_VALUE_KEY, getDataDictionaryValueForEVV(pDDName, val, defaultQtyMap));
		
		propMap.put(PRICING_PROP_DESCRIPTION_KEY, pDescr);
			
		return propMap;
	}

	/**
	 * Builds a property map for a computed numeric value. A null value gives a null string value.
	 * The order quantity is rendered with Double.toString, so 10 becomes "10.0". Every other value
	 * is formatted as a price through priceFormatter, using the base price's unit price property
	 * and currObjID. This requires setPriceFormatter to have been called. If the XD lookups throw,
	 * the plain toString form is used instead.
	 */
	public HashMap getPropDetailsMapForItemInfo(String pDDName, String pType, String pLabel, String pDescr, Double val, String currObjID) {
		HashMap propMap = new HashMap();
		
		// add the property name to the HashMap
		propMap.put(PRICING_PROP_NAME_KEY, pDDName);			
		
		propMap.put(PRICING_PROP_TYPE_KEY, pType);			
			
		propMap.put(PRICING_PROP_LABEL_KEY, pLabel);
		
		String propStringValue;
		
		if(val == null) {
			propStringValue = null;
		} else if(pDDName.equals(PRICING_ORDER_QTY_PROP_DDNAME)) {
			propStringValue = val.toString();
		} else {
			try {
				// get the unit price property on the base price item
				XDClass basePriceClass = pricingMgr.getXDConnection().getXDClassByDBName(BASE_PRICE_CLASS_DBNAME);
				XDForm form = basePriceClass.getXDFormByName(BASE_PRICE_GENERIC_PRICING_INFO_QUERY_FORMNAME);
				XDFormProperty unitPriceProp = form.getXDFormPropertyByDBName(BASE_PRICE_UNIT_PRICE_PROP_DBNAME);
				
				propStringValue = priceFormatter.getJavaFormattedPrice(val, currObjID, unitPriceProp);
				logger.info("ACTUAL PRICE IS: "+val.toString()+"  AND FORMATTED PRICE IS: "+propStringValue);
			} catch(XDException e) {
				logger.log(Level.SEVERE, "Unable to format the price...."+e.getLocalizedMessage());
				e.printStackTrace();
				propStringValue = val.toString();
			}
		} 
		propMap.put(PRICING_PROP_STRING_VALUE_KEY, propStringValue);

		propMap.put(PRICING_PROP_VALUE_KEY, val);
		
		propMap.put(PRICING_PROP_DESCRIPTION_KEY, pDescr);
			
		return propMap;
	}
	
	public HashMap getPropDetailsMapForStringValues(String pDDName, String pType, String pLabel, String pDescr, String pStringValue, String val) {
		HashMap propMap = new HashMap();
		
		propMap.put(PRICING_PROP_NAME_KEY, pDDName);			
		propMap.put(PRICING_PROP_TYPE_KEY, pType);			
		propMap.put(PRICING_PROP_LABEL_KEY, pLabel);
		propMap.put(PRICING_PROP_STRING_VALUE_KEY, pStringValue);
		propMap.put(PRICING_PROP_VALUE_KEY, val);
		propMap.put(PRICING_PROP_DESCRIPTION_KEY, pDescr);
		return propMap;
	}
	
	public String getWrappedBasePrice() {
		return basePriceObjID;
	}

	public String getEntItemToEntOrgObjectID() {
		return ei2consObjID;
	}

	public String getManufItemToManufOrgObjectID() {
		return mi2mfrObjID;
	}

	public String getSuppItemToSuppOrgObjectID() {
		return si2suppObjID;
	}

	public String getManufacturerObjID() {
		return mfrObjID;
	}

	public String getSupplierObjID() {
		return suppObjID;
	}

	public String getShipFromObjID() {
		return shipFromObjID;
	}

	public String getShipToObjID() {
		return shipToObjID;
	}

	public  String getPromoObjID() {
		return promoObjID;
	}

	public void setPromoObjID(String promoObjID) {
		this.promoObjID = promoObjID;
	}

	/**
	 * Requires that currObjID match exactly one UOM item. The item's metamodel object is cast to
	 * XDUOM.
	 */
	public XDUOM getXDUOM(String currObjID) throws CDMSvcException {
		try {
			XDClass uomClass = pricingMgr.getXDConnection().getXDClassByDBName(UOM_CLASS_DBNAME);
			XDForm uomForm = uomClass.getDefaultXDForm();
			uomForm.setObjectIDProperty(currObjID);
			
			XDItemSet itemset = uomForm.getXDItemSet();
			int res = itemset.executeQuery();
			if(res != 1) {
				throw new CDMSvcException(CDMSvcStrings.getString("noObjectFoundForID"));
			}
			XDItem item = itemset.getXDItem(0);
			return (XDUOM) item.getMetamodelXDObject();
		} catch (XDException e) {
			throw new CDMSvcException(CDMSvcStrings.getString("unableToConvertCurrency")+e.getLocalizedMessage(),e);
		} catch(CDMSvcException ce) {
			throw new CDMSvcException(CDMSvcStrings.getString("unableToConvertCurrency")+ce.getLocalizedMessage(), ce);
		}
	}

	/**
	 * Requires the named form to exist and the object ID to match exactly one item; otherwise it
	 * throws.
	 */
	public XDItem getXDItemFromObjID(String xdClassStr, String formName, String objID) throws CDMSvcException {
		try {
			XDClass xdClass = pricingMgr.getXDConnection().getXDClassByDBName(xdClassStr);
			XDForm form = xdClass.getXDFormByName(formName);
			if(form == null) {
				throw new CDMSvcException(formName+"::"+CDMSvcStrings.getString("formNotFound"));
			}
			form.setObjectIDProperty(objID);
			XDItemSet itemSet = form.getXDItemSet();
			int res = itemSet.executeQuery();
			if(res != 1) {
				throw new CDMSvcException(CDMSvcStrings.getString("noObjectFoundForID"));
			}
			return itemSet.getXDItem(0);
		} catch (XDException e) {
			throw new CDMSvcException(CDMSvcStrings.getString("unableToRetrieveItemForObjID")+e.getLocalizedMessage(),e);
		} catch(CDMSvcException ce) {
			throw new CDMSvcException(CDMSvcStrings.getString("unableToRetrieveItemForObjID")+ce.getLocalizedMessage(), ce);
		}
	}

	public void setPriceFormatter(CDMSvcPriceFormatter pf) {
		priceFormatter = pf;
	}

	/**
	 * The string value entry is cast to String, and a null value is logged as valueIsNull.
	 */
	public void printArrayListValues(ArrayList list) {
		logger.info("ArrayList Contains the following properties:");
		Object actualValue = null;
		for(int i=0; i<list.size(); i++) {
			HashMap propMap = (HashMap)list.get(i);
			if(propMap.get(PRICING_PROP_VALUE_KEY) == null) {
				actualValue = "valueIsNull";
			} else {
				actualValue = propMap.get(PRICING_PROP_VALUE_KEY);
			}
			logger.info("Prop DD Name: "+ (String)propMap.get(PRICING_PROP_NAME_KEY) +"  Value:"+(String)propMap.get(PRICING_PROP_STRING_VALUE_KEY)+"  Actual Value:"+actualValue.toString());
		}
		
	}
	
}
