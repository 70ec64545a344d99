/*
 * Hosts the badge style fragment and gives it the Badge to edit, looked up by the category id in
 * the launching intent. A back press is ignored while the fragment reports its input as not valid,
 * so the screen stays open until it is corrected.
 */
package co.uk.dorvirex.notifyer_lib.activities;

import android.os.Bundle;
import android.support.v7.a.u;
import android.view.MenuItem;

import co.uk.dorvirex.notifyer.R;
import co.uk.dorvirex.notifyer_lib.data.BadgeProvider;
import co.uk.dorvirex.notifyer_lib.fragments.BadgeStyleFragment;
import co.uk.dorvirex.notifyer_lib.injection.LibApplication;
import co.uk.dorvirex.notifyer_lib.interfaces.BadgeStyleHost;
import co.uk.dorvirex.notifyer_lib.model.Badge;

public class BadgeStyleActivity extends u implements BadgeStyleHost {
    BadgeProvider badgeProvider;

    @Override
    public Badge getBadge() {
        // A missing extra falls back to category 0, which goes to the provider unchanged.
        int categoryId = getIntent().getIntExtra("category_id", 0);
        return badgeProvider.forCategory(categoryId);
    }

    @Override
    public void onBackPressed() {
        BadgeStyleFragment badgeStyleFragment = (BadgeStyleFragment)getFragmentManager().findFragmentById(R.id.fragment_badge);
        if (badgeStyleFragment.isValid())
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((LibApplication)getApplication()).getLibComponent().inject(this);
        setContentView(R.layout.activity_badge);

        g().a(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // Home closes with finish rather than onBackPressed, so it skips the fragment's isValid
        // check and can leave with invalid input.
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else
            result = super.onOptionsItemSelected(item);
        return result;
    }
}
