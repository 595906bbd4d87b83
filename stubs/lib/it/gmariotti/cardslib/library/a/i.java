// Stand-in for the card library's card header, written for this project: a title and an inner
// layout that the card view inflates and hands to a(View) to bind.
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.View;

public class i {
    public String A;
    public final int innerLayout;

    public i(Context context, int innerLayout) {
        this.innerLayout = innerLayout;
    }

    public void a(View view) {
    }
}
