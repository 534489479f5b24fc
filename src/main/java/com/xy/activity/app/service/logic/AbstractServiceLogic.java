/*
 * Base for service logic singletons that need the shared cache manager; subclasses supply logic
 * and inherit cacheManager.
 */
package com.xy.activity.app.service.logic;

import android.content.Context;

import com.xy.activity.core.cache.CacheManager;
import com.xy.activity.core.cache.DefaultCacheManager;
import com.xy.activity.core.util.InstanceFactory;

import java.util.List;

public abstract class AbstractServiceLogic implements IServiceLogic {

	protected CacheManager cacheManager;
	
	public AbstractServiceLogic() {
		super();
		// Looked up once per instance, when the subclass singleton is built.
		cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(
				DefaultCacheManager.class);
	}

	@Override
	public abstract Object logic(Context context, List<?> objParameters);
	
}
