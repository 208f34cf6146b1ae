/*
 * Shows three HTML news texts on swipeable pages, with previous and next buttons, a button that
 * opens the main Core activity, and back navigation through the pages. Each page is built on
 * demand by an inline PagerAdapter as a ScrollView around an inflated TextView, and the buttons
 * move the pager by one page from its current item.
 */
package de.belbenex.updates;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;

import java.util.ArrayList;

/**
 * Provide the user with new features of the current version.
 */
public class NewsViewPager extends AppCompatActivity implements View.OnClickListener
{
    // instance variables
    private ViewPager pager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_view_pager);

        // Set onClickListeners
        findViewById(R.id.prevView).setOnClickListener(this);
        findViewById(R.id.nextView).setOnClickListener(this);
        findViewById(R.id.startApp).setOnClickListener(this);

        // Init news texts
        final ArrayList<Integer> texts = new ArrayList<>();
        texts.add(R.string.news_1);
        texts.add(R.string.news_2);
        texts.add(R.string.news_3);

        // Init pager
        pager = (ViewPager) findViewById(R.id.newsPager);
        // The page count comes from the fixed texts list, so adding a string resource to it adds a
        // page.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return texts.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Identity comparison works because instantiateItem returns the page view itself
                // as the key object.
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position)
            {
                final ScrollView scrollView = new ScrollView(NewsViewPager.this);
                final LayoutInflater layoutInflater = getLayoutInflater();
                // The util_row layout must have a TextView as its root, or this cast fails.
                final TextView textView     = (TextView) layoutInflater.inflate(R.layout.util_row, container, false);

                textView.setText(Html.fromHtml(getString(texts.get(position))));
                // LinkMovementMethod makes links in the HTML text clickable.
                textView.setMovementMethod(LinkMovementMethod.getInstance());

                scrollView.addView(textView);
                container.addView(scrollView);

                getItemPosition(scrollView);
                return scrollView;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.prevView:
                int prev = pager.getCurrentItem() - 1;
                if(prev >= 0) {
                    pager.setCurrentItem(prev);
                }
                break;
            case R.id.nextView:
                int next = pager.getCurrentItem() + 1;
                // The upper bound is the number of page views currently attached to the pager.
                if(next < pager.getChildCount()) {
                    pager.setCurrentItem(next);
                }
                break;
            case R.id.startApp:
                // Core is started after 1000 ms on the thread's Handler; this activity is not
                // finished here.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(NewsViewPager.this, Core.class));
                    }
                }, 1000);
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // super.onBackPressed is not called, so on the first page the press does nothing and the
        // activity stays open.
        if(pager.getCurrentItem() > 0) pager.setCurrentItem(pager.getCurrentItem() -1);
    }
}
