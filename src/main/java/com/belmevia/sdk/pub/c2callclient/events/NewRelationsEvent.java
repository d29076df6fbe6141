/*
 * Wraps a list of relation ids and the source; getRelations returns the list passed in, not a
 * copy.
 */
package com.belmevia.sdk.pub.c2callclient.events;

import java.util.List;

/** Carries the ids of new relations. */
public class NewRelationsEvent extends SCEvent {
	private final List<String> relations;

	public NewRelationsEvent(List<String> relations, SCEventSource source) {
		super(C2CallEventType.NewRelations, source);
		this.relations = relations;
	}

	public List<String> getRelations() {
		return relations;
	}
}
