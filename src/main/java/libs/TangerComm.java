/*
 * Calls named procedures on a JSON-RPC server for login, registration, messages, cities, the home
 * page and nick changes. The server URL is read from Preferences once, when the object is built.
 * Session calls read the stored token from Preferences at call time, so a token saved after login
 * is used by later calls on the same instance. On failure, object and array results are null,
 * strings are empty, and each numeric or boolean call has the fallback noted at its method.
 */
package libs;

import android.content.Context;

import org.alexd.jsonrpc.JSONRPCClient;
import org.alexd.jsonrpc.JSONRPCException;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Thin JSON-RPC wrapper. Every call but getRPCUrl sends SERVER_ID and VERSION_ID first. RPC errors are
 * swallowed, and each method returns its own default instead.
 */
public class TangerComm {
	private JSONRPCClient client;
	private Context c;
	/**
	 * Both are public and static, so changing either affects every later call from every instance.
	 */
	public static int VERSION_ID = 1;
	public static int SERVER_ID = 4;

	public TangerComm(Context c) {
		// A URL changed in Preferences later is not used by this instance; a new TangerComm is
		// needed for that.
		client = JSONRPCClient.create(Preferences.getRPCUrl(c), null);
		// 2 * 60 * 1000 = 120000 ms, so a connection attempt may block the calling thread for up
		// to two minutes.
		client.setConnectionTimeout(2 * 60 * 1000);
		client.setDebug(false);
		this.c = c;
	}

	public JSONArray checkUpdateData() throws JSONRPCException {
		JSONArray vysl = null;
		try {
			// Sends the stored nick and password rather than the session token.
			vysl = client.callJSONArray("checkUpdateData", SERVER_ID,
					VERSION_ID, Preferences.getNick(c),
					Preferences.getPassword(c));
		} catch (JSONRPCException e) {
		}
		return vysl;
	}

	public String getRPCUrl() throws JSONRPCException {
		String vysl = "";
		try {
			vysl = client.callString("getRPCUrl");
		} catch (JSONRPCException e) {
		}
		return vysl;
	}

	public int checkLoginVal(String nick, String password) {
		// -1 is the fallback when the call fails.
		int ret = -1;

		try {
			ret = client.callInt("checkLoginVal", SERVER_ID, VERSION_ID, nick,
					password);
		} catch (JSONRPCException e) {
		}
		return ret;
	}

	public String login(String nick, String password) {
		String ret = "";

		try {
			ret = client.callString("login", SERVER_ID, VERSION_ID, nick,
					password);
		} catch (JSONRPCException e) {
		}
		// Surrounding whitespace in the server's reply is removed; a failed call gives "".
		return ret.trim();
	}

	public void logout() {
		try {
			client.call("logout", SERVER_ID, VERSION_ID, Preferences
					.getToken(c));
		} catch (JSONRPCException e) {
		}
	}

	public JSONObject quick_req(String nick, String email, String heslo,
			int sex, int birthday, int city) {
		JSONObject ret = null;

		try {
			// The parameters arrive as email then heslo, but they are sent as heslo then email, so
			// the wire order differs from the signature.
			ret = client.callJSONObject("quick_registration", SERVER_ID,
					VERSION_ID, nick, heslo, email, sex, birthday, city);
		} catch (JSONRPCException e) {
		}
		return ret;
	}

	public JSONObject register(String nick, String pwd, String email,
			int gender, int birthday, int birthmonth, int birthyear, int city) {
		JSONObject ret = null;

		try {
			// The birth date is sent as three separate ints for day, month and year.
			ret = client.callJSONObject("register", SERVER_ID, VERSION_ID,
					nick, pwd, email, gender, birthday, birthmonth, birthyear,
					city);
		} catch (JSONRPCException e) {
		}
		return ret;
	}

	public JSONArray getMsgList() {
		JSONArray ret = null;

		try {
			ret = client.callJSONArray("getMsgList", SERVER_ID, VERSION_ID,
					Preferences.getToken(c));
		} catch (JSONRPCException e) {
		}
		return ret;
	}

	public JSONArray getMsg(long id_msg) {
		JSONArray ret = null;

		try {
			ret = client.callJSONArray("getMsg", SERVER_ID, VERSION_ID,
					Preferences.getToken(c), id_msg);
		} catch (JSONRPCException e) {
		}
		return ret;
	}

	/**
	 * -1 is the fallback when the call fails.
	 */
	public int msgDelete(long msg_id) {
		int ret = -1;

		try {
			ret = client.callInt("msgDelete", SERVER_ID, VERSION_ID,
					Preferences.getToken(c), msg_id);
		} catch (JSONRPCException e) {
		}
		return ret;
	}

	/**
	 * false is the fallback when the call fails.
	 */
	public boolean msgDeleteChat(long sender_id) {
		boolean ret = false;

		try {
			ret = client.callBoolean("msgDeleteChat", SERVER_ID, VERSION_ID,
					Preferences.getToken(c), sender_id);
		} catch (JSONRPCException e) {
		}
		return ret;
	}

	/**
	 * 0 is the fallback when the call fails; otherwise the server's long is returned as sent.
	 */
	public long send(long id_to, String text, String predmet) {
		long ret = 0;

		try {
			ret = client.callLong("msgSend", SERVER_ID, VERSION_ID,
					Preferences.getToken(c), id_to, text, predmet);
		} catch (JSONRPCException e) {
		}
		return ret;
	}

	public JSONArray cities() {
		JSONArray ret = null;
		try {
			ret = client.callJSONArray("cities", SERVER_ID, VERSION_ID);
		} catch (JSONRPCException e) {
		}
		return ret;
	}

	/**
	 * 0 is the fallback when the call fails.
	 */
	public int verifyRegistration(String nick, String email) {
		int ret = 0;
		try {
			ret = client.callInt("verifyRegistration", SERVER_ID, VERSION_ID,
					nick, email);
		} catch (JSONRPCException e) {
		}
		return ret;
	}

	/**
	 * lastcheck is passed to the server unchanged; 0 is returned if the call fails.
	 */
	public int getNewMsgCount(boolean lastcheck) {
		int ret = 0;
		try {
			ret = client.callInt("getNewMsgCount", SERVER_ID, VERSION_ID,
					Preferences.getToken(c), lastcheck);
		} catch (JSONRPCException e) {
		}
		return ret;
	}

	public JSONObject homepageprofile() {
		JSONObject ret = null;
		try {
			ret = client.callJSONObject("homePage", SERVER_ID, VERSION_ID,
					Preferences.getToken(c));
		} catch (JSONRPCException e) {
		}
		return ret;
	}

	public int changeNick(String nick, String mysex) {
		// 5 is the fallback when the call fails, the same as a server reply of 5.
		int ret = 5;
		try {
			ret = client.callInt("changeNick", SERVER_ID, VERSION_ID, Preferences.getToken(c), nick, mysex);
		} catch (JSONRPCException e) {
		}
		return ret;
	}
}
