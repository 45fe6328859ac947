package com.bravoria.portal;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bravoria.dataTypes.nv_type;
import com.bravoria.services.persistentHash;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Pages through the portal server, its stand-in web tier and the stand-in XML agent. */
class portalPagesTest {
	@TempDir
	static Path tmp;
	static portalInstall install;
	static portalServer portal;
	static String session;

	@BeforeAll
	static void start() throws Exception {
		install = new portalInstall(tmp);
		// Written before start so search results use this template.
		Files.writeString(install.web.resolve("resultDetail.htm"), "<p class=\"hit\"><!--!ppheader></p>\n");
		install.startWithAgent();
		portal = install.portal();
		session = portal.authenticate("admin", "admin");
	}

	@AfterAll
	static void stop() {
		install.close();
	}

	/** the page file of an artifact and template under generated/html, as buildFileLocation names it */
	static String pagePath(String artifact, String template) {
		// Folders come from hash characters 0-2 and 2-4, the file name from 6-15. For example,
		// hash "abcdefghijklmnop" gives generated/html/ab/cd/ghijklmno.htm.
		String hash = persistentHash.hashString(artifact.toLowerCase() + template.toLowerCase());
		return "generated/html/" + hash.substring(0, 2) + "/" + hash.substring(2, 4) + "/" + hash.substring(6, 15) + ".htm";
	}

	@Test
	void requestPageGeneratesCachesAndRegenerates() throws Exception {
		String page = portal.requestPage("req/feature`req:feature:1` `127.0.0.1", "view:" + session);
		assertTrue(page.contains("Feature req:feature:1"), page);
		String path = pagePath("req:feature:1", "req/feature");
		// The page returned must be exactly the cached file.
		assertEquals(page, install.read(path));
		assertTrue(install.file(path.replace(".htm", "_files/logo.gif")).exists());

		install.write(path, "<html><body>changed on disk</body></html>");
		// "view" serves the file on disk even after it changed; "generate" rebuilds it.
		assertTrue(portal.requestPage("req/feature`req:feature:1` `127.0.0.1", "view:" + session).contains("changed on disk"));
		assertTrue(portal.requestPage("req/feature`req:feature:1` `127.0.0.1", "generate:" + session).contains("Feature req:feature:1"));

		assertTrue(portal.requestPage("req/missing`req:feature:1` `127.0.0.1", "view:" + session).contains("Problem Locating Template"));
		// An unknown session yields an error page rather than an exception.
		assertTrue(portal.requestPage("req/feature`req:feature:3` `127.0.0.1", "view:nosuchsession")
			.contains("An error occurred generating this template"));
	}

	@Test
	void performOperationGeneratesAndHandlesLoginErrors() throws Exception {
		String page = portal.performOperation(new nv_type[] {new nv_type("sessionID", session),
			new nv_type("artifactID", "req:feature:4"), new nv_type("template", "req/feature"),
			new nv_type("username", "admin"), new nv_type("password", "admin")});
		assertTrue(page.contains("Feature req:feature:4"), page);

		install.write("bin/xmlagent.ini", "vault=secret\n");
		try {
			String required = portal.requestPage("req/feature`req:feature:5` `127.0.0.1", "view:" + session);
			// When a login is required, the answer is the error marker, not a page.
			assertTrue(required.startsWith("authorizationError:req:feature:5:loginRequired:login"), required);
			assertTrue(portal.requestPage("req/feature`req:feature:7` `127.0.0.1", "view:" + session).startsWith("authorizationError:"));
			page = portal.performOperation(new nv_type[] {new nv_type("system", "portal"), new nv_type("action", "handleErrors"),
				new nv_type("sessionID", session), new nv_type("artifactID", "req:feature:5"),
				new nv_type("template", "req/feature"), new nv_type("username", "vault"), new nv_type("password", "secret"),
				new nv_type("server", "127.0.0.1"), new nv_type("attemptID", "1"), new nv_type("task", "generate")});
			assertTrue(page.contains("Feature req:feature:5"), page);
		} finally {
			Files.delete(install.bin.resolve("xmlagent.ini"));
		}
		// the login error was not kept as the page
		assertTrue(portal.requestPage("req/feature`req:feature:7` `127.0.0.1", "view:" + session).contains("Feature req:feature:7"));
	}

