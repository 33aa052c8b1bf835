package com.soldanor.ls_client;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the lines of a server answer, ended by LF or CRLF, and counts the bytes read.
 */
class MyLineReader {

    private final InputStream in;
    private long bytes = 0;

    MyLineReader(InputStream in) {
        this.in = new BufferedInputStream(in);
    }

    /**
     * Returns the next line without its end, or null at the end of the answer.
     */
    String readLine() throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            bytes++;
            if (c == '\n') {
                break;
            }
            line.write(c);
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        String text = line.toString(StandardCharsets.UTF_8);
        return text.endsWith("\r") ? text.substring(0, text.length() - 1) : text;
    }

    /**
     * Returns the bytes read since the last call.
     */
    long takeBytes() {
        long read = bytes;
        bytes = 0;
        return read;
    }

    void close() throws IOException {
        in.close();
    }
}
