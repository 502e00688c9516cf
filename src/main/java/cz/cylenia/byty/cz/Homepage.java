/*
 * Home screen: a grid of menu cells whose labels and targets depend on whether Preferences reports
 * the user as logged in, plus a nick line in the top bar. setHomepageListItems rebuilds the grid
 * adapter, the click handler and the nick display; it runs on each onResume and after an OK result
 * from BoxMenu. Cell clicks are sent through Router by position, so each switch must stay in step
 * with the order of its string array. Starting a new listing is done for a result and is followed
 * by opening the user's own listings.
 */
package cz.cylenia.byty.cz;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import libs.HomepageMenuAdapter;
import libs.MainActivity;
import libs.Preferences;
import libs.Router;
import libs.TangerUtils;

public class Homepage extends MainActivity
{
	/** Constants **/

	/* Menu - Items (User Not_logged in) */
	static final String[] HOMEPAGE_MENUITEMS_NOTLOGGED = new String[]
	{ "Hledat", "Hledat v okolí", "Historie", "Šuplík", "Vložit inzerát",
			"Přihlášení" };

	/* Menu - Items (User logged in) */
	static final String[] HOMEPAGE_MENUITEMS_LOGGED = new String[]
	{ "Hledat", "Hledat v okolí", "Historie", "Šuplík", "Vložit inzerát", "Mé inzeráty",
			"Mé odpovědi", "Vzkazy", "Odhlášení" };

	/** Variables **/

	/* Layout Components */
	protected GridView gridView = null;

	/* Activity Response */
	private final int REQ_CODE_MENU = 1;
	/**
	 * Request codes are told apart in onActivityResult, so each one must differ from REQ_CODE_MENU
	 * and from the others.
	 */
	private final int REQ_CODE_NICK = 33;
	private final int REQ_CODE_INSERTINZ = 35;

	/* Normal Variables */
	private TextView tvnick = null;

	/** Miscellaneous **/

	@Override
	public void onResume()
	{
		super.onResume();

		/* Set Nick and Homepage List Items */
		setHomepageListItems();
		Preferences.isLogged(Homepage.this);

	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	/*
	 * Set window type to keyguard dialog (Android versions < 4.0)
	 */
	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			this.getWindow().setType(
					WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
		}
	}

