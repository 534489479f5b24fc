/*
 * Process-wide registry that keeps at most one object per exact runtime class and finds it by
 * class name; components use it to share singletons such as the connection manager.
 */
package com.xy.activity.core.util;

import java.util.HashSet;
import java.util.Iterator;

public class InstanceFactory {
	private static InstanceFactory instance = new InstanceFactory();
	private HashSet<Object> set;

	private InstanceFactory(){
		this.set = new HashSet<Object>();
	}
	
	public static InstanceFactory getInstance(){
		return instance;
	}
	
	public void add(Object obj){
		// An object whose class is already registered is ignored, so the first one registered
		// stays; a null obj throws NullPointerException.
		if(this.getInstance(obj.getClass()) == null){
			set.add(obj);
		}
	}
	
	public void remove(Object obj){
		if(this.getInstance(obj.getClass()) != null){
			set.remove(obj);
		}
	}
	
	@SuppressWarnings("unchecked")
	public Object getInstance(Class clazz){
		String className = clazz.getName();
		Iterator<Object> iterator = set.iterator();
		while(iterator.hasNext()){
			Object o = iterator.next(); 
			if(o.getClass().getName().equals(className)){
				return o;
			}
		}
		return null;
	}
}
