package com.i2.srm.cdm.api.pricing;

import com.i2.srm.cdm.util.CDMSvcException;

import java.util.ArrayList;
import java.util.HashMap;

/** Interface to Pricing Services.
 */
public interface CDMSvcPricingManager
{
	/**
	 * Returns the list of all pricing types supported by the Pricing Service
	 */
	abstract ArrayList getSupportedPriceTypes();

	/**
	 * Returns the list of valid pricing types available for the given identifiers
	 */
	abstract ArrayList getAvailablePricingTypes(HashMap criteria) throws CDMSvcException;

	/**
	 * Checks the pricing criteria, whether data is (ARE) available to run this /these pricing type(s)
	 * in a price and item combination. Returns the List of Valid Types and the List of invalid 
	 * Types.
	 */
	abstract ArrayList getIsValidPriceList(HashMap criteria) throws CDMSvcException;

	/**
	 * Returns the price details for all pricing types for the given identifiers
	 */
	abstract ArrayList getPriceDetailsOverview(HashMap criteria, ArrayList itemInfoList) throws CDMSvcException;

	/**
	 * Returns the pricing information for the given criteria and items using the detailed option
	 */
	abstract ArrayList getPricingInfo(HashMap criteria, ArrayList itemInfoList, HashMap options) throws CDMSvcException;

	/**
	 * Calculates the SubTotal for the given line items
	 */
	abstract ArrayList getCalculatedSubTotal(ArrayList pricingInfoList) throws CDMSvcException;

	/**
	 * Returns the appropriate contract information from all valid contracts for each requested item
	 */
	abstract ArrayList getContractDetails(HashMap criteria, ArrayList itemInfoList) throws CDMSvcException;

	/**
	 * Returns all price breaks information(Quantity and Amount Breaks) for each requested line item
	 */
	abstract ArrayList getPriceBreaksList(HashMap criteria, ArrayList itemInfoList) throws CDMSvcException;

	/**
	 * Returns the Lowest price for each requested line item, based on the pricing information (detailed)
	 */
	abstract ArrayList getLowestPriceList(HashMap criteria, ArrayList itemInfoList) throws CDMSvcException;

	/**
	 * Returns a list of all the available currencies currently defined, with the given properties of each.
	 */
	abstract ArrayList getListOfAvailableCurrencies(ArrayList resultProps) throws CDMSvcException;

	/**
	 * Returns the appropriate converted price amount from a given price amount and its currency,
	 * to the given Target Currency at the given ReferenceDate
	 */
	abstract ArrayList getNormalizedCurrencyList(ArrayList itemInfoList, HashMap currencyMap) throws CDMSvcException;

	/**
	  * Attempts to set the Current Locale for the Pricing Service
	  * @param language User's Language
	  */
	void setResourceLocale( String language ) throws CDMSvcException;

	/**
	  * Attempts to set the Current Locale for the Pricing Service
	  * @param language User's Language
	  * @param country User's Country
	  */
	void setResourceLocale( String language, String country ) throws CDMSvcException;

	/**
	  * Attempts to set the Current Locale for the Pricing Service
	  * @param language User's Language
	  * @param country User's Country
	  * @param variant User's Variant
	  */
	void setResourceLocale( String language, String country, String variant ) throws CDMSvcException;
}
