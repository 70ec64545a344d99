/*
 * Hosts the Gmail accounts fragment and, whenever the screen finishes, returns that fragment's
 * selected accounts to the caller under the selected_accounts extra with RESULT_OK. The toolbar's
 * home item also goes through finish, so it returns the same result.
 */
package co.uk.dorvirex.notifyer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import co.uk.dorvirex.notifyer.R;
import co.uk.dorvirex.notifyer.fragments.GmailAccountsFragment;
import co.uk.dorvirex.notifyer.models.GmailAccount;

public class GmailAccountsActivity extends android.support.v7.app.c_2 {

    @Override
    public void finish() {
        // The selection is read in finish rather than on a button press, so leaving by the home
        // item still delivers it.
        GmailAccount[] selectedAccounts = ((GmailAccountsFragment) e()
            .a(R.id.fragment_gmail_accounts))
            .getSelectedAccounts();
        Intent intent = new Intent();
        intent.putExtra("co.uk.dorvirex.notifyer.selected_accounts", selectedAccounts);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gmail_accounts);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        a(toolbar);
        f().a(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Sending home through finish packs the selection into the result before the screen
            // closes.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
