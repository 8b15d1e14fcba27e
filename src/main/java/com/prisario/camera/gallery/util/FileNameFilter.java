package com.prisario.camera.gallery.util;

/** The characters a file or folder name may not hold (the rename and new-folder dialogs refuse them). */
public class FileNameFilter {
    private static final String ILLEGAL = "\\/:*?\"<>|";

    private FileNameFilter() {
    }

    /** The illegal characters of the text, each once and in order of first use; empty when none. */
    public static String getIllegalChars(String text) {
        StringBuilder found = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (ILLEGAL.indexOf(c) >= 0 && found.indexOf(String.valueOf(c)) < 0) {
                found.append(c);
            }
        }
        return found.toString();
    }
}
