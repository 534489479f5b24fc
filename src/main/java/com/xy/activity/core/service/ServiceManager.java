package com.xy.activity.core.service;

import java.util.List;

/**
 * Registry contract for adding, removing, listing and looking up services by class.
 */
public interface ServiceManager{
	
	public void addService(Service service) throws ServiceManagerException;
	
	public void removeService(Service service) throws ServiceManagerException;
	
	public List<Service> getServices();
	
	public Service getService(Class clazz);
	
}
