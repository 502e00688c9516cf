// Stands in for the app's JSON-RPC server (android/rpc.php) and its photo host: a small in-memory
// server on a loopback port, seeded from stubs/server/seed.json, answering every method of
// libs/BytyComm and libs/TangerComm in the positional form and with the result types that those classes
// send and read, and serving the photos.
package rpcserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.Collator;
import java.text.Normalizer;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RpcServer {
	private static final long DEN = 24 * 3600 * 1000L;
	private static final Pattern FOTO = Pattern.compile("/foto/(\\d+)_([sb])\\.jpg");
	private static final DateTimeFormatter DATUM = DateTimeFormatter.ofPattern("d.M.yyyy"), CAS = DateTimeFormatter.ofPattern("d.M.yyyy H:mm");

	static class Kat { int idk, level, parent; String name; }
	static class Mesto { int idm, ido, idk; String name; }
	static class User { int id, sex, city, partner; String nick, pwd, email, birth, token = ""; }
	/** What the lists show newest first. */
	static class Zaznam { int id; long time; }
	static class Ad extends Zaznam { int usr, partner, kat, city, what, price, emailshow, year; String head, text, url, phone, status; double lat, lng; JSONArray attrs; }
	static class Foto { int id, ad, pos; String popis; byte[] s, b; }
	static class Msg extends Zaznam { int from, to; String subject, text; boolean read, hidFrom, hidTo; }
	static class Ans extends Zaznam { int ad, usr, show; String email, text; boolean read; }
	static class Sup { String owner; int ad; long time; }
	static class Chyba extends RuntimeException { final int code; Chyba(int code, String msg) { super(msg); this.code = code; } }

	/** Positional params after SERVER_ID and VERSION_ID, read leniently. */
	static class P {
		final JSONArray a;
		P(JSONArray a) { this.a = a; }
		String s(int k) { Object o = a.opt(k + 2); return o == null || o == JSONObject.NULL ? "" : String.valueOf(o).trim(); }
		double d(int k) {
			Object o = a.opt(k + 2);
			if (o instanceof Number) return ((Number) o).doubleValue();
			if (o instanceof Boolean) return (Boolean) o ? 1 : 0;
			try { double v = Double.parseDouble(s(k)); return Double.isNaN(v) ? 0 : v; } catch (Exception e) { return 0; }
		}
		int i(int k) { return (int) d(k); }
	}

	private final HttpServer http;
	private final JSONObject seed;
	private final Map<Integer, Kat> kats = new HashMap<>();
	private final Map<Integer, Mesto> mesta = new LinkedHashMap<>();
	private final Map<Integer, JSONObject> partneri = new HashMap<>();
	private final Map<Integer, User> users = new LinkedHashMap<>();
	private final Map<Integer, Ad> ads = new LinkedHashMap<>();
	private final Map<Integer, Foto> fotos = new LinkedHashMap<>();
	private final List<Msg> msgs = new ArrayList<>();
	private final List<Ans> answers = new ArrayList<>();
	private final List<Sup> suplik = new ArrayList<>();
	private int dalsiFoto = 1, dalsiZprava = 1, dalsiOdpoved = 1, dalsiInzerat = 1, dalsiUser = 1;
	private String base;

	public static RpcServer start() throws IOException {
		return new RpcServer();
	}

	private RpcServer() throws IOException {
		try {
			seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
			nacti();
		} catch (JSONException e) {
			throw new IOException("seed.json: " + e.getMessage(), e);
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort();
		http.createContext("/", this::obsluz);
		http.start();
	}

	public String rpcUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/android/rpc.php";
	}

	public void stop() {
		http.stop(0);
	}

	private void nacti() throws JSONException, IOException {
		long ted = System.currentTimeMillis();
		JSONArray t = seed.getJSONArray("kategorie");
		Map<Integer, Integer> idk = new HashMap<>();
		for (int i = 0; i < t.length(); i++) idk.put(t.getJSONArray(i).getInt(0), t.getJSONArray(i).getInt(1));
		for (int i = 0; i < t.length(); i++) {
			JSONArray r = t.getJSONArray(i);
			Kat k = new Kat();
			k.idk = r.getInt(1); k.name = r.getString(2); k.level = r.getInt(3); k.parent = idk.getOrDefault(r.getInt(4), 0);
			kats.put(k.idk, k);
		}
		t = seed.getJSONArray("mesta");
		for (int i = 0; i < t.length(); i++) {
			JSONArray r = t.getJSONArray(i);
			Mesto m = new Mesto();
			m.idm = r.getInt(0); m.ido = r.getInt(1); m.idk = r.getInt(2); m.name = r.getString(3);
			mesta.put(m.idm, m);
		}
		t = seed.getJSONArray("partners");
		for (int i = 0; i < t.length(); i++) partneri.put(t.getJSONObject(i).getInt("id"), t.getJSONObject(i));
		t = seed.getJSONArray("users");
		for (int i = 0; i < t.length(); i++) {
			JSONObject o = t.getJSONObject(i);
			User u = new User();
			u.id = o.getInt("id"); u.nick = o.getString("nick"); u.pwd = o.getString("pwd"); u.email = o.getString("email");
			u.sex = o.optInt("sex", -1); u.birth = o.optString("birth"); u.city = o.optInt("city"); u.partner = o.optInt("partner");
			users.put(u.id, u);
			dalsiUser = Math.max(dalsiUser, u.id + 1);
		}
		t = seed.getJSONArray("ads");
		for (int i = 0; i < t.length(); i++) {
			JSONObject o = t.getJSONObject(i);
			Ad a = new Ad();
			a.id = o.getInt("id"); a.usr = o.getInt("usr"); a.partner = users.get(a.usr).partner; a.kat = o.getInt("kat"); a.city = o.getInt("city");
			a.what = o.optInt("what", 1); a.price = o.optInt("price"); a.emailshow = o.optInt("emailshow"); a.year = o.optInt("year");
			a.head = o.getString("head"); a.text = o.getString("text"); a.url = o.optString("url"); a.phone = o.optString("phone");
			a.status = o.optString("status", "A"); a.lat = o.optDouble("lat", 0); a.lng = o.optDouble("lng", 0);
			a.time = pred(o, ted); a.attrs = o.optJSONArray("attrs");
			ads.put(a.id, a);
			dalsiInzerat = Math.max(dalsiInzerat, a.id + 1);
			JSONArray barvy = o.optJSONArray("fotos");
			for (int j = 0; barvy != null && j < barvy.length(); j++) {
				BufferedImage img = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
				Graphics2D g = img.createGraphics();
				g.setColor(Color.decode(barvy.getString(j)));
				g.fillRect(0, 0, 640, 480);
				g.dispose();
				novaFoto(a.id, j + 1, "", img, 0);
			}
		}
		t = seed.getJSONArray("messages");
		for (int i = 0; i < t.length(); i++) {
			JSONObject o = t.getJSONObject(i);
			Msg m = new Msg();
			m.id = o.getInt("id"); m.from = o.getInt("from"); m.to = o.getInt("to"); m.subject = o.getString("subject"); m.text = o.getString("text");
			m.time = pred(o, ted); m.read = o.optBoolean("read");
			msgs.add(m);
			dalsiZprava = Math.max(dalsiZprava, m.id + 1);
		}
		t = seed.getJSONArray("answers");
		for (int i = 0; i < t.length(); i++) {
			JSONObject o = t.getJSONObject(i);
			Ans n = new Ans();
			n.id = o.getInt("id"); n.ad = o.getInt("ad"); n.usr = o.getInt("usr"); n.email = o.optString("email"); n.show = o.optInt("show");
			n.text = o.getString("text"); n.time = pred(o, ted); n.read = o.optBoolean("read");
			answers.add(n);
			dalsiOdpoved = Math.max(dalsiOdpoved, n.id + 1);
		}
		t = seed.getJSONArray("suplik");
		for (int i = 0; i < t.length(); i++) {
			JSONObject o = t.getJSONObject(i);
			Sup s = new Sup();
			s.owner = o.getString("owner"); s.ad = o.getInt("ad"); s.time = pred(o, ted);
			suplik.add(s);
		}
	}

	/** The seed's "days" ago, from now. */
	private static long pred(JSONObject o, long ted) {
		return ted - (long) (o.optDouble("days", 0) * DEN);
	}

	private Foto foto(Matcher m) {
		return m.matches() ? fotos.get(Integer.parseInt(m.group(1))) : null;
	}

	private void obsluz(HttpExchange ex) throws IOException {
		try {
			String host = ex.getRequestHeaders().getFirst("Host");
			if (host != null) base = "http://" + host;
			String path = ex.getRequestURI().getPath();
			Matcher m = FOTO.matcher(path);
			Foto f = foto(m);
			if (path.equals("/android/rpc.php")) {
				String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				posli(ex, 200, "application/json; charset=utf-8", rpc(body).getBytes(StandardCharsets.UTF_8));
			} else if (f != null) {
				posli(ex, 200, "image/jpeg", m.group(2).equals("s") ? f.s : f.b);
			} else if (path.equals("/podminky.html")) {
				posli(ex, 200, "text/html; charset=utf-8", seed.optString("podminky").getBytes(StandardCharsets.UTF_8));
			} else {
				posli(ex, 404, "text/plain", new byte[0]);
			}
		} catch (RuntimeException e) {
			posli(ex, 500, "text/plain", new byte[0]);
		} finally {
			ex.close();
		}
	}

	private static void posli(HttpExchange ex, int kod, String typ, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", typ);
		ex.sendResponseHeaders(kod, data.length == 0 ? -1 : data.length);
		if (data.length > 0) ex.getResponseBody().write(data);
	}

	private String rpc(String body) {
		Object id = JSONObject.NULL;
		try {
			try {
				JSONObject req = new JSONObject(body);
				id = req.has("id") ? req.get("id") : JSONObject.NULL;
				JSONArray params = req.optJSONArray("params");
				Object r = volej(req.optString("method"), new P(params == null ? new JSONArray() : params));
				return new JSONObject().put("id", id).put("result", r).put("error", JSONObject.NULL).toString();
			} catch (Exception e) {
				int kod = e instanceof Chyba ? ((Chyba) e).code : -32603;
				JSONObject err = new JSONObject().put("code", kod).put("message", String.valueOf(e.getMessage()));
				return new JSONObject().put("id", id).put("result", JSONObject.NULL).put("error", err).toString();
			}
		} catch (JSONException e) {
			return "{\"id\":null,\"result\":null,\"error\":{\"code\":-32603,\"message\":\"\"}}";
		}
	}

	private Object volej(String metoda, P p) throws Exception {
		final User ja = prihlaseny(p.s(0)); // slot 0 holds the token in the methods that send one
		User u;
		switch (metoda) {
		// účty
		case "getRPCUrl":
			return base + "/android/rpc.php";
		case "checkUpdateData":
			u = overeni(p.s(0), p.s(1));
			return new JSONArray().put(new JSONObject().put("rpcurl", "").put("login", u == null ? "" : token(u))
					.put("smluvni_podminky", base + "/podminky.html").put("profile", new JSONObject().put("id", u == null ? "" : "" + u.id)));
		case "checkLoginVal":
			return overeni(p.s(0), p.s(1)) == null ? 0 : 1;
		case "login":
			u = overeni(p.s(0), p.s(1));
			return u == null ? JSONObject.NULL : token(u);
		case "logout":
			if (ja != null) ja.token = "";
			return true;
		case "quick_registration":
			return registrace(p.s(0), p.s(1), p.s(2), p.i(3), "", p.i(5));
		case "register": {
			String narozen;
			try { narozen = LocalDate.of(p.i(6), p.i(5), p.i(4)).toString(); } catch (Exception e) { narozen = null; }
			return registrace(p.s(0), p.s(1), p.s(2), p.i(3), narozen, p.i(7));
		}
		case "verifyRegistration":
			return (podleNicku(p.s(0)) != null ? 1 : 0) + (podleMailu(p.s(1)) != null ? 2 : 0);
		case "cities": {
			Collator c = Collator.getInstance(new Locale("cs", "CZ"));
			JSONArray r = new JSONArray();
			for (Mesto m : mesta.values().stream().sorted((x, y) -> c.compare(x.name, y.name)).collect(Collectors.toList()))
				r.put(new JSONObject().put("id", m.idm).put("name", m.name));
			return r;
		}
		case "homePage":
			if (ja == null) throw new Chyba(1, "neplatný token");
			return new JSONObject().put("id", "" + ja.id).put("nick", ja.nick).put("email", ja.email).put("sex", "" + ja.sex)
					.put("city", mesta.containsKey(ja.city) ? mesta.get(ja.city).name : "");
		case "changeNick": {
			String nick = p.s(1), sex = p.s(2);
			if (ja == null || nick.isEmpty()) return -1;
			u = podleNicku(nick);
			if (u != null && u != ja) return -2;
			ja.nick = nick;
			if (sex.equals("0") || sex.equals("1")) ja.sex = Integer.parseInt(sex);
			return 0;
		}
		// zprávy
		case "getMsgList": {
			JSONArray r = new JSONArray();
			if (ja == null) return r;
			Map<Integer, List<Msg>> podleLidi = new LinkedHashMap<>();
			for (Msg m : zpravy(ja, 0)) podleLidi.computeIfAbsent(m.from == ja.id ? m.to : m.from, k -> new ArrayList<>()).add(m);
			for (Map.Entry<Integer, List<Msg>> e : podleLidi.entrySet()) {
				u = users.get(e.getKey());
				Msg posledni = e.getValue().get(0);
				boolean precteno = e.getValue().stream().allMatch(m -> m.to != ja.id || m.read);
				r.put(new JSONObject().put("user_id", u.id).put("user_nick", u.nick).put("user_gender", u.sex == 0 ? 0 : 1).put("user_avatar", avatar(u))
						.put("subject", html(posledni.subject)).put("date", cas(posledni.time)).put("read", precteno));
			}
			return r;
		}
		case "getMsg": {
			JSONArray r = new JSONArray();
			if (ja == null) return r;
			for (Msg m : zpravy(ja, p.i(1))) {
				u = users.get(m.from);
				r.put(new JSONObject().put("id", m.id).put("date", cas(m.time)).put("user_nick", u.nick).put("user_gender", u.sex == 0 ? 0 : 1)
						.put("user_avatar", avatar(u)).put("subject", html(m.subject)).put("text", html(m.text)));
				if (m.to == ja.id) m.read = true;
			}
			return r;
		}
		case "msgSend": {
			if (ja == null) return -1;
			final User komu = users.get(p.i(1));
			if (komu == null || komu == ja) return 5;
			String text = p.s(2), predmet = p.s(3);
			Msg posledni = msgs.stream().filter(m -> m.from == ja.id && m.to == komu.id).reduce((x, y) -> y).orElse(null);
			if (posledni != null && posledni.text.equals(text) && posledni.subject.equals(predmet)) return 10;
			Msg m = new Msg();
			m.id = dalsiZprava++; m.from = ja.id; m.to = komu.id; m.text = text; m.subject = predmet; m.time = System.currentTimeMillis();
			msgs.add(m);
			return 1;
		}
		case "msgDelete":
			if (ja == null) return -1;
			for (Msg m : zpravy(ja, 0))
				if (m.id == p.i(1)) { skryj(m, ja); return 1; }
			return 0;
		case "msgDeleteChat": {
			if (ja == null || p.i(1) == 0) return false;
			List<Msg> l = zpravy(ja, p.i(1));
			l.forEach(m -> skryj(m, ja));
			return !l.isEmpty();
		}
		case "getNewMsgCount":
			return ja == null ? 0 : (int) zpravy(ja, 0).stream().filter(m -> m.to == ja.id && !m.read).count();
		// inzeráty
		case "searchBasic": {
			int mode = p.i(1);
			return strana(hledej(mode, p.i(2), p.i(3), p.i(4), p.i(7), p.i(8), p.i(9), mode == 7 ? (long) p.d(11) : -1, mode == 2 ? p.s(14) : "",
					p.i(15), p.i(16), mode == 11 ? p.d(22) : 0, mode == 11 ? p.d(23) : 0, p.i(24)), p.i(18), p.i(19));
		}
		case "searchByMap":
			return strana(hledej(11, 0, 0, 0, 0, 0, 0, -1, "", 0, 0, p.d(2), p.d(3), p.i(4)), p.i(0), p.i(1));
		case "my_inzerat": {
			List<Ad> l = ads.values().stream().filter(x -> ja != null && x.usr == ja.id).sorted(NEJNOVEJSI).collect(Collectors.toList());
			return strana(l, p.i(1), p.i(2));
		}
		case "del_inzerat": {
			final Ad a = ads.get(p.i(1));
			if (ja == null || a == null || a.usr != ja.id) return false;
			ads.remove(a.id);
			fotos.values().removeIf(f -> f.ad == a.id);
			suplik.removeIf(s -> s.ad == a.id);
			answers.removeIf(n -> n.ad == a.id);
			return true;
		}
		case "inzeratDetail":
			return detail(ja, p.s(1), p.i(2));
		case "my_suplik": {
			final String klic = klic(ja, p.s(1));
			List<Ad> l = suplik.stream().filter(s -> s.owner.equals(klic)).sorted((x, y) -> Long.compare(y.time, x.time))
					.map(s -> ads.get(s.ad)).collect(Collectors.toList());
			return strana(l, p.i(2), p.i(3));
		}
		case "add_suplik": {
			final String klic = klic(ja, p.s(1));
			final Ad a = ads.get(p.i(2));
			if (klic == null || a == null) return 0;
			if (suplik.stream().anyMatch(s -> s.owner.equals(klic) && s.ad == a.id)) return 2;
			Sup s = new Sup();
			s.owner = klic; s.ad = a.id; s.time = System.currentTimeMillis();
			suplik.add(s);
			return 1;
		}
		case "del_suplik": {
			final String klic = klic(ja, p.s(1));
			final int idad = p.i(2);
			return suplik.removeIf(s -> s.owner.equals(klic) && s.ad == idad) ? 1 : 0;
		}
		case "checkIfICanInsertAd":
			return muzeVlozit(ja);
		case "new_inzerat": {
			Kat k = kats.get(p.i(1));
			if (ja == null) return -1;
			if (k == null || k.level < 2 || !mesta.containsKey(p.i(2)) || (p.i(3) != 1 && p.i(3) != 2) || p.s(4).isEmpty() || p.s(5).isEmpty()) return -2;
			if (muzeVlozit(ja) != 1) return -3;
			Ad n = new Ad();
			n.id = dalsiInzerat++; n.usr = ja.id; n.partner = ja.partner; n.kat = k.idk; n.city = p.i(2); n.what = p.i(3);
			n.text = p.s(4); n.head = p.s(5); n.url = p.s(6); n.price = Math.max(0, p.i(7)); n.emailshow = p.i(8) == 1 ? 1 : 0;
			n.lat = p.d(9); n.lng = p.d(10); n.phone = p.s(11); n.status = "A"; n.time = System.currentTimeMillis();
			ads.put(n.id, n);
			return n.id;
		}
		case "uploadPhotoInz": {
			if (ja == null) return "-1";
			Ad a = ads.get(p.i(2));
			if (a == null || a.usr != ja.id) return "-2";
			BufferedImage img;
			try { img = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(p.s(1)))); } catch (Exception e) { img = null; }
			if (img == null) return "-3";
			return url(novaFoto(a.id, p.i(4), p.s(5), img, Math.floorMod(p.i(3), 360)), "s");
		}
		case "fotoupdate": {
			if (ja == null) return -1;
			final Ad a = ads.get(p.i(2));
			if (a == null || a.usr != ja.id) return -2;
			List<Foto> poradi = new ArrayList<>();
			for (String s : p.s(1).split(",")) {
				if (s.trim().isEmpty()) continue;
				Foto f = foto(FOTO.matcher(s.trim().replaceFirst("^https?://[^/]*", "")));
				if (f == null || f.ad != a.id) return -3;
				poradi.add(f);
			}
			fotos.values().removeIf(f -> f.ad == a.id && !poradi.contains(f));
			for (int i = 0; i < poradi.size(); i++) poradi.get(i).pos = i + 1;
			return 1;
		}
		// odpovědi
		case "new_odpoved": {
			u = podleMailu(p.s(2));
			final User autor = ja != null ? ja : u != null && u.pwd.equalsIgnoreCase(p.s(3)) ? u : null;
			final Ad a = ads.get(p.i(1));
			if (autor == null) return "-1";
			if (p.s(4).isEmpty() || a == null || !a.status.equals("A")) return "-2";
			if (answers.stream().anyMatch(n -> n.ad == a.id && n.usr == autor.id)) return "-3";
			if (a.usr == autor.id) return "-4";
			Ans n = new Ans();
			n.id = dalsiOdpoved++; n.ad = a.id; n.usr = autor.id; n.email = p.s(2).isEmpty() ? autor.email : p.s(2); n.show = p.i(5) == 1 ? 1 : 0;
			n.text = p.s(4); n.time = System.currentTimeMillis();
			answers.add(n);
			return "1";
		}
		case "my_answers": {
			final Ad a = ads.get(p.i(1));
			JSONArray r = new JSONArray();
			if (ja == null || a == null || a.usr != ja.id) return r;
			for (Ans n : odpovedi(n -> n.ad == a.id)) {
				r.put(new JSONObject().put("answer_id", n.id).put("answer_text", n.text).put("answer_email", n.show == 1 ? n.email : "").put("answer_time", cas(n.time)));
				n.read = true;
			}
			return r;
		}
		case "my_k_answers": {
			JSONArray r = new JSONArray();
			if (ja == null) return r;
			for (Ans n : odpovedi(n -> n.usr == ja.id))
				r.put(new JSONObject().put("answer_id", n.id).put("ad_head", ads.get(n.ad).head).put("answer_text", n.text).put("answer_time", cas(n.time)).put("answer_ad_id", n.ad));
			return r;
		}
		case "del_answer": {
			if (ja == null) return -1;
			final int id = p.i(1);
			return answers.removeIf(n -> n.id == id && (n.usr == ja.id || ads.get(n.ad).usr == ja.id)) ? 0 : 1;
		}
		case "getNewAnsCount":
			return ja == null ? 0 : odpovedi(n -> !n.read && ads.get(n.ad).usr == ja.id).size();
		default:
			throw new Chyba(-32601, "neznámá metoda " + metoda);
		}
	}

	// účty
	private User prihlaseny(String token) {
		if (token.isEmpty()) return null;
		for (User u : users.values()) if (u.token.equals(token)) return u;
		return null;
	}

	private User overeni(String nick, String md5) {
		User u = podleNicku(nick);
		return u != null && !md5.isEmpty() && u.pwd.equalsIgnoreCase(md5) ? u : null;
	}

	private User podleNicku(String nick) {
		for (User u : users.values()) if (u.nick.equalsIgnoreCase(nick)) return u;
		return null;
	}

	private User podleMailu(String email) {
		for (User u : users.values()) if (!email.isEmpty() && u.email.equalsIgnoreCase(email)) return u;
		return null;
	}

	private static String token(User u) {
		if (u.token.isEmpty()) u.token = UUID.randomUUID().toString().replace("-", "");
		return u.token;
	}

	private JSONObject registrace(String nick, String heslo, String email, int sex, String narozen, int mesto) throws Exception {
		int ret;
		User u = null;
		if (podleNicku(nick) != null) ret = 6;
		else if (podleMailu(email) != null) ret = 7;
		else if (nick.isEmpty() || heslo.isEmpty() || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || (sex != 0 && sex != 1) || narozen == null || !mesta.containsKey(mesto)) ret = 0;
		else {
			u = new User();
			u.id = dalsiUser++; u.nick = nick; u.email = email; u.sex = sex; u.birth = narozen; u.city = mesto;
			u.pwd = String.format("%032x", new java.math.BigInteger(1, MessageDigest.getInstance("MD5").digest(heslo.getBytes(StandardCharsets.UTF_8))));
			users.put(u.id, u);
			ret = 1;
		}
		return new JSONObject().put("ret", ret).put("token", u == null ? "" : token(u));
	}

	private String avatar(User u) {
		return base + "/avatar/" + (u.sex == 0 ? 0 : 1) + "_s.jpg";
	}

	// zprávy
	/** Messages visible to u (with the other user, or all when other is 0), newest first. */
	private List<Msg> zpravy(User u, int other) {
		return msgs.stream().filter(m -> (m.from == u.id && !m.hidFrom || m.to == u.id && !m.hidTo) && (other == 0 || m.from == other || m.to == other))
				.sorted(NEJNOVEJSI).collect(Collectors.toList());
	}

	private static void skryj(Msg m, User u) {
		if (m.from == u.id) m.hidFrom = true;
		if (m.to == u.id) m.hidTo = true;
	}

	// inzeráty
	private static final Comparator<Zaznam> NEJNOVEJSI = (x, y) -> x.time != y.time ? Long.compare(y.time, x.time) : y.id - x.id;

	private List<Ad> hledej(int mode, int kat, int reg, int what, int komerce, int cenaod, int cenado, long partner, String text,
			int foto, int dny, double lat, double lng, int radius) {
		Kat k = kats.get(kat);
		String[] slova = bezDiakritiky(text).split("\\s+");
		long od = System.currentTimeMillis() - dny * DEN;
		List<Ad> l = new ArrayList<>();
		if (mode == 11 && (lat == 0 || lng == 0)) return l;
		for (Ad a : ads.values()) {
			Mesto m = mesta.get(a.city);
			boolean ok = a.status.equals("A")
					&& (kat == 0 || kat == 590 || k != null && (a.kat == kat || k.level == 2 && kats.get(a.kat).parent == kat))
					&& (reg == 0 || m.ido == reg || m.idk == reg)
					&& (what == 0 || a.what == what)
					&& (komerce == 0 || (komerce == 1) == (a.partner == 0))
					&& (cenaod <= 0 || a.price > 0 && a.price >= cenaod) && (cenado <= 0 || a.price > 0 && a.price <= cenado)
					&& (foto != 1 || fotky(a.id).size() > 0)
					&& (dny <= 0 || a.time >= od)
					&& (partner < 0 || a.partner == partner)
					&& (mode != 11 || a.lat != 0 && a.lng != 0 && km(a, lat, lng) <= radius);
			if (ok) {
				String obsah = bezDiakritiky(a.head + " " + a.text);
				for (String s : slova) ok = ok && obsah.contains(s);
			}
			if (ok) l.add(a);
		}
		l.sort(mode == 11 ? Comparator.comparingDouble(a -> km(a, lat, lng)) : NEJNOVEJSI);
		return l;
	}

	private static String bezDiakritiky(String s) {
		return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT).trim();
	}

	private static double km(Ad a, double lat, double lng) {
		double f1 = Math.toRadians(lat), f2 = Math.toRadians(a.lat), df = f2 - f1, dl = Math.toRadians(a.lng - lng);
		double h = Math.sin(df / 2) * Math.sin(df / 2) + Math.cos(f1) * Math.cos(f2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6371 * 2 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	/** Page 'page' of l; every later page starts with the previous page's last row (the adapters drop it). */
	private JSONArray strana(List<Ad> l, int rows, int page) throws JSONException {
		rows = rows > 0 ? rows : 10;
		page = Math.max(page, 1);
		JSONArray r = new JSONArray();
		int od = (page - 1) * rows;
		if (od >= l.size()) return r;
		for (int i = page > 1 ? od - 1 : od; i < Math.min(od + rows, l.size()); i++) r.put(radek(l.get(i)).put("pageno", page));
		return r;
	}

	private JSONObject radek(Ad a) throws JSONException {
		Kat k = kats.get(a.kat), k2 = k.level == 3 ? kats.get(k.parent) : k;
		List<Foto> f = fotky(a.id);
		return new JSONObject().put("id_ad", a.id).put("ad_head", a.head).put("ad_foto_url", f.isEmpty() ? "" : url(f.get(0), "s"))
				.put("city_name", mesta.get(a.city).name).put("ad_date_start", DATUM.format(Instant.ofEpochMilli(a.time).atZone(ZoneId.systemDefault())))
				.put("kat_name", k2.name).put("kat_popis", k == k2 ? k.name : k2.name + ", " + k.name).put("ad_what", "" + a.what)
				.put("ad_usr_id", a.partner).put("ad_price", a.price > 0 ? "" + a.price : "").put("ad_status", a.status)
				.put("ad_odpoved", odpovedi(n -> n.ad == a.id).size()).put("ad_n_odpoved", odpovedi(n -> n.ad == a.id && !n.read).size());
	}

	private JSONObject detail(User u, String cookie, int idad) throws JSONException {
		Ad a = ads.get(idad);
		if (a == null || !a.status.equals("A") && (u == null || a.usr != u.id)) throw new Chyba(2, "inzerát neexistuje");
		User majitel = users.get(a.usr);
		String klic = klic(u, cookie);
		JSONObject r = radek(a);
		String mail = a.emailshow == 1 ? majitel.email : "";
		r.put("insuplik", suplik.stream().anyMatch(s -> s.ad == a.id && s.owner.equals(klic)) ? "1" : "0")
				.put("usr_id", a.usr).put("ad_text", html(a.text)).put("ad_year", a.year > 0 ? "" + a.year : "").put("ad_url", a.url)
				.put("lat", a.lat != 0 ? "" + a.lat : "").put("lng", a.lng != 0 ? "" + a.lng : "")
				.put("ad_phone", a.phone).put("ad_phone_show", a.phone.isEmpty() ? "0" : "1").put("ad_email", mail).put("ad_email_show", "" + a.emailshow)
				.put("majitel_tel", a.phone).put("majitel_mail", mail).put("nick_name", majitel.nick)
				.put("odpovidal", u != null && answers.stream().anyMatch(n -> n.ad == a.id && n.usr == u.id) ? "1" : "0");
		JSONObject pa = partneri.getOrDefault(a.partner, new JSONObject()), se = pa.optJSONObject("seller");
		for (String key : new String[] { "Name", "WWW", "Tel1", "Tel2", "Tel3", "Fax", "Ulice", "Mesto", "Psc" })
			r.put("partner" + key, pa.optString(key.toLowerCase(Locale.ROOT)));
		for (String key : new String[] { "Name", "GSM", "Phone", "Email", "Icq", "Note", "Foto" })
			r.put("seller" + key + (key.equals("Foto") ? "Url" : ""), se == null ? "" : se.optString(key.toLowerCase(Locale.ROOT)));
		JSONArray atributy = new JSONArray(), dalsi = new JSONArray();
		for (int i = 0; a.attrs != null && i < a.attrs.length(); i++)
			atributy.put(new JSONObject().put("atribut", a.attrs.getJSONArray(i).getString(0)).put("hodnota", a.attrs.getJSONArray(i).getString(1)));
		List<Foto> f = fotky(a.id);
		for (int i = 1; i < f.size(); i++) dalsi.put(new JSONObject().put("foto_url", url(f.get(i), "s")));
		return new JSONObject().put("first_res", new JSONArray().put(r)).put("second_res", atributy).put("third_res", dalsi);
	}

	/** Owner of a šuplík: the logged-in user, else the app's cookie. */
	private static String klic(User u, String cookie) {
		return u != null ? "U:" + u.id : cookie.isEmpty() ? null : "C:" + cookie;
	}

	private int muzeVlozit(User u) {
		if (u == null) return -1;
		return ads.values().stream().filter(a -> a.usr == u.id && a.status.equals("A")).count() < seed.optInt("max_active_ads", 10) ? 1 : -3;
	}

	private List<Ans> odpovedi(Predicate<Ans> p) {
		return answers.stream().filter(p).sorted(NEJNOVEJSI).collect(Collectors.toList());
	}

	// fotky
	private List<Foto> fotky(int idad) {
		return fotos.values().stream().filter(f -> f.ad == idad).sorted(Comparator.comparingInt((Foto f) -> f.pos).thenComparingInt(f -> f.id))
				.collect(Collectors.toList());
	}

	private String url(Foto f, String velikost) {
		return base + "/foto/" + f.id + "_" + velikost + ".jpg";
	}

	private Foto novaFoto(int idad, int pos, String popis, BufferedImage img, int otoceni) throws IOException {
		Foto f = new Foto();
		f.id = dalsiFoto++; f.ad = idad; f.pos = pos; f.popis = popis;
		f.s = jpeg(img, 160, otoceni);
		f.b = jpeg(img, 800, otoceni);
		fotos.put(f.id, f);
		return f;
	}

	/** The picture turned clockwise by rot degrees (a multiple of 90) and shrunk to at most max px, as JPEG. */
	private static byte[] jpeg(BufferedImage src, int max, int rot) throws IOException {
		rot = rot / 90 * 90;
		boolean nabok = rot == 90 || rot == 270;
		int w = nabok ? src.getHeight() : src.getWidth(), h = nabok ? src.getWidth() : src.getHeight();
		double k = Math.min(1, (double) max / Math.max(w, h));
		BufferedImage out = new BufferedImage(Math.max(1, (int) Math.round(w * k)), Math.max(1, (int) Math.round(h * k)), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = out.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.scale(k, k);
		g.translate(w / 2.0, h / 2.0);
		g.rotate(Math.toRadians(rot));
		g.translate(-src.getWidth() / 2.0, -src.getHeight() / 2.0);
		g.drawImage(src, 0, 0, null);
		g.dispose();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(out, "jpg", b);
		return b.toByteArray();
	}

	// texty
	private static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("\r", "").replace("\n", "<br>");
	}

	private static String cas(long t) {
		return CAS.format(Instant.ofEpochMilli(t).atZone(ZoneId.systemDefault()));
	}
}
