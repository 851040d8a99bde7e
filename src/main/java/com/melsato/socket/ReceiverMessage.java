/*
 * Reads framed messages from one connection in a loop and saves each one as an incoming message
 * through DatabaseProcess. The loop runs while the thread flag in InitParameterSingleton is on and
 * the entity for partner and termID in SocketConnectionSingleton is started. The entity's header
 * type picks the framing: 1 is a four-digit ASCII length, 2 is STX/ETX, and 3 and 4 are a two-byte
 * binary length sent high byte first or low byte first. A missing input stream, or the marker
 * "connection down", leads to RebuildSocketConnection, a one-second pause and a fresh lookup of
 * the entity.
 */
package com.melsato.socket;

import com.freemium.database.DatabaseProcess;
import com.freemium.entity.SocketConnectionEntity;
import com.freemium.singleton.InitParameterSingleton;
import com.freemium.singleton.SocketConnectionSingleton;

import java.io.IOException;

import org.apache.log4j.Logger;

public class ReceiverMessage extends Thread {
	private static Logger log = Logger.getLogger(ReceiverMessage.class);
	/**
	 * Local reference to the singleton's entity, refreshed by setSce after each rebuild so the
	 * loop reads the new streams.
	 */
	private SocketConnectionEntity sce;
	/**
	 * One DatabaseProcess per reader, reused for every message saved.
	 */
	private DatabaseProcess dp = new DatabaseProcess();
	private String termID;
	private String partner;
	private int port;
	private boolean killThread = false;
		
	public ReceiverMessage(){
			
	}

	public void run()
	  {
	    String message = "";
	    
	    // Needs partner and termID set before start, as BuildReceiverMessage does.
	    setSce();
	    // Both flags are checked again on every pass, so turning either off ends the loop once the
	    // current read returns.
	    while ((InitParameterSingleton.getInstance().isStatusThread()) && 
	    		(SocketConnectionSingleton.getInstance().getSceConnection(partner, termID).isStatusStart())){
	    	
	      // No input stream, as after a failed connect or a destroy, so rebuild before any read.
	      if ((this.sce == null) || (this.sce.getInStream() == null))
	      {
	        
	    	 if ((InitParameterSingleton.getInstance().isStatusThread()) && 
	 	    		(SocketConnectionSingleton.getInstance().getSceConnection(partner, termID).isStatusStart()))
	 	    {
	        try
	        {
	        	System.out.println(getName()+" : "+sce.getJenis()+" "+sce.getUrutan()+" "+sce.getBankCode()+" reconnect 2");
	        	log.error(Thread.currentThread().getId()+" koneksi kembali (input stream is null) : "+sce.getTermID());
	        	// For a server entity this call blocks in accept until the peer connects again.
	        	sce = RebuildSocketConnection.rebuildConnection(sce);
		    	Thread.sleep(1000);
		    	setSce();
	        }
	        catch (InterruptedException ex)
	        {
	          log.error("InterruptedException : " + ex.getMessage());
	        }     
	      }
	    
	      }else
	      {
	        if (this.sce.getHeaderMessageType() == 1){
	          message = grabMessageHeaderLengthByte();
	        }else if (this.sce.getHeaderMessageType() == 2){
	          message = grabMessageHeaderStxEtx();
	        }else if (this.sce.getHeaderMessageType() == 3){
	            message = grabMessageHeaderLengthHexaByteHighFirst();
	        }else if (this.sce.getHeaderMessageType() == 4){
	            message = grabMessageHeaderLengthHexaByteLowFirst();
	        }
	       
	        // An empty frame is not saved, and a frame that finishes after either flag has gone
	        // off is dropped.
	        if ((InitParameterSingleton.getInstance().isStatusThread()) && 
	        	(SocketConnectionSingleton.getInstance().getSceConnection(partner, termID).isStatusStart()) && 
	        	(!message.equals("")))
	        {
	          // "connection down" is the marker the readers return for end of stream, read errors
	          // and unreadable headers.
	          if (!message.equals("connection down"))
	          {
	            // The last two arguments are passed as empty strings.
	            this.dp.saveMessageToMessageIn(message, this.sce.getPartner(), this.sce.getTermID(), "", "");
	          }else
	          {
	            try
	            {
	            	System.out.println(getName()+" : "+sce.getJenis()+" "+sce.getUrutan()+" "+sce.getBankCode()+" reconnect 1");
	            	this.log.error("koneksi kembali (connection down) : " + this.sce.getTermID());
	            	sce = RebuildSocketConnection.rebuildConnection(sce);
	            	Thread.sleep(1000);
	            	setSce();

	            }
	            catch (InterruptedException ex)
	            {
	              this.log.error("InterruptedException : " + ex.getMessage());
	            }
	          }
	        }
	      }
	    }
	    // Reached once either flag is off.
	    System.out.println(getName()+" : "+sce.getJenis()+" "+sce.getUrutan()+" "+sce.getBankCode()+" is down");
	    // The interrupt status is set only on a global shutdown, not when just this connection was
	    // stopped.
	    if (!InitParameterSingleton.getInstance().isStatusThread())
	    {
	      Thread.currentThread().interrupt();
	    }
	  }

