package com.xy.activity.core.service;

/**
 * Checked exception signalling that a service could not be added or removed.
 */
public class ServiceManagerException extends Exception {

	public ServiceManagerException() {
		super();
	}

	public ServiceManagerException(String detailMessage) {
		super(detailMessage);
	}

}
