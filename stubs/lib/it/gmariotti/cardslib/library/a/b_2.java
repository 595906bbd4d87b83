// Stand-in for the card library's card, written for this project: it holds the card's Context.
package it.gmariotti.cardslib.library.a;

import android.content.Context;

public class b_2 {
    protected Context v;

    public b_2(Context context) {
        v = context;
    }
}
