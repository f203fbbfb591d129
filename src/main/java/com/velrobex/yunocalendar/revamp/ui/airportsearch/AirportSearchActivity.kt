/*
 * Runs the airport picker. The view model does the searching and calls back showAirports, which
 * refills the adapter. Each edit sends the whole search text to searchAirports. A departure search
 * also runs one searchNearbyAirports from the newest last-known location. A tap on either row type
 * ends the activity with the choice serialised by Gson, and start opens it for a result.
 */
package com.velrobex.yunocalendar.revamp.ui.airportsearch

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import airport.list.AirportItem
import airport.list.AirportListAdapter
import airportsearch.AirportSearchView
import app.ui.base.BaseViewModel
import com.google.gson.Gson
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.data.remote.model.Airport
import com.velrobex.yunocalendar.revamp.data.remote.model.CometariAirport
import com.velrobex.yunocalendar.revamp.ui.base.BaseBoundActivity
import dagger.hilt.android.AndroidEntryPoint
import databinding.AirportSearchBinding

/** Picks an airport by typed text (the departure search starts with the airports near the user) and returns it as JSON under "airport". */
@AndroidEntryPoint(BaseBoundActivity::class)
class AirportSearchActivity : Hilt_AirportSearchActivity(), AirportSearchView {

    private val viewModel: AirportSearchViewModel by viewModels()
    @JvmField var binding: AirportSearchBinding? = null
    /**
     * The adapter keeps its own mutable airports list, which showAirports replaces in place.
     */
    private val adapter = AirportListAdapter()

    override fun bindingLayoutId(): Int = R.layout.activity_airport_search

    override fun bindingViewModel(): BaseViewModel<*, *> = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding exists only after super.onCreate, so it is read here and asserted non-null
        // below.
        binding = viewDataBinding as AirportSearchBinding?
        viewModel.view = this
        setSupportActionBar(binding!!.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Defaults to false, so an intent without the extra opens a return search with no nearby
        // lookup.
        val isDeparture = intent.getBooleanExtra(IS_DEPARTURE_KEY, false)
        adapter.listener = object : AirportItem.Listener {
            override fun onAirportClick(index: Int, airport: Airport) = finishWithAirport(airport)

            // A Cometari result is copied field by field into an Airport (code to iata,
            // countryCode to country), so the caller gets one JSON shape either way;
            // isNearbyAirport stays false.
            override fun onCometariAirportClick(index: Int, cometariAirport: CometariAirport) =
                finishWithAirport(Airport(cometariAirport.code, cometariAirport.name, cometariAirport.city, cometariAirport.countryCode))

            override fun onEmptyClick() {
            }
        }
        binding!!.recyclerView.layoutManager = LinearLayoutManager(this)
        binding!!.recyclerView.adapter = adapter
        binding!!.editTextSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Fires after every edit, clearing included, and a null Editable is sent as "".
            override fun afterTextChanged(s: Editable?) {
                viewModel.searchAirports(s?.toString() ?: "")
            }
        })
        if (isDeparture) {
            // Without a location, whether from missing permission or no fix, no nearby search
            // runs, but typing still works.
            lastKnownLocation()?.let { viewModel.searchNearbyAirports(it) }
        }
    }

    override fun showAirports(airports: List<Airport>) {
        // Clearing before adding keeps only the newest result set, and notifyDataSetChanged
        // redraws every row because the list is replaced wholesale.
        adapter.airports.clear()
        adapter.airports.addAll(airports)
        adapter.notifyDataSetChanged()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun finishWithAirport(airport: Airport) {
        // Gson writes the four constructor fields plus isNearbyAirport, and a default Gson leaves
        // out null fields.
        setResult(Activity.RESULT_OK, Intent().putExtra("airport", Gson().toJson(airport)))
        finish()
    }

    /** The newest last-known fix of any provider, or null without location permission. */
    @SuppressLint("MissingPermission")
    private fun lastKnownLocation(): Location? {
        // Either fine or coarse permission is enough, and the MissingPermission suppression above
        // relies on this check.
        val granted = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        if (!granted) return null
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return null
        // getProviders(true) lists only enabled providers, and those without a fix drop out. The
        // fix with the largest time wins, so time 2000 beats time 1500.
        return locationManager.getProviders(true)
            .mapNotNull { locationManager.getLastKnownLocation(it) }
            .maxByOrNull { it.time }
    }

    companion object {
        private const val IS_DEPARTURE_KEY = "IS_DEPARTURE_KEY"
        private const val REQUEST_CODE_DEPARTURE_AIRPORT_SEARCH = 5560
        private const val REQUEST_CODE_RETURN_AIRPORT_SEARCH = 5561

        /** Opens the search for the departure (request 5560) or return (request 5561) airport. */
        fun start(activity: Activity, isDeparture: Boolean) {
            val intent = Intent(activity, AirportSearchActivity::class.java)
            intent.putExtra(IS_DEPARTURE_KEY, isDeparture)
            // The caller's onActivityResult receives the airport under the request code chosen
            // here.
            activity.startActivityForResult(
                intent,
                if (isDeparture) REQUEST_CODE_DEPARTURE_AIRPORT_SEARCH else REQUEST_CODE_RETURN_AIRPORT_SEARCH
            )
        }
    }
}
