/*
 * Stand-in for the maker's file-operation library (storage.file.operation): how an operation
 * meets a file that is in the way. The default keeps both: the new file takes a free name.
 */
package storage.file.operation.engine.core;

import java.io.File;

public class DefaultOperationHandler {

    /** Where a file named {@code name} goes in {@code folder}: that name, or "name(1).ext", "name(2).ext", ... when taken. */
    public File target(File folder, String name) {
        File file = new File(folder, name);
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String suffix = dot > 0 ? name.substring(dot) : "";
        for (int i = 1; file.exists(); i++) {
            file = new File(folder, base + "(" + i + ")" + suffix);
        }
        return file;
    }
}
