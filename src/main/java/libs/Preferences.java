/*
 * Persists app state as key-value pairs: the login flag, token, cookie and credentials, two
 * fallback addresses, a timestamp, the hle_ and hleoko_ filter groups and the vlo_ category and
 * region picks. Every method is static and takes a Context. All of them except the three ser_
 * getters open the private store named by the pref field on each call; those three read the
 * default shared preferences. Setters write with commit(), so a getter called right after a setter
 * returns sees the new value. Getters fall back to fixed defaults (0, false, empty strings or
 * resource text) for keys that were never written.
 */
package libs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cz.cylenia.byty.cz.R;

public class Preferences {
	/**
	 * Name of the private preferences file used by every method below except the ser_ getters.
	 * Changing it would make all previously stored values unreachable, because reads would then
	 * open a new, empty file.
	 */
	private static final String pref = "BYTY_PREF";
	
	/**
	 * Setters declare a local also named pref, which shadows this field, so the file name has to
	 * be written as Preferences.pref. Without the qualifier the name would resolve to the local
	 * being declared and would not compile.
	 */
	public static void setRPCUrl(Context c, String url) {
		SharedPreferences pref = c.getSharedPreferences(Preferences.pref, Context.MODE_PRIVATE);
		// commit() blocks until the value is written to disk, so a caller on the main thread waits
		// for that file I/O before continuing.
		pref.edit().putString("RPCUrl", url).commit();
	}
	
	public static String getRPCUrl(Context c) {
		// Until setRPCUrl has stored a value, the built-in default address is returned, so a fresh
		// install still gets a usable URL.
		return c.getSharedPreferences(pref, Context.MODE_PRIVATE).getString("RPCUrl", "https://rpc.example/android/rpc.php");
	}
	
	/**
	 * Stores a raw long under fullscreenmoblasttime; the unit is whatever the caller passes in.
	 */
	public static void setFullScreenMobLastTime(Context c, long time) {
		SharedPreferences pref = c.getSharedPreferences(Preferences.pref, Context.MODE_PRIVATE);
		pref.edit().putLong("fullscreenmoblasttime", time).commit();
	}
	
	/**
	 * The primitive long from getLong is autoboxed into Long. With nothing stored the result is 0,
	 * which is earlier than any positive time a caller has saved.
	 */
	public static Long getFullScreenMobLastTime(Context c) {
		return c.getSharedPreferences(pref, Context.MODE_PRIVATE).getLong("fullscreenmoblasttime", 0);
	}
	
	/**
	 * These three flags come from the default shared preferences, a different file from pref, so
	 * none of the setters here writes them. Each flag defaults to true when unset.
	 */
	public static boolean getPrefService(Context c) {
		return PreferenceManager.getDefaultSharedPreferences(c).getBoolean("ser_all", true);
	}
	public static boolean getPrefServiceSound(Context c) {
		return PreferenceManager.getDefaultSharedPreferences(c).getBoolean("ser_sound", true);
	}
	public static boolean getPrefServiceVibra(Context c) {
		return PreferenceManager.getDefaultSharedPreferences(c).getBoolean("ser_vibra", true);
	}
	
	/**
	 * isLogged is a separate flag. Setting it does not touch the Token, Cookie, nick or pwd keys,
	 * so those keep their values unless they are cleared separately.
	 */
	public static void setLogged(Context c, boolean logged) {
		SharedPreferences pref = c.getSharedPreferences(Preferences.pref, Context.MODE_PRIVATE);
		pref.edit().putBoolean("isLogged", logged).commit();
	}

	/**
	 * Returns false on a fresh install because the key is absent.
	 */
	public static boolean isLogged(Context c) {
		return c.getSharedPreferences(pref, Context.MODE_PRIVATE).getBoolean("isLogged", false);
	}

	
	public static void setToken(Context c, String token) {
		SharedPreferences pref = c.getSharedPreferences(Preferences.pref, Context.MODE_PRIVATE);
		pref.edit().putString("Token", token).commit();
	}
	
	public static void setCookie(Context c, String cook) {
		SharedPreferences pref = c.getSharedPreferences(Preferences.pref, Context.MODE_PRIVATE);
		pref.edit().putString("Cookie", cook).commit();
	}
	
