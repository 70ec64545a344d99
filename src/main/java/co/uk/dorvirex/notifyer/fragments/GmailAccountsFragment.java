/*
 * Lets the user tick Gmail labels per device account and returns the ticks as GmailAccount
 * entries. a(Bundle) reads device accounts from the activity's intent extras. The initial ticks
 * come from saved state, from preselected extras, or by default the first label of the first
 * account. buildGroups turns these into AccountGroup/LabelItem objects, and AccountAdapter
 * flattens them into account header rows followed by label rows. Checked flags live on the shared
 * LabelItems. getSelectedAccounts reads them back both for callers and for e(Bundle), which stores
 * them under "state_gmail_prefs" for the next a(Bundle).
 */
package co.uk.dorvirex.notifyer.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import co.uk.dorvirex.notifyer.R;
import co.uk.dorvirex.notifyer.models.DeviceAccount;
import co.uk.dorvirex.notifyer.models.DeviceAccount.AccountLabel;
import co.uk.dorvirex.notifyer.models.GmailAccount;
import co.uk.dorvirex.notifyer.utils.BundleUtils;

public class GmailAccountsFragment extends Fragment {

    /**
     * Created in a(Bundle); onCreateView and getSelectedAccounts both read it, so they depend on
     * a(Bundle) having run first.
     */
    private AccountAdapter adapter;

    // Creates an account/label structure
    // Taking into account what has been selected in the bundle
    private AccountGroup[] buildGroups(DeviceAccount[] deviceAccounts, GmailAccount[] gmailAccounts) {
        // One group per device account, in the same order, each with one LabelItem per device
        // label.
        AccountGroup[] result = new AccountGroup[deviceAccounts.length];
        for (int iAccount = 0; iAccount < deviceAccounts.length; iAccount++) {
            DeviceAccount deviceAccount = deviceAccounts[iAccount];

            // Create all the labels so we can keep reference to them
            LabelItem[] labelItems = new LabelItem[deviceAccount.getLabels().length];
            AccountGroup group = new AccountGroup(deviceAccount, labelItems);

            // Gather the prefs that correspond to this account
            GmailAccount selectedAccount = null;
            // No early exit, so if two GmailAccounts share a name, the last one decides which
            // labels are ticked.
            for (int iGmailAccount = 0; iGmailAccount < gmailAccounts.length; iGmailAccount++) {
                GmailAccount gmailAccount = gmailAccounts[iGmailAccount];
                if (gmailAccount.getAccountName().equals(deviceAccount.getName())) {
                    selectedAccount = gmailAccount;
                }
            }

            for (int iLabel = 0; iLabel < deviceAccount.getLabels().length; iLabel++) {
                AccountLabel accountLabel = deviceAccount.getLabels()[iLabel];

                // Add it to the group
                LabelItem labelItem = new LabelItem(accountLabel);
                group.getLabels()[iLabel] = labelItem;

                // If this label is selected for this account in the prefs, then check it
                if (selectedAccount != null) {
                    // Labels are matched by address. Saved addresses that no device label has are
                    // dropped, because only device labels become items.
                    for (String address : selectedAccount.getLabels()) {
                        if (address.equals(accountLabel.getAddress())) {
                            labelItem.setChecked(true);
                        }
                    }
                }
            }

            result[iAccount] = group;
        }

        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gmail_accounts, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.a(new com.c.a.b_2.a_2(getActivity()).b());
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // Grab all the accounts from the bundle
        Bundle bundle = getActivity().getIntent().getExtras();
        DeviceAccount[] deviceAccounts = BundleUtils.getArray(bundle, "co.uk.dorvirex.notifyer.device_accounts", DeviceAccount.class);

        GmailAccount[] gmailAccounts;
        if (savedInstanceState == null) {
            // grab the bundle to update the checked state
            gmailAccounts = BundleUtils.getArray(bundle, "co.uk.dorvirex.notifyer.selected_accounts", GmailAccount.class);

            if (gmailAccounts == null) {
                // If there were no preselected accounts, choose the first account and label by default
                DeviceAccount firstAccount = deviceAccounts[0];
                AccountLabel firstLabel = firstAccount.getLabels()[0];
                gmailAccounts = new GmailAccount[] {
                        new GmailAccount(firstAccount.getName(), new String[] {firstLabel.getAddress()})
                };
            }
        } else {
            // Restores the ticks saved by e(Bundle), so ticks changed before a restart survive
            // even when the intent extras differ.
            gmailAccounts = BundleUtils.getArray(savedInstanceState, "state_gmail_prefs", GmailAccount.class);
        }

        AccountGroup[] groups = buildGroups(deviceAccounts, gmailAccounts);
        adapter = new AccountAdapter(groups);
    }

