// Stand-in for the card library's card with a list, written for this project: w() builds the
// header, the setup and the list objects that CardViewNative draws, one row each.
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;

import java.util.List;

public abstract class a_2 extends b_2 {
    public i header;
    public List<c_2> objects;
    public boolean useEmptyView = true;

    public a_2(Context context) {
        super(context);
    }

    protected abstract i a();

    protected abstract void b();

    protected abstract List<c_2> c();

    /** Binds one list object to its row, inflated from d(). */
    public abstract View a(c_2 object, View convertView);

    public abstract int d();

    /** Whether the card shows an empty view when it has no list objects. */
    public void a(boolean useEmptyView) {
        this.useEmptyView = useEmptyView;
    }

    public void w() {
        header = a();
        b();
        objects = c();
    }

    /** A list object; a tap on its row calls its listener. */
    public static class c_2 {
        public d_2 listener;
    }

    /** The default list object, made for a card. */
    public static class a_3 extends c_2 {
        public a_3(b_2 card) {
        }

        public void a(d_2 listener) {
            this.listener = listener;
        }
    }

    public interface d_2 {
        void a(c_2 object);
    }
}
