package com.zenrano.xlauncher.manual;

/**
 * Constants of the manual launcher. It declares none of its own: the launcher implements it as a
 * marker, as the other launchers implement their constants interfaces.
 */
public interface IManualLauncherConstants {
}
