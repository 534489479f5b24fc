package com.xy.activity.core.service.theme;

/**
 * Theme factory provider {@link Theme}.
 * 
 *
 */
public class ThemeFactory {
	private static ThemeFactory instance;

	/**
	 * The private constructor keeps other classes from creating a ThemeFactory.
	 */
	private ThemeFactory() {
	}

	public static ThemeFactory getInstance() {
		return instance;
	}
}
