package ui.picker;

import kotlin.Lazy;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.koin.java.KoinJavaComponent;
import intents.AppIntents;

public class NotificationSettingsFragment extends LayoutFragment {
    /**
     * AppIntents is fetched through the lazy holder only when openNotificationSettings first runs.
     */
    private final Lazy intentsLazy = KoinJavaComponent.inject(AppIntents.class);

    private void openNotificationSettings(View view) {
        startActivity(((AppIntents) this.intentsLazy.getValue()).notificationSettingsIntent());
    }

    public static Fragment newInstance(int titleid) {
        Bundle args = new Bundle();
        args.putInt("titleid", titleid);
        // The layout is fixed for this page, so callers choose only the title.
        args.putInt("layoutid", 2131492935);
        Fragment fragment = new NotificationSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fixed layout must contain this button, or findViewById returns null and this line
        // throws.
        view.findViewById(2131296361).setOnClickListener(view1 -> NotificationSettingsFragment.this.openNotificationSettings(view1));
    }
}