	@Test
	void getImageFromTheWebFolderAndFromAPagesFiles() throws Exception {
		byte[] gif = Files.readAllBytes(install.web.resolve("images/portal.gif"));
		assertArrayEquals(gif, portal.getImage("/images/portal.gif"));

		install.write("templates/req/feature_files/empty.css", "");
		String page = portal.requestPage("req/feature`req:feature:6` `127.0.0.1", "view:" + session);
		String path = pagePath("req:feature:6", "req/feature");
		assertTrue(install.file(path.replace(".htm", "_files/empty.css")).exists());
		// Unlike the converter test, this base keeps its leading "/"; page links prefix it with
		// "manager".
		String base = path.substring(path.lastIndexOf('/'), path.length() - 4);
		assertTrue(page.contains("src=\"manager" + base + "_files/logo.gif\""), page);
		assertArrayEquals(Files.readAllBytes(install.home.resolve("templates/req/feature_files/logo.gif")),
			portal.getImage(base + "_files/logo.gif"));
	}

	@Test
	void pagesAreCachedUnderAnAbsoluteProjectDirectory(@TempDir Path other) throws Exception {
		try (portalInstall absolute = new portalInstall(other)) {
			String projectDir = absolute.home.resolve("generated/html").toAbsolutePath().toString();
			absolute.write("bin/portalServer.ini", absolute.read("bin/portalServer.ini").replace("projectDir=../generated/html", "projectDir=" + projectDir));
			absolute.startWithAgent();
			portalServer server = absolute.portal();
			server.requestPage("req/feature`req:feature:1` `127.0.0.1", "view:" + server.authenticate("admin", "admin"));
			assertTrue(absolute.read(pagePath("req:feature:1", "req/feature")).contains("Feature req:feature:1"));
		}
	}

	@Test
	void searchFindsTheWordsOfGeneratedPages() throws Exception {
		portal.requestPage("req/feature`req:feature:8` `127.0.0.1", "view:" + session);
		String found = "";
		// Indexing runs in the background, so this polls for up to 100 × 200 ms = 20 s.
		for (int i = 0; i < 100 && !found.contains("getPage("); i++) {
			Thread.sleep(200);
			found = portal.search("requirement");
		}
		assertTrue(found.contains("<p class=\"hit\"><a href=\"javascript:getPage(") && found.contains("')\">Feature req:feature:8"), found);
		String missing = portal.search("absentword");
		assertTrue(missing.contains("No pages match your search."), missing);
	}

	@Test
	void visitSourceWebOpensTheVaultsWebServer() {
		assertTrue(portal.visitSourceWeb("req:feature:1", "vault1").contains("URL=http://127.0.0.1:8090"));
		assertTrue(portal.visitSourceWeb("req:feature:1", "unknown").contains("Please hold..."));
		// The artifact name is HTML-escaped in the fallback page.
		assertTrue(portal.visitSourceWeb("req:\"A<B\"", "unknown").contains("/req:&quot;A&lt;B&quot;.pwp\""));
	}

	@Test
	void persistWritesTheServerState() throws Exception {
		portal.requestPage("req/feature`req:feature:9` `127.0.0.1", "view:" + session);
		portal.persist();
		String servers = install.read("logs/xmlserv.dat");
		assertTrue(servers.contains("=XML agent stand-in,IOR:"), servers);
		assertTrue(install.read("logs/imap.dat").contains("_files/"));
		// Each line reads "artifact,template=path of the cached page".
		assertTrue(install.read("logs/aid.dat").contains("req:feature:9,req/feature=../generated/html/"));

		// without its logs folder the portal still persists what it can
		Path logs = install.home.resolve("logs");
		// The logs folder goes back in finally so later tests can persist.
		Files.move(logs, install.home.resolve("logs.away"));
		try {
			portal.persist();
		} finally {
			Files.move(install.home.resolve("logs.away"), logs);
		}
	}
}