	/**
	 * Writes nick and pwd in one edit, so both land in a single commit. setLoginNick below writes
	 * only nick and leaves pwd as it was.
	 */
	public static void setLogin(Context c, String nick, String pwd) {
		SharedPreferences pref = c.getSharedPreferences(Preferences.pref, Context.MODE_PRIVATE);
		pref.edit().putString("nick", nick).putString("pwd", pwd).commit();
	}
	
	public static void setLoginNick(Context c, String nick) {
		SharedPreferences pref = c.getSharedPreferences(Preferences.pref, Context.MODE_PRIVATE);
		pref.edit().putString("nick", nick).commit();
	}
	
	public static void setMyusrid(Context c, String myusrid) {
		SharedPreferences pref = c.getSharedPreferences(Preferences.pref, Context.MODE_PRIVATE);
		pref.edit().putString("myusrid", myusrid).commit();
	}
	
	/**
	 * nicksaved is a different key from nick, so setLogin and setLoginNick never change it, and
	 * getNickSaved returns only what this method stored.
	 */
	public static void setNickSaved(Context c, String nick) {
		SharedPreferences pref = c.getSharedPreferences(Preferences.pref, Context.MODE_PRIVATE);
		pref.edit().putString("nicksaved", nick).commit();
	}
	
	public static void setPodminky(Context c, String p) {
		SharedPreferences pref = c.getSharedPreferences(Preferences.pref, Context.MODE_PRIVATE);
		pref.edit().putString("provoznipodminky", p).commit();
	}
	
	/**
	 * Like getRPCUrl, this falls back to a fixed address until setPodminky stores another one.
	 */
	public static String getPodminky(Context c) {
		return c.getSharedPreferences(pref, Context.MODE_PRIVATE).getString("provoznipodminky", "http://www.portal.example/podminky.aspx");
	}
	
	/**
	 * These getters return an empty string, not null, when the key was never written, so callers
	 * can test isEmpty() instead of checking for null.
	 */
	public static String getNick(Context c) {
		return c.getSharedPreferences(pref, Context.MODE_PRIVATE).getString("nick", "");
	}
	public static String getNickSaved(Context c) {
		return c.getSharedPreferences(pref, Context.MODE_PRIVATE).getString("nicksaved", "");
	}
	public static String getMyusrid(Context c) {
		return c.getSharedPreferences(pref, Context.MODE_PRIVATE).getString("myusrid", "");
	}
	
	public static String getPassword(Context c) {
		return c.getSharedPreferences(pref, Context.MODE_PRIVATE).getString("pwd", "");
	}

	public static String getToken(Context c) {
		return c.getSharedPreferences(pref, Context.MODE_PRIVATE).getString("Token", "");
	}
	
	public static String getCookie(Context c) {
		return c.getSharedPreferences(pref, Context.MODE_PRIVATE).getString("Cookie", "");
	}
	
