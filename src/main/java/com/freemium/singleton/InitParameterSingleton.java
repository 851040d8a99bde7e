package com.freemium.singleton;

/**
 * Holds the global thread flag: receiver loops run only while it is true.
 */
public class InitParameterSingleton {
	private static InitParameterSingleton instance = new InitParameterSingleton();
	private volatile boolean statusThread = false;
	
	public static InitParameterSingleton getInstance(){
		return instance;
	}

	public boolean isStatusThread() {
		return statusThread;
	}

	public void setStatusThread(boolean statusThread) {
		this.statusThread = statusThread;
	}
}
