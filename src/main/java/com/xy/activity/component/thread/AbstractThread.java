/*
 * Abstract Thread base that fetches the ThreadManager singleton and declares pre/post execution
 * callbacks; run only calls Thread.run.
 */
package com.xy.activity.component.thread;

public abstract class AbstractThread extends Thread {

	private ThreadManager manager = ThreadManager.getInstance();
	
	interface ThreadListener {
		
		/**
		 * 执行之前调度
		 */
		void preExecute();
		
		/**
		 * 执行之后调度
		 */
		void postExecute();
	}
	
	@Override
	public void run() {
		super.run();
		
	}
	
	
}