	//hledat vychozi hodnoty
	public static String getHledatText(Context c) {
		// The hle_ keys form one filter set. Unset int keys read as 0 and unset name keys read as
		// resource text, so an untouched filter reads as id 0 paired with that text.
		return c.getSharedPreferences(pref, Context.MODE_PRIVATE).getString("hle_text", "");
	}
	public static int getHledatKategorieId(Context c) {
		return c.getSharedPreferences(pref, Context.MODE_PRIVATE).getInt("hle_kategorie_id", 0);
	}
	/**
	 * The _id and _index values are independent ints. Only the grouped setters, which write them
	 * together, keep them in step with the matching name.
	 */
	public static int getHledatKategorieIndex(Context c) {
		return c.getSharedPreferences(pref, Context.MODE_PRIVATE).getInt("hle_kategorie_index", 0);
	}
	public static String getHledatKategorie(Context c) {
		SharedPreferences pr = c.getSharedPreferences(pref, Context.MODE_PRIVATE);
		// The default comes from string resources through c.getString, so it is resolved on every
		// call and follows the current locale. A stored name stays exactly as it was saved.
		return pr.getString("hle_kategorie", c.getString(R.string.hledat_kategorie_vse));
	}
	public static int getHledatRegionId(Context c) {
		return c.getSharedPreferences(pref, Context.MODE_PRIVATE).getInt("hle_region_id", 0);
	}
	public static int getHledatRegionIndex(Context c) {
		return c.getSharedPreferences(pref, Context.MODE_PRIVATE).getInt("hle_region_index", 0);
	}
	public static String getHledatRegion(Context c) {
		SharedPreferences pr = c.getSharedPreferences(pref, Context.MODE_PRIVATE);
		return pr.getString("hle_region", c.getString(R.string.hledat_region_vse));
	}
	/**
	 * Both price bounds default to 0 and are written only together, through setHledatCena.
	 */
	public static int getHledatCenaod(Context c) {
		return c.getSharedPreferences(pref, Context.MODE_PRIVATE).getInt("hle_cenaod", 0);
	}
	public static int getHledatCenado(Context c) {
		return c.getSharedPreferences(pref, Context.MODE_PRIVATE).getInt("hle_cenado", 0);
	}
	public static int getHledatTypInzeratuId(Context c) {
		return c.getSharedPreferences(pref, Context.MODE_PRIVATE).getInt("hle_typinzeratu", 0);
	}
	public static String getHledatTypInzeratuName(Context c) {
		SharedPreferences pr = c.getSharedPreferences(pref, Context.MODE_PRIVATE);
		return pr.getString("hle_typinzeratu_s", c.getString(R.string.hledat_typinzeratu_vse));
	}
	public static int getHledatTypInzerceId(Context c) {
		return c.getSharedPreferences(pref, Context.MODE_PRIVATE).getInt("hle_typinzerce", 0);
	}
	public static String getHledatTypInzerceName(Context c) {
		SharedPreferences pr = c.getSharedPreferences(pref, Context.MODE_PRIVATE);
		// Falls back to the hledat_typinzeratu_vse resource, the same default used by the
		// typinzeratu and sfotkounebovideem name getters.
		return pr.getString("hle_typinzerce_s", c.getString(R.string.hledat_typinzeratu_vse));
	}
	public static int getHledatSfotkouNeboVideemId(Context c) {
		return c.getSharedPreferences(pref, Context.MODE_PRIVATE).getInt("hle_sfotkounebovideem", 0);
	}
	public static String getHledatSfotkouNeboVideemName(Context c) {
		SharedPreferences pr = c.getSharedPreferences(pref, Context.MODE_PRIVATE);
		return pr.getString("hle_sfotkounebovideem_s", c.getString(R.string.hledat_typinzeratu_vse));
	}	
	public static int getHledatStariInzeratuId(Context c) {
		return c.getSharedPreferences(pref, Context.MODE_PRIVATE).getInt("hle_stariinzeratu", 0);
	}
	public static int getHledatStariInzeratuIndex(Context c) {
		return c.getSharedPreferences(pref, Context.MODE_PRIVATE).getInt("hle_stariinzeratu_index", 0);
	}
	public static String getHledatStariInzeratuName(Context c) {
		SharedPreferences pr = c.getSharedPreferences(pref, Context.MODE_PRIVATE);
		return pr.getString("hle_stariinzeratu_s", c.getString(R.string.hledat_stariinzeratu_vsechny));
	}	
	public static void setHledatText(Context c, String t) {
		SharedPreferences pref = c.getSharedPreferences(Preferences.pref, Context.MODE_PRIVATE);
		pref.edit().putString("hle_text", t).commit();
	}
	/**
	 * Writes cenaod and cenado in one edit, so the two bounds are always committed together. Their
	 * order is not compared, so a cod greater than cdo is stored as given.
	 */
	public static void setHledatCena(Context c, int cod, int cdo) {
		SharedPreferences pref = c.getSharedPreferences(Preferences.pref, Context.MODE_PRIVATE);
		pref.edit().putInt("hle_cenaod", cod).putInt("hle_cenado", cdo).commit();
	}
	public static void setHledatTypInzeratu(Context c, int ta, String ts) {
		SharedPreferences pref = c.getSharedPreferences(Preferences.pref, Context.MODE_PRIVATE);
		pref.edit().putInt("hle_typinzeratu", ta).putString("hle_typinzeratu_s", ts).commit();
	}
	public static void setHledatTypInzerce(Context c, int tx, String txs) {
		SharedPreferences pref = c.getSharedPreferences(Preferences.pref, Context.MODE_PRIVATE);
		pref.edit().putInt("hle_typinzerce", tx).putString("hle_typinzerce_s", txs).commit();
	}
	public static void setHledatSfotkouNeboVideem(Context c, int tx, String txs) {
		SharedPreferences pref = c.getSharedPreferences(Preferences.pref, Context.MODE_PRIVATE);
		pref.edit().putInt("hle_sfotkounebovideem", tx).putString("hle_sfotkounebovideem_s", txs).commit();
	}	
	/**
	 * Saves id, name and index in a single commit. For example, setHledatStariInzeratu(c, 7, "x",
	 * 2) makes the three matching getters return 7, "x" and 2.
	 */
	public static void setHledatStariInzeratu(Context c, int sid, String sname, int index) {
		SharedPreferences pref = c.getSharedPreferences(Preferences.pref, Context.MODE_PRIVATE);
		pref.edit().putInt("hle_stariinzeratu", sid).putString("hle_stariinzeratu_s", sname).putInt("hle_stariinzeratu_index", index).commit();
	}	
	/**
	 * Same three-key pattern: before the first call the getters return 0, 0 and the
	 * hledat_kategorie_vse text.
	 */
	public static void setHledatKategorie(Context c, int idkat, String kat, int indexkat) {
		SharedPreferences pref = c.getSharedPreferences(Preferences.pref, Context.MODE_PRIVATE);
		pref.edit().putInt("hle_kategorie_id", idkat).putString("hle_kategorie", kat).putInt("hle_kategorie_index", indexkat).commit();
	}
	public static void setHledatRegion(Context c, int idreg, String reg, int indexreg) {
		SharedPreferences pref = c.getSharedPreferences(Preferences.pref, Context.MODE_PRIVATE);
		pref.edit().putInt("hle_region_id", idreg).putString("hle_region", reg).putInt("hle_region_index", indexreg).commit();
	}
	/**
	 * The hleoko_ keys hold a filter set separate from the hle_ keys, so changing one set leaves
	 * the other untouched.
	 */
	public static int getHledatOkoliRadius(Context c) {
		return c.getSharedPreferences(pref, Context.MODE_PRIVATE).getInt("hleoko_radius", 0);
	}
	/**
	 * Coordinates are stored as float, which keeps about seven significant digits, so a value such
	 * as 50.087654 may read back different in its last digit. Unset coordinates read as 0.
	 */
	public static float getHledatOkoliLat(Context c) {
		return c.getSharedPreferences(pref, Context.MODE_PRIVATE).getFloat("hleoko_lat", 0);
	}
	public static float getHledatOkoliLng(Context c) {
		return c.getSharedPreferences(pref, Context.MODE_PRIVATE).getFloat("hleoko_lng", 0);
	}
	public static int getHledatOkoliRange(Context c) {
		return c.getSharedPreferences(pref, Context.MODE_PRIVATE).getInt("hleoko_range", 0);
	}
	/**
	 * The address text is stored apart from the lat, lng and range written by
	 * setHledatOkoliLatLngRange. If only one of them is updated, the two can describe different
	 * places.
	 */
	public static void setHledatOkoliAdresa(Context c, String adresa) {
		SharedPreferences pref = c.getSharedPreferences(Preferences.pref, Context.MODE_PRIVATE);
		pref.edit().putString("hleoko_adresa", adresa).commit();
	}	
	public static String getHledatOkoliAdresa(Context c) {
		return c.getSharedPreferences(pref, Context.MODE_PRIVATE).getString("hleoko_adresa", "");
	}	
	/**
	 * Radius and range are distinct keys: radius is written alone here, while range is written
	 * only together with the coordinates.
	 */
	public static void setHledatOkoliRadius(Context c, int radius) {
		SharedPreferences pref = c.getSharedPreferences(Preferences.pref, Context.MODE_PRIVATE);
		pref.edit().putInt("hleoko_radius", radius).commit();
	}
	/**
	 * The three values go into one commit, so a reader never sees new coordinates paired with an
	 * old range.
	 */
	public static void setHledatOkoliLatLngRange(Context c, float lat, float lng, int range) {
		SharedPreferences pref = c.getSharedPreferences(Preferences.pref, Context.MODE_PRIVATE);
		pref.edit().putFloat("hleoko_lat", lat).putFloat("hleoko_lng", lng).putInt("hleoko_range", range).commit();
	}
	public static int getHledatOkoliKategorieId(Context c) {
		return c.getSharedPreferences(pref, Context.MODE_PRIVATE).getInt("hleoko_kategorie_id", 0);
	}
	public static int getHledatOkoliKategorieIndex(Context c) {
		return c.getSharedPreferences(pref, Context.MODE_PRIVATE).getInt("hleoko_kategorie_index", 0);
	}
	public static String getHledatOkoliKategorie(Context c) {
		SharedPreferences pr = c.getSharedPreferences(pref, Context.MODE_PRIVATE);
		return pr.getString("hleoko_kategorie", c.getString(R.string.hledat_kategorie_vse));
	}
	/**
	 * Same id, name and index layout as setHledatKategorie, but under hleoko_ keys.
	 */
	public static void setHledatOkoliKategorie(Context c, int idkat, String kat, int indexkat) {
		SharedPreferences pref = c.getSharedPreferences(Preferences.pref, Context.MODE_PRIVATE);
		pref.edit().putInt("hleoko_kategorie_id", idkat).putString("hleoko_kategorie", kat).putInt("hleoko_kategorie_index", indexkat).commit();
	}	
	public static int getHledatOkoliTypInzeratuId(Context c) {
		return c.getSharedPreferences(pref, Context.MODE_PRIVATE).getInt("hleoko_typinzeratu", 0);
	}
	public static String getHledatOkoliTypInzeratuName(Context c) {
		SharedPreferences pr = c.getSharedPreferences(pref, Context.MODE_PRIVATE);
		return pr.getString("hleoko_typinzeratu_s", c.getString(R.string.hledat_typinzeratu_vse));
	}
	public static void setHledatOkoliTypInzeratu(Context c, int ta, String ts) {
		SharedPreferences pref = c.getSharedPreferences(Preferences.pref, Context.MODE_PRIVATE);
		pref.edit().putInt("hleoko_typinzeratu", ta).putString("hleoko_typinzeratu_s", ts).commit();
	}
	//vlozit inzerat
	public static void setVlozitKategorie(Context c, int idkat1, String kat1, int indexkat1, int idkat2, String kat2, int indexkat2) {
		// Both category levels go into one commit, six keys in all. To change only the second
		// level, the caller still has to pass the current first-level values, or they are
		// overwritten.
		SharedPreferences pref = c.getSharedPreferences(Preferences.pref, Context.MODE_PRIVATE);
		pref.edit().putInt("vlo_kategorie1_id", idkat1).putString("vlo_kategorie1", kat1).putInt("vlo_kategorie1_index", indexkat1).putInt("vlo_kategorie2_id", idkat2).putString("vlo_kategorie2", kat2).putInt("vlo_kategorie2_index", indexkat2).commit();
	}
	/**
	 * Writes the three region levels plus the regquick flag together: three keys per level and one
	 * boolean, ten keys in one commit.
	 */
	public static void setVlozitRegion(Context c, int idreg1, String reg1, int indexreg1, int idreg2, String reg2, int indexreg2, int idreg3, String reg3, int indexreg3, boolean regquick) {
		SharedPreferences pref = c.getSharedPreferences(Preferences.pref, Context.MODE_PRIVATE);
		pref.edit().putInt("vlo_region1_id", idreg1).putString("vlo_region1", reg1).putInt("vlo_region1_index", indexreg1).putInt("vlo_region2_id", idreg2).putString("vlo_region2", reg2).putInt("vlo_region2_index", indexreg2).putInt("vlo_region3_id", idreg3).putString("vlo_region3", reg3).putInt("vlo_region3_index", indexreg3).putBoolean("vlo_region_quick", regquick).commit();
	}	
	
