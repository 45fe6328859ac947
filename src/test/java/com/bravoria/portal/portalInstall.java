package com.bravoria.portal;

import com.bravoria.services.namingandDirectoryServiceUser;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.omg.CORBA.ORB;

/** A copy of install/ in a temporary folder, on a free port, and the programs started from its bin/. */
public class portalInstall implements AutoCloseable {
	/**
	 * Main classes launched as separate programs.
	 */
	public static final String WEB_TIER = "com.bravoria.projectconsole.webTier";
	public static final String PORTAL = "com.bravoria.portal.portalServerEngine";
	public static final String AGENT = "com.bravoria.soda.xmlAgent";

	public final Path home;
	public final Path bin;
	public final Path web;
	public final int port;
	/** Java options of the programs started next, such as -Dartifact_repository=R. */
	public final List<String> jvmArgs = new ArrayList<>();
	/** the programs started, in their order */
	final List<Process> processes = new ArrayList<>();
	private final List<StringBuffer> outputs = new ArrayList<>();
	private static ORB orb;

	/**
	 * Copies install/ (relative to the test's working directory) into tmp; the portal home is
	 * tmp/portal.
	 */
	public portalInstall(Path tmp) throws IOException {
		Path source = Paths.get("install").toAbsolutePath();
		try (Stream<Path> files = Files.walk(source)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path target = tmp.resolve(source.relativize(p).toString());
				if (Files.isDirectory(p)) Files.createDirectories(target);
				else Files.copy(p, target);
			}
		}
		home = tmp.resolve("portal");
		bin = home.resolve("bin");
		web = tmp.resolve("jakarta-tomcat/webapps/projectconsole");
		// Port 0 asks for a free port, which is released at once, so another program could take it
		// before the portal binds.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		write("bin/globals.ini", "ip=127.0.0.1\nportNumber=" + port + "\nportalPath=/projectconsole\n");
	}

	/** Writes a file of the portal home (path relative to portal/). */
	public void write(String path, String text) throws IOException {
		Files.createDirectories(home.resolve(path).getParent());
		Files.writeString(home.resolve(path), text);
	}

	public String read(String path) throws IOException {
		return Files.readString(home.resolve(path));
	}

	private Process launch(String mainClass, String... args) throws IOException {
		List<String> command = new ArrayList<>(List.of(
			Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
			"-Dcom.sun.CORBA.ORBServerHost=127.0.0.1", "-cp", System.getProperty("java.class.path")));
		command.addAll(jvmArgs);
		command.add(mainClass);
		command.addAll(List.of(args));
		// Runs from bin, so relative arguments such as ".." and "globals.ini" resolve there;
		// stderr merges into the output.
		Process p = new ProcessBuilder(command).directory(bin.toFile()).redirectErrorStream(true).start();
		processes.add(p);
		StringBuffer out = new StringBuffer();
		outputs.add(out);
		// Drains the output so a child never blocks on a full pipe. As a daemon thread it does not
		// keep the JVM alive.
		Thread reader = new Thread(() -> {
			try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
				for (String line; (line = r.readLine()) != null; ) out.append(line).append('\n');
			} catch (IOException ignore) { }
		});
		reader.setDaemon(true);
		reader.start();
		return p;
	}

	/** Starts a program and waits until it prints readyText. Answers what it printed so far. */
	public StringBuffer start(String readyText, String mainClass, String... args) throws Exception {
		Process p = launch(mainClass, args);
		// The buffer of the launch just made is the last one.
		StringBuffer out = outputs.get(outputs.size() - 1);
		// Waits at most 60 s, and fails early if the program exits without printing readyText.
		long end = System.currentTimeMillis() + 60000;
		while (out.indexOf(readyText) < 0) {
			if (!p.isAlive() || System.currentTimeMillis() > end)
				throw new IllegalStateException(mainClass + " did not print " + readyText + ":\n" + out);
			Thread.sleep(100);
		}
		return out;
	}

	/** Starts the stand-in web tier and the portal server (testSwitch true when asked). */
	public void startPortal(String... extraArgs) throws Exception {
		start("Web tier ready", WEB_TIER);
		List<String> args = new ArrayList<>(List.of("-Dir", "..", "-Ini", "globals.ini"));
		args.addAll(List.of(extraArgs));
		start("Ready for service...", PORTAL, args.toArray(new String[0]));
	}

	/** Starts the web tier, the portal server and the stand-in XML agent; answers what the agent printed. */
	public String startWithAgent() throws Exception {
		startPortal();
		return start("XML agent registered as", AGENT).toString();
	}

	/** Runs a program to its end; answers its exit code followed by what it printed. */
	public String run(String mainClass, String... args) throws Exception {
		Process p = launch(mainClass, args);
		StringBuffer out = outputs.get(outputs.size() - 1);
		if (!p.waitFor(120, TimeUnit.SECONDS)) {
			p.destroyForcibly();
			throw new IllegalStateException(mainClass + " did not end:\n" + out);
		}
		// Gives the reader thread time to append output printed just before exit.
		Thread.sleep(200);
		return p.exitValue() + "\n" + out;
	}

	public namingandDirectoryServiceUser nameServer() {
		return new namingandDirectoryServiceUser("127.0.0.1", "" + port, "/projectconsole");
	}

	public static synchronized ORB orb() {
		// One ORB for all tests in this JVM.
		if (orb == null) orb = ORB.init(new String[0], null);
		return orb;
	}

	/** The portal server, located in the naming service and narrowed as its CORBA clients do. */
	public portalServer portal() throws IOException {
		return portalServerHelper.narrow(orb().string_to_object(nameServer().locate("PortalServer", "portalServer")));
	}

	public File file(String path) {
		return home.resolve(path).toFile();
	}

	@Override
	public void close() {
		// Destroys every process before waiting, so shutdowns overlap. A second close does no
		// harm.
		for (Process p : processes) p.destroyForcibly();
		for (Process p : processes) {
			try { p.waitFor(10, TimeUnit.SECONDS); } catch (InterruptedException ignore) { }
		}
	}
}
