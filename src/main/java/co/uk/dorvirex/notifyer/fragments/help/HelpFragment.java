/*
 * Shows a fixed list of help topics and opens the chosen topic's page when a row is tapped. Each
 * call to a(...) inflates fragment_help and gives recyclerView a HelpAdapter over a fresh array
 * from createItems. HelpAdapter inflates one item_help row per topic, and ItemViewHolder labels it
 * with the topic's title. A row click passes the matching HelpItem to showItem, and each HelpItem
 * builds its own page: NoBadgesItem through NoBadgesHelpFragment, LayoutItem through
 * BaseHelpFragment.
 */
package co.uk.dorvirex.notifyer.fragments.help;

import android.os.Bundle;
import android.support.v4.b.m;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.uk.dorvirex.notifyer.R;

public class HelpFragment extends m {

    @BindView
    RecyclerView recyclerView;

    // Replaces the list with the item's help page and adds it to the back stack
    private void showItem(HelpItem item) {
        m().a()
                .b(R.id.frame_layout, item.createFragment(), null)
                .a((String) null)
                .b();
    }

    /**
     * Array order is list order, and a tap on row n opens items[n], so reordering entries here
     * changes both together.
     */
    private HelpItem[] createItems() {
        HelpItem[] helpItems = {
                new NoBadgesItem(R.string.help_title_no_badges),
                new LayoutItem(R.string.help_cant_find_widget, R.layout.help_cant_find_widget),
                new LayoutItem(R.string.help_native_counting, R.layout.help_native_counting),
                new LayoutItem(R.string.help_widgets_dont_match, R.layout.help_widgets_dont_match),
                new LayoutItem(R.string.help_widgets_distorted, R.layout.help_widgets_distorted),
                new LayoutItem(R.string.help_dock, R.layout.help_dock),
                new LayoutItem(R.string.help_categories, R.layout.help_categories),
                new LayoutItem(R.string.help_go_to_notification, R.layout.help_go_to_notification),
        };
        return helpItems;
    }

    /**
     * recyclerView is not assigned in this class but is used right after inflation, so it must be
     * set by then; HelpFragment_ViewBinding assigns it from this view.
     */
    @Override
    public View a(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false, so container only supplies layout params and the view is returned
        // rather than added to it.
        View view = inflater.inflate(R.layout.fragment_help, container, false);
        ButterKnife.a(this, view);
        recyclerView.setHasFixedSize(true);
        recyclerView.a(new com.c.a.b_2.a_2(k()).b());
        recyclerView.setAdapter(new HelpAdapter(createItems()));
        return view;
    }

    @Override
    public void e() {
        super.e();
        // Each time e() runs, it sets the FAQ title after the superclass step.
        k().setTitle(R.string.faq);
    }

    /**
     * a() reports the array length, while the overrides b and a(holder, position) just forward to
     * createViewHolder and bindItem.
     */
    private class HelpAdapter extends RecyclerView.a_2 {
        private final HelpItem[] items;
        private final LayoutInflater inflater = LayoutInflater.from(HelpFragment.this.k());


        private HelpAdapter(HelpItem[] items) {
            this.items = items;
        }

        @Override
        public int a() {
            return items.length;
        }

        public ItemViewHolder createViewHolder(ViewGroup parent,
                                               int viewType) {
            final View view = inflater.inflate(R.layout.item_help, parent, false);
            final ItemViewHolder holder = new ItemViewHolder(view);
            // The listener is attached once per holder, but a holder is rebound to other rows, so
            // the row index is read at click time rather than captured here.
            view.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = holder.g();
                            showItem(items[position]);
                        }
                    }
            );
            return holder;
        }

        @Override
        public void a(RecyclerView.w holder, int position) {
            // The cast holds because b only ever creates ItemViewHolder instances.
            bindItem((ItemViewHolder) holder, position);
        }

        public void bindItem(ItemViewHolder holder, int position) {
            holder.bind(items[position]);
        }

        @Override
        public RecyclerView.w b(ViewGroup parent, int viewType) {
            return createViewHolder(parent, viewType);
        }
    }

    private class ItemViewHolder extends RecyclerView.w {
        private final TextView textView;

        ItemViewHolder(View itemView) {
            super(itemView);
            // item_help's root must be a TextView, or this cast throws ClassCastException.
            textView = (TextView) itemView;
        }

        public void bind(HelpItem helpItem) {
            // titleRes is a string resource id, so the int overload of setText resolves the text.
            textView.setText(helpItem.titleRes);
        }
    }

    private abstract class HelpItem {
        int titleRes;

        HelpItem(int titleRes) {
            this.titleRes = titleRes;
        }

        public abstract m createFragment();
    }

    private class NoBadgesItem extends HelpItem {
        NoBadgesItem(int titleRes) {
            super(titleRes);
        }

        @Override
        public m createFragment() {
            // Only the title is passed; the layout is fixed inside
            // NoBadgesHelpFragment.newInstance.
            return NoBadgesHelpFragment.newInstance(titleRes);
        }
    }

    private class LayoutItem extends HelpItem {
        final int layoutRes;

        LayoutItem(int titleRes, int layoutRes) {
            super(titleRes);
            this.layoutRes = layoutRes;
        }

        @Override
        public m createFragment() {
            return BaseHelpFragment.newInstance(layoutRes, titleRes);
        }
    }
}
