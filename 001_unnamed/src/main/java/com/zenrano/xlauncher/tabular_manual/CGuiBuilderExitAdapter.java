package com.zenrano.xlauncher.tabular_manual;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the launcher window counts as Submit: the launcher becomes ready to be finalized, and
 * the session runner polling it ends the session.
 */
public class CGuiBuilderExitAdapter extends WindowAdapter {

	final CGuiBuilder builder;
	private final CLauncherImpl launcher;

	public CGuiBuilderExitAdapter(CGuiBuilder builder, CLauncherImpl launcher) {
		this.builder = builder;
		this.launcher = launcher;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		System.err.println("redirecting dialog close event to submit()...");
		launcher.setReadyToBeFinalized(true);
	}
}