	  /**
	   * Collects the bytes after a 2 (STX) up to a 3 (ETX); neither marker is kept. For example,
	   * 02 41 42 03 gives "AB". Reading blocks until the ETX, so a frame arriving in pieces is read
	   * whole; an end of stream before it counts as a disconnect.
	   */
	  private String grabMessageHeaderStxEtx()
	  {
	    int intData = 0;
	    boolean bRec = false;
	    StringBuffer s = new StringBuffer("");
	    try
	    {
	      s.delete(0, s.length());
	      intData = this.sce.getInStream().read();
	      if (intData < 0)
	      {
	        return "connection down";
	      }

	      while (true)
	      {
	        // Bytes before the first 2 are skipped, and a 2 inside the frame is kept as data
	        // because bRec is already set; an ETX before any STX gives an empty string, which the
	        // loop does not save.
	        if (intData == 2)
	          bRec = true;
	        intData = this.sce.getInStream().read();
	        if (intData < 0)
	          return "connection down";
	        if (intData == 3)
	          break;
	        if (bRec) {
	          s.append((char)intData);
	        }
	      }
	    }
	    catch (IOException ex)
	    {
	      ex.printStackTrace();
	      this.log.error("IOException grabMessageHeaderStxEtx : " + ex.getMessage());
	      
	      // Records whether the entity had already been stopped when the read failed.
	      if (!this.sce.isStatusStart()){
	    	  this.killThread = true;
	      }else {
	    	  this.killThread = false;
	      }
	      System.out.println("killthread : "+this.killThread);
	      return "connection down";
	    }
	    this.log.info(Thread.currentThread().getId()+" - port "+this.port +" - "+this.termID+" grabMessageHeaderStxEtx : "+s.toString());
	    
	    return s.toString();
	  }

	  /**
	   * Reads a four-character ASCII decimal length and then that many bytes, one char per byte.
	   * For example, "0005HELLO" gives "HELLO"; with lengthIncl the header counts itself, so
	   * "0009HELLO" gives the same. A non-numeric header returns "connection down", which makes
	   * the loop rebuild the connection. A length of zero or less after the adjustment returns an
	   * empty string.
	   */
	  private String grabMessageHeaderLengthByte()
	  {
	    int intData = 0;
	    StringBuffer s = new StringBuffer("");
	    try {
	      boolean bRec = false;

	      s.delete(0, s.length());
	      intData = this.sce.getInStream().read();
	      if (intData < 0) {
	        return "connection down";
	      }
	      s.append((char)intData);

	      for (int i = 0; i < 3; i++) {
	        intData = this.sce.getInStream().read();
	        if (intData < 0) {
	          return "connection down";
	        }
	        s.append((char)intData);
	      }
	      int msgLength;
	      try {
	        msgLength = Integer.valueOf(s.toString()).intValue();
	      } catch (NumberFormatException nfe) {
	        this.log.error("invalid length header grabMessageHeaderLengthByte : " + s.toString());
	        return "connection down";
	      }
	      // With lengthIncl, the four header characters are part of the stated length.
	      if (this.sce.isLengthIncl()){
	        msgLength -= 4;
	      }
	      s.delete(0, s.length());
	      for (int i = 0; i < msgLength; i++) {
	        intData = this.sce.getInStream().read();
	        if (intData < 0) {
	          return "connection down";
	        }
	        s.append((char)intData);
	      }
	    }
	    catch (IOException ex) {
	      this.log.error("IOException grabMessageHeaderLengthByte : " + ex.getMessage());
	      
	      if (!this.sce.isStatusStart()){
	    	  this.killThread = true;
	      }else {
	    	  this.killThread = false;
	      }
	      System.out.println("killthread : "+this.killThread);
	      return "connection down";
	    }
	    this.log.info(Thread.currentThread().getId()+" - port "+this.port +" - "+this.termID+" grabMessageHeaderLengthByte : "+s.toString());
	    
	    return s.toString();
	  }
	  
