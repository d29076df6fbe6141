/*
 * Location helpers. One compares two Locations by exact latitude and longitude, one joins an
 * Address's lines into one string, and one turns a share URI into a map query URL. buildMapUrl
 * reads the coordinates before '@' and an address, or an address reference, after it. It may
 * resolve the reference through GooglePlaces.getAddressByReference.
 */
package com.belmevia.sdk.lib.util.extra;

import android.location.Address;
import android.location.Location;

import com.belmevia.sdk.pub.richmessage.places.GooglePlaces;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.StringTokenizer;

public class LocationUtil {

    //---------------------------------------------------------------------------------------------
    public static boolean isSameLocation(Location location1, Location location2){
        boolean res = true;
        // Two nulls count as the same location and a single null as different. Otherwise
        // coordinates must match exactly, so 52.5 and 52.50001 differ, and altitude, time and
        // accuracy are ignored.
        if(location1 == null && location2 == null) {
            res = true;
        }else if( (location1 == null) !=  (location2 == null)){
            res = false;
        }else if(location1.getLatitude() != location2.getLatitude() || location1.getLongitude() != location2.getLongitude()){
            res = false;
        }
        return res;
    }

    //---------------------------------------------------------------------------------------------
    public static String joinAddressLines(Address addr, String delimiter){
        String res = null;
        if(addr == null){
            return res;
        }
        StringBuilder strBuilder = new StringBuilder();
        // Line indices run from 0 to getMaxAddressLineIndex inclusive, and the delimiter goes only
        // between lines. With no lines the index is -1, the loop is skipped and the result is "".
        for(int i = 0; i <= addr.getMaxAddressLineIndex(); i++){
            strBuilder.append(addr.getAddressLine(i));
            if(i < addr.getMaxAddressLineIndex()){
                strBuilder.append(delimiter);
            }
        }
        // trim only touches the ends: lines " Main St" and "Berlin " with ", " give "Main St,
        // Berlin".
        res = strBuilder.toString().trim();

        return res;
    }

    //---------------------------------------------------------------------------------------------
    public static String buildMapUrl(String shareLocationURI){
        StringTokenizer tok = new StringTokenizer(shareLocationURI, "://", false);

        // Skip the scheme
        tok.nextToken();
        String content = tok.nextToken();

        // Coordinates come before the '@', separated by 'x'
        StringTokenizer tok2 = new StringTokenizer(content, "@", false);
        String bothCoordinates = tok2.nextToken();
        // "52.5x13.4" becomes "52.5,13.4".
        bothCoordinates = bothCoordinates.replace("x", ",");
        // Reads the text after the first '@' up to any next '@'. nextToken throws
        // NoSuchElementException when nothing follows the '@'.
        String unknown = tok2.nextToken();

        //Extract address
        String address = null;
        if(unknown.contains("addr=")){
            // The offset 5 skips "addr=", and the value ends at the next '&'.
            String tmp = unknown.substring(unknown.indexOf("addr=") + 5, unknown.length());
            StringTokenizer tokAddr = new StringTokenizer(tmp, "&");
            address = tokAddr.nextToken();
        }else{
            // Without "addr=", the whole remainder is taken as the address, and it may itself
            // carry "ref=".
            address = unknown;
        }

        //Extract address ref
        if(address.contains("ref=")){
            // The offset 4 skips "ref=". The reference is resolved through GooglePlaces, and the
            // text before the first ';' of the answer becomes the address, URL-encoded as the
            // addr= value is; when the lookup fails, the URL holds the coordinates alone.
            String tmp = address.substring(address.indexOf("ref=") + 4, address.length());
            StringTokenizer tokAddr = new StringTokenizer(tmp, "&");
            String addrRef = tokAddr.nextToken();
            address = null;
            try {
                addrRef = GooglePlaces.getAddressByReference(addrRef);
                StringTokenizer addrToken = new StringTokenizer(addrRef, ";");
                address = URLEncoder.encode(addrToken.nextToken(), "UTF-8");
            } catch (IOException e) {
            }
        }
        // With coordinates "52.5,13.4" and address "Main%20St" the query is
        // q=52.5,13.4(Main%20St). A null address leaves only the coordinates.
        String url = "http://maps.google.de/maps?q=" + bothCoordinates +  (address != null ? ("(" + address + ")") : "");
        return url;
    }

}
