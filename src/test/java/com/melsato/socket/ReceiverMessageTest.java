/*
 * Runs the build and the receivers against local listeners and acts as each link's peer. The first
 * test sends one message in each of the four header types and expects each body in message_in, and
 * no connection for a closed row. The second sends a bad header and then closes the peer, and
 * expects the link to reconnect, with the status columns following and nothing stored.
 */
package com.melsato.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.junit.Test;

/**
 * The receivers are started as the start class does, on client rows whose peers are these tests.
 */
public class ReceiverMessageTest extends GatewayTestSupport {

	/**
	 * Two header bytes, then the body.
	 */
	private static byte[] frame(int first, int second, String body){
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		frame.write(first);
		frame.write(second);
		frame.writeBytes(body.getBytes());
		return frame.toByteArray();
	}

	@Test
	public void storesTheMessagesOfEveryFraming() throws Exception {
		String body = "x".repeat(300);
		// "0009hello" counts its own 4 header digits, 9 = 4 + 5, as length_incl is set; 2 and 3
		// bracket "A" and then "B", giving "AB"; the last two both give a length of 1 * 256 + 44 =
		// 300, high byte first and then low byte first.
		byte[][] frames = {"0009hello".getBytes(), {2, 'A'}, frame(1, 44, body), frame(44, 1, body)};
		String[] messages = {"hello", "AB", body, body};
		ServerSocket[] peers = new ServerSocket[5];
		for (int i = 0; i < peers.length; i++){
			peers[i] = listen();
			// Urutan 1 to 5 and header_type 1 to 4, with 1 again for the fifth row, which is
			// closed because i < 4 fails.
			row("yabes", i + 1, peers[i].getLocalPort(), i < 4, "client", i % 4 + 1, "");
		}
		sql("UPDATE socket_detail SET length_incl = true WHERE header_type = 1");

		new BuildSocketConnection();
		new BuildReceiverMessage();

		Socket[] links = new Socket[4];
		for (int i = 0; i < links.length; i++){
			links[i] = peers[i].accept();
			links[i].getOutputStream().write(frames[i]);
		}
		// The STX frame arrives in two pieces, the second after the receiver's one-second pause.
		Thread.sleep(1500);
		links[1].getOutputStream().write(new byte[] {'B', 3});
		for (int i = 0; i < links.length; i++){
			waitFor(messages[i], "SELECT message FROM message_in WHERE partner = 'yabes' AND term_id = ?", "yabes" + (i + 1));
		}
		// Only a timeout passes here, showing no receiver dialled the closed row.
		peers[4].setSoTimeout(1000);
		try {
			peers[4].accept();
			fail("a closed row got a receiver");
		} catch (SocketTimeoutException expected) {
		}
		for (int i = 0; i < links.length; i++){
			links[i].close();
		}
		for (ServerSocket peer : peers){
			peer.close();
		}
	}

	@Test
	public void rebuildsTheLinkOnABadHeaderOrAClosedPeer() throws Exception {
		ServerSocket peer = listen();
		int port = peer.getLocalPort();
		row("yabes", 1, port, true, "client", 1, "");
		new BuildSocketConnection();
		new BuildReceiverMessage();

		Socket first = peer.accept();
		// "ab12" is not a number, so the receiver is expected to drop the link and dial again,
		// which the second accept waits for.
		first.getOutputStream().write("ab12".getBytes());
		Socket second = peer.accept();
		waitFor("true true", STATUS);
		// With both the listener and the link closed, the row should show connect false while
		// start stays true.
		peer.close();
		second.close();
		waitFor("true false", STATUS);

		peer = new ServerSocket(port);
		peer.setSoTimeout(10000);
		Socket third = peer.accept();
		waitFor("true true", STATUS);
		// The bad header must not leave a stored message.
		assertEquals("0", sql("SELECT count(*) FROM message_in"));
		first.close();
		third.close();
		peer.close();
	}
}
