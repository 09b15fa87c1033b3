package com.tencent.mtt.external.market.inhost;

import com.tencent.mtt.boot.browser.Shutdownable;
import com.tencent.mtt.boot.browser.StartupTask;

/**
 * The market's boot and exit hook: loading gets the market interface ready, shutdown hands on to
 * it.
 */
public class MarketManager implements StartupTask, Shutdownable
{
	private static MarketManager sInstance = null;

	public static synchronized MarketManager getInstance()
	{
		if (sInstance == null)
			sInstance = new MarketManager();
		return sInstance;
	}

	public void load()
	{
		QQMarketManager.getInstance().getMarketInterface();
	}

	public void shutdown()
	{
		IQQMarketInterface market = QQMarketManager.getInstance().getMarketInterface();
		if (market != null)
			market.shutdown();
	}
}
