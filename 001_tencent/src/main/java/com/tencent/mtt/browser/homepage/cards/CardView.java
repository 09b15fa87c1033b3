/*
 * Builds one card as a vertical stack of divider, title bar and page, and drives the page through
 * the number held in state. activate, loadContent, loadContentDelayed and reloadData move the card
 * toward the loaded state, while destroy ends it and makes later loadContent calls return at once.
 * The owner set through setCardListener hears button taps, size changes and whether the card lies
 * in its parent's viewport, which is checked after each load. A loaded card can later be drawn
 * into a screenshot file through hasPendingState and savePendingState.
 */
package com.tencent.mtt.browser.homepage.cards;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.common.utils.FileUtils;
import com.tencent.mtt.base.account.card.AccountRequest;
import com.tencent.mtt.base.account.card.NaviCardManager;
import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.browser.homepage.navi.cards.HomeCard;
import com.tencent.mtt.x86.R;

import java.util.ArrayList;

/**
 * One home card: a title bar (title, "Top" to move the card to the top, "Remove" to dismiss it)
 * over the card's page. The page is loaded from the request's url when the card is activated.
 * States: 0 new, 1 loading, 2 content ready, 3 load failed, 4 destroyed.
 */
public class CardView extends LinearLayout implements ScrollListener, HomeCard
{
	/**
	 * Implemented by the card's owner; each place that calls it skips the call while no listener
	 * is set.
	 */
	public interface CardListener
	{
		void onCardHidden(CardView card, int cardId);

		void onCardVisible(CardView card);

		void onCardSizeChanged(CardView card, int w, int h, int oldw, int oldh);

		void onCardDismissed(CardView card);

		void onCardToggled(CardView card, boolean enable);
	}

	public AccountRequest request;

	private int state = 0;
	private CardListener listener = null;
	private final TextView titleView;
	private final View divider;
	private final HomePageContent content;
	private boolean highlighted = false;
	private boolean loadScheduled = false;
	/**
	 * Set by each successful load and cleared only by a completed screenshot save.
	 */
	private boolean stateChanged = false;
	/**
	 * Bound to the main looper, so loads and request updates posted through it run on the UI
	 * thread whatever thread posts them.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable loadRunnable = new Runnable()
	{
		public void run()
		{
			// Cleared before loading so isLoadScheduled is already false while the load runs.
			loadScheduled = false;
			loadContent();
		}
	};

	public CardView(Context context, AccountRequest request, int trigger)
	{
		super(context);
		this.request = request;
		setOrientation(VERTICAL);
		setBackgroundColor(SkinStrings.getColor(R.color.home_card_background));

		divider = new View(context);
		divider.setBackgroundColor(SkinStrings.getColor(R.color.home_card_divider));
		addView(divider, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SkinStrings.getDimensionPixelSize(R.dimen.home_card_divider_height)));

		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		titleView = new TextView(context);
		titleView.setTextSize(16);
		titleView.setPadding(24, 16, 24, 16);
		bar.addView(titleView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(createButton(context, R.string.home_card_to_top, new OnClickListener()
		{
			public void onClick(View v)
			{
				if (listener != null)
					listener.onCardToggled(CardView.this, true);
			}
		}));
		bar.addView(createButton(context, R.string.home_card_dismiss, new OnClickListener()
		{
			public void onClick(View v)
			{
				if (listener != null)
					listener.onCardDismissed(CardView.this);
			}
		}));
		addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// Type 3 requests get a FeedContent and the rest a plain HomePageView; both are
		// HomePageView, which the casts in this class rely on.
		content = request != null && request.type == 3 ? new FeedContent(context) : new HomePageView(context);
		addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SkinStrings.getDimensionPixelSize(R.dimen.home_card_default_height)));
		updateTitle();
	}

	private TextView createButton(Context context, int textId, OnClickListener l)
	{
		TextView button = new TextView(context);
		button.setText(SkinStrings.getString(textId));
		button.setPadding(16, 16, 24, 16);
		button.setOnClickListener(l);
		return button;
	}

	private void updateTitle()
	{
		titleView.setText(request != null ? request.title : null);
		titleView.setTextColor(SkinStrings.getColor(highlighted ? R.color.home_card_title_highlighted : R.color.home_card_title));
	}

	public AccountRequest getRequest()
	{
		return request;
	}

	public int getCardId()
	{
		return request != null ? request.cardId : -1;
	}

	public int getState()
	{
		return state;
	}

	public void setCardListener(CardListener listener)
	{
		this.listener = listener;
	}

	public void setShadowBitmaps(Bitmap top, Bitmap middle, Bitmap bottom)
	{
	}

	public void destroy()
	{
		// Drops any delayed load first so it cannot fire after the page is freed; the state check
		// keeps a second destroy from freeing the page twice.
		handler.removeCallbacks(loadRunnable);
		if (state != 4 && content instanceof HomePageView)
			((HomePageView) content).destroy();
		state = 4;
	}

	/** Starts loading the content unless it is ready or loading. */
	public void activate()
	{
		if (state == 0 || state == 3)
			loadContent();
	}

	public void setActive(boolean active)
	{
	}

	public void setVisibleActive(boolean active)
	{
	}

	public boolean isContentReady()
	{
		return state == 2;
	}

