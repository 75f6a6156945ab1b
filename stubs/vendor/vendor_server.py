#!/usr/bin/env python3
"""Stand-in for the vendor's web server (www.vendor.example): the update notice
(update/latest.xml), the ads list (update/1_9.xml) and its images, the intro page
(update/intro_1_9_<language>_<country>.html), the support invitation's image
(resources/images/vendor_thumbnail.gif, a blank placeholder) and the product pages, served from the files
under stubs/vendor/www/. The client keeps its fixed URLs and reaches this server as its HTTP
proxy: start the client with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
Requests for other hosts are refused (no traffic leaves the machine).
Usage: python3 stubs/vendor/vendor_server.py [port (8099)]"""
import http.server, os, sys, urllib.parse

HOST = "www.vendor.example"
ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "www")


class Handler(http.server.SimpleHTTPRequestHandler):
    def __init__(self, *args, **kwargs):
        super().__init__(*args, directory=ROOT, **kwargs)

    def do_GET(self):
        url = urllib.parse.urlsplit(self.path)
        # a proxy request names the host in the URL, a direct one in the Host header
        host = url.hostname or (self.headers.get("Host") or "").split(":")[0]
        if host not in (HOST, "127.0.0.1", "localhost"):
            self.send_error(502, "only " + HOST + " is served here")
            return
        self.path = url.path or "/"
        super().do_GET()


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8099
    print("vendor stand-in for http://%s/ on 127.0.0.1:%d (proxy)" % (HOST, port), flush=True)
    http.server.ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
