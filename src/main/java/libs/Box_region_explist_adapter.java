/*
 * Adapts a list of Kraje to an expandable list. Group rows show each region's name in
 * hledat_kategorie_row, and child rows show sub-region names as checkbox labels in
 * hledat_kategorie_child_row. Ids are plain positions and declared unstable, so they shift
 * whenever the list changes. The list is held by reference, so the caller must call
 * notifyDataSetChanged after changing it.
 */
package libs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.cylenia.byty.cz.R;

import java.util.ArrayList;

/**
 * Two-level list of regions: each group is a Kraje and its children are its getArrayChildren, none
 * when that is null.
 */
public class Box_region_explist_adapter extends BaseExpandableListAdapter {

	private ArrayList<Kraje> mReg;
	private Context myContext = null;

	public Box_region_explist_adapter(Context context, ArrayList<Kraje> regs) {
		myContext = context;
		mReg = regs;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The list asks only for positions below getChildrenCount, which is zero for a group whose
		// children are null, so this does not read a null list.
		return mReg.get(groupPosition).getArrayChildren().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled row is reused as it is, and only its label is set again.
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.hledat_kategorie_child_row, null);
		}
		LinearLayout panel_childname = (LinearLayout) v.findViewById(R.id.panel_childname);
		CheckBox chbChildName = (CheckBox) panel_childname.findViewById(R.id.chb_2);
		chbChildName.setText(mReg.get(groupPosition).getArrayChildren().get(childPosition).getName());
		return v;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		ArrayList<Kraje> children = mReg.get(groupPosition).getArrayChildren();
		return (children == null) ? 0 : children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns the name string, not the Kraje object.
		return mReg.get(groupPosition).getName();
	}

	@Override
	public int getGroupCount() {
		return mReg.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.hledat_kategorie_row, null);
		}
		LinearLayout ll = (LinearLayout) v.findViewById(R.id.panel_groupname);
		TextView tvGroupName = (TextView) ll.findViewById(R.id.tvGroupName);
		tvGroupName.setText(mReg.get(groupPosition).getName());
		return v;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