    // Returns all the ticked items organised into the account structure
    public GmailAccount[] getSelectedAccounts() {
        List<GmailAccount> accounts = new ArrayList<>();

        // Walks the adapter's groups, not the rows, so the result keeps the account/label
        // structure. For example, an account with labels A, B and C where only B is ticked yields
        // one GmailAccount with just B's address. Accounts with nothing ticked are left out.
        for (AccountGroup group : adapter.getGroups()) {
            List<String> selectedLabels = new ArrayList<>();
            for (LabelItem labelItem : group.getLabels()) {
                if (labelItem.checked) {
                    selectedLabels.add(labelItem.getAddress());
                }
            }

            if (selectedLabels.size() > 0) {
                accounts.add(new GmailAccount(group.getName(), selectedLabels.toArray(new String[] {})));
            }
        }

        return accounts.toArray(new GmailAccount[] {});
    }

    @Override
    public void e(Bundle outState) {
        super.e(outState);
        // Grab all the checked account and labels
        outState.putParcelableArray("state_gmail_prefs", getSelectedAccounts());
    }

    /**
     * Holds the checked state for one label. The same object sits in both the group and its
     * adapter row, so a toggle is seen by getSelectedAccounts.
     */
    private static class LabelItem extends BaseItem {

        private AccountLabel label;
        private boolean checked;

        private LabelItem(AccountLabel label) {
            super(formatLabel(label));
            this.label = label;
        }

        private static String formatLabel(AccountLabel label) {
            // Label name and count in brackets; for example, name Inbox with count 3 gives "Inbox
            // (3)".
            return String.format("%s (%s)", label.getName(), label.getCount());
        }

        public String getAddress() {
            return label.getAddress();
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    private static class AccountGroup extends BaseItem {

        private LabelItem[] labels;

        private AccountGroup(DeviceAccount account, LabelItem[] labels) {
            super(account.getName());
            this.labels = labels;
        }

        public LabelItem[] getLabels() {
            return labels;
        }
    }

    private abstract static class BaseItem {

        private String name;

        public BaseItem(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private static class LabelHolder extends TextHolder {

        private AppCompatCheckBox checkBox;
        private LabelItem label;

        public LabelHolder(View itemView) {
            super(itemView);

            checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.check_box);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle();
                }
            });
        }

        /**
         * Updates the model first, then mirrors it on the checkbox, so a holder rebound later
         * shows the toggled state.
         */
        public void toggle() {
            // Toggle the value
            label.setChecked(!label.checked);
            checkBox.setChecked(label.checked);
        }

        @Override
        public void bind(BaseItem accountAndLabel) {
            super.bind(accountAndLabel);
            label = (LabelItem) accountAndLabel;
            // Holders are reused across rows, so the checkbox is always reset from the bound
            // label's flag.
            checkBox.setChecked(label.checked);
        }
    }

    private static class AccountHolder extends TextHolder {

        public AccountHolder(View itemView) {
            super(itemView);
        }
    }

    private static class TextHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        public TextHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text_view);
        }

        public void bind(BaseItem baseItem) {
            textView.setText(baseItem.getName());
        }
    }

    /**
     * Pairs an item with the layout resource id that also serves as its adapter view type.
     */
    private static class Row {
        private int viewType;
        private BaseItem item;

        public Row(int viewType, BaseItem item) {
            this.viewType = viewType;
            this.item = item;
        }
    }

    private class AccountAdapter extends RecyclerView.Adapter<TextHolder> {

        private LayoutInflater inflater;
        private AccountGroup[] groups;
        private List<Row> rows;

        /**
         * Flattens groups into rows: each account header is followed by its labels. For example,
         * accounts with 2 and 1 labels give 5 rows: account, label, label, account, label.
         */
        public AccountAdapter(AccountGroup[] groups) {
            inflater = LayoutInflater.from(getActivity());
            this.groups = groups;

            rows = new ArrayList<>();
            for (AccountGroup group : groups) {
                rows.add(new Row(R.layout.item_gmail_account, group));
                for (LabelItem label : group.getLabels()) {
                    rows.add(new Row(R.layout.item_gmail_label, label));
                }
            }
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public TextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The view type is itself a layout id, so it is inflated directly.
            View v = inflater.inflate(viewType, parent, false);
            TextHolder holder;

            switch (viewType) {
                case R.layout.item_gmail_account:
                    holder = new AccountHolder(v);
                    break;
                // Any type other than the account layout gets a LabelHolder.
                case R.layout.item_gmail_label:
                default:
                    holder = new LabelHolder(v);
                    break;
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(TextHolder holder, int position) {
            Row row = rows.get(position);
            holder.bind(row.item);
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position).viewType;
        }

        /**
         * Returns the same array the rows were built from, so the checked flags set through the
         * holders are visible here.
         */
        public AccountGroup[] getGroups() {
            return groups;
        }
    }
}
