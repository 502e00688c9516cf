/*
 * Provides read access to a prepackaged SQLite database and read/write access to a search history
 * table. createDataBase copies the database from the app's assets into the databases directory
 * when no file is there. The query methods then open that file through SQLiteOpenHelper, read rows
 * into Kategorie, Kraje, Okresy, Mesta and HistorieAL objects, and close the database before
 * returning. Every file path is built from the static DB_PATH, which the constructor sets. Tables
 * are never created or migrated here: their layout comes from the copied file, and readers address
 * columns by position.
 */
package libs;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

public class DatabaseHandler extends SQLiteOpenHelper {

	/**
	 * Directory of the database file with a trailing slash, shared by all instances. It is empty
	 * until the first constructor runs, so checkDataBase, copyDataBase and openDataBase need an
	 * instance built first.
	 */
	private static String DB_PATH = "";
	/**
	 * Used both as the asset name read in copyDataBase and as the file name under DB_PATH, so the
	 * asset and the installed file share one name.
	 */
	private static final String DATABASE_NAME = "bytyczdb";
	/**
	 * Passed to SQLiteOpenHelper; since onUpgrade is empty, raising it would not change any table.
	 */
	private static final int DATABASE_VERSION = 1;
	
	// Table names
	private static final String TABLE_KATEGORIE = "kategorie";
	private static final String TABLE_KRAJE = "kraje";
	private static final String TABLE_OKRESY = "okresy";
	private static final String TABLE_MESTA = "mesta";
	private static final String TABLE_HISTORIE = "historie";
	private static final String TABLE_SUPLIK = "suplik";

	// Columns
	// TABLE_KATEGORIE
	private static final String KEY_KATEGORIE_ID = "id_v1";
	/**
	 * The same column names recur across tables, e.g. idk_v1 in kategorie, kraje, okresy and
	 * mesta; each query here reads one table at a time, so no table prefix is needed.
	 */
	private static final String KEY_KATEGORIE_IDK = "idk_v1";
	private static final String KEY_KATEGORIE_NAME = "name_v1";
	private static final String KEY_KATEGORIE_LEVEL = "level_v1";
	private static final String KEY_KATEGORIE_PARENT = "parent_v1";
	
	// TABLE_KRAJE
	private static final String KEY_KRAJE_ID = "idk_v1";
	private static final String KEY_KRAJE_NAME = "name_v1";
	/**
	 * Sort key used only by the unfiltered list in getAllKrajeWithout.
	 */
	private static final String KEY_KRAJE_ORDERINSERT = "order_insert_v1";
	
	// TABLE_OKRESY
	private static final String KEY_OKRESY_ID = "ido_v1";
	private static final String KEY_OKRESY_IDK = "idk_v1";
	private static final String KEY_OKRESY_NAME = "name_v1";
	
	// TABLE_MESTA
	private static final String KEY_MESTA_ID = "idm_v1";
	private static final String KEY_MESTA_IDO = "ido_v1";
	private static final String KEY_MESTA_IDK = "idk_v1";
	private static final String KEY_MESTA_NAME = "name_v1";
	
	// TABLE_HISTORIE
	private static final String KEY_HISTORIE_ID = "id";
	private static final String KEY_HISTORIE_IDKAT = "idkat";
	private static final String KEY_HISTORIE_NAMEKAT = "namekat";
	private static final String KEY_HISTORIE_IDREG = "idreg";
	private static final String KEY_HISTORIE_NAMEREG = "namereg";
	private static final String KEY_HISTORIE_CENAOD = "cenaod";
	private static final String KEY_HISTORIE_CENADO = "cenado";
	private static final String KEY_HISTORIE_TYPINZERATU = "typinzeratu";
	private static final String KEY_HISTORIE_TYPINZERCE = "typinzerce";
	private static final String KEY_HISTORIE_FOTOVIDEO = "fotovideo";
	private static final String KEY_HISTORIE_STARI = "stari";
	private static final String KEY_HISTORIE_SPECIALCHARS = "specialchars";
	private static final String KEY_HISTORIE_TYPHLEDANI = "typhledani";
	private static final String KEY_HISTORIE_SEARCHTEXT = "searchtext";
	/**
	 * Only ordered on in getAllHistorie and set to CURRENT_TIMESTAMP in addToHistorie; no reader
	 * copies it into HistorieAL.
	 */
	private static final String KEY_HISTORIE_LASTSEARCH = "lastsearch";
	/**
	 * Hit counter that addToHistorie raises by one each time an identical search is recorded
	 * again.
	 */
	private static final String KEY_HISTORIE_CETNOST = "cetnost";
	
