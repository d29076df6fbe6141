/*
 * Resolves android.accounts.AccountManager by name once, when the class loads, and caches its
 * static get(Context) and instance getAccounts() methods. Callers reach the account list through
 * reflection and get null instead of an exception when the class or a method is missing or a call
 * fails.
 */
package com.belmevia.sdk.lib.backward.accounts;

import android.content.Context;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.backward.core.ReflectionHelper;

import java.lang.reflect.Method;

public class AccountManagerReflect extends ReflectionHelper{
    private static Class __managerClass = null;
    private static Method __getAccounts = null;
    private static Method __getAccountManager = null;
    
    static{
    	try {
			__managerClass = Class.forName("android.accounts.AccountManager");
		} catch (Exception e) {
			Ln.e("fc_error", "* * * Class AccountManager not found");
		}
    		
    	if(__managerClass != null){
    		__getAccounts = ReflectionHelper.findMethod(__managerClass, "getAccounts");
    		__getAccountManager = ReflectionHelper.findMethod(__managerClass, "get", Context.class);
    	}
    }
	
	public static Object getAccountManager(Context context){
		return __getAccountManager == null ? null :
			(__managerClass == null ? null : invokeMethod(__getAccountManager, null, context));
	}
		
	public static Object[] getAccounts(Context context){
		Object[] result = null;
		try {
			Object accountManager = getAccountManager(context);
			// The manager returned by get(Context) is the receiver for getAccounts; a null manager
			// short-circuits to null without invoking.
			result = accountManager == null ? null : (Object[])invokeMethod(__getAccounts, accountManager);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
