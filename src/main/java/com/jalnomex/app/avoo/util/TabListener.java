package com.jalnomex.app.avoo.util;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.belmevia.lib.androidlog.Ln;

/**
 * One fragment per tab, created on first selection and then reused by detach and attach.
 */
public class TabListener<T extends Fragment> implements ActionBar.TabListener {
	private Fragment _fragment;
	private final Activity _ctx;
	private final String _actionBarTitle;
	private final String _tag;
	private final Class<T> _class;
	private Bundle _args;

	public TabListener(Activity activity, String tag, String actionBarTitle, Class<T> clz, Bundle args) {
		_ctx = activity;
		_actionBarTitle= actionBarTitle;
		_tag = tag;
		_class = clz;
		_args = args;
	}

	/* The following are each of the ActionBar.TabListener callbacks */

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Check if the fragment is already initialized
		Ln.d("avoo", "TabListener.onTabSelected() - tag: %s, fragment: %s, class: %s", _tag, _fragment, _class);
		if (_fragment == null) {
			// If not, instantiate and add it to the activity
			_fragment = Fragment.instantiate(_ctx, _class.getName());
			// Arguments are applied only when the fragment is created. Later setArgs calls do not
			// reach an existing fragment.
			_fragment.setArguments(_args);
			ft.add(android.R.id.content, _fragment, _tag);
		} else {
			// If it exists, simply attach it in order to show it
			ft.attach(_fragment);
		}

		if(!Str.isEmpty(_actionBarTitle) && _ctx.getActionBar() != null)
			_ctx.getActionBar().setTitle(_actionBarTitle);
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Detach the fragment, because another one is being attached
		Ln.d("avoo", "TabListener.onTabUnselected() - tag: %s, fragment: %s, class: %s", _tag, _fragment, _class);
		if (_fragment != null) {
			ft.detach(_fragment);
		}
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		// User selected the already selected tab; only restore the title
		if(!Str.isEmpty(_actionBarTitle) && _ctx.getActionBar() != null)
			_ctx.getActionBar().setTitle(_actionBarTitle);
	}

	public void setArgs(Bundle args){
		_args = args;
	}

	public Fragment getFragment(){
		return _fragment;
	}
}
