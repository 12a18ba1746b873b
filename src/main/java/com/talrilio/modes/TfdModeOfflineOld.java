/*
 * Builds offline dictionary pages from a local SQLite database. searchRegular fills an HTML
 * template with a headword, a pronunciation, an article from RenderArticle and a thesaurus section
 * from RenderThesaurus. RenderThesaurus merges in related-word HTML from _renderDef, keyed by word
 * id. searchAdvanced instead lists the words that match a LIKE pattern. Definition text is stored
 * as encrypted blobs and decrypted row by row through one shared decrypter. Links in the generated
 * HTML are bare words, which shouldOverrideUrlLoading turns back into new page requests.
 */
package com.talrilio.modes;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.WebView;

import com.talrilio.R;
import com.talrilio.activity.MainActivityBase;
import com.talrilio.page.PageInfo;
import com.talrilio.page.Suggestion;
import com.talrilio.utils.StringEncrypter;
import com.talrilio.utils.Utils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

public class TfdModeOfflineOld extends TfdModeOffline
{
	/**
	 * Reset to zero at the start of every searchRegular call.
	 */
	int _synCnt = 0;
	// **********************************************************************
	private SQLiteDatabase db;
	private static final String crypt_key = "REPLACE_WITH_CRYPT_KEY";
	/**
	 * Shared by every render method to decrypt the Def.data and WebsterDef.data blobs.
	 */
	private StringEncrypter decrypter = new StringEncrypter(crypt_key);
	
	@Override
	public boolean isPullDownToRefreshAvailable(String url) {
		return false;
	}
	
	@Override
	protected boolean isDownloading(){
		return false;
	}
	
	@Override
	protected boolean isAnyDictionaryInstalled(){
		return true;
	}

	@Override
	protected boolean isDataObsolete() {
		return true;
	}

	// **********************************************************************
	private boolean emp(String s) {
		// Treats null like empty, so callers can test columns that may hold SQL NULL without a
		// separate check.
		return s == null || s.length() == 0;
	}
	// **********************************************************************
 
