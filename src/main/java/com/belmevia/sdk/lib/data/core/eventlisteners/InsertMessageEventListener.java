/*
 * Stores messages from insert-message events in the board-event table, then raises a notification
 * and counts the message with Flurry. Messages from one fixed sender id are dropped unless the
 * sc_include_systemuser resource is "true" (case-insensitive). A GCM copy of a message that is
 * already stored is skipped. A message without an id is not written to the database but still goes
 * through notification and tracking. handleEvent is synchronized, so the lookup and the store for
 * one message never interleave with another event.
 */
package com.belmevia.sdk.lib.data.core.eventlisteners;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.extra.StringUtil;
import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.InsertMessageEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.common.SCBoardEventType;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.notifictaions.NotificationType;
import com.belmevia.sdk.pub.notifictaions.SCMessageNotification;
import com.belmevia.sdk.thirdparty.flurry.Flurry;
import com.belmevia.sdk.thirdparty.flurry.FlurryEventType;
import com.j256.ormlite.dao.Dao;

public class InsertMessageEventListener extends BaseEventListener {

	public InsertMessageEventListener(EventDispatcher dispatcher) {
		super(dispatcher);		
	}
	

	@Override
	public synchronized void handleEvent(SCEvent event) {
		Ln.d("fc_tmp", "InsertMessageEventListener.handleEvent() - src: %s", event.getSource());
		if(event.getEventType() == C2CallEventType.InsertMessage) {
			try {
				final Dao dao = DatabaseHelper.getObservableDao(C2CallSdk.instance().getContext(), SCBoardEventData.class);
				InsertMessageEvent ev = (InsertMessageEvent) event;
				SCBoardEventData message = ev.getMessage();
				if(message != null) {
					Ln.d("fc_tmp", "InsertMessageEventListener.handleEvent() - userid: %s, osender: %s, message: %s", 
							message.getManager().getFriendId(), 
							message.getManager().getOriginalSender(),							
							StringUtil.truncate(message.getDescription(), 32));		
					
					
					boolean isBlocked = "4de69573138f20de09f".equals(message.getManager().getFriendId());
					boolean isEnabled = "true".equalsIgnoreCase(C2CallSdk.context().getString(R.string.sc_include_systemuser));
					
					if(isBlocked && !isEnabled) {
						Ln.d("fc_tmp", "InsertMessageEventListener.handleEvent() - system user disabled -> blocked system message");							
					} else {

						SCBoardEventData existing = null;
						// The existing row is looked up except for forced updates of incoming
						// messages. For example, a forced incoming message from GCM is stored
						// again even if it already exists.
						if(!ev.getForceUpdate() || !message.getManager().getEventType().isIncoming()) {
							existing = message.getId() == null ? null : (SCBoardEventData) dao.queryForId(message.getId());
							// Only a GCM copy of a known message stops here. The same message from
							// another source is stored again and notified again.
							if(existing != null && event.getSource() == SCEventSource.GCM) {
								Ln.d("fc_tmp", "InsertMessageEventListener.handleEvent() -- message already included -> igonre: %s", existing.getId());
								return;
							}
						}

						{
							// Both null and empty ids skip the database write. Notification and
							// tracking below still run.
							if(!StringUtil.isEmpty(message.getId())) {
								Ln.d("fc_tmp", "InsertMessageEventListener.onEvent() - storing...");
								message.getManager().createOrGetSecureMessageData(true);
								message.getManager().storeExtra(false);
								message.getManager().storeSecureMessage(false);				
								message.getManager().storeSelf(true);
								Ln.d("fc_tmp", "InsertMessageEventListener.onEvent() - storing... - done. id: %s, message: %s", message.getId(), StringUtil.truncate(message.getDescription(), 32));
							}							
							else
								Ln.d("fc_tmp", "InsertMessageEventListener.handleEvent() - mid == null -> Do not insert this message into DB: %s", message.getDescription());
						}
						
						// Notification runs before tracking. When a notification is raised it
						// writes the missed column into the row that was just stored.
						notifyIfNecessary(message, event.getSource());		
						trackMessageEvent(message);

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}				
	}
	
	/**
	 * MessageIn counts one event. MessageOut to a phone number counts both SmsOut and MessageOut.
	 * Exceptions are swallowed so tracking cannot break message handling.
	 */
	private void trackMessageEvent(SCBoardEventData message) {
		try {
			final SCBoardEventType type = message.getManager().getEventType();
			switch(type) {
			case MessageIn:
				Flurry.onEvent(FlurryEventType.MessageIn);
				break;
			case MessageOut:
				if(StringUtil.isPhoneNumber(message.getUserid())) {
					Flurry.onEvent(FlurryEventType.SmsOut);
				}
				Flurry.onEvent(FlurryEventType.MessageOut);

				break;
			default:
				break;
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Returns true when a notification was posted.
	 */
	private boolean notifyIfNecessary(SCBoardEventData message, SCEventSource source) {
		boolean bRet = false;
		Ln.d("fc_eventlistener", "InsertMessageEventListener.notifyIfNecessary()");
		if(isNotificationNecessary(message)) {			
			SCMessageNotification n = C2CallSdk.notificationFactory().createMessageNotification(
					message.getManager().getDisplayText(),
					message.getUserid(),						
					message.getLine(),
					message.getId(),
					message.getManager().getActionType(),
					source
					);						
			C2CallSdk.notifier().onMessageNotification(C2CallSdk.context(), n);				
			// The missed flag records whether a notification was raised. The message row has
			// already been written, so the flag is written to it as well.
			message.setMissed(true);
			message.getManager().updateColumn("missed", true);
			bRet = true;
		} else 
			message.setMissed(false);
		return bRet;
	}

	private boolean isNotificationNecessary(SCBoardEventData message) {
		Ln.d("fc_eventlistener", "InsertMessageEventListener.isNotificationnNecassary() - %s", message.getId());
		boolean bRet = true;
		// Outgoing messages and ids containing '#' (for example "abc#1") never notify. Otherwise a
		// block on message notifications suppresses them.
		if(message.getManager().getEventType() == SCBoardEventType.MessageOut || (message.getId() != null && message.getId().contains("#")))
			bRet = false;
		else if(C2CallSdk.notifier().isBlocked(NotificationType.Message))
			bRet = false;		
		return bRet;
	}
	

}