	  /**
	   * The length is two raw bytes, high byte first: 0x01 0x2C gives 1*256 + 44 = 300 bytes, or
	   * 298 with lengthIncl, because the two header bytes are counted.
	   */
	  private String grabMessageHeaderLengthHexaByteHighFirst() {
			int intData = 0;
			int msgLength = 0;
			StringBuffer s = new StringBuffer("");
			try {
				
				s.delete(0, s.length());
				// two-byte length header, high byte first
				intData = sce.getInStream().read();
	
				log.info("intData : " + intData + " : -"
						+ String.valueOf((char) intData) + "-");
				msgLength += intData * 256;
				intData = sce.getInStream().read();
				log.info("intData : " + intData + " : -"
						+ String.valueOf((char) intData) + "-");
				msgLength += intData;
				log.info("grabMessageHeaderLengthHexaByte msgLength1 :"
						+ msgLength);

				// End of stream at the first byte still gives a negative total, since -1*256 plus
				// at most 255 is below zero; at the second byte intData itself is -1.
				if (intData < 0 || msgLength < 0) {
					return "connection down";
				}
				if (sce.isLengthIncl()) {
					msgLength = msgLength - 2;
				}
				for (int i = 0; i < msgLength; i++) {
					intData = sce.getInStream().read();
					if (intData < 0) {
						return "connection down";
					}
					s.append((char) intData);
				}
			} catch (IOException ex) {
				ex.printStackTrace();
				return "connection down";
			}
			
			log.info(Thread.currentThread().getId()+" - port "+this.port +" - "+this.termID+" grabMessageHeaderLengthHexaByte : "+s.toString());
			
			return s.toString();
		}
	  
	  /**
	   * Same frame with the low byte first: 0x2C 0x01 gives 44 + 1*256 = 300.
	   */
	  private String grabMessageHeaderLengthHexaByteLowFirst() {
			int intData = 0;
			int msgLength = 0;
			StringBuffer s = new StringBuffer("");
			try {
				
				s.delete(0, s.length());
				// two-byte length header, low byte first
				intData = sce.getInStream().read();
	
				log.info("intData : " + intData + " : -"
						+ String.valueOf((char) intData) + "-");
				msgLength += intData;
				intData = sce.getInStream().read();
				log.info("intData : " + intData + " : -"
						+ String.valueOf((char) intData) + "-");
				msgLength += intData * 256;
				log.info("grabMessageHeaderLengthHexaByte msgLength1 :"
						+ msgLength);

				// A -1 from the second read, or a total pushed below zero, is treated as a
				// disconnect.
				if (intData < 0 || msgLength < 0) {
					return "connection down";
				}
				if (sce.isLengthIncl()) {
					msgLength = msgLength - 2;
				}
				for (int i = 0; i < msgLength; i++) {
					intData = sce.getInStream().read();
					if (intData < 0) {
						return "connection down";
					}
					s.append((char) intData);
				}
			} catch (IOException ex) {
				ex.printStackTrace();
				return "connection down";
			}
			
			log.info(Thread.currentThread().getId()+" - port "+this.port +" - "+this.termID+" grabMessageHeaderLengthHexaByte : "+s.toString());
			
			return s.toString();
		}
	  
	/**
	 * Takes no argument: it looks the entity up again by partner and termID, so the loop sees the
	 * object a rebuild has just refilled.
	 */
	public void setSce (){
		this.sce = SocketConnectionSingleton.getInstance().getSceConnection(partner, termID);
		
	}

	public String getTermID() {
		return termID;
	}

	public void setTermID(String termID) {
		this.termID = termID;
	}

	public String getPartner() {
		return partner;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}
	
	
	
}
