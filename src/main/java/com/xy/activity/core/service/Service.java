package com.xy.activity.core.service;

/**
 * Contract each managed service fulfils: a name, a description and an initialize hook.
 */
public interface Service {
	
	public String getName();
	
	public String getDescription();
	
	public void initialize();

}
