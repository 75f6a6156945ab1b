package unnamed;

import com.sun.net.httpserver.HttpServer;
import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Serves the local deep links (http://127.0.0.1:PORT/?id=...) through RequestLogHandler until cancelled.
 */
class ProtocolWorker extends CSwingWorker {

    /** Port of the local protocol handler, on the loopback interface only. */
    static final int PORT = 8767;

    final ProtocolThread owner;

    ProtocolWorker(ProtocolThread owner) {
        this.owner = owner;
    }

    @Override
    public Object doInBackground() {
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        } catch (IOException e) {
            // Another client on this machine already serves the port.
            CTraceUtils.trace((short) 1, true, "#thread protoc.#  ", "protocol handler not started on port " + PORT + ": " + e);
            return null;
        }
        server.createContext("/", new RequestLogHandler(owner));
        server.start();
        CTraceUtils.trace((short) 3, true, "#thread protoc.#  ", "protocol handler listening on port " + PORT);
        while (!isCancelled()) {
            CUtils.sleep(1000L);
        }
        server.stop(0);
        return null;
    }
}
