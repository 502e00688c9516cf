/*
 * Runs background work and hands the result to a listener that can be detached and reattached.
 * When the task finishes with no listener set, a non-null result is kept. The next register call
 * delivers it on the activity's UI thread and then drops it. Progress updates reach only a
 * listener present at the time.
 */
package libs;

import android.app.Activity;
import android.os.AsyncTask;

public abstract class ListenerAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    public static interface OnCompleteListener<Progress, Result> {
        void onComplete(Result result);
        void onProgress(Progress... values);
    }

    private OnCompleteListener<Progress, Result> _listener = null;
    /**
     * Stays null when a listener was present at completion or the result was null, so register
     * then has nothing to deliver.
     */
    private Result _result = null;

    public ListenerAsyncTask(Activity activity, OnCompleteListener<Progress, Result> listener) {
        this();
        register(activity, listener);
    }

    @Override
    protected final  void onPostExecute(Result result) {
        if (_listener != null)
            _listener.onComplete(result);
        else
            _result = result;
    }

    @Override
    protected final void onProgressUpdate(Progress... values) {
        if (_listener != null)
            _listener.onProgress(values);
    }

    public void register(Activity activity, final OnCompleteListener<Progress, Result> listener) {
        _listener = listener;
        if (_result != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    _listener.onComplete(_result);
                    _result = null;
                }
            });
        }
    }

    public void unregister() {
        _listener = null;
    }

    private ListenerAsyncTask() {}
}