	/**
	 * Unset vlo_ ids and indexes read as 0 and unset names as empty strings, unlike the hle_ name
	 * getters, which default to resource text.
	 */
	public static int getVlozitKategorie1Id(Context c) {
		SharedPreferences pref = c.getSharedPreferences(Preferences.pref, Context.MODE_PRIVATE);
		return pref.getInt("vlo_kategorie1_id", 0);
	}
	public static int getVlozitKategorie1Index(Context c) {
		SharedPreferences pref = c.getSharedPreferences(Preferences.pref, Context.MODE_PRIVATE);
		return pref.getInt("vlo_kategorie1_index", 0);
	}
	public static String getVlozitKategorie1(Context c) {
		SharedPreferences pref = c.getSharedPreferences(Preferences.pref, Context.MODE_PRIVATE);
		return pref.getString("vlo_kategorie1", "");
	}
	public static int getVlozitKategorie2Id(Context c) {
		SharedPreferences pref = c.getSharedPreferences(Preferences.pref, Context.MODE_PRIVATE);
		return pref.getInt("vlo_kategorie2_id", 0);
	}
	public static int getVlozitKategorie2Index(Context c) {
		SharedPreferences pref = c.getSharedPreferences(Preferences.pref, Context.MODE_PRIVATE);
		return pref.getInt("vlo_kategorie2_index", 0);
	}
	public static String getVlozitKategorie2(Context c) {
		SharedPreferences pref = c.getSharedPreferences(Preferences.pref, Context.MODE_PRIVATE);
		return pref.getString("vlo_kategorie2", "");
	}
	
