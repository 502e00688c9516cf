/*
 * Binds a two-level list of Kategorie objects. Each group row shows only its name. Each child row
 * is a checkbox whose checked state is read from and written back to the child's own Kategorie.
 * Group 0 reports no children, so it never expands. Rows reuse convertView when one is given, and
 * ids are plain positions, which is why hasStableIds is false.
 */
package libs;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.cylenia.byty.cz.R;

import java.util.ArrayList;

/**
 * Two-level list of categories: each group is a Kategorie, and so is each of its children.
 */
public class Box_kategorie_explist_adapter extends BaseExpandableListAdapter {
	
	/**
	 * The caller's list is held by reference, so the checkbox states written here show up in that
	 * same list.
	 */
	private ArrayList<Kategorie> mKat;
	private Context myContext=null;
	
	public Box_kategorie_explist_adapter(Context context, ArrayList<Kategorie> kats)
    {
		myContext=context;
		mKat=kats;
    }

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mKat.get(groupPosition).getArrayChildren().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Only the position inside the group is returned, so children of different groups share
		// ids.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View v=convertView;
		if(v==null){
			LayoutInflater inflater = (LayoutInflater) myContext
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A layout is inflated only when there is no recycled row to reuse.
			v = inflater.inflate(R.layout.hledat_kategorie_child_row, null);
		}
		LinearLayout panel_childname= (LinearLayout) v.findViewById(R.id.panel_childname);
		CheckBox chbChildName = (CheckBox) panel_childname.findViewById(R.id.chb_2);
		// The checked state lives in the child's Kategorie: the listener is bound first, so a reused
		// row shows and changes the state of the category it now shows.
		final Kategorie child = mKat.get(groupPosition).getArrayChildren().get(childPosition);
		chbChildName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton b, boolean checked) {
				child.setState(checked);
			}
		});
		// If the state changes, setChecked fires the listener bound just above, and that listener
		// only writes the same value back to the child.
		chbChildName.setChecked(child.getState());
		chbChildName.setText(child.getName().toString());
		
		return v;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Group 0 always reports 0 children, even when its Kategorie has some. For example, with
		// three groups, group 0 shows none while groups 1 and 2 show their list sizes.
		return (groupPosition==0)?0:mKat.get(groupPosition).getArrayChildren().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns the group's name rather than its Kategorie.
		return mKat.get(groupPosition).getName();
	}

	@Override
	public int getGroupCount() {
		return mKat.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View v=convertView;
		if(v==null){
			LayoutInflater inflater = (LayoutInflater) myContext
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.hledat_kategorie_row, null);
		}
		LinearLayout ll=(LinearLayout) v.findViewById(R.id.panel_groupname);
		TextView tvGroupName = (TextView) ll.findViewById(R.id.tvGroupName);
		tvGroupName.setText(mKat.get(groupPosition).getName().toString());
		// Logs the group's name and state each time the row is bound.
		Log.d("Box_kategorie_explist_adapter", mKat.get(groupPosition).getName()+" - "+mKat.get(groupPosition).getState());
		return v;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets child clicks reach the list's listeners.
		return true;
	}

}
