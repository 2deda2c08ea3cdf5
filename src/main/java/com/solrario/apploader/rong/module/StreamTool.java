/*
 * Drains an InputStream into a byte array in 4096-byte chunks and closes the stream once its end
 * is reached.
 */
package com.solrario.apploader.rong.module;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamTool {
    /**
     * Reads the stream to its end and returns all its bytes.
     */
    public static byte[] readInputStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int length;
        // read returns -1 only at the end of the stream; a result of 0 simply loops again.
        while ((length = inputStream.read(buffer)) != -1) {
            // Writes only the count just read, because the rest of the buffer still holds bytes
            // from earlier reads.
            outputStream.write(buffer, 0, length);
        }
        inputStream.close();
        return outputStream.toByteArray();
    }
}
