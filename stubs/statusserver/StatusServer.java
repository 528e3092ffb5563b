/*
 * Stand-in for the line-status server, which these machines can't reach. It serves the feed file
 * it is given (StatusRepository's format), read again on each request, as JSON at every path, on
 * this machine's loopback address; endpoints.json's baseUrl points at it.
 * Start: java -cp target/classes statusserver.StatusServer FEED.json [PORT]   (PORT 8089 by default)
 */
package statusserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class StatusServer
{
    public final HttpServer server;

    public StatusServer(final File feed, int port) throws IOException
    {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            byte[] body = feed.exists() ? Files.readAllBytes(feed.toPath()) : new byte[0];
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(feed.exists() ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody())
            {
                out.write(body);
            }
        });
        server.start();
    }

    public void stop()
    {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException
    {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8089;
        new StatusServer(new File(args[0]), port);
        System.out.println("Serving " + args[0] + " at http://localhost:" + port + "/");
    }
}
