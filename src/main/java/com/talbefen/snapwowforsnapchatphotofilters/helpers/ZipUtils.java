/*
 * Extracts a zip archive, from an asset or any given stream, into a directory. When no directory
 * is given, it uses the app's private files directory. unzip walks the entries in order, creating
 * directory entries and streaming each file entry through copyStream, and it closes the source
 * stream when done. Errors are logged and stop the extraction without reaching the caller.
 */
package com.talbefen.snapwowforsnapchatphotofilters.helpers;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    public static void unzipAsset(Context mContext, String assetName, String destinationPath) {
        InputStream inputStream;
        try {
            String unzipPath = destinationPath;
            if (unzipPath == null || unzipPath.length() == 0) {
                unzipPath = mContext.getFilesDir().getAbsolutePath();
            }

            inputStream = mContext.getResources().getAssets().open(assetName);
            unzip(inputStream, unzipPath);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public static void copyStream(InputStream in, OutputStream out)
            throws IOException
    {
        byte[] buffer = new byte[32 * 1024];
        // The loop ends on -1, which on a ZipInputStream marks the end of the current entry, so
        // one call copies exactly one entry. Neither stream is closed here.
        while (true)
        {
            int readCount = in.read(buffer);
            if (readCount == -1) {
                break;
            }
            out.write(buffer, 0, readCount);
        }
    }

    public static void unzip(InputStream sourceZipStream, String destinationPath)
    {
        try (ZipInputStream zis = new ZipInputStream(sourceZipStream)) {
            ZipEntry ze;

            while ((ze = zis.getNextEntry()) != null) {
                Log.d("Unzip", "Unzipping " + ze.getName() + " at "
                        + destinationPath);

                // Parent folders of a file entry are not created here. A file whose directory
                // entry did not come earlier fails to open, and the outer catch then stops the
                // whole extraction.
                if(ze.isDirectory())
                    createDirectory(destinationPath, ze.getName());
                else
                {
                    try (FileOutputStream fout = new FileOutputStream(destinationPath + File.separator + ze.getName())) {
                        copyStream(zis, fout);

                        zis.closeEntry();
                    }
                }
            }

            Log.d("Unzip", "Unzipping complete. path :  " + destinationPath);
        }
        catch(Exception e) {
            Log.d("Unzip", "Unzipping failed");
            e.printStackTrace();
        }
    }

    private static void createDirectory(String location, String name) {
        File d = new File(location + File.separator + name);
        if(!d.isDirectory())
        {
            // mkdirs also makes missing parents. A failure is only logged, so later file entries
            // inside that folder fail.
            if(!d.mkdirs())
            {
                Log.w("Decompress", "Failed to create folder " + d.getName());
            }
        }
    }
}
