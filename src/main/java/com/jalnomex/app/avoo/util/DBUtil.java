/*
 * Renders a collection as a parenthesised, comma-separated list of single-quoted SQL literals,
 * shaped like an IN list.
 */
package com.jalnomex.app.avoo.util;

import java.util.Collection;
import java.util.Iterator;

public class DBUtil {

	/**
	 * Null or empty input gives "()"; ["a", "O'Neil"] gives ('a','O''Neil'), and a null element
	 * becomes 'null'.
	 */
	public static <T> String toSelectionSet(Collection<T> source) {
		String result;
		if(source == null){
			result = "()";
		}else{
			final StringBuilder sb = new StringBuilder();
			sb.append('(');
			final Iterator<T> iter = source.iterator();
			while(iter != null && iter.hasNext()){
				final T e = iter.next();
				// single quotes are doubled so the value stays inside its SQL literal
				sb.append("'").append(String.valueOf(e).replace("'", "''")).append("'");
				if(iter.hasNext()){
					sb.append(',');
				}
			}
			sb.append(')');
			result = sb.toString();
		}
		return result;
	}

}
