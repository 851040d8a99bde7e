package com.melsato.socket;

/**
 * Starts the gateway: loads the links from the database, then starts one receiver thread per
 * link, which opens its link itself and keeps the program running.
 */
public class StartSocketConnection {
	public static void main(String[] args){
		new BuildSocketConnection();
		new BuildReceiverMessage();
	}
}
