/*
 * Static file and stream helpers: reading lines, copying files and directories, deleting, writing
 * content, loading properties, downloading and unzipping. Stream work funnels through copyStream,
 * which always closes both the input and the output streams, so callers must not reuse them
 * afterwards. Most methods swallow errors from close, and several swallow or print other errors
 * instead of throwing, as noted per method.
 */
package com.quanoria.util;

import com.quanoria.io.StreamWritable;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class FileUtils
{
    /**
     * Reads lines of the file.
     * 
     * @param file File to read lines of.
     * @param listener {@link Listener} to be notified about read lines.
     */
    public static void readLines(File file, Listener listener)
    {
        // The arguments are checked before any stream is opened, so a bad argument throws instead
        // of reaching listener.onError.
        if (file == null)
            throw new IllegalArgumentException("Parameter 'file' is null");

        if (!file.exists())
            throw new IllegalArgumentException("File '" + file + "' doesn't exist");

        if (listener == null)
            throw new IllegalArgumentException("Parameter 'reader' is null");

        BufferedReader bufferedReader = null;
        String line = null;
        try
        {
            bufferedReader = new BufferedReader(new FileReader(file));
            // A false return from the listener stops reading early; the reader is still closed in
            // finally.
            while ((line = bufferedReader.readLine()) != null)
            {
                if (!listener.accept(line))
                    break;
            }
        }
        catch (Exception e)
        {
            // Any failure while opening or reading is passed to the listener instead of being
            // thrown.
            listener.onError(e);
        }
        finally
        {
            if (bufferedReader != null)
                try
                {
                    bufferedReader.close();
                }
                catch (Exception e)
                {
                }
        }
    }
    
    public static void copyFile(File source, File dest) throws IOException
    {
        FileChannel src = null, dst = null;
        
        try
        {
            // Maps the whole source read-only and writes the mapping to the destination in one
            // call. The destination is opened with FileOutputStream, which truncates an existing
            // file.
            src = new FileInputStream(source).getChannel();
            dst = new FileOutputStream(dest).getChannel();
            long size = src.size();
            dst.write(src.map(FileChannel.MapMode.READ_ONLY, 0, size));
        }
        finally
        {
            if (src != null)
                src.close();
            if (dst != null)
                dst.close();
        }
    }
    
    public static void copyDirectory(File srcPath, File dstPath, boolean recursive, boolean overwrite)
    {
        // Creates the destination folders first so files can be written into them.
        dstPath.mkdirs();
        
        File[] files = srcPath.listFiles();
        for (File file : files)
        {
            if (file.isDirectory())
            {
                // Subdirectories are copied only when recursive is set, each into a same-named
                // folder under dstPath.
                if (recursive)
                    copyDirectory(file, new File(dstPath, file.getName()), recursive, overwrite);
            }
            else if (file.isFile())
            {
                final File dstFilePath = new File(dstPath, file.getName());
                // An existing target file is kept unless overwrite is true.
                if (!dstFilePath.exists() || overwrite)
                {
                    try
                    {
                        copyFile(file, dstFilePath);
                    }
                    catch (Exception ex)
                    {
                        // A failed file copy is printed and skipped, so the rest of the directory
                        // is still copied.
                        ex.printStackTrace();
                    }
                }
            }
        }
    }
    
    public static void deleteFiles(File path)
    {
        if (!path.exists())
            return;
            
        File[] files = path.listFiles();
        // Only plain files directly inside path are deleted; subdirectories and their contents
        // stay.
        for (File file : files)
        {
            if (file.isFile())
                file.delete();
        }
    }

    public static void deleteRecursively(File path)
    {
        File parentPath = path.getParentFile();
        
        if (path.isDirectory())
        {
            // Deletes the entries directly inside path. File.delete removes a directory only when
            // it is empty.
            File[] files = path.listFiles();
            for (File file : files)
                file.delete();
        }
        path.delete();
        
        // Climbs upward and deletes each parent that has just become empty. It stops at the first
        // parent that still has entries or cannot be listed.
        while (parentPath != null && parentPath.listFiles() != null && parentPath.listFiles().length == 0)
        {
            File file = parentPath;
            parentPath = parentPath.getParentFile();
            file.delete();
        }
    }

    public static boolean writeBytes(File file, byte[] bytes)
    {
        try
        {
            // Writes unbuffered and turns any failure into a false result.
            writeContent(file, new ByteArrayContent(bytes), false);
        }
        catch (Exception e)
        {
            return false;
        }
        return true;
    }
    
    public static void writeContent(File file, StreamWritable content) throws IOException
    {
        writeContent(file, content, true);
    }

    public static void writeContent(File file, StreamWritable content, boolean buffered) throws IOException
    {
        if (file == null)
            throw new IllegalArgumentException("Parameter 'file' is null");
        if (content == null)
            throw new IllegalArgumentException("Parameter 'content' is null");

        OutputStream stream = null;

        try
        {
            // Opens with append set to false, so an existing file is truncated before the content
            // is written.
            stream = new FileOutputStream(file, false);
            if (buffered)
                stream = new BufferedOutputStream(stream);
            content.write(stream);
            stream.flush();
        }
        catch (IOException ioe)
        {
            // Rethrows as a new IOException that carries only the original message.
            throw new IOException(ioe.getMessage());
        }
        finally
        {
            if (stream != null)
            {
                try
                {
                    stream.close();
                }
                catch (Exception e)
                {}
            }
        }
    }
    
    public static Properties loadProperties(File file)
    {
        Properties properties = new Properties();
        
        InputStream stream = null;
        try
        {
            // The assignment inside the call keeps a reference to the stream so finally can close
            // it.
            properties.load(stream = new BufferedInputStream(new FileInputStream(file)));
        }
        catch (Exception e)
        {
        }
        finally
        {
            if (stream != null)
            {
                try
                {
                    stream.close();
                }
                catch (Exception e)
                {
                }
            }
        }

        return properties;
    }

    public static void downloadFile(URL url, File file) throws IOException
    {
        // The opened URL stream is closed by copyStream once the file is written.
        saveStream(url.openStream(), file);
    }

    public static byte[] readStream(InputStream inputStream) throws IOException
    {
        // Starts the in-memory buffer at 64 KiB; it grows as needed.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(64 * 1024);
        copyStream(inputStream, outputStream);
        return outputStream.toByteArray();
    }

    public static byte[] readFileBytes(File file) throws IOException
    {
        return readStream(new FileInputStream(file));
    }

    public static byte[] readUrlBytes(URL url) throws IOException
    {
        return readStream(url.openStream());
    }

    public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException
    {
        try
        {
            byte[] buf = new byte[2 * 1024];
            int written = 0;
            // Copies in 2 KiB blocks until read returns -1 at the end of the input.
            while ((written = inputStream.read(buf, 0, buf.length)) != -1)
                outputStream.write(buf, 0, written);
            outputStream.flush();
        }
        catch (Exception ex)
        {
            throw ex;
        }
        finally
        {
            try
            {
                if (inputStream != null)
                    inputStream.close();
            }
            catch (Exception e)
            {
            }
            try
            {
                if (outputStream != null)
                {
                    // Both streams are closed here on success and on failure, and errors while
                    // closing are ignored.
                    outputStream.flush();
                    outputStream.close();
                }
            }
            catch (Exception e)
            {
            }
        }
    }
    
    public static void saveStream(InputStream src, File outputFile) throws IOException
    {
        final OutputStream dst;
        try
        {
            // Opening the output file can fail before copyStream would close src, so src is closed
            // here before the error is rethrown.
            dst = new BufferedOutputStream(new FileOutputStream(outputFile), 2096);
        }
        catch (IOException e)
        {
            try
            {
                src.close();
            }
            catch (Exception ce)
            {
            }
            throw e;
        }
        copyStream(src, dst);
    }

    /**
     * Each entry becomes a file or folder under outputPath, with the folders above it. The trailing
     * separator in the check keeps a sibling such as "/out2" from matching the prefix "/out".
     */
    public static void unzip(File zipFilePath, File outputPath) throws IOException
    {
        ZipInputStream zipInputStream = null;
        OutputStream outputStream = null;
        byte buf[] = new byte[2 * 1024];

        try
        {
            zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFilePath)));

            ZipEntry zipEntry = null;
            while ((zipEntry = zipInputStream.getNextEntry()) != null)
            {
                // The entry name is resolved under outputPath and then canonicalised for the check
                // below.
                final File outputFile = new File(outputPath, zipEntry.getName());
                // reject entries that would be extracted outside of the output directory
                if (!outputFile.getCanonicalPath().startsWith(outputPath.getCanonicalPath() + File.separator))
                    throw new IOException("Zip entry '" + zipEntry.getName() + "' is outside of the output directory");
                if (zipEntry.isDirectory())
                {
                    // Directory entries only create folders and write no data.
                    outputFile.mkdirs();
                    continue;
                }
                // Creates the parent folders, because a file entry can arrive before any entry for
                // its folder.
                outputFile.getParentFile().mkdirs();
                outputStream = new BufferedOutputStream(
                                        new FileOutputStream(outputFile),
                                        buf.length);
                int written = 0;
                while ((written = zipInputStream.read(buf, 0, buf.length)) != -1)
                    outputStream.write(buf, 0, written);
                outputStream.flush();
                // Each entry's stream is closed before the next entry, so at most one output file
                // is open at a time.
                outputStream.close();
            }
        }
        catch (Exception ex)
        {
            throw ex;
        }
        finally
        {
            try
            {
                if (zipInputStream != null)
                    zipInputStream.close();
            }
            catch (Exception e)
            {
            }
            try
            {
                if (outputStream != null)
                {
                    outputStream.flush();
                    outputStream.close();
                }
            }
            catch (Exception e)
            {
            }
        }
    }
    
}
