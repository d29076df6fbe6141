package com.belmevia.sdk.lib.util.extra;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * Every method is synchronized on the class, so the manager and the lock change together.
 */
public class KeyguardUtil {

	private static KeyguardManager keyguardManager = null;
	private static KeyguardManager.KeyguardLock keyguardLock = null;
	
	//-------------------------------------------------------------------------------------------
	public synchronized static void init(Context context){
        // The manager is fetched only once, and later contexts are ignored.
        if(keyguardManager == null){
            keyguardManager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
        }
	}

    //-------------------------------------------------------------------------------------------
    public synchronized static void disableKeyguard(Context context) {
        init(context);
        // A held lock already keeps the keyguard disabled; reenableKeyguard releases it.
        if (keyguardLock != null) {
            return;
        }
        // A lock is taken only while the keyguard is showing. Otherwise no lock is stored, which
        // makes reenableKeyguard do nothing.
        if (keyguardManager.inKeyguardRestrictedInputMode()) {
            keyguardLock = keyguardManager.newKeyguardLock("FriendCaller");
            keyguardLock.disableKeyguard();
        } else {
            keyguardLock = null;
        }
    }

    //-------------------------------------------------------------------------------------------
    public synchronized static void reenableKeyguard(){
        if(keyguardManager != null && keyguardLock != null){
            keyguardLock.reenableKeyguard();
            // Cleared so that a second call does nothing.
            keyguardLock = null;
        }
    }

}
