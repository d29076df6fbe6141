/*
 * Resolves android.accounts.Account by name at class load and caches its public name and type
 * fields, so an account object, such as an element returned by AccountManagerReflect.getAccounts,
 * can be read reflectively; getAccountName returns null when the name field was not found or
 * reading it fails.
 */
package com.belmevia.sdk.lib.backward.accounts;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.backward.core.ReflectionHelper;

import java.lang.reflect.Field;

public class AndroidAccountReflect extends ReflectionHelper {
	private static Class __profileClass = null;
	private static Field __nameField = null;
	private static Field __typeField = null;
	
	static{
    	try {
    		__profileClass = Class.forName("android.accounts.Account");
		} catch (Exception e) {
			Ln.e("fc_error", "* * * Class AccountManager not found");
		}
    		
    	if(__profileClass != null){
    		__nameField = ReflectionHelper.findField(__profileClass, "name");
    		__typeField = ReflectionHelper.findField(__profileClass, "type");
    	}
	}
	
	public static String getAccountName(Object profile){
		String result = null;
		try {
			result = (String)getFieldValue(profile, __nameField);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
}