	// **********************************************************************
	public TfdModeOfflineOld(MainActivityBase base, DatabaseInfo dbInfo) {
		super(base, dbInfo);
		// Every query in this class runs on this handle.
		this.db = dbInfo.db;
	}
    //-----------------------------------------------------------------------------------------------	
	@Override
	protected void showWordNotFound(WebView webView, PageInfo p) {
		showErrorPage(webView, base.getString(R.string.mof_not_found), p);		
	}
    //-----------------------------------------------------------------------------------------------	
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, String> _renderDef(String Word) {

		// The three UNION branches collect definitions linked to the word's definition through
		// RelatDef, definitions of words linked through RelatWord, and the word's own definition
		// with category 0. The outer join expands each definition into all other words that share
		// it. The sort keeps each source word's rows, and each definition's words, adjacent.
		Cursor c = db.rawQuery(
				"SELECT srcWordId, word relWord, cat, def_data from (" + //			
						"   select Words.id srcWordId, RelatDef.child def_id, Def.data def_data, RelatTypes.Category cat" + //			
						"  from RelatDef" + //			
						"   join RelatTypes on RelatTypes.id=RelatDef.type and RelatTypes.Category in (1,2,4,5,6,7,8,9,10,13,14,15,16,17,18,21,22,23)" + //			
						"   join Def on RelatDef.child=Def.id" + //			
						"   join Words on Words.def_id = RelatDef.parent" + //			
						"  where Words.word = ?" + //			
						"   UNION ALL" + //			
						"   select parentWord.id srcWordId, childWord.def_id def_id, Def.data def_data, RelatTypes.Category cat" + //			
						"  from RelatWord" + //			
						"   join RelatTypes on RelatTypes.id=RelatWord.type and RelatTypes.Category in (1,2,4,5,6,7,8,9,10,13,14,15,16,17,18,21,22,23)" + //			
						"   join Words childWord on RelatWord.child=childWord.id" + //			
						"   join Def on Def.id=childWord.def_id" + //			
						"   join Words parentWord on RelatWord.parent=parentWord.id" + //			
						"   where parentWord.word = ?" + //			
						"   UNION ALL" + //			
						"   select Words.id srcWordId, def_id def_id, null def_data, 0 cat" + //			
						"   from Words" + //			
						"   where Words.word = ?" + //			
						"  ) xx join Words w on w.def_id = xx.def_id where w.word <> ? ORDER BY srcWordId, cat, w.def_id, w.DefNo",
				new String[] { Word, Word, Word, Word });

		// Maps each source word id to the HTML for its related-word groups.
		HashMap<Integer, String> data = new HashMap<Integer, String>();

		StringBuilder sb = new StringBuilder(200);

		String def, prevDef = null;
		int wordId, srcWordId, currentWordId = -1;

		boolean newDef;
		String word;
		while (c.moveToNext()) {
			srcWordId = c.getInt(0);
			word = c.getString(1);
			int cat = c.getInt(2);
			def = decrypter.decrypt(c.getBlob(3));

			// A new group starts when the decrypted text differs from the previous row's, so each
			// run of equal text becomes one div.
			newDef = !strEq(def, prevDef);

			// Closes the previous group by appending its definition text, unless that text is
			// empty, followed by the closing tag.
			if (newDef && prevDef != null) {
				if (!prevDef.contentEquals(""))
					sb.append(" - " + prevDef);
				sb.append("</div>");
			}

			// This runs after the previous div is closed, so that closing tag lands in the
			// previous word's string before it is stored and the builder cleared.
			if (currentWordId != -1 && currentWordId != srcWordId) {
				data.put(currentWordId, sb.toString());
				sb.delete(0, sb.length());
			}

			if (newDef) {
				String cssClass;
				
		    	// Category 0 rows come from the word's own definition and are shown as synonyms,
		    	// category 2 as antonyms, and every other category as related.
		    	switch(cat)
		    	{
		    		case 0:
		    			cssClass = "Syn"; break;
		    		case 2:
		    			cssClass = "Ant"; break;
		    		default:
		    			cssClass = "Rel"; break;
		    	}				
		    	
				sb.append("<div class="+cssClass+">");
			} else
				sb.append(", ");

			// The href is the bare word, so following it leads back through
			// shouldOverrideUrlLoading to a new lookup.
			sb.append("<a href=\"" + word + "\">" + word + "</a>");

			prevDef = def;
			wordId = srcWordId;
			currentWordId = wordId;
		}

		c.close();
		// Closes the last definition's group as the loop closes the others.
		if (prevDef != null) {
			if (!prevDef.contentEquals(""))
				sb.append(" - " + prevDef);
			sb.append("</div>");
		}
		// With no rows at all, this stores an empty string under key -1.
		data.put(currentWordId, sb.toString());
		return data;
	}
	//**********************************************************************
	private String RenderThesaurus(String word) {
		long t1 = SystemClock.uptimeMillis();
		StringBuilder tbl = new StringBuilder(400).append("<table>");
		int cnt = 0;
		// The part of speech comes from integer division of the definition id, so an id of
		// 312345678 gives part 3. The ORDER BY sorts part 4 as if it were 3, which lets the two
		// interleave by DefNo.
		Cursor c = db.rawQuery(	
				"SELECT Parts.name as Part, Words.DefNo, Words.word, Words.id, Def.data" +
				" FROM   Words" +
				"   join Def on Words.def_id=Def.id "+
				"   join Parts on Parts.id=Def.id/100000000 "+
				"   left join Pictures on Pictures.def_id=Def.id "+
				"WHERE Words.word=?"+
				" ORDER BY CASE Parts.id WHEN 4 THEN 3 ELSE Parts.id END, Words.DefNO"
				
				, new String[] { word });

		// Fetched once before the loop and looked up by Words.id for each sense row.
		HashMap<Integer, String> data = _renderDef(word);

	    String prevPart = null;
	    
		while (c.moveToNext()) {
			cnt++;
	    	String part = c.getString(0);
		    String num = c.getString(1);
	    	String wordText = c.getString(2);
		    int wordId = c.getInt(3);
	    	String txt = decrypter.decrypt(c.getBlob(4));
		
			tbl.append("<tr><td valign=top>");
	    	
	    	// Prints the part name only on the first row of each run of the same part.
	    	if( !emp(part) && !part.equals(prevPart)) 
	    		tbl.append("<b>"+part+"</b>");
	    	prevPart = part;

		    tbl.append("</td>"+
		    		   "<td valign=top><b>"+num+"</b></td>"+
		    		   "<td><b>"+wordText+"</b>"+
		    		   " - "+txt);
		    
		    String s = data.get(wordId);
		    if (s != null)
		    	tbl.append(s);
		}
		c.close();

		Utils.logI("Thesaurus for word '"+word+"' been rendered in "+(SystemClock.uptimeMillis()-t1) +" ms.");
		// Returns null when nothing matched, so searchRegular can tell the section is absent.
		return cnt==0 ? null : tbl.append("</table>").toString();		 
	}
	//**********************************************************************
	private String RenderArticle(String word) {
		
		long t1 = SystemClock.uptimeMillis();
		StringBuilder tbl = new StringBuilder(400).append("<table>");
		int cnt = 0;
		// Senses come back ordered by OrdNo and then DefNo.
		Cursor c = db.rawQuery("select WebsterIdx.part, WebsterDef.id, WebsterDef.DefNo, WebsterDef.pron"+
							   ", WebsterDef.area, WebsterDef.ets, WebsterDef.data"+
                               " from WebsterIdx join WebsterDef on idx_id=WebsterIdx.id where word=?"+
					           " order by OrdNo, DefNo",
							   new String[] { word });

	    String part;
	    String num;
	    String prn;
	    String area;
	    String prevPart = null;
	    while (c.moveToNext()) {
			cnt++;
	    	part = c.getString(0);
		    int id = c.getInt(1);
	    	num = c.getString(2);
			prn = c.getString(3);
			area = c.getString(4);
			String ets = c.getString(5);		
			String def = decrypter.decrypt(c.getBlob(6));
	    	
	    	
	    	// A row with etymology but no definition becomes a full-width header showing the
	    	// etymology and pronunciation. The empty two-column cell that follows lines up the
	    	// next cell under the definition column.
	    	if( !emp(ets) && emp(def) )
	    	{
				tbl.append("<tr><td valign=top nowrap colspan=3>");
				tbl.append("<b>"+ets+"</b>" + (!emp(prn) ? "&nbsp;<span class=pron>"+prn+"</span>" : ""));
				tbl.append("</td></tr><tr><td valign=top nowrap colspan=2></td>");
	    	}
	    	else {
				tbl.append("<tr><td valign=top nowrap>");
				
			    // Shows the part name only when it differs from the previous row's.
			    if ( !(part.equals(prevPart)) ) 
			    	tbl.append("<b>"+part+"</b>");
			    prevPart = part;
			    
				tbl.append("</td><td valign=top><b>"+num.toString()+".</b></td>");
	    	}
	    	
	    	tbl.append("<td>");
			if( !emp(area) )
				tbl.append("<i>("+area+")</i> ");
	    	tbl.append(def);
	    	

	    	// ----- show examples for WebsterDef.id
	    	Cursor c2 = db.rawQuery(
	    			"select * from WebsterExample where def_id=? order by id",
	    			new String[] { Integer.toString(id) });
	    	
	    	// Per-definition state: prevCol is the heading of the cs table that is open,
	    	// tableClosed records whether a cs table still needs closing, and eArea carries an
	    	// area label from one cs row to the next.
	    	String prevCol="", eType, txt, author, eArea="";
	    	String col, sd, csText, csAuthor, pArea;
	    	boolean tableClosed = true;

	    	while( c2.moveToNext() ) {
	    		
	    		// Columns are read by position from select *, so these indexes depend on the
	    		// column order of WebsterExample.
	    		eType	= c2.getString(7); //type
	    		txt 	= c2.getString(5); //data
		    	author 	= c2.getString(6); //author
		    	pArea	= c2.getString(8); //area
		    	
		    	// A quotation closes any open cs table and clears prevCol, so the next cs row
		    	// starts a fresh table.
		    	if( eType.equals("q") ) {
			    	prevCol="";
			    	if( !tableClosed ) tbl.append("</table>");
			    	tableClosed = true;
			    	tbl.append("<div class=q>");
			    	if( !emp(pArea))
			    		tbl.append("<i>"+pArea+"</i>");
			    	tbl.append(txt);
					if( !emp(author) )
						tbl.append("<div class=author>- "+author+"</div>");
					tbl.append("</div>");
		    	}
		    	else if( eType.equals("cs") ) {
		    		
		    		col		= c2.getString(2);
		    		sd		= c2.getString(4); //sd
		    		csText  = c2.getString(5); //data
		    		csAuthor= c2.getString(6); //author
		    		
		    		
			    	// Opens a new headed table only when the row names a column different from the
			    	// current one.
			    	if( !emp(col) && !prevCol.equals(col) ) {
			    		if( !tableClosed ) tbl.append("</table>");
			    		tableClosed = false;
			    		prevCol = col;
						tbl.append("<table class=cs cellspacing=0 cellpadding=0><tr><td colspan=2 class=col>"+col+"</td></tr>");
			    	}

					// Keeps the previous area unless the row names a column, no area is held yet,
					// no column is open, or the row has its own area. For example, a row with
					// column "A" and area "x" sets eArea to "x". A following row with no column
					// and no area then keeps "x".
					if( !emp(col) || emp(eArea) || prevCol.length()==0 || !emp(pArea) )
						eArea = pArea;
			    	
		    		tbl.append("<tr>");
		    		if( !emp(sd) )
		    			tbl.append("<td nowrap valign=top>"+sd+" - </td>");
			    	tbl.append("<td>");
			    	if( !emp(eArea) )
			    		tbl.append("<i>("+eArea+")</i> ");
			    	tbl.append(csText);
			    	if( !emp(csAuthor) )
			    		tbl.append("<div class=author>- "+csAuthor+"</div>");
			    	tbl.append("</td></tr>");			    	
		    		
		    	}
	    		
	    	} //while
	    	
	    	// Closes a cs table left open by the last example.
	    	if( !tableClosed )
	    		tbl.append("</table>");
	    	c2.close();
	    	// ----- end show examples for WebsterDef.id	    	
	    	
			tbl.append("</td></tr>");
		}

		tbl.append("</table>");
		c.close();
		Utils.logI("Article for word '"+word+"' been rendered in "+(SystemClock.uptimeMillis()-t1) +" ms.");
		// The table is built even when empty, but null is returned when no sense row matched.
		return cnt==0 ? null : tbl.toString();
	}
	// -----------------------------------
    @Override
	protected StringBuilder search(PageInfo p) {
    	// Mode 0 renders the full article page, and every other mode goes to the word list.
    	return p.searchMode == 0 ? searchRegular(p) : searchAdvanced(p);
    }
	// ----------------------------------------------------------------------
    private StringBuilder searchAdvanced(PageInfo p)
    {
		String sql = null;
		String pattern;
		Cursor c;
		String w;

		StringBuilder HTML = null;
    	
		// Mode 2 matches suffixes, so "ion" becomes "%ion". Mode 3 returns null without querying.
		// Any other mode matches prefixes. Each list has at most 50 distinct words in alphabetical
		// order.
		switch (p.searchMode) {
		case 2:
			sql = "select distinct word from Words where word LIKE ? order by word limit 50";
			pattern = "%" + p.word;
			break;
		case 3:
			return HTML;
		default:
			sql = "select distinct word from Words where word LIKE ? order by word limit 50";
			pattern = p.word + "%";
			break;
		}

		c = db.rawQuery(sql, new String[] { pattern });

		HTML = new StringBuilder(1000);

		HTML.append("<html><head><title>-" + TextUtils.htmlEncode(p.word) + "</title></head><body>");
		while (c.moveToNext()) {
			w = c.getString(0);
			HTML.append("<a href=\"" + w + "\">" + w + "</a><br><br>");
		}
		
		c.close();
		HTML.append("</body></html>");
		
		return HTML;
    }
    //-----------------------------------------------------------------------------------------------
	private StringBuilder searchRegular(PageInfo p)
	{
		_synCnt = 0;
		// The page skeleton comes from a raw resource, and a null result ends the search.
		StringBuilder HTML = Utils.ReadSourceHTML(base, R.raw.offline_page);
		if (HTML == null)
			return null;
		
		
		// ----- retrieve article pron and headword
		String hw = p.word;
		String pron = null;
		// An aggregate without GROUP BY yields one row even when no rows match, and then hw and
		// pron are read back as null.
		Cursor c = db.rawQuery(
				"select max(hw), max(pron) from WebsterIdx "+
				"join WebsterDef on idx_id=WebsterIdx.id where word=?",
				new String[] { p.word });
		
		if( c.getCount()>0 ) {
			c.moveToFirst();
			hw = c.getString(0);
			pron = c.getString(1);
			
			// Wraps pron in parentheses only when it has text.
			if( pron!=null && pron.length()>0 )
				pron = "("+pron+")";
		}
		c.close();
		
		
		String article = RenderArticle(p.word);
		String thesaurus = RenderThesaurus(p.word);

		// Returns null only when both sections are empty, so either one alone still produces a
		// page.
		if ( emp(article) && emp(thesaurus) )
			return null;
		
		// Only the title is HTML-encoded. The other values are inserted as markup.
		Utils.SBReplace(HTML, "%title%", TextUtils.htmlEncode(p.word));
		Utils.SBReplace(HTML, "%hw%", hw);
		Utils.SBReplace(HTML, "%pron%", pron);
		Utils.SBReplace(HTML, "%article%", article);
		Utils.SBReplace(HTML, "%thesaurus%", thesaurus);

		return HTML;
	}
    //-----------------------------------------------------------------------------------------------
    @Override
	protected void showErrorPage(WebView webView, String errorMessage, PageInfo p) {
    	// The two buttons call back() or switchToOnlineMode() on the page's tfd object.
    	String s = "<p>"+errorMessage+"</p><div style='text-align: center;'>"
        		   +"<input type='button' style='height: 60px;' onclick='tfd.back();' value='"+base.getString(R.string.back)+"' /> "
    		       +"<input type='button' style='height: 60px;' onclick='tfd.switchToOnlineMode();' value='"+base.getString(R.string.mof_switch_to_online)+"' /></div>";
        
        webView.loadData(s, "text/html", "utf-8");
        webView.invalidate();        
    }
    
