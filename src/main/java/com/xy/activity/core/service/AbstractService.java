/*
 * Base for services that keeps the owning manager and a DBHelper fetched from InstanceFactory,
 * leaving name, description and initialize to subclasses.
 */
package com.xy.activity.core.service;

import com.xy.activity.core.db.DBHelper;
import com.xy.activity.core.db.impl.DBHelperImpl;
import com.xy.activity.core.util.InstanceFactory;

public abstract class AbstractService implements Service {

	protected ServiceManager manager;
	protected DBHelper dbHelper;
	
	public AbstractService(ServiceManager manager) {
		// Fetched before the manager is stored, so every subclass constructor already has dbHelper
		// ready.
		dbHelper = (DBHelper) InstanceFactory.getInstance().getInstance(DBHelperImpl.class);
		this.manager = manager;
	}

	@Override
	public abstract String getDescription();

	@Override
	public abstract String getName();
	
	@Override
	public abstract void initialize();
}
