/*
 * Replaces the shared ContactSelection contents with the relation ids from a NewRelationsEvent and
 * saves the same list through RelationsUtil.
 */
package com.belmevia.sdk.lib.data.core.eventlisteners;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.data.contacts.ContactSelection;
import com.belmevia.sdk.lib.util.RelationsUtil;
import com.belmevia.sdk.pub.c2callclient.events.NewRelationsEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;

public class NewRelationsListener extends BaseEventListener {

	public NewRelationsListener(EventDispatcher parent) {
		super(parent);
	}

	@Override
	public synchronized void handleEvent(SCEvent event) {
		if(event instanceof NewRelationsEvent){
			final NewRelationsEvent e = (NewRelationsEvent)event;
			if(e.getRelations() != null){
				Ln.d("fc_tmp", "NEW RELATIONS FOUND: %d", e.getRelations().size());
				// The selection is cleared only for a non-empty list, so an empty list leaves the
				// current selection untouched while still being saved below.
				if(e.getRelations().size() > 0){
					ContactSelection.getInstance().clear();
				}
				for(String relation : e.getRelations()){
					ContactSelection.getInstance().add(relation);
				}
				RelationsUtil.saveRelations(e.getRelations());
			}
		}
	}

}
