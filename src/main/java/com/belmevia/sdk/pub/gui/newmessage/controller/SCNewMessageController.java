/*
 * Runs the screen for writing a new message: it picks a recipient, edits the text, attaches rich
 * media, and sends the result as a plain, encrypted or SMS message, chosen by whether the
 * recipient id is a phone number. Picking a recipient (popup, controller event or bus event) goes
 * through onContactChanged, which loads the friend data in the background and hands it to setData.
 * setData then readdresses any pending attachment, refreshes the SMS price, redecorates and
 * reinitialises secure messaging. Sending snapshots the text and attachment, sends in a background
 * task and maps the integer result (0 sent, 1 credit too low, anything else an error) to UI
 * feedback. The decorator draws all state changes; it is nulled in onDestroy, so every
 * asynchronous callback checks it first.
 */
package com.belmevia.sdk.pub.gui.newmessage.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.data.core.ConnectionManager;
import com.belmevia.sdk.lib.data.core.DataProviders;
import com.belmevia.sdk.lib.util.converter.PriceConverter;
import com.belmevia.sdk.lib.util.extra.SmsSender;
import com.belmevia.sdk.lib.util.extra.StringUtil;
import com.belmevia.sdk.lib.util.extra.ToastUtil;
import com.belmevia.sdk.lib.util.extra.BitmapUtils;
import com.belmevia.sdk.lib.util.extra.FriendDataUtil;
import com.belmevia.sdk.pub.activities.resulthandlers.SCNewMessageRichMediaResultHandler;
import com.belmevia.sdk.pub.activities.resulthandlers.SCRichMediaResultHandler;
import com.belmevia.sdk.pub.common.SCCredit;
import com.belmevia.sdk.pub.common.SCCurrency;
import com.belmevia.sdk.pub.common.SCMoneyAmount;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.eventbus.SCEventCallback;
import com.belmevia.sdk.pub.eventbus.SCThreadMode;
import com.belmevia.sdk.pub.eventbus.events.SCInsufficientCreditEvent;
import com.belmevia.sdk.pub.eventbus.events.SCPickNumberEvent;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.facade.SCSecurityFacade;
import com.belmevia.sdk.pub.gui.chat.ChatEditText;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;
import com.belmevia.sdk.pub.gui.core.events.SCNumberPickedEvent;
import com.belmevia.sdk.pub.gui.core.events.SCShareLocationEvent;
import com.belmevia.sdk.pub.gui.core.events.SCSharePlaceEvent;
import com.belmevia.sdk.pub.gui.dialog.SCChoiceDialog;
import com.belmevia.sdk.pub.gui.newmessage.decorator.INewMessageDecorator;
import com.belmevia.sdk.pub.gui.newmessage.decorator.SCNewMessageDecorator;
import com.belmevia.sdk.pub.gui.picknumber.controller.PickNumberFactory;
import com.belmevia.sdk.pub.richmessage.SCBaseRichMessageSendObject;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;
import com.belmevia.sdk.thirdparty.facebook.FacebookManager;

/**
 * Base class wiring plus three roles: it receives finished rich-media selections, receives
 * controller events from the number picker, and implements the screen's controller contract used
 * by the decorator and view holder.
 */
