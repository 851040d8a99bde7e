/*
 * Opens an outbound TCP connection for one SocketConnectionEntity looked up in
 * SocketConnectionSingleton by partner and termID. It wraps the socket's streams in data streams,
 * stores them on the entity, puts the entity back into the partner's connection map and flags it
 * as connected in the database. TurnOnConnection does this on the caller's thread and can also
 * queue the sign-on message; run does the same work without sign-on when the object is started as
 * a thread. setPartner and setTermID must be called first, because both lookups use them.
 */
package com.melsato.socket;

import com.freemium.database.DatabaseProcess;
import com.freemium.entity.SocketConnectionEntity;
import com.freemium.parameter.RuleNameParameter;
import com.freemium.singleton.SocketConnectionSingleton;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

import org.apache.log4j.Logger;

public class ConnectAsClient  extends Thread {
	private static Logger log = Logger.getLogger(ConnectAsClient.class);
	private SocketConnectionEntity sce;
	private String termID;
	private String partner;
	private String signOnMsg;
	
	public ConnectAsClient(){
			
	}

	public void run() {
		// Replaces any entity passed through setSce with the one the singleton holds for partner
		// and termID.
		setSce(SocketConnectionSingleton.getInstance().getSceConnection(partner, termID));
	       
		try{
			// Blocks until the connection is made or fails; a refused or unreachable host goes to
			// the catch and leaves the entity without new streams.
			getSce().setRequestSocket(new Socket(getSce().getIpAddress(), getSce().getPort()));
			log.info("Connection approved to " + getSce().getRequestSocket().getInetAddress().getHostName());
	    		            
			getSce().setOutStream(new DataOutputStream(getSce().getRequestSocket().getOutputStream()));
			getSce().getRequestSocket().getOutputStream().flush();
			getSce().setInStream(new DataInputStream(getSce().getRequestSocket().getInputStream()));
			log.info(getSce().getTermID()+" : Client Ready");
			// Stores the entity under its termID in the partner's map, so readers that look it up
			// get the object that holds the new streams.
			SocketConnectionSingleton.getInstance().getSceHashmapConnection(getSce().getPartner()).put(getSce().getTermID(), getSce());
			
			DatabaseProcess dp = new DatabaseProcess();
			dp.setStatusSocketConnect(true,getSce().getJenis(),getSce().getUrutan(),getSce().getBankCode());
			dp = null;
	     
		}catch (IOException ioException){
			log.error(getSce().getTermID()+" : "+getSce().getIpAddress()+" : "+getSce().getPort()+" : "+ioException.getMessage());
	     
		}
	}
	
public SocketConnectionEntity TurnOnConnection() {
		
		setSce(SocketConnectionSingleton.getInstance().getSceConnection(partner, termID));
	       
		try{
	    	 System.out.println("try connect to server "+termID);
	    	 getSce().setRequestSocket(new Socket(getSce().getIpAddress(), getSce().getPort()));
			log.info("Connection approved to " + getSce().getRequestSocket().getInetAddress().getHostName());
	    		            
			getSce().setOutStream(new DataOutputStream(getSce().getRequestSocket().getOutputStream()));
			getSce().getRequestSocket().getOutputStream().flush();
			getSce().setInStream(new DataInputStream(getSce().getRequestSocket().getInputStream()));
			log.info(getSce().getTermID()+" : Client Ready");
			SocketConnectionSingleton.getInstance().getSceHashmapConnection(getSce().getPartner()).put(getSce().getTermID(), getSce());
			DatabaseProcess dp = new DatabaseProcess();
			dp.setStatusSocketConnect(true,getSce().getJenis(),getSce().getUrutan(),getSce().getBankCode());
			
			// With autosignon set, the stored sign-on message is saved as an outgoing bank message
			// for this termID, after the connect status has been written.
			if (sce.isAutosignon()){
		    	dp.saveMessageToMessageOut(getSce().getSignOnMessage(), RuleNameParameter.bank,getSce().getTermID());
		    }
			dp = null;
	     
		}catch (IOException ioException){
			log.error(getSce().getTermID()+" : "+getSce().getIpAddress()+" : "+getSce().getPort()+" : "+ioException.getMessage());
	     
		}
		// Returned even when connecting failed; the streams then stay as they were, which is null
		// after a rebuild, so ReceiverMessage will try again.
		return getSce();
	}

	public void setTermID (String termID){
		this.termID = termID;
	}
	
	public void setPartner(String partner){
		this.partner = partner;
	}

	public SocketConnectionEntity getSce() {
		return sce;
	}

	public void setSce(SocketConnectionEntity sce) {
		this.sce = sce;
	}

	public String getSignOnMsg() {
		return signOnMsg;
	}

	public void setSignOnMsg(String signOnMsg) {
		this.signOnMsg = signOnMsg;
	}
	
}
