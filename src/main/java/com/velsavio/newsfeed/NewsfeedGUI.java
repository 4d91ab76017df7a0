/*
 * Shows decoded message images one at a time in a popup board over the host activity, with close,
 * previous, next and action buttons. Image bytes come in through addMessage and are decoded into
 * portrait and landscape bitmaps held per id in loadedMessages, and each decode is reported to the
 * Newsfeed singleton. The static showBoard posts showBoardInternal to the main thread. That method
 * keeps the requested ids that have a bitmap for the current orientation in sortedMessages, sizes
 * the popup from the first of them, inflates and wires the layout when no popup exists, and shows
 * a blocker popup beneath the board. messageIndex walks sortedMessages with wrap-around, and
 * displayMessage renders the entry it points at; the popup's dismiss listener resets state and
 * closes the blocker.
 */
package com.velsavio.newsfeed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsavio.framework.AbstractActivityListener;
import com.velsavio.framework.Velsavio;
import com.velsavio.framework.ThreadingContext;
import com.velsavio.mcservices.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The constructor registers each instance with the framework, and the onStop override dismisses
 * any open board.
 */
public class NewsfeedGUI extends AbstractActivityListener {

	/**
	 * Start at 1 and are replaced with the display size in pixels by showBoardInternal before
	 * calculatePopupDimensions reads them.
	 */
	private int displayWidth = 1;
	private int displayHeight = 1;
	/**
	 * Pixels per dp, set in showBoardInternal; it turns dimension pixels into text sizes and
	 * scales the fixed 45 dp allowance in adjustActionButtonToText.
	 */
	private float displayDensity;
	/**
	 * Board content view, inflated only when no popup exists and reused by next, previous and
	 * displayMessage.
	 */
	private View layout;
	/**
	 * The popup's dismiss listener sets this to null, so null means the next show has to inflate
	 * and wire a new layout.
	 */
	PopupWindow popup;
	/**
	 * Reused across shows until its own dismiss listener sets it to null.
	 */
	PopupWindow touchesBlockerPopup;
	/**
	 * Last size passed to setupPopupWindow; a different computed size makes showBoardInternal
	 * build a new window.
	 */
	private Point popupDimensions;
	/**
	 * Set true only at the end of a successful showBoardInternal; cleared by dismissBoard and by
	 * the popup's dismiss listener.
	 */
	private boolean showingNews = false;
	private static int closeButtonHighlightColor = Color.argb(220, 230, 200, 160);
	private static int bottomButtonHighlightColor = Color.argb(190, 215, 190, 100);
	/**
	 * One entry per message id; its landscape and portrait bitmaps are filled by separate
	 * addMessage calls.
	 */
	protected HashMap<Integer, NewsfeedMessageView> loadedMessages = new HashMap<Integer, NewsfeedMessageView>();
	/**
	 * Ids of the current board in the order requested; messageIndex indexes into this list.
	 */
	protected List<Integer> sortedMessages = new ArrayList<Integer>();
	private int messageIndex = 0;

	protected Activity activity;

	public enum NesfeedImageOrientation {
		PORTRAIT,
		LANDSCAPE
	}

	/**
	 * Bitmap fields stay null until that orientation's bytes are preloaded.
	 */
	protected class NewsfeedMessageView {

		Integer messageID;
		Bitmap messageBitmapLandscape;
		Bitmap messageBitmapPortrait;

		boolean hasUpsellLink;
		/**
		 * The constructor assigns this from its argument, so the initializer value never survives
		 * construction.
		 */
		String actionButtonText = "GET IT NOW";
		
		public NewsfeedMessageView(Integer messageID, boolean hasUpsellLink, String actionButtonText) {
			super();
			this.messageID = messageID;
			this.hasUpsellLink = hasUpsellLink;
			this.actionButtonText = actionButtonText;
		}


		/**
		 * Runs once per decoded orientation, so an id that loads both images is reported twice.
		 */
		public void onPreloadComplete() {
			Newsfeed.instance().newsfeedMessageLoaded(this.messageID);
		}


		/**
		 * BitmapFactory.decodeByteArray returns null for bytes it cannot decode; the slot then
		 * stays null, so the orientation still counts as not loaded, yet completion is reported
		 * anyway.
		 */
		public void preload(byte[] data, boolean isLandscape) {
			Log.i("NewsfeedGUI", "Preloading message " + messageID + " - " + ( isLandscape ? "landscape" : "portrait") + ".");
			
			Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
			
			if (isLandscape) {
				messageBitmapLandscape = bm;
			} else {
				messageBitmapPortrait = bm;
			}
			
			onPreloadComplete();
		}
	}

