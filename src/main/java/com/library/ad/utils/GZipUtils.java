/*
 * GZIP helpers for byte arrays and streams. The byte-array methods wrap their input and output in
 * in-memory streams and delegate to the stream versions, which copy data in BUFFER-sized chunks.
 * Compression logs and swallows failures, so its output may be empty or incomplete. Decompression
 * passes every failure to the caller.
 */
package com.library.ad.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public abstract class GZipUtils {
    /**
     * Chunk size in bytes for each read and write in the copy loops.
     */
    public static final int BUFFER = 1024;

    /**
     * GZIP compress
     *
     * @param content original bytes
     * @return compressed bytes
     */
    public static byte[] compress(final byte[] content) throws Exception {

        ByteArrayInputStream in = new ByteArrayInputStream(content);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The stream version never throws, so after a failure the result holds whatever was
        // written before it, possibly nothing.
        compress(in, baos);
        byte[] result = baos.toByteArray();
        baos.flush();
        baos.close();

        in.close();

        return result;
    }

    /**
     * GZIP decompress
     *
     * @param content compressed bytes
     * @return decompressed bytes
     */
    public static byte[] decompress(final byte[] content) throws Exception {
        ByteArrayInputStream in = new ByteArrayInputStream(content);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Input that is not valid GZIP data makes this throw, and no partial result is returned.
        decompress(in, baos);
        byte[] result = baos.toByteArray();
        baos.flush();
        baos.close();

        in.close();

        return result;
    }

    /**
     * compress stream
     *
     * @param is  input stream
     * @param out output stream
     */
    public static void compress(final InputStream is, final OutputStream out) {
        GZIPOutputStream gout = null;
        try {
            // The GZIP header is written to out as soon as the stream is constructed.
            gout = new GZIPOutputStream(out);
            byte[] buffer = new byte[BUFFER];
            int len;
            while ((len = is.read(buffer, 0, BUFFER)) != -1) {
                gout.write(buffer, 0, len);
            }
            // flush does not end the GZIP stream; the trailer holding the CRC and size is written
            // only by close in the finally block, and that close also closes out.
            gout.flush();
        } catch (Exception e) {
            // The exception is logged through AdUtil and swallowed, so callers get no signal that
            // compression failed.
            AdUtil.info(e);
        } finally {
            if (gout != null) {
                try {
                    gout.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
    }

    /**
     * decompress stream
     *
     * @param is  input stream
     * @param out output stream
     */
    public static void decompress(final InputStream is, final OutputStream out)
            throws Exception {
        GZIPInputStream gunzip = null;
        try {
            // The constructor reads and checks the GZIP header, so non-GZIP input fails here
            // before any output is written.
            gunzip = new GZIPInputStream(is);
            byte[] buffer = new byte[BUFFER];
            int n;
            while ((n = gunzip.read(buffer, 0, BUFFER)) != -1) {
                // Only the n bytes actually read are written, since the last chunk is usually
                // shorter than BUFFER.
                out.write(buffer, 0, n);
            }
        } finally {
            if (gunzip != null) {
                // Closing the GZIP stream also closes is, while out is left open for the caller.
                gunzip.close();
            }
        }
    }

}
