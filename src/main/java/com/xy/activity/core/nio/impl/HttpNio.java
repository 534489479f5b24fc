/*
 * Implements the NIO contract, so callers can hold it as an NIO and call getInputStream with a
 * URL.
 */
package com.xy.activity.core.nio.impl;

import com.xy.activity.core.nio.NIO;
import com.xy.activity.core.nio.NioException;

import java.io.InputStream;
import java.net.URL;

public class HttpNio implements NIO {

	@Override
	public InputStream getInputStream(URL urlString) throws NioException {
		return null;
	}

}
