package com.zenrano.xlauncher.tabular_manual;

/**
 * Constants of the tabular manual launcher. It declares none of its own: the launcher implements it as a
 * marker, as the other launchers implement their constants interfaces.
 */
public interface ITabularManualLauncherConstants {
}
