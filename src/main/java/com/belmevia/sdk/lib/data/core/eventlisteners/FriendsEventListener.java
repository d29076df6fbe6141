/*
 * Turns each friend-list event into stored state. The list is deduplicated and saved in
 * FriendListStorage, a test-call entry is added when the app configuration allows it, and the
 * result is cached and posted on the EventBus as a pre-update event. The friend tables are then
 * rewritten in one batch. A burst of events is thinned out through lastUpdate and a daemon Timer,
 * which asks ConnectionManager to refresh friends once the 500 ms window has passed. The batch
 * clears the friend, open-id, group-info and user-data tables and deletes profile numbers before
 * it inserts, so the rows follow the latest list instead of being merged with older rows.
 */
package com.belmevia.sdk.lib.data.core.eventlisteners;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.core.management.affiliate.AffiliateManager;
import com.belmevia.sdk.core.management.affiliate.data.AppUse;
import com.belmevia.sdk.lib.data.core.ConnectionManager;
import com.belmevia.sdk.lib.data.core.DataProviders;
import com.belmevia.sdk.lib.util.extra.StringUtil;
import com.belmevia.sdk.lib.util.storage.FriendListStorage;
import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.FriendsEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.common.SCGroupCall;
import com.belmevia.sdk.pub.common.SCOnlineStatus;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCDirtyFriendData;
import com.belmevia.sdk.pub.db.data.SCFavoriteData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.data.SCGroupInfoData;
import com.belmevia.sdk.pub.db.data.SCOpenIdData;
import com.belmevia.sdk.pub.db.data.SCPhoneData;
import com.belmevia.sdk.pub.db.data.SCUserData;
import com.belmevia.sdk.pub.db.datamanager.PhoneManager;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.db.util.core.ObservableDao;
import com.belmevia.sdk.pub.eventbus.events.SCFriendsPreUpdateEvent;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.thirdparty.eventbus.EventBus;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

public class FriendsEventListener extends BaseEventListener {
	/**
	 * Wall-clock milliseconds of the last event that took the full store path. It starts at 0, so
	 * the first event gives a huge diff and is stored.
	 */
	private long lastUpdate = 0;
	/**
	 * Daemon timer, so pending refresh tasks do not keep the process alive. Every task runs in
	 * turn on this timer's single background thread.
	 */
	private final Timer retry = new Timer("FriendsEventListener", true);

	public FriendsEventListener(EventDispatcher dispatcher) {
		super(dispatcher);		
	}

	@Override
	public void handleEvent(SCEvent event) {
		if(event.getEventType() == C2CallEventType.Friends) {
			// May be null. In the throttled branch a null list goes to the pre-update event
			// unchanged. In the full branch it is replaced by an empty list.
			List<SCFriendData> friends = ((FriendsEvent) event).getFriends();
			long diff = System.currentTimeMillis() - lastUpdate;
			// An event within 500 ms of the last full update only posts the pre-update event and
			// stores nothing; the list is read again once the 500 ms have passed, so the last change
			// of a burst is stored. The second check sends the case where lastUpdate lies ahead of the
			// clock (negative diff) down the full-update path, so a clock set back does not block
			// updates.
			if(diff < 500 && lastUpdate < System.currentTimeMillis()) {
				Ln.d("fc_tmp", "-- -- FriendsEventListener.handleEvent(): - we just had an update ignore this (last update was %d millis ago)", diff);
				EventBus.getDefault().post(new SCFriendsPreUpdateEvent(SCEventSource.APP, friends));
				// Each throttled event schedules its own refresh. For example, an event 120 ms
				// after the last update schedules one in 380 ms, and three quick events give three
				// refreshes.
				retry.schedule(new TimerTask() {
					@Override
					public void run() {
						ConnectionManager.getInstance().refreshFriends();
					}
				}, 500 - diff);
			} else {
				// Set before the slow store below, so events that arrive while the store is
				// running fall into the throttled branch.
				lastUpdate = System.currentTimeMillis();
				if(friends != null) {
					removeDuplicates(friends);

					// FriendListStorage gets the deduplicated server list without the test-call
					// entry. The cache below gets the list after addSpecialFriends, so these two
					// calls must keep this order.
					FriendListStorage.instance().store(friends);
				} else {
					Ln.d("fc_tmp", "-- -- FriendsEventListener.handleEvent(): - friends list is null! -> create list for 'SystemFriends'");
					// An empty list still lets the test-call entry be added, and it still clears
					// the tables in store(). FriendListStorage is not updated in this case.
					friends = new ArrayList<SCFriendData>();
				}
				addSpecialFriends(friends);
				com.belmevia.sdk.lib.util.storage.FriendListCache.instance().store(friends);

				EventBus.getDefault().post(new SCFriendsPreUpdateEvent(SCEventSource.APP, friends));

				// store() is synchronized, so two full updates never interleave their
				// clear-and-insert batches.
				store(friends);			
			}

		}
	}
	
	/**
	 * Adds the test-call contact only when the affiliate uses the VoIP call feature and the
	 * sc_include_testcall resource equals "true" exactly (case-sensitive). It runs after
	 * removeDuplicates, so this fixed entry is never checked against server entries.
	 */
	private void addSpecialFriends(List<SCFriendData> friends) {
        if (AffiliateManager.instance().usesFeature(AppUse.USE_VOIPCALL)) {
            boolean sc_include_testcall = "true"
                    .equals(C2CallSdk.context().getString(R.string.sc_include_testcall));
            Ln.d("fc_tmp",
                    "-- -- FriendsEventListener.addSpecialFriends() - add TestCall: %b",
                    sc_include_testcall);

            if (sc_include_testcall) {
                SCFriendData friend = new SCFriendData("9bc2858f1194dc1c107");
                friend.setLastname(C2CallSdk.instance().getContext()
                        .getString(R.string.sc_testcall_name));
                // Marked confirmed and online, and named from the sc_testcall_name resource, so it
                // appears as a reachable contact.
                friend.setConfirmed(true);
                friend.setStatus(SCOnlineStatus.Online.value());
                friends.add(friend);
            }
		}		
	}

