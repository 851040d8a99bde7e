/*
 * Closes the streams and sockets held on SocketConnectionEntity objects and sets each field to
 * null, so a later setup starts from empty fields. Each resource is closed only if it is non-null,
 * in the order input, output, accepted socket, listening socket. An IOException skips the
 * remaining closes for that entity and is logged.
 */
package com.melsato.socket;

import com.freemium.entity.SocketConnectionEntity;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class DestroySocketConnection {
	
	private static Logger log = Logger.getLogger(DestroySocketConnection.class);
	
	/**
	 * l holds the keys into hm, as the termID lists and maps of SocketConnectionSingleton do.
	 */
	public void destroy(List l, HashMap hm){
		for (int i = 0; i<l.size() ; i++){
			destroy((SocketConnectionEntity)hm.get(l.get(i)));
		}
	}
	
	private void destroy(SocketConnectionEntity sce){
		try {
			
			if (sce.getInStream() != null){
				sce.getInStream().close();
				sce.setInStream(null);
			}
			if (sce.getOutStream() != null){
				sce.getOutStream().close();
				sce.setOutStream(null);
			}
			if (sce.getRequestSocket() != null){
				sce.getRequestSocket().close();
				sce.setRequestSocket(null);
			}
			if (sce.getProviderSocket() != null){
				sce.getProviderSocket().close();
				sce.setProviderSocket(null);
			}
			log.info("destroy "+sce.getTermID()+" successful");
		} catch (IOException ex) {
			log.error("destroy "+sce.getTermID()+" "+ ex.getMessage());
		}
	}
	
	/**
	 * Does the same closing as the private destroy, but is static and returns the entity so that
	 * RebuildSocketConnection can chain it.
	 */
	public static SocketConnectionEntity destroy2(SocketConnectionEntity sce){
		try {
			if (sce.getInStream() != null){
				sce.getInStream().close();
				sce.setInStream(null);
			}
			if (sce.getOutStream() != null){
				sce.getOutStream().close();
				sce.setOutStream(null);
			}
			if (sce.getRequestSocket() != null){
				sce.getRequestSocket().close();
				sce.setRequestSocket(null);
			}
			if (sce.getProviderSocket() != null){
				sce.getProviderSocket().close();
				sce.setProviderSocket(null);
			}
		} catch (IOException ex) {
			log.error(ex.getMessage());
		}
		return sce;
	}
}
