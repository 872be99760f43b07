/*
 * Writes a set of files into a single zip archive. Each file is stored as an entry named after the
 * text following the last slash of its absolute path, so folders are dropped. Errors are logged,
 * not thrown: a failure on one file ends that file's copy, and the loop moves on to the next. The
 * archive stream is closed in every case.
 */
package com.sysaren.linkme.app.developer.uploadlog;

import com.sysaren.linkme.immutable.log.Lg;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Compress {

    /**
     * Size in bytes of both the copy buffer and the input stream's buffer.
     */
    private static final int BUFFER = 2048;

    private File[] _files;
    private String _zipFile;

    public Compress(File[] files, String zipFile) {
        _files = files;
        _zipFile = zipFile;
    }

    /**
     * Copies each file in chunks of up to 2048 bytes; read returns -1 at end of file, which ends
     * that entry.
     */
    public void zip() {
        BufferedInputStream origin;
        ZipOutputStream out = null;
        try {
            FileOutputStream dest = new FileOutputStream(_zipFile);
            out = new ZipOutputStream(new BufferedOutputStream(dest));
            byte[] data = new byte[BUFFER];
            for (int i = 0; i < _files.length; i++) {
                origin = null;
                try {
                    String fileName = _files[i].getAbsolutePath();
                    Lg.d("Adding: " + fileName);
                    FileInputStream fi = new FileInputStream(_files[i]);
                    origin = new BufferedInputStream(fi, BUFFER);

                    // Example: /data/logs/a.xlog gives the entry name a.xlog; a path with no slash
                    // gives -1 + 1 = 0, so the whole path is kept.
                    int lastSlashIndex = fileName.lastIndexOf("/");
                    String entryName = fileName.substring(lastSlashIndex + 1);
                    ZipEntry entry = new ZipEntry(entryName);
                    out.putNextEntry(entry);
                    int countIn;
                    while ((countIn = origin.read(data, 0, BUFFER)) != -1) {
                        out.write(data, 0, countIn);
                    }
                } catch (IOException e) {
                    Lg.e(e);
                } finally {
                    if (origin != null) {
                        try {
                            origin.close();
                        } catch (IOException e) {
                            Lg.e(e);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Lg.e(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Lg.e(e);
                }
            }
        }
    }
}
