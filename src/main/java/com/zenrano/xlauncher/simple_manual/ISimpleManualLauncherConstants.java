package com.zenrano.xlauncher.simple_manual;

/**
 * Constants of the simple manual launcher. It declares none of its own: the launcher implements it as a
 * marker, as the other launchers implement their constants interfaces.
 */
public interface ISimpleManualLauncherConstants {
}
