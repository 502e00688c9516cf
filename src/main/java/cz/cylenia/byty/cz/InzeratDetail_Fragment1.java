/*
 * Shows one listing's details, all built once in onCreate from the values in the starting Intent's
 * extras. Header views get the commercial banner, the title and the price. Then each non-empty
 * field is added to tblall as a two-column row (label and value), in a fixed order: number,
 * region, category, type, updated, year, a more-info button, and then the extra attributes. The
 * extra attributes come as two parallel lists, names and values, matched by index. Consecutive
 * entries with the same name share one row, with their values joined by commas.
 */
package cz.cylenia.byty.cz;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import libs.MainActivity;
import libs.TangerUtils;

public class InzeratDetail_Fragment1 extends MainActivity{


	/**
	 * Title text; it is parsed as HTML before display, so tags in it are rendered, not shown.
	 */
	private String nadpis =""; 
	
	private String cena = "";
	
	/**
	 * Listing number; its row is added only when it is greater than zero.
	 */
	private long cislo_inz = 0;
	
	/**
	 * A value above zero shows the commercial-listing banner.
	 */
	private long ad_usr_id = 0;
	
	private String kategorie = "";
	private String kategorie2 = "";
	
	/**
	 * Type code: "1" is displayed as Nabídka and any other non-empty value as Poptávka.
	 */
	private String whatis = "";
	
	private String region = "";
	
	private String popis = ""; 
	
	/**
	 * Year of manufacture; both "" and "0" count as absent and add no row.
	 */
	private String rokvyroby ="";
	
	private String aktualizovano ="";
	
	private String viceinfo ="";
	
	@SuppressWarnings("unused")
	private boolean insuplik = false;
	
	private String currcontext="";
	
	private int hideitem = 0;
	private int viewitem = 0;
	
	private int idad = 0;
	
	private TextView tv_komercni_inz = null;
	private TextView tvnadpis = null;
	private TextView tvcenares = null;
	private TextView tvcislores = null;
	private TextView tvkategorieres = null;
	private TextView tvregionres = null;
	private TextView tvpopisres = null;
	private LinearLayout holder = null;
	private TableLayout tblall = null;
	
	
	
	//doplnujici atributy - baliky
	ArrayList<String> atribs = null;
	/**
	 * Values matched to atribs by index: hodnots.get(i) belongs to atribs.get(i).
	 */
	ArrayList<String> hodnots = null;
	
