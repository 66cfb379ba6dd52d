package com.belnera.dalingo.Layout;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

/**
 * A thin line between the rows of a vertical list, drawn with the theme's list divider.
 */
public class ItemsDivider extends DividerItemDecoration {

    public ItemsDivider(Context context) {
        super(context, VERTICAL);
    }
}
