package com.bravoria.portal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class portalAgentReleaseTest {

	@Test
	void withoutSearchAndAfterTheAgentIsReleased(@TempDir Path tmp) throws Exception {
		try (portalInstall install = new portalInstall(tmp)) {
			// The setting is read at start-up, so it must be changed before starting.
			install.write("bin/portalServer.ini", install.read("bin/portalServer.ini").replace("search=true", "search=false"));
			String agent = install.startWithAgent();
			// 14 is the length of "registered as "; the rest of the output is the agent's id.
			String uid = agent.substring(agent.indexOf("registered as ") + 14).trim();
			portalServer portal = install.portal();
			String session = portal.authenticate("admin", "admin");

			assertTrue(portal.search("requirement").contains("Search is not available on this portal."));
			assertEquals(Files.readString(install.web.resolve("xmlwaittemplate.htm")), portal.getTemplate()[0]);

			// Once the only agent is released, page requests find none.
			portal.releaseXMLInstance(uid);
			assertTrue(portal.requestPage("req/feature`req:feature:1` `127.0.0.1", "view:" + session)
				.contains("Could not locate an XML Agent"));
		}
	}
}
