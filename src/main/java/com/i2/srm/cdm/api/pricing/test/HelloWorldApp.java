package com.i2.srm.cdm.api.pricing.test;

/**
* 
* The HelloWorldApp class implements an application that
* simply prints "Hello World!" to standard output.
*
*/

class HelloWorldApp 
{	
	/*
	* This is where the program starts executing.
	* @Output		Hello World!
	 */

	public static void main(String[] args)
	{
    	System.out.println("Hello World!"); 
	}
}
