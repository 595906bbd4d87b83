// Stand-in for the card library's card view, written for this project: it draws the card's
// header and one row per list object, and a row tap calls the object's listener.
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.prototypes.a_2;

public class CardViewNative extends LinearLayout {
    private a_2 card;

    public CardViewNative(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public a_2 getCard() {
        return card;
    }

    public void setCard(a_2 card) {
        this.card = card;
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View header = inflater.inflate(card.header.innerLayout, this, false);
        card.header.a(header);
        addView(header);
        for (final a_2.c_2 object : card.objects) {
            View row = card.a(object, inflater.inflate(card.d(), this, false));
            row.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    if (object.listener != null) {
                        object.listener.a(object);
                    }
                }
            });
            addView(row);
        }
    }

    /** Replaces the card. */
    public void a(a_2 card) {
        setCard(card);
    }
}
