/*
 * The views a friend row's controller binds: picture, name, status text and icon, the selection
 * check box and the details button.
 */
package com.belmevia.sdk.pub.gui.friendlistitem.controller;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/** The views of a friend's row. */
public interface IFriendListItemViewHolder {
	ImageView getItemPicture();
	TextView getItemTextName();
	TextView getItemTextStatus();
	ImageView getItemImageStatus();
	CheckBox getItemCheckSelected();
	View getItemButtonDetails();
}
