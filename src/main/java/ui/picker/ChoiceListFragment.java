/*
 * Shows the FAQ as a list of topic titles and, on a tap, swaps in a detail page for that topic.
 * The array from buildItems feeds ItemAdapter, each row is a TextView bound to an item's title
 * string, and a row's click listener hands its item to showItem. Each item builds its own page:
 * most inflate a fixed layout through LayoutFragment, while the first opens
 * NotificationSettingsFragment. The page replaces the list in frame_layout and is pushed on the
 * back stack, so Back returns to the list.
 */
package ui.picker;

import co.uk.dorvirex.notifyer.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

public class ChoiceListFragment extends Fragment {
    /**
     * Opens the notification-access page; its layout is fixed inside NotificationSettingsFragment,
     * so only the title is passed.
     */
    private class FragmentItem extends ChoiceListFragment.Item {
        FragmentItem(int titleId) {
            super(titleId);
        }

        @Override
        public Fragment createFragment() {
            return NotificationSettingsFragment.newInstance(this.titleId);
        }
    }

    /**
     * Opens a plain help page inflated from layoutId.
     */
    private class LayoutItem extends ChoiceListFragment.Item {
        final int layoutId;

        LayoutItem(int titleId, int layoutId) {
            super(titleId);
            this.layoutId = layoutId;
        }

        @Override
        public Fragment createFragment() {
            return LayoutFragment.newInstance(this.layoutId, this.titleId);
        }
    }

    /**
     * Base for list entries: titleId is both the row label and the title handed to the detail
     * page.
     */
    private abstract class Item {
        int titleId;

        public abstract Fragment createFragment();

        Item(int titleId) {
            this.titleId = titleId;
        }
    }

    private class ItemAdapter extends RecyclerView.Adapter<ChoiceListFragment.ItemViewHolder> {
        private final LayoutInflater inflater;
        private final ChoiceListFragment.Item[] items;

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = this.inflater.inflate(R.layout.item_help, parent, false);
            ItemViewHolder holder = new ItemViewHolder(view);
            // The listener reads the holder's position at click time, so a recycled row opens the
            // item it now shows, not the one it was created for.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = holder.getBindingAdapterPosition();
                    showItem(ChoiceListFragment.ItemAdapter.this.items[pos]);
                }
            });
            return holder;
        }

        @Override
        public int getItemCount() {
            return this.items.length;
        }

        public void bindItem(ChoiceListFragment.ItemViewHolder holder, int position) {
            holder.bind(this.items[position]);
        }

        @Override
        public void onBindViewHolder(ChoiceListFragment.ItemViewHolder holder, int position) {
            bindItem(holder, position);
        }

        private ItemAdapter(ChoiceListFragment.Item[] items) {
            // Built inside onCreateView, while the fragment is attached and getActivity() returns
            // its host.
            this.inflater = LayoutInflater.from(getActivity());
            this.items = items;
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView textView;

        ItemViewHolder(View itemView) {
            super(itemView);
            // The root of item_help has to be a TextView, or this cast fails.
            this.textView = (TextView) itemView;
        }

        public void bind(ChoiceListFragment.Item item) {
            // titleId is a string resource id, so the int overload of setText resolves it.
            this.textView.setText(item.titleId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_help, container, false);
        RecyclerView recyclerView = root.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new androidx.recyclerview.widget.DividerItemDecoration(requireContext(), androidx.recyclerview.widget.DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(new ItemAdapter(buildItems()));
        return root;
    }

    /**
     * Array order is display order; the notification-access entry comes first.
     */
    private ChoiceListFragment.Item[] buildItems() {
        return new ChoiceListFragment.Item[]{
            new ChoiceListFragment.FragmentItem(R.string.help_title_no_badges),
            new ChoiceListFragment.LayoutItem(R.string.help_cant_find_widget, R.layout.help_cant_find_widget),
            new ChoiceListFragment.LayoutItem(R.string.help_widgets_dont_match, R.layout.help_widgets_dont_match),
            new ChoiceListFragment.LayoutItem(R.string.help_widgets_distorted, R.layout.help_widgets_distorted),
            new ChoiceListFragment.LayoutItem(R.string.help_dock, R.layout.help_dock),
            new ChoiceListFragment.LayoutItem(R.string.help_categories, R.layout.help_categories),
            new ChoiceListFragment.LayoutItem(R.string.help_go_to_notification, R.layout.help_go_to_notification)};
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume so the title returns to the FAQ heading after Back from a page that
        // set its own.
        getActivity().setTitle(R.string.faq);
    }

    private void showItem(ChoiceListFragment.Item item) {
        Fragment fragment = item.createFragment();
        // Replaces whatever fills frame_layout and records the change on the back stack; without
        // addToBackStack, Back would not return to this list.
        getParentFragmentManager().beginTransaction().replace(R.id.frame_layout, fragment,null).addToBackStack(null).commit();
    }
}
