// Stand-in for the card library's card with a list, written for this project: init() builds the
// header, the setup and the list objects that CardViewNative draws, one row each.
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;

import java.util.List;

public abstract class CardWithList extends Card {
    public CardHeader header;
    public List<ListObject> objects;
    public boolean useEmptyView = true;

    public CardWithList(Context context) {
        super(context);
    }

    protected abstract CardHeader initCardHeader();

    protected abstract void initCard();

    protected abstract List<ListObject> initChildren();

    /** Binds one list object to its row, inflated from getChildLayoutId(). */
    public abstract View setupChildView(ListObject object, View convertView);

    public abstract int getChildLayoutId();

    /** Whether the card shows an empty view when it has no list objects. */
    public void setUseEmptyView(boolean useEmptyView) {
        this.useEmptyView = useEmptyView;
    }

    public void init() {
        header = initCardHeader();
        initCard();
        objects = initChildren();
    }

    /** A list object; a tap on its row calls its listener. */
    public static class ListObject {
        public OnItemClickListener listener;
    }

    /** The default list object, made for a card. */
    public static class DefaultListObject extends ListObject {
        public DefaultListObject(Card card) {
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ListObject object);
    }
}
