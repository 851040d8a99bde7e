/*
 * Loads socket settings through DatabaseProcess for the yabes and bank partners, builds a
 * SocketConnectionEntity from each row and registers the open ones in SocketConnectionSingleton,
 * as a termID list plus a termID-to-entity map. It also stores the web connection resource and
 * then switches on the thread flag in InitParameterSingleton, which the ReceiverMessage loops
 * require. setupSocketConnection later opens the real socket for one entity, as server or client,
 * after recording its start status in the database.
 */
package com.melsato.socket;

import com.freemium.database.DatabaseProcess;
import com.freemium.entity.SocketConnectionEntity;
import com.freemium.entity.SocketDetail;
import com.freemium.parameter.RuleNameParameter;
import com.freemium.singleton.InitParameterSingleton;
import com.freemium.singleton.SocketConnectionSingleton;

import java.util.HashMap;
import java.util.List;

public class BuildSocketConnection {
	private SocketConnectionSingleton sc = SocketConnectionSingleton.getInstance();
	
	public BuildSocketConnection(){
		
		DatabaseProcess dp = new DatabaseProcess();
		// This runs before any row is loaded; setupSocketConnection later passes true for one
		// entity at a time.
		dp.setStatusSocketStart(false);
		
		HashMap hmAbd = new HashMap();
		List listOfAbdConnection = dp.getSocketConnectionList(RuleNameParameter.yabes);
		for (int i = 0; i<listOfAbdConnection.size() ; i++){
			SocketDetail socketDetail =(SocketDetail)listOfAbdConnection.get(i);
			SocketConnectionEntity sce = new SocketConnectionEntity();
			sce.setIpAddress(socketDetail.getHost());
			sce.setPort(socketDetail.getPort());
			sce.setOpenSocket(socketDetail.isStatusOpen());
			sce.setJenis(RuleNameParameter.yabes);
			sce.setUrutan(socketDetail.getUrutan());
			sce.setJenismsg(socketDetail.getJenismsg());
			sce.setType(socketDetail.getTypeapp());
			sce.setPartner(RuleNameParameter.yabes);
			// yabes termIDs join the partner name and the order number, so urutan 3 gives yabes
			// followed by "3"; bank entries below use the bank code instead.
			sce.setTermID(RuleNameParameter.yabes+socketDetail.getUrutan());
			sce.setHeaderMessageType(socketDetail.getHeaderType());
			sce.setLengthIncl(socketDetail.isLengthIncl());
			sce.setBankCode(socketDetail.getBankCode());
			sce.setAutosignon(socketDetail.isAutosignon());
			sce.setPackageName(socketDetail.getPackageName());
			sce.setSignOnMessage(socketDetail.getSignOnMessage());
			// Only open rows are registered and marked started; closed rows are dropped here and
			// never get a connection or reader.
			if (sce.isOpenSocket()){
				sce.setStatusStart(true);
				sc.getListOfAbdConnection().add(sce.getTermID());
				hmAbd.put(sce.getTermID(), sce);
			}
		}
		// The map replaces the singleton's map whole, while the termIDs above were appended to the
		// singleton's existing list.
		sc.setAbdConnectionMap(hmAbd);
		
		HashMap hmBank = new HashMap();
		List listOfBankConnection = dp.getSocketConnectionList(RuleNameParameter.bank);
		for (int i = 0; i<listOfBankConnection.size() ; i++){
			SocketDetail socketDetail =(SocketDetail)listOfBankConnection.get(i);
			SocketConnectionEntity sce = new SocketConnectionEntity();
			sce.setIpAddress(socketDetail.getHost());
			sce.setPort(socketDetail.getPort());
			sce.setOpenSocket(socketDetail.isStatusOpen());
			sce.setJenis(RuleNameParameter.bank);
			sce.setUrutan(socketDetail.getUrutan());
			sce.setJenismsg(socketDetail.getJenismsg());
			sce.setType(socketDetail.getTypeapp());
			sce.setPartner(RuleNameParameter.bank);
			// Two bank rows with the same bank code share one key, so the later one replaces the
			// earlier in the map, while the list holds the code twice.
			sce.setTermID(socketDetail.getBankCode());
			sce.setHeaderMessageType(socketDetail.getHeaderType());
			sce.setLengthIncl(socketDetail.isLengthIncl());
			sce.setBankCode(socketDetail.getBankCode());
			sce.setAutosignon(socketDetail.isAutosignon());
			sce.setPackageName(socketDetail.getPackageName());
			sce.setSignOnMessage(socketDetail.getSignOnMessage());
			if (sce.isOpenSocket()){
				sce.setStatusStart(true);
				sc.getListOfBankConnection().add(sce.getTermID());
				hmBank.put(sce.getTermID(), sce);
			}
		}
		sc.setBankConnectionMap(hmBank);
		
		sc.setWebConn(dp.getWebConnectionResource(RuleNameParameter.web));
		
		dp = null;
		// Turned on last; ReceiverMessage loops only run while this flag is true.
		InitParameterSingleton.getInstance().setStatusThread(true);
	}
	
	/**
	 * Records the start in the database and on the entity, then chooses the role by the entity's
	 * type: server type listens through ConnectAsServer, client type dials out through
	 * ConnectAsClient, and any other type only updates the status. TurnOnConnection runs on the
	 * calling thread, not as a started Thread, so a server entity blocks the caller until a peer
	 * connects.
	 */
	public static void setupSocketConnection(SocketConnectionEntity sce){
		DatabaseProcess dp = new DatabaseProcess();
		dp.setStatusSocketStart(true,sce.getJenis(),sce.getUrutan(),sce.getBankCode());
		sce.setStatusStart(true);
		dp = null;
		
		if (sce.getType().equals(RuleNameParameter.serverType)){
			ConnectAsServer cas = new ConnectAsServer();
			cas.setPartner(sce.getPartner());
			cas.setTermID(sce.getTermID());
			cas.setSce(sce);
			cas.TurnOnConnection();
		}else if (sce.getType().equals(RuleNameParameter.clientType)){
			ConnectAsClient cac = new ConnectAsClient();
			cac.setPartner(sce.getPartner());
			cac.setTermID(sce.getTermID());
			cac.setSce(sce);
			cac.TurnOnConnection();
		}
	}
}
