/*
 * Contract for opening an input stream from a URL, with failures reported as NioException.
 */
package com.xy.activity.core.nio;

import java.io.InputStream;
import java.net.URL;

public interface NIO {

	InputStream getInputStream(URL urlString) throws NioException;

}
