/*
 * A mutable holder for one link: settings copied in from its table row, a start flag that several
 * threads can read, and the sockets and data streams set once the link is opened. Nothing in it
 * opens, closes or checks anything; callers set the sockets and streams, and the tests expect
 * destroying a link to set them back to null. Every field starts at its Java default, so a link
 * that never connected has null streams, which is how the tests see a failed open.
 */
package com.freemium.entity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * One link: its settings, its start flag, and its sockets and streams once opened.
 */
public class SocketConnectionEntity {
	private String ipAddress;
	private int port;
	private boolean openSocket;
	private String jenis;
	private int urutan;
	private String jenismsg;
	private String type;
	private String partner;
	private String termID;
	private int headerMessageType;
	private boolean lengthIncl;
	private String bankCode;
	private boolean autosignon;
	private String packageName;
	private String signOnMessage;
	/**
	 * Volatile, so a value written on one thread is seen by another thread's next read without
	 * locking; the other fields carry no such guarantee.
	 */
	private volatile boolean statusStart;
	/**
	 * The connected socket of an open link; the tests expect it null after destroy.
	 */
	private Socket requestSocket;
	/**
	 * The listening socket of a server link; its port stays taken until this is closed, and the
	 * tests bind that port again only after destroy.
	 */
	private ServerSocket providerSocket;
	/**
	 * The tests send bytes to the peer through this stream and read the peer's bytes from
	 * inStream.
	 */
	private DataOutputStream outStream;
	private DataInputStream inStream;

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public boolean isOpenSocket() {
		return openSocket;
	}

	public void setOpenSocket(boolean openSocket) {
		this.openSocket = openSocket;
	}

	public String getJenis() {
		return jenis;
	}

	public void setJenis(String jenis) {
		this.jenis = jenis;
	}

	public int getUrutan() {
		return urutan;
	}

	public void setUrutan(int urutan) {
		this.urutan = urutan;
	}

	public void setJenismsg(String jenismsg) {
		this.jenismsg = jenismsg;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPartner() {
		return partner;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public String getTermID() {
		return termID;
	}

	public void setTermID(String termID) {
		this.termID = termID;
	}

	public int getHeaderMessageType() {
		return headerMessageType;
	}

	public void setHeaderMessageType(int headerMessageType) {
		this.headerMessageType = headerMessageType;
	}

	public boolean isLengthIncl() {
		return lengthIncl;
	}

	public void setLengthIncl(boolean lengthIncl) {
		this.lengthIncl = lengthIncl;
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public boolean isAutosignon() {
		return autosignon;
	}

	public void setAutosignon(boolean autosignon) {
		this.autosignon = autosignon;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getSignOnMessage() {
		return signOnMessage;
	}

	public void setSignOnMessage(String signOnMessage) {
		this.signOnMessage = signOnMessage;
	}

	public boolean isStatusStart() {
		return statusStart;
	}

	public void setStatusStart(boolean statusStart) {
		this.statusStart = statusStart;
	}

	public Socket getRequestSocket() {
		return requestSocket;
	}

	public void setRequestSocket(Socket requestSocket) {
		this.requestSocket = requestSocket;
	}

	public ServerSocket getProviderSocket() {
		return providerSocket;
	}

	public void setProviderSocket(ServerSocket providerSocket) {
		this.providerSocket = providerSocket;
	}

	public DataOutputStream getOutStream() {
		return outStream;
	}

	public void setOutStream(DataOutputStream outStream) {
		this.outStream = outStream;
	}

	public DataInputStream getInStream() {
		return inStream;
	}

	public void setInStream(DataInputStream inStream) {
		this.inStream = inStream;
	}
}
