package com.melsato.socket;

import static org.junit.Assert.assertEquals;

import com.freemium.entity.SocketConnectionEntity;
import com.freemium.singleton.InitParameterSingleton;
import com.freemium.singleton.SocketConnectionSingleton;

import java.io.InputStream;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;
import java.util.concurrent.FutureTask;

import org.junit.After;
import org.junit.Before;

/**
 * Tests run on the gateway's PostgreSQL database and on loopback sockets. Each test starts with
 * empty tables and link lists, and ends with its links closed and its receiver threads ended.
 */
public abstract class GatewayTestSupport {
	/** status_start and status_connect of the one row, as "true true". */
	static final String STATUS = "SELECT status_start::text || ' ' || status_connect::text FROM socket_detail";
	protected SocketConnectionSingleton scs = SocketConnectionSingleton.getInstance();

	@Before
	public void clear() throws Exception {
		sql("TRUNCATE socket_detail, message_in, message_out");
		scs.getListOfBankConnection().clear();
		scs.getListOfAbdConnection().clear();
	}

	@After
	public void stop() throws Exception {
		InitParameterSingleton.getInstance().setStatusThread(false);
		new DestroySocketConnection().destroy(scs.getListOfBankConnection(), scs.getBankConnectionMap());
		new DestroySocketConnection().destroy(scs.getListOfAbdConnection(), scs.getAbdConnectionMap());
		for (Thread t : Thread.getAllStackTraces().keySet()){
			if (t instanceof ReceiverMessage){
				t.join(5000);
			}
		}
	}

	static Connection connection() throws Exception {
		Properties p = new Properties();
		try (InputStream in = GatewayTestSupport.class.getResourceAsStream("/database.properties")){
			p.load(in);
		}
		return DriverManager.getConnection(p.getProperty("url"), p.getProperty("user"), p.getProperty("password"));
	}

	static String sql(String sql, Object... values) throws Exception {
		try (Connection conn = connection(); PreparedStatement ps = conn.prepareStatement(sql)){
			for (int i = 0; i < values.length; i++){
				ps.setObject(i + 1, values[i]);
			}
			if (!ps.execute()){
				return null;
			}
			ResultSet rs = ps.getResultSet();
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/** Polls the query's first value until it is the expected one, for ten seconds at most. */
	static void waitFor(String expected, String sql, Object... values) throws Exception {
		for (int i = 0; i < 100 && !expected.equals(sql(sql, values)); i++){
			Thread.sleep(100);
		}
		assertEquals(expected, sql(sql, values));
	}

	static void row(String rulename, int urutan, int port, boolean open, String typeapp, int headerType, String bankCode) throws Exception {
		sql("INSERT INTO socket_detail (rulename, urutan, host, port, status_open, typeapp, header_type, bank_code) VALUES (?, ?, 'localhost', ?, ?, ?, ?, ?)",
				rulename, urutan, port, open, typeapp, headerType, bankCode);
	}

	static ServerSocket listen() throws Exception {
		ServerSocket peer = new ServerSocket(0);
		peer.setSoTimeout(10000);
		return peer;
	}

	static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)){
			return s.getLocalPort();
		}
	}

	/** Connects to a server entry's port once it listens. */
	static FutureTask<Socket> connectLater(final int port){
		FutureTask<Socket> peer = new FutureTask<Socket>(() -> {
			for (int i = 0; ; i++){
				try {
					return new Socket("localhost", port);
				} catch (ConnectException ex) {
					if (i == 100) throw ex;
					Thread.sleep(100);
				}
			}
		});
		new Thread(peer).start();
		return peer;
	}

	/** Bytes pass both ways between the entry's streams and the peer. */
	static void assertLinked(SocketConnectionEntity sce, Socket peer) throws Exception {
		peer.setSoTimeout(10000);
		peer.getOutputStream().write('x');
		assertEquals('x', sce.getInStream().read());
		sce.getOutStream().write('y');
		sce.getOutStream().flush();
		assertEquals('y', peer.getInputStream().read());
	}
}
