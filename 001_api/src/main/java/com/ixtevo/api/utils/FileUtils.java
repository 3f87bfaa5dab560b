package com.ixtevo.api.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

/**
 * Reads and writes the board's device nodes.
 */
public class FileUtils {

    /**
     * Replaces the file's content with value. An I/O error is printed, not thrown.
     */
    public static void write2Path(String path, String value) {
        // FileWriter truncates the file first. The writer is closed even when the write fails.
        try (FileWriter writer = new FileWriter(path)) {
            writer.write(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The file's first line, or "" when the file is missing, unreadable or empty.
     */
    public static String readFromFile(File file) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line = reader.readLine();
            return line == null ? "" : line;
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * When the node exists but this process can't read and write it, opens it to everyone
     * through su and waits for that to finish.
     */
    public static void checkPermission(String path) {
        File file = new File(path);
        if (file.exists() && !(file.canRead() && file.canWrite())) {
            try {
                // waitFor makes the new mode apply before the caller opens the node. The exit
                // status is not checked.
                Runtime.getRuntime().exec(new String[]{"su", "-c", "chmod 666 " + path}).waitFor();
            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One read of up to max bytes. Returns exactly the bytes read, or null on an error or when
     * nothing was read.
     */
    public static byte[] readFileData(File file, int max) {
        try (FileInputStream in = new FileInputStream(file)) {
            // max must be at least 1 for any data to come back. A read of 0 or -1 (an empty file)
            // gives null.
            byte[] buffer = new byte[max];
            int length = in.read(buffer);
            return length > 0 ? Arrays.copyOf(buffer, length) : null;
        } catch (IOException e) {
            return null;
        }
    }
}
