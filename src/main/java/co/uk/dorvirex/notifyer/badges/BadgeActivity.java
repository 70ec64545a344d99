/*
 * Badge picker that hosts the badge fragment and, whenever it finishes, returns the chosen badge's
 * id to its caller as extra_badge_id with RESULT_OK. injectDependencies fetches the category store
 * from Koin, and onCreate calls it before setting the layout, so getCategory works once creation
 * has started. Back presses go to the fragment first.
 */
package co.uk.dorvirex.notifyer.badges;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.badge.Badge;
import app.categories.Category;
import app.store.CategoryStore;
import co.uk.dorvirex.notifyer.R;
import org.koin.java.KoinJavaComponent;

public class BadgeActivity extends AppCompatActivity {

    CategoryStore categoryStore;

    @Override
    public void finish() {
        Badge badge = ((BadgeFragment) getSupportFragmentManager()
            .findFragmentById(R.id.fragment_badge))
            .getSelectedBadge();
        int badgeId = badge.id;
        Intent intent = new Intent();
        intent.putExtra("extra_badge_id", badgeId);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    protected void injectDependencies() {
        categoryStore = KoinJavaComponent.get(CategoryStore.class);
    }

    public Category getCategory() {
        // A missing category_id extra falls back to 0, which is then looked up in the store like
        // any other id.
        int categoryId = getIntent().getIntExtra("category_id", 0);
        return categoryStore.get(categoryId);
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance to consume the back press
        if (!((BadgeFragment) getSupportFragmentManager()
            .findFragmentById(R.id.fragment_badge))
            .onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectDependencies();
        setContentView(R.layout.activity_badge);
    }
}
