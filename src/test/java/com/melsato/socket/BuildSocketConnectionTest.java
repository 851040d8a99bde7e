/*
 * Checks the startup load on five rows of three rulenames: only rows with status_open become
 * links, each under its term ID, and the build also resets status_start, turns the global thread
 * flag on and keeps the web row.
 */
package com.melsato.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.freemium.singleton.InitParameterSingleton;

import java.util.Arrays;

import org.junit.Test;

public class BuildSocketConnectionTest extends GatewayTestSupport {

	@Test
	public void loadsOnlyTheOpenRows() throws Exception {
		row("yabes", 1, 7001, true, "client", 1, "");
		row("yabes", 2, 7002, false, "client", 1, "");
		row("bank", 1, 7003, true, "server", 1, "002");
		row("bank", 2, 7004, false, "server", 1, "008");
		row("web", 1, 8080, true, "server", 1, "");
		// Sets status_start true on every row, so the count of 0 later proves the build cleared
		// it.
		sql("UPDATE socket_detail SET sign_on_message = 'SIGNON ' || port, status_start = true");

		new BuildSocketConnection();

		// A yabes link is keyed by rulename plus urutan ("yabes1"), a bank link by its bank code
		// ("002").
		assertEquals(Arrays.asList("yabes1"), scs.getListOfAbdConnection());
		assertEquals(Arrays.asList("002"), scs.getListOfBankConnection());
		assertEquals("[yabes1]", scs.getAbdConnectionMap().keySet().toString());
		assertEquals("[002]", scs.getBankConnectionMap().keySet().toString());
		assertEquals("SIGNON 7001", scs.getSceConnection("yabes", "yabes1").getSignOnMessage());
		assertEquals("SIGNON 7003", scs.getSceConnection("bank", "002").getSignOnMessage());
		assertEquals("0", sql("SELECT count(*) FROM socket_detail WHERE status_start"));
		assertTrue(InitParameterSingleton.getInstance().isStatusThread());
		assertEquals(8080, scs.getWebConn().getPort());
	}
}