public class SCNewMessageController extends SCBaseController<INewMessageViewHolder> implements
  SCRichMediaResultHandler.OnFinishListener,
  IControllerRequestListener,
  INewMessageController {
	public static final String TAG_PICKNUMBER = "tag_newmessage_picknumber";
	/**
	 * Rendering strategy for all UI refreshes; null after onDestroy, which is why callbacks test
	 * it before use.
	 */
	private INewMessageDecorator _decorator = null;
	private SCFriendData         _contact = null; 
	/**
	 * Pending attachment; when non-null, sendMessage routes through sendMultiMessage instead of
	 * the text-only paths.
	 */
	private SCBaseRichMessageSendObject _sendObject;
    /**
     * Written by the background price task and read by sendSms; while null, an SMS send yields
     * result 100.
     */
    private SCMoneyAmount        _smsPrice = null;
    /**
     * When true the send task is built with delay 0, otherwise with -1.
     */
    private boolean _showIdleDialogWhileSending = false;
    private boolean _showPriceInfoIdleDialog = false;
    /**
     * User's secure choice; isSecureMessage also requires a non-SMS recipient, so this can be true
     * while nothing is encrypted.
     */
    private boolean _isSecure = false;
    /**
     * Kept so a newer price request or onDestroy can cancel the one still running.
     */
    private SimpleAsyncTask<?> _priceInfoUpdateTask;
    /**
     * Shared by showAttachmentButton and showSendButton; each call replaces its listener, so the
     * most recent caller decides which button ends up visible.
     */
    private AlphaAnimation _fadeOut = new AlphaAnimation(1.0f, 0.0f); 
	
	/**
	 * Chains to the full constructor with no listener, no recipient and no idle dialog while
	 * sending.
	 */
	public SCNewMessageController(View view, SCViewDescription viewDescription) {
		this(view, viewDescription, null, null);
	}

	public SCNewMessageController(View view, SCViewDescription viewDescription, IControllerRequestListener listener, SCFriendData data) {
		this(view, viewDescription, listener, data, false);
	}

	/**
	 * The recipient is stored directly without triggering price or secure updates; those happen
	 * later in onPostCreate or setData.
	 */
	public SCNewMessageController(View view, SCViewDescription viewDescription, IControllerRequestListener listener, SCFriendData data, final boolean showIdleDialogWhileSending) {
		super(view, viewDescription, listener);
		_showIdleDialogWhileSending = showIdleDialogWhileSending; 
		_contact = data; 
		_decorator = onCreateDecorator();
		Ln.d("fc_tmp", "SCNewMessageController.<init> - showIdleDialogWhileSending: %b", _showIdleDialogWhileSending);
	}

	public boolean getShowPriceInfoIdleDialog() {
		return _showPriceInfoIdleDialog;
	}

	public void setShowPriceInfoIdleDialog(boolean showPriceInfoIdleDialog) {
		this._showPriceInfoIdleDialog = showPriceInfoIdleDialog;
	}
	
	/**
	 * Hook for subclasses to supply their own decorator; called once from the constructor.
	 */
	protected INewMessageDecorator onCreateDecorator(){
		return new SCNewMessageDecorator(); 
	}
	
	@Override
	public void onCreate(Activity context, SCActivityResultDispatcher dispatcher) {
		super.onCreate(context, dispatcher);
		SCCoreFacade.instance().subscribe(this);
	}

	/**
	 * Secure state is initialised only after creation because enableSecureMessage does nothing
	 * until a view holder exists.
	 */
	@Override
	public void onPostCreate(){
		super.onPostCreate();
		onInitSecureMessaging();
	}
	
	/**
	 * Cancelling the price task and nulling the decorator stop pending background results from
	 * redrawing a destroyed screen.
	 */
	@Override
	public synchronized void onDestroy() {
		if(_priceInfoUpdateTask != null && !_priceInfoUpdateTask.isCancelled()){
			_priceInfoUpdateTask.cancel(true);
			_priceInfoUpdateTask = null;
		}
			
		_decorator = null; 
		SCCoreFacade.instance().unsubscribe(this);
		super.onDestroy();
	}

	/**
	 * The decorator is applied immediately, so the argument must not be null.
	 */
	public void setDecorator(INewMessageDecorator decorator){
		Ln.d("fc_tmp", "SCNewMessageController.setDecorator() - decorator: %s", decorator);
		_decorator = decorator; 
		_decorator.decorate(this); 
	}
	
	@Override
	public void onViewAttachedToWindow(View view) {
		super.onViewAttachedToWindow(view);
		if(_contact == null){
		}
	}

	/**
	 * The rich-media handler gets the recipient id, plus its public key only when secure mode is
	 * on, and this controller as finish listener, so a completed pick comes back through
	 * onRichMediaSelectionFinished.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Ln.d("fc_tmp", "----- --- SCNewMessageController.onActivityResult() - request: %d, result: %d", requestCode, resultCode);
		String userid = null;
		String publickey = null; 
		
		if(_contact != null){
			userid = _contact.getId();
			if(_isSecure){
				publickey = _contact.getPublicKey(); 
			}
		}
		SCNewMessageRichMediaResultHandler.instance().onActivityResult(
				getContext(), getFragment(), 
				requestCode, resultCode, data, 
				userid, publickey,
				this);
		if(resultCode == Activity.RESULT_OK && data != null){
			SCBaseControllerEvent controllerEvent = data.getParcelableExtra("fc_extra_data_controller_event");
			if(controllerEvent != null){
				switch(controllerEvent.getEventType()){
					case ShareLocation:
						((SCShareLocationEvent)controllerEvent).getLocation();
						((SCShareLocationEvent)controllerEvent).getAddress();
						break;
					case SharePlace:
						((SCSharePlaceEvent)controllerEvent).getLocation();
						break;
				}
			}
		}
	}

	/**
	 * Also used by the send task's onFailure to put back an attachment that failed to send.
	 */
	@Override
	public void onRichMediaSelectionFinished(SCBaseRichMessageSendObject sendObject) {
		Ln.d("fc_tmp", "----- --- SCNewMessageController.onRichMediaSelectionFinished() - %s", sendObject);
		if(sendObject != null){
			_sendObject = sendObject; 
			// Width and height both come from the same preview dimension, so the thumbnail is
			// square.
			final int width = (int)getContext().getResources().getDimension(R.dimen.view_newmessage_preview_size);
			final int height = (int)getContext().getResources().getDimension(R.dimen.view_newmessage_preview_size);
			// The thumbnail is built off the UI thread; scaling and the three decorator refreshes
			// run in onPostExecute on the UI thread.
			new AsyncTask<Void, Void, Bitmap>(){
				@Override
				protected Bitmap doInBackground(Void... params) {
					return sendObject.createThumb(getContext(), width, height);
				}

				@Override
				protected void onPostExecute(Bitmap bmp) {
					if(bmp != null){
						bmp = BitmapUtils.scale(bmp, width, height); 
					}
					if(_decorator != null){
						_decorator.decorateRichMessageThumb(SCNewMessageController.this, bmp);
						_decorator.decorateContainerShare(SCNewMessageController.this);
						_decorator.decorateSendButton(SCNewMessageController.this);
					}
				}

			}.execute();
		}
	}
	
	/**
	 * SMS recipients are never secure, whatever _isSecure holds.
	 */
	@Override
	public boolean isSecureMessage() {
		return !isSms() && _isSecure;
	}

	/**
	 * Without a view holder the call is ignored and _isSecure stays as it was; for SMS recipients
	 * the lock icon is hidden and secure mode forced off regardless of the argument.
	 */
	@Override
	public void enableSecureMessage(boolean enableSecure){
		Ln.d("fc_tmp", "ChatInputController.enableSecureMessage() - enable: %b", enableSecure);
		if(getViewHolder() != null){
			if(isSms()){
				Ln.w("fc_tmp", "* * * Warning: ChatInputController.enableSecureMessage() - Secure messaging is not supported for SMS");
				setChatEditTextLockIconVisible(false);
				setSecureMessage(false); 
			}
			else{
				setChatEditTextLockIcon(enableSecure);
				setSecureMessage(enableSecure);
			}
		}
	}

	/**
	 * Only a ChatEditText carries a lock icon; any other edit view is left untouched.
	 */
	private void setChatEditTextLockIcon(boolean show) {
		INewMessageViewHolder vh = getViewHolder();
		if(vh != null && vh.getItemEditMessage() != null && vh.getItemEditMessage() instanceof ChatEditText){
			((ChatEditText)getViewHolder().getItemEditMessage()).setLockIcon(show);
		}
	}

	private void setChatEditTextLockIconVisible(boolean show) {
		INewMessageViewHolder vh = getViewHolder();
		if(vh != null && vh.getItemEditMessage() != null && vh.getItemEditMessage() instanceof ChatEditText){
			((ChatEditText)getViewHolder().getItemEditMessage()).setLockIconVisible(show);
		}
	}

	public void setSecureMessage(boolean secureMessage) {
		_isSecure = secureMessage;
	}
	
	/**
	 * Secure mode turns on only when the global setting is enabled, a recipient exists, it is not
	 * SMS, and the recipient has a non-empty public key. For example, a chat contact without a key
	 * first gets setChatEditTextLockIcon(true), but enableSecureMessage(false) then sets it back
	 * to false.
	 */
	public void onInitSecureMessaging(){
		boolean globalEnabled = SCSecurityFacade.instance().isSecureMessagingEnabled(C2CallSdk.context());
		Ln.d("fc_tmp", "ChatInputController.onInitSecureMessaging() - globalEnabled: %b, contact: %s", globalEnabled, getData());
		if(globalEnabled && getData() != null && 
		   !isSms()){
			setChatEditTextLockIcon(true);
			boolean secureEnabled = StringUtil.isEmpty(getData().getPublicKey()) == false; 
			enableSecureMessage(secureEnabled); 
		}
		else{
			setChatEditTextLockIcon(false);
			enableSecureMessage(false);
		}
	}
	
	/**
	 * Null until a price lookup for an SMS recipient has succeeded.
	 */
	@Override
	public SCMoneyAmount getPriceInfo() {
		return _smsPrice;
	}

	/**
	 * Unlike clearAttachment, this refreshes the send button and share container as well.
	 */
	@Override
	public void setSendObject(SCBaseRichMessageSendObject sendObject) {
		_sendObject = sendObject; 
		if(_decorator != null){
			_decorator.decorateSendButton(this);
			_decorator.decorateContainerShare(this);
		}
	}

	@Override
	public SCBaseRichMessageSendObject getSendObject() {
		return _sendObject;
	}

	/**
	 * Order matters: the pending attachment is readdressed first, the price lookup reads the new
	 * recipient through isSms, and decoration and secure setup reflect the new contact. A null
	 * contact skips the price lookup, since isSms is false, and disables secure mode.
	 */
	@Override
	public void setData(SCFriendData contact) {
		_contact = contact;
		if(_contact != null){
			onUpdateSendObject(_contact.getId()); 
		}
		onUpdatePriceInfo();
		
		if(_decorator != null){
			_decorator.decorate(this);
		}
		onInitSecureMessaging();
	}
	
	/**
	 * Keeps an attachment chosen before the recipient changed addressed to the new recipient.
	 */
	protected void onUpdateSendObject(String userid){
		if(_sendObject != null){
			_sendObject.userid = userid;	
		}
	}

	/**
	 * With no recipient data the picker opens, anchored at the name view.
	 */
	@Override
	public void onEmptyDataSet() {
		onButtonChangeContactClicked(getViewHolder().getItemTextName());
	}

	@Override
	public SCFriendData getData() {
		return _contact;
	}

	/**
	 * Called after every edit via the TextWatcher. The attach button shows only when the text is
	 * empty and no attachment is pending, e.g. text "" with an attachment still shows send.
	 */
	@Override
	public void onTextMessageChanged(Editable editable){
		if(_decorator != null){
			_decorator.decorateSendButton(this);
			_decorator.decorateSmsCharCount(this);
			
			if (StringUtil.isEmpty(editable.toString())
					&& getSendObject() == null) {
				showAttachmentButton();
			} else {
				showSendButton();
			}

			// Typing events go only to non-phone recipients, and one is sent on each text change.
			if (_contact != null) {
				String receiver = _contact.getId();
				if (!StringUtil.isPhoneNumber(receiver)) {
					SCCoreFacade.instance().sendTypingEvent(receiver, true);
				}
			}
		}
	}

	/**
	 * While a finger is down inside the message field the scrolling parent is told not to
	 * intercept, so the field can scroll its own text; ACTION_UP hands scrolling back, and
	 * returning false leaves the event to the field.
	 */
	@Override
	public boolean onEditMessageTouch(View view, MotionEvent event){
		// Scrollview and EditText won't play togheter...
		if(view.getId() == R.id.sc_newmessage_text){
			view.getParent().requestDisallowInterceptTouchEvent(true);
			switch(event.getAction() & MotionEvent.ACTION_MASK){
				case MotionEvent.ACTION_UP:
					view.getParent().requestDisallowInterceptTouchEvent(false);
					break;
			}
		}
		
		return false;
	}
	
	/**
	 * Null here; subclasses may override it, and its value is passed to every send path.
	 */
	protected String getXCallerId(){
		return null; 
	}
	
	@Override
	public void onButtonSendClicked(View view){
	    Ln.d("fc_tmp", "SCNewMessageController.onButtonSendClicked() -showIdleDialogWhileSending: %b", _showIdleDialogWhileSending);
        // When handleMustBeOnline returns true the send is abandoned before any state is touched.
        if(handleMustBeOnline())
            return;		

		final int delay = _showIdleDialogWhileSending ? 0 : -1;
		Ln.d("fc_tmp", "SCNewMessageController.onButtonSendClicked() - delay: %d", delay);
		new SimpleAsyncTask<Integer>(getContext(), delay, null, getContext().getString(R.string.sc_msg_unknown_error)) {
			private String _message;
			private SCBaseRichMessageSendObject _attachment;
			
			@Override
			protected void onInternalPreExecute() {
				Ln.d("fc_tmp", "SCNewMessageController.onInternalPreExecute() - onInternalPreExecute....");
				// Text and attachment are captured before the attachment is cleared, so the
				// background work and callbacks use this snapshot even if the user changes the
				// screen meanwhile.
				_attachment = _sendObject;
				_message = getText(getViewHolder().getItemEditMessage());
				
				clearAttachment(); 
				
				Ln.d("fc_tmp", "SCNewMessageController.onInternalPreExecute() - onInternalPreExecute.... - done");
			}
			
			@Override
			protected Integer doInBackground(Void... params) {
				final INewMessageViewHolder vh = getViewHolder();
				if(vh == null){
					Ln.w("fc_tmp", "* * * Warning: SCNewMessageController.onButtonSendClicked() - ViewHolder is null");
					// 100 falls into the default branch of onSuccess, which shows the
					// unknown-error toast.
					return 100; 
				}
				int result = 0; 
				if(isSms()){
					result = sendSms(_message, _attachment );
				}
				else{
					result = sendMessage(_message, _attachment); 
				}
			
				// Runs only after the message was sent. The upload has its own thread, and its
				// outcome does not change the returned result; without text nothing is shared.
				if(result == 0 && isChecked(vh.getItemButtonShareFaacebook())){
					// The text is read again from the view; it is still there because the field is
					// cleared only in onSuccess.
					final String message = getText(vh.getItemEditMessage());
					if(StringUtil.isEmpty(message)){
						Ln.w("fc_tmp", "* * * Warning: SCNewMessageController.onButtonSendClicked() - message is empty");
						return result; 
					}
					new Thread(){
						@Override
						public void run() {
							FacebookManager.instance().uploadRichMessage(SCNewMessageController.this.getContext(), message, _attachment);
						}
					}.start();
				}
				return result; 
			}

			@Override
			protected void onSuccess(Integer result) {
				// Result codes: 0 from a successful send, 1 is reported as credit too low, and
				// anything else, such as 2 for invalid input or 100 for a failed send, shows a
				// generic error.
				switch(result){
					case 0:
						// The subclass hook runs before the field and attachment are reset, so it
						// sees the sent content through its arguments.
						onMessageSuccessfullySent(_message, _attachment);
						setText(getViewHolder().getItemEditMessage(), null);
						clearAttachment();
						break;
					case 1:
						Toast.makeText(SCNewMessageController.this.getContext(), R.string.sc_check_credit_too_low, Toast.LENGTH_SHORT).show();
						onFailure(); 
						break;
					default:
						Toast.makeText(SCNewMessageController.this.getContext(), R.string.sc_msg_unknown_error, Toast.LENGTH_SHORT).show();
						onFailure(); 
						break;
				}
			}
	
			@Override
			protected void onFailure() {
				// The attachment cleared in onInternalPreExecute is restored and its thumbnail
				// rebuilt, so a failed send does not lose it.
				if(_attachment != null){
					onRichMediaSelectionFinished(_attachment);
				}
			}
		}.execute();
	}

	@Override
	public void clearAttachment(){
		_sendObject = null; 
		if (_decorator != null){
			getHandler().post(new Runnable(){
				@Override
				public void run() {
					_decorator.decorateRichMessageThumb(SCNewMessageController.this, null); 
				}				
			});

		}
	}
	
	@Override
	public void onButtonAttachClicked(final View view){
		// Any existing attachment is dropped first, so a new selection replaces it rather than
		// adding to it.
		if(_sendObject != null){
			clearAttachment();
		}
		SCChoiceDialog dialog = onCreateRichMessageDialog();
		if(dialog != null){
			dialog.show();
		}
	}

	/**
	 * Default closes the screen after a successful send; override to stay open.
	 */
	protected void onMessageSuccessfullySent(String message, SCBaseRichMessageSendObject sendObject){
		finish();
	}

	public void setShowIdleDialogWhileSending(boolean show) {
		_showIdleDialogWhileSending = show;
	}
	
	public boolean isShowIdleDialogWhileSending(){
	    return _showIdleDialogWhileSending;
	}

	/**
	 * Uses the same phone-number test as isSms so the dialog offers options matching the send
	 * path.
	 */
	protected SCChoiceDialog onCreateRichMessageDialog() {
		final boolean isSms = _contact != null && StringUtil.isPhoneNumber(_contact.getId());
		
		return C2CallSdk.dialogFactory().createRichMessageDialog(this, isSms);
	}

	@Override
	public boolean isSms() {
		return _contact == null ? false : StringUtil.isPhoneNumber(_contact.getId());
	}

	@Override
	public void onCheckedChangedSecure(CompoundButton button) {
		Ln.d("fc_tmp", "SCNewMessageController.onCheckedChangedSecure() - checked: %s", button.isChecked());
		enableSecureMessage(button.isChecked());
	}

	@Override
	public void onButtonChangeContactClicked(final View view) {
	    Ln.d("fc_tmp", "SCNewMessageController.onButtonChangeContactClicked() - this: %s", this);
		// The controller passes itself to the factory; a number chosen there is handled in
		// onControllerEvent as NumberPicked.
		new PickNumberFactory(null, this).createPopup(getContext(), R.layout.sc_picknumber, view, 800, 400);
	}

	@Override
	protected INewMessageViewHolder onCreateViewHolder(View view,
			SCViewDescription viewDescription) {
		Ln.d("fc_tmp","SCNewMessageController.onCreateViewHolder() - %s", getViewDescription());
		return new SCNewMessageViewHolder(view, viewDescription);
	}

	/**
	 * Binds every interactive view; secure-message binding comes last and reads the _isSecure
	 * value set so far.
	 */
	@Override
	protected void onBindViewHolder(INewMessageViewHolder vh) {
		onBindEditMessage(vh);
		onBindButtonSend(vh);
		onBindButtonAttach(vh);
		onBindTextName(vh);
		onBindTextNumber(vh);
		onBindTextTo(vh);
		onBindContainerTo(vh);
		onBindSecureMessage(vh);
	}

	/**
	 * When secure messaging is globally off the checkbox is hidden; otherwise it mirrors
	 * _isSecure.
	 */
	protected void onBindSecureMessage(INewMessageViewHolder vh) {

		if(!SCSecurityFacade.instance().isSecureMessagingEnabled(getContext())){
			setVisibility(vh.getItemCheckboxSecure(), false);
		}
		else{
			setChecked(vh.getItemCheckboxSecure(), _isSecure);
			bindCheckChangedListener(vh.getItemCheckboxSecure(), new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton button, boolean checked) {
					// Only presses by the user are handled, so programmatic setChecked calls such
					// as in onEnableSecureMessageFailed do not loop back here.
					if(button.isPressed()){
						if(getData() != null && !StringUtil.isEmpty(getData().getPublicKey())){
							onCheckedChangedSecure(button);
						}
						else{
							onEnableSecureMessageFailed();
						}
					}
				}
			});
		}
	}

	/**
	 * Unchecks the box and shows a missing-key toast; _isSecure itself is not changed.
	 */
	protected void onEnableSecureMessageFailed(){
		Toast.makeText(getContext(), R.string.sc_secmessage_no_pubkey, Toast.LENGTH_SHORT).show();
		setChecked(getViewHolder().getItemCheckboxSecure(), false);
	}
	
	/**
	 * The recipient container, "to" label, name and number views all open the same contact picker.
	 */
	protected void onBindContainerTo(INewMessageViewHolder vh){
		Ln.d("fc_tmp", "SCNewMessageController.onBindContainerTo() - view: %s", vh.getItemContainerTo());
		bindClickListener(vh.getItemContainerTo(), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onButtonChangeContactClicked(v);				
			}
		});
	}

	protected void onBindTextTo(INewMessageViewHolder vh) {
		bindClickListener(vh.getItemTextTo(), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onButtonChangeContactClicked(v);
			}
		});
	}

	protected void onBindTextName(INewMessageViewHolder vh) {
		bindClickListener(vh.getItemTextName(), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onButtonChangeContactClicked(v);
			}
		});
		
	}

	protected void onBindTextNumber(INewMessageViewHolder vh) {
		bindClickListener(vh.getItemTextNumber(), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onButtonChangeContactClicked(v);
			}
		});
	}

	/**
	 * Wires touch handling for scrolling, the text watcher driving onTextMessageChanged, and, for
	 * a ChatEditText, its lock and attachment icons.
	 */
	protected void onBindEditMessage(INewMessageViewHolder vh){
		bindTouchListener(vh.getItemEditMessage(), new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return onEditMessageTouch(v, event);
			}
		});
		bindTextWacther(vh.getItemEditMessage(), new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				onTextMessageChanged(s); 
			}
			
		});
		
		if(vh.getItemEditMessage() instanceof ChatEditText){
			((ChatEditText)vh.getItemEditMessage()).setOnLockClickedListener(new ChatEditText.OnLockClickedListener() {
				
				@Override
				public void onLockClicked() {
					// The lock icon toggles the current effective secure state; for SMS recipients
					// enableSecureMessage still forces it off.
					if(isSecureMessage()){
						enableSecureMessage(false); 
					}
					else{
						enableSecureMessage(true);
					}
				}
			});
			
			((ChatEditText)vh.getItemEditMessage()).setOnAttachmentClickedListener(new ChatEditText.OnAttachmentClickedListener() {
				
				@Override
				public void onAttachmentClicked() {
					// No anchor view is passed; onButtonAttachClicked does not use it.
					onButtonAttachClicked(null); 
				}
			});
		}

	}
		
	protected void onBindButtonSend(INewMessageViewHolder vh){
		bindClickListener(getViewHolder().getItemButtonSend(), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onButtonSendClicked(v);
			}
			
		});
	}

	protected void onBindButtonAttach(INewMessageViewHolder vh) {
		bindClickListener(vh.getItemButtonAttach(), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onButtonAttachClicked(v);
			}
		});
	}

	/**
	 * Only SMS recipients have a price, and only when a context is available; other recipients
	 * leave _smsPrice untouched.
	 */
	protected void onUpdatePriceInfo(){
		Ln.d("fc_tmp", "SCNewMessageController.onUpdatePriceInfo() - isSms: %b", isSms());
		if(getContext(false) == null || isSms() == false)
			return; 
		
		// A previous lookup is cancelled so a slow answer for an earlier recipient does not land
		// after the current one starts.
		if(_priceInfoUpdateTask != null && !_priceInfoUpdateTask.isCancelled()){
			_priceInfoUpdateTask.cancel(true);
		}
		if(_contact != null && !StringUtil.isEmpty(_contact.getId())){
			_priceInfoUpdateTask = new SimpleAsyncTask<Boolean>(getContext(), -1L, null){

				@Override
				protected Boolean doInBackground(Void... params) {
					Ln.d("fc_tmp", "SCNewMessageController.onUpdatePriceInfo() - doInBackground...");
					try{
						final SCProfile profile = DataProviders.getProfile().get();
						if(profile == null)
							return false;
						// The VAT flag from the profile and the currency from the credit data both
						// shape the price request; if either source returns null, no price is
						// fetched.
						boolean vat = profile.isVat();
						
						final SCCredit credit = DataProviders.getCredits().getData();
						if(credit == null){
							return false;
						}
						
						SCCurrency currency = credit.getCurrency(); 
						String price =  ConnectionManager.instance().getSmsPrice(_contact.getId(), currency,vat, true);
						
						// Any exception in the lookup or conversion ends in false with _smsPrice
						// not reassigned.
						_smsPrice = PriceConverter.convert(price, currency);
						
						return _smsPrice != null; 
					}
					catch(Exception e){
						return false;  
					}
					finally{
						Ln.d("fc_tmp", "SCNewMessageController.onUpdatePriceInfo() - doInBackground... - done.");
					}
				}

				@Override
				protected void onSuccess(Boolean result) {
					// The price display is redecorated whether or not the lookup succeeded.
					if(_decorator != null){
						_decorator.decoratePriceInfo(SCNewMessageController.this);
					}
				}
				
			}; 
			
			_priceInfoUpdateTask.execute();
		}
		else{
			Ln.d("fc_tmp", "SCNewMessageController.onUpdatePriceInfo() - Receiver is empty.");
		}
	}

	/**
	 * Returns 2 for invalid input, 0 when sent and 100 when a send path reports failure. An
	 * attachment always counts as sent because sendMultiMessage returns nothing; text only, e.g.
	 * "hi" to a secure chat contact with a key, goes through onSendSecureMessage.
	 */
	private int sendMessage(String message, SCBaseRichMessageSendObject sendObject){
		Ln.d("fc_tmp", "SCNewMessageController.sendMessage() - isSecure: %s", _isSecure);
		
		int result = 2; 		
		boolean sent = true;
		
    	if(!isInputValid(message, sendObject)){
        	Ln.w("fc_tmp", "SCNewMessageController.sendMessage() - input is not valid. message: %s, sendObject: %s, userid: %s", message, sendObject, _contact);
    	}
    	else{
			Ln.d("fc_tmp", "Sending message to %s: %s - xcallerid: %s", _contact.getId(), message, getXCallerId());
			if(sendObject != null){
				sendMultiMessage(message, sendObject);	
				sent = true;
			}
			else if(isSecureMessage()){
				String publicKey = _contact.getPublicKey(); 
				sent = onSendSecureMessage(getContext(), _contact.getId(), getXCallerId(), message, publicKey);
			}
			else{
				sent = onSendMessage(_contact.getId(), getXCallerId(), message);
			}
			result = sent ? 0 : 100;
    	}
		return result; 
	}

	/**
	 * Runs on the background thread, so the missing-key toast is posted to the handler; with no
	 * key it returns false, which sendMessage turns into 100.
	 */
	protected boolean onSendSecureMessage(Context context, String receiverId, String xcallerId, String message, String publicKey){
		Ln.d("fc_tmp", "SCNewMessageController.onSendSecureMessage()");
		boolean sent = false; 
		if(StringUtil.isEmpty(publicKey)){
			getHandler().post(new Runnable(){

				@Override
				public void run() {
					ToastUtil.show(getContext(), R.string.sc_msg_no_public_key, Toast.LENGTH_LONG, Gravity.BOTTOM);					
				}
				
			});
			
		}
		else{
			sent = SCCoreFacade.instance().sendEncrpytedMessage(context, receiverId, xcallerId, message, publicKey);
		}
		return sent; 
	}
	
	protected boolean onSendMessage(String receiverId, String xcallerId, String message){
		Ln.d("fc_tmp", "SCNewMessageController.onSendMessage()");
		return SCCoreFacade.instance().sendMessage(receiverId, xcallerId, message);
	}
	
	/**
	 * Valid when there is text or an attachment and the recipient has a non-empty id; e.g. empty
	 * text with an attachment and a contact passes.
	 */
	protected boolean isInputValid(String message, SCBaseRichMessageSendObject sendObject){
		final boolean input = !(StringUtil.isEmpty(message) && sendObject == null);
		final boolean receiver = _contact != null && !StringUtil.isEmpty(_contact.getId()); 
		final boolean result = input && receiver;
		return result; 
	}
	
	/**
	 * Invalid input gives 2 and a missing price gives 100; otherwise SmsSender's return value,
	 * sent with the looked-up price amount, becomes the result code.
	 */
	private int sendSms(String message, SCBaseRichMessageSendObject sendObject) {		
		int result = 2; 
    	if(!isInputValid(message, sendObject)){
        	Ln.w("fc_tmp", "SCNewMessageController.sendSms() - input is not valid. message: %s, sendObject: %s, userid: %s", message, sendObject, _contact);
    	}
    	else{
			result = _contact != null && _smsPrice != null ?
					SmsSender.send(
							getContext(), getHandler(), 
							_contact.getId(), getXCallerId(), 
							message, 
							sendObject, 
							_smsPrice.getAmount()) : 
					100;
    	}
		return result; 
	}
	
	/**
	 * The attachment is encrypted with the recipient's public key only when secure mode is set;
	 * otherwise null is passed as key.
	 */
	private void sendMultiMessage(String message, SCBaseRichMessageSendObject sendObject) {
		Ln.d("fc_tmp", "SCNewMessageController.sendMultiMessage() - type: %s, text: %s", sendObject.type, message);
		if(sendObject != null){
			String encPubkey = null;
			if(_isSecure && _contact != null){
				encPubkey = _contact.getPublicKey();
			}
			SCCoreFacade.instance().sendObject(_contact.getId(), getXCallerId(), message, sendObject, encPubkey, false); 
		}
	}
	
	/**
	 * Insufficient-credit bus events are only logged here.
	 */
	@SCEventCallback(threadMode = SCThreadMode.MainThread)
	protected void onEvent(final SCInsufficientCreditEvent evt){
		Ln.d("fc_tmp", "SCNewMessageController.onEvent() - evt: %s", evt);
	} 
	
	/**
	 * Shows the low-credit message as a long, centred toast.
	 */
	protected void onInsufficientCredit(){
		ToastUtil.show(getContext(), R.string.sc_check_credit_too_low, Toast.LENGTH_LONG, Gravity.CENTER);
	}
	
	/**
	 * The thumbnail is placed as the right-hand compound drawable of the message field, posted
	 * through the handler so it can be called off the UI thread.
	 */
	public void setRichMessageThumb(final Bitmap bmp) {
		final TextView messageView = getViewHolder().getItemEditMessage();
		if(messageView != null){
			getHandler().post(new Runnable(){
				@Override
				public void run() {
					BitmapDrawable rightArrow = new BitmapDrawable(getContext().getResources(), bmp);
					rightArrow.setBounds(0, 0, 
			                	        (int)getContext().getResources().getDimension(R.dimen.view_newmessage_preview_size), 
			                	        (int)getContext().getResources().getDimension(R.dimen.view_newmessage_preview_size));
					messageView.setCompoundDrawablesWithIntrinsicBounds(null, null, rightArrow, null);
				}
			});
		}
	}

	/**
	 * When the price-info idle flag is set the task gets delay 0, otherwise -1.
	 */
	protected void onContactChanged(String id) {
		Ln.d("fc_tmp", "SCNewMessageController.onContactChanged()");
		final long delay = _showPriceInfoIdleDialog ? 0L : -1L;
		new SimpleAsyncTask<SCFriendData>(getContext(), delay, null, null) {				

			@Override
			protected SCFriendData doInBackground(Void... params) {
				SCFriendData tmp = null;
				try{
					Activity activity = SCNewMessageController.this.getContext();
					if(activity == null){
						Ln.d("fc_tmp", "SCNewMessageController.onContactChanged() - context is null!");
					}
					else{
						// If loading throws or the activity is gone, null is passed to setData,
						// which clears the recipient.
						tmp = FriendDataUtil.load(activity, id, 0);
					}
				}
				catch(Exception e){
					e.printStackTrace();
				}
				return tmp;
			}

			@Override
			protected void onSuccess(SCFriendData result) {
				Ln.d("fc_tmp", "SCNewMessageController.onContactChanged(), %s", result);
				setData(result);
			}
		}.execute();
	}
	
	/**
	 * Runs only if the attach button is not already shown: the send button fades out over 250 ms,
	 * then the two swap visibility.
	 */
	public void showAttachmentButton() {
		if (!getViewHolder().getItemButtonAttach().isShown()) {

			_fadeOut.setDuration(250);
			_fadeOut.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationEnd(Animation animation) {
					setVisibility(getViewHolder().getItemButtonSend(), false);
					setVisibility(getViewHolder().getItemButtonAttach(), true);
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationStart(Animation animation) {
				}

			});
			getViewHolder().getItemButtonSend().startAnimation(_fadeOut);

		}
	}

	/**
	 * Mirror of showAttachmentButton: the attach button fades out and the send button takes its
	 * place.
	 */
	public void showSendButton() {
		_fadeOut.setDuration(250);

		if (!getViewHolder().getItemButtonSend().isShown()) {
			_fadeOut.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationEnd(Animation animation) {
					
					setVisibility(getViewHolder().getItemButtonAttach(), false);
					setVisibility(getViewHolder().getItemButtonSend(), true);
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationStart(Animation animation) {
				}

			});
			getViewHolder().getItemButtonAttach().startAnimation(_fadeOut);

		}
	}

	@Override
	public void onControllerEvent(SCBaseControllerEvent event) {
		Ln.d("fc_tmp", "SCNewMessageController.onMediatorEvent() - %s", event);
		// Only NumberPicked is acted on; it reloads the recipient from the picked id.
		switch(event.getEventType()){
		case NumberPicked:
			SCNumberPickedEvent numberPickedEvent = (SCNumberPickedEvent)event;
			Ln.d("fc_tmp", "SCNewMessageController.onMediatorEvent() - %s", numberPickedEvent.getId());
			onContactChanged(numberPickedEvent.getId());
			break;
		}
	}
	
	/**
	 * Bus route for a picked number, handled the same way as the controller event.
	 */
	@SCEventCallback(threadMode = SCThreadMode.MainThread)
	protected void onEvent(SCPickNumberEvent evt){
		Ln.d("fc_tmp", "SCNewMessageController.onEvent() - evt: %s", evt);
		onContactChanged(evt.getNumber()); 
	}

	
}
