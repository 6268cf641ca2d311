package com.i2.srm.cdm.util;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * A WrapException instance can be used to wrap another exception.
 * The use of this wrapper retains lower level exception information 
 * while preserving a "chained" stack trace by calling the enclosed 
 * exception instance's printStackTrace() methods.  
 * 
 * To get a raw list of all the thrown exception messages, call the
 * WrapException.getAllMessages() method.
 */
public class WrapException extends Exception {

	public static String lineSeparator = System
			.getProperty("line.separator");

	/**
	 * The wrapped exception
	 */
	private Exception wrappedException = null;

	/**
	 * Class constructors with optional messages and wrapped exceptions.
	 */
	protected WrapException() {
		super();
	}

	protected WrapException(String msg) {
		super(msg);
	}

	protected WrapException(String msg, Exception wrappedException) {
		super(msg);
		this.wrappedException = wrappedException;
	}	

	/**
	 * Get the message for the original (bottom level) exception instance.  
	 * If there is no wrapped exception, we will simply pass along 
	 * the message of this instance.
	 * 
	 * @return String The original exception's message.
	 */
	public String getOriginalMessage() {
		if (wrappedException == null) {
			return super.getMessage();
		} else if (wrappedException instanceof WrapException) {
			return ((WrapException)wrappedException).getOriginalMessage();
		} else {
			return wrappedException.getMessage();
		}
	}
	
	/**
	 * Get all messages of all nested exceptions, separated by line separators.
	 * 
	 * @return String All thrown messages.
	 */
	public String getAllMessages() {
		if (wrappedException == null) {
			return super.getMessage();
		}
		
		String wrappedMsg;
		if (wrappedException instanceof WrapException) {
			wrappedMsg = ((WrapException)wrappedException).getAllMessages();
		} else {
			wrappedMsg = wrappedException.getMessage();
		}
		
		return new StringBuffer()
			.append(wrappedMsg)
			.append(lineSeparator)
			.append(super.getMessage()).toString();
	}

	/**
	 * Call the wrapped exception's printStackTrace method, if it exists.
	 */
	public void printStackTrace() {
	    if (wrappedException == null) {
	        super.printStackTrace();
	    } else {
	        wrappedException.printStackTrace();
	    }
	}
	
	/**
	 * Call the wrapped exception's printStackTrace method, if it exists.
	 */
	public void printStackTrace(PrintStream ps) {
	    if (wrappedException == null) {
	        super.printStackTrace(ps);
	    } else {
	        wrappedException.printStackTrace(ps);
	    }
	}

	/**
	 * Call the wrapped exception's printStackTrace method, if it exists.
	 */
	public void printStackTrace(PrintWriter pw) {
	    if (wrappedException == null) {
	        super.printStackTrace(pw);
	    } else {
	        wrappedException.printStackTrace(pw);
	    }
	}

}
