/*
 * Finds the device's position on a map, turns it into a street address and a list of nearby
 * places, and lets the user send either the position or one place as an event before the screen
 * closes. onCreate enables the holder's location overlay and starts a timer that polls the
 * overlay's last fix. A new fix goes to onLocationChanged, which geocodes it and then, on the UI
 * thread, centres the map and starts ResolvePlacesTask. That task fetches places in the background
 * and passes a LocationAndPlaces to onPlacesResolved, which stores it in _data and refreshes the
 * address text and list. The send button and list clicks read _data, fire a share event and
 * finish.
 */
package com.belmevia.sdk.pub.gui.sharelocation.controller;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.extra.LocationUtil;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCShareLocationEvent;
import com.belmevia.sdk.pub.gui.core.events.SCSharePlaceEvent;
import com.belmevia.sdk.pub.richmessage.places.GooglePlaces;
import com.belmevia.sdk.pub.richmessage.places.LocationAndPlaces;
import com.belmevia.sdk.pub.richmessage.places.SimplePlace;
import com.belmevia.sdk.pub.richmessage.places.json.search.GooglePlacesResponse;
import com.belmevia.sdk.pub.richmessage.places.json.search.Results;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class SCShareLocationController extends SCBaseController<IShareLocationViewHolder> implements LocationListener, IShareLocationController {

    /**
     * Created in initMyLocation and cancelled either after the first geocoded fix or in onDestroy.
     */
    private Timer            _locationUpdateTimer    = null;
    /**
     * Last fix that was geocoded; the polling task compares new fixes with it and checks reference
     * identity with it to decide when to stop.
     */
    private Location         _currentLocation        = null;
    private LocationManager  _locationManager        = null;
    /**
     * Rows backing the places list adapter, rebuilt each time data with addresses arrives.
     */
    private List<Map<String, Object>> _placesData    = null;
    /**
     * Latest lookup result; it stays null until a lookup succeeds, and while it is null the send
     * button and list clicks show an error.
     */
    private LocationAndPlaces _data                  = null;

    /**
     * 120000 ms is two minutes; onPlacesResolved compares a location's age against it.
     */
    private final int        _maxGpsAgeBeforeRefresh = 120000; // 2min


    // ***********************************************
    // ctors & lifecycle management
    // ***********************************************

    public SCShareLocationController(View view, SCViewDescription viewDescr) {
        // Same as the three-argument constructor, with no request listener.
        this(view, viewDescr, null);
    }

    public SCShareLocationController(View view, SCViewDescription viewDescr, IControllerRequestListener reqListener) {
        super(view, viewDescr, reqListener);
    }

    @Override
    public void onCreate(Activity activity, SCActivityResultDispatcher resultDispatcher) {
        super.onCreate(activity, resultDispatcher);

        // Fetched before the polling starts, so onPlacesResolved can later ask whether GPS is
        // enabled.
        _locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        initMyLocation();
    }

    @Override
    protected IShareLocationViewHolder onCreateViewHolder(View rootView, SCViewDescription viewDescr) {
        return new SCShareLocationViewHolder(rootView, viewDescr);
    }


    @Override
    protected void onBindViewHolder(IShareLocationViewHolder holder) {
        onBindButtonSend(holder);
        onBindListPlaces(holder);
    }

    /**
     * Holds the same instance lock as onPlacesResolved, so clearing the manager never interleaves
     * with a result being applied. The location is no longer followed once the screen is gone.
     */
    @Override
    public synchronized void onDestroy() {
        _locationManager = null;
        if (_locationUpdateTimer != null) {
            _locationUpdateTimer.cancel();
        }
        if (getViewHolder().getLocationOverlay() != null) {
            getViewHolder().getLocationOverlay().disableMyLocation();
        }
        super.onDestroy();
    }

    // ***********************************************
    // LocationlListener
    // ***********************************************



    /**
     * Geocodes on the calling thread (the polling timer's); the map and the places lookup start on
     * the UI thread. The fix becomes _currentLocation only once it is geocoded.
     */
    @Override
    public void onLocationChanged(final Location location) {
        Ln.d("fc_tmp", "DefaultshareLocationMediator - onLocationChanged() - %s", location);
        try {
            Geocoder gc = new Geocoder(getContext());

            // A fix with latitude or longitude of exactly 0.0 is not stored, so the next poll
            // offers it again; a null fix throws inside the try and is only printed.
            if (location.getLatitude () != 0.0 && location.getLongitude() != 0.0) {
                final double lat = location.getLatitude();
                final double lng = location.getLongitude();

                // Asks for at most one address. A null list leaves _currentLocation unchanged so
                // the next poll retries; an empty list still counts as resolved.
                final List<Address> addresses = gc.getFromLocation(lat, lng, 1);
                if (addresses == null) {
                    Ln.d("fc_tmp", "DefaultshareLocationMediator - *** onLocationChanged() - addresses is null!");
                } else {
                    Ln.d("fc_tmp", "DefaultshareLocationMediator - Location(2): %f,%f - %s ", lat, lng, addresses);
                    // Stored before posting, so the polling task sees the same reference right
                    // after this call returns and cancels the timer.
                    _currentLocation = location;
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // The map is centred on the overlay's own fix, not on the location
                            // passed in.
                            MyLocationOverlay overlay = getViewHolder().getLocationOverlay();
                            MapView map = getViewHolder().getItemMap();
                            if (overlay != null && map != null && overlay.getMyLocation() != null) {
                                final MapController controller = map.getController();
                                controller.animateTo(overlay.getMyLocation());
                            }

                            // Android requires an AsyncTask to be created and executed on the UI
                            // thread, which is why it starts inside the posted Runnable; the
                            // geocoded list travels with the task.
                            new ResolvePlacesTask(addresses).execute(location);
                        }
                    });
                }
            }

        } catch (Exception e) {
            // A geocoder failure lands here, nothing is stored, and the next poll tries the same
            // fix again.
            e.printStackTrace();
        }
    }

    @Override
    public LocationAndPlaces getData() {
        return _data;
    }

    @Override
    public void setData(LocationAndPlaces data) {
        // Null is stored, but the views keep showing the previous address and list.
        _data = data;
        if (_data != null) {
            onUpdatAddress();
            onUpdatePlacesList();
        }
    }

    // ***********************************************
    // public methods
    // ***********************************************

    @Override
    public void onButtonSendClick(View v) {
        // _data is null until a lookup succeeds, so sending before then shows an error and closes
        // without firing an event.
        if(_data == null) {
            Toast.makeText(getContext(), getContext().getString(R.string.sc_msg_unknown_error), Toast.LENGTH_LONG).show();
            finish();
        }
        else {
            // Sends the whole lookup result; the Location overload only checks that the location
            // is non-null.
            generateResultAndFinish(_data.location);
        }
    }

    @Override
    public void onListPlacesItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Rejects positions past the end, e.g. with 3 results position 3 gives 3 < 4 and an
            // error toast. Positions match results because generateListData builds rows in result
            // order.
            if(_data == null || _data.places == null || _data.places.getResults().size() < position + 1) {
                Toast.makeText(getContext(), getContext().getString(R.string.sc_msg_unknown_error), Toast.LENGTH_LONG).show();
            }
            else {
                Results place = _data.places.getResults().get(position);
                generateResultAndFinish(place);
            }
        }
        catch(Exception e) {
            // Any failure is printed and the screen stays open.
            e.printStackTrace();
        }
    }

    /**
     * Position updates come from polling the overlay, so these provider callbacks do nothing.
     */
    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged (String provider, int status, Bundle extras) {
    }

    // ***********************************************
    // protected / private methods
    // ***********************************************
    private void onBindButtonSend(IShareLocationViewHolder holder) {
         // Routes the click to onButtonSendClick, the same entry point the interface exposes.
         bindClickListener(holder.getItemButtonSend(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonSendClick(v);
            }
        });

    }

    private void onBindListPlaces(IShareLocationViewHolder holder) {
        Ln.d("fc_tmp", "DefaultshareLocationMediator.onBindListPlaces() - %s", holder.getItemListPlaces());
        bindItemClickListener(holder.getItemListPlaces(), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListPlacesItemClick(parent, view, position, id);
            }
        });
    }

    /**
     * Does nothing when the holder has no map or no overlay, in which case no timer is started and
     * no location is ever resolved.
     */
    private void initMyLocation() {
        final MapView mapView = getViewHolder().getItemMap();
        final MyLocationOverlay locationOverlay = getViewHolder().getLocationOverlay();
        if (mapView != null && locationOverlay != null) {
            locationOverlay.enableMyLocation();
            locationOverlay.runOnFirstFix(new Runnable() {
                @Override
                public void run() {
                    Ln.d("fc_tmp", "DefaultshareLocationMediator - initMyLocation. runOnFirstFix()");
                    // Zoom 17 is applied only once, on the overlay's first fix.
                    mapView.getController().setZoom(17);
                    mapView.getController().animateTo(locationOverlay.getMyLocation());
                }
            });
            mapView.getOverlays().add(locationOverlay);

            // An existing timer is reused; the task below starts at once and repeats every 1000
            // ms.
            if (_locationUpdateTimer == null) {
                _locationUpdateTimer = new Timer();
            }

            // poll the overlay's last fix until it differs from the current location
            _locationUpdateTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the timer's own thread, so the geocoding in onLocationChanged
                    // happens off the UI thread.
                    Location loc = locationOverlay.getLastFix();
                    Ln.d("fc_tmp", "DefaultshareLocationMediator - locationUpdateTimer() - %s / %s", loc, _currentLocation);
                    if(LocationUtil.isSameLocation(loc, _currentLocation)) {
                        Ln.d("fc_tmp", "DefaultshareLocationMediator - locationUpdateTimer() - loclations are equal -> do nothing:  %s / %s", loc, _currentLocation);
                    }
                    else {
                        onLocationChanged(loc);
                        // Stops after the first fix that is geocoded, so only one position is ever
                        // resolved and later movement is not followed; a fix that could not be
                        // geocoded (no network) is tried again on the next poll. A cancelled Timer
                        // cannot be scheduled again.
                        if (_currentLocation == loc) {
                            _locationUpdateTimer.cancel();
                        }
                    }
                }
            }, 0, 1000);

        }
    }

    /**
     * Runs on the UI thread through onPostExecute and shares its lock with onDestroy.
     */
    private synchronized void onPlacesResolved(LocationAndPlaces data) {
        Ln.d("fc_tmp", "onPlacesResolved() - %s", data);

        // A null result, from a failed lookup or missing arguments, keeps whatever data was shown
        // before.
        if (data != null) {
            setData(data);
        }

        final Location location = data != null ? data.location : null;
        if (location != null) {
            // onDestroy clears the manager when the screen is left before the lookup ends
            final boolean hasGPS = _locationManager != null && _locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if(hasGPS && !location.getProvider().equals(LocationManager.GPS_PROVIDER) || System.currentTimeMillis() - location.getTime() < _maxGpsAgeBeforeRefresh){

            }
            // The address view becomes visible only when the result carries a location.
            setVisibility(getViewHolder().getItemTextAddress(), true);
        }
    }

    /**
     * Returns an empty list when there are no place results. Each row maps "Title" to the name and
     * "Summary" to the vicinity, matching the adapter's key array.
     */
    private List<Map<String, Object>> generateListData() {
        // A new list is built on each call, so the adapter never shares rows with an earlier one.
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();

        final boolean googleResultsValid = (_data.places != null && _data.places.getResults() != null);
        if (googleResultsValid) {
            for (Results res : _data.places.getResults()) {
                Map<String, Object> item = new TreeMap<>();
                item.put("Title", res.getName());
                item.put("Summary", res.getVicinity());
                result.add(item);
            }

        }

        return result;
    }

    private void onUpdatePlacesList() {
        // The list is rebuilt only when the result carries addresses; ResolvePlacesTask copies the
        // geocoded list, which onLocationChanged checked for null.
        if (_data.addresses != null) {
            _placesData = generateListData();
            Ln.d("fc_tmp", " - - - updateList() - %d", _placesData.size());
            // The key and id arrays pair by index: "Title" fills R.id.Title and "Summary" fills
            // R.id.Summary in each two-line row.
            SimpleAdapter adapter = new SimpleAdapter(getContext(), _placesData, R.layout.sc_std_two_line_list_row, new String[]{"Title", "Summary"}, new int[]{
                    R.id.Title, R.id.Summary
            });
            setAdapter(getViewHolder().getItemListPlaces(), adapter);
        }
    }

    private void onUpdatAddress() {
        final Address address = extractAddress();
        if (address != null) {
            // Shows only the first geocoded address, formatted by LocationUtil with ", " as the
            // separator.
            final String text = LocationUtil.joinAddressLines(address, ", ");
            setText(getViewHolder().getItemTextAddress(), text);
            Ln.d("fc_tmp", "DefaultShareLocationMediator.synchronizeView() - Address: %s", text);
        }

    }

    private Address extractAddress() {
        // Returns the first geocoded address, or null when there is no data or the list is empty.
        return (_data == null || _data.addresses.size() == 0) ? null : _data.addresses.get(0);
    }

    /**
     * Place overload: a null result or a null SimplePlace is reported with a toast and still
     * closes the screen.
     */
    private void generateResultAndFinish(final Results results) {
        Ln.d("fc_tmp", "DefaultShareLocationMeditor.generateResultAndFinish() - GooglePlace: %s", results);
        if(results == null) {
            Toast.makeText(getContext(), getContext().getString(R.string.sc_msg_unknown_error), Toast.LENGTH_LONG).show();
            finish();
        }
        else {
            final SimplePlace place = SimplePlace.create(results);
            if(place == null) {
                Toast.makeText(getContext(), getContext().getString(R.string.sc_msg_unknown_error), Toast.LENGTH_LONG).show();
                finish();
            }
            else {
                Ln.d("fc_tmp", "DefaultShareLocationMeditor.generateResultAndFinish() - SimplePlace: %s", place.name);
                // Builds a second event just to log the converted place's name.
                Ln.d("fc_tmp", "DefaultShareLocationMeditor.generateResultAndFinish() - SimplePlace (Test): %s",  new SCSharePlaceEvent(place).getLocation().name);
                // The event is fired before finish, so the listener receives the place before the
                // screen closes.
                fireEvent(new SCSharePlaceEvent(place));
                finish();
            }
        }
    }

    /**
     * Location overload: the event carries all of _data, including addresses and places, not just
     * this location.
     */
    private void generateResultAndFinish(final Location location) {
        Ln.d("fc_tmp", "DefaultShareLocationMeditor.generateResultAndFinish() - Location: %s", location);
        if(location == null) {
            Toast.makeText(getContext(), getContext().getString(R.string.sc_msg_unknown_error), Toast.LENGTH_LONG).show();
            finish();
        }
        else {
            fireEvent(new SCShareLocationEvent(_data));
            finish();
        }
    }

    /**
     * Carries the geocoded addresses from the polling thread into the result, fetches places off
     * the UI thread and returns the combined result to onPlacesResolved.
     */
    private class ResolvePlacesTask extends AsyncTask<Location, Void, LocationAndPlaces> {

        private final List<Address> _addresses;

        public ResolvePlacesTask(List<Address> addresses) {
            _addresses = addresses;
        }

        @Override
        protected LocationAndPlaces doInBackground(Location... locs) {
            Ln.d("fc_tmp", "DefaultshareLocationMediator - ResolvePlacesTask.doInBackground()");

            LocationAndPlaces result = null;

            if (locs != null && locs.length != 0) {
                final Location loc = locs[0];

                try {
                    Ln.d("fc_tmp", "DefaultshareLocationMediator - ResolvePlacesTask.doInBackground() - get places...");
                    // Blocking network call in the background, with 500 passed as the third
                    // argument alongside the fix's coordinates.
                    GooglePlacesResponse response = GooglePlaces.getPlaces(loc.getLatitude(), loc.getLongitude(), 500);
                    Ln.d("fc_tmp", "DefaultshareLocationMediator - ResolvePlacesTask.doInBackground() - get places... - done");
                    // The result is built only after the response arrives, so an exception leaves
                    // it null.
                    result = new LocationAndPlaces();
                    result.location = loc;
                    result.places = response;
                    result.addresses = this._addresses;

                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure the screen is asked to finish and null is returned.
                    finish();
                }
            } else {
                // Without a location, the task returns null and onPlacesResolved leaves the view
                // unchanged.
                Ln.d("fc_tmp", "DefaultshareLocationMediator - ResolvePlacesTask.doInBackground() - invalid args", (Object) locs);
            }

            return result;
        }

        @Override
        protected void onPostExecute(LocationAndPlaces result) {
            // Runs on the UI thread, where setData can update the views.
            onPlacesResolved(result);
        }
    }


}
