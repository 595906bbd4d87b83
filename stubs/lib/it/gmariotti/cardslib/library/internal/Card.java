// Stand-in for the card library's card, written for this project: it holds the card's Context.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;

public class Card {
    protected Context mContext;

    public Card(Context context) {
        mContext = context;
    }
}
