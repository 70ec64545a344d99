/*
 * Lists the widgets of one category in a RecyclerView, or shows a placeholder text when the
 * category has none. The category is chosen from the hosting CategoryProvider by the "index"
 * argument. Each call from t() runs refreshList, which rebuilds the WidgetItems from
 * WidgetRepository and the category list from AccountRepository and hands both to WidgetAdapter.
 * Each row's ActionMenuView offers "Move to" entries for the other categories and a "Remove"
 * entry. Those choices and row taps go through the private listener interfaces to handlers set in
 * d(Bundle), which update the repository, start the edit activity with request code 20, or notify
 * the host.
 */
package co.uk.dorvirex.notifyer.fragments;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.uk.dorvirex.notifyer.MainApplication;
import co.uk.dorvirex.notifyer.R;
import co.uk.dorvirex.notifyer.data.AccountRepository;
import co.uk.dorvirex.notifyer.data.WidgetRepository;
import co.uk.dorvirex.notifyer.injection.ComponentInjector;
import co.uk.dorvirex.notifyer.intents.IntentProvider;
import co.uk.dorvirex.notifyer.items.WidgetItem;
import co.uk.dorvirex.notifyer.models.Category;
import co.uk.dorvirex.notifyer.models.Widget;
import co.uk.dorvirex.notifyer.providers.CategoryProvider;

import java.util.ArrayList;
import java.util.List;

public class WidgetsListFragment extends android.support.v4.b.m {

    /**
     * Stores index in the argument bundle given to g. d(Bundle) reads it back to ask
     * CategoryProvider for this page's category.
     */
    public static WidgetsListFragment newInstance(int index) {
        WidgetsListFragment f = new WidgetsListFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        f.g(args);
        return f;
    }

    @Inject
    IntentProvider intentFactory;
    @Inject
    AccountRepository categoryDao;
    @Inject
    WidgetRepository widgetDao;

    @BindView(R.id.text_view_placeholder)
    TextView mPlaceholderView;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private WidgetAdapter adapter;

    /**
     * Assigned in d(Bundle). buildWidgetItems and populateMenu dereference it, so neither may run
     * before that point.
     */
    private Category category;

    /**
     * Builds one WidgetItem per widget stored under category.id. Repository order is kept, and
     * with no widgets the list is empty.
     */
    private List<WidgetItem> buildWidgetItems() {
        List<WidgetItem> items = new ArrayList<>();
        for (Widget widget : widgetDao.getWidgetsInCategory(category.id)) {
            items.add(new WidgetItem(k(), widget));
        }
        return items;
    }

