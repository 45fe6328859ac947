package com.bravoria.portal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bravoria.dataTypes.nv_sequenceHelper;
import com.bravoria.dataTypes.nv_type;
import com.bravoria.dataTypes.stringSequenceHelper;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.omg.CORBA.Request;
import org.omg.CORBA.TCKind;

/** Signing in and the authorization dialogue, against the processes of a running portal. */
class portalAuthorizationTest {
	@TempDir
	static Path tmp;
	static portalInstall install;
	static portalServer portal;

	@BeforeAll
	static void start() throws Exception {
		install = new portalInstall(tmp);
		// Written before start so the portal reads these accounts.
		install.write("bin/dashboard.ini", "alice=wonder\nbob=builder,admin\n");
		install.startWithAgent();
		portal = install.portal();
	}

	@AfterAll
	static void stop() {
		install.close();
	}

	/**
	 * These four pairs are what preserveCall keeps; peekCall and retrieveCall should answer all
	 * four.
	 */
	static nv_type[] pageCall(String session, String artifact) {
		return new nv_type[] {new nv_type("operation", "getPage"), new nv_type("sessionID", session),
			new nv_type("artifactID", artifact), new nv_type("template", "req/feature")};
	}

	@Test
	void authenticateAndContinue() throws Exception {
		String session = portal.authenticate("alice", "wonder");
		assertTrue(portal.isValidSession(session));
		assertEquals("failure", portal.authenticate("alice", "wrong"));
		assertFalse(portal.isValidSession("failure"));

		nv_type[] request = {new nv_type("task", "view"), new nv_type("artifact", "req:feature:1"), new nv_type("template", "req/feature")};
		// A session of the form "failure!reason" gives "false" and a sign-in page showing the
		// reason.
		String[] failed = portal.authenticateContinued("failure!Account locked", request, 3);
		assertEquals("false", failed[0]);
		assertTrue(failed[1].contains("Sign-in failed") && failed[1].contains("Account locked"), failed[1]);
		String[] continued = portal.authenticateContinued(session, request, 3);
		assertEquals(session, continued[0]);
		assertTrue(continued[1].contains("Feature req:feature:1"), continued[1]);
	}

	@Test
	void addUPtoSessionHandsTheUserToTheAgent() throws Exception {
		String session = portal.authenticate("alice", "wonder");
		// With this file the agent demands the vault credentials. It is deleted in finally so
		// other tests generate without a login.
		install.write("bin/xmlagent.ini", "vault=secret\n");
		try {
			// "generate:" forces generation instead of serving a cached page.
			assertTrue(portal.requestPage("req/feature`req:feature:2` `127.0.0.1", "generate:" + session).startsWith("authorizationError:"));
			portal.addUPtoSession("vault", "secret", session);
			assertTrue(portal.requestPage("req/feature`req:feature:2` `127.0.0.1", "generate:" + session).contains("Feature req:feature:2"));
		} finally {
			install.file("bin/xmlagent.ini").delete();
		}
	}

	@Test
	void getUsernameandPasswordStaysLocked() {
		String session = portal.authenticate("bob", "builder");
		// Whether it answers or throws, the answer must never hold the user name or password.
		for (String value : new String[] {session, "bob", "builder", ""}) {
			String[] answer;
			try {
				answer = portal.getUsernameandPassword(value, session);
			} catch (org.omg.CORBA.SystemException locked) {
				answer = new String[0];
			}
			List<String> given = Arrays.asList(answer);
			assertFalse(given.contains("bob") || given.contains("builder"), given.toString());
		}
	}

	@Test
	void portalAuthSourceKeepsResolvesAndAuthorizesCalls() throws Exception {
		String session = portal.authenticate("alice", "wonder");
		nv_type[] call = pageCall(session, "req:feature:3");
		String callID = portal.preserveCall(call);
		assertEquals(4, portal.peekCall(callID).length);
		assertEquals(4, portal.retrieveCall(callID).length);
		// retrieveCall dropped the call, so peeking again raises a CORBA system exception.
		assertThrows(org.omg.CORBA.SystemException.class, () -> portal.peekCall(callID));

		// Module form: "PortalServer:authorizationError:<artifact>:loginRequired:login".
		String login = portal.resolve("PortalServer:authorizationError:req:feature:3:loginRequired:login");
		assertTrue(login.contains("status=\"getInfo\"") && login.contains("<username/><password/>"), login);
		String clearQuest = portal.resolve("PortalServer:authorizationError:x:ClearQuest`Defects");
		assertTrue(clearQuest.contains("<database noEdit=\"true\" value=\"Defects\"/>"), clearQuest);
		assertTrue(portal.resolve("no colon").contains("Unknown condition occurred"));

		install.write("bin/xmlagent.ini", "vault=secret\n");
		try {
			nv_type[] withType = Arrays.copyOf(call, 5);
			withType[4] = new nv_type("authorizationType", "PortalServer:authorizationError:req:feature:3:loginRequired:login");
			String errorCall = portal.preserveCall(withType);
			nv_type[] credentials = {new nv_type("username", "vault"), new nv_type("password", "secret"), new nv_type("callID", errorCall)};
			String answer = portal.authorize(credentials, errorCall, 1);
			assertTrue(answer.startsWith("<AuthResponse success=\"true\" status=\"Complete\"/>") && answer.contains("Feature req:feature:3"), answer);
			// The same credentials fail once the attempt count is 4.
			assertTrue(portal.authorize(credentials, errorCall, 4).contains("status=\"Failed\""));
		} finally {
			install.file("bin/xmlagent.ini").delete();
		}
	}

