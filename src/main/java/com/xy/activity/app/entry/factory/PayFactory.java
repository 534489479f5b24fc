/*
 * Singleton holder with no behaviour beyond getInstance.
 */
package com.xy.activity.app.entry.factory;

public class PayFactory {
	private static PayFactory instance = new PayFactory();
	
	private PayFactory(){}

	public static PayFactory getInstance() {
		return instance;
	}
	
}
