package com.renneren.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Keeps downloaded resources in the renneren folder of the external storage.
 */
public class Files
{
    /**
     * Downloads the url to a file of the given name, replacing an older one, and returns its
     * path. A failed download throws and leaves no file.
     */
    public static String saveFile(URL url, String name) throws IOException
    {
        File folder = new File(Environment.getExternalStorageDirectory(), "renneren");
        folder.mkdirs();
        File file = new File(folder, name);
        InputStream in = url.openStream();
        try
        {
            OutputStream out = new FileOutputStream(file);
            try
            {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1)
                {
                    out.write(buffer, 0, read);
                }
            }
            finally
            {
                out.close();
            }
        }
        catch (IOException e)
        {
            file.delete();
            throw e;
        }
        finally
        {
            in.close();
        }
        return file.getAbsolutePath();
    }
}