	/**
	 * Sums the padding dimensions in pixels, scales the first usable image to the display, adds
	 * the padding and clamps the result to 94% of the display, keeping its aspect. Example:
	 * display 1080x1920, image 600x900, padding 100x150: scale 1920/900 gives 1280x1920, plus
	 * padding 1380x2070; clamping height to 1805 gives width 1203.3, then clamping width to 1015
	 * gives height 1522.5, returned as (1015, 1522).
	 */
	private Point calculatePopupDimensions() {

		float imagePaddingWidth;
		float imagePaddingHeight;
		float newObjectToScreenRatio = 0.94F;
		float newScaleFactor;

		imagePaddingWidth =
				activity.getResources().getDimension(R.dimen.nf_bg_component_size) * 2 + 
				activity.getResources().getDimension(R.dimen.nf_bg_border_component_size) * 2 +
				activity.getResources().getDimension(R.dimen.nf_bg_margin_left) +
				activity.getResources().getDimension(R.dimen.nf_bg_margin_right);

		imagePaddingHeight =
				activity.getResources().getDimension(R.dimen.nf_bg_margin_top) + 
				activity.getResources().getDimension(R.dimen.nf_bg_border_component_size) * 2 +
				activity.getResources().getDimension(R.dimen.nf_bg_component_size) +
				activity.getResources().getDimension(R.dimen.nf_bg_border_bottom_component_height) +
				activity.getResources().getDimension(R.dimen.nf_height_adjustment) - 
				activity.getResources().getDimension(R.dimen.nf_bottom_buttons_margin_bottom) +
				activity.getResources().getDimension(R.dimen.nf_bg_margin_bottom);

		float imageWidth = 1, imageHeight = 1;
		int k = 0;

		int orientation = activity.getResources().getConfiguration().orientation;

		// Portrait versus anything else matches the orientation test in showBoardInternal, which
		// filled sortedMessages.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			
			// imageWidth of 1 marks that no image has been found yet; k skips entries lacking a
			// bitmap for this orientation.
			while (imageWidth == 1) {
				NewsfeedMessageView m = loadedMessages.get(sortedMessages.get(k));

				if (m.messageBitmapPortrait == null) { 
					k++;
					continue;
				}

				imageWidth = m.messageBitmapPortrait.getWidth();
				imageHeight = m.messageBitmapPortrait.getHeight();
			}
		} else {

			while (imageWidth == 1) {
				NewsfeedMessageView m = loadedMessages.get(sortedMessages.get(k));

				if (m.messageBitmapLandscape == null) { 
					k++;
					continue;
				}

				imageWidth = m.messageBitmapLandscape.getWidth();
				imageHeight = m.messageBitmapLandscape.getHeight();
			}
		}

		float imageRatio = imageWidth / imageHeight; 

		// A wider-than-tall image is scaled to the display width, any other to the display height.
		if (imageRatio > 1) {

			// Landscape ////////
			newScaleFactor = displayWidth / imageWidth;

		} else {

			// Portrait ////////
			newScaleFactor = displayHeight / imageHeight;
		}

		int maxWidth = Math.round(displayWidth * newObjectToScreenRatio);
		int maxHeight = Math.round(displayHeight * newObjectToScreenRatio);

		float popupWidth = imageWidth * newScaleFactor + imagePaddingWidth;
		float popupHeight = imageHeight * newScaleFactor + imagePaddingHeight;

		float popupRatio = popupWidth / popupHeight;

		// The longer side is clamped first, then the other is checked again, since the first clamp
		// can leave it still too large.
		if (popupRatio > 1) {

			if (popupWidth > maxWidth) {
				popupHeight = (popupHeight * (maxWidth / popupWidth) );
				popupWidth = maxWidth;
			}

			if (popupHeight > maxHeight) {
				popupWidth = (popupWidth * (maxHeight / popupHeight) );
				popupHeight = maxHeight;
			}

		} else {

			if (popupHeight > maxHeight) {
				popupWidth = (popupWidth * (maxHeight / popupHeight) );
				popupHeight = maxHeight;
			}

			if (popupWidth > maxWidth) {
				popupHeight = (popupHeight * (maxWidth / popupWidth) );
				popupWidth = maxWidth;
			}
		}