	public static int getVlozitRegion1Id(Context c) {
		SharedPreferences pref = c.getSharedPreferences(Preferences.pref, Context.MODE_PRIVATE);
		return pref.getInt("vlo_region1_id", 0);
	}
	public static int getVlozitRegion1Index(Context c) {
		SharedPreferences pref = c.getSharedPreferences(Preferences.pref, Context.MODE_PRIVATE);
		return pref.getInt("vlo_region1_index", 0);
	}
	public static String getVlozitRegion1(Context c) {
		SharedPreferences pref = c.getSharedPreferences(Preferences.pref, Context.MODE_PRIVATE);
		return pref.getString("vlo_region1", "");
	}
	
	public static int getVlozitRegion2Id(Context c) {
		SharedPreferences pref = c.getSharedPreferences(Preferences.pref, Context.MODE_PRIVATE);
		return pref.getInt("vlo_region2_id", 0);
	}
	public static int getVlozitRegion2Index(Context c) {
		SharedPreferences pref = c.getSharedPreferences(Preferences.pref, Context.MODE_PRIVATE);
		return pref.getInt("vlo_region2_index", 0);
	}
	public static String getVlozitRegion2(Context c) {
		SharedPreferences pref = c.getSharedPreferences(Preferences.pref, Context.MODE_PRIVATE);
		return pref.getString("vlo_region2", "");
	}
	
	/**
	 * The third region level is read back only if setVlozitRegion has stored it; otherwise 0, 0
	 * and an empty string.
	 */
	public static int getVlozitRegion3Id(Context c) {
		SharedPreferences pref = c.getSharedPreferences(Preferences.pref, Context.MODE_PRIVATE);
		return pref.getInt("vlo_region3_id", 0);
	}
	
	public static int getVlozitRegion3Index(Context c) {
		SharedPreferences pref = c.getSharedPreferences(Preferences.pref, Context.MODE_PRIVATE);
		return pref.getInt("vlo_region3_index", 0);
	}
	public static String getVlozitRegion3(Context c) {
		SharedPreferences pref = c.getSharedPreferences(Preferences.pref, Context.MODE_PRIVATE);
		return pref.getString("vlo_region3", "");
	}
	
	/**
	 * Returns false until setVlozitRegion has run at least once.
	 */
	public static boolean getVlozitRegionQuick(Context c) {
		SharedPreferences pref = c.getSharedPreferences(Preferences.pref, Context.MODE_PRIVATE);
		return pref.getBoolean("vlo_region_quick", false);
	}
}
