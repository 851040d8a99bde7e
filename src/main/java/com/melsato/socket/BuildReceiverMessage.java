/*
 * Starts one ReceiverMessage reader thread for each open connection registered in
 * SocketConnectionSingleton, bank connections first and then Abd connections. The readers take
 * partner, termID and port from each SocketConnectionEntity.
 */
package com.melsato.socket;

import com.freemium.entity.SocketConnectionEntity;
import com.freemium.singleton.SocketConnectionSingleton;

import org.apache.log4j.Logger;

public class BuildReceiverMessage {
	private static Logger log = Logger.getLogger(BuildReceiverMessage.class);
	private SocketConnectionSingleton scs = SocketConnectionSingleton.getInstance();
	
	
	/**
	 * Each list entry is a termID used as a key into the matching map, so the map must already
	 * hold it, as BuildSocketConnection arranges.
	 */
	public BuildReceiverMessage(){
		for (int i = 0; i<scs.getListOfBankConnection().size() ; i++){
			setupReceiverMessage(scs.getBankConnectionMap().get(scs.getListOfBankConnection().get(i)));
		}
		for (int i = 0; i<scs.getListOfAbdConnection().size() ; i++){
			setupReceiverMessage(scs.getAbdConnectionMap().get(scs.getListOfAbdConnection().get(i)));
		}
	}
	
	public static void setupReceiverMessage(SocketConnectionEntity sce){
		// A closed connection gets no reader thread.
		if (sce.isOpenSocket()){
			ReceiverMessage rm = new ReceiverMessage();
			rm.setPartner(sce.getPartner());
			rm.setTermID(sce.getTermID());
			rm.setPort(sce.getPort());
			rm.start();
		}
	}
	
}
