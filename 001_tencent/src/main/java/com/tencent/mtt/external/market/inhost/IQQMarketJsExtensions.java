package com.tencent.mtt.external.market.inhost;

/**
 * The market's functions for the pages' scripts, made by the market plug-in.
 */
public interface IQQMarketJsExtensions {
}
