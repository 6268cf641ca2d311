package com.i2.srm.cdm.util;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDProperty;
import com.i2.srm.cdm.api.common.CDMSvcConnector;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.logging.Logger;

/**
 * This class provides methods to formatting prices
 */
public class CDMSvcPriceFormatter{
 
  /** The instance of the logger */
  static Logger _logger = Logger.getLogger(CDMSvcPriceFormatter.class.getName());
  
  /**
   * Stays null when neither a language code nor a connection locale is available. In that case
   * priceFmt and numberFmt produce no NumberFormat.
   */
  private Locale _locale = null;
  
  private int _dispPrecision = -1;
  private String _fmtMethod = null;
   
  
  private XDConnection _xdConn = null;

  private final String _currencyClassDBName           = "S_UOM_TABLE";
  private final String _countryCodePropDBName         = "S_JLC_COUNTRY";
  private final String _languageCodePropDBName        = "S_JLC_LANG";
  private final String _variantPropDBName             = "S_JLC_VARIANT";

  /**
   * Shared by all instances and keyed by "<DB label>|<currency OBJ_ID>", so the same ID in
   * different databases does not collide. Null values are cached on purpose, so a missing currency
   * or language is not queried again. Callers must hold the class lock.
   */
  private static HashMap hashLocale = null;
  
  /*********************************************************************************
    Constructor
  **********************************************************************************/
   protected  CDMSvcPriceFormatter( String languageCode, String countryCode, int dispPrecision, String fmtMethod, XDConnection xdConn){
      _dispPrecision = dispPrecision;
      _fmtMethod = fmtMethod;
      _xdConn = xdConn;
   }

   /**
    * Takes the same class lock that guards getLocaleForCurrency, so the cache cannot be dropped in
    * the middle of a lookup.
    */
   public static synchronized void  cleanLocaleCache(){
     hashLocale = null;
   }

  /*********************************************************************************
    The method returns Locale associated with a given currencyOBJ_ID
  **********************************************************************************/  
  private Locale getLocaleForCurrency(String currencyOBJ_ID)  throws  XDException{
    _logger.info("getLocaleForCurrency() currencyOBJ_ID = " + currencyOBJ_ID);
    Locale locale = null;
    // Uses containsKey rather than a null check, so a cached null counts as a hit and is returned
    // without re-querying.
    if ((hashLocale != null) && hashLocale.containsKey(_xdConn.getDBLabel()+"|"+currencyOBJ_ID)){
      locale = (Locale)hashLocale.get(_xdConn.getDBLabel()+"|"+currencyOBJ_ID);
      if (locale == null){
         _logger.warning("CDMSvcPriceFormater:getLocaleForCurrency() There is a NULL Locale object in the cache for the Currency specified by OBJ_ID = "+ currencyOBJ_ID);
      }
       return locale;
    }
    if (hashLocale == null) {
      hashLocale = new HashMap();
    }
            
    XDForm xdForm = _xdConn.getXDClassByDBName(_currencyClassDBName).getDefaultXDForm();
    xdForm.setObjectIDProperty(currencyOBJ_ID);
    XDItemSet xdItemSet = xdForm.getXDItemSet();
    xdItemSet.executeQuery();
    
    if (xdItemSet.getNumberOfRows() == 0){
       _logger.severe("CDMSvcPriceFormater:getLocaleForCurrency() There is no Currency specified by OBJ_ID = "+ currencyOBJ_ID);
       hashLocale.put(_xdConn.getDBLabel()+"|"+currencyOBJ_ID, null);
       return null;
    } else {
      String  languageCode = null; String  countryCode = null; String  variant = null;
      // Columns are matched by DB name rather than position, so column order in the default form
      // does not matter.
      for (int i=0; i<xdItemSet.getNumberOfColumns(); i++){
        XDFormProperty prop = (xdItemSet.getXDItem(0)).getXDFormProperty(i);
        if (prop.getDBName().equals(_languageCodePropDBName)) languageCode = prop.getStringValue();
        else if (prop.getDBName().equals(_countryCodePropDBName)) countryCode = prop.getStringValue();
        else if (prop.getDBName().equals(_variantPropDBName)) variant = prop.getStringValue();
       }
       if (languageCode == null)
       {
          _logger.severe("CDMSvcPriceFormater:getLocaleForCurrency() There is no LanguageCode defined in the database for the Currency specified by OBJ_ID = "+ currencyOBJ_ID +
                            "; LanguageCode = " + languageCode);
       } else {
         locale = createLocale( languageCode, countryCode, variant);
       }
    }
    // Also caches null when the language code is missing.
    hashLocale.put(_xdConn.getDBLabel()+"|"+currencyOBJ_ID, locale);
    return locale;
  }
    
