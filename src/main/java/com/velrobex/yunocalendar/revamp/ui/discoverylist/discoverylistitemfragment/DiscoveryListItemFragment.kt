/*
 * Shows one tab of the discovery list. onCreate copies the category id, and any featured discovery
 * decoded from JSON, from the arguments into the view model, then attaches itself as the view.
 * onCreateView inflates and binds the layout. onViewCreated sets up the list and installs a new
 * adapter each time the view model's discoveries change. The binding lives only from onCreateView
 * to onDestroyView. The two error methods show a dialog or a toast, falling back to a generic
 * message when the error has none.
 */
package com.velrobex.yunocalendar.revamp.ui.discoverylist.discoverylistitemfragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.data.remote.model.FeaturedDiscovery
import dagger.hilt.android.AndroidEntryPoint
import databinding.DiscoveryListItemBinding
import ui.discovery.DiscoveryAdapter

/** One tab of the discovery list: the list of its category's discoveries ("categoryId"), or of the featured discovery ("featuredDiscovery" JSON). */
@AndroidEntryPoint(Fragment::class)
class DiscoveryListItemFragment : Hilt_DiscoveryListItemFragment(), DiscoveryListItemView {

    /**
     * Scoped to this fragment, so the view model and its loaded list outlive recreation of the
     * fragment's view.
     */
    private val itemViewModel: DiscoveryListItemViewModel by viewModels()
    private var binding: DiscoveryListItemBinding? = null

    fun getViewModel(): DiscoveryListItemViewModel = itemViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, categoryId stays 0 and no featured discovery is set.
        val args = arguments
        if (args != null) {
            itemViewModel.categoryId = args.getInt("categoryId", 0)
            val featuredJson = args.getString("featuredDiscovery")
            // A null or blank value is skipped; any other value is parsed with Gson as a
            // FeaturedDiscovery.
            if (!featuredJson.isNullOrBlank()) {
                itemViewModel.featuredDiscovery = Gson().fromJson(featuredJson, FeaturedDiscovery::class.java)
            }
        }
        // Runs on every onCreate, so a recreated fragment attaches itself again to the same view
        // model.
        itemViewModel.view = this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val dataBinding = DiscoveryListItemBinding.inflate(inflater, container, false)
        // Needed so LiveData used in the layout's bindings updates with the view's lifecycle.
        dataBinding.lifecycleOwner = viewLifecycleOwner
        dataBinding.setVariable(1, itemViewModel)
        binding = dataBinding
        return dataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Valid here because binding is set in onCreateView and cleared only in onDestroyView.
        val recyclerView = binding!!.recyclerView
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed. Each emission
        // installs a fresh adapter over a copy of the list.
        itemViewModel.discoveries.observe(viewLifecycleOwner) { discoveries ->
            recyclerView.adapter = DiscoveryAdapter(ArrayList(discoveries), itemViewModel.dataManager.getLanguageCode(), false)
        }
    }

    override fun onDestroyView() {
        // Dropped so the fragment holds no views after they are destroyed.
        binding = null
        super.onDestroyView()
    }

    override fun showErrorDialog(e: Throwable, listener: DialogInterface.OnClickListener?) {
        // Without a context, meaning the fragment is detached, no dialog is shown.
        val context = context ?: return
        AlertDialog.Builder(context)
            .setTitle(R.string.error_title)
            .setMessage(if (e.message.isNullOrEmpty()) getString(R.string.error_occurred) else e.message)
            .setPositiveButton(android.R.string.ok, listener)
            .show()
    }

    override fun showErrorMessage(e: Throwable) {
        // Without a context, no toast is shown.
        val context = context ?: return
        Toast.makeText(context, if (e.message.isNullOrEmpty()) getString(R.string.error_occurred) else e.message, Toast.LENGTH_SHORT).show()
    }
}
