/*
 * Holds one region with an id, a name and a list of child regions. toString gives the name, so
 * lists that render objects by toString show it.
 */
package libs;

import java.util.ArrayList;

public class Kraje { 
	private int _id_v1;
	private String _name_v1;
	private ArrayList<Kraje> mArrayChildren;

	public int getID() { return _id_v1; }
	public void setID(int _id_v1) { this._id_v1 = _id_v1; }
	
	
	public String getName() { return _name_v1; }
	public void setName(String _name_v1) { this._name_v1 = _name_v1; }
	
	
	public ArrayList<Kraje> getArrayChildren() { return mArrayChildren; }
	public void setArrayChildren(ArrayList<Kraje> mArrayChildren) { this.mArrayChildren = mArrayChildren; }
	
	
	public String toString() {
		return _name_v1;
	}
}
