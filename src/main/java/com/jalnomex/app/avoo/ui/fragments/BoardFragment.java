/*
 * Shows a message board on top of the SDK's board fragment. It runs either as one conversation
 * with a chat input bar, or, with the hide-input flag set, as a board without input. Factory
 * methods put the userid and the hide-input flag into the arguments. onCreate reads the flag, sets
 * the action bar title, subtitle and picture, and subscribes to the core event bus, which
 * onDestroy undoes. onCreateView attaches the chat input to its container, and
 * onControllerPostCreate builds the NewMessageController inside it. Event callbacks update the
 * subtitle for typing and incoming messages, and the options menu starts calls, search, a new
 * message or history clearing.
 */
package com.jalnomex.app.avoo.ui.fragments;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.eventbus.SCEventCallback;
import com.belmevia.sdk.pub.eventbus.SCThreadMode;
import com.belmevia.sdk.pub.eventbus.events.SCBoardItemLongClickedEvent;
import com.belmevia.sdk.pub.eventbus.events.SCBoardUserPictureClickedEvent;
import com.belmevia.sdk.pub.eventbus.events.SCIncomingBoardEvent;
import com.belmevia.sdk.pub.eventbus.events.SCTypingEvent;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.facade.SCMediaFacade;
import com.belmevia.sdk.pub.fragments.SCBoardFragment;
import com.belmevia.sdk.pub.gui.board.controller.IBoardController;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.newmessage.controller.INewMessageController;
import com.belmevia.sdk.pub.notifictaions.NotificationType;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;
import com.jalnomex.app.avoo.R;
import com.jalnomex.app.avoo.data.board.BoardController;
import com.jalnomex.app.avoo.data.board.BoardListItemControllerFactory;
import com.jalnomex.app.avoo.data.newmessage.NewMessageController;
import com.jalnomex.app.avoo.data.newmessage.RichMediaButtonHandler;
import com.jalnomex.app.avoo.ui.activities.NewMessageActivity;
import com.jalnomex.app.avoo.util.ContactUtil;
import com.jalnomex.app.avoo.util.Str;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.EnumSet;
import java.util.List;

public class BoardFragment extends SCBoardFragment {
    public static final String TAG_INPUT = "tag_chatinput";

    /**
     * Input is shown and no userid is set, so this builds a board with an input but no
     * conversation, and isChatDetail() stays false.
     */
    public static BoardFragment create(){
        return create(null, false);
    }

    /**
     * The hide-input key written here is the same key onCreate reads back. The userid is stored as
     * given.
     */
    public static BoardFragment create(String userid, boolean hideInput){
        Bundle args = new Bundle();
        args.putString("sc_extra_userid", userid);
        args.putBoolean("avo_extra_board_hide_input", hideInput);
        return create(args);
    }

    /**
     * The arguments must not be null, because onCreate reads the hide-input flag from
     * getArguments() without a null check.
     */
    public static BoardFragment create(Bundle args){
        BoardFragment f = new BoardFragment();
        f.setArguments(args);
        return f;
    }

    private final SCActivityResultDispatcher _chatInputResultDispatcher = new SCActivityResultDispatcher();

    /**
     * Built only in onControllerPostCreate when input is shown. Otherwise it stays null, which is
     * why onDestroy and the long-click handler check it first.
     */
    private INewMessageController _chatInputController;
    private View _viewChatInput;
    private ViewGroup _containerChatInput;
    private ViewGroup _containerChatInputWithMediaRow;

    private boolean _hideInput;
    private RichMediaButtonHandler _richMediaHandler;
    /**
     * True from onResume until onPause. The picture-click handler reads it so that only a resumed
     * board opens detail screens.
     */
    private boolean _isVisible;
    /**
     * Bound to the looper of the thread that constructs the fragment. It holds the delayed reset
     * of the typing subtitle and is cleared in onDestroy.
     */
    private Handler _typingHandler = new Handler();
    /**
     * Holds the current picture load. Each new call cancels the previous load, and onDestroy
     * cancels the last one.
     */
    private SimpleAsyncTask<Bitmap> _loadPictureTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be read before initTitle, because isChatDetail() depends on it.
        _hideInput = getArguments().getBoolean("avo_extra_board_hide_input");

