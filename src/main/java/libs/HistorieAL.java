/*
 * Holds one saved search as plain get/set pairs with no checks. It stores the search text, the
 * category and region by id and name, a price range, coded ad filters, an age filter, extra
 * characters, a use count and a last-search string. The history list reads these values to
 * describe an entry and to run the search again.
 */
package libs;

public class HistorieAL {
	
	//private variables
	private int _id; 
	/**
	 * Search type, passed through unchanged as the "typhledani" extra when the search is repeated.
	 */
	private int _typhledani; 
	private String _searchtext; 
	private int _idkat; 
	private String _namekat; 
	private int _idreg; 
	private String _namereg; 
	/**
	 * Price bounds. When both are 0, the history list shows the price as not given; otherwise it
	 * shows "from až to".
	 */
	private int _cenaod; 
	private int _cenado; 
	/**
	 * Ad type code as the history list labels it: 0 all, 1 offer, 2 demand.
	 */
	private int _typinzeratu; 
	/**
	 * Advertiser code: 0 all ads, 1 private ads, 2 commercial ads.
	 */
	private int _typinzerce; 
	/**
	 * 1 limits the search to ads with a photo or video; 0 means all ads.
	 */
	private int _fotovideo; 
	/**
	 * Maximum ad age in days. The history list labels 0, 1, 3, 7, 14, 31 and 62, and shows nothing
	 * for any other value.
	 */
	private int _stari;
	private String _specialchars;
	/**
	 * How many times this search was run, shown as for example "3 x".
	 */
	private int _cetnost;
	private String _lastsearch;
    
	  //getting ID
    public int getID(){
        return this._id;
    }
     
    //setting id
    public void setID(int id){
        this._id = id;
    }
 
    // getting search type
    public int getTypHledani(){
        return this._typhledani;
    }
     
    // setting search type
    public void setTypHledani(int typhledani){
        this._typhledani = typhledani;
    }
    
    // getting search text
    public String getSearchText(){
        return this._searchtext;
    }
     
    // setting search text
    public void setSearchText(String searchtext){
        this._searchtext = searchtext;
    }
    
    public int getIdKat(){
        return this._idkat;
    }
    
    public void setIdKat(int idkat){
        this._idkat = idkat;
    }    

    public String getNameKat(){
        return this._namekat;
    }
    
    public void setNameKat(String namekat){
        this._namekat = namekat;
    }
    
    public int getIdReg(){
        return this._idreg;
    }
    
    public void setIdReg(int idreg){
        this._idreg = idreg;
    }    

    public String getNameReg(){
        return this._namereg;
    }
    
    public void setNameReg(String namereg){
        this._namereg = namereg;
    } 
    
    
    public int getCenaOd(){
        return this._cenaod;
    }
    
    public void setCenaOd(int cenaod){
        this._cenaod = cenaod;
    }
    
    public int getCenaDo(){
        return this._cenado;
    }
    
    public void setCenaDo(int cenado){
        this._cenado = cenado;
    }  
    
    
    public int getTypInzeratu(){
        return this._typinzeratu;
    }
    
    public void setTypInzeratu(int typinzeratu){
        this._typinzeratu = typinzeratu;
    }
    
    public int getTypInzerce(){
        return this._typinzerce;
    }
    
    public void setTypInzerce(int typinzerce){
        this._typinzerce = typinzerce;
    }
    
    
    public int getFotoVideo(){
        return this._fotovideo;
    }
    
    public void setFotoVideo(int fotovideo){
        this._fotovideo = fotovideo;
    }  
    
    
    public int getStari(){
        return this._stari;
    }
    
    public void setStari(int stari){
        this._stari = stari;
    }    

    public String getSpecialChars(){
        return this._specialchars;
    }
    
    public void setSpecialChars(String specialchars){
        this._specialchars = specialchars;
    } 
    
    public int getCetnost(){
        return this._cetnost;
    }
    
    public void setCetnost(int cetnost){
        this._cetnost = cetnost;
    } 
    
    
    public String getLastSearch(){
        return this._lastsearch;
    }
    
    public void setLastSearch(String lastsearch){
        this._lastsearch = lastsearch;
    }     
}
