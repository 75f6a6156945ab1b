/*
 * Every jira1.login returns the same token, made from the server's start time, so a token stays
 * valid across logins until restart, unlike JIRA, which issues a session token per login.
 */
package trackers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.xmlrpc.common.ServerStreamConnection;
import org.apache.xmlrpc.common.XmlRpcHttpRequestConfigImpl;
import org.apache.xmlrpc.server.PropertyHandlerMapping;
import org.apache.xmlrpc.server.XmlRpcServerConfigImpl;
import org.apache.xmlrpc.server.XmlRpcStreamServer;

/**
 * Stand-in for the JIRA (4.1) and Trac (0.11) servers the bug-tracking and requirement
 * connectors talk to, serving the issues of a tab-separated file (default
 * stubs/trackers/issues.tsv; columns: system (jira or trac), project key or milestone, project
 * name, type, status, priority, reporter, assignee, summary, description).
 * - POST /rpc/xmlrpc: XML-RPC jira1.login(user, password) gives a token, jira1.getProjectsNoSchemes(token)
 *   the projects {id, key, name}, jira1.getIssue(token, key) the issue {key, summary, description, reporter, assignee}.
 * - GET /sr/jira.issueviews:searchrequest-xml/temp/SearchRequest.xml?pid=ID[&status=S][&type=T]: the
 *   project's issues as an RSS item list; credentials as os_username/os_password or Basic authentication.
 * - POST /login/xmlrpc (Basic authentication): ticket.query([qstr]) gives the ticket ids ("max=N" limits
 *   them, 0 for all), ticket.get(id) gives [id, created, changed, {summary, description, reporter, owner,
 *   status, priority, milestone, type}].
 * Usage: java trackers.TrackerServer [port (8090)] [user (xstudio)] [password (xstudio)] [issues file]
 */
public class TrackerServer {

