/*
 * Adapts a JarFileReader to CertSource so that signature info can be read from the jar at a path.
 * The reader opens in the constructor and is released through close.
 */
package com.cyroza.engine.cloud;

import com.cyroza.engine.security.JarFileReader;
import com.cyroza.engine.util.CertSource;
import com.cyroza.engine.util.StreamUtil;

import java.io.IOException;
import java.util.Collection;

final class JarSignatureSource implements CertSource {
    private final JarFileReader jr;

    /**
     * Retrieves certificates from the specified jar file. For details, refer to
     * {@link JarFileReader#JarFileReader(String)}.
     */
    public JarSignatureSource(final String filePath) throws IOException {
        jr = new JarFileReader(filePath);
    }

    @Override
    public final Collection getCerts() {
        return jr.getCertificates();
    }

    public final void close() {
        StreamUtil.closeQuietly(jr);
    }
}
