package com.tencent.mtt.base.account.card;

import java.util.ArrayList;

/**
 * Told of the cards that a card request brought back.
 */
public interface CardCallback {
    void onCardsReceived(ArrayList<AccountRequest> cards);
}
