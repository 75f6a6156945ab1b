package net.sf.sahi.test;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Sahi test runner (net.sf.sahi.test.TestRunner in lib/ant-sahi.jar of a Sahi
 * install), started from userdata/bin as
 * "java -cp ../../lib/ant-sahi.jar net.sf.sahi.test.TestRunner -test x.sah -browserType b
 * -baseURL u -host h port threads proc option".
 * It plays the script's statements without a browser: _navigateTo("url") loads the page (relative
 * to the base URL), _assertContainsText("text", ...) / _assertNotContainsText("text", ...) check
 * the loaded page, _assertEqual("a", "b") / _assertNotEqual compare literals; other statements are
 * logged. The playback report goes to ../logs/playback/<script>_<time>.html in the format of the
 * Sahi version named by ../../version.txt ("3.5": one div per statement; else the 4.0 summary
 * table). Like Sahi's runner it prints "Status:SUCCESS" or "Status:FAILURE" and exits with 0 once
 * the script was played; failed statements show only in the report.
 */
public class TestRunner
{
  private static final Pattern CALL = Pattern.compile("^\\s*(_\\w+)\\s*\\((.*)\\)\\s*;?\\s*$");
  private static final Pattern LITERAL = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"");

  public static void main(String[] args) throws Exception
  {
    String test = null;
    String baseUrl = "";
    for (int i = 0; i + 1 < args.length; i++)
    {
      if (args[i].equals("-test"))
        test = args[++i];
      else if (args[i].equals("-baseURL"))
        baseUrl = args[++i];
    }
    File script = new File(test);
    String name = script.getName().replaceAll("\\.sah$", "");
    File versionFile = new File("../../version.txt");
    String version = versionFile.exists() ? new String(Files.readAllBytes(versionFile.toPath())).trim() : "4.0";

    long start = System.currentTimeMillis();
    List<String[]> steps = new ArrayList<String[]>(); // {status, statement, time}
    int failures = 0;
    int errors = 0;
    String page = null;
    SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss");
    for (String line : Files.readAllLines(script.toPath(), StandardCharsets.UTF_8))
    {
      String statement = line.trim();
      if (statement.length() == 0 || statement.startsWith("//"))
        continue;
      String status = "INFO";
      Matcher call = CALL.matcher(statement);
      if (call.matches())
      {
        List<String> values = new ArrayList<String>();
        Matcher literal = LITERAL.matcher(call.group(2));
        while (literal.find())
          values.add(literal.group(1).replace("\\\"", "\""));
        String function = call.group(1);
        try
        {
          if (function.equals("_navigateTo"))
          {
            URL url = new URL(new URL(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/"), values.get(0));
            try (InputStream in = url.openStream())
            {
              page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            status = "SUCCESS";
          }
          else if (function.startsWith("_assert"))
          {
            boolean ok;
            if (function.equals("_assertContainsText") || function.equals("_assertNotContainsText"))
            {
              if (page == null)
                throw new IllegalStateException("no page loaded");
              ok = page.contains(values.get(0)) == function.equals("_assertContainsText");
            }
            else if (function.equals("_assertEqual") || function.equals("_assertNotEqual"))
              ok = values.get(0).equals(values.get(1)) == function.equals("_assertEqual");
            else
              throw new IllegalArgumentException("unsupported assertion " + function);
            status = ok ? "SUCCESS" : "FAILURE";
          }
        }
        catch (Exception e)
        {
          status = "ERROR";
          statement = statement + " : " + e;
        }
      }
      if (status.equals("FAILURE"))
        failures++;
      if (status.equals("ERROR"))
        errors++;
      steps.add(new String[] {status, statement, time.format(new Date())});
    }
    long taken = System.currentTimeMillis() - start;

    StringBuilder report = new StringBuilder();
    if (version.startsWith("3"))
    {
      for (String[] step : steps)
        report.append("<div><a class=\"").append(step[0]).append("\">").append(html(step[1]))
              .append("</a><span> at ").append(step[2]).append("</span></div>\n");
    }
    else
    {
      int rate = steps.isEmpty() ? 100 : (100 * (steps.size() - failures - errors)) / steps.size();
      report.append("<html><head><title>").append(html(name)).append("</title></head><body>\n")
            .append("<table class=\"summary\">\n")
            .append("<tr><td>Script</td><td>Total Steps</td><td>Failures</td><td>Errors</td><td>Success Rate</td><td>Time Taken (ms)</td></tr>\n")
            .append("<tr><td>").append(html(name)).append("</td><td>").append(steps.size()).append("</td><td>")
            .append(failures).append("</td><td>").append(errors).append("</td><td>").append(rate)
            .append("</td><td>").append(taken).append("</td></tr>\n</table>\n<table class=\"steps\">\n");
      for (String[] step : steps)
        report.append("<tr><td class=\"").append(step[0]).append("\">").append(html(step[1]))
              .append("</td><td>").append(step[2]).append("</td></tr>\n");
      report.append("</table>\n</body></html>\n");
    }
    File playback = new File("../logs/playback");
    playback.mkdirs();
    String stamp = new SimpleDateFormat("ddMMMyyyy__HH_mm_ss_SSS").format(new Date());
    Files.write(new File(playback, name + "__" + stamp + ".html").toPath(), report.toString().getBytes(StandardCharsets.UTF_8));
    System.out.println("Sahi test runner stand-in: " + name + " " + steps.size() + " steps, "
                       + failures + " failures, " + errors + " errors");
    System.out.println("Status:" + (failures + errors == 0 ? "SUCCESS" : "FAILURE"));
  }

  private static String html(String text)
  {
    return text.replace("&", "and").replace("<", "(").replace(">", ")");
  }
}
