// Stand-in for the outside licence server, for trying the program on one machine.
// It listens on 127.0.0.1 at the port given as its argument, to be used as the program's HTTP
// proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>), and refuses every request with
// HTTP 403. Each request line is printed. Start: java stubs/LicenseServer.java <port>

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;

public class LicenseServer {
	public static void main(String[] args) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
			exchange.getRequestBody().readAllBytes();
			exchange.sendResponseHeaders(403, -1);
			exchange.close();
		});
		server.start();
		System.out.println("Refusing every licence request on 127.0.0.1:" + args[0]);
	}
}
