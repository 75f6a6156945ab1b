package com.zenrano.xlauncher.shell;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xcommon.IConstantsResults;
import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Node;

/** The shell launcher, configured from XML, runs test cases in the agent's call order. */
class ShellLauncherTest
{
	@TempDir
	Path root;

	@Test
	void runsPassingAndFailingScripts() throws Exception
	{
		Files.createDirectories(root.resolve("suite"));
		Files.writeString(root.resolve("suite/pass.sh"), "#!/bin/bash\necho ok\nexit 0\n");
		Files.writeString(root.resolve("suite/fail.sh"), "#!/bin/bash\necho ko\nexit 3\n");
		root.resolve("suite/pass.sh").toFile().setExecutable(true);
		root.resolve("suite/fail.sh").toFile().setExecutable(true);
		String xml = "<configuration><form name=\"General\">"
			+ "<param type=\"string\" id=\"1\" name=\"Test root path\" value=\"" + root + "\" readOnly=\"false\"/>"
			+ "<param type=\"string\" id=\"2\" name=\"Extension\" value=\"sh\" readOnly=\"false\"/>"
			+ "<param type=\"boolean\" id=\"3\" name=\"Synchronous executable\" value=\"1\" readOnly=\"false\"/>"
			+ "<param type=\"integer\" id=\"4\" name=\"Asynchronous timeout (in seconds)\" value=\"5\" readOnly=\"false\"/>"
			+ "</form></configuration>";
		Node conf = DocumentBuilderFactory.newInstance().newDocumentBuilder()
			.parse(new ByteArrayInputStream(xml.getBytes())).getDocumentElement();

		CLauncherImpl launcher = new CLauncherImpl();
		launcher.setConfiguration(conf);
		assertEquals(IConstantsResults.RESULT_SUCCESS, launcher.initialize(1, "sut", "1.0").getResult());
		assertEquals(IConstantsResults.RESULT_SUCCESS, launcher.preRun(7, "suite", "pass", new Vector<>(), null).getResult());
		CReturnStatus pass = launcher.run(7, "suite", "pass", 1, 0, "", new Vector<>(), null);
		CReturnStatus fail = launcher.run(8, "suite", "fail", 1, 0, "", new Vector<>(), null);
		assertEquals(IConstantsResults.RESULT_SUCCESS, launcher.postRun(7, "suite", "pass").getResult());
		launcher.terminate();

		assertEquals(IConstantsResults.RESULT_SUCCESS, pass.getResult());
		assertEquals(IConstantsResults.RESULT_FAILURE, fail.getResult());
		assertEquals(1, fail.getExecutionSteps().size());
	}
}
