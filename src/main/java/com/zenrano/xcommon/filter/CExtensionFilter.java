/*
 * Lets a chooser show folders plus files whose lowercased name ends in a dot and one of the given
 * extensions, so "A.CSV" passes for "csv".
 */
package com.zenrano.xcommon.filter;

import java.io.File;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter showing folders and the files whose extension is one of the given ones.
 */
abstract class CExtensionFilter extends FileFilter {

    private final String description;
    private final String[] extensions;

    CExtensionFilter(String description, String... extensions) {
        this.description = description;
        this.extensions = extensions;
    }

    public boolean accept(File file) {
        if (file.isDirectory()) {
            return true;
        }
        // Root-locale lower-casing keeps matching locale-independent; extensions given in upper
        // case never match.
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String extension : extensions) {
            if (name.endsWith("." + extension)) {
                return true;
            }
        }
        // With no extensions only folders pass.
        return false;
    }

    public String getDescription() {
        return description;
    }
}
