/*
 * Shared helpers for the Android screens: checking the network, alert dialogs, custom toasts,
 * string and number formatting, hashing, random strings and array resizing. Most are static and
 * take a Context. The instance methods use the context given to the constructor. The network-error
 * dialogs, and the registration prompt, send the user on through Router when the button is
 * pressed. myDialog shows nothing unless isRunning finds a task based on this app's package.
 */
package libs;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cz.cylenia.byty.cz.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Instance methods use the context given to their constructor.
 */
public class TangerUtils {
	private Context c;
	
	public TangerUtils(Context c){
		this.c = c;
	}
	
	public boolean checkInternet() {
		// The dialog is shown with this instance's context; the caller gets false and must stop
		// its network work itself.
		if( !isConnectedToNetwork(c) ) {
			showNetworkErrorDialog(c);
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * The button sends the user to Router.prehome using the context given to the constructor.
	 */
	public void showNetworkErrorDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setMessage(R.string.network_error).setTitle(R.string.network_error_title);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		               Router.prehome(c);
		           }
		       });
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	

	/**
	 * Same dialog as the instance version, but for any context; the context is final so the button
	 * listener can use it.
	 */
	public static void showNetworkErrorDialog(final Context cx) {
		AlertDialog.Builder builder = new AlertDialog.Builder(cx);
		builder.setMessage(R.string.network_error).setTitle(R.string.network_error_title);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		               Router.prehome(cx);
		           }
		       });
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	public static boolean isConnectedToNetwork(Context context) {
		ConnectivityManager conManager;
		conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The method is true if any single network reports CONNECTED, whatever its type; with no
		// networks listed it is false.
		NetworkInfo[] allNetworkInfo = conManager.getAllNetworkInfo();
		boolean anythingConnected = false;
		for (int i = 0; i < allNetworkInfo.length; i++) {
			NetworkInfo currNetworkInfo = allNetworkInfo[i];
			if (currNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
				anythingConnected = true;
			}
		}

		return anythingConnected;
	}

	public static void CopyStream(InputStream is, OutputStream os) throws IOException
	{
		// Copies in 1024-byte chunks until read returns -1. A read or write error is thrown to the
		// caller. Neither stream is closed here.
		final int buffer_size=1024;
	        byte[] bytes=new byte[buffer_size];
	        for(;;)
	        {
	          int count=is.read(bytes, 0, buffer_size);
	          if(count==-1) break;
	          os.write(bytes, 0, count);
	        }

	}
	
	public static int convertDpToPixels(float dp, Context context){
        // The cast truncates, so 3 dp at density 1.5 gives 4.5 and returns 4 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp, context.getResources().getDisplayMetrics() );
   }
	
	public static String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            // getBytes() uses the platform's default charset, so non-ASCII input can hash
            // differently on devices with different defaults.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
 
            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i=0; i<messageDigest.length; i++) {
                // The mask turns the signed byte into 0..255, and padding keeps two digits, so
                // byte 0x0A becomes "0a"; the result is 32 lowercase hex characters.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();
 
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when MD5 is unavailable; the caller then gets "".
        return "";
    }
	
	public static final void myDialog(Context c, int msg_resource) {
		myDialog(c, c.getString(msg_resource));
	}
	
	public static final void myDialog(Context c, String msg) {
		// If no running task is based on this package, the dialog is skipped without notice.
		if (isRunning(c)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(c);
			// A null listener means OK just dismisses the dialog.
			builder.setMessage(msg).setPositiveButton("OK", null);
			builder.create().show();
		}
	}
	
	public static final void myDialogReg(Context c) {
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setMessage("Pro využití této funkce je potřeba registrace zdarma.");
		builder.setPositiveButton("Registrovat se", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	               Router.registration(c);
	           }
	       });
		// Cancel only dismisses; registration opens only from the positive button.
		builder.setNegativeButton("Zrušit", null);
		builder.create().show();
	}
	
	public static void myToast(Context c, int resource) {
		// Both overloads inflate toast_custom with no parent, then show it long and centered
		// vertically; they differ only in setting text from a resource id or a String.
		View layout = ((LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast_custom, null);
		TextView text = (TextView) layout.findViewById(R.id.textView1);
		text.setText(resource);
		Toast toast = new Toast(c);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}

	public static void myToast(Context c, String message) {
		View layout = ((LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast_custom, null);
		TextView text = (TextView) layout.findViewById(R.id.textView1);
		text.setText(message);
		Toast toast = new Toast(c);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}
	
	public boolean isPhone(){
		if (c.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * The new array has the same component type, found by reflection. Growing pads with default
	 * values, so int[3] resized to 5 ends in two zeros; shrinking drops the tail. The caller must
	 * cast the result back.
	 */
	public static Object resizeArray(Object oldArray, int newSize) {
	    int oldSize = java.lang.reflect.Array.getLength(oldArray);
	    Class elementType = oldArray.getClass().getComponentType();
	    Object newArray = java.lang.reflect.Array.newInstance(elementType,newSize);
	    int preserveLength = Math.min(oldSize,newSize);
	    if (preserveLength > 0)
	      System.arraycopy (oldArray,0,newArray,0,preserveLength);
	    return newArray; 
	}
	
	public static boolean isRunning(Context ctx) {
	    ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
	    // Integer.MAX_VALUE asks for every running task so that none is missed.
	    List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);
	    
	    for (ActivityManager.RunningTaskInfo task : tasks) {
	        // The package names are compared without regard to case.
	        if (ctx.getPackageName().equalsIgnoreCase(task.baseActivity.getPackageName())) 
	            return true;                
	    }

	    return false;
	}

	public static boolean isEmailValid(String email) 
	{
	    boolean isValid = false;
	 
	    // Local part is word characters, dots or hyphens. Then come one or more "label." groups
	    // and a letters-only ending of at least 2 characters.
	    String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
	 
	    Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
	    Matcher matcher = pattern.matcher(email);
	    if (matcher.matches())
	    {
	    	isValid = true;
	    }
	    return isValid;
	}
	
	public static String moneyformater(String value, int type) {
		String ret;
		// value must not be null. Empty input gives "neuvedena" for type 2 and "0 Kč" for any
		// other type.
		if( value.length()==0 ) {
			if( type==2 ) {
				ret = "neuvedena";
			} else {
				ret = "0 Kč";
			}
		} else if( value.length()>0 && value.length()<4 ) {
			ret = value+" Kč";
		} else if( value.length()==4 ) {
			ret = value.substring(0,1)+" "+value.substring(1)+" Kč";
		} else if( value.length()==5 ) {
			ret = value.substring(0,2)+" "+value.substring(2)+" Kč";
		} else if( value.length()==6 ) {
			ret = value.substring(0,3)+" "+value.substring(3)+" Kč";
		} else if( value.length()==7 ) {
			ret = value.substring(0,1)+" "+value.substring(1,4)+" "+value.substring(4)+" Kč";
		} else if( value.length()==8 ) {
			ret = value.substring(0,2)+" "+value.substring(2,5)+" "+value.substring(5)+" Kč";
		} else if( value.length()==9 ) {
			ret = value.substring(0,3)+" "+value.substring(3,6)+" "+value.substring(6)+" Kč";
		} else if( value.length()==10 ) {
			ret = value.substring(0,1)+" "+value.substring(1,4)+" "+value.substring(4,7)+" "+value.substring(7)+" Kč";
		} else if( value.length()==11 ) {
			ret = value.substring(0,2)+" "+value.substring(2,5)+" "+value.substring(5,8)+" "+value.substring(8)+" Kč";
		} else if( value.length()==12 ) {
			ret = value.substring(0,3)+" "+value.substring(3,6)+" "+value.substring(6,9)+" "+value.substring(9)+" Kč";
		} else {
			// Values longer than 12 characters get no spaces; the characters themselves are never
			// checked to be digits.
			ret = value+" Kč"; 
		}
		return ret;
	}
	
	public static String generateString(int len)
	{
		String AB = "0123456789abcdefghijklmnopqrstuvwxyz";
		// A new Random is made each call; len 0 gives "", and each character is one of the 36 in
		// AB.
		Random rnd = new Random();

		StringBuilder sb = new StringBuilder( len );
		for( int i = 0; i < len; i++ ) 
			sb.append( AB.charAt( rnd.nextInt(AB.length()) ) );
		return sb.toString();
	}
	
	public static boolean isNumeric(String string) throws IllegalArgumentException
	{
	    boolean isnumeric = false;
	    // null and "" both give false rather than an exception.
	    if (string != null && !string.equals(""))
	    {
	        isnumeric = true;
	        char[] chars = string.toCharArray();
	        for (int d = 0; d < chars.length; d++)
	        {
	            // Character.isDigit accepts any Unicode digit, not just 0-9, while signs and
	            // decimal points fail, so "-5" and "1.5" are false.
	            isnumeric = isnumeric && Character.isDigit(chars[d]);
	            if (!isnumeric) break;
	        }
	    }
	    return isnumeric;
	}
}
