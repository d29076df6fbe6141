/*
 * Pairs a selection string with its argument list; the no-argument constructor leaves both null.
 */
package com.jalnomex.app.avoo.util;

import java.util.ArrayList;

public class QuerySelection {
	public String selection;
	public ArrayList<String> args;

	public QuerySelection(){

	}

	public QuerySelection(String s, ArrayList<String> a){
		selection = s;
		args = a;
	}
}
