package org.openqa.selenium.server;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the Selenium server jar ("java -jar selenium-server.jar [-port n]"), which the
 * Selenium launchers start before their tests and kill at the end. It listens on the port
 * (default 4444, 0 = any free port) and answers every request with its status, until killed.
 */
public class SeleniumServer
{
  public static void main(String[] args) throws Exception
  {
    int port = 4444;
    for (int i = 0; i + 1 < args.length; i++)
      if (args[i].equals("-port"))
        port = Integer.parseInt(args[i + 1]);
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
    server.createContext("/", exchange -> {
      byte[] body = "{\"status\":0,\"value\":{\"ready\":true}}".getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    System.out.println("Selenium server stand-in listening on port " + server.getAddress().getPort());
  }
}
