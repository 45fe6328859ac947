package com.bravoria.portal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** portalUpdate, run as a process against a running portal that has generated two pages. */
class portalUpdateTest {
	static final String UPDATE = "com.bravoria.portal.utils.portalUpdate";
	@TempDir
	static Path tmp;
	static portalInstall install;

	@BeforeAll
	static void start() throws Exception {
		install = new portalInstall(tmp);
		install.startWithAgent();
		portalServer portal = install.portal();
		String session = portal.authenticate("admin", "admin");
		// The reference is "template`artifact` `client". Two requested pages give the update two
		// logged entries to regenerate.
		portal.requestPage("req/feature`req:feature:21` `127.0.0.1", "view:" + session);
		portal.requestPage("req/feature`req:feature:22` `127.0.0.1", "view:" + session);
		// persist writes the logs to disk, where the separate update process reads them.
		portal.persist();
	}

	@AfterAll
	static void stop() {
		install.close();
	}

	/**
	 * Pattern.quote makes part literal. Limit -1 keeps trailing pieces, so a match at the end is
	 * counted.
	 */
	static int count(String text, String part) {
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	@Test
	void regeneratesThePortalFromTheArtifactLogAndEnds() throws Exception {
		// Any file left in generated/html is expected to be gone after the update.
		install.write("generated/html/stale.htm", "old");
		String out = install.run(UPDATE, "..", "username=admin", "password=admin");
		assertTrue(out.startsWith("0\n"), out);
		String refresh = install.read("templates/start/refresh.htm");
		assertTrue(refresh.contains("getPage('req:feature:21','req/feature'"), refresh);
		assertTrue(refresh.contains("getPage('req:feature:22','req/feature'"), refresh);
		assertFalse(install.file("generated/html/stale.htm").exists());
		assertTrue(install.file(portalPagesTest.pagePath("*", "start/refresh")).exists());
		assertTrue(install.read(portalPagesTest.pagePath("req:feature:21", "req/feature")).contains("Feature req:feature:21"));
		assertTrue(install.read(portalPagesTest.pagePath("req:feature:22", "req/feature")).contains("Feature req:feature:22"));
		// One "Refreshing page completed" for each of the two logged pages.
		assertEquals(2, count(out, "Refreshing page completed"), out);
	}

	@Test
	void aWrongPasswordEnds() throws Exception {
		String out = install.run(UPDATE, "..", "username=admin", "password=wrong");
		assertTrue(out.contains("Incorrect Username or Password"), out);
	}

	@Test
	void thePasswordListIsHandedToTheAgent() throws Exception {
		// A user line in xmlagent.ini makes the agent require that pair. passwords.txt supplies
		// it, so both pages still complete.
		install.write("bin/xmlagent.ini", "vault=secret\n");
		install.write("bin/passwords.txt", "vault=secret\n");
		try {
			String out = install.run(UPDATE, "..", "username=admin", "password=admin", "passwordlistfilename=passwords.txt");
			assertEquals(2, count(out, "Refreshing page completed"), out);
			assertFalse(out.contains("authorization Error"), out);
		} finally {
			install.file("bin/xmlagent.ini").delete();
		}
	}
}
