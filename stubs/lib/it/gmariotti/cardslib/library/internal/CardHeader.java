// Stand-in for the card library's card header, written for this project: a title and an inner
// layout that the card view inflates and hands to setupInnerViewElements to bind.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;

public class CardHeader {
    public String mTitle;
    public final int innerLayout;

    public CardHeader(Context context, int innerLayout) {
        this.innerLayout = innerLayout;
    }

    public void setupInnerViewElements(View view) {
    }
}
