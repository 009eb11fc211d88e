package com.quanoria.app.uv.researcher.rtmp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.quanoria.testsupport.Nginx;

/**
 * The start as a new user tries it: main() under Xvfb with an empty home, the stand-in browser
 * (stubs/browser) first on PATH and the feedback form going to the stand-in receiver
 * (stubs/feedback). The program runs from target/, so its install directory is the project.
 */
class StartTest {
	@TempDir
	File dir;

	private String display;
	private String server;

	@Test
	void startsTheEvaluationVersionReachesHelpPurchaseFeedbackKeepsItWithAWrongKeyAndStoresBoundsOnClose() throws Exception {
		final File home = new File(dir, "home");
		final Process xvfb = new ProcessBuilder("Xvfb", "-displayfd", "1", "-nolisten", "tcp").start();
		final Process receiver = new ProcessBuilder(java(), "stubs/feedback/FeedbackReceiver.java", "0",
			new File(dir, "forms.txt").getPath()).start();
		try {
			display = ":" + new BufferedReader(new InputStreamReader(xvfb.getInputStream())).readLine().trim();
			final String line = new BufferedReader(new InputStreamReader(receiver.getInputStream())).readLine();
			server = line.substring(line.indexOf("http://"), line.indexOf(','));

			String seen = run(new File(dir, "first"), home);
			assertTrue(seen.contains("title=JUV RTMP Researcher " + AppPaths.VERSION + " (Unregistered)\n"), seen);
			assertTrue(seen.contains("welcome=true\n"), seen);
			// a wrong key typed into Help > Enter License Key leaves the evaluation version
			assertTrue(seen.contains("title after key=JUV RTMP Researcher " + AppPaths.VERSION + " (Unregistered)\n"), seen);

			final List<String> addresses = Files.readAllLines(new File(dir, "first/browser.txt").toPath());
			assertEquals(new File("docs/html/index.html").getAbsolutePath(), addresses.get(0));
			assertTrue(new File(addresses.get(0)).isFile());
			assertEquals("http://www.vendor.example/purchase.jsf?id=juv-rtmp-researcher", addresses.get(1));

			final String form = Files.readAllLines(new File(dir, "forms.txt").toPath()).get(0);
			assertTrue(form.startsWith("/Application.management "), form);
			final Map<String, String> fields = new HashMap<>();
			for (final String field : form.substring(form.indexOf(' ') + 1).split("&")) {
				final String[] pair = field.split("=", 2);
				fields.put(pair[0], URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
			}
			assertEquals("true", fields.get("feedback"));
			assertEquals("user@example.org", fields.get("email"));
			assertEquals("Works here.", fields.get("message"));
			assertEquals("JUV RTMP Researcher", fields.get("product"));
			assertEquals("Question", fields.get("subject"));

			// a first run uses the legacy directory name
			final File appDir = new File(home, ".vendor.example/juv-rtmp-researcher");
			final Properties settings = load(new File(appDir, "conf/system.properties"));
			assertEquals("user@example.org", settings.getProperty("feedback.email"));
			assertEquals("Some_User#ABCDEFGHIJKLMNOPQRSTUVWX#ABCD", settings.getProperty("license.key"));
			assertTrue(new File(appDir, "log").list((d, name) -> name.endsWith(".log")).length > 0);
			final Properties ui = load(new File(appDir, "workspace/conf/ui.properties"));
			assertEquals("30,40,900,700", ui.getProperty("frame.x") + "," + ui.getProperty("frame.y") + ","
				+ ui.getProperty("frame.width") + "," + ui.getProperty("frame.height"));

			// the user relays a play from nginx, reports on it, turns off opening reports and switches the workspace
			final File other = new File(dir, "other");
			try (Nginx nginx = Nginx.start()) {
				// picked while nginx holds its own port
				final int port;
				try (ServerSocket free = new ServerSocket(0)) {
					port = free.getLocalPort();
				}
				Files.writeString(new File(appDir, "workspace/conf/workspace.properties").toPath(),
					"relayServer.relays=127.0.0.1:" + port + " 127.0.0.1:" + nginx.port + "\n");
				seen = run(new File(dir, "second"), home, "-Drelay.port=" + port, "-Dworkspace.switch=" + other);
			}
			assertTrue(seen.contains("title=JUV RTMP Researcher " + AppPaths.VERSION + " (Unregistered)\n"), seen);
			assertTrue(seen.contains("bounds=30,40,900,700\nrelay=listening\n"), seen);
			// opened: the first report, then none while unticked, then the report in the switched workspace
			final String[] opened = seen.substring(seen.indexOf("opened=[") + 8, seen.lastIndexOf(']')).split(", ");
			assertEquals(2, opened.length, seen);
			final File report = new File(opened[0]);
			assertEquals(new File(appDir, "workspace/reports"), report.getParentFile());
			assertTrue(report.getName().endsWith("-overall.html") && report.isFile(), seen);
			assertEquals(new File(other, "reports/" + report.getName()).getPath(), opened[1]);
			assertTrue(new File(opened[1]).isFile());
			assertEquals("false", load(new File(appDir, "workspace/conf/workspace.properties")).getProperty("report.openAfterExport"));
			assertEquals(other.getPath(), load(new File(appDir, "conf/system.properties")).getProperty("workspace.path"));
		} finally {
			receiver.destroy();
			xvfb.destroy();
		}
	}

	/** Runs StartDriver in a child JVM as the README's start command runs the program; returns its report. */
	private String run(final File runDir, final File home, final String... options) throws Exception {
		runDir.mkdirs();
		final File report = new File(runDir, "report.txt");
		final List<String> command = new ArrayList<>(List.of(java(), "-cp", System.getProperty("java.class.path"),
			"-Duser.home=" + home, "-Dquanoria.management.url=" + server));
		command.addAll(List.of(options));
		command.addAll(List.of(StartDriver.class.getName(), report.getPath(), new File(dir, "forms.txt").getPath(),
			new File(runDir, "browser.txt").getPath()));
		final ProcessBuilder program = new ProcessBuilder(command).directory(new File("target").getAbsoluteFile())
			.redirectErrorStream(true).redirectOutput(new File(runDir, "program.out"));
		program.environment().put("DISPLAY", display);
		program.environment().put("PATH", new File("stubs/browser").getAbsolutePath() + File.pathSeparator + System.getenv("PATH"));
		program.environment().put("BROWSER_LOG", new File(runDir, "browser.txt").getPath());
		final Process process = program.start();
		final boolean exited = process.waitFor(120, TimeUnit.SECONDS);
		process.destroyForcibly();

		final String seen = report.exists() ? Files.readString(report.toPath()) : "";
		assertTrue(exited && process.exitValue() == 0, "exit " + (exited ? process.exitValue() : "none") + "\n" + seen
			+ Files.readString(new File(runDir, "program.out").toPath()));
		return seen;
	}

	private static String java() {
		return new File(System.getProperty("java.home"), "bin/java").getPath();
	}

	private static Properties load(final File file) throws Exception {
		final Properties properties = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			properties.load(in);
		}
		return properties;
	}
}
