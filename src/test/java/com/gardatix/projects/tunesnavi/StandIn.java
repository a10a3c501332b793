package com.gardatix.projects.tunesnavi;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs stubs/server/StandInServer.java on a free port of this machine and points the JVM's HTTP
 * proxy at it, as the README's command and the launcher do.
 */
public final class StandIn implements AutoCloseable {

	private final Process process;
	private final List<String> lines = new ArrayList<>();

	public StandIn(String... args) throws Exception {
		List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"stubs/server/StandInServer.java", "0"));
		command.addAll(List.of(args));
		process = new ProcessBuilder(command).redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
		String first = out.readLine();
		if (first == null || !first.startsWith("listening on 127.0.0.1:")) {
			throw new IllegalStateException("the stand-in server did not start: " + first);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", first.substring(first.lastIndexOf(':') + 1));
		Thread reader = new Thread(() -> {
			try {
				for (String line = out.readLine(); line != null; line = out.readLine()) {
					synchronized (lines) {
						lines.add(line);
					}
				}
			} catch (Exception e) {
				// the server has ended
			}
		});
		reader.setDaemon(true);
		reader.start();
	}

	/** Waits until the server has printed a line that starts with the given text. */
	public String await(String start) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			synchronized (lines) {
				for (String line : lines) {
					if (line.startsWith(start)) {
						return line;
					}
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("the stand-in printed no \"" + start + "\" line: " + lines());
	}

	public List<String> lines() {
		synchronized (lines) {
			return new ArrayList<>(lines);
		}
	}

	@Override
	public void close() throws Exception {
		process.destroy();
		process.waitFor(5, TimeUnit.SECONDS);
	}
}
