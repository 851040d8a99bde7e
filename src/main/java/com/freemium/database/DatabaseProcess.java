/*
 * Keeps the gateway's database access in one class: it reads the link rows of socket_detail,
 * writes each link's start and connect flags back to that table, and stores sent and received
 * messages in message_out and message_in. Connection settings come from a classpath properties
 * file loaded once, in the static block, and shared by every instance. Each public method opens
 * its own connection, runs one statement and closes it again, so calls hold no state between them.
 * Failures are logged and not thrown, so callers get an empty list, null or simply no change.
 */
package com.freemium.database;

import com.freemium.entity.SocketDetail;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Reads the link settings from socket_detail, records the link status there and stores the
 * messages. Each call opens and closes its own connection, made with the url, user and password
 * of database.properties.
 */
public class DatabaseProcess {
	/**
	 * Static, so every instance logs through the one class logger.
	 */
	private static Logger log = Logger.getLogger(DatabaseProcess.class);
	private static Properties properties = new Properties();
	
	static {
		// Runs once, when the class is first used; a read failure is only logged, so later calls
		// use whatever keys were loaded, possibly none.
		try (InputStream in = DatabaseProcess.class.getResourceAsStream("/database.properties")){
			properties.load(in);
		} catch (IOException ex) {
			log.error("database.properties : " + ex.getMessage());
		}
	}
	
	/**
	 * No pool: each call opens a fresh connection, and every caller here closes it through
	 * try-with-resources.
	 */
	private Connection getConnection() throws SQLException {
		return DriverManager.getConnection(properties.getProperty("url"), properties.getProperty("user"), properties.getProperty("password"));
	}
	
	/**
	 * Binds the values in order to the ? markers, JDBC counting from 1, so
	 * setStatusSocketConnect(true, "bank", 1, "002") puts true, "bank", 1 and "002" into markers 1
	 * to 4. An SQL error is logged with its statement and swallowed, so a caller never learns
	 * whether a row changed.
	 */
	private void execute(String sql, Object... values){
		try (Connection conn = getConnection(); PreparedStatement ps = conn.prepareStatement(sql)){
			for (int i = 0; i < values.length; i++){
				ps.setObject(i + 1, values[i]);
			}
			ps.executeUpdate();
		} catch (SQLException ex) {
			log.error(sql + " : " + ex.getMessage());
		}
	}
	
	/**
	 * The rows of that rulename ordered by urutan.
	 */
	public List getSocketConnectionList(String rulename){
		// Never null: a failure while connecting gives an empty list, and a failure part way
		// returns the rows read so far.
		List list = new ArrayList();
		try (Connection conn = getConnection();
				PreparedStatement ps = conn.prepareStatement("SELECT * FROM socket_detail WHERE rulename = ? ORDER BY urutan, id")){
			ps.setString(1, rulename);
			ResultSet rs = ps.executeQuery();
			while (rs.next()){
				SocketDetail sd = new SocketDetail();
				sd.setHost(rs.getString("host"));
				sd.setPort(rs.getInt("port"));
				sd.setStatusOpen(rs.getBoolean("status_open"));
				sd.setUrutan(rs.getInt("urutan"));
				sd.setJenismsg(rs.getString("jenismsg"));
				sd.setTypeapp(rs.getString("typeapp"));
				sd.setHeaderType(rs.getInt("header_type"));
				sd.setLengthIncl(rs.getBoolean("length_incl"));
				sd.setBankCode(rs.getString("bank_code"));
				sd.setAutosignon(rs.getBoolean("autosignon"));
				sd.setPackageName(rs.getString("package_name"));
				sd.setSignOnMessage(rs.getString("sign_on_message"));
				list.add(sd);
			}
		} catch (SQLException ex) {
			log.error("getSocketConnectionList " + rulename + " : " + ex.getMessage());
		}
		return list;
	}
	
	/**
	 * The first row of that rulename, or null when there is none.
	 */
	public SocketDetail getWebConnectionResource(String rulename){
		// Runs the full list query and keeps only its head, the lowest urutan, then the lowest id;
		// an error before any row is read also gives null.
		List list = getSocketConnectionList(rulename);
		return list.isEmpty() ? null : (SocketDetail)list.get(0);
	}
	
	public void setStatusSocketStart(boolean status){
		// No WHERE clause, so this resets status_start on every row of every rulename;
		// BuildSocketConnectionTest expects no row left true after a build.
		execute("UPDATE socket_detail SET status_start = ?", status);
	}
	
	public void setStatusSocketStart(boolean status, String jenis, int urutan, String bankCode){
		// One link is matched by rulename, urutan and bank code together; a match of zero rows
		// changes nothing and logs nothing.
		execute("UPDATE socket_detail SET status_start = ? WHERE rulename = ? AND urutan = ? AND bank_code = ?", status, jenis, urutan, bankCode);
	}
	
	public void setStatusSocketConnect(boolean status, String jenis, int urutan, String bankCode){
		execute("UPDATE socket_detail SET status_connect = ? WHERE rulename = ? AND urutan = ? AND bank_code = ?", status, jenis, urutan, bankCode);
	}
	
	public void saveMessageToMessageIn(String message, String partner, String termID, String value1, String value2){
		// ReceiverMessageTest reads the stored text back by partner and term_id.
		execute("INSERT INTO message_in (message, partner, term_id, value1, value2) VALUES (?, ?, ?, ?, ?)", message, partner, termID, value1, value2);
	}
	
	public void saveMessageToMessageOut(String message, String partner, String termID){
		execute("INSERT INTO message_out (message, partner, term_id) VALUES (?, ?, ?)", message, partner, termID);
	}
}
