package com.bravoria.portal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class portalServerEngineTest {

	@Test
	void startsRegistersAndAnswersItsSettings(@TempDir Path tmp) throws Exception {
		try (portalInstall install = new portalInstall(tmp)) {
			install.startPortal();
			// After start, the naming service must answer an IOR for each name and type pair the
			// portal registers; a missing one answers "<name> not found" instead.
			assertTrue(install.nameServer().locate("PortalServer", "portalServer").startsWith("IOR:"));
			assertTrue(install.nameServer().locate("authSource:PortalServer", "authorizationServer").startsWith("IOR:"));
			assertTrue(install.nameServer().locate("authorize", "authorizationService").startsWith("IOR:"));

			portalServer portal = install.portal();
			assertEquals("http://127.0.0.1:" + install.port + "/projectconsole", portal.getAddress());
			assertEquals("../generated/html", portal.getProjectDirectory());
			assertTrue(portal.doAuthentication());
			assertTrue(portal.doTree());
			// setAddress takes effect in the running server, so getAddress answers the new value
			// at once.
			portal.setAddress("http://portal.example:81/pc");
			assertEquals("http://portal.example:81/pc", portal.getAddress());
		}
	}

	@Test
	void withoutTheDashboardItDoesNotStartNorSignAnyoneIn(@TempDir Path tmp) throws Exception {
		try (portalInstall install = new portalInstall(tmp)) {
			// With no dashboard.ini, connectToDashboardServer answers null, so no Dashboard is
			// reachable.
			Files.delete(install.bin.resolve("dashboard.ini"));
			install.start("Web tier ready", portalInstall.WEB_TIER);
			String result = install.run(portalInstall.PORTAL, "-Dir", "..", "-Ini", "globals.ini");
			// The first line of the output is expected to be 1 when the portal refuses to start.
			assertTrue(result.startsWith("1\n"), result);
			assertTrue(result.contains("Couldn't locate DashBoard Server"), result);

			install.start("Ready for service...", portalInstall.PORTAL, "-Dir", "..", "-Ini", "globals.ini", "testSwitch", "true");
			portalServer portal = install.portal();
			assertEquals("failure", portal.authenticate("admin", "admin"));
			// connectToDashboardServer rereads dashboard.ini on each call, so sign-in works from
			// now on without a restart.
			install.write("bin/dashboard.ini", "admin=admin\n");
			assertTrue(portal.isValidSession(portal.authenticate("admin", "admin")));
		}
	}
}
