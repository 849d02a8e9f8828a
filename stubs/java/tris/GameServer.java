// A stand-in for the game's HTTP server, which is not here.
// Players and matches are kept in memory; every answer is computed from the requests.
package tris;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class GameServer {

	static final String[] CELLE = { "altosin", "altocen", "altodes", "centrosin", "centrocentro", "centrodes", "bassosin", "bassocentro", "bassodes" };
	static final int[][] LINEE = { { 0, 1, 2 }, { 3, 4, 5 }, { 6, 7, 8 }, { 0, 3, 6 }, { 1, 4, 7 }, { 2, 5, 8 }, { 0, 4, 8 }, { 2, 4, 6 } };

	static class Partita {
		String id, user1, user2 = "", turno, vincitore, linea = "", ultimo, ultimaCella;
		boolean finita;
		String[] celle = new String[9];
	}

	final Map<String, String> utenti = new HashMap<>();
	final List<Partita> partite = new ArrayList<>();
	final byte[] foto = disegnaFoto();

	public static HttpServer start(int port) throws IOException {
		GameServer gs = new GameServer();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/tris/", gs::gestisci);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("http://127.0.0.1:" + server.getAddress().getPort() + "/tris/");
	}

	void gestisci(HttpExchange ex) throws IOException {
		try (ex) {
			String path = ex.getRequestURI().getPath().substring("/tris/".length());
			if (path.startsWith("foto/") && path.endsWith(".png")) {
				invia(ex, 200, "image/png", foto);
				return;
			}
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String risposta = rispondi(path, leggiForm(body));
			if (risposta == null)
				invia(ex, 404, "text/plain", "non trovato".getBytes(StandardCharsets.UTF_8));
			else
				invia(ex, 200, "text/plain; charset=utf-8", risposta.getBytes(StandardCharsets.UTF_8));
		}
	}

	synchronized String rispondi(String path, Map<String, String> f) {
		String u = f.getOrDefault("username", "");
		switch (path) {
		case "register.php":
			if (utenti.containsKey(u))
				return "esistente";
			utenti.put(u, f.getOrDefault("password", ""));
			return "registrato";
		case "login.php":
			return utenti.containsKey(u) && utenti.get(u).equals(f.getOrDefault("password", "")) ? "ok" : "errato";
		case "nuovapartita.php":
			for (Partita p : partite)
				if (!p.finita && p.user2.isEmpty() && !p.user1.equals(u)) {
					p.user2 = u;
					return "{\"partita\":[{\"MatchId\":" + q(p.id) + ",\"avve\":" + q("foto/" + p.user1 + ".png") + "}]}";
				}
			Partita p = new Partita();
			p.id = String.valueOf(partite.size() + 1);
			p.user1 = u;
			p.turno = u;
			partite.add(p);
			return "{\"partita\":[{\"MatchId\":" + q(p.id) + ",\"avve\":\"\"}]}";
		case "match.php":
			return mossa(trova(f.get("MatchId")), u, f.getOrDefault("mossa", ""));
		case "abbandona.php":
			Partita a = trova(f.get("MatchId"));
			if (a != null && !a.finita && (u.equals(a.user1) || u.equals(a.user2))) {
				a.finita = true;
				if (!a.user2.isEmpty()) {
					a.vincitore = u.equals(a.user1) ? a.user2 : a.user1;
					a.linea = "abbandono";
				}
			}
			return "ok";
		case "history.php":
			StringBuilder sb = new StringBuilder("{\"partita\":[");
			for (Partita h : partite)
				if (h.finita && !h.user2.isEmpty() && (u.equals(h.user1) || u.equals(h.user2))) {
					if (sb.charAt(sb.length() - 1) != '[')
						sb.append(',');
					sb.append("{\"vincitore\":").append(q(h.vincitore == null ? "nessuno" : h.vincitore))
							.append(",\"user1\":").append(q(h.user1)).append(",\"user2\":").append(q(h.user2)).append('}');
				}
			return sb.append("]}").toString();
		default:
			return null;
		}
	}

	String mossa(Partita p, String u, String mossa) {
		if (p == null)
			return "nontoccaate";
		if (p.finita) {
			if (p.vincitore == null)
				return "Pareggio";
			return (p.vincitore.equals(u) ? "HaiVinto:" : "HaiPerso:") + p.linea;
		}
		if (u.equals(p.ultimo) && mossa.equals(p.ultimaCella))
			return "ricevuta";
		if (p.user2.isEmpty() || !u.equals(p.turno))
			return "nontoccaate";
		int i = List.of(CELLE).indexOf(mossa);
		if (i >= 0 && p.celle[i] == null) {
			p.celle[i] = u;
			p.ultimo = u;
			p.ultimaCella = mossa;
			p.turno = u.equals(p.user1) ? p.user2 : p.user1;
			for (int[] l : LINEE)
				if (u.equals(p.celle[l[0]]) && u.equals(p.celle[l[1]]) && u.equals(p.celle[l[2]])) {
					p.finita = true;
					p.vincitore = u;
					p.linea = "" + (l[0] + 4) + (l[1] + 4) + (l[2] + 4);
				}
			if (!Arrays.asList(p.celle).contains(null))
				p.finita = true;
			return "ricevuta";
		}
		StringBuilder sb = new StringBuilder("{\"partita\":[{\"vincitore\":\"nessuno\"");
		for (int c = 0; c < 9; c++)
			sb.append(",\"").append(CELLE[c]).append("\":").append(q(p.celle[c] == null ? "vuoto" : p.celle[c]));
		return sb.append("}]}").toString();
	}

	Partita trova(String id) {
		for (Partita p : partite)
			if (p.id.equals(id))
				return p;
		return null;
	}

	static Map<String, String> leggiForm(String body) {
		Map<String, String> m = new HashMap<>();
		for (String kv : body.split("&")) {
			int e = kv.indexOf('=');
			if (e > 0)
				m.put(URLDecoder.decode(kv.substring(0, e), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8));
		}
		return m;
	}

	static String q(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	static void invia(HttpExchange ex, int code, String type, byte[] dati) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, dati.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(dati);
		}
	}

	static byte[] disegnaFoto() {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(new Color(235, 235, 235));
		g.fillRect(0, 0, 64, 64);
		g.setColor(Color.GRAY);
		g.fillOval(8, 8, 48, 48);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			javax.imageio.ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}
}
