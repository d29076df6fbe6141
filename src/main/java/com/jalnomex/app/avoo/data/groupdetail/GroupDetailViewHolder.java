/*
 * Extends the SDK group-detail view holder with meeting-style views: a join button, name, start
 * and end date and time, description, attendee count and its container. Each view gets a
 * view-description index. The constructor resolves all of them once through the given
 * SCViewDescription, and the getters return the cached views.
 */
package com.jalnomex.app.avoo.data.groupdetail;

import android.view.View;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.groupdetail.controller.SCGroupDetailViewHolder;

public class GroupDetailViewHolder extends SCGroupDetailViewHolder {

    /**
     * Indices are assigned by nextVdIndex() in declaration order during class initialisation. The
     * view description must map each index to a view in the layout.
     */
    public static final int VD_BUTTON_JOINMEETING = nextVdIndex();
    public static final int VD_TEXT_NAME = nextVdIndex();

    public static final int VD_TEXT_STARTDATE= nextVdIndex();
    public static final int VD_TEXT_STARTTIME = nextVdIndex();
    public static final int VD_TEXT_ENDDATE = nextVdIndex();
    public static final int VD_TEXT_ENDTIME = nextVdIndex();
    public static final int VD_TEXT_DESCRIPTION = nextVdIndex();
    public static final int VD_TEXT_NUMBER_OF_ATTENDEES = nextVdIndex();

    public static final int VD_TEXT_NUMBER_OF_ATTENDEES_LAYOUT = nextVdIndex();

    public View _joinMeeting;
    public TextView _name;
    public TextView _startDate;
    public TextView _startTime;
    public TextView _endDate;
    public TextView _endTime;
    public TextView _description;
    public TextView _attendees;
    public View _layout;

    public GroupDetailViewHolder(View view, SCViewDescription vd){
        super(view, vd);

        // Views are fetched through the description instead of fixed ids, so each layout can
        // supply its own ids. The TextView casts throw ClassCastException if a mapped view is not
        // a TextView.
        _joinMeeting = vd.getView(view,VD_BUTTON_JOINMEETING);
        _name = (TextView) vd.getView(view,VD_TEXT_NAME);
        _startDate = (TextView) vd.getView(view,VD_TEXT_STARTDATE);
        _startTime = (TextView) vd.getView(view,VD_TEXT_STARTTIME);
        _endDate = (TextView) vd.getView(view,VD_TEXT_ENDDATE);
        _endTime = (TextView) vd.getView(view,VD_TEXT_ENDTIME);
        _description = (TextView) vd.getView(view,VD_TEXT_DESCRIPTION);
        _attendees = (TextView) vd.getView(view,VD_TEXT_NUMBER_OF_ATTENDEES);
        // _layout holds the container around the attendee count, separate from the count text
        // itself.
        _layout = vd.getView(view,VD_TEXT_NUMBER_OF_ATTENDEES_LAYOUT);
    }
    public TextView getItemTextName() {
        return _name;
    }
    public View getItemJoinMeeting() {
        return _joinMeeting;
    }
    public TextView getItemEditStartDate() {
        return _startDate;
    }
    public TextView getItemEditStartTime() {
        return _startTime;
    }
    public TextView getItemEditEndDate() {
        return _endDate;
    }
    public TextView getItemEditEndTime() {
        return _endTime;
    }
    public TextView getItemEditDescription() {
        return _description;
    }
    public TextView getItemEditNumberOfAttendees() {
        return _attendees;
    }

    /**
     * This returns the attendee-count container, so callers can show or hide the whole block
     * rather than only the number.
     */
    public View getItemNumberOfAttendeesLayout() {
        return _layout;
    }

}
