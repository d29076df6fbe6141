/*
 * Holds a list row's data and a decorator that is resolved lazily. A decorator given through
 * setDecorator wins; otherwise onCreateDecorator() is asked on each decorate() while none is held,
 * and its result is kept. onPostCreate does the first styling after the base controller's own
 * onPostCreate.
 */
package com.belmevia.sdk.pub.gui.core.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;

/**
 * The base of a list row's controller: it shows the data D and, once bound, lets its decorator
 * (the one set, else onCreateDecorator()'s) style the row.
 */
public abstract class SCBaseListItemController<D, VH> extends SCBaseController<VH> implements IListItemController<D, VH> {
	private D data;
	private IDecorator decorator;

	public SCBaseListItemController(View view, SCViewDescription vd, D data) {
		super(view, vd);
		this.data = data;
	}

	@Override
	public D getData() {
		return data;
	}

	@Override
	public void setData(D data) {
		this.data = data;
	}

	@Override
	public void setDecorator(IDecorator decorator) {
		this.decorator = decorator;
	}

	/** The decorator used when none is set; none by default. */
	protected IDecorator onCreateDecorator() {
		return null;
	}

	@Override
	public void onPostCreate() {
		super.onPostCreate();
		decorate();
	}

	/** Styles the row again, e.g. after its data changed. */
	@SuppressWarnings("unchecked")
	public void decorate() {
		// A null from onCreateDecorator leaves the field null, so the next decorate() asks again;
		// a decorator already held is never replaced here.
		if (decorator == null) decorator = onCreateDecorator();
		if (decorator != null) decorator.decorate(this);
	}
}
