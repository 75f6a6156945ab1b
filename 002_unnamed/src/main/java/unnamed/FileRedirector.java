/*
 * Thread that copies a ProcessRunner's process output stream into a given file, ten bytes at a
 * time, until end of stream or a read or write exception, then closes the file and prints a
 * newline to the console.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class FileRedirector
    extends Thread
{

    FileRedirector(ProcessRunner processrunner, File file)
    {
        owner = processrunner;
        this.file = file;
    }

    @Override
    public void run()
    {
        FileOutputStream fileoutputstream;
        try
        {
            // If the file cannot be opened, the thread reports it and returns without reading the
            // process output at all.
            fileoutputstream = new FileOutputStream(file);
        }
        catch(FileNotFoundException filenotfoundexception)
        {
            System.out.println("---------------------------------------------------------------------------------------------------------------");
            System.out.println("Could not create the file output stream to " + file);
            System.out.println("---------------------------------------------------------------------------------------------------------------");
            return;
        }

        int i;
        byte buffer[] = new byte[10];
        for(i = buffer.length; i != -1;)
            try
            {
                // A write failure lands in the same catch as a read failure, so either one stops
                // copying, and the stream is still closed below.
                i = owner.process.getInputStream().read(buffer);
                if(i != -1)
                    fileoutputstream.write(buffer, 0, i);
            }
            catch(Exception exception)
            {
                System.out.println("---------------------------------------------------------------------------------------------------------------");
                System.out.println("Exception " + exception + " catched while redirecting trace: " + exception.getMessage());
                System.out.println("---------------------------------------------------------------------------------------------------------------");
                break;
            }

        // Reached on every path once the stream opened, whether the loop ended at end of stream or
        // through break.
        try
        {
            fileoutputstream.close();
        }
        catch(IOException ioexception)
        {
            System.out.println("---------------------------------------------------------------------------------------------------------------");
            System.out.println("Could not close the file output stream to " + file);
            System.out.println("---------------------------------------------------------------------------------------------------------------");
        }
        System.out.println();
    }

    final File file;
    final ProcessRunner owner;
}
