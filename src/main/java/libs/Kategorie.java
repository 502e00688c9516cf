/*
 * Holds one node of a category tree: its ids, name, level, parent id, list of child nodes and a
 * boolean state flag, each with a plain getter and setter.
 */
package libs;

import java.util.ArrayList;

public class Kategorie { 
	private int _id_v1;
	private int _idk_v1;
	private String _name_v1;
	private int _level_v1;
	private int _parent_v1;
	private ArrayList<Kategorie> mArrayChildren;
	private boolean state;
	
	public int getID() { return _id_v1; }
	public void setID(int _id_v1) { this._id_v1 = _id_v1; }
	
	public int getIDk() { return _idk_v1; }
	public void setIDk(int _idk_v1) { this._idk_v1 = _idk_v1;}
	
	public String getName() { return _name_v1; }
	public void setName(String _name_v1) { this._name_v1 = _name_v1; }
	
	public int getLevel() { return _level_v1; }
	public void setLevel(int _level_v1) { this._level_v1 = _level_v1; }
	
	public int getParent() { return _parent_v1; }
	public void setParent(int _parent_v1) { this._parent_v1 = _parent_v1; }
	
	public ArrayList<Kategorie> getArrayChildren() { return mArrayChildren; }
	/**
	 * The list is stored and returned as the same object, so changes a caller makes to it show in
	 * the node.
	 */
	public void setArrayChildren(ArrayList<Kategorie> mArrayChildren) { this.mArrayChildren = mArrayChildren; }
	
	public void setState(boolean state) { this.state = state; }
	public boolean getState() { return state; }
	
	/**
	 * Widgets that render items through toString show the name, or null if no name was set.
	 */
	public String toString() {
		return _name_v1;
	}
}
