/*
 * Looks up locale-specific message text by key from one shared resource bundle, either as is or
 * filled with arguments through a shared MessageFormat. setResourceLocale swaps the bundle for
 * every caller.
 */
package com.i2.srm.cdm.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 *
 * This class provides access to the locale specific strings
 *
 */

public class CDMSvcStrings
{
     public static MessageFormat formatter = new MessageFormat("");
     public static final String resourceFile = "config.i2.CDMSvcStringsBundle";
     public static ResourceBundle resBundle = ResourceBundle.getBundle(resourceFile);

     public static String getString( String key ) {
          return resBundle.getString( key );
     }

     /**
      * Synchronized because applyPattern and format both use the one static formatter; otherwise
      * concurrent calls could format with another thread's pattern.
      */
     public static synchronized String getString( String key, Object[] messageArguments) {
          formatter.applyPattern(resBundle.getString(key));
          return formatter.format(messageArguments);
     }

     public static void setResourceLocale( Locale locale ) {
          resBundle = ResourceBundle.getBundle( resourceFile, locale );
     }
}