	List<TextView> allatrbs = new ArrayList<TextView>();
	List<TextView> allhodnots = new ArrayList<TextView>();
	
	
	private final int REQ_CODE_MENU = 1;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inzerat_detail__fragment1);
        
        // Without extras every field keeps its initial default, so no optional rows are added.
        Bundle b = getIntent().getExtras();
		if(b != null) {
			nadpis = b.getString("hlavicka"); //заголовок может содержать HTML
			currcontext = b.getString("context");
			hideitem = b.getInt("hide", 0);
			viewitem = b.getInt("view", 0);
			idad = b.getInt("idad", 0);
			
			cena = b.getString("cena");
			
			cislo_inz = b.getLong("cislo_inz", 0);
			
			ad_usr_id = b.getLong("ad_usr_id", 0); 
			
			
			kategorie = b.getString("kategorie");
			kategorie2 = b.getString("kategorie2");
			
			whatis = b.getString("whatis");
			
			region = b.getString("region");
			
			popis = b.getString("popis");
			
			atribs = b.getStringArrayList("atribs");
			hodnots = b.getStringArrayList("hodnots");
			
			rokvyroby = b.getString("rokvyroby");
			
			aktualizovano = b.getString("aktualizovano");
			
			viceinfo = b.getString("viceinfo");
        }
		
		
		
		//Таблица атрибутов: левая колонка - подписи, правая - значения
		tv_komercni_inz = (TextView)findViewById(R.id.tv_komercni_inz);
		tvnadpis = (TextView)findViewById(R.id.tv_nadpis);
		tvcenares = (TextView)findViewById(R.id.tv_cena_res);
		tvpopisres = (TextView)findViewById(R.id.tv_popis_res);
		
		holder = (LinearLayout) findViewById(R.id.linearlayout1);
		
		tblall = (TableLayout)findViewById(R.id.tbl_layout1);
		
		// lp is shared by every row and cell of the fixed fields. lp2 is a separate object because
		// a weight is set on it for the extra-attribute value cells, and that weight must not
		// change lp.
		TableRow.LayoutParams lp = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT); //Задаются для всех одинаковые
		TableRow.LayoutParams lp2 = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT); //Это для дополнительных атрибутов с переносом строки
		
		//Заполняем все поля
		
		
		if(ad_usr_id>0 && tv_komercni_inz!=null) {
			tv_komercni_inz.setVisibility(View.VISIBLE);
			tv_komercni_inz.setText(Html.fromHtml("<b>Komerční inzerát</b>"));
		}
		
		if(tvnadpis!=null) {
			tvnadpis.setText(Html.fromHtml(nadpis));
		}
		
		if(tvcenares!=null) {
			// The price goes through TangerUtils.moneyformater with argument 2 rather than being
			// shown raw.
			tvcenares.setText(TangerUtils.moneyformater(cena,2));
		}
		
		if(cislo_inz > 0) {

			TableRow tr = new TableRow(this); 
			tr.setLayoutParams(lp); //параметры для tr - одни для всех атрибутов

			TextView tvLeft = new TextView(this);
			tvLeft.setLayoutParams(lp); //параметры для tvLeft (ЛЕВАЯ КОЛОНКА ТАБЛИЦЫ) - одни для всех атрибутов
			tvLeft.setText("Číslo inzerátu:"); //название атрибута
			tvLeft.setTextAppearance(this, R.style.rowLeftSide); //Стиль для левой колонки всех атрибутов таблицы
			tvLeft.setPadding(10, 1, 15, 1); //паддинги для левой колонки
			
 			TextView tvRight = new TextView(this);
 			tvRight.setLayoutParams(lp); //параметры для tvRight (ПРАВАЯ КОЛОНКА ТАБЛИЦЫ) - одни для всех атрибутов
			tvRight.setText(String.valueOf(this.cislo_inz)); //значение атрибута
			tvRight.setTextAppearance(this, R.style.rowRightSide2);  //Стиль для правой колонки всех атрибутов
			tvRight.setPadding(0, 0, 0, 0); //паддинги для правой колонки
			
			tr.addView(tvLeft); //добавить левую колонку в строку
			tr.addView(tvRight);//добавить правую колонку в строку
		    
	        // Each row gets its own TableLayout.LayoutParams so that it fills the table width.
	        tblall.addView(tr, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)); //добавили строку в таблицу

		}
		
		if(region.length() > 0) {

			TableRow tr = new TableRow(this);
			tr.setLayoutParams(lp);

			TextView tvLeft = new TextView(this);
			tvLeft.setLayoutParams(lp);;
			tvLeft.setText("Region:");
			tvLeft.setTextAppearance(this, R.style.rowLeftSide);
			tvLeft.setPadding(10, 1, 15, 1);
			
 			TextView tvRight = new TextView(this);
 			tvRight.setLayoutParams(lp);
 			tvRight.setText(region);
			tvRight.setTextAppearance(this, R.style.rowRightSide2);
			tvRight.setPadding(0, 0, 0, 0);
			
			tr.addView(tvLeft);
			tr.addView(tvRight);
		    
	        tblall.addView(tr, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)); 

		}
		
		if(kategorie.length() > 0) {

			TableRow tr = new TableRow(this);
			tr.setLayoutParams(lp);

			TextView tvLeft = new TextView(this);
			tvLeft.setLayoutParams(lp);;
			tvLeft.setText("Kategorie:");
			tvLeft.setTextAppearance(this, R.style.rowLeftSide);
			tvLeft.setPadding(10, 1, 15, 1);
			
 			TextView tvRight = new TextView(this);
 			tvRight.setLayoutParams(lp);
 			tvRight.setText(kategorie);
			tvRight.setTextAppearance(this, R.style.rowRightSide2);
			tvRight.setPadding(0, 0, 0, 0);
			
			tr.addView(tvLeft);
			tr.addView(tvRight);
		    
	        tblall.addView(tr, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)); 
		}
		
		if(whatis.length() > 0) {

			TableRow tr = new TableRow(this);
			tr.setLayoutParams(lp);

			TextView tvLeft = new TextView(this);
			tvLeft.setLayoutParams(lp);;
			tvLeft.setText("Typ inzerátu:");
			tvLeft.setTextAppearance(this, R.style.rowLeftSide);
			tvLeft.setPadding(10, 1, 15, 1);
			
 			TextView tvRight = new TextView(this);
 			tvRight.setLayoutParams(lp);
 			// Example: whatis "1" shows Nabídka, while "2" or "x" shows Poptávka.
 			tvRight.setText(whatis.equals("1")? "Nabídka":"Poptávka");
			tvRight.setTextAppearance(this, R.style.rowRightSide2);
			tvRight.setPadding(0, 0, 0, 0);
			
			tr.addView(tvLeft);
			tr.addView(tvRight);
		    
	        tblall.addView(tr, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)); 
		}
		
		if(aktualizovano.length() > 0) {

			TableRow tr = new TableRow(this);
			tr.setLayoutParams(lp);

			TextView tvLeft = new TextView(this);
			tvLeft.setLayoutParams(lp);;
			tvLeft.setText("Aktualizováno:");
			tvLeft.setTextAppearance(this, R.style.rowLeftSide);
			tvLeft.setPadding(10, 1, 15, 1);
			
 			TextView tvRight = new TextView(this);
 			tvRight.setLayoutParams(lp);
 			tvRight.setText(aktualizovano);
			tvRight.setTextAppearance(this, R.style.rowRightSide2);
			tvRight.setPadding(0, 0, 0, 0);
			
			tr.addView(tvLeft);
			tr.addView(tvRight);
		    
	        tblall.addView(tr, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)); 
		}
		
		// Example: rokvyroby "0" adds no row, while "2005" adds the row Rok výroby: 2005.
		if(rokvyroby.length() > 0 && !rokvyroby.equals("0")) {

			TableRow tr = new TableRow(this);
			tr.setLayoutParams(lp);

			TextView tvLeft = new TextView(this);
			tvLeft.setLayoutParams(lp);;
			tvLeft.setText("Rok výroby:");
			tvLeft.setTextAppearance(this, R.style.rowLeftSide);
			tvLeft.setPadding(10, 1, 15, 1);
			
 			TextView tvRight = new TextView(this);
 			tvRight.setLayoutParams(lp);
 			tvRight.setText(rokvyroby);
			tvRight.setTextAppearance(this, R.style.rowRightSide2);
			tvRight.setPadding(0, 0, 0, 0);
			
			tr.addView(tvLeft);
			tr.addView(tvRight);
		    
	        tblall.addView(tr, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)); 
		}
		
		if(viceinfo.length() > 0 && !viceinfo.equals("http://")) {

			TableRow tr = new TableRow(this);
			tr.setLayoutParams(lp);

			Button btn = new Button(this);
			btn.setLayoutParams(lp);
			btn.setText("Více informací");
			btn.setTextSize(14);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					if(!viceinfo.startsWith("http://") && !viceinfo.startsWith("https://"))
						viceinfo = "http://" + viceinfo;
					
					// If the result is still not a valid URL, the click does nothing and shows no
					// message.
					if(URLUtil.isValidUrl(viceinfo)) {
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(viceinfo));
						startActivity(i);
					} 
				}
			});
			
			
			tr.addView(btn);
		    
	        tblall.addView(tr, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)); 
		}

		//Дополнительные атрибуты: одинаковые атрибуты подряд объединяются в одну строку таблицы
		
		if(atribs != null && hodnots != null && atribs.size() == hodnots.size() && atribs.size() > 0) {
			
			String rememberAtr = ""; //Предыдущий атрибут
			// View id of the value cell in the most recent new row; merged values are appended to
			// that cell.
			int rememberTv = 0; //ID для последнего TV - нужен при изменении его текста - добавить к нему следующий
			
			for(int i=0; i<atribs.size(); i++) {
				
				// Only adjacent duplicates merge. Example: atribs [A, A, B, A] with hodnots [1, 2,
				// 3, 4] gives three rows: "A: 1, 2", "B: 3" and "A: 4".
				if(rememberAtr.equals(atribs.get(i))) {//Если текущий атрибут такой же, как предыдущий
					
					
					//Значение дописывается к последнему созданному TV с ID "rememberTv", новая строка в таблице не появляется
					
					TextView tvpredchozi = (TextView)findViewById(rememberTv);
					
					if(tvpredchozi!=null) {
						
						tvpredchozi.setText( tvpredchozi.getText() + ", " + hodnots.get(i));
						
					}
					
					
				} else {  //А это - новая строка таблицы
				
				TableRow tr = new TableRow(this);
				
				tr.setLayoutParams(lp); 
				
				TextView tvLeft = new TextView(this);
				tvLeft.setLayoutParams(lp); 
				
				// The label is parsed as HTML after a colon is appended.
				tvLeft.setText(Html.fromHtml(atribs.get(i)+":")); //Это как раз и будет текстом левой колонки
				tvLeft.setTextAppearance(this, R.style.rowLeftSide); 
				
				tvLeft.setPadding(10, 1, 15, 1); 
				
				TextView tvRight = new TextView(this);
				// The same lp2 object is reused for every value cell. A weight of 1 lets the cell
				// take the width the label column leaves.
				lp2.weight = 1f; //Вес - занять оставшуюся ширину экрана
				tvRight.setLayoutParams(lp2); 
				
				// The id is 987654 plus the list index, so each new row's cell gets a distinct id,
				// which the merge step later finds again.
				tvRight.setId(987654 + i); //Чтобы не пересечься с ID прочих TV
				
				// Together with the next two lines, this lets long values wrap over up to 30 lines
				// without being cut off with an ellipsis.
				tvRight.setSingleLine(false); //- для переноса строк
				tvRight.setMaxLines(30);
				tvRight.setEllipsize(null);
				
				tvRight.setText(hodnots.get(i));
				
				tvRight.setTextAppearance(this, R.style.rowRightSide2);
				tvRight.setPadding(0, 0, 0, 0);
				
				tr.addView(tvLeft); //добавить левую колонку в строку
				tr.addView(tvRight);//добавить правую колонку в строку
			    
		        tblall.addView(tr, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)); 
		        //ID последнего добавленного TV
 		        rememberTv = tvRight.getId();

				}
				// The name is recorded after both branches, so the next iteration compares against
				// this entry whether or not it was merged.
				rememberAtr = atribs.get(i);
			
			}
			
		}
		
		if(tvpopisres!=null) {
			// The description is parsed as HTML and set last, after the table is complete.
			tvpopisres.setText(Html.fromHtml(popis));
		}
		
		
       
        
    }

}
