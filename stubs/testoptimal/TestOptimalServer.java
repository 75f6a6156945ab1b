/*
 * The mbtMode value is only echoed back in the ExecStat reply and never changes the walk, unlike
 * TestOptimal, where the mode picks the sequencer that generates the test path; the stop, saveStat
 * and close client actions only answer ok and act on no session.
 */
package testoptimal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for a TestOptimal model-based testing server, answering the web-service calls
 * "MbtSvr/app=websvc&action=exec&...&model=M&mbtMode=S" and "MbtSvr/app=client&action=stop|saveStat|close".
 * A model M is the SCXML file M.scxml of the model folder. Executing it walks every transition
 * reachable from the initial state once; a transition to an unknown state is a system exception,
 * and each &lt;check url="..." contains="..."/&gt; of a transition loads the URL (relative to the
 * model file) and is an exception when the text is missing. The reply is an ExecStat document with
 * the counts. Usage: java testoptimal.TestOptimalServer port modelFolder (port 0 = any free port).
 */
public class TestOptimalServer
{
  private static final String OK = "{\"alertMessage\":\"ok\"}";

  public static void main(String[] args) throws Exception
  {
    HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
    System.out.println("TestOptimal server stand-in listening on port " + server.getAddress().getPort());
  }

  public static HttpServer start(int port, File modelDir) throws Exception
  {
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
    server.createContext("/MbtSvr/", exchange -> {
      Map<String, String> params = new HashMap<String, String>();
      for (String pair : exchange.getRequestURI().getPath().substring("/MbtSvr/".length()).split("&"))
      {
        int eq = pair.indexOf('=');
        if (eq > 0)
          params.put(pair.substring(0, eq), pair.substring(eq + 1));
      }
      String answer = OK;
      if ("websvc".equals(params.get("app")) && "exec".equals(params.get("action")))
        answer = execute(new File(modelDir, params.get("model") + ".scxml"), params.get("mbtMode"));
      else if (!"client".equals(params.get("app")))
        answer = "{\"alertMessage\":\"unknown request\"}";
      reply(exchange, answer);
    });
    server.start();
    return server;
  }

  private static String execute(File model, String sequencer)
  {
    if (!model.isFile())
      return "{\"alertMessage\":\"model not found: " + model.getName() + "\"}";
    int transitions = 0;
    int exceptions = 0;
    int systemExceptions = 0;
    Set<String> visited = new HashSet<String>();
    try
    {
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(model);
      Map<String, Element> states = new HashMap<String, Element>();
      for (String tag : new String[] {"state", "final"})
      {
        NodeList list = doc.getElementsByTagName(tag);
        for (int i = 0; i < list.getLength(); i++)
          states.put(((Element) list.item(i)).getAttribute("id"), (Element) list.item(i));
      }
      String initial = doc.getDocumentElement().getAttribute("initial");
      Deque<String> queue = new ArrayDeque<String>();
      queue.add(initial);
      while (!queue.isEmpty())
      {
        String id = queue.poll();
        Element state = states.get(id);
        if (state == null || !visited.add(id))
          continue;
        NodeList outs = state.getElementsByTagName("transition");
        for (int i = 0; i < outs.getLength(); i++)
        {
          Element transition = (Element) outs.item(i);
          transitions++;
          String target = transition.getAttribute("target");
          if (!states.containsKey(target))
          {
            systemExceptions++;
            System.out.println("transition " + transition.getAttribute("event") + ": unknown state " + target);
            continue;
          }
          NodeList checks = transition.getElementsByTagName("check");
          for (int j = 0; j < checks.getLength(); j++)
          {
            Element check = (Element) checks.item(j);
            try (InputStream in = new URL(model.toURI().toURL(), check.getAttribute("url")).openStream())
            {
              if (!new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(check.getAttribute("contains")))
              {
                exceptions++;
                System.out.println("transition " + transition.getAttribute("event") + ": \"" + check.getAttribute("contains") + "\" not found");
              }
            }
            catch (Exception e)
            {
              exceptions++;
              System.out.println("transition " + transition.getAttribute("event") + ": " + e);
            }
          }
          queue.add(target);
        }
      }
    }
    catch (Exception e)
    {
      systemExceptions++;
      System.out.println("model " + model + ": " + e);
    }
    return "<ExecStat><model>" + model.getName().replace(".scxml", "") + "</model><mbtMode>" + sequencer
           + "</mbtMode><stateCovered>" + visited.size() + "</stateCovered><transCovered>" + transitions
           + "</transCovered><totalExceptCount>" + (exceptions + systemExceptions)
           + "</totalExceptCount><systemExceptCount>" + systemExceptions + "</systemExceptCount></ExecStat>";
  }

  private static void reply(HttpExchange exchange, String text) throws java.io.IOException
  {
    byte[] body = text.getBytes(StandardCharsets.UTF_8);
    exchange.sendResponseHeaders(200, body.length);
    exchange.getResponseBody().write(body);
    exchange.close();
  }
}