		// Casting truncates toward zero, so 1522.5 becomes 1522.
		return new Point( (int) popupWidth, (int) popupHeight);
	}

	/**
	 * These static wrappers act on the instance held by Newsfeed.instance() rather than on the
	 * instance they are declared in.
	 */
	private static void clearNewsfeedMessages() {
		Newsfeed.instance().gui.clearAllMessages();		
	}
	private static void dismissNewsfeedBoard() {
		Newsfeed.instance().gui.dismissBoard();
	}

	private static int[] getLoadedMessages() {
		return Newsfeed.instance().gui.loadedMessages();
	}
	private static boolean isShowingNews() {
		return Newsfeed.instance().gui.showingNews;
	}
	private static int loadedMessagesCount() {
		return Newsfeed.instance().gui.numberLoadedMessages();
	}
	private static void preloadMessage(int messageId, byte[] messageData, boolean isLandscape, boolean hasUpsell, String actionLabel) {
		Newsfeed.instance().gui.addMessage(messageId, messageData, isLandscape, hasUpsell, actionLabel);
	}
	private static void removeNewsfeedMessage(int messageId) {		
		Newsfeed.instance().gui.removeMessage(messageId);		
	}
	
	
	/**
	 * 
	 * @param messages The integer identification of the messages to display.
	 * @return Always true; the board is shown asynchronously on the main thread, so this DOESN'T
	 * necessarily mean the Newsfeed is being displayed.
	 */
	static boolean showBoard(final int[] messages) {

		// showBoardInternal works on windows and views, so it is posted to the main looper and its
		// false results are only logged.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				Newsfeed.instance().gui.showBoardInternal(messages);
			}

		});

		return true;
	}
	
	
	
	/**
	 * Returns at once unless a board is showing at call time; the step itself then runs on the
	 * main thread.
	 */
	static void showNext() {
		if (!Newsfeed.instance().gui.isShowingNewsfeed()) return;

		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {

			@Override
			public void run() {
				Newsfeed.instance().gui.onClickedNextButton();
			}

		});
	}
	
	
	static void showPrevious() {
		if (!Newsfeed.instance().gui.isShowingNewsfeed()) return;

		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {

			@Override
			public void run() {
				Newsfeed.instance().gui.onClickedPreviousButton();
			}

		});
	}

	/**
	 * Registration with the framework delivers activity callbacks such as onStop to this instance.
	 */
	public NewsfeedGUI() {
		super();

		Velsavio.addListener(this);
	}

	/**
	 * The upsell flag and label are taken only when an id is first seen; later calls for the same
	 * id keep them. Example: a landscape call for id 7 creates the entry, a later portrait call
	 * for id 7 fills the second bitmap on it, and another landscape call for id 7 is logged and
	 * ignored.
	 */
	void addMessage(Integer messageId, byte[] messageData, boolean isLandscape, boolean hasUpsell, String actionLabel) {
		NewsfeedMessageView m;
		
		if (loadedMessages.containsKey(messageId)) {
			m = loadedMessages.get(messageId);
		} else {
			m = new NewsfeedMessageView(messageId, hasUpsell, actionLabel);
			loadedMessages.put(messageId, m);
		}
		
		if ( (isLandscape && m.messageBitmapLandscape != null) || (!isLandscape && m.messageBitmapPortrait != null) ) {
			Log.i("NewsfeedGUI", " Repeated request for message (" + messageId + ") to load (" + (isLandscape ? "landscape" : "portrait") + ").");
			return;
		}

		m.preload(messageData, isLandscape);
	}
	
	/**
	 * The dimension in pixels divided by density is passed to setTextSize, which takes sp, so it
	 * matches the dimension at the default font scale. Shrinking starts only when the text is
	 * wider than buttonWidthPx, then steps 2 sp at a time until it is narrower than buttonWidthPx
	 * plus one side section. Example: 20 sp measuring 300 px, button 250, side 30: 18 sp measures
	 * 270, below 280, so it stops.
	 */
	void adjustActionButtonTextSizeToFit(View view, int buttonWidthPx) {

		float actionButtonTextSizeSp = view.getResources().getDimension(R.dimen.nf_action_button_text_size) / displayDensity;

		TextView tvShadow = (TextView) view.findViewById(R.id.newsfeed_action_button_text_shadow);
		tvShadow.setTextSize(actionButtonTextSizeSp);

		TextView tvText = (TextView) view.findViewById(R.id.newsfeed_action_button_text);
		tvText.setTextSize(actionButtonTextSizeSp);

		// This is the TextView's own paint, so each setTextSize changes what measureText returns.
		Paint p = tvText.getPaint();
		String text = tvText.getText().toString();
		float textWidth = p.measureText(text, 0, text.length());
		
		if (textWidth > buttonWidthPx) {

			float fitWidthPx = buttonWidthPx + view.getResources().getDimension(R.dimen.nf_action_button_side_section_width);
			boolean finished = false;

			while (!finished) {
				actionButtonTextSizeSp -= 2;

				tvText.setTextSize(actionButtonTextSizeSp);
				float newWidth = p.measureText(text);

				if (newWidth < fitWidthPx) {
					finished = true;

					break;
				}
			}

			// The shadow is resized once at the end so it matches the final text size.
			tvShadow.setTextSize(actionButtonTextSizeSp);
		}
	}
	
	/**
	 * Widens the middle image to fit the text, within the room left by popup width minus side
	 * buttons, borders, margins and 45 dp. Example: popup 1015, rest 400, room 615, middle 300:
	 * text of 200 px keeps 300, text of 450 px gives 450, text of 700 px shrinks the font and
	 * gives 615. Reads popup.getWidth, so it must run after setupPopupWindow.
	 */
	void adjustActionButtonToText(View view, String text) {

		TextView tvShadow = (TextView) view.findViewById(R.id.newsfeed_action_button_text_shadow);
		tvShadow.setText(text);

		TextView tvText = (TextView) view.findViewById(R.id.newsfeed_action_button_text);
		tvText.setText(text);

		boolean isPortrait = this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		int middleSectionWidth = (int) view.getResources().getDimension(R.dimen.nf_action_button_middle_section_width);

		int restOfButtonWidth = (int) (
				view.getResources().getDimension(R.dimen.nf_bottom_side_buttons_width) * 2 +
				view.getResources().getDimension(R.dimen.nf_bg_border_component_size) * 2 +
				(isPortrait ? view.getResources().getDimension(R.dimen.nf_action_button_margin_sides_portrait) : view.getResources().getDimension(R.dimen.nf_action_button_margin_sides)) * 2 +
				(45 * displayDensity));

		int popupWidth = popup.getWidth();

		int maxButtonWidth = (popupWidth - restOfButtonWidth);

		if (middleSectionWidth > maxButtonWidth) {
			middleSectionWidth = maxButtonWidth;
		}

		Paint p = tvText.getPaint();
		float textWidth = p.measureText(text, 0, text.length());
		int requestedTextWidthPx;

		if (textWidth < middleSectionWidth) {
			requestedTextWidthPx = middleSectionWidth;
		} else {
			requestedTextWidthPx = (int) textWidth;
		}

		if (textWidth > maxButtonWidth) {
			// Passing room plus one side section makes the shrink stop below room plus two side
			// sections.
			adjustActionButtonTextSizeToFit(view, (int) (maxButtonWidth + view.getResources().getDimension(R.dimen.nf_action_button_side_section_width)));

			requestedTextWidthPx = maxButtonWidth;
		}

		ImageView ivMiddle = (ImageView) view.findViewById(R.id.newsfeed_button_get_it_now_img_m);
		ivMiddle.getLayoutParams().width = requestedTextWidthPx;

		RelativeLayout buttonRL = (RelativeLayout) view.findViewById(R.id.newsfeed_button_get_it_now);

		// The whole button spans the middle image plus a side section on each side.
		int buttonMinWidth = (ivMiddle.getLayoutParams().width + (int) view.getResources().getDimension(R.dimen.nf_action_button_side_section_width) * 2);

		buttonRL.getLayoutParams().width = buttonMinWidth;

		RelativeLayout.LayoutParams buttonLP = (RelativeLayout.LayoutParams) buttonRL.getLayoutParams();
		int sideMargin = (int) (isPortrait ? view.getResources().getDimension(R.dimen.nf_action_button_margin_sides_portrait) : view.getResources().getDimension(R.dimen.nf_action_button_margin_sides)); 
		buttonLP.setMargins(sideMargin, 0, sideMargin, 0);
	}
	
	/**
	 * sortedMessages is left as it is, so displayMessage for an id cleared here logs and dismisses
	 * the board.
	 */
	void clearAllMessages() {
		loadedMessages = new HashMap<Integer, NewsfeedMessageView>();
	}
	
	/**
	 * The flag check makes repeated calls no-ops. willDisappear is reported here, while
	 * didDisappear comes later from the popup's dismiss listener.
	 */
	public void dismissBoard() {
		if (!showingNews) return;
		showingNews = false;

		if (popup != null) {
			Newsfeed.instance().newsfeedBoardWillDisappear();
			// Captured because the dismiss listener sets popup to null, and popup can change
			// before the queued runnable runs on the UI context.
			final PopupWindow finalPopup = popup;

			Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {

				@Override
				public void run() {
					if (finalPopup != null) {
						finalPopup.dismiss();
					}
				}

			});
		}
	}

	void displayMessage(View view) {

		if (view == null) {
			Log.e("NewsfeedGUI", "Can't display messages - Layout is null!");
			dismissBoard();

			return;
		}

		if (sortedMessages.isEmpty()) {

			Log.e("NewsfeedGUI", "List of sorted messages is empty");
			dismissBoard();

			return;
		}

		// Wraps to 0 when the index no longer fits, for example after a rebuild gave a shorter
		// list.
		if (messageIndex >= sortedMessages.size()) {
			Log.e("NewsfeedGUI", "Messages index out of bounds -- going back to 0");
			messageIndex = 0;
		}

		Integer messageId = sortedMessages.get(messageIndex);
		NewsfeedMessageView requestedMessage;

		if (!loadedMessages.containsKey(messageId)) {

			Log.e("NewsfeedGUI", "Message '" + messageId + "' not found!");
			dismissBoard();

			return;

		} else {
			requestedMessage = loadedMessages.get(messageId);
		}

		// In landscape the landscape bitmap is used; in portrait the portrait one if loaded,
		// falling back to landscape.
		Bitmap imgOrientedBitmap = requestedMessage.messageBitmapLandscape;

		int orientation = this.activity.getResources().getConfiguration().orientation;

		if ((orientation == Configuration.ORIENTATION_PORTRAIT) && (requestedMessage.messageBitmapPortrait != null)) {
			imgOrientedBitmap = requestedMessage.messageBitmapPortrait;
		}

		ImageButton imgContent  =  (ImageButton) view.findViewById(R.id.newsfeed_imageview_content);

		if (imgContent != null) {
			imgContent.setImageBitmap(imgOrientedBitmap);
			// The displayed event is reported only when the image view exists and received the
			// bitmap.
			Newsfeed.instance().newsfeedMessageDisplayed(messageId);
		} else {
			Log.e("NewsfeedGUI","image view for news_content was Null :((((");
		}

		setActionButtonText(view, requestedMessage.actionButtonText);

		RelativeLayout buttonLayout =
				(RelativeLayout) view.findViewById(R.id.newsfeed_button_get_it_now);

		// INVISIBLE keeps the button's space, so the layout does not shift between messages.
		if (!requestedMessage.hasUpsellLink) {
			buttonLayout.setVisibility(View.INVISIBLE);
		} else {
			buttonLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Refreshes activity first. Only an explicit LANDSCAPE checks landscape bitmaps; any other
	 * orientation checks portrait ones.
	 */
	boolean hasAnyMessageReady() {
		activity = Velsavio.getActivity();

		if (activity == null) {
			Log.e("NewsfeedGUI", "Can't check if there are any messages ready - Newsfeed can't find the Velsavio activity.");
			return false;
		}

		boolean landscape = this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

		for (NewsfeedMessageView m : loadedMessages.values()) {
			if (landscape) {
				if (m.messageBitmapLandscape != null) return true;
			} else {
				if (m.messageBitmapPortrait != null) return true;
			}
		}

		return false;
	}
	
	boolean isShowingNewsfeed() {
		return showingNews;
	}
	
	/**
	 * Ids come in HashMap iteration order, not request order. An orientation that is neither
	 * landscape nor portrait yields an empty array.
	 */
	int[] loadedMessages() {
		this.activity = Velsavio.getActivity();

		if (this.activity == null) {
			Log.e("NewsfeedGUI", "Number of loaded messages requested but Newsfeed can't find the Velsavio activity.");
			return new int[0];
		}

		ArrayList<Integer> msgList = new ArrayList<Integer>();

		for (NewsfeedMessageView m : loadedMessages.values()) {

			int orientation = this.activity.getResources().getConfiguration().orientation;

			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (m.messageBitmapLandscape != null) msgList.add(m.messageID);
			} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				if (m.messageBitmapPortrait != null) msgList.add(m.messageID);
			}
		}

		int[] loadedList = new int[msgList.size()];

		for (int i = 0; i < msgList.size(); i++) {
			loadedList[i] = msgList.get(i);
		}

		return loadedList;
	}

	/**
	 * Length is counted in chars and ties keep the first found, since the test is strict. Unknown
	 * ids are skipped, so an all-unknown list also returns an empty string.
	 */
	String longestActionButtonTextString(int[] messages) {
		if (messages.length <= 0) {
			Log.e("NewsfeedGUI", "List of sorted messages is empty");
			return "";
		}

		String longestActionText = "";
		int longestActionTextSize = 0;

		for (int i=0; i < messages.length; i++) {
			int messageId = messages[i];
			NewsfeedMessageView requestedMessage;

			if (!loadedMessages.containsKey(messageId)) {
				Log.e("NewsfeedGUI", "Message '" + messageId + "' not found!");
				continue;
			} else {
				requestedMessage = loadedMessages.get(messageId);
				int size = requestedMessage.actionButtonText.length();
				if (size > longestActionTextSize) {
					longestActionTextSize = size;
					longestActionText = requestedMessage.actionButtonText;
				}
			}
		}

		return longestActionText;
	}
	
	int numberLoadedMessages() {
		this.activity = Velsavio.getActivity();

		if (this.activity == null) {
			Log.e("NewsfeedGUI", "Number of loaded messages requested but Newsfeed can't find the Velsavio activity.");
			// -1 tells a missing activity apart from zero loaded messages.
			return -1;
		}

		int numberLoadedMessages = 0;
		for (NewsfeedMessageView m : loadedMessages.values()) {

			int orientation = this.activity.getResources().getConfiguration().orientation;

			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (m.messageBitmapLandscape != null) numberLoadedMessages++;
			} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				if (m.messageBitmapPortrait != null) numberLoadedMessages++;
			}
		}

		return numberLoadedMessages;
	}

	void onClickedGetItNowButton() {

		// Reports the id the board is showing now, taken from messageIndex.
		Integer messageId = sortedMessages.get(messageIndex);
		Newsfeed.instance().newsfeedMessageGetItPressed(messageId);
	}
	
	/**
	 * Wraps forward; with three messages, index 2 goes to 0.
	 */
	void onClickedNextButton() {
		messageIndex++;
		
		if (messageIndex >= sortedMessages.size()) messageIndex = 0;
		
		displayMessage(layout);
	}
	
	/**
	 * Wraps backward; with three messages, index 0 goes to 2.
	 */
	void onClickedPreviousButton() {
		messageIndex--;

		if (messageIndex < 0) messageIndex =  (sortedMessages.size() - 1);

		displayMessage(layout);
	}
	
	@Override
	public void onStop() {
		dismissBoard();
	}
	
	/**
	 * Only the map entry is removed; an id still in sortedMessages makes displayMessage log and
	 * dismiss when it is reached.
	 */
	void removeMessage(Integer messageId) {
		loadedMessages.remove(messageId);
	}
	
	/**
	 * The middle image width set earlier by adjustActionButtonToText is the limit for shrinking
	 * this message's text.
	 */
	void setActionButtonText(View view, String text) {

		TextView tvShadow = (TextView) view.findViewById(R.id.newsfeed_action_button_text_shadow);
		tvShadow.setText(text);

		TextView tvText = (TextView) view.findViewById(R.id.newsfeed_action_button_text);
		tvText.setText(text);

		ImageView ivMiddle = (ImageView) view.findViewById(R.id.newsfeed_button_get_it_now_img_m);

		adjustActionButtonTextSizeToFit(view, ivMiddle.getLayoutParams().width);
	}
	
	void setupCloseButton(View v) {
		// Assign button listeners ///////////////////////////////////

		final ImageButton closeButton = (ImageButton) v.findViewById(R.id.newsfeed_button_close);

		closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissBoard();
			}
		});

		// Returning false lets the click listener still fire; the tint covers the press from down
		// to up.
		closeButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					closeButton.setColorFilter(closeButtonHighlightColor);
					break;
				case MotionEvent.ACTION_UP:
					closeButton.clearColorFilter();
					break;
				}

				return false;
			}
		});
	}
	
	/**
	 * The three button images are tinted and cleared together so the button reads as one piece.
	 */
	void setupGetItNowButton(View v) {
		final RelativeLayout getItNowButton = (RelativeLayout) v.findViewById(R.id.newsfeed_button_get_it_now);

		final ImageView buttonImgLeft = (ImageView) v.findViewById(R.id.newsfeed_button_get_it_now_img_l);
		final ImageView buttonImgMiddle = (ImageView) v.findViewById(R.id.newsfeed_button_get_it_now_img_m);
		final ImageView buttonImgRight = (ImageView) v.findViewById(R.id.newsfeed_button_get_it_now_img_r);

		getItNowButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickedGetItNowButton();
			}
		});

		getItNowButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					buttonImgLeft.setColorFilter(bottomButtonHighlightColor);
					buttonImgMiddle.setColorFilter(bottomButtonHighlightColor);
					buttonImgRight.setColorFilter(bottomButtonHighlightColor);
					break;
				case MotionEvent.ACTION_UP:
					buttonImgLeft.clearColorFilter();
					buttonImgMiddle.clearColorFilter();
					buttonImgRight.clearColorFilter();
					break;
				}

				return false;
			}
		});
	}
	
	void setupImageButton(View v) {
		final ImageButton imgContent = (ImageButton) v.findViewById(R.id.newsfeed_imageview_content);
		
		// Tapping the image reports the same action press as the button, even when the button is
		// hidden for a message without an upsell link.
		imgContent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickedGetItNowButton();
			}
		});
		
		imgContent.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					imgContent.setColorFilter(Color.argb(100, 0, 0, 0));
					break;
				case MotionEvent.ACTION_UP:
					imgContent.clearColorFilter();
					break;
				}

				return false;
			}
		});
	}
	
	void setupNextButton(View v) {
		final ImageButton next = (ImageButton) v.findViewById(R.id.newsfeed_button_next);

		// Visibility and listeners are set only when the layout is inflated, based on
		// sortedMessages at that time.
		if (sortedMessages.size() < 2) {
			next.setVisibility(View.INVISIBLE);
		} else {
			next.setVisibility(View.VISIBLE);

			next.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onClickedNextButton();
				}
			});

			next.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						next.setColorFilter(bottomButtonHighlightColor);
						break;
					case MotionEvent.ACTION_UP:
						next.clearColorFilter();
						break;
					}

					return false;
				}
			});
		}
	}
	
	// Creates the board popup with the given size
	void setupPopupWindow(Context context, View v, int width, int height) {

		// Each call makes a new window; showBoardInternal calls this when there is no popup or the
		// computed size changed.
		popup = new PopupWindow(context);

		popup.setContentView(v);
		popup.setWidth(width);
		popup.setHeight(height);

		popup.setFocusable(true);
		popup.setBackgroundDrawable(new ColorDrawable());

		// Setting popup to null makes the next show inflate a fresh layout; the blocker is closed
		// with the board.
		popup.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				showingNews = false;
				Newsfeed.instance().newsfeedBoardDidDisappear();
				popup = null;
				
				touchesBlockerPopup.dismiss();
			}
		});

		// Coordinates are relative to the content view. Down events outside it and ACTION_OUTSIDE
		// are consumed so they do nothing; every other event goes to the content view.
		popup.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int popupX = (int) event.getX();
				int popupY = (int) event.getY();

				if ((event.getAction() == MotionEvent.ACTION_DOWN) && 
						(popupX < 0 || popupX >= v.getWidth() ||
						popupY < 0 || popupY >= v.getHeight()
						)
						) {
					return true; // Touch started outside of PopupWindow
				}

				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					return true; // Touch outside of PopupWindow
				}

				return v.onTouchEvent(event);
			}
		});
		
		// Flags build up by API level: navigation hidden from 14, fullscreen and stable layout
		// from 16, sticky immersive from 19.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

			int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				flags |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
				}
			}

			popup.getContentView().setSystemUiVisibility(flags);
		}
	}
	
	void setupPreviousButton(View v) {
		final ImageButton prev = (ImageButton) v.findViewById(R.id.newsfeed_button_prev);

		if (sortedMessages.size() < 2) {
			prev.setVisibility(View.INVISIBLE);
		} else {
			prev.setVisibility(View.VISIBLE);

			prev.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onClickedPreviousButton();
				}
			});

			prev.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						prev.setColorFilter(bottomButtonHighlightColor);
						break;
					case MotionEvent.ACTION_UP:
						prev.clearColorFilter();
						break;
					}

					return false;
				}
			});
		}
	}
	
	/**
	 * Returns false for an empty request, a missing activity, no loaded requested ids, a failed
	 * inflate or a failed show; true once the board is shown.
	 */
	boolean showBoardInternal(int[] messages) {
		
		if (messages.length < 1) {
			Log.w("NewsfeedGUI", "Show Board called for empty list of messages.");
			return false;
		}

		this.activity = Velsavio.getActivity();

		if (this.activity == null) {
			Log.e("NewsfeedGUI", "Cannot show board: Newsfeed could not find the Velsavio Activity.");
			return false;
		}
		
		// Each show starts at the first message and rebuilds the list from the request.
		this.messageIndex = 0;
		sortedMessages.clear();
		
		// Keep the requested messages that are loaded for the current orientation, in the given order
		for (int i = 0; i < messages.length; i++) {
			int requestedMessageID = messages[i];
			
			if (!loadedMessages.containsKey(requestedMessageID)) {
				Log.e("NewsfeedGUI", "Message " + requestedMessageID + " requested for show board was not found!!!");
				continue;
			}

			// Any orientation other than portrait counts as landscape here. loadedMessages() and
			// numberLoadedMessages() count only an explicit LANDSCAPE.
			boolean landscape = activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT;
			
			if (landscape && loadedMessages.get(requestedMessageID).messageBitmapLandscape == null) {
				continue;
			} else if (!landscape && loadedMessages.get(requestedMessageID).messageBitmapPortrait == null) {
				continue;
			}

			sortedMessages.add(requestedMessageID);
		}
		
		if (sortedMessages.isEmpty()) {
			Log.e("NewsfeedGUI", "Messages requested for show board not found!!!");
			return false;
		}
		
		// Validate that the images were loaded ////////
		
		if ( (loadedMessages.get(sortedMessages.get(0)).messageBitmapLandscape == null) && 
			 (loadedMessages.get(sortedMessages.get(0)).messageBitmapPortrait == null) ) { 
			Log.e("NewsfeedGUI","Cannot show board: Images not loaded yet!");

			return false;
		}
		
		// Get actual display size /////////
		Display display = activity.getWindowManager().getDefaultDisplay();
		displayWidth = display.getWidth();
		displayHeight = display.getHeight();
		
		displayDensity = activity.getResources().getDisplayMetrics().density;
		
		// Display board ////////////
		LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Created once, non-focusable and twice the display size in each direction; it lies under
		// the board and takes touches that fall outside it.
		if (touchesBlockerPopup == null) {
			View dummyLayout = li.inflate(R.layout.nf_back,  null);
			
			touchesBlockerPopup = new PopupWindow(activity);
			touchesBlockerPopup.setContentView(dummyLayout);
			touchesBlockerPopup.setWidth(displayWidth * 2);
			touchesBlockerPopup.setHeight(displayHeight * 2);
			touchesBlockerPopup.setFocusable(false);
			touchesBlockerPopup.setBackgroundDrawable(new ColorDrawable());
			touchesBlockerPopup.setOnDismissListener(new OnDismissListener() {
				
				@Override
				public void onDismiss() {
					touchesBlockerPopup = null;
				}
			});
		}
		
		// Recomputed on every show because orientation or the first image can differ; an existing
		// layout is reused when only the size changed.
		Point newPopupDimensions = calculatePopupDimensions();

		if ( (popup == null) || !newPopupDimensions.equals(popupDimensions) ) {

			if (popup == null) {
				layout = li.inflate(R.layout.newsfeed0, null);

				if (layout == null) {
					Log.e("NewsfeedGUI", "Failed to inflate layout!");
					return false;
				}

				setupCloseButton(layout);
				setupPreviousButton(layout);
				setupGetItNowButton(layout);
				setupNextButton(layout);
				setupImageButton(layout);
			}

			popupDimensions = newPopupDimensions;

			setupPopupWindow(activity, layout, popupDimensions.x, popupDimensions.y);
		}
		
		try {
			// The blocker is shown first so the board window lies above it.
			touchesBlockerPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);
			popup.showAtLocation(layout, Gravity.CENTER, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
			// A blocker left showing without its board would swallow every touch.
			touchesBlockerPopup.dismiss();
			showingNews = false;
			return false;
		}
		
		// Both callbacks fire only after both windows showed without an exception.
		Newsfeed.instance().newsfeedBoardWillAppear();
		Newsfeed.instance().newsfeedBoardDidAppear();
		
		// Sized for the longest label among all requested ids before the first message is shown,
		// since setActionButtonText later limits each label to this width.
		adjustActionButtonToText(layout, longestActionButtonTextString(messages));
		
		displayMessage(layout);
		// Set last; while it is still false, a dismissBoard call from displayMessage returns
		// early.
		showingNews = true;
		
		return true;
	}
}
