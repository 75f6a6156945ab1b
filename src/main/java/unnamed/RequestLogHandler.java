package unnamed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Echoes the request back as an HTML page and opens a toolbar item when the query carries an id
 * parameter.
 */
class RequestLogHandler implements HttpHandler {

    final ProtocolThread owner;

    RequestLogHandler(ProtocolThread owner) {
        this.owner = owner;
    }

    // escapes request text before it is echoed into the HTML response
    private static String escapeHtml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    @Override
    public void handle(HttpExchange he) throws IOException {
        CTraceUtils.trace((short) 3, true, "#thread protoc.#  ",
                "Receiving request " + he.getRequestURI());

        // Handling request parameters
        StringBuffer response = new StringBuffer();
        response.append("<b>Protocol:</b>" + he.getProtocol() + "<br/>");
        response.append("<b>Method:</b>" + he.getRequestMethod() + "<br/>");
        response.append("<b>Request URI:</b>" + escapeHtml(he.getRequestURI().toString()) + "<br/>");

        // parse parameters
        String[] params = he.getRequestURI().toString().split("[\\x3f&]");
        // The URI is split on '?' (\x3f) and '&', so index 0 is the path and parsing starts at 1.
        // Each following piece is one "key=value" parameter.
        for (int i = 1; i < params.length; i++) {
            String[] paramParts = params[i].split("=");
            String key = paramParts[0];
            // A piece with nothing after '=', such as "id" or "id=", splits into one element and
            // is given an empty value.
            String value = paramParts.length > 1 ? paramParts[1] : "";

            // displays the parameter
            response.append("<b>Parameter[" + i + "]</b>: ").append(escapeHtml(key)).append(" = <i>")
                    .append(escapeHtml(value)).append("</i><br/>");

            if (key.equals("id")) {
                ActionHandler.openItemById(value);
            }
        }

        // Build the webpage
        String responseStr = response.toString();
        byte[] responseBytes = responseStr.getBytes();
        // The length given is the byte count of the encoded response written below.
        he.sendResponseHeaders(200, responseBytes.length);

        // Write the response
        OutputStream os = he.getResponseBody();
        os.write(responseBytes);
        // Closing the response body completes the exchange.
        os.close();
    }
}
