/*
 * Listens on the entity's port for one incoming peer, then stores the accepted socket and its data
 * streams on the SocketConnectionEntity taken from SocketConnectionSingleton by partner and
 * termID. It puts the entity back into the partner map and flags it as connected in the database.
 * run and TurnOnConnection do the same work; TurnOnConnection also prints progress to standard
 * output and returns the entity. Only the first peer is accepted, and the listening socket stays
 * on the entity until DestroySocketConnection closes it.
 */
package com.melsato.socket;

import com.freemium.database.DatabaseProcess;
import com.freemium.entity.SocketConnectionEntity;
import com.freemium.singleton.SocketConnectionSingleton;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;

import org.apache.log4j.Logger;

public class ConnectAsServer  extends Thread {
	private static Logger log = Logger.getLogger(ConnectAsServer.class);
	private SocketConnectionEntity sce;
	private String termID;
	private String partner;
	
	public ConnectAsServer(){
			
	}

	public void run() {
		sce = SocketConnectionSingleton.getInstance().getSceConnection(partner, termID);
	       
		try{
			// Backlog of 10; binding throws an IOException if the port is still held, for example
			// by a listening socket that has not been closed.
			sce.setProviderSocket(new ServerSocket(sce.getPort(), 10));
			log.info("Waiting for connection at : "+sce.getPort());
			sce.setRequestSocket(sce.getProviderSocket().accept());
			log.info("Connection received from " + sce.getRequestSocket().getInetAddress().getHostName());
			
			sce.setOutStream(new DataOutputStream(sce.getRequestSocket().getOutputStream()));
			sce.getRequestSocket().getOutputStream().flush();
			sce.setInStream(new DataInputStream(sce.getRequestSocket().getInputStream()));
			log.info(sce.getTermID()+" : Server Ready");
			SocketConnectionSingleton.getInstance().getSceHashmapConnection(partner).put(termID, sce);
			
			DatabaseProcess dp = new DatabaseProcess();
			dp.setStatusSocketConnect(true,sce.getJenis(),sce.getUrutan(),sce.getBankCode());
			dp = null;
						
		}catch (IOException ioException){
			log.error(sce.getTermID()+" : "+sce.getPort()+" : "+ioException.getMessage());
		}
	}
	
	public SocketConnectionEntity TurnOnConnection() {
		sce = SocketConnectionSingleton.getInstance().getSceConnection(partner, termID);
	       
		try{
			sce.setProviderSocket(new ServerSocket(sce.getPort(), 10));
			
			
			System.out.println("Waiting for connection at : "+sce.getPort());
			log.info("Waiting for connection at : "+sce.getPort());
			// accept blocks the calling thread until a peer connects, so a rebuild started from
			// ReceiverMessage waits here.
			sce.setRequestSocket(sce.getProviderSocket().accept());
			System.out.println("Connection received from " + sce.getRequestSocket().getInetAddress().getHostName());
			log.info("Connection received from " + sce.getRequestSocket().getInetAddress().getHostName());
			
			sce.setOutStream(new DataOutputStream(sce.getRequestSocket().getOutputStream()));
			sce.getRequestSocket().getOutputStream().flush();
			sce.setInStream(new DataInputStream(sce.getRequestSocket().getInputStream()));
			System.out.println(sce.getTermID()+" : Server Ready");
			log.info(sce.getTermID()+" : Server Ready");
			// The map key is the termID field, which must match the entity's own termID for
			// readers to find it.
			SocketConnectionSingleton.getInstance().getSceHashmapConnection(partner).put(termID, sce);
			
			DatabaseProcess dp = new DatabaseProcess();
			dp.setStatusSocketConnect(true,sce.getJenis(),sce.getUrutan(),sce.getBankCode());
			dp = null;

		}catch (IOException ioException){
			log.error(sce.getTermID()+" : "+sce.getPort()+" : "+ioException.getMessage());
		     
		}
		
		// Returned even when binding or accepting failed, with whatever sockets and streams the
		// entity already held.
		return sce;
	}

	public void setSce(SocketConnectionEntity sce) {
		this.sce = sce;
	}

	public void setTermID(String termID) {
		this.termID = termID;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}
}
