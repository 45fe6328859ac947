package com.bravoria.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.bravoria.portal.portalServerValues;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UniquelogTest {

	@Test
	void whatTheValuesStoreComesBackThroughRestore(@TempDir Path home) {
		File logs = home.resolve("logs").toFile();
		File bin = home.resolve("bin").toFile();
		logs.mkdirs();
		bin.mkdirs();
		// store writes the artifact map to aid.dat under internalFileLocation and the web server
		// map to webserver.dat under bin.
		portalServerValues values = new portalServerValues(
				new String[] {"internalFileLocation", logs.getPath()}, null, false, null);
		values.addEntry("Art=1,tmpl/Page", "../generated/html/ab/cd/ef.htm");
		values.myWebServerMap().addEntry("Vault=A", "host:8080");
		values.store();

		// The third argument sets case sensitivity: true here, so keys must match exactly.
		Uniquelog artifacts = new Uniquelog(logs.getPath(), "aid.dat", true);
		artifacts.restore();
		assertEquals("../generated/html/ab/cd/ef.htm", artifacts.findEntry("Art=1,tmpl/Page"));
		assertNull(artifacts.findEntry("art=1,tmpl/page"), "aid.dat is case sensitive");

		// false: lookups ignore case, so "VAULT=a" finds the stored "Vault=A".
		Uniquelog vaults = new Uniquelog(bin.getPath(), "webserver.dat", false);
		vaults.restore();
		assertEquals("host:8080", vaults.findEntry("VAULT=a"));
	}
}
