/*
 * Finds the output stream registered for a terminal ID in the shared connection singleton and logs
 * the outgoing message; the caller writes to the returned stream.
 */
package com.melsato.socket;

import com.freemium.entity.SocketConnectionEntity;
import com.freemium.singleton.SocketConnectionSingleton;

import java.io.DataOutputStream;

import org.apache.log4j.Logger;

public class SocketConnectionOut{
	
	private static Logger log = Logger.getLogger( SocketConnectionOut.class );
	private SocketConnectionSingleton scs = null;

	public SocketConnectionOut(){
		scs = SocketConnectionSingleton.getInstance();		
	}
	
	public DataOutputStream getBankConnectionOut(String msgout,String termID){
		SocketConnectionEntity sce = scs.getBankConnectionMap().get(termID);
		// Returns null when termID has no mapped connection or its stream is unset, so callers
		// must check before writing.
		if(sce!=null && sce.getOutStream()!=null){
			log.info("send to Bank via : " + sce.getTermID() + " : port " + sce.getPort() + " : " + msgout);
			return sce.getOutStream();
		}
		return null;
	}
	
}