	static String user = "xstudio", password = "xstudio";
	static final Map<String, String[]> projects = new LinkedHashMap<>();	// key -> id, key, name
	static final List<String[]> jiraIssues = new ArrayList<>();		// id, project key, key, row...
	static final List<String[]> tickets = new ArrayList<>();
	static final Date created = new Date();

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		if (args.length > 2) {
			user = args[1];
			password = args[2];
		}
		load(args.length > 3 ? args[3] : "stubs/trackers/issues.tsv");
		PropertyHandlerMapping mapping = new PropertyHandlerMapping();
		mapping.addHandler("jira1", Jira.class);
		mapping.addHandler("ticket", Ticket.class);
		XmlRpcStreamServer rpc = new XmlRpcStreamServer() {};
		rpc.setHandlerMapping(mapping);
		XmlRpcServerConfigImpl serverConfig = new XmlRpcServerConfigImpl();
		serverConfig.setEnabledForExtensions(true);
		rpc.setConfig(serverConfig);

		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/rpc/xmlrpc", ex -> xmlRpc(rpc, ex, false));
		server.createContext("/login/xmlrpc", ex -> xmlRpc(rpc, ex, true));
		server.createContext("/sr/", TrackerServer::search);
		server.start();
		System.out.println("tracker stand-in on http://127.0.0.1:" + port + " (" + jiraIssues.size() + " JIRA issues, " + tickets.size() + " Trac tickets)");
	}

	static void load(String file) throws Exception {
		for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
			String[] f = line.split("\t", -1);
			if (line.startsWith("#") || f.length < 10) {
				continue;
			}
			if (f[0].equals("jira")) {
				String[] project = projects.get(f[1]);
				if (project == null) {
					project = new String[] {"" + (10000 + projects.size()), f[1], f[2], "0"};
					projects.put(f[1], project);
				}
				project[3] = "" + (Integer.parseInt(project[3]) + 1);
				String[] issue = new String[12];
				issue[0] = "" + (10000 + jiraIssues.size());
				issue[1] = f[1] + "-" + project[3];
				System.arraycopy(f, 0, issue, 2, 10);
				jiraIssues.add(issue);
			} else {
				tickets.add(f);
			}
		}
	}

	static boolean basicAuthorized(HttpExchange ex) {
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		return auth != null && auth.startsWith("Basic ")
			&& new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8).equals(user + ":" + password);
	}

	static void xmlRpc(XmlRpcStreamServer rpc, HttpExchange ex, boolean basic) throws java.io.IOException {
		if (!"POST".equals(ex.getRequestMethod()) || (basic && !basicAuthorized(ex))) {
			reply(ex, basic ? 401 : 405, "text/plain", "refused");
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		try {
			rpc.execute(new XmlRpcHttpRequestConfigImpl(), new ServerStreamConnection() {
				public InputStream newInputStream() {return in;}
				public OutputStream newOutputStream() {return out;}
				public void close() {}
			});
		} catch (Exception e) {
			reply(ex, 500, "text/plain", e.toString());
			return;
		}
		reply(ex, 200, "text/xml", out.toString(StandardCharsets.UTF_8));
	}

	static void search(HttpExchange ex) throws java.io.IOException {
		Map<String, List<String>> q = new HashMap<>();
		String query = ex.getRequestURI().getRawQuery();
		for (String pair : (query == null ? "" : query).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.computeIfAbsent(pair.substring(0, eq), k -> new ArrayList<>()).add(URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		boolean byParams = q.containsKey("os_username") && q.get("os_username").get(0).equals(user)
			&& q.containsKey("os_password") && q.get("os_password").get(0).equals(password);
		if (!byParams && !basicAuthorized(ex)) {
			reply(ex, 401, "text/plain", "not logged in");
			return;
		}
		String pid = q.containsKey("pid") ? q.get("pid").get(0) : "";
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"0.92\"><channel>");
		for (String[] issue : jiraIssues) {
			if (!projects.get(issue[3])[0].equals(pid)
				|| (q.containsKey("status") && !q.get("status").contains(issue[6]))
				|| (q.containsKey("type") && !q.get("type").contains(issue[5]))) {
				continue;
			}
			xml.append("<item><type>").append(esc(issue[5])).append("</type><key id=\"").append(issue[0]).append("\">").append(issue[1])
				.append("</key><summary>").append(esc(issue[10])).append("</summary><description>").append(esc(issue[11]))
				.append("</description><status>").append(esc(issue[6])).append("</status><priority>").append(esc(issue[7]))
				.append("</priority><assignee>").append(esc(issue[9])).append("</assignee><reporter>").append(esc(issue[8]))
				.append("</reporter></item>");
		}
		reply(ex, 200, "text/xml", xml.append("</channel></rss>").toString());
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static void reply(HttpExchange ex, int code, String type, String body) throws java.io.IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		ex.sendResponseHeaders(code, b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	/** The jira1 XML-RPC handler. */
	public static class Jira {
		static final String TOKEN = Long.toHexString(created.getTime());

		public String login(String u, String p) throws Exception {
			if (!u.equals(user) || !p.equals(password)) {
				throw new Exception("invalid credentials");
			}
			return TOKEN;
		}

		public Object[] getProjectsNoSchemes(String token) throws Exception {
			check(token);
			List<Map<String, String>> res = new ArrayList<>();
			for (String[] project : projects.values()) {
				Map<String, String> m = new HashMap<>();
				m.put("id", project[0]);
				m.put("key", project[1]);
				m.put("name", project[2]);
				res.add(m);
			}
			return res.toArray();
		}

		public Map<String, String> getIssue(String token, String key) throws Exception {
			check(token);
			for (String[] issue : jiraIssues) {
				if (issue[1].equals(key)) {
					Map<String, String> m = new HashMap<>();
					m.put("id", issue[0]);
					m.put("key", issue[1]);
					m.put("type", issue[5]);
					m.put("status", issue[6]);
					m.put("priority", issue[7]);
					m.put("reporter", issue[8]);
					m.put("assignee", issue[9]);
					m.put("summary", issue[10]);
					m.put("description", issue[11]);
					return m;
				}
			}
			throw new Exception("issue " + key + " does not exist");
		}

		static void check(String token) throws Exception {
			if (!TOKEN.equals(token)) {
				throw new Exception("not logged in");
			}
		}
	}

	/** The ticket XML-RPC handler; a ticket's id is its row number among the trac rows, from 1. */
	public static class Ticket {
		public Object[] query() {
			return query("");
		}

		/**
		 * Only a positive max condition is applied; any other condition in qstr is ignored, so
		 * every ticket matches, unlike Trac, which filters tickets by the query.
		 */
		public Object[] query(String qstr) {
			int max = tickets.size();
			for (String cond : qstr.split("&")) {
				if (cond.startsWith("max=") && Integer.parseInt(cond.substring(4)) > 0) {
					max = Math.min(max, Integer.parseInt(cond.substring(4)));
				}
			}
			Object[] ids = new Object[max];
			for (int i = 0; i < max; i++) {
				ids[i] = i + 1;
			}
			return ids;
		}

		public Object[] get(int id) throws Exception {
			if (id < 1 || id > tickets.size()) {
				throw new Exception("ticket " + id + " does not exist");
			}
			String[] ticket = tickets.get(id - 1);
			Map<String, String> m = new HashMap<>();
			m.put("milestone", ticket[1]);
			m.put("type", ticket[3]);
			m.put("status", ticket[4]);
			m.put("priority", ticket[5]);
			m.put("reporter", ticket[6]);
			m.put("owner", ticket[7]);
			m.put("summary", ticket[8]);
			m.put("description", ticket[9]);
			// Each ticket's created and changed times are both the server start time, whereas Trac
			// returns each ticket's own times.
			return new Object[] {id, created, created, m};
		}
	}
}
