/*
 * Callback interface for fast-spread events: start, state codes, end, raw data, device responses
 * and item lists, bind changes, and a boolean spread change. Implementations are registered
 * through IShare.addSpreadListener.
 */
package com.tencent.mtt.browser.share;

import MTT.GetMbResponse;
import MTT.MbItem;
import MTT.MessageBindChange;

import java.util.ArrayList;

public interface SpreadListener {

  public void onStart();
  
  public void onSpreadState(int state);
  
  public void onEnd();
  
  public void onDataReceived(byte[]data);
  
  public void onMbResponse(GetMbResponse data,int deviceId);
  
  public void onMbItems(ArrayList<MbItem> items);
  
  public void onBindChange(MessageBindChange data);
  
  public void onSpreadChanged(boolean statue);
}
