/*
 * A list preference whose choices are the theme names from a ThemeAdapter, and whose selection
 * dialog shows rows drawn by that adapter.
 */
package co.uk.dorvirex.notifyer_lib.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;
import co.uk.dorvirex.notifyer_lib.adapter.ThemeAdapter;

public class ThemePreference extends ListPreference {
	private ThemeAdapter adapter;
	
	public ThemePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		adapter = new ThemeAdapter(context);
		setEntries(adapter.getThemeNames());
		// The names serve as both labels and values, so the stored preference value is the chosen
		// theme name itself.
		setEntryValues(adapter.getThemeNames());
	}
	
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		builder.setAdapter(adapter, null);
		super.onPrepareDialogBuilder(builder);
	}
}
