package stubs.upload;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the upload server behind images.example, files.example and shop.example (which
 * can't be had): a photo POSTed as multipart/form-data to /api/services/UploadFile (field "file")
 * is stored under a new name, which is the answer; GET /extImage/<name> serves it back, and GET
 * /qrcode/<name> a shop's promotion QR code that the backend stand-in drew (QR_CODES). The tests
 * reach it as their HTTP proxy (surefire's -Dhttp.proxyHost/-Dhttp.proxyPort), so it takes
 * absolute request URIs for any of those hosts. Run it alone with: mvn -q test-compile exec:java
 * -Dexec.mainClass=stubs.upload.UploadServer -Dexec.classpathScope=test [-Dexec.args=port]
 */
public class UploadServer {

	public static final int PORT = 18089;

	/** The folder of the shops' promotion QR codes, which the backend stand-in draws: served at /qrcode/<name>. */
	public static final Path QR_CODES = Paths.get(System.getProperty("java.io.tmpdir"), "cfs-qrcode");

	private final HttpServer server;

	private final Path folder;

	public UploadServer(int port) throws IOException {
		folder = Files.createTempDirectory("uploads");
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/api/services/UploadFile", this::upload);
		server.createContext("/extImage/", this::download);
		server.createContext("/qrcode/", this::download);
	}

	public static void main(String[] args) throws Exception {
		UploadServer server = new UploadServer(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
		server.start();
		System.out.println("upload server on port " + server.server.getAddress().getPort() + ", files in " + server.folder);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The stored file of that name. */
	public Path file(String name) {
		return folder.resolve(name);
	}

	/** Stores the "file" part of the form under a new name and answers with the name. */
	private void upload(HttpExchange exchange) throws IOException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		int at = type == null ? -1 : type.indexOf("boundary=");
		if (!"POST".equals(exchange.getRequestMethod()) || at < 0) {
			answer(exchange, 400, "a multipart POST is expected".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String boundary = "--" + type.substring(at + "boundary=".length()).replace("\"", "");
		String body = new String(read(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
		for (String part : body.split(boundary)) {
			int end = part.indexOf("\r\n\r\n");
			String headers = end < 0 ? "" : part.substring(0, end);
			if (headers.contains("name=\"file\"") && headers.contains("filename=\"")) {
				String original = headers.substring(headers.indexOf("filename=\"") + 10);
				original = original.substring(0, original.indexOf('"'));
				String name = UUID.randomUUID().toString().replace("-", "")
						+ (original.contains(".") ? original.substring(original.lastIndexOf('.')) : "");
				String content = part.substring(end + 4, part.lastIndexOf("\r\n"));
				Files.write(file(name), content.getBytes(StandardCharsets.ISO_8859_1));
				answer(exchange, 200, name.getBytes(StandardCharsets.UTF_8));
				return;
			}
		}
		answer(exchange, 400, "no file in the form".getBytes(StandardCharsets.UTF_8));
	}

	/** Serves a stored file (or a QR code) by its name. */
	private void download(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		Path file = path.startsWith("/qrcode/") ? QR_CODES.resolve(name) : file(name);
		if (Files.isRegularFile(file)) {
			answer(exchange, 200, Files.readAllBytes(file));
		} else {
			answer(exchange, 404, new byte[0]);
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
