/*
 * Extracts every entry of a zip file into an output directory, creating that directory and any
 * folders the entries need. Each file entry is copied through a 1024-byte buffer, and its streams
 * are closed after each entry, so handles don't pile up across a large archive. Any IOException
 * stops extraction, leaving files already written in place, and is rethrown with a fixed message
 * prefix.
 */
package com.mivenix.newyan.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtil {

    public static void unzip(String zipFileString, String outPathString) throws IOException {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zipFileString);
            Enumeration e = zipFile.entries();
            ZipEntry zipEntry = null;
            File dest = new File(outPathString); //目标目录
            dest.mkdirs();
            // The trailing separator keeps the prefix check below from accepting a sibling such as
            // out2 when the target is out.
            String destPath = dest.getCanonicalPath() + File.separator;


            while (e.hasMoreElements()) {
                zipEntry = (ZipEntry) e.nextElement();
                String entryName = zipEntry.getName();
                InputStream in = null;
                FileOutputStream out = null;
                try {

                    if (zipEntry.isDirectory()) {
                        String name = zipEntry.getName();
                        // Drops the last character, the trailing slash of a directory entry name,
                        // before creating the folder.
                        name = name.substring(0, name.length() - 1);
                        File f = new File(outPathString + File.separator + name);
                        f.mkdirs();
                    } else {
                        // Parent folders are created for both backslash and forward-slash
                        // separators, so names written in either style extract into subfolders.
                        int index = entryName.lastIndexOf("\\");
                        if (index != -1) {
                            File df = new File(outPathString + File.separator + entryName.substring(0, index));
                            df.mkdirs();
                        }
                        index = entryName.lastIndexOf("/");
                        if (index != -1) {
                            File df = new File(outPathString + File.separator + entryName.substring(0, index));
                            df.mkdirs();
                        }
                        File f = new File(outPathString + File.separator + zipEntry.getName());
                        // refuse entries that would be written outside the target directory
                        if (!f.getCanonicalPath().startsWith(destPath)) {
                            throw new IOException("Illegal zip entry: " + entryName);
                        }
                        in = zipFile.getInputStream(zipEntry);
                        // FileOutputStream overwrites an existing file of the same name.
                        out = new FileOutputStream(f);


                        int c;
                        byte[] by = new byte[1024];

                        // read returns -1 at the end of the entry; writing only c bytes avoids
                        // copying stale buffer data after a short read.
                        while ((c = in.read(by)) != -1) {
                            out.write(by, 0, c);
                        }
                        out.flush();
                    }

                } catch (IOException ex) {

                    ex.printStackTrace();
                    // Entry-level failures are wrapped here and then caught again by the outer
                    // catch, so the final message carries the prefix twice.
                    throw new IOException("\u89e3\u538b\u5931\u8d25\uff1a" + ex.toString());
                } finally {
                    // Close errors are swallowed so they don't replace the exception already being
                    // thrown.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException ex) {
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException ex) {
                        }
                    }
                }
            }
        } catch (IOException ex) {

            ex.printStackTrace();
            throw new IOException("\u89e3\u538b\u5931\u8d25\uff1a" + ex.toString());
        } finally {
            // zipFile stays null when the ZipFile constructor fails, so this check skips closing
            // in that case.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ex) {
                }
            }
        }
    }
}
