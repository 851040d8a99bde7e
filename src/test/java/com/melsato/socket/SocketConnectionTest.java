/*
 * Exercises the link lifecycle on one or two bank rows: a server row opened while a helper thread
 * connects to it, a client row opened against a local listener, both destroyed and opened again, a
 * server link rebuilt after its peer left, and the output stream lookup. Each open is checked by
 * sending a byte each way and by the status_start and status_connect columns, and the client case
 * also by the sign-on text stored in message_out.
 */
package com.melsato.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.freemium.entity.SocketConnectionEntity;

import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class SocketConnectionTest extends GatewayTestSupport {

	/**
	 * One bank row keyed "002", with auto sign-on and the text "SIGNON"; returns the link the
	 * build registered.
	 */
	private SocketConnectionEntity load(int port, String typeapp) throws Exception {
		row("bank", 1, port, true, typeapp, 1, "002");
		sql("UPDATE socket_detail SET autosignon = true, sign_on_message = 'SIGNON'");
		new BuildSocketConnection();
		return scs.getSceConnection("bank", "002");
	}

	/**
	 * The peer starts on its own thread first and retries until the port listens, so it can
	 * connect while setupSocketConnection runs here.
	 */
	private Socket openServer(SocketConnectionEntity sce) throws Exception {
		FutureTask<Socket> peer = connectLater(sce.getPort());
		BuildSocketConnection.setupSocketConnection(sce);
		return peer.get(10, TimeUnit.SECONDS);
	}

	@Test
	public void opensAServerLink() throws Exception {
		SocketConnectionEntity sce = load(freePort(), "server");
		try (Socket peer = openServer(sce)){
			assertLinked(sce, peer);
			assertEquals("true true", sql(STATUS));
		}
		DestroySocketConnection.destroy2(sce);
		// Reset by hand, so the next "true true" can come only from ConnectAsServer.
		sql("UPDATE socket_detail SET status_connect = false");

		ConnectAsServer cas = new ConnectAsServer();
		cas.setPartner("bank");
		cas.setTermID("002");
		cas.start();
		// ConnectAsServer opens the link on its own thread, so the test connects first and then
		// waits for that thread to end.
		try (Socket peer = connectLater(sce.getPort()).get(10, TimeUnit.SECONDS)){
			cas.join(10000);
			assertLinked(sce, peer);
			assertEquals("true true", sql(STATUS));
		}
	}

	@Test
	public void opensAClientLinkAndSignsOn() throws Exception {
		ServerSocket server = listen();
		SocketConnectionEntity sce = load(server.getLocalPort(), "client");
		BuildSocketConnection.setupSocketConnection(sce);
		try (Socket peer = server.accept()){
			assertLinked(sce, peer);
			assertEquals("true true", sql(STATUS));
			// With autosignon set, the sign-on text is expected on the link and stored under its
			// partner and term ID.
			assertEquals("SIGNON", sql("SELECT message FROM message_out WHERE partner = 'bank' AND term_id = '002'"));
		}
		DestroySocketConnection.destroy2(sce);

		ConnectAsClient cac = new ConnectAsClient();
		cac.setPartner("bank");
		cac.setTermID("002");
		cac.start();
		try (Socket peer = server.accept()){
			cac.join(10000);
			assertLinked(sce, peer);
		}
		DestroySocketConnection.destroy2(sce);

		server.close();
		// The listener is closed, so the open fails and the link is expected to keep null streams
		// and not throw.
		BuildSocketConnection.setupSocketConnection(sce);
		assertNull(sce.getInStream());
	}

	@Test
	public void destroysTheListedLinks() throws Exception {
		ServerSocket server = listen();
		row("bank", 1, server.getLocalPort(), true, "client", 1, "002");
		row("bank", 2, freePort(), true, "server", 1, "008");
		new BuildSocketConnection();
		SocketConnectionEntity client = scs.getSceConnection("bank", "002");
		SocketConnectionEntity provider = scs.getSceConnection("bank", "008");
		BuildSocketConnection.setupSocketConnection(client);
		Socket clientPeer = server.accept();
		Socket providerPeer = openServer(provider);

		// Destroying the bank list and map is expected to close both links and clear every socket
		// and stream of each.
		new DestroySocketConnection().destroy(scs.getListOfBankConnection(), scs.getBankConnectionMap());
		for (SocketConnectionEntity sce : new SocketConnectionEntity[]{client, provider}){
			assertNull(sce.getInStream());
			assertNull(sce.getOutStream());
			assertNull(sce.getRequestSocket());
			assertNull(sce.getProviderSocket());
		}
		// -1 is end of stream: the peer sees that the gateway side closed its socket.
		assertEquals(-1, clientPeer.getInputStream().read());
		assertEquals(-1, providerPeer.getInputStream().read());
		// Binding the provider's port again succeeds only if its listening socket was closed.
		new ServerSocket(provider.getPort()).close();

		BuildSocketConnection.setupSocketConnection(client);
		clientPeer = server.accept();
		// destroy2 is expected to return the same link it cleared.
		assertSame(client, DestroySocketConnection.destroy2(client));
		assertNull(client.getInStream());
		assertNull(client.getRequestSocket());
		assertEquals(-1, clientPeer.getInputStream().read());
		server.close();
	}

	@Test
	public void rebuildsAServerLinkWhenThePeerComesBack() throws Exception {
		SocketConnectionEntity sce = load(freePort(), "server");
		Socket first = openServer(sce);
		DestroySocketConnection.destroy2(sce);
		assertEquals(-1, first.getInputStream().read());
		FutureTask<Socket> peer = connectLater(sce.getPort());
		// rebuildConnection is expected to return the same link, reopened in place once the new
		// peer connects.
		assertSame(sce, RebuildSocketConnection.rebuildConnection(sce));
		try (Socket second = peer.get(10, TimeUnit.SECONDS)){
			assertLinked(sce, second);
			assertEquals("true true", sql(STATUS));
		}
	}

	@Test
	public void handsOutTheBankOutputStream() throws Exception {
		ServerSocket server = listen();
		SocketConnectionEntity sce = load(server.getLocalPort(), "client");
		SocketConnectionOut out = new SocketConnectionOut();
		// The link is not open yet, so there is no stream to return; the unknown term ID "999"
		// below also gives null.
		assertNull(out.getBankConnectionOut("ping", "002"));
		BuildSocketConnection.setupSocketConnection(sce);
		try (Socket peer = server.accept()){
			DataOutputStream stream = out.getBankConnectionOut("ping", "002");
			stream.write("ping".getBytes());
			stream.flush();
			assertEquals("ping", new String(peer.getInputStream().readNBytes(4)));
		}
		assertNull(out.getBankConnectionOut("ping", "999"));
		server.close();
	}
}