    @Override
    public ArrayList<Suggestion> getSuggestions(String startWith)
    {
    	// Returns up to 10 distinct words starting with the prefix, each tagged "en". The cursor
    	// is closed in finally, even if reading a row fails.
    	Cursor c = db.rawQuery("SELECT distinct word from Words where word like ? limit 10", new String[] { startWith + "%" });
    	ArrayList<Suggestion> res = new ArrayList<Suggestion>(c.getCount());
		try {
		    while (c.moveToNext()) 
		    	res.add(new Suggestion(c.getString(0), "en"));
		} finally {
			c.close();
		}
	    
    	return res;
    }

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returns true in every case, so the WebView never loads a URL itself. URLs without http
		// or https are treated as word links. Those under the asset prefix are decoded twice, so
		// "ice%2520cream" becomes "ice%20cream" and then "ice cream". Other local URLs are
		// ignored, and web URLs open in the external browser.
		if (!processUrl(view,url))
			if (!url.contains("http://") && !url.contains("https://")) {
				// local links point to other words
				if (url.startsWith("file:///android_asset/")) {
					url = URLDecoder.decode(URLDecoder.decode(url
							.substring("file:///android_asset/".length())));

					PageInfo p = new PageInfo(url, 0, "en", 0, true);
					openPage(p, view);
				}
			} else
				Utils.openInBrowser(url, base.getApplicationContext());
		return true;
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		// On the homepage, tells the page script that no download is running before the superclass
		// handling runs.
		if (base.isHomepage())
			view.loadUrl("javascript:setNoDownloading()");
		super.onPageFinished(view, url);
	}
}
