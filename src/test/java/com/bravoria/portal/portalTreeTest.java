package com.bravoria.portal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bravoria.dataTypes.nv_type;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The portal's tree: getTree, writeTree, getChildren and the tree operation. */
class portalTreeTest {
	/**
	 * One portal serves every test in this class, so a test that changes a shared file must
	 * restore it.
	 */
	@TempDir
	static Path tmp;
	static portalInstall install;
	static portalServer portal;
	static String session;

	@BeforeAll
	static void start() throws Exception {
		install = new portalInstall(tmp);
		// getTree fills the repository marker from this property; the check for
		// /srv/repository/index.htm below relies on it.
		install.jvmArgs.add("-Dartifact_repository=/srv/repository");
		install.startWithAgent();
		portal = install.portal();
		session = portal.authenticate("admin", "admin");
	}

	@AfterAll
	static void stop() {
		install.close();
	}

	@Test
	void getTreeFillsTheMarkersAndWriteTreeReplacesIt() throws Exception {
		String tree = portal.getTree(false);
		assertTrue(tree.contains("value=\"http://127.0.0.1:" + install.port + "/projectconsole\""), tree);
		assertTrue(tree.contains("value=\"" + install.home.toFile().getCanonicalPath() + "/static\""), tree);
		assertTrue(tree.contains("value=\"" + install.web.toFile().getCanonicalPath() + "/Icons/Default.gif\""), tree);
		assertTrue(tree.contains("value=\"/srv/repository/index.htm\""), tree);

		String admin = portal.getTree(true);
		assertTrue(admin.contains("<outline text=\"Feature 1\" id=\"feature1\" checkChildren=\"true\""), admin);
		// Splitting with limit -1 keeps trailing empty pieces, so pieces minus one counts every
		// match, one at the very end too. The initial tree gives five of each context.
		assertEquals(5, admin.split("<context name=\"checkChildren\"", -1).length - 1, admin);
		assertEquals(5, admin.split("<context name=\"className\"", -1).length - 1, admin);

		// Kept to restore in finally, since the other tests read the same tree file.
		String original = install.read("tree/Initialtree.xml");
		try {
			String written = "<outline text=\"Only\" id=\"only\">\n <context name=\"nodeType\" value=\"static\"/>\n <outline text=\"Leaf\" id=\"leaf\" />\n</outline>";
			portal.writeTree(written);
			assertEquals(written, install.read("tree/Initialtree.xml"));
			assertTrue(portal.getTree(false).contains("<outline text=\"Only\" id=\"only\">"));
			assertTrue(portal.getTree(true).contains("<outline text=\"Leaf\" id=\"leaf\" checkChildren=\"true\""));
			// An empty tree is written as an empty file, not refused.
			portal.writeTree("");
			assertEquals("", install.read("tree/Initialtree.xml"));
		} finally {
			install.write("tree/Initialtree.xml", original);
		}
	}

	@Test
	void getChildrenGeneratesThePageAndAnswersItsTree() throws Exception {
		// getChildren has a side effect: it writes the page and an .xml beside it.
		String children = portal.getChildren("req:feature:11", "req/feature", session);
		String page = portalPagesTest.pagePath("req:feature:11", "req/feature");
		assertTrue(install.read(page).contains("Feature req:feature:11"));
		assertTrue(install.file(page.replace(".htm", ".xml")).exists());
		assertTrue(children.contains("<context name=\"artifactID\" value=\"req:feature:11\"/>"), children);
		assertTrue(children.contains("<context name=\"image\" value=\"req\\feature.gif\"/>"), children);
		assertTrue(children.contains("<context name=\"template\" value=\"req/feature\"/>"), children);

		// The agent reads xmlagent.ini on every getAncestors. It is deleted afterwards so later
		// calls see no ancestors.
		install.write("bin/xmlagent.ini", "ancestors=feature\n");
		try {
			// no template of its own: the template of its ancestor
			assertTrue(portal.getChildren("req:story:1", "req/feature", session).contains("<context name=\"template\" value=\"req/feature\"/>"));
		} finally {
			install.file("bin/xmlagent.ini").delete();
		}

		String waiting = portalPagesTest.pagePath("req:feature:12", "req/feature");
		// A page that still holds only the "Please hold" placeholder makes getChildren answer
		// "error".
		install.write(waiting, "<html><head><title>Please hold...</title></head></html>");
		assertEquals("error", portal.getChildren("req:feature:12", "req/feature", session));
	}

	@Test
	void theTreeOperationOfAnAuthorizedGetChildrenGeneratesThePage() throws Exception {
		// preserveCall keeps the call. A successful authorize with that callID then runs it, which
		// generates the page.
		String callID = portal.preserveCall(new nv_type[] {new nv_type("operation", "getChildren"),
			new nv_type("artifactID", "req:feature:13"), new nv_type("template", "req/feature"),
			new nv_type("authenticateID", session), new nv_type("authorizationType", "PortalServer:authorizationError:login")});
		String answer = portal.authorize(new nv_type[] {new nv_type("username", "admin"), new nv_type("password", "admin")}, callID, 1);
		assertEquals("<AuthResponse success=\"true\" status=\"Complete\"/><response>true</response></AuthResponse>", answer);
		assertTrue(install.read(portalPagesTest.pagePath("req:feature:13", "req/feature")).contains("Feature req:feature:13"));
	}
}
