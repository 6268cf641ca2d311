package com.i2.srm.cdm.util;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 *
 * CDMSvcPropertyManager provides static access to the configuration parameters properties and the associated helper
 * methods.
 */
public class CDMSvcPropertyManager
{
     // Loads properties file in case no other property file is
     // specifically used in later method calls
     protected static ResourceBundle cdmsvc_props = ResourceBundle.getBundle("config.i2.CDMSvcProperties");

     public static ResourceBundle getProperties()     {
          return cdmsvc_props;
     }

     public static ResourceBundle getProperties( String propertiesfilename ) {
          return ResourceBundle.getBundle( propertiesfilename );
     }

     public static ResourceBundle getProperties( String propertiesfilename, Locale locale ) {
          return ResourceBundle.getBundle( propertiesfilename, locale );
     }

     /**
      * Resets the default properties file to the original default property file
      */
     public static void reset() {
           cdmsvc_props = ResourceBundle.getBundle("config.i2.CDMSvcProperties");
     }

     public static String getStringValue( String key ) {
          String value = null;

          try {
               value = cdmsvc_props.getString( key );
          }
          catch ( Exception e ) { }

          return value;
     }

     public static boolean getBooleanValue( String key ) {
          boolean value = false;

          try {
               value = new Boolean( cdmsvc_props.getString( key ) ).booleanValue();
          }
          catch (Exception e) { }

          return value;
     }

     public static int getIntValue( String key ) {
          int value = 0;

          try {
               value = Integer.parseInt( cdmsvc_props.getString( key ) );
          }
          catch (Exception e) { }

          return value;
     }

     public static float getFloatValue( String key ) {
           float value = 0;

           try {
               value = Float.parseFloat( cdmsvc_props.getString( key ) );
           }
           catch (Exception e) { }

           return value;
     }
}
