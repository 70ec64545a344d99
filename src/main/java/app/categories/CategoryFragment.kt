/*
 * Shows one pager page per category, each page a WidgetConfigFragment built from that category's
 * id, with tabs named after the categories. The view model's category flow drives everything: each
 * emission replaces the adapter's list and rebuilds the tab mediator for the same pager. An
 * options menu item opens a text dialog, and its result, matched by request code, adds a category.
 * The floating button opens settings for the category on the page currently shown.
 */
package app.categories

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.styleable.collectWithLifecycle
import app.styleable.setVisible
import app.widget.WidgetConfigFragment
import co.uk.dorvirex.notifyer.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import dialog.EditTextDialog
import intents.AppIntents
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class CategoryFragment : Fragment(), EditTextDialog.Listener {

    private val viewModel: CategoryViewModel by viewModel()
    private val appIntents: AppIntents by inject()

    /**
     * These lazy lookups call requireView, so they must first be read after onCreateView has
     * returned the view.
     */
    private val viewPager by lazy { requireView().findViewById<ViewPager2>(R.id.categories_viewpager) }
    private val tabLayout by lazy { requireView().findViewById<TabLayout>(R.id.categories_tabs) }
    private val adapter by lazy { CategoryAdapter() }

    /**
     * Passed to EditTextDialog and checked again in onTextEntered, so only this dialog's result
     * adds a category.
     */
    private val requestCode = 10

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_categories, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar_categories)
        (requireActivity() as AppCompatActivity).setSupportActionBar(toolbar)
        viewPager.adapter = adapter

        // Keeps the mediator from the previous emission so it can be detached before a new one is
        // attached to the same TabLayout and ViewPager2.
        var mediator: TabLayoutMediator? = null

        // The tabs are rebuilt from scratch each time the category list changes
        viewModel.categories.collectWithLifecycle(viewLifecycleOwner) { categories ->
            mediator?.detach()
            adapter.setCategories(categories)
            // The tab strip shows only for two or more categories; with zero or one it is hidden.
            tabLayout.setVisible(categories.size > 1, true)
            // The tab text lambda captures this emission's list, so tab i is named
            // categories[i].name.
            mediator = TabLayoutMediator(tabLayout, viewPager) { tab, i ->
                tab.text = categories[i].name
            }
                .apply {
                    attach()
                }
        }

        view.findViewById<View>(R.id.widgets_fab).setOnClickListener {
            onEditClick(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireActivity().setTitle("Widgets")
        setHasOptionsMenu(true)
    }

    /**
     * Text from any dialog whose code differs from requestCode is ignored.
     */
    override fun onTextEntered(code: Int, text: String) {
        if (code == requestCode) {
            viewModel.addCategory(text)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_category, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_add_category) {
            // The entered name comes back through onTextEntered with the same requestCode.
            EditTextDialog.newInstance(requestCode, R.string.category_enter_name, R.string.category_add, null)
                .show(childFragmentManager, "edit_text_dialog")
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun onEditClick(view: View?) {
        // The category is taken at the pager's current page; with an empty list, the list lookup
        // throws IndexOutOfBoundsException.
        val category = adapter.getCategory(viewPager.currentItem)
        startActivity(appIntents.categorySettingsIntent(category))
    }

    /**
     * Pages are created on demand from the current list, and each page receives only the category
     * id.
     */
    inner class CategoryAdapter : FragmentStateAdapter(this@CategoryFragment) {
        private var categories: List<Category> = listOf()

        fun setCategories(categories: List<Category>) {
            this.categories = categories
            // The whole pager is rebound, because the list is replaced, not edited item by item.
            notifyDataSetChanged()
        }

        fun getCategory(position: Int): Category {
            return categories[position]
        }

        override fun getItemCount(): Int {
            return categories.size
        }
        override fun createFragment(position: Int): Fragment {
            val category = getCategory(position)
            return WidgetConfigFragment.newInstance(category.id)
        }
    }
}
