/*
 * Shows the widgets of one category as a list, where tapping a row opens that widget's
 * configuration screen and each row's menu moves the widget to another category or removes it. The
 * category id comes from the arguments bundle filled by newInstance and is handed to the view
 * model as its constructor parameter. onViewCreated joins the view model's widget and category
 * flows, wraps each widget in a WidgetInfo, and gives both lists to the adapter, which rebinds
 * every row. Menu clicks are sent back to the view model, which does the moving and removing.
 */
package app.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.ActionMenuView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import app.categories.Category
import app.styleable.collectWithLifecycle
import app.styleable.setVisible
import co.uk.dorvirex.notifyer.R
import intents.AppIntents
import kotlinx.coroutines.flow.combine
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

internal class WidgetConfigFragment : Fragment() {

    /**
     * The parameter block runs only on first access, so the arguments must already be set;
     * requireArguments throws if there are none, and getInt gives 0 if the key is missing.
     */
    private val viewModel: WidgetViewModel by viewModel { createCategoryParams() }
    private val appIntents by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { get<AppIntents>() }
    /**
     * Created on first use in onViewCreated, after the fragment is attached, because the adapter's
     * initializer reads the activity.
     */
    private val adapter by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { createAdapter() }
    /**
     * Custom getters, so each access repeats the view lookup instead of caching a view that could
     * outlive its layout.
     */
    private val recyclerView get() = findRecyclerView()
    private val emptyView get() = findEmptyView()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_widgets, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every view lookup goes through requireView(), so none of them may be touched before
        // onCreateView has returned a view; a recreated view is looked up afresh.
        recyclerView.setHasFixedSize(true)
        recyclerView.addItemDecoration(
            DividerItemDecoration(
                context,
                DividerItemDecoration.VERTICAL
            )
        )
        recyclerView.adapter = adapter
        // combine emits only after both flows have emitted once, then again whenever either
        // changes, so rows and their menus always come from the same pair of lists.
        combine(viewModel.widgets, viewModel.categories, ::Pair)
            .collectWithLifecycle(viewLifecycleOwner) { (items, categories) ->
                val widgetInfos = items.map { WidgetInfo(activity, it) }
                adapter.updateData(widgetInfos, categories)
            }
        // The empty view is shown exactly when this category's filtered widget list is empty.
        viewModel.isEmpty.collectWithLifecycle(viewLifecycleOwner) { emptyView.setVisible(it) }
    }

    private fun createCategoryParams() = parametersOf(requireArguments().getInt(CATEGORY_ID))

    private fun createAdapter() = WidgetAdapter()

    private fun findEmptyView() = requireView().findViewById<TextView>(R.id.empty_view)

    private fun findRecyclerView() = requireView().findViewById<RecyclerView>(R.id.recyclerView)

    private inner class WidgetInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val titleView: TextView = itemView.findViewById(R.id.title)
        private val iconView: ImageView = itemView.findViewById(R.id.icon)
        private val menuView: ActionMenuView = itemView.findViewById(R.id.actionMenuView)

        // Group 1 holds the "move to category" entries, group 2 the remove entry.
        fun bindMenu(categories: List<Category>) {
            val menu = menuView.menu
            // Clearing first stops a recycled holder from collecting menu entries from earlier
            // binds; each move entry's item id is the target category id, which the click listener
            // reads back.
            menu.clear()
            categories.forEach { item ->
                menu.add(1, item.id, Menu.NONE, "Move to ${item.name}")
            }
            menu.add(2, Menu.NONE, Menu.NONE, "Remove")
        }

        fun setMenuItemListener(listener: ActionMenuView.OnMenuItemClickListener) {
            menuView.setOnMenuItemClickListener(listener)
        }

        fun bind(widgetInfo: WidgetInfo) {
            titleView.text = widgetInfo.title
            iconView.setImageDrawable(widgetInfo.icon)
        }
    }

    private inner class WidgetAdapter : RecyclerView.Adapter<WidgetInfoViewHolder>() {

        private var widgetInfos: List<WidgetInfo> = emptyList()
        private var categories: List<Category> = emptyList()
        /**
         * Taken once when the adapter is built; activity!! throws if the fragment is not attached
         * at that moment.
         */
        private val inflater = activity!!.layoutInflater

        fun updateData(widgetInfos: List<WidgetInfo>, categories: List<Category>) {
            this.widgetInfos = widgetInfos
            this.categories = categories
            // No diffing is done, so every visible row is rebound and its menu rebuilt on each
            // emission.
            notifyDataSetChanged()
        }

        override fun getItemCount() = widgetInfos.size

        override fun getItemId(position: Int) = widgetInfos[position].id

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WidgetInfoViewHolder {
            val view = inflater.inflate(R.layout.widget_info, parent, false)
            // Listeners are attached once per holder, and the position is looked up at click time
            // because a holder is reused for different rows.
            return WidgetInfoViewHolder(view).apply {
                itemView.setOnClickListener {
                    // NO_POSITION means the row is no longer bound to data, for example after a
                    // refresh removed it, so the click is ignored.
                    if (bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                    val widgetInfo = widgetInfos[this.bindingAdapterPosition]
                    startActivity(appIntents.widgetConfigIntent(widgetInfo.widget))
                }
                setMenuItemListener {
                    // Returning true marks the click as handled, even when it is ignored.
                    if (bindingAdapterPosition == RecyclerView.NO_POSITION) return@setMenuItemListener true
                    val widget = widgetInfos[this.bindingAdapterPosition].widget
                    // Group 1 moves the widget to the category whose id is the item id, e.g. "Move
                    // to Work" with id 5 calls moveToCategory(widget, 5); group 2 removes it.
                    when (it.groupId) {
                        1 -> viewModel.moveToCategory(widget!!, it.itemId)
                        2 -> viewModel.removeWidget(widget!!)
                    }
                    true
                }
            }
        }

        override fun onBindViewHolder(holder: WidgetInfoViewHolder, position: Int) =
            bindItem(holder, position)

        private fun bindItem(holder: WidgetInfoViewHolder, position: Int) {
            holder.bind(widgetInfos[position])
            holder.bindMenu(categories)
        }
    }

    companion object {

        private const val CATEGORY_ID = "category_id"

        /**
         * The only place the category id argument is written, so fragments built another way have
         * no arguments.
         */
        fun newInstance(categoryId: Int) = WidgetConfigFragment().apply {
            arguments = Bundle().apply { putInt(CATEGORY_ID, categoryId) }
        }
    }
}