    private void refreshList() {
        List<WidgetItem> items = buildWidgetItems();
        List<Category> categories = categoryDao.getAll();
        // When the category has no widgets the adapter is not updated. Only the visibility of the
        // list and the placeholder changes.
        if (items.size() == 0) {
            mRecyclerView.setVisibility(View.INVISIBLE);
            mPlaceholderView.setVisibility(View.VISIBLE);
        } else {
            adapter.setItems(items);
            adapter.setCategories(categories);
            adapter.d();
            mRecyclerView.setVisibility(View.VISIBLE);
            mPlaceholderView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_widgets_list, container, false);
        ButterKnife.a(this, rootView);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.a(new com.c.a.b_2.a_2(k()).b());
        return rootView;
    }


    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // Fills the three @Inject fields that the later lifecycle methods use.
        ComponentInjector.get((Context) k()).inject(this);
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        // The host must implement CategoryProvider, or this cast throws ClassCastException.
        CategoryProvider provider = (CategoryProvider) o();
        category = provider.getCategory(i().getInt("index"));
        adapter = new WidgetAdapter();
        // Categories with an id above 1 get the category-specific instructions. For ids 0 or 1 the
        // placeholder keeps the text from the layout.
        if (category.id > 1) {
            mPlaceholderView.setText(R.string.widgets_list_instructions_category);
        }
        adapter.setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(WidgetItem item) {
                Intent intent = intentFactory.createEditIntent(item.getWidget());
                o().startActivityForResult(intent, 20);
            }
        });
        adapter.setChangeListener(new OnWidgetChangeListener() {
            @Override
            public void onWidgetRemoved(Widget widget) {
                widgetDao.delete(widget);
                refreshList();
                RemoteViews widgetView = new RemoteViews(k().getPackageName(), R.layout.widget_removed);
                AppWidgetManager.getInstance(k()).updateAppWidget(widget.id, widgetView);
            }

            @Override
            public void onWidgetMoved(Widget widget, int newCategoryId) {
                // Only the category id changes, and the change is written back. The host, which
                // must implement OnWidgetsChangedListener, is told about the move, but this
                // fragment does not refresh its own list here.
                widget.categoryId = newCategoryId;
                widgetDao.update(widget);
                ((OnWidgetsChangedListener) o()).onWidgetsChanged();
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void t() {
        super.t();
        refreshList();
    }

    @Override
    public void v() {
        super.v();
        MainApplication.getRefWatcher(k()).a(this);
        MainApplication.getRefWatcher(k()).a(adapter);
    }

    /**
     * setItems and setCategories replace whole lists. Both listeners must be set before any row is
     * tapped or its menu is used, because they are called without null checks.
     */
    private class WidgetAdapter extends RecyclerView.a_2<WidgetViewHolder> {
        private List<WidgetItem> items = new ArrayList<>();
        private List<Category> categories = new ArrayList<>();
        private OnItemClickListener clickListener;
        private OnWidgetChangeListener changeListener;
        private LayoutInflater inflater;

        public WidgetAdapter() {
            inflater = k().getLayoutInflater();
        }

        @Override
        public int a() {
            return items.size();
        }

        @Override
        public WidgetsListFragment.WidgetViewHolder b(ViewGroup parent, int viewType) {
            final View widgetView = inflater.inflate(R.layout.item_widget, parent, false);
            final WidgetsListFragment.WidgetViewHolder holder = new WidgetsListFragment.WidgetViewHolder(widgetView);
            widgetView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time because rows get reused and shift; a row
                    // tapped before the next layout pass has none.
                    if (holder.g() == RecyclerView.NO_POSITION) return;
                    WidgetItem item = items.get(holder.g());
                    clickListener.onItemClick(item);
                }
            });
            holder.setMenuListener(new ActionMenuView.e() {
                @Override
                public boolean a(MenuItem menuItem) {
                    if (holder.g() == RecyclerView.NO_POSITION) return true;
                    Widget widget = items.get(holder.g()).getWidget();
                    int groupId = menuItem.getGroupId();
                    // The group ids match populateMenu: in group 1 the item id is the target
                    // category id, and group 2 is the single Remove entry. Any other group is
                    // ignored.
                    switch (groupId) {
                        case 1: {
                            // Item is a category
                            int cId = menuItem.getItemId();
                            changeListener.onWidgetMoved(widget, cId);
                            break;
                        }
                        case 2: {
                            // Remove widget
                            changeListener.onWidgetRemoved(widget);
                            break;
                        }
                    }
                    return true;
                }
            });
            return holder;
        }

        public void setClickListener(WidgetsListFragment.OnItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public void setChangeListener(WidgetsListFragment.OnWidgetChangeListener changeListener) {
            this.changeListener = changeListener;
        }

        @Override
        public void a(WidgetsListFragment.WidgetViewHolder holder, int position) {
            holder.bind(items.get(position));
            holder.populateMenu(categories);
        }

        public void setItems(List<WidgetItem> items) {
            this.items = items;
        }

        @Override
        public long b(int position) {
            return items.get(position).getId();
        }

        public void setCategories(List<Category> categories) {
            this.categories = categories;
        }
    }

    private class WidgetViewHolder extends RecyclerView.w {

        private ActionMenuView menuView;
        private ImageView iconView;
        private TextView titleView;

        public WidgetViewHolder(View view) {
            super(view);

            titleView = (TextView) view.findViewById(R.id.list_item_main_activity_textview);
            iconView = (ImageView) view.findViewById(R.id.list_item_main_activity_imageview);
            menuView = (ActionMenuView) view.findViewById(R.id.action_menu_view);
        }

        public void setMenuListener(ActionMenuView.e listener) {
            menuView.setOnMenuItemClickListener(listener);
        }

        public void bind(WidgetItem item) {
            titleView.setText(item.getTitle());
            iconView.setImageDrawable(item.getIcon());
        }

        /**
         * Categories are compared by name, not id. For example, if the current category is "Work"
         * and the categories are Home, Work and Games, the menu reads "Move to Home", "Move to
         * Games", then "Remove".
         */
        public void populateMenu(List<Category> categories) {
            Menu menu = menuView.getMenu();
            menu.clear();
            for (Category category : categories) {
                if (!WidgetsListFragment.this.category.name.equals(category.name)) {
                    menu.add(1, category.id, 0, "Move to " + category.name);
                }
            }
            menu.add(2, 0, 0, "Remove");
        }
    }

    /**
     * The host implements this interface. onWidgetMoved calls it so other pages can pick up the
     * moved widget.
     */
    public interface OnWidgetsChangedListener {
        void onWidgetsChanged();
    }

    private interface OnItemClickListener {
        void onItemClick(WidgetItem item);
    }

    private interface OnWidgetChangeListener {
        void onWidgetRemoved(Widget widget);

        void onWidgetMoved(Widget widget, int newCategoryId);
    }
}