  public void setDisplayPrecision(int dispPrecision) {
    _dispPrecision = dispPrecision;
  }
  
  public void setFmtMethod(String fmtMethod){
    _fmtMethod = fmtMethod;
  }
  
  public Locale getLocale(){
    return _locale;
  }

  /*********************************************************************************
   The method returns a locale instance constructed from language, country and variant.
  **********************************************************************************/  
  private Locale createLocale(String languageCode, String countryCode, String variant){
    Locale locale = null;
    // Callers only pass a non-null languageCode. The variant is used only when the country is
    // present too: ("de", null, "X") gives "de" and the variant is dropped.
    if ((languageCode == null) || ((countryCode == null) || (variant == null))){
        locale =  (countryCode != null && languageCode != null) ? new Locale(languageCode, countryCode) : new Locale(languageCode);
    } else {
        locale =  new Locale(languageCode, countryCode, variant);
    }
    return locale;
  }

  /*********************************************************************************
    The method returns if the locale is successfully set.
    This method sets the _locale instance variable, falling back to userLocale
    when no languageCode is given.
  **********************************************************************************/  
  private boolean setLocale(String languageCode, String countryCode, String variant, Locale userLocale){
    _locale = null;
    if ( (userLocale==null) && (languageCode == null)) {
      _logger.severe("CDMSvcPriceFormater:setLocale() failed to setLocale for languageCode = "+languageCode+"; countryCode = "+countryCode+"; variant = "+variant+"; userLocale = " + userLocale);
    } else {
      if (languageCode == null) {
        _locale = userLocale;
        _logger.info("languageCode id NULL. Locale is set to userLocale = "+ _locale);
      } else {
        _locale = createLocale(languageCode, countryCode, variant);
        _logger.info("Locale is set to languageCode, countryCode, variant. Locale = "+ _locale);
      }
    }
    return (_locale != null);
  }
  
  /*********************************************************************************
    This method is a single access point to get a new instance of the CDMSvcPriceFormatter 
  **********************************************************************************/
  public static CDMSvcPriceFormatter getInstance(String languageCode, String countryCode, String variant, int dispPrecision, String fmtMethod, XDConnection xdConn) throws XDException, CDMSvcException{
    _logger.setLevel(CDMSvcConnector.getLoggerLevel());
    _logger.info("Beggining CDMSvcPriceFormatter getInstance(), parameters : ");
    _logger.info("languageCode = " + languageCode);
    _logger.info("countryCode = " + countryCode);
    _logger.info("variant = " + variant);
    _logger.info("dispPrecision = " + dispPrecision);
    _logger.info("fmtMethod = " + fmtMethod);
    CDMSvcPriceFormatter formatter = new CDMSvcPriceFormatter(languageCode, countryCode, dispPrecision, fmtMethod, xdConn);
    // The boolean result is ignored, so a formatter can be returned with a null locale.
    formatter.setLocale(languageCode, countryCode, variant, xdConn.getXDLocaleInfo().getLocale());
    return formatter;
  }  

  /*********************************************************************************
    This method return NumberFormat object for java number formatting.
    The NumberFormat object is constructed based on the value for the  fmtMethod attribute as follows :
      1) if fmtMethod = "priceFmt" we chose java.text.NumberFormat.getCurrencyInstance(_locale).
          In this case all prices displayed in the application will have a user's locale Currency symbol, 
          regardless of the Currency that has price assotiated with.
      2) if fmtMethod = "currencyFmt" we chose locale applicable to a Currency that has a price assotiated with, 
          and then use java.text.NumberFormat.getCurrencyInstance(locale) to create NumberFormat object.
          In this case all prices displayed in the application will have a Currency symbol that is applicable to each price.
      3) if fmtMethod = "numberFmt" we create NumberFormat object using java.text.NumberFormat.getInstance(_locale)
          In this case no Currency symbol is applied to the price when formatting it      
  **********************************************************************************/  
  
