/*
 * Shows a progress dialog in the NewDialog style, with a spinning ProgressBar as its content. Each
 * show overload hands off to a numbered show_N method. Each show_N fills in one more default
 * (indeterminate false, cancelable false, no cancel listener) until show_5 builds, configures and
 * shows the dialog. The returned dialog is already visible, so the caller has to dismiss it.
 */
package libs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import cz.cylenia.byty.cz.R;

public class MyProgressDialog extends ProgressDialog {
	
	/** wrapper na show
	 * 
	 */
	public static ProgressDialog show(Context context, CharSequence title, CharSequence message) {
		// These static methods share signatures with ProgressDialog's own static show methods, so
		// calls made through MyProgressDialog reach these instead.
		return show_2(context, title, message);
	}
     
	/** wrapper na show
	 * 
	 */
	public static ProgressDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate) {
		return show_3(context, title, message, indeterminate);
	}
     
	/** wrapper na show
	 * 
	 */
	public static ProgressDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable) {
		return show_4(context, title, message, indeterminate, cancelable);
	}
	
	/** wrapper na show
	 * 
	 */
	public static ProgressDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		return show_5(context, title, message, indeterminate, cancelable, cancelListener);
	}
     
	/** wrapper 
	 * 
	 */
	public static MyProgressDialog show_2(Context context, CharSequence title, CharSequence message) {
		return show_3(context, title, message, false);
	}
	
	/** wrapper 
	 * 
	 */
	public static MyProgressDialog show_3(Context context, CharSequence title, CharSequence message, boolean indeterminate) {
		// With cancelable false, the back key does not close the dialog; only code can dismiss it.
		return show_4(context, title, message, indeterminate, false);
	}
	
	/** wrapper 
	 * 
	 */
	public static MyProgressDialog show_4(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable) {
		return show_5(context, title, message, indeterminate, cancelable, null);
	}
	
	
	
	/** volani: MyProgressDialog progressDialog = MyProgressDialog.show_5(context, "","", false, false, null);
	 *  zprava a indeterminate se nepouzivaji, zobrazi se jen titulek a kolecko
	 */
	public static MyProgressDialog show_5(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		MyProgressDialog dialog = new MyProgressDialog(context);
		dialog.setTitle(title);
		dialog.setCancelable(cancelable);
		// A null listener, as show_4 passes, leaves the dialog with no cancel callback.
		dialog.setOnCancelListener(cancelListener);
		// The spinner is added as extra content at wrap-content size.
		dialog.addContentView(new ProgressBar(context),new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.show();
		return dialog;
	}
			

		/** dialog s vlastnim stylem */
		public MyProgressDialog(Context context) {
			super(context, R.style.NewDialog);
		}
	

} // cls
