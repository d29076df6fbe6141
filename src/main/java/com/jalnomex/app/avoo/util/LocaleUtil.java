/*
 * Turns ISO country codes into country names in the default locale's language.
 */
package com.jalnomex.app.avoo.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocaleUtil {

	public static String getCountryFromIso2(String iso2){
		return new Locale("", iso2).getDisplayCountry();
	}
	


	public static List<String> getCountriesFromIso2(List<String> iso2List){
		List<String> result = new ArrayList<String>();
		for(String cur : iso2List){
			final String country = getCountryFromIso2(cur);
			// Codes that produce an empty name, such as an empty code, are left out.
			if(!Str.isEmpty(country))
				result.add(country);
		}
		return result;
	}




}
