package co.uk.dorvirex.notifyer.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import co.uk.dorvirex.notifyer.R;
import co.uk.dorvirex.notifyer.data.AccountRepository;
import co.uk.dorvirex.notifyer.fragments.BadgeFragment;
import co.uk.dorvirex.notifyer.injection.ComponentInjector;
import co.uk.dorvirex.notifyer.interfaces.BackHandlerFragment;
import co.uk.dorvirex.notifyer.models.Badge;
import co.uk.dorvirex.notifyer.models.Category;
import co.uk.dorvirex.notifyer.providers.BadgeProvider;

/**
 * Supplies the category chosen by the caller to the badge fragment and returns the edited badge's
 * id as the activity result.
 */
public class BadgeActivity extends android.support.v7.app.c_2 implements BadgeProvider {

    AccountRepository badgeRepository;

    @Override
    public void finish() {
        // Reads the badge from the fragment declared in the layout, so this relies on
        // setContentView having run; any finish, including back, reports RESULT_OK.
        Badge badge = ((BadgeFragment) e()
            .a(R.id.fragment_badge))
            .getBadge();
        int badgeId = badge.id;
        Intent intent = new Intent();
        intent.putExtra("extra_badge_id", badgeId);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    protected void injectDependencies() {
        ComponentInjector.getComponent((Context) this).inject(this);
    }

    @Override
    public Category getCategory() {
        // A missing "category_id" extra falls back to 0 and is still looked up.
        int categoryId = getIntent().getIntExtra("category_id", 0);
        return badgeRepository.getCategory(categoryId);
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance to consume the back press
        if (!((BackHandlerFragment) e()
            .a(R.id.fragment_badge))
            .handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before setContentView so the repository is set before the fragment can
        // ask for a category.
        injectDependencies();
        setContentView(R.layout.activity_badge);
        f().a(true);
    }
}
