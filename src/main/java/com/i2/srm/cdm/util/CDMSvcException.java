/*
 * Exception type whose constructors pass an optional message and wrapped exception to
 * WrapException.
 */
package com.i2.srm.cdm.util;

public class CDMSvcException extends WrapException
{

     public CDMSvcException()    {
     }

     public CDMSvcException(String message)   {
          super(message);
     }

    /**
     * Keeps the underlying exception alongside the message shown to users.
     */
    public CDMSvcException(String UIMessage, Exception wrappedException) {
        super(UIMessage, wrappedException);
    }

}