	// TABLE_SUPLIK
	private static final String KEY_SUPLIK_IDAD = "idad";
	
	/**
	 * Handle opened by openDataBase and closed in close(). The query methods do not use it; they
	 * work on the helper's own connection from getReadableDatabase or getWritableDatabase.
	 */
	private SQLiteDatabase myDataBase; 

	/**
	 * Used to open the asset in copyDataBase; the constructor also reads the database path from
	 * it.
	 */
	private final Context myContext;
	
	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// Takes the parent directory of the helper's own database file, e.g. <dir>/bytyczdb gives
		// <dir>/, so the copied file is the one the query methods later open.
		DB_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
		this.myContext = context;
    }
	
	 /**
	  * Call once before any query. An existing file, even one made from an older asset, is kept as
	  * it is, because only its existence is checked.
	  */
	 public void createDataBase() throws IOException{
		 	boolean dbExist = checkDataBase();
		 	
	    	if(!dbExist){
	    		// Opening through the helper makes it create the databases directory and an empty
	    		// file there, so the FileOutputStream in copyDataBase has a directory to write
	    		// into; closing right after frees the file before it is overwritten.
	    		this.getReadableDatabase();
	        	this.close();
	        	try {
	    			copyDataBase();
	    		} catch (IOException e) {
	        		// A copy failure reaches callers as an unchecked Error, not as the IOException
	        		// the signature declares, so a catch of IOException around createDataBase will
	        		// not see it.
	        		throw new Error("Error copying database");
	        	}
	    	}
	 }
	 
	 /**
	  * Overwrites the file at DB_PATH + DATABASE_NAME byte for byte with the asset, replacing the
	  * empty database the helper just made.
	  */
	 private void copyDataBase() throws IOException{
	    	InputStream myInput = myContext.getAssets().open(DATABASE_NAME);
	    	String outFileName = DB_PATH + DATABASE_NAME;
	    	OutputStream myOutput = new FileOutputStream(outFileName);

	    	byte[] buffer = new byte[1024];
	    	int length;
	    	// read returns -1 at the end of the asset, which ends the loop. Each pass writes only
	    	// the bytes actually read, so a short last chunk, e.g. 300 of 1024, is not padded.
	    	while ((length = myInput.read(buffer))>0){
	    		myOutput.write(buffer, 0, length);
	    	}

	    	myOutput.flush();
	    	myOutput.close();
	    	myInput.close();

	    }
	 	
	 	public boolean checkDataBase() {
	        // True for any file with that name, even an empty or partial one; its contents are not
	        // checked.
	        return new File(DB_PATH+DATABASE_NAME).exists();
	 	}
	 	
	 	public boolean openDataBase() throws SQLException {
	        // CREATE_IF_NECESSARY makes an empty database if the file is missing, so calling this
	        // before createDataBase leaves a file that createDataBase then finds and does not
	        // replace. openDatabase throws on failure, so whenever it returns the result is true.
	        myDataBase = SQLiteDatabase.openDatabase(DB_PATH + DATABASE_NAME, null, SQLiteDatabase.CREATE_IF_NECESSARY);
	        return myDataBase != null;
	    }
	 	
	    @Override
    	public synchronized void close() {
	    	    // Closes the openDataBase handle first, then lets SQLiteOpenHelper close its own
	    	    // connection; the two are separate connections to the same file and may both be
	    	    // open.
	    	    if(myDataBase != null)
	    		    myDataBase.close();
	    	    super.close();
		}
	    
		/**
		 * Nothing is created, because the schema and rows come from the copied asset. If the file
		 * is missing when a query runs, the helper makes an empty database and queries on its
		 * tables fail.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// Do nothing
		}

		/**
		 * Left empty, so a version change leaves the tables as they are.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Do nothing
		}
		
		public Kategorie getKategorie(int id) {
	        SQLiteDatabase db = this.getReadableDatabase();
	        // Binds the id as a string selection argument and asks for the five columns in the
	        // order the list readers below index them.
	        Cursor cursor = db.query(TABLE_KATEGORIE, new String[] { KEY_KATEGORIE_ID,
	                KEY_KATEGORIE_IDK, KEY_KATEGORIE_NAME, KEY_KATEGORIE_LEVEL,KEY_KATEGORIE_PARENT }, KEY_KATEGORIE_ID + "=?",
	                new String[] { String.valueOf(id) }, null, null, null, null);
	        if (cursor != null)
	            cursor.moveToFirst();
	        Kategorie kat = new Kategorie();
	        
	        cursor.close();
	        db.close();
	        return kat;
	    }
		
		public ArrayList<Kategorie> getAllKategorie(int id) {
	        ArrayList<Kategorie> katList = new ArrayList<Kategorie>();
	        // With id 0 or below, every row is returned; a positive id keeps only rows whose
	        // parent_v1 equals it, e.g. id 12 gives WHERE parent_v1=12.
	        String selectQuery = "SELECT * FROM " + TABLE_KATEGORIE;
	        if (id > 0) selectQuery = "SELECT * FROM " + TABLE_KATEGORIE + " WHERE " + KEY_KATEGORIE_PARENT +"="+String.valueOf(id);

	        SQLiteDatabase db = this.getWritableDatabase();
	        Cursor cursor = db.rawQuery(selectQuery, null);

	        // looping through all rows and adding to list
	        if (cursor.moveToFirst()) {
	            do {
	                Kategorie kat = new Kategorie();
	                // Columns are read by position from SELECT *, so the table must keep id, idk,
	                // name, level and parent as its first five columns. parseInt throws
	                // NumberFormatException if id or idk is null or not a number.
	                kat.setID(Integer.parseInt(cursor.getString(0)));
	                kat.setIDk(Integer.parseInt(cursor.getString(1)));
	                kat.setName(cursor.getString(2));
	                kat.setLevel(cursor.getInt(3));
	                kat.setParent(cursor.getInt(4));
	                katList.add(kat);
	            } while (cursor.moveToNext());
	        }
	        cursor.close();
	        db.close();
	        return katList;
	    }
		
		public ArrayList<Kategorie> getAllKategorieByLevel(int id) {
	        ArrayList<Kategorie> katList = new ArrayList<Kategorie>();
	        // For any id up to 2, including 0 and negatives, levels 1 and 2 come back together;
	        // any id above 2 selects that single level, e.g. id 3 gives level_v1=3.
	        String selectQuery = "SELECT * FROM " + TABLE_KATEGORIE + " WHERE " + KEY_KATEGORIE_LEVEL +" IN (1,2)";
	        if (id > 2) selectQuery = "SELECT * FROM " + TABLE_KATEGORIE + " WHERE " + KEY_KATEGORIE_LEVEL +"="+String.valueOf(id);
	        SQLiteDatabase db = this.getWritableDatabase();
	        Cursor cursor = db.rawQuery(selectQuery, null);
	        if (cursor.moveToFirst()) {
	            do {
	                Kategorie kat = new Kategorie();
	                kat.setID(Integer.parseInt(cursor.getString(0)));
	                kat.setIDk(Integer.parseInt(cursor.getString(1)));
	                kat.setName(cursor.getString(2));
	                kat.setLevel(cursor.getInt(3));
	                kat.setParent(cursor.getInt(4));
	                katList.add(kat);
	            } while (cursor.moveToNext());
	        }
	        cursor.close();
	        db.close();
	        // Each category gets as children the rows whose parent equals its id. This is one
	        // extra query per row, made after the cursor is closed, as each one closes the database.
	        for (Kategorie kat : katList)
	        	kat.setArrayChildren(getAllKategorie(kat.getID()));
	        return katList;
	    }
		
		public ArrayList<Kategorie> getAllKategorieByLevel2(int id) {
	        ArrayList<Kategorie> katList = new ArrayList<Kategorie>();
	        // Unlike getAllKategorieByLevel, every id, including 1 and 2, selects exactly one
	        // level, so id 1 returns only level 1 rows.
	        String selectQuery = "SELECT * FROM " + TABLE_KATEGORIE + " WHERE " + KEY_KATEGORIE_LEVEL +"="+String.valueOf(id);
	        SQLiteDatabase db = this.getWritableDatabase();
	        Cursor cursor = db.rawQuery(selectQuery, null);
	        if (cursor.moveToFirst()) {
	            do {
	                Kategorie kat = new Kategorie();
	                kat.setID(Integer.parseInt(cursor.getString(0)));
	                kat.setIDk(Integer.parseInt(cursor.getString(1)));
	                kat.setName(cursor.getString(2));
	                kat.setLevel(cursor.getInt(3));
	                kat.setParent(cursor.getInt(4));
	                katList.add(kat);
	            } while (cursor.moveToNext());
	        }
	        cursor.close();
	        db.close();
	        // Children are one level deep only: getAllKategorie does not fill the children of the
	        // rows it returns.
	        for (Kategorie kat : katList)
	        	kat.setArrayChildren(getAllKategorie(kat.getID()));
	        return katList;
	    }
		
		public int getIdKategorie(String name,int level) {
			int ret = 0;
	        // The name is bound as a parameter and the level is concatenated as an integer.
	        // Returns the id_v1 of the first matching row, or 0 when none matches, so a row whose
	        // id is 0 would look the same as no match.
	        String selectQuery = "SELECT " + KEY_KATEGORIE_ID + " FROM " + TABLE_KATEGORIE + " WHERE " + KEY_KATEGORIE_NAME + "=? AND " + KEY_KATEGORIE_LEVEL + "=" + String.valueOf(level);
	        SQLiteDatabase db = this.getWritableDatabase();
	        // trim removes surrounding spaces from the input only; a stored name with spaces
	        // around it would not match.
	        Cursor cursor = db.rawQuery(selectQuery, new String[] { name.trim() });
	        if (cursor.moveToFirst()) {
	                ret = Integer.parseInt(cursor.getString(0));
	        }
	        cursor.close();
	        db.close();
	        return ret;
	    }
		
		public int getIdkKategorie(String name,int level,int idparent) {
			int ret = 0;
	        // idparent is an idk_v1 value: the subquery turns it into the parent's id_v1, and the
	        // outer query matches rows with that parent_v1. If no row has that idk_v1, the
	        // subquery yields NULL, no row matches and the result is 0; if several rows have it,
	        // SQLite uses the first one it finds.
	        String selectQuery = "SELECT " + KEY_KATEGORIE_IDK + " FROM " + TABLE_KATEGORIE + " WHERE " + KEY_KATEGORIE_NAME + "=? AND " + KEY_KATEGORIE_LEVEL + "=" + String.valueOf(level) + " AND " + KEY_KATEGORIE_PARENT + "=( SELECT " + KEY_KATEGORIE_ID + " FROM " + TABLE_KATEGORIE + " WHERE " + KEY_KATEGORIE_IDK + "=" + idparent +")";
	        SQLiteDatabase db = this.getWritableDatabase();
	        Cursor cursor = db.rawQuery(selectQuery, new String[] { name.trim() });
	        if (cursor.moveToFirst()) {
	                ret = Integer.parseInt(cursor.getString(0));
	        }
	        cursor.close();
	        db.close();
	        return ret;
	    }
		
		public int getKategorieCount() {
	        // Counts by running the full SELECT * and reading the cursor's row count; an empty
	        // table gives 0. The other count methods work the same way.
	        String countQuery = "SELECT * FROM " + TABLE_KATEGORIE;
	        SQLiteDatabase db = this.getReadableDatabase();
	        Cursor cursor = db.rawQuery(countQuery, null);
	        int pocet = cursor.getCount();
	        cursor.close();
	        db.close();
	        return pocet;
	    }
		
		public int getKrajeCount() {
	        String countQuery = "SELECT * FROM " + TABLE_KRAJE;
	        SQLiteDatabase db = this.getReadableDatabase();
	        Cursor cursor = db.rawQuery(countQuery, null);
	        int pocet = cursor.getCount();
	        cursor.close();
	        db.close();
	        return pocet;
	    }
		
		public ArrayList<Kraje> getAllKraje(int id) {
	        ArrayList<Kraje> krajeList = new ArrayList<Kraje>();
	        String selectQuery = "SELECT * FROM " + TABLE_KRAJE;
	        // A positive id filters on idk_v1; any other id returns every row in table order.
	        if (id > 0) selectQuery = "SELECT * FROM " + TABLE_KRAJE + " WHERE " + KEY_KRAJE_ID +"="+String.valueOf(id);
	        
	        SQLiteDatabase db = this.getWritableDatabase();
	        Cursor cursor = db.rawQuery(selectQuery, null);
	        
	        // An entry with id -1 and the fixed name is put first, before the query results, so
	        // the list is never empty; a positive id that matches one row gives a list of two.
	        Kraje krax = new Kraje();
            krax.setID(-1);
            krax.setName("Všechny regiony");
            krajeList.add(krax);
	        
	        if (cursor.moveToFirst()) {
	            do {
	                Kraje kra = new Kraje();
	                kra.setID(Integer.parseInt(cursor.getString(0)));
	                kra.setName(cursor.getString(1));
	                krajeList.add(kra);
	            } while (cursor.moveToNext());
	        }
	        cursor.close();
	        db.close();
	        return krajeList;
	    }
		
		public ArrayList<Kraje> getAllKrajeWithout(int id) {
	        ArrayList<Kraje> krajeList = new ArrayList<Kraje>();
	        // Unfiltered rows come in order_insert_v1 order. The filtered query has no ORDER BY,
	        // and no extra entry is added, so an id that no row holds gives an empty list.
	        String selectQuery = "SELECT * FROM " + TABLE_KRAJE + " ORDER BY " + KEY_KRAJE_ORDERINSERT +" ASC";
	        if (id > 0) selectQuery = "SELECT * FROM " + TABLE_KRAJE + " WHERE " + KEY_KRAJE_ID +"="+String.valueOf(id);
	        
	        SQLiteDatabase db = this.getWritableDatabase();
	        Cursor cursor = db.rawQuery(selectQuery, null);
	        if (cursor.moveToFirst()) {
	            do {
	                Kraje kra = new Kraje();
	                kra.setID(Integer.parseInt(cursor.getString(0)));
	                kra.setName(cursor.getString(1));
	                krajeList.add(kra);
	            } while (cursor.moveToNext());
	        }
	        cursor.close();
	        db.close();
	        return krajeList;
	    }
		
		@SuppressWarnings("deprecation")
		public ArrayList<Kraje> getAllKrajeOkresyWithout() {
	        ArrayList<Kraje> krajeList = new ArrayList<Kraje>();
	        String selectQuery = "SELECT * FROM " + TABLE_KRAJE;
	        // Only okresy rows with ido_v1 below 4000 are taken, sorted by name_v1; e.g. an ido of
	        // 3999 is kept and 4000 is not.
	        String selectQuery2 = "SELECT * FROM " + TABLE_OKRESY + " WHERE " + KEY_OKRESY_ID +"<4000 ORDER BY " + KEY_OKRESY_NAME + " ASC ";
	        
	        // Four fixed entries come first, with ids 0, 3100, 3702 and 3807. The list then keeps
	        // this order: fixed entries, every kraje row in table order, then the okresy rows. The
	        // leading id here is 0, while getAllKraje uses -1.
	        Kraje krax = new Kraje();
            krax.setID(0);
            krax.setName("Všechny regiony");
            krajeList.add(krax);
            krax = new Kraje();
            krax.setID(3100);
            krax.setName("Praha");
            krajeList.add(krax);
            krax = new Kraje();
            krax.setID(3702);
            krax.setName("Brno");
            krajeList.add(krax);
            krax = new Kraje();
            krax.setID(3807);
            krax.setName("Ostrava");
            krajeList.add(krax);
	        
	        SQLiteDatabase db = this.getWritableDatabase();
	        // Sets the locale of this connection to Czech before either query runs.
	        db.setLocale(new Locale("cs", "CZ"));
	        
	        Cursor cursor = db.rawQuery(selectQuery, null);
	        if (cursor.moveToFirst()) {
	            do {
	                Kraje kra = new Kraje();
	                kra.setID(Integer.parseInt(cursor.getString(0)));
	                kra.setName(cursor.getString(1));
	                krajeList.add(kra);
	            } while (cursor.moveToNext());
	        }
	        cursor.close();
	        // Both cursors share one connection, which is closed only after the second cursor;
	        // closing db after the first query would leave the second query nothing to run on.
	        Cursor cursor2 = db.rawQuery(selectQuery2, null);
	        if (cursor2.moveToFirst()) {
	            do {
	                Kraje kra = new Kraje();
	                kra.setID(Integer.parseInt(cursor2.getString(0)));
	                // Okresy rows are stored as Kraje objects: ido_v1 becomes the id, and column 2
	                // is read as the name because column 1 holds idk_v1.
	                kra.setName(cursor2.getString(2));
	                krajeList.add(kra);
	            } while (cursor2.moveToNext());
	        }
        	cursor2.close();
	        db.close();
	        return krajeList;
	    }
		
		public int getIdKraje(String name) {
			int ret = 0;
	        // Exact match on name_v1 against the trimmed input; returns the first row's idk_v1, or
	        // 0 when there is none.
	        String selectQuery = "SELECT " + KEY_KRAJE_ID + " FROM " + TABLE_KRAJE + " WHERE " + KEY_KRAJE_NAME + "=?";
	        SQLiteDatabase db = this.getWritableDatabase();
	        Cursor cursor = db.rawQuery(selectQuery, new String[] { name.trim() });
	        if (cursor.moveToFirst()) {
            	ret = Integer.parseInt(cursor.getString(0));
	        }
	        cursor.close();
	        db.close();
	        return ret;
	    }
		
		public int getOkresyCount() {
	        String countQuery = "SELECT * FROM " + TABLE_OKRESY;
	        SQLiteDatabase db = this.getReadableDatabase();
	        Cursor cursor = db.rawQuery(countQuery, null);
	        int pocet = cursor.getCount();
	        cursor.close();
	        db.close();
	        return pocet;
	    }
		
		public ArrayList<Okresy> getAllOkresy(int id) {
	        ArrayList<Okresy> okresyList = new ArrayList<Okresy>();
	        String selectQuery = "SELECT * FROM " + TABLE_OKRESY;
	        // A positive id selects by ido_v1; any other id returns all rows.
	        if (id > 0) selectQuery = "SELECT * FROM " + TABLE_OKRESY + " WHERE " + KEY_OKRESY_ID + "=" + String.valueOf(id);
	        SQLiteDatabase db = this.getWritableDatabase();
	        Cursor cursor = db.rawQuery(selectQuery, null);
	        if (cursor.moveToFirst()) {
	            do {
	                Okresy okr = new Okresy();
	                okr.setID(Integer.parseInt(cursor.getString(0)));
	                okr.setIDk(Integer.parseInt(cursor.getString(1)));
	                okr.setName(cursor.getString(2));
	                okresyList.add(okr);
	            } while (cursor.moveToNext());
	        }
	        cursor.close();
	        db.close();
	        return okresyList;
	    }
		
		public ArrayList<Okresy> getAllOkresyByKraj(int id) {
	        ArrayList<Okresy> okresyList = new ArrayList<Okresy>();
	        // Any id, including 0, is used as given; an id that no row holds gives an empty list.
	        String selectQuery = "SELECT * FROM " + TABLE_OKRESY + " WHERE " + KEY_OKRESY_IDK +"="+String.valueOf(id);
	        SQLiteDatabase db = this.getWritableDatabase();
	        Cursor cursor = db.rawQuery(selectQuery, null);
	        if (cursor.moveToFirst()) {
	            do {
	                Okresy okr = new Okresy();
	                okr.setID(Integer.parseInt(cursor.getString(0)));
	                okr.setIDk(Integer.parseInt(cursor.getString(1)));
	                okr.setName(cursor.getString(2));
	                okresyList.add(okr);
	            } while (cursor.moveToNext());
	        }
	        cursor.close();
	        db.close();
	        return okresyList;
	    }
		
		public int getIdOkresy(String name) {
			int ret = 0;
	        String selectQuery = "SELECT " + KEY_OKRESY_ID + " FROM " + TABLE_OKRESY + " WHERE " + KEY_OKRESY_NAME + "=?";
	        SQLiteDatabase db = this.getWritableDatabase();
	        Cursor cursor = db.rawQuery(selectQuery, new String[] { name.trim() });
	        if (cursor.moveToFirst()) {
                ret = Integer.parseInt(cursor.getString(0));
	        }
	        cursor.close();
	        db.close();
	        return ret;
	    }
		
		public int getMestaCount() {
	        String countQuery = "SELECT * FROM " + TABLE_MESTA;
	        SQLiteDatabase db = this.getReadableDatabase();
	        Cursor cursor = db.rawQuery(countQuery, null);
	        int pocet = cursor.getCount();
	        cursor.close();
	        db.close();
	        return pocet;
	    }
		
		public ArrayList<Mesta> getAllMesta(int id) {
	        ArrayList<Mesta> mestaList = new ArrayList<Mesta>();
	        String selectQuery = "SELECT * FROM " + TABLE_MESTA;
	        if (id > 0) selectQuery = "SELECT * FROM " + TABLE_MESTA + " WHERE " + KEY_MESTA_ID +"="+String.valueOf(id);
	        
	        SQLiteDatabase db = this.getWritableDatabase();
	        Cursor cursor = db.rawQuery(selectQuery, null);
	        if (cursor.moveToFirst()) {
	            do {
	            	// Rows whose name is exactly the fixed text ". vybrat ." are skipped, so the
	            	// list can be shorter than the number getMestaCount reports.
	            	if (!cursor.getString(3).equals(". vybrat .")) {
		                Mesta mes = new Mesta();
		                mes.setID(Integer.parseInt(cursor.getString(0)));
		                mes.setIDo(Integer.parseInt(cursor.getString(1)));
		                mes.setIDk(Integer.parseInt(cursor.getString(2)));
		                mes.setName(cursor.getString(3));
		                mestaList.add(mes);
	            	}
	            } while (cursor.moveToNext());
	        }
	        cursor.close();
	        db.close();
	        return mestaList;
	    }
		
		public ArrayList<Mesta> getAllMestaByOkres(int id) {
	        ArrayList<Mesta> mestaList = new ArrayList<Mesta>();
	        // Rows for one ido_v1, sorted by name_v1, with the same fixed-text row skipped.
	        String selectQuery = "SELECT * FROM " + TABLE_MESTA + " WHERE " + KEY_MESTA_IDO +"="+String.valueOf(id) + " ORDER BY " + KEY_MESTA_NAME + " ASC";
	        
	        SQLiteDatabase db = this.getWritableDatabase();
	        Cursor cursor = db.rawQuery(selectQuery, null);
	        if (cursor.moveToFirst()) {
	            do {
	            	if (!cursor.getString(3).equals(". vybrat .")) {
		                Mesta mes = new Mesta();
		                mes.setID(Integer.parseInt(cursor.getString(0)));
		                mes.setIDo(Integer.parseInt(cursor.getString(1)));
		                mes.setIDk(Integer.parseInt(cursor.getString(2)));
		                mes.setName(cursor.getString(3));
		                mestaList.add(mes);
	            	}
	            } while (cursor.moveToNext());
	        }
	        cursor.close();
	        db.close();
	        return mestaList;
	    }
		
		public int getIdMesta(String name) {
			int ret = 0;
	        // Returns the idm_v1 of the first row with that trimmed name, or 0; if several rows
	        // share the name, the first one found wins.
	        String selectQuery = "SELECT " + KEY_MESTA_ID + " FROM " + TABLE_MESTA + " WHERE " + KEY_MESTA_NAME + "=?";
	        SQLiteDatabase db = this.getWritableDatabase();
	        Cursor cursor = db.rawQuery(selectQuery, new String[] { name.trim() });
	        if (cursor.moveToFirst()) {
                 ret = Integer.parseInt(cursor.getString(0));
	        }
	        cursor.close();
	        db.close();
	        return ret;
	    }
		
		public ArrayList<HistorieAL> getAllHistorie() {
	        ArrayList<HistorieAL> histList = new ArrayList<HistorieAL>();
	        // Newest lastsearch first, so the most recently added or repeated search leads the
	        // list.
	        String selectQuery = "SELECT * FROM " + TABLE_HISTORIE + " ORDER BY " + KEY_HISTORIE_LASTSEARCH + " DESC";
	        SQLiteDatabase db = this.getWritableDatabase();
	        Cursor cursor = db.rawQuery(selectQuery, null);
	        if (cursor.moveToFirst()) {
	            do {
	                HistorieAL hist = new HistorieAL();
	                // The indexes follow the table's physical column order, not the order of the
	                // KEY_HISTORIE constants: index 1 goes to setTypHledani and 2 to
	                // setSearchText, matching the INSERT column order in addToHistorie. Reordering
	                // the table's columns would shift every field.
	                hist.setID(Integer.parseInt(cursor.getString(0)));
	                hist.setTypHledani(Integer.parseInt(cursor.getString(1)));
	                hist.setSearchText(cursor.getString(2));
	                hist.setIdKat(Integer.parseInt(cursor.getString(3)));
	                hist.setNameKat(cursor.getString(4));
	                hist.setIdReg(Integer.parseInt(cursor.getString(5)));
	                hist.setNameReg(cursor.getString(6));
	                hist.setCenaOd(Integer.parseInt(cursor.getString(7)));
	                hist.setCenaDo(Integer.parseInt(cursor.getString(8)));
	                hist.setTypInzeratu(Integer.parseInt(cursor.getString(9)));
	                hist.setTypInzerce(Integer.parseInt(cursor.getString(10)));
	                hist.setFotoVideo(Integer.parseInt(cursor.getString(11)));
	                hist.setStari(Integer.parseInt(cursor.getString(12)));
	                hist.setSpecialChars(cursor.getString(13));
	                hist.setCetnost(Integer.parseInt(cursor.getString(14)));
	                histList.add(hist);
	            } while (cursor.moveToNext());
	        }
	        cursor.close();
	        db.close();
	        return histList;
	    }
		
		public int getHistorieCount() {
	        String countQuery = "SELECT * FROM " + TABLE_HISTORIE;
	        SQLiteDatabase db = this.getReadableDatabase();
	        Cursor cursor = db.rawQuery(countQuery, null);
	        int pocet = cursor.getCount();
	        cursor.close();
	        db.close();
	        return pocet;
	    }
		
		public void deleteHistorie(int id) {
			// Removes the row with that id; an id that is not present deletes nothing and raises
			// no error.
			String delQuery = "DELETE FROM " + TABLE_HISTORIE + " WHERE " + KEY_HISTORIE_ID + "=" + String.valueOf(id);
			SQLiteDatabase db = this.getWritableDatabase();
			db.execSQL(delQuery);
			db.close();
		}
		
		public void deleteAllHistorie() {
			// Removes every history row, after which getHistorieCount returns 0.
			String delQuery = "DELETE FROM " + TABLE_HISTORIE;
			SQLiteDatabase db = this.getWritableDatabase();
			db.execSQL(delQuery);
			db.close();
		}
		
		public void addToHistorie(int typhledani,String text,int idkat,String namekat,int idreg,String namereg,int cenaod,int cenado,int typinzeratu,int typinzerce,int fotovideo,int stari,String specialchars) {
			// text values are bound as strings, so null is stored and matched as "null"
			String[] textArgs = new String[] { String.valueOf(text), String.valueOf(namekat), String.valueOf(namereg), String.valueOf(specialchars) };
			// A search counts as a repeat only when all thirteen values match. Integers are
			// concatenated into the SQL, and the four text values are bound in the order
			// searchtext, namekat, namereg, specialchars; textArgs must follow that order both
			// here and in the INSERT.
			String query1 = "SELECT " + KEY_HISTORIE_ID + ", " + KEY_HISTORIE_CETNOST +" FROM " + TABLE_HISTORIE + " WHERE " + KEY_HISTORIE_TYPHLEDANI + "=" + String.valueOf(typhledani) + " AND " + KEY_HISTORIE_SEARCHTEXT + "=? AND " + KEY_HISTORIE_IDKAT + "=" + String.valueOf(idkat) + " AND " + KEY_HISTORIE_NAMEKAT + "=? AND " + KEY_HISTORIE_IDREG + "=" + String.valueOf(idreg) + " AND " + KEY_HISTORIE_NAMEREG + "=? AND " + KEY_HISTORIE_CENAOD + "=" + String.valueOf(cenaod) + " AND " + KEY_HISTORIE_CENADO + "=" + String.valueOf(cenado) + " AND " + KEY_HISTORIE_TYPINZERATU + "=" + String.valueOf(typinzeratu) + " AND " + KEY_HISTORIE_TYPINZERCE + "=" + String.valueOf(typinzerce) + " AND " + KEY_HISTORIE_FOTOVIDEO + "=" + String.valueOf(fotovideo) + " AND " + KEY_HISTORIE_STARI + "=" + String.valueOf(stari) + " AND " + KEY_HISTORIE_SPECIALCHARS + "=? ";
			SQLiteDatabase db = this.getWritableDatabase();
			Cursor cursor = db.rawQuery(query1, textArgs);
	        if (cursor.moveToFirst()) {
	            do {
	            	int id = Integer.parseInt(cursor.getString(0));
	            	// Every matching row with a positive id is updated, so if duplicates are
	            	// already in the table, each one is raised.
	            	if (id > 0) {
	            		int cetnost = Integer.parseInt(cursor.getString(1));
	            		cetnost++;
	            		// Example: a row with cetnost 3 is set to 4, and its lastsearch is set to
	            		// the current time, which moves it to the top of getAllHistorie.
	            		String query2 = "UPDATE " + TABLE_HISTORIE + " SET "+ KEY_HISTORIE_CETNOST + "=" + String.valueOf(cetnost) + ", " + KEY_HISTORIE_LASTSEARCH + "=CURRENT_TIMESTAMP WHERE " + KEY_HISTORIE_ID + "=" + String.valueOf(id);
	            		db.execSQL(query2);
	            	}
	            } while (cursor.moveToNext());
	        } else {
	        	 // No row matched, so a new one is added. id, cetnost and lastsearch are not
	        	 // listed and take whatever values the table defines for them.
	        	 String query3 = "INSERT INTO " + TABLE_HISTORIE + "("+KEY_HISTORIE_TYPHLEDANI+","+KEY_HISTORIE_SEARCHTEXT+","+KEY_HISTORIE_IDKAT+","+KEY_HISTORIE_NAMEKAT+","+KEY_HISTORIE_IDREG+","+KEY_HISTORIE_NAMEREG+","+KEY_HISTORIE_CENAOD+","+KEY_HISTORIE_CENADO+","+KEY_HISTORIE_TYPINZERATU+","+KEY_HISTORIE_TYPINZERCE+","+KEY_HISTORIE_FOTOVIDEO+","+KEY_HISTORIE_STARI+","+KEY_HISTORIE_SPECIALCHARS+") VALUES("+String.valueOf(typhledani)+",?,"+String.valueOf(idkat)+",?,"+String.valueOf(idreg)+",?,"+String.valueOf(cenaod)+","+String.valueOf(cenado)+","+String.valueOf(typinzeratu)+","+String.valueOf(typinzerce)+","+String.valueOf(fotovideo)+","+String.valueOf(stari)+",?)";
	        	 db.execSQL(query3, textArgs);
	        }
	        cursor.close();
	        db.close();
		}
	 	
}
