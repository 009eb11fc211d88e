package com.quanoria.app.uv.researcher.rtmp.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quanoria.app.config.Settings;
import com.quanoria.app.uv.researcher.rtmp.event.AppEvent;
import com.quanoria.event.EventSignature;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ResearcherControllerTest {
	@TempDir
	File appDir;

	@Test
	void wrongLicenceKeysLeaveTheEvaluationVersion() throws Exception {
		final ResearcherController controller = new ResearcherController(false);
		final List<Settings> licences = new CopyOnWriteArrayList<>();
		controller.getEventBus().subscribe(new EventSignature[] {AppEvent.LICENSE},
			(signature, args) -> licences.add((Settings) args[0]));

		controller.initialize(appDir);
		assertEquals(1, licences.size());
		assertEvaluation(controller);

		// no parts, a user name that does not match the key, a character outside the code, a
		// key part too short
		final String[] keys = {"no key", "ab#" + "A".repeat(24) + "#AAAA", "user#" + "%".repeat(24) + "#AAAA", "user#short#AAAA"};
		for (final String key : keys) {
			controller.setLicenseKey(key);
			assertEvaluation(controller);
			assertSame(controller.getLicense(), licences.get(licences.size() - 1));
		}
		assertEquals(1 + keys.length, licences.size());
		assertEquals("user#short#AAAA", load(new File(appDir, "conf/system.properties")).getProperty("license.key"));
	}

	private static void assertEvaluation(final ResearcherController controller) {
		// isLicensed() is true for the restricted licence; isEvaluationVersion() turns on the 60 s limit
		assertTrue(controller.getLicense().isEvaluation());
		assertTrue(controller.isLicensed());
		assertFalse(controller.isEvaluation());
		assertTrue(controller.isEvaluationVersion());
	}

	@Test
	void readsTheLanguageFileAndKeepsTheSwitchedWorkspace() throws Exception {
		new File(appDir, "locale").mkdirs();
		Files.writeString(new File(appDir, "locale/english.lang").toPath(), "welcome=Hello\n");

		final ResearcherController controller = new ResearcherController(false);
		controller.initialize(appDir);
		assertEquals("Hello", controller.getLocalizer().getString(null, "welcome"));
		assertTrue(new File(appDir, "log").isDirectory());

		controller.setWorkspace("other");
		assertEquals(new File(appDir, "other"), controller.getWorkspace().getWorkspaceFile());
		assertEquals("other", load(new File(appDir, "conf/system.properties")).getProperty("workspace.path"));

		final ResearcherController restarted = new ResearcherController(false);
		restarted.initialize(appDir);
		assertEquals(new File(appDir, "other"), restarted.getWorkspace().getWorkspaceFile());
	}

	private static Properties load(final File file) throws Exception {
		final Properties properties = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			properties.load(in);
		}
		return properties;
	}
}