	/**
	 * Dynamic invocation, since the tests hold no typed stub of the authorization service.
	 */
	static String preserve(org.omg.CORBA.Object service, String session, String artifact, String module) {
		Request preserve = service._request("preserveCall");
		nv_sequenceHelper.insert(preserve.add_in_arg(), pageCall(session, artifact));
		preserve.add_in_arg().insert_string(module);
		preserve.set_return_type(portalInstall.orb().get_primitive_tc(TCKind.tk_string));
		preserve.invoke();
		return preserve.return_value().extract_string();
	}

	static String[] prepare(org.omg.CORBA.Object service, String callID, String type) {
		Request prepare = service._request("prepareAuthorization");
		prepare.add_in_arg().insert_string(callID);
		prepare.add_in_arg().insert_string(type);
		return strings(prepare);
	}

	static String[] strings(Request r) {
		r.set_return_type(stringSequenceHelper.type());
		r.invoke();
		// The sequence is read back through the Any's input stream.
		return stringSequenceHelper.read(r.return_value().create_input_stream());
	}

	@Test
	void authorizationServiceRunsTheDialogue() throws Exception {
		org.omg.CORBA.ORB orb = portalInstall.orb();
		org.omg.CORBA.Object service = orb.string_to_object(install.nameServer().locate("authorize", "authorizationService"));
		String session = portal.authenticate("alice", "wonder");
		install.write("bin/xmlagent.ini", "vault=secret\n");
		try {
			String callID = preserve(service, session, "req:feature:4", "PortalServer:authorizationError:req:feature:4:loginRequired:login");
			// Call ids are 32 characters long.
			assertEquals(32, callID.length());
			// another call, whose login defines no session
			String otherCall = preserve(service, session, "req:feature:5", "PortalServer:authorizationError:x:ClearQuest`Defects");

			String text = prepare(service, callID, "text")[0];
			assertTrue(text.startsWith("<authorizationData") && text.contains("callID=\"" + callID + "\""), text);
			// the form's pieces come from the web tier: while it is down the page says so, once it is back the form shows
			Process webTier = install.processes.get(0);
			// processes.get(0) is the web tier, because startPortal starts it first.
			webTier.destroy();
			webTier.waitFor();
			assertTrue(prepare(service, otherCall, "html")[0].contains("Error loading resource"));
			// The restarted web tier joins processes, so stop closes it too.
			install.start("Web tier ready", portalInstall.WEB_TIER);
			String form = prepare(service, callID, "html")[0];
			assertTrue(form.contains("ProjectConsole Logon") && form.contains("value=\"" + callID + "\"")
				&& form.contains("name=\"username\"") && form.contains("type=\"password\" name=\"password\""), form);

			Request wrong = service._request("authorize");
			nv_sequenceHelper.insert(wrong.add_in_arg(), new nv_type[] {new nv_type("username", "vault"), new nv_type("password", "guess"), new nv_type("x", "y")});
			wrong.add_in_arg().insert_string(callID);
			String[] again = strings(wrong);
			// A wrong password fails, and the dialogue starts again with one entry: the form
			// marked "Previous attempt failed".
			assertEquals(1, again.length);
			assertTrue(again[0].contains("Previous attempt failed"), again[0]);

			// Preparing another call between attempts checks that each callID keeps its own state.
			prepare(service, otherCall, "text");
			Request right = service._request("authorize");
			nv_sequenceHelper.insert(right.add_in_arg(), new nv_type[] {new nv_type("username", "vault"), new nv_type("password", "secret"), new nv_type("x", "y")});
			right.add_in_arg().insert_string(callID);
			String[] done = strings(right);
			// The 5-entry "complete" layout: sessionDefining, status, key, callID, page.
			assertEquals("true", done[0]);
			assertEquals("complete", done[1]);
			assertEquals(callID, done[3]);
			assertTrue(done[4].contains("Feature req:feature:4"), done[4]);

			Request retrieve = service._request("retrieveCall");
			retrieve.add_in_arg().insert_string(callID);
			retrieve.set_return_type(nv_sequenceHelper.type());
			retrieve.invoke();
			nv_type[] kept = nv_sequenceHelper.extract(retrieve.return_value());
			// retrieveCall answers the parameters given to preserveCall.
			assertTrue(Arrays.stream(kept).anyMatch(nv -> nv.name.equals("artifactID") && nv.value.equals("req:feature:4")));
		} finally {
			install.file("bin/xmlagent.ini").delete();
		}
	}

	@Test
	void withoutAuthenticationALoginResolvesToAuth(@TempDir Path other) throws Exception {
		try (portalInstall plain = new portalInstall(other)) {
			// The setting must change before the portal starts.
			plain.write("bin/portalServer.ini", plain.read("bin/portalServer.ini").replace("authenticate=true", "authenticate=false"));
			plain.startPortal();
			String answer = plain.portal().resolve("PortalServer:authorizationError:req:feature:1:loginRequired:login");
			assertTrue(answer.contains("status=\"auth\""), answer);
			assertNotEquals(-1, answer.indexOf("sessionDefining=\"true\""));
			// a sign-in without a user gets a session id that is not the time of the call
			String callID = plain.portal().preserveCall(new nv_type[] {new nv_type("operation", "getPage"), new nv_type("authorizationType", "PortalServer:login")});
			// Pulls the value of the key attribute out of the answer.
			String key = plain.portal().authorize(new nv_type[0], callID, 1).replaceAll("(?s).*key=\"([^\"]*)\".*", "$1");
			assertTrue(key.matches("[0-9a-f]{32}") && plain.portal().isValidSession(key), key);
		}
	}
}
