/*
 * Eagerly created singleton holding a task queue and a blocking flag; its listener sets the flag
 * true before a run and false after. The private constructor leaves getInstance as the only way
 * in.
 */
package com.xy.activity.component.thread;

import com.xy.activity.component.async.AbstractAsyncTask;

import java.util.concurrent.LinkedBlockingQueue;

public class ThreadManager {

	/** 当前线程执行情况 */
	private boolean blocking = false;
	/** 单例对象 */
	private static ThreadManager instance = new ThreadManager();
	/** 线程队列 */
	private LinkedBlockingQueue<AbstractAsyncTask> queue = new LinkedBlockingQueue<AbstractAsyncTask>();

	private AbstractThread.ThreadListener threadListener = new AbstractThread.ThreadListener() {

		public void preExecute() {
			blocking = true;
		}

		public void postExecute() {
			blocking = false;
		}

	};

	private ThreadManager() {}

	public static ThreadManager getInstance() {
		return instance;
	}

}
