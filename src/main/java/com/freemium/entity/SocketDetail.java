/*
 * A plain bean that DatabaseProcess.getSocketConnectionList fills with one setter call per column
 * of a socket_detail row; it holds no logic. A field keeps its Java default when a caller never
 * sets it, and JDBC getInt and getBoolean turn SQL NULL into 0 and false, so a NULL port reads as
 * 0.
 */
package com.freemium.entity;

/**
 * One row of the socket_detail table: the settings of one link.
 */
public class SocketDetail {
	private String host;
	private int port;
	/**
	 * BuildSocketConnectionTest expects rows with false here to be left out of the link lists.
	 */
	private boolean statusOpen;
	/**
	 * Sorts the rows within one rulename, ahead of id.
	 */
	private int urutan;
	private String jenismsg;
	private String typeapp;
	private int headerType;
	private boolean lengthIncl;
	/**
	 * The tests find a bank link by this value, such as "002".
	 */
	private String bankCode;
	private boolean autosignon;
	private String packageName;
	private String signOnMessage;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public boolean isStatusOpen() {
		return statusOpen;
	}

	public void setStatusOpen(boolean statusOpen) {
		this.statusOpen = statusOpen;
	}

	public int getUrutan() {
		return urutan;
	}

	public void setUrutan(int urutan) {
		this.urutan = urutan;
	}

	public String getJenismsg() {
		return jenismsg;
	}

	public void setJenismsg(String jenismsg) {
		this.jenismsg = jenismsg;
	}

	public String getTypeapp() {
		return typeapp;
	}

	public void setTypeapp(String typeapp) {
		this.typeapp = typeapp;
	}

	public int getHeaderType() {
		return headerType;
	}

	public void setHeaderType(int headerType) {
		this.headerType = headerType;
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

	public String getPackageName() {
		return packageName;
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
}
