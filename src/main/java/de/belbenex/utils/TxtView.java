/*
 * Builds a TextView styled from a theme attribute that can show the copyAC string with every link
 * type detected and tappable.
 */
package de.belbenex.utils;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

import de.belbenex.astro.R;

public class TxtView extends TextView{

    public TxtView(Context context,int res,boolean copyAC) {
        // res is the default style attribute, with no attribute set.
        super(context, null, res);

        if(copyAC) {
            // The mask applies when text is set, so it comes first.
            setLinksClickable(true);
            setAutoLinkMask(Linkify.ALL);
            setText(context.getString(R.string.copyAC));
            // Without this movement method, links are drawn but taps do nothing.
            setMovementMethod(LinkMovementMethod.getInstance());
            setPadding(5, 5, 5, 20);
        }
    }
}
