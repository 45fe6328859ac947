package com.bravoria.portal.converter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bravoria.portal.portalInstall;
import com.bravoria.portal.portalServer;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The static copy of the portal, the tree conversion and the host name change, run as processes. */
class PortalConverterTest {
	static final String CONVERTER = "com.bravoria.portal.converter.PortalConverter";
	@TempDir
	static Path tmp;
	/**
	 * Shared by all tests. generatePages closes it after caching pages, so the later runs work on
	 * the files alone.
	 */
	static portalInstall install;

	/** the page file of an artifact and template below generated/, as the portal and the converter name it */
	static String page(String artifact, String template) {
		// The path begins with "html/", which the link check below strips.
		return TcmlConverter.buildRelativeURL(artifact, template);
	}

	@BeforeAll
	static void generatePages() throws Exception {
		install = new portalInstall(tmp.resolve("install"));
		install.startWithAgent();
		portalServer portal = install.portal();
		String session = portal.authenticate("admin", "admin");
		// Requests take the form "template`artifact` `host". These two views produce the only
		// pages the converter should find.
		portal.requestPage("start/root`start:root:home` `127.0.0.1", "view:" + session);
		portal.requestPage("req/feature`req:feature:1` `127.0.0.1", "view:" + session);
		// Stops the portal but keeps the copied files. run launches fresh processes later, and the
		// AfterAll close stops those.
		install.close();
	}

	@AfterAll
	static void stop() {
		install.close();
	}

	@Test
	void convertsThePortalToAStaticCopy() throws Exception {
		Path dest = tmp.resolve("static-copy");
		String rootPage = "generated/" + page("start:root:home", "start/root");
		// A non-ASCII line with an image must come through unchanged at the end of the converted
		// page.
		install.write(rootPage, install.read(rootPage) + "<p>Übersicht <img src=\"top.gif\"></p>\n");
		// jvmArgs apply to every launch until cleared. The next test relies on artifact_repository
		// being absent.
		install.jvmArgs.add("-Dartifact_repository=/srv/repository");
		String out;
		try {
			// ".." resolves from bin, the working directory of launched programs.
			out = install.run(CONVERTER, "..", dest.toString());
		} finally {
			install.jvmArgs.clear();
		}
		assertTrue(out.contains("PortalConverter done!") && out.contains("2 HTML pages converted"), out);

		String tree = Files.readString(dest.resolve("initialtree.xml"));
		assertTrue(tree.contains("text=\"Feature 1\""), tree);
		assertTrue(tree.contains("<context name=\"url\" value=\"" + page("req:feature:1", "req/feature") + "\"/>"), tree);
		assertFalse(tree.contains("Feature 2"), tree);
		assertFalse(tree.contains("Repository"), tree);

		String root = Files.readString(dest.resolve(page("start:root:home", "start/root")));
		String linked = page("req:feature:1", "req/feature");
		// Links in the converted root are relative to its folder: two levels up, then the path
		// without "html/".
		assertTrue(root.contains("href=\"../../" + linked.substring("html/".length()) + "\">Feature 1"), root);
		assertTrue(root.endsWith("<p>Übersicht <img src=\"top.gif\"></p>\n"), root);
		// The page name without ".htm"; its resources sit beside it in base + "_files".
		String base = linked.substring(linked.lastIndexOf('/') + 1, linked.length() - 4);
		assertTrue(Files.readString(dest.resolve(linked)).contains("src=\"" + base + "_files/logo.gif\""));
		assertTrue(Files.exists(dest.resolve(linked.replace(".htm", "_files/logo.gif"))));
		assertTrue(Files.exists(dest.resolve("readme.htm")));
		assertTrue(Files.exists(dest.resolve("icons/Default.gif")));
	}

	@Test
	void convertsNothingWithoutTheRepositoryOrBothFolders() throws Exception {
		Path dest = tmp.resolve("not-written");
		String out = install.run(CONVERTER, "..", dest.toString());
		assertTrue(out.contains("artifact_repository environment variable has not been set yet!"), out);
		assertFalse(Files.exists(dest));
		// With a single folder argument the converter only prints its usage.
		assertTrue(install.run(CONVERTER, "..").contains("Syntax should be like this:"));
	}

	@Test
	void tcmlConverterWritesTheStaticTree() throws Exception {
		Files.writeString(install.bin.resolve("initialtree.new"), "<outline text=\"Portal\" id=\"portal\">\n"
			+ " <context name=\"nodeType\" value=\"portal\"/>\n"
			+ " <outline text=\"Empty\" id=\"empty\" />\n"
			+ " <outline text=\"Requirements\" id=\"requirements\">\n  <context name=\"nodeType\" value=\"label\"/>\n"
			+ "  <outline text=\"Notes\" id=\"notes\">\n   <context name=\"nodeType\" value=\"label\"/>\n  </outline>\n"
			+ "  <outline text=\"Repository\" id=\"repository\">\n   <context name=\"nodeType\" value=\"static\"/>\n  </outline>\n"
			+ " </outline>\n</outline>\n");
		String out = install.run("com.bravoria.portal.converter.TcmlConverter");
		// run answers the exit code, a newline, then the output.
		assertTrue(out.startsWith("0\n"), out);
		// TcmlConverter reads initialtree.new from bin and writes initialtree.new1.
		String tree = Files.readString(install.bin.resolve("initialtree.new1"));
		assertTrue(tree.contains("text=\"Requirements\""), tree);
		assertFalse(tree.contains("Repository") || tree.contains("Notes") || tree.contains("Empty"), tree);
		assertFalse(tree.contains("\"null\""), tree);
	}

	@Test
	void portalHostnameReplaceRewritesTheOldAddress() throws Exception {
		String old = "<a href=\"http://oldhost:9999/projectconsole/manager\">x</a>";
		install.write("generated/html/top.htm", old);
		install.write("generated/html/aa/bb/nested.htm", old);
		String out = install.run("com.bravoria.portal.portalHostnameReplace", "oldhost", "9999");
		assertTrue(out.startsWith("0\n"), out);
		// The old host and port become the ip and port from the globals.ini that portalInstall
		// writes, at every folder depth.
		String now = "<a href=\"http://127.0.0.1:" + install.port + "/projectconsole/manager\">x</a>";
		assertEquals(now, install.read("generated/html/top.htm").trim());
		assertEquals(now, install.read("generated/html/aa/bb/nested.htm").trim());

		String usage = install.run("com.bravoria.portal.portalHostnameReplace", "oldhost");
		assertTrue(usage.startsWith("1\n") && usage.contains("Usage:"), usage);
	}
}
