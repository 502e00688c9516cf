/*
 * Shows one message thread with one correspondent and lets the user reply to it or delete single
 * messages from it. onCreate reads recipient_id and recipient_name from the launching intent,
 * starts a getMsgs load when the id is positive and the network is up, and wires the send button,
 * the reply-box toggle and the top-bar menu. The three AsyncTask classes share the recipient_id
 * field and the inherited topbar_progress: each shows progress in its constructor and hides it in
 * onPostExecute. Successful sends and deletes start a new getMsgs so the list matches the server,
 * and an OK result from BoxMenu reloads the thread and, for a logged-in user, the unread counters.
 */
package cz.cylenia.byty.cz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import libs.MainActivity;
import libs.MessageDetailAdapter;
import libs.Preferences;
import libs.Router;
import libs.TangerComm;
import libs.TangerUtils;

import org.json.JSONArray;

public class MessageDetail extends MainActivity
{
	public ListView msg_list;
	private String recipient_name;
	private long recipient_id;
	protected MessageDetailAdapter adapter;
	/**
	 * Request code that marks results coming back from BoxMenu, so onActivityResult can tell them
	 * apart.
	 */
	private final int REQ_CODE_MENU = 2;
	/**
	 * Item id of the only entry in the list's context menu.
	 */
	private static final int MENU_DELETE = Menu.FIRST;
	/**
	 * Set only by the HOME branch of onKeyDown; once true, every later onStart goes through
	 * Router.prehome.
	 */
	private boolean apponstopped = false;

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		if (apponstopped)
			Router.prehome(MessageDetail.this);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Before Ice Cream Sandwich the window type is switched to a keyguard dialog; newer
		// versions keep the default window type.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
	    	getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
	    }
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retval;
		// Back while the message field has focus only hides the keyboard and clears focus, and the
		// event is consumed; a second Back gets the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			EditText msg_text = (EditText) findViewById(R.id.msg_writemsg);
			if(msg_text.hasFocus()) {
				switchFocus(false);
				retval = true;
			}
			else retval = super.onKeyDown(keyCode, event);
		}
		else if(keyCode == KeyEvent.KEYCODE_HOME) {
            // The flag is set before the home screen is launched, so the next onStart sees it.
            apponstopped = true;
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
            retval = super.onKeyDown(keyCode, event);
        }
		else retval = super.onKeyDown(keyCode, event);
		return retval;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean retval;
		// The Menu key opens BoxMenu with the current counts new_msg and new_ans, just like the
		// top-bar button, so both paths share the REQ_CODE_MENU handling.
		if(keyCode == KeyEvent.KEYCODE_MENU) {
			Intent i = new Intent(this, BoxMenu.class);
			i.putExtra("context",String.valueOf(this));
			i.putExtra("new_msg", this.new_msg);
			i.putExtra("new_ans", this.new_ans);
			startActivityForResult(i,REQ_CODE_MENU);
			retval = true;
		}
		else retval = super.onKeyUp(keyCode, event);
		return retval;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);

		initTopBar(this);
  		topbar_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(c, BoxMenu.class);
				i.putExtra("context",String.valueOf(c));
				i.putExtra("new_msg", new_msg);
				i.putExtra("new_ans", new_ans);
				startActivityForResult(i,REQ_CODE_MENU);
			}
		});

  		Intent myIntent = getIntent();
		// A missing extra gives 0, which skips the first load below; recipient_name is left null
		// if absent.
		recipient_id = myIntent.getLongExtra("recipient_id", 0);
		recipient_name = myIntent.getStringExtra("recipient_name");

		EditText msg_text = (EditText) findViewById(R.id.msg_writemsg);
		msg_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
		    public void onFocusChange(View v, boolean hasFocus) {
				// Only losing focus has an effect, because switchFocus ignores true.
				switchFocus(hasFocus);
		    }
		});

		TextView tvpasek = (TextView)findViewById(R.id.pasek_title);

		msg_list = (ListView) findViewById(R.id.msg_list);

		// Both the title and the first load need a positive id and a network; otherwise the list
		// stays empty until something else runs getMsgs.
		if(recipient_id > 0) {
			if(TangerUtils.isConnectedToNetwork(this)) {

				Resources res = getResources();
				String nickheadertext = res.getString(R.string.msgdetail_page_title, recipient_name);
				tvpasek.setText(nickheadertext);


				new getMsgs(this).execute();
			}
		}

		ImageButton msg_send = (ImageButton) findViewById(R.id.msg_sendmsg);
		msg_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(TangerUtils.isConnectedToNetwork(MessageDetail.this)) {
					EditText msg_text = (EditText) findViewById(R.id.msg_writemsg);
					EditText subject = (EditText) findViewById(R.id.msg_addsubject);
					// An empty text shows a toast and sends nothing, while an empty subject is
					// allowed; with no network a tap does nothing at all.
					if(msg_text.getText().length() == 0) {
						TangerUtils.myToast(MessageDetail.this, R.string.vyplnte_text_zpravy);
					}
					else {
						// Parameter order is text, then subject, matching arg0[0] and arg0[1] in
						// sendMsg.doInBackground.
						new sendMsg(MessageDetail.this).execute(msg_text.getText().toString(), subject.getText().toString());
						switchFocus(false);
					}
				}
			}
		});


		// The reply box starts 170 px tall and pinned to the bottom; the toggle below compares the
		// measured height with this same 170.
		RelativeLayout.LayoutParams lparamsx = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 170);
		lparamsx.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		ImageView msgshow = (ImageView) findViewById(R.id.img_showbox);
		RelativeLayout rlmsg = (RelativeLayout) findViewById(R.id.msg_textbox);
		rlmsg.setLayoutParams(lparamsx);
		rlmsg.setVisibility(RelativeLayout.VISIBLE);


		//get the original bitmap object
		Bitmap myImg = BitmapFactory.decodeResource(getResources(), R.drawable.sipka_na_posun);

		Matrix matrix = new Matrix();
		// A 0° rotation keeps the arrow as drawn for the open state; the click handler builds the
		// 180° copy for the collapsed state.
		matrix.postRotate(0);

		//rotated bitmap
		Bitmap rotated = Bitmap.createBitmap(myImg, 0, 0, myImg.getWidth(), myImg.getHeight(), matrix, true);
		msgshow.setImageBitmap(rotated);

		// no reply box in the conversation with the Administrator account
		if(recipient_id == 115435L && recipient_name.equals("Administrator")) {
			msgshow.setClickable(false);
			msgshow.setVisibility(RelativeLayout.GONE);
			rlmsg.setVisibility(RelativeLayout.GONE);
		}
		else {
			msgshow.setClickable(true);
			msgshow.setVisibility(RelativeLayout.VISIBLE);
			rlmsg.setVisibility(RelativeLayout.VISIBLE);
			msgshow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// toggle the reply box between collapsed and 170px tall, flipping the arrow
					RelativeLayout r = (RelativeLayout) findViewById(R.id.msg_textbox);
					if (r != null) {
						// Only a height of exactly 170 collapses the box. For example, the first
						// click sees 170, sets the height to 0 and flips the arrow 180°. The next
						// click sees 0 and restores 170 with the unrotated arrow.
						int vyska = r.getHeight();
						if (vyska == 170) {
							RelativeLayout.LayoutParams lparamsxA = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0);
							lparamsxA.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
							r.setLayoutParams(lparamsxA);

							//get the original bitmap object
							Bitmap myImg = BitmapFactory.decodeResource(getResources(), R.drawable.sipka_na_posun);

							Matrix matrix = new Matrix();
							matrix.postRotate(180);

							//rotated bitmap
							Bitmap rotated = Bitmap.createBitmap(myImg, 0, 0, myImg.getWidth(), myImg.getHeight(), matrix, true);
							msgshow.setImageBitmap(rotated);
						} else {
							RelativeLayout.LayoutParams lparamsxB = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 170);
							lparamsxB.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
							r.setLayoutParams(lparamsxB);

							//get the original bitmap object
							Bitmap myImg = BitmapFactory.decodeResource(getResources(), R.drawable.sipka_na_posun);

							Matrix matrix = new Matrix();
							matrix.postRotate(0);

							//rotated bitmap
							Bitmap rotated = Bitmap.createBitmap(myImg, 0, 0, myImg.getWidth(), myImg.getHeight(), matrix, true);
							msgshow.setImageBitmap(rotated);
						}
					}
				}
			});
		}

	}

	/**
	 * Acts only for false: it hides the keyboard for both fields and clears their focus. It is
	 * called from the focus listener, the Back key and after a send.
	 */
	private void switchFocus(boolean hasFocus) {
		if(!hasFocus) {
			EditText msg_text = (EditText) findViewById(R.id.msg_writemsg);
			EditText subject = (EditText) findViewById(R.id.msg_addsubject);
			InputMethodManager imm = (InputMethodManager)getSystemService(
				      Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(msg_text.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(subject.getWindowToken(), 0);
			msg_text.clearFocus();
			subject.clearFocus();
		}
	}

	@Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);

        if (v.getId() == R.id.msg_list) {
            // The delete entry is added only when the long-pressed view is the message list.
            menu.setHeaderTitle("Akce").add(0, MENU_DELETE, 0, R.string.msg_del_menu_del);
        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        switch(item.getItemId()) {

            case MENU_DELETE:
                AdapterView.AdapterContextMenuInfo cmi = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
                // The row position is turned into the adapter's item id, which callDeleteMess
                // passes to msgDelete.
                new callDeleteMess(MessageDetail.this).execute(msg_list.getAdapter().getItemId(cmi.position));
                return true;


            default:
                return super.onContextItemSelected(item);
        }
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

	    switch(requestCode) {
	    	case REQ_CODE_MENU:
	    		// Any result other than RESULT_OK changes nothing; without login the thread
	    		// reloads but the counters do not.
	    		if(resultCode == Activity.RESULT_OK) {
	    			if(TangerUtils.isConnectedToNetwork(this)) {
	    				new getMsgs(this).execute();
	    				if(Preferences.isLogged(this)) {
	    					new checkMsgCount().execute();
	    					new checkAnsCount().execute();
	    				}
	    			}
	    		}
	    		break;
	    }
	}

	/**
	 * Sends one message to the current recipient_id, with the text and the subject as its two
	 * parameters.
	 */
	private class sendMsg extends AsyncTask<String, Void, String> {
		private Context context;
		private Activity activity;

		private sendMsg(Activity activity) {
			this.context = activity;
			this.activity = activity;
			topbar_progress.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(String result) {
			topbar_progress.setVisibility(View.GONE);
			EditText msg_text = (EditText) findViewById(R.id.msg_writemsg);
			EditText subject = (EditText) findViewById(R.id.msg_addsubject);
			// The long from send is turned into a string and parsed back here. 1 clears both
			// fields and reloads; 5, 10 and -1 show their own toast and reload; any other code
			// shows only the generic error with no reload. For example, 10 shows the already-sent
			// toast and then reloads the thread.
			switch(Integer.parseInt(result)) {
				case 1:
					TangerUtils.myToast(context, R.string.msg_send_ok);
					msg_text.setText("");
					subject.setText("");
					new getMsgs(activity).execute();
					break;
				case 5:
					TangerUtils.myToast(context, R.string.msg_send_recipient);
					new getMsgs(activity).execute();
					break;
				case 10:
					TangerUtils.myToast(context, R.string.msg_send_already_sent);
					new getMsgs(activity).execute();
					break;
				case -1:
					TangerUtils.myToast(context, R.string.err_token);
					new getMsgs(activity).execute();
					break;
				default:
					TangerUtils.myToast(context, R.string.msg_send_err);
	    	}
		}

		@Override
		protected String doInBackground(String... arg0) {
			TangerComm msglib = new TangerComm(context);
			// recipient_id is read when the task runs, so it includes any sender_id swap made by
			// the last getMsgs.
			return Long.toString(msglib.send(recipient_id, arg0[0], arg0[1]));
		}
	}

	/**
	 * Fetches the thread for recipient_id and replaces the list adapter with a new
	 * MessageDetailAdapter.
	 */
	private class getMsgs extends AsyncTask<String, Void, JSONArray> {
		private Context context;

		private getMsgs(Activity activity) {
			this.context = activity;
			topbar_progress.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			topbar_progress.setVisibility(View.GONE);
			// An exception anywhere in this block ends it silently, so later steps such as the
			// subject prefill and the context-menu registration are skipped.
			try {
				MessageDetail.this.adapter = new MessageDetailAdapter(context, result);
				// A positive sender_id from the loaded thread replaces recipient_id, so
				// later sends, reloads and deletes go to that id, not to the one from the intent.
				if(MessageDetail.this.adapter.sender_id > 0) {
					recipient_id = MessageDetail.this.adapter.sender_id;
				}
				msg_list.setAdapter(MessageDetail.this.adapter);

				// prefill the subject from the first message in the list
				String lastheadertext = "";
				if(msg_list.getAdapter().getCount() > 0) {
					// getView with null arguments inflates a throwaway row for position 0, used
					// only to read that message's subject text.
					View rowView = msg_list.getAdapter().getView(0, null, null);
					if(rowView != null) {
						TextView header = (TextView) rowView.findViewById(R.id.msglist_item_subject);
						if(header.getText() != null) {
							lastheadertext = header.getText().toString();
						}
						else {
							lastheadertext = "";
						}
					}
					// Only a non-empty subject overwrites the subject field; otherwise whatever
					// the user typed stays.
					if(lastheadertext.length() > 0) {
						EditText subject = (EditText) findViewById(R.id.msg_addsubject);
						subject.setText(lastheadertext);
					}
				}

				// Registration happens only after a load gets this far, so long-press deletion is
				// available only once a thread has loaded.
				registerForContextMenu(msg_list);
			}
			catch(Exception e) {
			}
		}

		@Override
		protected JSONArray doInBackground(String... arg0) {
			TangerComm msglib = new TangerComm(context);
			return msglib.getMsg(recipient_id);
		}
	}

	/**
	 * Deletes one message by the id passed to execute and reloads the thread on success.
	 */
	private class callDeleteMess extends AsyncTask<Long, Void, Integer> {
		private Context context;
		private Activity activity;

		private callDeleteMess(Activity activity) {
			this.context = activity;
			this.activity = activity;
			topbar_progress.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(Integer result) {
			topbar_progress.setVisibility(View.GONE);
			// 1 reloads the thread; 0 and -1 only show a toast; any other value shows nothing
			// beyond hiding the progress bar.
			switch(result) {
				case 1:
					TangerUtils.myToast(context, R.string.msg_del_ok);
					new getMsgs(activity).execute();
					break;
				case 0:
					TangerUtils.myToast(context, R.string.msg_del_err);
					break;
				case -1:
					TangerUtils.myToast(context, R.string.err_token);
					break;
			}
		}

		@Override
		protected Integer doInBackground(Long... params) {
			TangerComm msglib = new TangerComm(context);
			return msglib.msgDelete(params[0]);
		}
	}
}
