/*
 * Keeps one page request outstanding at a time. pageNumber starts at 1 and grows only in
 * notifyMorePages, so after three confirmed pages the next request is for page 4. noMorePages
 * stops requests until notifyMorePages is called again.
 */
package libs;

import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Asks for the next page when the end of the list (an empty one too) is in view, one page at a
 * time until the caller answers with noMorePages or notifyMorePages. A list that its screen has
 * emptied is being reloaded by that screen, so it asks for nothing until that answer.
 */
public class EndlessScrollListener implements AbsListView.OnScrollListener {

	public interface RefreshList {
		void onRefresh(int pageNumber);
	}

	public boolean hasMorePages = true;
	private boolean loading = false;
	private int pageNumber = 1;
	private int lastTotal = 0;
	private RefreshList refreshList;

	public EndlessScrollListener(ListView listView, RefreshList refreshList) {
		this.refreshList = refreshList;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// A drop from a non-empty list to zero items blocks requests, so the screen's own reload
		// is not doubled by another request for the current pageNumber.
		if (totalItemCount == 0 && lastTotal > 0)
			loading = true;
		lastTotal = totalItemCount;
		// With an empty list 0 + 0 >= 0 holds, so the first onScroll asks for page 1 at once.
		if (hasMorePages && !loading && firstVisibleItem + visibleItemCount >= totalItemCount) {
			loading = true;
			refreshList.onRefresh(pageNumber);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public void noMorePages() {
		hasMorePages = false;
		loading = false;
	}

	public void notifyMorePages() {
		hasMorePages = true;
		loading = false;
		pageNumber++;
	}
}