	/**
	 * Keeps the first entry for each key and drops later ones. For example, [a@x, group g1, a@x]
	 * becomes [a@x, g1].
	 */
	private void removeDuplicates(List<SCFriendData> friendList) {
		// Entries are keyed by email, those without one (groups) by id. A second entry with a key
		// already seen is marked for removal.
		Set<String> foundIds = new HashSet<String>();
		List<SCFriendData> remove = new LinkedList<SCFriendData>();
		for(SCFriendData friend : friendList) {
			String id = !StringUtil.isEmpty(friend.getEmail()) ? friend.getEmail() : friend.getId();
			if(foundIds.contains(id)) {
				Ln.d("fc_tmp", "FriendsEventListener.removeDuplicates() - removing: %s", id);  
				remove.add(friend);				
			} 
			foundIds.add(id);
		}
		friendList.removeAll(remove);		
	}

	/**
	 * Rewrites the friend data in one ORMLite batch. Any exception is caught and printed, and the
	 * caller gets no signal.
	 */
	private synchronized void store(final List<SCFriendData> friends) {
		Ln.d("fc_tmp", "FriendsEventListener.store()...");
		try {
			final DatabaseHelper databaseHelper = DatabaseHelper.instance(C2CallSdk.instance().getContext());			
			final ConnectionSource connectionSource = databaseHelper.getConnectionSource();
			final ObservableDao dao = databaseHelper.getObservableDao(SCFriendData.class);
			final Dao<SCPhoneData, Long> daoPhone = databaseHelper.getDao(SCPhoneData.class);			
			final Dao<SCOpenIdData, Long> daoOpenId = databaseHelper.getDao(SCOpenIdData.class);		
			final Dao<SCDirtyFriendData, Long> daoDirty = databaseHelper.getDao(SCDirtyFriendData.class);
			databaseHelper.getDao(SCFavoriteData.class);
			final Dao<SCUserData, Long> daoProfile = databaseHelper.getDao(SCUserData.class);


			for(SCFriendData friend : friends) {
				friend.linkForeignCollections();
			}


			// Observer notification is switched off for the whole batch so listeners are not
			// called once per row. It is switched back on in the finally block. The single
			// notifyObservers call runs only when the batch finishes without throwing.
			dao.callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					dao.enableNotification(false);
					try {
						Ln.d("fc_tmp", "FriendsEventListener.store() - clearing...");
						TableUtils.clearTable(connectionSource, SCFriendData.class);
						PhoneManager.deleteAllProfileNumbers();
						TableUtils.clearTable(connectionSource, SCOpenIdData.class);
						TableUtils.clearTable(connectionSource, SCGroupInfoData.class);
						TableUtils.clearTable(connectionSource, SCUserData.class);
						Ln.d("fc_tmp", "FriendsEventListener.store() - clearing... - done");
						Ln.d("fc_tmp", "FriendsEventListener.callBatchTasks()...");
						int ncounter = 0;
						for(SCFriendData friend : friends) {
							// A group's status comes from its group call rather than from the
							// server: ActiveGroup while a call is active, otherwise Online.
							if(friend.getManager().isGroup()) {

								SCGroupCall call = SCCoreFacade.instance().getGroupCallInfo(friend.getId());
								if(call != null && call.isActive())
									friend.setStatus(SCOnlineStatus.ActiveGroup.value());
								else 
									friend.setStatus(SCOnlineStatus.Online.value());							
							}
							if(friend.getPhoneNumbers() != null) {
								for(SCPhoneData p : friend.getPhoneNumbers()) {
									daoPhone.createOrUpdate(p);
								}
							}
							if(friend.getOpenIds() != null) {
								for(SCOpenIdData p : friend.getOpenIds()) {
									daoOpenId.createOrUpdate(p);
								}
							}
							if(friend.getUserData() != null) {
								for(SCUserData p : friend.getUserData()) {
									// Links each profile row back to its owning friend before it
									// is written.
									p.setUser(friend);
									daoProfile.createOrUpdate(p);
								}
							}

							// The presence provider gets each friend's status, including the
							// status just derived for groups.
							DataProviders.getPresence().setOnlineStatus(friend.getId(), SCOnlineStatus.create(friend.getStatus()));

							SCDirtyFriendData dirty = new SCDirtyFriendData(friend.getId());						
							// createIfNotExists leaves an existing dirty marker for this id as it
							// is.
							daoDirty.createIfNotExists(dirty);

							// A new favorite object keyed by the friend id is attached before the
							// friend row is written.
							SCFavoriteData favData = new SCFavoriteData(friend.getId());

							friend.setFavorite(favData);

							friend.setDisplayName(friend.getManager().getDisplayName().trim());
							// The display name from the manager is trimmed first, so stored names
							// carry no leading or trailing spaces.
							dao.createOrUpdate(friend);
							ncounter++;
						}
					} finally {
						dao.enableNotification(true);
					}
					dao.notifyObservers();
					Ln.d("fc_tmp", "FriendsEventListener.callBatchTasks()... - done");
					return null;
				}

			});

			Ln.d("fc_tmp", "FriendsEventListener.store()... - done");
		} catch (Exception e) {
			e.printStackTrace();
		}


	}


}
