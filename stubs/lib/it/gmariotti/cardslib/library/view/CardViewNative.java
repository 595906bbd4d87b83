// Stand-in for the card library's card view, written for this project: it draws the card's
// header and one row per list object, and a row tap calls the object's listener.
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.prototypes.CardWithList;

public class CardViewNative extends LinearLayout {
    private CardWithList card;

    public CardViewNative(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public CardWithList getCard() {
        return card;
    }

    public void setCard(CardWithList card) {
        this.card = card;
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View header = inflater.inflate(card.header.innerLayout, this, false);
        card.header.setupInnerViewElements(header);
        addView(header);
        for (final CardWithList.ListObject object : card.objects) {
            View row = card.setupChildView(object, inflater.inflate(card.getChildLayoutId(), this, false));
            row.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    if (object.listener != null) {
                        object.listener.onItemClick(object);
                    }
                }
            });
            addView(row);
        }
    }

    /** Replaces the card. */
    public void replaceCard(CardWithList card) {
        setCard(card);
    }
}
