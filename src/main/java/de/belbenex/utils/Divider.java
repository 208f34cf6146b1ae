/*
 * Draws a drawable as a separator under each visible RecyclerView row except the last, spanning
 * the list's width inside its left and right padding.
 */
package de.belbenex.utils;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class Divider extends RecyclerView.ItemDecoration {

	   private Drawable mDivider;

	   public Divider(Drawable divider) {
	     mDivider = divider;
	   }

	   @Override
	   public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
	     int left = parent.getPaddingLeft();
	     int right = parent.getWidth() - parent.getPaddingRight();

	     int childCount = parent.getChildCount();

	     // Stopping at childCount - 2 skips the last visible child: 5 children get dividers under
	     // children 0 to 3, and 0 or 1 child get none.
	     for (int i = 0; i <= childCount - 2; i++) {
	       View child = parent.getChildAt(i);

	       RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

	       int top = child.getBottom() + params.bottomMargin;
	       // The divider begins below the child's bottom margin and takes the drawable's intrinsic
	       // height.
	       int bottom = top + mDivider.getIntrinsicHeight();

	       mDivider.setBounds(left, top, right, bottom);
	       mDivider.draw(canvas);
	     }
	   }
	 }