        initTitle();
        Ln.d("avoo", "BoardFragment.onCreate() - userid: %s", getUserid());

        // The subscription lasts until onDestroy, not just while the board is resumed. That is why
        // the picture-click handler also checks _isVisible.
        SCCoreFacade.instance().subscribe(this);
    }



    @Override
    public void onDestroy() {
        // Drops any pending typing-subtitle reset so it cannot reach the action bar after the
        // fragment is destroyed.
        _typingHandler.removeCallbacksAndMessages(null);
        SCCoreFacade.instance().unsubscribe(this);

        if(_loadPictureTask != null)
            _loadPictureTask.cancel(true);

        if(_chatInputController != null)
            _chatInputController.onDestroy();

        super.onDestroy();
    }

    /**
     * Loads the conversation partner's picture on a background task and sets it as the action bar
     * icon. It returns without loading when the userid is null, when no friend row exists, or when
     * the activity has no action bar. Any exception, including one from the database query, is
     * printed and not rethrown.
     */
    private void loadUserPicture(){
        Ln.d("avoo", "BoardFragment.loadUserPicture()");

        try{

            // Runs before the early returns, so even a call that loads nothing still stops an
            // earlier load.
            if(_loadPictureTask != null) _loadPictureTask.cancel(true);

            if(getUserid() == null){
                Ln.d("avoo", "BoardFragment.loadUserPicture() - userid is null!");
                return;
            }

            // This primary-key lookup runs on the calling thread. Only the picture fetch itself
            // runs in the background.
            final SCFriendData friend = SCFriendData.dao().queryForId(getUserid());

            if(friend == null){
                Ln.d("avoo", "BoardFragment.loadUserPicture() - friend is null");
                return;
            }

            final ActionBar bar = getActivity().getActionBar();

            if(bar == null){
                Ln.d("avoo", "BoardFragment.loadUserPicture() - action bar is null");
                return;
            }

            _loadPictureTask = new SimpleAsyncTask<Bitmap>(getActivity(), -1, null, null) {
                @Override
                protected Bitmap doInBackground(Void... params) {
                    Bitmap pic = null;
                    try{
                        Ln.d("avoo", "BoardFragment.loadUserPicture() - loading...");
                        // An exception here is printed, and the task returns null instead of
                        // failing.
                        pic = SCMediaFacade.instance().getUserPicture(friend, false, 0, 15);
                        Ln.d("avoo", "BoardFragment.loadUserPicture() - loading... done: %s", pic);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    return pic;
                }

                @Override
                protected void onSuccess(Bitmap bmp) {
                    Ln.d("avoo", "BoardFragment.loadUserPicture() - success -> %s", bmp);
                    // The action bar was captured when the load started, so the icon goes to that
                    // same bar.
                    bar.setIcon(new BitmapDrawable(BoardFragment.this.getResources(), bmp));
                }
            };
            _loadPictureTask.execute();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }



    /**
     * A chat detail needs the input shown and a non-empty userid. For example, create("u1", false)
     * is a chat detail, while create("u1", true) is not. The title, home button, call items,
     * typing subtitle and home click all depend on this check.
     */
    private boolean isChatDetail(){
        return !_hideInput && !Str.isEmpty(getUserid());
    }

    private void initTitle(){
        // Called from onCreate, so it uses getActivity() before onActivityCreated has run. The
        // picture load is attempted even when no display name is found.
        if(isChatDetail()){

            final String displayName = C2CallSdk.contactResolver().getDisplayNameByUserid(getUserid(), true);
            final String subtitle = createSubtitle();

            final ActionBar ab = getActivity().getActionBar();
            if(!Str.isEmpty(displayName) && ab != null){
                ab.setTitle(displayName);
                ab.setSubtitle(subtitle);
            }

            loadUserPicture();

        }
    }



    /**
     * Chooses the group or contact info string depending on whether the core facade reports the
     * userid as a group. The typing indicator also reverts to this text.
     */
    private String createSubtitle(){
        String uid = getUserid();
        boolean isGroup = SCCoreFacade.instance().isFriendGroup(uid);
        return isGroup ? getString(R.string.app_actionbar_group_info) : getString(R.string.app_actionbar_contact_info);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Home becomes clickable only for chat details, where onOptionsItemSelected turns a home
        // click into opening the contact or group detail.
        if(isChatDetail()){
            ActionBar ab = getActivity().getActionBar();
            if(ab != null)
                ab.setHomeButtonEnabled(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // Looked up in both branches, because the hide branch needs it to hide the whole input
        // area, media row included.
        _containerChatInputWithMediaRow = (ViewGroup)v.findViewById(R.id.view_board_input_with_media_row_container);
        if(!_hideInput){
            _containerChatInput = (ViewGroup) v.findViewById(R.id.view_board_input_container);
            // With a non-null root, inflate attaches the layout to the container and returns the
            // container itself.
            _viewChatInput = inflater.inflate(R.layout.sc_board_part_chatinput, _containerChatInput);
            _richMediaHandler = new RichMediaButtonHandler(this, v );

        }else{
            // When input is hidden, no chat input view, media handler or input controller is ever
            // created.
            _containerChatInputWithMediaRow.setVisibility(View.GONE);
        }

        return v;
    }

    @Override
    protected void onControllerPostCreate(IBoardController controller) {
        super.onControllerPostCreate(controller);

        if(!_hideInput){
            // The same friend object is passed to the constructor and to setData.
            SCFriendData friend = ContactUtil.getFriend(getUserid());
            Ln.d("avoo", "BoardFragment.onControllerPostCreate() - userid: %s, friend: %s", getUserid(), friend);
            SCViewDescription vd = C2CallSdk.instance().getVD().newMessage();
            _chatInputController = new NewMessageController(_containerChatInput, vd, this, friend);
            // The order here is construct, then onCreate with the base result dispatcher, then
            // setData. This relies on onCreateView having already set _containerChatInput.
            _chatInputController.onCreate(this, getResultDispatcher());
            _chatInputController.setData(friend);
        }

    }

    @Override
    public void onResume() {
        Ln.d("avoo", "BoardFragment.onResume()");
        _isVisible = true;
        if(!Str.isEmpty(getUserid())) {
            // While one conversation is open, message notifications are blocked under the key
            // "messages". onPause releases that key every time, even if nothing was blocked.
            C2CallSdk.notifier().blockNotications("messages", EnumSet.of(NotificationType.Message));
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        _isVisible = false;
        Ln.d("avoo", "BoardFragment.onPause()");
        C2CallSdk.notifier().unblockNotifications("messages");

        super.onPause();
    }



    @Override
    protected IBoardController onCreateController(View v, SCViewDescription vd) {
        // List items get their own controller factory, which shares the base result dispatcher.
        return new BoardController(v, vd, C2CallSdk.instance().getVD().boardListItem(), new BoardListItemControllerFactory(getResultDispatcher()), null);
    }


    @SCEventCallback
    public void onEvent(SCBoardUserPictureClickedEvent evt){
        Ln.d("avoo", "BoardFragment.onEvent(SCBoardUserPictureClickedEvent) - visible: %b", _isVisible);
        // Clicks are ignored unless the board is resumed, so a board that is subscribed but in the
        // background opens nothing.
        if(!_isVisible) return;

        SCFriendData f = evt.getValue().getFriend();
        // A group friend opens the group detail by userid. Any other case, including a null
        // friend, opens the contact detail with the friend object.
        if( f!= null && f.getManager().isGroup()){
            C2CallSdk.startControl().openGroupDetail(getActivity(), null, R.layout.sc_group_detail, evt.getValue().getUserid(), StartType.Activity);
        }else
            C2CallSdk.startControl().openContactDetail(getActivity(), null, R.layout.sc_contact_detail, evt.getValue().getFriend(), StartType.Activity);
    }

    @SCEventCallback
    public void onEvent(SCBoardItemLongClickedEvent evt){
        Ln.d("avoo", "BoardFragment.onEvent(SCBoardItemLongClickedEvent)");
        // Long-clicking a board item switches the input's target to that item's friend. With input
        // hidden the controller is null and the event is ignored.
        if(_chatInputController != null)
            _chatInputController.setData(evt.getValue().getFriend());
    }

    @SCEventCallback(threadMode = SCThreadMode.MainThread)
    public void onEvent(SCTypingEvent evt){
        // A typing event applies only to a chat detail whose userid equals the event's value.
        // Typing from other users is logged as a warning and otherwise ignored.
        boolean isChatDetail = isChatDetail();
        Ln.d("avoo", "BoardFragment.onEvent() - isChatDetail: %b, event: %s", isChatDetail, evt);
        if(isChatDetail){
            String uid = getUserid();
            if(uid != null && uid.equals(evt.getValue())){
                setSubtitle(R.string.app_actionbar_typing);
                // Clearing pending callbacks restarts the timer, so the typing text stays while
                // events keep arriving and reverts 4000 ms after the last one. For example, events
                // at 0 and 3000 ms revert the subtitle at 7000 ms.
                _typingHandler.removeCallbacksAndMessages(null);
                _typingHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setSubtitle(createSubtitle());
                    }
                }, 4000);
            }else{
                Ln.w("c2capp", "* * * Warning: BoardFragment.onEvent(SCTypingEvent) - not for this user: %s / %s", uid, evt.getValue());
            }


        }
    }

    @SCEventCallback(threadMode = SCThreadMode.MainThread)
    public void onEvent(SCIncomingBoardEvent evt){
        Ln.d("avoo", "BoardFragment.onEvent() - evt: %s", evt);

        String uid = getUserid();
        String evtUid = evt.getMessage().getUserid();

        // A message for this board's userid resets the subtitle at once, which ends a typing
        // indicator early. A pending revert still runs later and sets the same text again.
        if(Str.isEqualNotEmpty(uid, evtUid)){
            setSubtitle(createSubtitle());
        }
    }

    /**
     * Logs a warning instead of failing when there is no action bar. getActivity() must still
     * return an activity.
     */
    private void setSubtitle(String title){
        ActionBar ab = getActivity().getActionBar();
        if(ab == null)
            Ln.w("c2capp", "* * * Warning: BoardFragment.setSubtitle() - no ActionBar!");
        else
            ab.setSubtitle(title);
    }

    private void setSubtitle(int title){
        setSubtitle(getString(title));
    }

    private SCFriendData getLastChatFriend(){
        try{
            QueryBuilder<SCBoardEventData, String> qb = SCBoardEventData.dao().queryBuilder();
            qb.limit(1L);
            qb.orderBy("timevalue", false);
            List<SCBoardEventData> result = SCBoardEventData.dao().query(qb.prepare());
            if(result == null || result.isEmpty()){
                Ln.d("avoo", "BoardFragment.getLastChatFriend() - no board event found.");
                return null;
            }

            return SCFriendData.dao().queryForId(result.get(0).getUserid());
        }catch(Exception ex){
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);

        // Items come from the menu filled by the base class. New-message and search are visible
        // only on a board without input.
        MenuItem itemNewMessage = menu.findItem(R.id.menu_new_message);
        MenuItem itemSearch = menu.findItem(R.id.menu_search);
        MenuItem itemAudioCall = menu.findItem(R.id.menu_audio_call);
        MenuItem itemVideoCall = menu.findItem(R.id.menu_video_call);
        if(itemNewMessage != null) itemNewMessage.setVisible(_hideInput);
        if(itemSearch != null) itemSearch.setVisible(_hideInput);
        boolean showAudio = isChatDetail();
        // Video is offered only when Str.isPhonenumber rejects the userid. For example, a chat
        // detail whose userid is a phone number shows audio but not video.
        boolean showVideo = isChatDetail() && !Str.isPhonenumber(getUserid());
        itemAudioCall.setVisible(showAudio);
        itemVideoCall.setVisible(showVideo);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Ln.d("avoo", "BoardFragment.onOptionsItemSelected() - %d", item.getItemId());
        boolean handled = true;
        switch (item.getItemId()){
            case android.R.id.home:
                Ln.d("avoo", "BoardFragment.onOptionsItemSelected() - home clicked. Is chat detail: %b", isChatDetail());
                // Outside chat details, home does nothing but still counts as handled, so the base
                // class never sees it.
                if(isChatDetail()){
                    onShowUserDetail();
                }
                handled = true;
                break;
            case R.id.menu_search:
                getController().toggleFilterInput();
                handled = true;
                break;

            case R.id.menu_new_message:{
                Intent intent = new Intent(getActivity(), NewMessageActivity.class);
                intent.putExtra("sc_extra_layout", R.layout.sc_new_message);
                startActivity(intent);
                handled = true;
            }break;

            case R.id.menu_video_call:{
                onCall(true);
                handled = true;
            }break;

            case R.id.menu_audio_call:{
                onCall(false);
                handled = true;
            }break;

            case R.id.menu_clear:{
                getController().clearHistory();
                handled = true;
            }break;

            default:
                // Any other id goes to the base class, which decides whether it was handled.
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    /**
     * Opens the call bar screen first, then places the call on a new thread so the calling thread
     * is not held up. The group flag is read before the thread starts, and an empty userid starts
     * nothing.
     */
    private void onCall(final boolean isVideo){
        final String uid = getUserid();
        if(Str.isEmpty(uid)) return;
        final boolean isGroup = SCCoreFacade.instance().isFriendGroup(uid);
        C2CallSdk.startControl().openCallbar(getActivity(), null, uid,
                R.layout.sc_callbar, StartType.Activity);
        new Thread(){
            @Override
            public void run() {
                SCCoreFacade.instance().call(uid, isVideo, isGroup);
            }
        }.start();
    }

    /**
     * Returns the friend row for this board's userid. It returns null for an empty userid, a
     * missing row or any exception from the query.
     */
    public SCFriendData getFriendData(){
        try{
            String uid = getUserid();
            Ln.d("avoo", "BoardFragment.getFriendData() - uid: %s", uid);
            return Str.isEmpty(uid) ? null : SCFriendData.dao().queryForId(uid);
        }catch (Exception ex){
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Opens nothing when no friend row exists. Groups go to the group detail by id, and everyone
     * else goes to the contact detail.
     */
    public void onShowUserDetail(){
        SCFriendData friend = getFriendData();
        Ln.d("avoo", "BoardFragment.onOptionsItemSelected() - friend: %s", friend);
        if(friend != null){
            if(friend.getManager().isGroup()){
                onShowGroupDetailDetail(friend);
            }else
                onShowContactDetail(friend);
        }
    }

    protected void onShowGroupDetailDetail(SCFriendData friend) {
        C2CallSdk.startControl().openGroupDetail(getActivity(), this.getView(), R.layout.sc_group_detail, friend.getId(), StartType.Activity);
    }

    protected void onShowContactDetail(SCFriendData friend) {
        C2CallSdk.startControl().openContactDetail(getActivity(), this.getView(), R.layout.sc_contact_detail, friend, StartType.Activity);
    }
}