  private NumberFormat getNumberFormatObject(String currencyOBJ_ID) throws XDException {
    NumberFormat fmt = null;
    // currencyFmt ignores _locale and uses the locale stored for the price's own currency.
    if (_fmtMethod.equals("priceFmt") && _locale!=null) {
      fmt = NumberFormat.getCurrencyInstance(_locale);
    } else if (_fmtMethod.equals("currencyFmt")) {
      Locale locale;
      // The lock covers both the cache read and the cache write done inside the lookup.
      synchronized (CDMSvcPriceFormatter.class) { locale = getLocaleForCurrency(currencyOBJ_ID); }
      if (locale != null) fmt = NumberFormat.getCurrencyInstance(locale);
      else _logger.severe("Locale is not found for a given Currency, CurrencyONJ_ID = "+ currencyOBJ_ID +". Please check the data in the DataBase." );
    }else if (_fmtMethod.equals("numberFmt") && _locale!=null) {
      fmt = NumberFormat.getInstance(_locale);
    }else {
      _logger.severe("CDMSvcPriceFormater:getJavaFormattedPrice() unknown Format Method = "+ _fmtMethod);
    }
    return fmt;  
  }
  
  /*********************************************************************************
    This method applies formatting to a raw(unformatted) price.
  **********************************************************************************/  
  public String getJavaFormattedPrice(double nPrice, String currencyOBJ_ID, XDProperty xdProp) throws XDException {
    NumberFormat fmt = null;
    int dispPrecision = _dispPrecision;
    try{
      fmt = getNumberFormatObject( currencyOBJ_ID);
    } catch( Exception x){
      _logger.severe("Exception in CDMSvcPriceFormater:getJavaFormattedPrice() message: "+ x.getMessage() + "\n Price is formatted as Double.toString(nPrice)");
      _logger.throwing("CDMSvcPriceFormatter", "getJavaFormattedPrice()", x);
      return Double.toString(nPrice);
    }
    if (fmt == null) {
      _logger.severe("CDMSvcPriceFormater:getJavaFormattedPrice(). NumberFormat object is null!");
      return Double.toString(nPrice);
    }
    // The property's precision is used only for numberFmt, and only when no explicit precision was
    // set.
    if( _fmtMethod.equals("numberFmt") && _dispPrecision <0  && xdProp != null ) {
       dispPrecision = xdProp.getDisplayPrecision();
    }
    // Setting min and max to the same value fixes the digit count. With precision 2, a value of 5
    // becomes "5.00".
    dispPrecision = dispPrecision >=0 ? dispPrecision :  fmt.getMaximumFractionDigits();
    fmt.setMaximumFractionDigits(dispPrecision);
    fmt.setMinimumFractionDigits(dispPrecision);
    // Trimming strips the currency symbol but also any minus sign or parentheses, so the sign is
    // added back here. For example, "($12.50)" or "-$12.50" becomes "12.50", which returns as
    // "-12.50".
    return (nPrice < 0 ? "-" : "") + trimCurrencySymbol(fmt.format(nPrice));
  }  
    
  /**
   * Keeps the span from the first digit to the last digit. A string with no digits yields "".
   */
  private String trimCurrencySymbol(String sPrice){
    char[] cPrice = sPrice.toCharArray();
    sPrice = null;
    int nIdxStart = 0;
    int nIdxEnd = 0;

    for(nIdxStart = 0; nIdxStart < cPrice.length && !Character.isDigit(cPrice[nIdxStart]); ++nIdxStart);
    for(nIdxEnd = cPrice.length-1; nIdxEnd > nIdxStart && !Character.isDigit(cPrice[nIdxEnd]); --nIdxEnd);
    sPrice = new String (cPrice, nIdxStart, nIdxEnd - nIdxStart + 1);
    return sPrice;
  }


}
