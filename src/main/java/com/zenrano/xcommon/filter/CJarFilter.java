package com.zenrano.xcommon.filter;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/**
 * Accepts the jar files of a folder listing (e.g. the launcher plug-ins).
 */
public class CJarFilter implements FileFilter {

    public boolean accept(File file) {
        return file.isFile() && file.getName().toLowerCase(Locale.ROOT).endsWith(".jar");
    }
}