	public boolean isLoading()
	{
		return state == 1;
	}

	public boolean isLoadFailed()
	{
		return state == 3;
	}

	/** The feed card's page is the heavy one. */
	public boolean isHeavyContent()
	{
		return request != null && request.type == 3;
	}

	/**
	 * Loads the card's page from its url; a card with no url fails to load. The page is taken as
	 * ready once handed to the web view.
	 */
	public void loadContent()
	{
		if (state == 4)
			return;
		// The request's own url wins; only a null url asks NaviCardManager for one, and a null
		// request has no url at all, so it ends in state 3.
		String url = request != null ? request.url : null;
		if (url == null && request != null)
			url = NaviCardManager.getCardUrl(request);
		if (url == null)
		{
			state = 3;
			return;
		}
		// Both state changes happen in the same call, so state 1 is not left behind; a card that
		// reaches 2 here is then passed through checkExposure.
		state = 1;
		((HomePageView) content).load(url);
		state = 2;
		stateChanged = true;
		checkExposure();
	}

	public void loadContentDelayed(long delay)
	{
		loadScheduled = true;
		// Removing first keeps at most one pending load: calling with 500 and then 100 leaves only
		// the 100 ms load.
		handler.removeCallbacks(loadRunnable);
		handler.postDelayed(loadRunnable, delay);
	}

	public boolean isLoadScheduled()
	{
		return loadScheduled;
	}

	public void startLoading()
	{
		activate();
	}

	public void suspendContent()
	{
		((HomePageView) content).onPause();
	}

	public void relayoutContent()
	{
		content.requestLayout();
	}

	public void refreshContent()
	{
		// Only a ready card reloads; a card that is new, loading, failed or destroyed is left as
		// is.
		if (state == 2)
			((HomePageView) content).reload();
	}

	public void refreshCachedContent()
	{
		content.invalidate();
	}

	public void reloadData()
	{
		// Resetting to 0 forces a fresh load even when the card was already ready.
		state = 0;
		loadContent();
	}

	public void updateRequest(AccountRequest request, boolean poll)
	{
		// The poll flag is not read; every update retitles the card and reloads it.
		this.request = request;
		updateTitle();
		reloadData();
	}

	public void applyUpdate(CardUpdate update)
	{
		refreshContent();
	}

	public void setHighlighted(boolean highlighted)
	{
		this.highlighted = highlighted;
		updateTitle();
	}

	public boolean isHighlighted()
	{
		return highlighted;
	}

	public void setShowDivider(boolean show)
	{
		divider.setVisibility(show ? VISIBLE : GONE);
	}

	public void onListScroll()
	{
	}

	/** Tells the listener whether the card shows in its parent's viewport (also once loaded). */
	public void checkExposure()
	{
		if (listener == null)
			return;
		View parent = (View) getParent();
		// Top and bottom are in the parent's coordinates: with a parent 800 high, a card spanning
		// 790 to 1000 counts as visible, one starting at 800 does not, and a card with no parent
		// is reported hidden.
		boolean visible = parent != null && getBottom() > 0 && getTop() < parent.getHeight();
		if (visible)
			listener.onCardVisible(this);
		else
			listener.onCardHidden(this, getCardId());
	}

	public HomePageContent getContent()
	{
		return content;
	}

	public void resetContentAnimation()
	{
		content.clearAnimation();
	}

	public boolean isContentAnimating()
	{
		return content.getAnimation() != null && !content.getAnimation().hasEnded();
	}

	public void onResume()
	{
		((HomePageView) content).onResume();
	}

	public void onPause()
	{
		((HomePageView) content).onPause();
	}

	/** A loaded card keeps a screenshot for the next start. */
	public boolean hasPendingState()
	{
		// The size checks avoid asking Bitmap.createBitmap for a zero width or height, which it
		// rejects.
		return stateChanged && state == 2 && getWidth() > 0 && getHeight() > 0;
	}

	public void savePendingState()
	{
		try
		{
			// ARGB_8888 takes four bytes a pixel, so a 1080 by 600 card needs about 2.6 MB; the
			// whole card, title bar included, is drawn into it.
			Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			draw(new Canvas(bitmap));
			FileUtils.saveImage(NaviCardManager.getScreenshotFile(getCardId()), bitmap);
			bitmap.recycle();
			// Cleared only after the save, so after an OutOfMemoryError hasPendingState stays true
			// and a later call can try again.
			stateChanged = false;
		}
		catch (OutOfMemoryError e)
		{
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		if (listener != null)
			listener.onCardSizeChanged(this, w, h, oldw, oldh);
	}

	public void onScrollOffset(int offset)
	{
		invalidate();
	}

	public void onShown()
	{
		checkExposure();
	}

	/** A card asked for again gets its new request (on the main thread). */
	public void onCardsReceived(ArrayList<AccountRequest> cards)
	{
		if (cards == null)
			return;
		for (final AccountRequest card : cards)
		{
			// Only the first request with this card's id is used; the update is posted to the main
			// handler because updateRequest touches views.
			if (card != null && card.cardId == getCardId())
			{
				handler.post(new Runnable()
				{
					public void run()
					{
						updateRequest(card, false);
					}
				});
				break;
			}
		}
	}
}
