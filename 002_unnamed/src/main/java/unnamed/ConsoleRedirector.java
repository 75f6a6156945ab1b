/*
 * Thread that copies a ProcessRunner's process output stream to System.out in chunks of up to ten
 * bytes, ending at end of stream or on the first read exception, then printing a newline.
 */
package unnamed;

class ConsoleRedirector
    extends Thread
{
    final ProcessRunner owner;

    ConsoleRedirector(ProcessRunner owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        int i;
        byte buffer[] = new byte[10];
        // i starts at the buffer length only so the loop is entered; the stream is fetched from
        // owner.process again on every read.
        for(i = buffer.length; i != -1;)
        {
            try
            {
                i = owner.process.getInputStream().read(buffer);
            }
            catch(Exception exception)
            {
                System.out.println("---------------------------------------------------------------------------------------------------------------");
                System.out.println("Exception " + exception + " catched while redirecting trace: " + exception.getMessage());
                System.out.println("---------------------------------------------------------------------------------------------------------------");
                break;
            }
            if(i != -1)
                System.out.write(buffer, 0, i);
        }

        System.out.println();
    }
}
