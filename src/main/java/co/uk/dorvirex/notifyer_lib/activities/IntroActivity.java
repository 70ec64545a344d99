/*
 * Runs a three-page intro in a ViewPager, with skip and next buttons and a row of page indicator
 * views. Back steps one page left until the first page, then behaves as usual. finishIntro closes
 * the screen and, on a first run, also starts the activity the navigator builds. analytics is
 * flushed whenever the screen stops.
 */
package co.uk.dorvirex.notifyer_lib.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.a.u;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import co.uk.dorvirex.notifyer.R;
import co.uk.dorvirex.notifyer_lib.data.Navigator;
import co.uk.dorvirex.notifyer_lib.data.Notifier;
import co.uk.dorvirex.notifyer_lib.injection.LibApplication;

public class IntroActivity extends u {
    /**
     * Used only to size and fill the indicators array.
     */
    private final int pageCount = 3;
    View[] indicators;
    int currentPage = 0;
    /**
     * Read from the "revisit" extra, false when absent; true stops finishIntro from starting the
     * next activity.
     */
    private boolean revisit;

    Navigator navigator;

    Notifier analytics;

    ViewPager pager;

    final void finishIntro() {
        if (!revisit) {
            Intent startIntent = navigator.createIntent();
            startActivity(startIntent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        int newPage = pager.getCurrentItem();
        // For example, on page 2 back animates to page 1; on page 0 it leaves through the default
        // back handling.
        if (newPage > 0)
            pager.setCurrentItem(newPage - 1, true);
        else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((LibApplication) getApplication()).getLibComponent().inject(this);
        setContentView(R.layout.activity_intro);

        revisit = getIntent().getBooleanExtra("revisit", false);

        pager = (ViewPager) findViewById(R.id.viewPager);
        Button buttonSkip = (Button) findViewById(R.id.buttonSkip);
        Button buttonNext = (Button) findViewById(R.id.buttonNext);
        buttonSkip.setOnClickListener(new SkipClickListener(this));
        buttonNext.setOnClickListener(new NextClickListener(this));
        pager.a(new PageChangeListener(this, buttonNext));
        pager.setAdapter(new IntroPagerAdapter(this, getFragmentManager()));

        LayoutInflater inflater = getLayoutInflater();
        LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayout);
        indicators = new View[pageCount];
        // Each indicator is inflated without attaching and then added by hand, so the array keeps
        // them in page order.
        for (int i = 0; i < pageCount; i++) {
            View indicator = inflater.inflate(R.layout.view_page_indicator, layout, false);
            layout.addView(indicator);
            indicators[i] = indicator;
        }
        // Only the first indicator is colored at start, matching currentPage's starting value of
        // 0.
        indicators[0].setBackgroundColor(getResources().getColor(R.color.accent));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Done on every stop, so it also happens when the intro is left without reaching
        // finishIntro.
        analytics.flush();
    }
}
