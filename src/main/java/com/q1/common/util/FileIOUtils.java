/*
 * Reads and writes whole files as UTF-8 text with java.nio, turning an I/O failure into "" on read
 * and false on write instead of an exception.
 */
package com.q1.common.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FileIOUtils {

    /**
     * The file's text, or "" when it can't be read.
     */
    public static String readString(String path) {
        try {
            return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    public static boolean writeString(File file, String content) {
        try {
            // Files.write with no options creates the file, or truncates an existing one, before
            // writing.
            Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
