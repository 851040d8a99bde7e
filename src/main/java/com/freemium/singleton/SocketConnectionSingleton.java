package com.freemium.singleton;

import com.freemium.entity.SocketConnectionEntity;
import com.freemium.entity.SocketDetail;
import com.freemium.parameter.RuleNameParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds every link: the key lists and the maps from term ID to entry, for the bank and the Abd
 * (yabes) links, and the web settings row.
 */
public class SocketConnectionSingleton {
	private static SocketConnectionSingleton instance = new SocketConnectionSingleton();
	private List listOfBankConnection = new ArrayList();
	private List listOfAbdConnection = new ArrayList();
	private HashMap<String, SocketConnectionEntity> bankConnectionMap = new HashMap<String, SocketConnectionEntity>();
	private HashMap<String, SocketConnectionEntity> abdConnectionMap = new HashMap<String, SocketConnectionEntity>();
	private SocketDetail webConn;
	
	public static SocketConnectionSingleton getInstance(){
		return instance;
	}
	
	/**
	 * The bank map for the bank partner, the Abd map for the yabes partner, else null.
	 */
	public HashMap<String, SocketConnectionEntity> getSceHashmapConnection(String partner){
		if (partner.equals(RuleNameParameter.bank)){
			return bankConnectionMap;
		}else if (partner.equals(RuleNameParameter.yabes)){
			return abdConnectionMap;
		}
		return null;
	}
	
	public SocketConnectionEntity getSceConnection(String partner, String termID){
		return getSceHashmapConnection(partner).get(termID);
	}

	public List getListOfBankConnection() {
		return listOfBankConnection;
	}

	public List getListOfAbdConnection() {
		return listOfAbdConnection;
	}

	public HashMap<String, SocketConnectionEntity> getBankConnectionMap() {
		return bankConnectionMap;
	}

	public void setBankConnectionMap(HashMap<String, SocketConnectionEntity> bankConnectionMap) {
		this.bankConnectionMap = bankConnectionMap;
	}

	public HashMap<String, SocketConnectionEntity> getAbdConnectionMap() {
		return abdConnectionMap;
	}

	public void setAbdConnectionMap(HashMap<String, SocketConnectionEntity> abdConnectionMap) {
		this.abdConnectionMap = abdConnectionMap;
	}

	public SocketDetail getWebConn() {
		return webConn;
	}

	public void setWebConn(SocketDetail webConn) {
		this.webConn = webConn;
	}
}
