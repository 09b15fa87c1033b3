package com.tencent.mtt.browser.window;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * The page on top of the browser window (at start the home page). It becomes ready once its
 * view is shown.
 */
public class TopPageController
{
	public interface ReadyListener
	{
		void onReady();
	}

	private final View pageView;
	private boolean ready = false;

	public TopPageController(View pageView)
	{
		this.pageView = pageView;
	}

	/**
	 * Ready after the current message, when the view has been handed to the screen.
	 */
	void show(final ReadyListener listener)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				ready = true;
				if (listener != null)
					listener.onReady();
			}
		});
	}

	public boolean isReady()
	{
		return ready;
	}

	/**
	 * A launch with its own target: the home view stays hidden unless the target is the home
	 * page or the old session is being recovered.
	 */
	public void dispatch(Intent intent, boolean recovered)
	{
		boolean home = recovered || "qb://home".equals(intent.getDataString());
		pageView.setVisibility(home ? View.VISIBLE : View.INVISIBLE);
	}

	public void reload()
	{
		pageView.requestLayout();
		pageView.invalidate();
	}

	public void invalidate()
	{
		pageView.invalidate();
	}

	private AccountPresenter accountPresenter = null;

	public AccountPresenter getAccountPresenter()
	{
		if (accountPresenter == null)
			accountPresenter = new AccountPresenter();
		return accountPresenter;
	}

	/**
	 * Delivers a sign-in handed over in a launch intent to the account manager.
	 */
	public static class AccountPresenter
	{
		public void handleLogin(com.tencent.mtt.base.account.snapshot.AccountSnapshot snapshot)
		{
			com.tencent.mtt.base.account.AccountInfo info = new com.tencent.mtt.base.account.AccountInfo();
			info.qq = snapshot.uin;
			info.mType = snapshot.loginType;
			com.tencent.mtt.browser.engine.BrowserEngine.getInstance().getAccountService().login(info);
		}
	}
}
