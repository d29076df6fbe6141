/*
 * Intent and Bundle helpers. One stores an object's UUID in an intent as two long extras plus a
 * boolean flag, one checks whether any activity can handle an intent, and one renders a Bundle as
 * "key : value" lines.
 */
package com.belmevia.sdk.lib.util.extra;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belmevia.sdk.lib.util.storage.ObjectUuid;

import java.util.UUID;

public class IntentUtil {

    //------------------------------------------------------------------------------------------
    public static UUID putUuidExtras(Intent i, Object o){
        // A receiver rebuilds the UUID as new UUID(mostSigBits, leastSigBits) from the two extras
        // below.
        UUID uuid = ObjectUuid.fromObject(o);
        i.putExtra("com.belmevia.app.android.friendcaller.dataLeastSigBits", uuid.getLeastSignificantBits());
        i.putExtra("com.belmevia.app.android.friendcaller.dataMostSigBits", uuid.getMostSignificantBits());
        i.putExtra("com.belmevia.app.android.friendcaller.dataNonParcelabel", true);
        return uuid;
    }

    //------------------------------------------------------------------------------------------
    public static boolean isIntentResolvable(Context context, Intent intent){
        // Passes flags 0 to queryIntentActivities and returns true when at least one activity
        // matches.
        return context.getPackageManager().queryIntentActivities(intent, 0).size() > 0;
    }

    //------------------------------------------------------------------------------------------
    public static String bundleToString(Bundle bundle){

        // A null bundle gives an empty string, not null.
        if ( bundle == null ) {
            return "";
        }

        StringBuilder sb = new StringBuilder();

        for (String key : bundle.keySet()) {
            final Object object = bundle.get(key);
            // StringBuilder.append(Object) prints a null value as "null".
            sb.append(key).append(" : ").append(object).append("\n");
        }

        return sb.toString();
    }


}
