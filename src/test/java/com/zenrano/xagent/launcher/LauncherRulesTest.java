/*
 * Checks three launcher rules: how CRunner splits a command string into arguments, how a waited
 * run writes its output file or fails, and how CLauncherImpl reads typed parameters from a
 * configuration element.
 */
package com.zenrano.xagent.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zenrano.xagent.launcher.runner.CRunner;
import com.zenrano.xagent.launcher.runner.IRunner;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.type.CParamParsingException;
import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Rules the launchers rest on: how a command line is split, and how typed parameters are read. */
class LauncherRulesTest
{
	@Test
	void quotedGroupsStayOneArgumentOffWindows()
	{
		// Double and single quotes both group a spaced path into one argument and are removed from
		// it.
		assertEquals(List.of("python3", "/tests/my suite/test.py", "-v"),
			CRunner.commandStringToArray("python3 \"/tests/my suite/test.py\" -v", false));
		assertEquals(List.of("sh", "/a b/c.sh"), CRunner.commandStringToArray("sh '/a b/c.sh'", false));
	}

	@Test
	void runWhoseOutputFileCannotBeWrittenFails(@TempDir Path dir) throws Exception
	{
		CRunner runner = new CRunner("[out] ", "echo done", dir.toFile());
		// Waiting for the end of execution lets the output file be read right after the call.
		assertEquals(IConstantsResults.RES_OK, runner.requestAction(IRunner.ACT_START, IRunner.ACT_OPTION_WAIT_END_OF_EXECUTION, dir.resolve("out.txt").toFile()));
		assertEquals(List.of("done"), Files.readAllLines(dir.resolve("out.txt")));
		// a folder cannot be written as the output file
		runner = new CRunner("[out] ", "true", dir.toFile());
		// The failure comes back as RES_NOK rather than as an exception.
		assertEquals(IConstantsResults.RES_NOK, runner.requestAction(IRunner.ACT_START, IRunner.ACT_OPTION_WAIT_END_OF_EXECUTION, dir.toFile()));
	}

	@Test
	void typedParametersRejectWrongTypesAndValues() throws Exception
	{
		// One form holding a valid integer, an integer written as a decimal and a boolean written
		// as 1.
		String xml = "<configuration><form name=\"General\">"
			+ "<param type=\"integer\" id=\"1\" name=\"Timeout\" value=\"12\" readOnly=\"false\"/>"
			+ "<param type=\"integer\" id=\"2\" name=\"Bad\" value=\"4.2\" readOnly=\"false\"/>"
			+ "<param type=\"boolean\" id=\"3\" name=\"Sync\" value=\"1\" readOnly=\"false\"/>"
			+ "</form></configuration>";
		CLauncher launcher = new com.zenrano.xlauncher.shell.CLauncherImpl();
		launcher.setConfiguration(DocumentBuilderFactory.newInstance().newDocumentBuilder()
			.parse(new ByteArrayInputStream(xml.getBytes())).getDocumentElement());

		assertEquals(12, launcher.getIntegerParamValue("General", "Timeout"));
		// The value "1" counts as true for a boolean parameter.
		assertEquals(true, launcher.getBooleanParamValue("General", "Sync"));
		assertThrows(CParamParsingException.class, () -> launcher.getIntegerParamValue("General", "Bad"));
		// Reading an integer parameter as a string throws, as does naming a form the configuration
		// lacks.
		assertThrows(CParamParsingException.class, () -> launcher.getStringParamValue("General", "Timeout"));
		assertThrows(CParamParsingException.class, () -> launcher.getStringParamValue("Other", "Timeout"));
	}
}