	/* recognize hardware buttons (return and home) */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Every key is passed to the superclass; HOME first sends the whole task to the
		// background.
		boolean b = false;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			b = super.onKeyDown(keyCode, event);
			break;
		case KeyEvent.KEYCODE_HOME:
			this.moveTaskToBack(true);
			b = super.onKeyDown(keyCode, event);
			break;
		default:
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homepage);

		initTopBar(this);

		// Opens BoxMenu for a result with the inherited message and answer counts, in the same way
		// as the hardware menu key in onKeyUp.
		topbar_menu.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent i = new Intent(c, BoxMenu.class);
				i.putExtra("context", String.valueOf(c));
				i.putExtra("new_msg", new_msg);
				i.putExtra("new_ans", new_ans);
				startActivityForResult(i, REQ_CODE_MENU);
			}
		});
	}

	@Override
	public void onActivityResult(final int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode)
		{
		case REQ_CODE_MENU:
		{
			if (resultCode == Activity.RESULT_OK)
			{
				// The login state may have changed in the menu, so the grid is rebuilt before the
				// counters are refreshed for a logged-in, online user.
				setHomepageListItems();
				if (Preferences.isLogged(Homepage.this))
				{
					if (TangerUtils.isConnectedToNetwork(this))
					{
						new checkMsgCount().execute();
						new checkAnsCount().execute();
					}
				}
			}
			break;
		}
		case REQ_CODE_NICK:
		{
			// Any result from NickSetting hides the bar and refreshes the nick text. onResume runs
			// after this and checks the nick again through setHomepageListItems.
			RelativeLayout rlchangenick = (RelativeLayout) findViewById(R.id.rl_changenick);
			rlchangenick.setVisibility(View.GONE);
			tvnick = (TextView) findViewById(R.id.pasek_title);
			if (tvnick != null)
			{
				if (Preferences.isLogged(Homepage.this))
				{
					tvnick.setVisibility(View.VISIBLE);
					tvnick.setText(Preferences.getNick(Homepage.this));
				}
				else
				{
					tvnick.setVisibility(View.GONE);
					tvnick.setText("");
				}
			}
			break;
		}

		case REQ_CODE_INSERTINZ:
		{
			// after inserting an inzerat show user's inzerats
			Router.me_inzeraty(this);
			break;
		}
		default:
			break;
		}
	}

	/* Set: Homepage List of Items & user nick */
	public void setHomepageListItems()
	{
		// show topbar progress
		topbar_progress.setVisibility(View.VISIBLE);

		// get layout and text view for nickname
		RelativeLayout rlchangenick = (RelativeLayout) findViewById(R.id.rl_changenick);
		tvnick = (TextView) findViewById(R.id.pasek_title);

		if (tvnick != null)
		{
			if (Preferences.isLogged(Homepage.this))
			{
				tvnick.setVisibility(View.VISIBLE);
				tvnick.setText(Preferences.getNick(Homepage.this));

				// A nick longer than 9 characters is cut to its characters 5 to 8. For example,
				// "baz1234567" gives substring(5,9) = "3456". Shorter nicks are checked whole.
				String nikicek = Preferences.getNick(Homepage.this);

				if (nikicek.length() > 9)
				{
					nikicek = nikicek.substring(5, 9);
				}

				// if user has old nickname (changed nick to new standard)
				if ((Preferences.getNick(Homepage.this).toLowerCase().startsWith("baz")
						|| Preferences.getNick(Homepage.this).toLowerCase().startsWith("sez") || Preferences
						.getNick(Homepage.this).toLowerCase().startsWith("zam"))
						&& TangerUtils.isNumeric(nikicek))
				{
					// The bar is shown only for a nick that starts with baz, sez or zam (in any
					// case) and whose checked part is numeric.
					rlchangenick.setVisibility(View.VISIBLE);
					// open activity for change nick
					rlchangenick.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							Intent myIntent = new Intent(Homepage.this, NickSetting.class);
							myIntent.putExtra("nick", Preferences.getNick(Homepage.this));
							// The nick and -1 for mysex are passed to NickSetting, and the result
							// comes back under REQ_CODE_NICK.
							myIntent.putExtra("mysex", -1);
							startActivityForResult(myIntent, REQ_CODE_NICK);
						}
					});
				}
				else
				{
					rlchangenick.setVisibility(View.GONE);
				}
			}
			else
			{
				rlchangenick.setVisibility(View.GONE);
				tvnick.setVisibility(View.GONE);
				tvnick.setText("");
			}
		}

		/* Layout: Main part of homepage */
		gridView = (GridView) findViewById(R.id.GridView1);

		/* Clear - current Menu adapter */
		gridView.setAdapter(null);

		/* Set - Elements of Menu from Arrays */
		gridView.setAdapter(new HomepageMenuAdapter(this, Preferences
				.isLogged(this) ? HOMEPAGE_MENUITEMS_LOGGED
				: HOMEPAGE_MENUITEMS_NOTLOGGED));

		/* Launch - Link after Clicking on Menu Cell */
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			public void onItemClick(AdapterView<?> arg0, View v, int position, long id)
			{

				// The login state is read again at click time to choose which position map to use.
				if (Preferences.isLogged(Homepage.this))
				{
					switch (position)
					{
					case 0: // hledat
						Router.hledat(Homepage.this);
						break;
					case 1: // hledat v okoli
						Router.hledat_v_okoli(Homepage.this);
						break;
					case 2: // historie
						Router.historie(Homepage.this);
						break;
					case 3: // Šuplik
						Router.suplik(Homepage.this);
						break;
					case 4: // vložit inzerát
					{
						Intent myIntent = new Intent(Homepage.this, Vlozit_inzerat.class);
						startActivityForResult(myIntent, REQ_CODE_INSERTINZ);
						break;
					}
					case 5: // Me inzeráty
						Router.me_inzeraty(Homepage.this);
						break;
					case 6: // Me odpovědi
						Router.me_odpovedi(Homepage.this);
						break;
					case 7: // zprávy
						Router.msgList(Homepage.this);
						break;
					case 8: // odhlaseni
						Router.logout(Homepage.this);
						break;
					default:
						break;
					}
				}
				else
				{
					switch (position)
					{
					case 0: // hledat
						Router.hledat(Homepage.this);
						break;
					case 1: // hledat v okoli
						Router.hledat_v_okoli(Homepage.this);
						break;
					case 2: // historie
						Router.historie(Homepage.this);
						break;
					case 3: // Šuplik
						Router.suplik(Homepage.this);
						break;
					case 4: // vložit inzerát
					{
						Intent myIntent = new Intent(Homepage.this, Vlozit_inzerat.class);
						startActivityForResult(myIntent, REQ_CODE_INSERTINZ);
						break;
					}
					case 5: // prihlaseni
						Router.login(Homepage.this);
						break;
					default:
						break;
					}
				}
			}
		});

		topbar_progress.setVisibility(View.GONE);

	}

	/* Select: Menu - if button Menu clicked */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean b = true;
		switch (keyCode)
		{
		// BACK is handled here without calling the superclass, so the activity is not finished;
		// the task goes to the background instead.
		case KeyEvent.KEYCODE_BACK:
			moveTaskToBack(true);
			break;
		case KeyEvent.KEYCODE_MENU:
			Intent i = new Intent(c, BoxMenu.class);
			i.putExtra("context", String.valueOf(c));
			i.putExtra("new_msg", new_msg);
			i.putExtra("new_ans", new_ans);
			startActivityForResult(i, REQ_CODE_MENU);
			break;
		default:
			b = super.onKeyUp(keyCode, event);
			break;
		}
		return b;
	}

}
