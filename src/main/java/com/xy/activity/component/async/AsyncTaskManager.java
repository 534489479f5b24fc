/*
 * Runs queued async tasks one at a time on a single consumer thread started with the singleton.
 * put1 adds tasks, and the thread wakes every 500 ms; while the shared task listener marks a task
 * as running, the thread takes nothing new.
 */
package com.xy.activity.component.async;

import com.xy.activity.core.util.Logger;

import java.util.concurrent.LinkedBlockingQueue;

public class AsyncTaskManager {
	private static AsyncTaskManager instance = new AsyncTaskManager();
	private LinkedBlockingQueue<AbstractAsyncTask> queue = new LinkedBlockingQueue<AbstractAsyncTask>();
	/**
	 * Set by the listener's preExecute and cleared by postExecute; while it is true the consumer
	 * thread only sleeps.
	 */
	private boolean blocking = false;
	private AbstractAsyncTask.TaskListener taskListener = new AbstractAsyncTask.TaskListener() {
		@Override
		public void preExecute() {
			blocking = true;
		}
		@Override
		public void postExecute() {
			blocking = false;
		}
	};
	
	private AsyncTaskManager() {
		new CustomerThread().start();
	}
	
	public static AsyncTaskManager getInstance() {
		return	instance;
	}
	
	public AbstractAsyncTask.TaskListener getTaskListener() {
		return taskListener;
	}
	
	/**
	 * LinkedBlockingQueue has no fixed capacity here, so put does not wait for space; an interrupt
	 * is only logged.
	 */
	public void put1(AbstractAsyncTask task) {
		try {
			queue.put(task);
		} catch (InterruptedException e) {
			e.printStackTrace();
			Logger.debug("put task : " + task + " error");
		}
	}
	
	/**
	 * Drops pending tasks only; a task already taken keeps running.
	 */
	public void interrupt() {
		queue.clear();
	}
	
	private class CustomerThread extends Thread {
		public void run() {
			while (true) {
				if(!blocking) {
					Logger.debug("execute customer thread size is : " + queue.size());
					
					AbstractAsyncTask task = null;
					try {
						// Blocks while the queue is empty; on interrupt task stays null and this
						// round is skipped.
						task = queue.take();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if(task != null) {
						Logger.debug("task url :" + task.getParams().toString());
						task.execute(task.getParams());
					} 
				}
				
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}	
}
