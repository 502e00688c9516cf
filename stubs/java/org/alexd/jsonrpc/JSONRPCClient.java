// Stand-in for org.alexd.jsonrpc.JSONRPCClient (not served by any registry); POST of {"id","method","params":[…]} over HttpURLConnection.
package org.alexd.jsonrpc;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONRPCClient {

	private static int posledniId = 0;
	private final String url;
	private int timeout = 15000;

	private JSONRPCClient(String url) {
		this.url = url;
	}

	/**
	 * The version is ignored, so requests never carry a jsonrpc member; the library adds
	 * "jsonrpc":"2.0" for VERSION_2.
	 */
	public static JSONRPCClient create(String url, JSONRPCParams.Versions version) {
		return new JSONRPCClient(url);
	}

	public void setConnectionTimeout(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * Has no effect; in the library the flag makes the client log each request and response.
	 */
	public void setDebug(boolean debug) {
	}

	private synchronized static int dalsiId() {
		return ++posledniId;
	}

	/** Sends the call and returns the response object whose "error" is null. */
	private JSONObject odeslat(String method, Object[] params) throws JSONRPCException {
		JSONObject odpoved;
		try {
			JSONArray p = new JSONArray();
			for (Object o : params)
				p.put(o == null ? "" : o);
			byte[] telo = new JSONObject().put("id", dalsiId()).put("method", method).put("params", p)
					.toString().getBytes("UTF-8");
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(timeout);
			con.setReadTimeout(timeout);
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = con.getOutputStream();
			out.write(telo);
			out.close();
			InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
			byte[] data = in.readAllBytes();
			in.close();
			con.disconnect();
			odpoved = new JSONObject(new String(data, "UTF-8"));
		} catch (Exception e) {
			throw new JSONRPCException("Chyba spojení: " + method, e);
		}
		if (!odpoved.isNull("error"))
			throw new JSONRPCException(odpoved.opt("error").toString());
		return odpoved;
	}

	private static JSONRPCException necitelne(Exception e) {
		return new JSONRPCException("Nečitelný výsledek", e);
	}

	public Object call(String method, Object... params) throws JSONRPCException {
		return odeslat(method, params).opt("result");
	}

	/** The call's "result", which must be present. */
	private Object vysledek(String method, Object[] params) throws JSONRPCException {
		try {
			return odeslat(method, params).get("result");
		} catch (JSONException e) {
			throw necitelne(e);
		}
	}

	public String callString(String method, Object... params) throws JSONRPCException {
		return String.valueOf(vysledek(method, params));
	}

	public int callInt(String method, Object... params) throws JSONRPCException {
		Object r = vysledek(method, params);
		try {
			return r instanceof Number ? ((Number) r).intValue() : Integer.parseInt(String.valueOf(r));
		} catch (NumberFormatException e) {
			throw necitelne(e);
		}
	}

	public long callLong(String method, Object... params) throws JSONRPCException {
		Object r = vysledek(method, params);
		try {
			return r instanceof Number ? ((Number) r).longValue() : Long.parseLong(String.valueOf(r));
		} catch (NumberFormatException e) {
			throw necitelne(e);
		}
	}

	public boolean callBoolean(String method, Object... params) throws JSONRPCException {
		Object r = vysledek(method, params);
		return r instanceof Boolean ? (Boolean) r : Boolean.parseBoolean(String.valueOf(r));
	}

	public JSONArray callJSONArray(String method, Object... params) throws JSONRPCException {
		Object r = vysledek(method, params);
		try {
			return r instanceof JSONArray ? (JSONArray) r : new JSONArray(String.valueOf(r));
		} catch (JSONException e) {
			throw necitelne(e);
		}
	}

	public JSONObject callJSONObject(String method, Object... params) throws JSONRPCException {
		Object r = vysledek(method, params);
		try {
			return r instanceof JSONObject ? (JSONObject) r : new JSONObject(String.valueOf(r));
		} catch (JSONException e) {
			throw necitelne(e);
		}
	}
}
