package net.sf.sahi;

/**
 * Stand-in for the Sahi proxy (net.sf.sahi.Proxy in lib/sahi.jar of a Sahi install), started as
 * "java -cp ../../lib/sahi.jar;... net.sf.sahi.Proxy ../.. .." from userdata/bin. The stand-in
 * test runner plays the scripts itself, so this one only stays up until it is stopped.
 */
public class Proxy
{
  public static void main(String[] args) throws InterruptedException
  {
    System.out.println("Sahi proxy stand-in started (base " + (args.length > 0 ? args[0] : ".") + ")");
    Thread.sleep(Long.MAX_VALUE);
  }
}
