/*
 * Plain holder for a place record with an id, two more ids read through getIDk and getIDo, a name
 * and a list of Kraje children; toString returns the name alone, or null if none was set.
 */
package libs;

import java.util.ArrayList;

public class Mesta {
	
	private int _id_v1, _idk_v1, _ido_v1;
	private String _name_v1;
	
	private ArrayList<Kraje> mArrayChildren;

	public int getID() { return _id_v1; }
	public void setID(int id) { _id_v1 = id; }
	public int getIDo() { return _ido_v1; }
	public void setIDo(int id) { _ido_v1 = id; }
	public int getIDk() { return _idk_v1; }
	public void setIDk(int id) { _idk_v1 = id; }
	
	public String getName() { return _name_v1; }
	public void setName(String name) { _name_v1 = name;	}

	public ArrayList<Kraje> getArrayChildren() {
		return mArrayChildren;
	}	
	public void setArrayChildren(ArrayList<Kraje> mArrayChildren) {
		this.mArrayChildren = mArrayChildren;
	}
	
	
	@Override
	public String toString() {
		return _name_v1;
	}
	
}
