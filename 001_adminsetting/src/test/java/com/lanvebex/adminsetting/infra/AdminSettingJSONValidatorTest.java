/*
 * Runs AdminSettingJSONValidator.validateJSON on settings files written into a JUnit temporary
 * folder and judges each run by its boolean result and by its section of the log. The log helper
 * writes the JSON and captures standard output to learn where the log went. The settings helper
 * wraps setting objects in a version 1.0 document. Each call to log overwrites settings.json and
 * the valid field, so every check of valid must follow the call it belongs to.
 */
package com.lanvebex.adminsetting.infra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import matrix.db.Context;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The settings file checker, run as the command line runs it: its log in the home directory. */
class AdminSettingJSONValidatorTest {

	/**
	 * Fields that every basic setting shares, ending with the attribute it names; tests append the
	 * uitype fields after it, or cut one pair out with replace.
	 */
	private static final String BASIC = "\"id\":\"a\",\"label\":\"l\",\"info\":\"i\",\"groupName\":\"g\",\"mode\":\"basic\",\"attribute\":\"A\"";
	/**
	 * The advanced counterpart of BASIC, which names a class where BASIC names an attribute.
	 */
	private static final String ADVANCED = "\"id\":\"a\",\"label\":\"l\",\"info\":\"i\",\"groupName\":\"g\",\"mode\":\"advanced\",\"className\":\"C\"";

	@TempDir
	Path dir;

	private boolean valid;

	@Test
	void checksASettingsFileAndLogsTheResult() throws Exception {
		assertTrue(log(settings("{" + BASIC + ",\"uitype\":\"switch\"},{" + ADVANCED + ",\"uitype\":\"combobox\"}")).endsWith("Result: Valid JSON\n"
				+ "-----------------------\n************************ END ************************\n"));
		assertTrue(valid);
		// Cutting the label pair together with its comma keeps the JSON well formed, so only the
		// missing-field check can fail.
		String log = log(settings("{" + BASIC.replace("\"label\":\"l\",", "") + ",\"uitype\":\"switch\"}"));
		assertFalse(valid);
		assertTrue(log.contains("=> 'label' is missing\n"), log);
		assertTrue(log.contains("Result: Invalid JSON\n"), log);
	}

	@Test
	void refusesAFileWithoutVersionOrSettingsOrThatIsNotJSONOrNotThere() throws Exception {
		assertTrue(log("{\"settings\":[]}").contains("ERROR: 'version' is missing"));
		assertTrue(log("{\"version\":\"1\"}").contains("ERROR: 'settings' is missing"));
		// For this cut-off JSON only the ERROR prefix is asserted, not the parser's own wording.
		assertTrue(log("{\"version\":").contains("ERROR: "));
		assertFalse(valid);
		// This file was never written, so no log is read and only the false result is checked.
		assertFalse(new AdminSettingJSONValidator().validateJSON(new Context(), new String[] { dir.resolve("none.json").toString() }, false));
	}

	@Test
	void asksForWhatEachUitypeAndModeNeed() throws Exception {
		assertMissing("{" + BASIC + ",\"uitype\":\"slider\"}", "uitype 'slider' is not supported");
		assertMissing("{" + ADVANCED + ",\"uitype\":\"checkbox\",\"range\":[]}", "'rangelabel' is missing");
		assertMissing("{" + BASIC + ",\"uitype\":\"combobox\",\"rangelabel\":[]}", "'range' is missing");
		assertMissing("{" + ADVANCED.replace(",\"className\":\"C\"", "") + ",\"uitype\":\"switch\"}", "'className' is missing");
		assertMissing("{" + ADVANCED + ",\"uitype\":\"fileupload\",\"targetName\":\"t\",\"btnCurrentLabel\":\"c\"}", "'btnUploadLabel' is missing");
		assertMissing("{" + BASIC + ",\"uitype\":\"fileupload\",\"targetName\":\"t\",\"btnCurrentLabel\":\"c\",\"btnUploadLabel\":\"u\"}",
				"For fileupload ui type, mode should be advanced.");
		assertTrue(log(settings("{" + ADVANCED + ",\"uitype\":\"fileupload\",\"targetName\":\"t\",\"btnCurrentLabel\":\"c\",\"btnUploadLabel\":\"u\"}"))
				.contains("Result: Valid JSON"));
	}

	private void assertMissing(String setting, String message) throws Exception {
		String log = log(settings(setting));
		assertFalse(valid, setting);
		assertTrue(log.contains(message), log);
	}

	private static String settings(String settings) {
		return "{\"version\":\"1.0\",\"settings\":[" + settings + "]}";
	}

	/** Checks the JSON and answers this check's part of the log whose path it printed. */
	private String log(String json) throws Exception {
		Path file = Files.writeString(dir.resolve("settings.json"), json);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			valid = new AdminSettingJSONValidator().validateJSON(new Context(), new String[] { file.toString() }, false);
		}
		finally {
			System.setOut(out);
		}
		// With (?s) the dots also match line breaks, so the whole printed text is replaced by the
		// first non-space run after 'See validation logs at: '. If that phrase never appears, the
		// text stays unchanged and the file read fails.
		String log = Files.readString(Paths.get(printed.toString().replaceAll("(?s).*See validation logs at: (\\S+).*", "$1")));
		// The log may hold sections from earlier runs; cutting at the last START marker keeps only
		// this call's section.
		return log.substring(log.lastIndexOf("*** START ***"));
	}
}
