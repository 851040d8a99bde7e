/*
 * Reconnects one entity: it closes the resources, marks the entity disconnected in the database,
 * then reopens it through setupSocketConnection, which blocks until a peer connects for server
 * entities.
 */
package com.melsato.socket;

import com.freemium.database.DatabaseProcess;
import com.freemium.entity.SocketConnectionEntity;

import org.apache.log4j.Logger;

public class RebuildSocketConnection {
		
	private static Logger log = Logger.getLogger(RebuildSocketConnection.class);
	
	public static SocketConnectionEntity rebuildConnection(SocketConnectionEntity sce){
		sce = DestroySocketConnection.destroy2(sce);
		DatabaseProcess dp = new DatabaseProcess();
		dp.setStatusSocketConnect(false,sce.getJenis(),sce.getUrutan(),sce.getBankCode());
		dp = null;
		BuildSocketConnection.setupSocketConnection(sce);
		return sce;
	}
}
