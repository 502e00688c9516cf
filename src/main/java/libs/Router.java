/*
 * Opens the app's screens by explicit Intent, with one static method per target Activity class.
 * Callers pass the Context to launch from. The three methods that take ids put them into Intent
 * extras, which the target screen has to read back under the same key and type.
 */
package libs;

import android.content.Context;
import android.content.Intent;

import cz.cylenia.byty.cz.Answers;
import cz.cylenia.byty.cz.Historie;
import cz.cylenia.byty.cz.Hledat;
import cz.cylenia.byty.cz.Hledat_okoli;
import cz.cylenia.byty.cz.Homepage;
import cz.cylenia.byty.cz.InzeratDetail;
import cz.cylenia.byty.cz.Login;
import cz.cylenia.byty.cz.Logout;
import cz.cylenia.byty.cz.Me_inzeraty;
import cz.cylenia.byty.cz.MessageDetail;
import cz.cylenia.byty.cz.MessageList;
import cz.cylenia.byty.cz.MyAnswers;
import cz.cylenia.byty.cz.Nastaveni;
import cz.cylenia.byty.cz.PreHomepage;
import cz.cylenia.byty.cz.Registration;
import cz.cylenia.byty.cz.Suplik;
import cz.cylenia.byty.cz.Vlozit_inzerat;

public class Router {
	/**
	 * No flags are added, so c should be an Activity. Starting from a non-Activity Context without
	 * FLAG_ACTIVITY_NEW_TASK throws AndroidRuntimeException on most Android versions. Unless the
	 * manifest sets a launch mode, each call pushes a new instance onto the back stack.
	 */
	public static void prehome(Context c)  {
		Intent myIntent = new Intent(c, PreHomepage.class);
		c.startActivity(myIntent);
	}
	public static void home(Context c)  {
		Intent myIntent = new Intent(c, Homepage.class);
		c.startActivity(myIntent);
	}
	public static void nastaveni(Context c) {
		Intent myIntent = new Intent(c, Nastaveni.class);
		c.startActivity(myIntent);
	}
	/**
	 * odpovediMojeInzer and me_odpovedi both start MyAnswers, so either name reaches the same
	 * screen.
	 */
	public static void odpovediMojeInzer(Context c) {
		Intent myIntent = new Intent(c, MyAnswers.class);
		c.startActivity(myIntent);
	}
	public static void msgList(Context c)  {
		Intent myIntent = new Intent(c, MessageList.class);
		c.startActivity(myIntent);
	}
	public static void registration(Context c)  {
		Intent myIntent = new Intent(c, Registration.class);
		c.startActivity(myIntent);
	}
	public static void hledat(Context c)  {
		Intent myIntent = new Intent(c, Hledat.class);
		c.startActivity(myIntent);
	}
	public static void hledat_v_okoli(Context c)  {
		Intent myIntent = new Intent(c, Hledat_okoli.class);
		c.startActivity(myIntent);
	}	
	public static void historie(Context c)  {
		Intent myIntent = new Intent(c, Historie.class);
		c.startActivity(myIntent);
	}
	public static void suplik(Context c)  {
		Intent myIntent = new Intent(c, Suplik.class);
		c.startActivity(myIntent);
	}
	public static void login(Context c)  {
		Intent myIntent = new Intent(c, Login.class);
		c.startActivity(myIntent);
	}
	public static void logout(Context c)  {
		Intent myIntent = new Intent(c, Logout.class);
		c.startActivity(myIntent);
	}
	
	public static void vlozit_inzerat(Context c)  {
		Intent myIntent = new Intent(c, Vlozit_inzerat.class);
		c.startActivity(myIntent);
	}
	
	public static void me_inzeraty(Context c) {
		Intent myIntent = new Intent(c, Me_inzeraty.class);
		c.startActivity(myIntent);
	}
	public static void me_odpovedi(Context c)  {
		Intent myIntent = new Intent(c, MyAnswers.class);
		c.startActivity(myIntent);
	}

	/**
	 * idad is put as an int extra, so the receiver has to use getIntExtra. Reading it with
	 * getLongExtra would return the given default instead.
	 */
	public static void answers(Context c, int idad)  {
		Intent myIntent = new Intent(c, Answers.class);
		myIntent.putExtra("idad", idad);
		c.startActivity(myIntent);
	}
	/**
	 * recipient_id travels as a long extra and recipient_name as a String, both in the same
	 * Intent.
	 */
	public static void msgDetail(Context c, long recipient_id, String recipient_name)  {
		Intent myIntent = new Intent(c, MessageDetail.class);
		myIntent.putExtra("recipient_id", recipient_id);
		myIntent.putExtra("recipient_name", recipient_name);
		c.startActivity(myIntent);
	}
	/**
	 * Uses the same idad key and int type as answers.
	 */
	public static void inzDetail(Context c, int idad)  {
		Intent myIntent = new Intent(c, InzeratDetail.class);
		myIntent.putExtra("idad", idad);
		c.startActivity(myIntent);
	}
	
}
