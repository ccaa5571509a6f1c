/*
 * Stand-in for the game's download server, run on this machine. The game reaches it through the
 * JVM's proxy settings (http.proxyHost / http.proxyPort at this server), so the hosts in the game's
 * URLs stay as they are. It answers GET /GameDHBC?l=<level>&n=<count>&... with up to count
 * <question> entries of that level from levels.txt beside this file, and GET /photo/<level>/<i>.png
 * with a blank placeholder picture.
 */
package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class DownloadServer {
	/** Rows of levels.txt: level|answer_text|answer_ascii|Suggest|mean|three wrong answers. */
	private final List<String> rows;
	/** The one picture it serves for every photo. */
	private final byte[] blankPng;
	private final HttpServer http;

	/** Starts on the given port of 127.0.0.1 (0: any free port). */
	public DownloadServer(int port, File levels) throws IOException {
		rows = Files.readAllLines(levels.toPath(), StandardCharsets.UTF_8);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		BufferedImage blank = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		blank.getGraphics().fillRect(0, 0, 160, 120);
		ImageIO.write(blank, "png", png);
		blankPng = png.toByteArray();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String host = exchange.getRequestHeaders().getFirst("Host");
		byte[] body;
		String type;
		if (uri.getPath().equals("/GameDHBC")) {
			Map<String, String> query = new HashMap<>();
			for (String pair : uri.getQuery().split("&")) {
				query.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
			}
			body = questions(query.get("l"), Integer.parseInt(query.get("n")), host).getBytes(StandardCharsets.UTF_8);
			type = "text/xml; charset=UTF-8";
		} else if (uri.getPath().startsWith("/photo/")) {
			body = blankPng;
			type = "image/png";
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The question list of one level in the shape the game imports, count entries at most. */
	String questions(String level, int count, String host) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Quesiton>\n");
		int i = 0;
		for (String row : rows) {
			String[] f = row.split("\\|");
			if (i == count || !f[0].equals(level)) {
				continue;
			}
			i++;
			// The right answer takes its turn among the four places.
			String[] answers = { f[5], f[6], f[7] };
			StringBuilder choices = new StringBuilder();
			for (int k = 0, w = 0; k < 4; k++) {
				choices.append("<answertext>").append(escape(k == i % 4 ? f[1] : answers[w++])).append("</answertext>");
			}
			xml.append("<question><answer_ascii>").append(escape(f[2])).append("</answer_ascii><answer_text>")
					.append(escape(f[1])).append("</answer_text><Suggest>").append(escape(f[3]))
					.append("</Suggest><mean>").append(escape(f[4])).append("</mean><answer>").append(choices)
					.append("</answer><photo>http://").append(host).append("/photo/").append(level).append('/')
					.append(i).append(".png</photo></question>\n");
		}
		return xml.append("</Quesiton>\n").toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** java -cp ... server.DownloadServer [port]: serves until stopped. */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		new DownloadServer(port, new File("stubs/server/levels.txt"));
		System.out.println("download server stand-in on 127.0.0.1:" + port);
	}
}
