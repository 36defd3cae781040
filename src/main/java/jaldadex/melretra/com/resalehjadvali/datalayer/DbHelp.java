/*
 * GetTitles returns a new, empty list of help titles on every call.
 */
package jaldadex.melretra.com.resalehjadvali.datalayer;

import java.util.ArrayList;

import jaldadex.melretra.com.resalehjadvali.models.HelpTitle;

public class DbHelp {
	
	public static ArrayList<HelpTitle> GetTitles(){
		ArrayList<HelpTitle> results= new ArrayList<HelpTitle>();
	
		return results;
		
	}
	
	
}
