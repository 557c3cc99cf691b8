import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the quote server at hq.sinajs.cn, which can't be reached here. It listens on
 * 127.0.0.1 and answers "format=text&list=CODE" with "CODE=fields" in GB2312, the fields taken from
 * a quotes file of "code=fields" lines that is read anew on each request, or with "CODE=" for a code
 * that the file doesn't hold. The program reaches it through the JVM's proxy setting
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT).
 *
 * Run: java stubs/QuoteServer.java PORT stubs/quotes.txt
 */
public class QuoteServer {

	public static void main(String[] args) throws Exception {
		String quotes = args[1];
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			String query = exchange.getRequestURI().getRawPath();
			String code = query.substring(query.indexOf("list=") + 5);
			String fields = "";
			for (String line : Files.readAllLines(Paths.get(quotes), StandardCharsets.UTF_8)) {
				if (line.startsWith(code + "=")) {
					fields = line.substring(code.length() + 1);
				}
			}
			byte[] body = (code + "=" + fields + "\n").getBytes(Charset.forName("GB2312"));
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}
}
