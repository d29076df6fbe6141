/*
 * Selects which contacts the loader handler queries: every contact, cached users, or favorites.
 */
package com.jalnomex.app.avoo.data.contacts;

public enum ContactsListFilter {
	All, Swytch, Favorite
}
