/*
 * Shows the solar terms of one year in a RecyclerView fed by a SolarTermAdapter and backed by
 * SolarTermsViewModel. The year comes from the "year" extra of the launching intent. onCreate
 * points the view model's view at this activity and wires the toolbar and list. It then either
 * closes with a toast when no year came in, or asks the view model to load that year and logs
 * analytics and loads a banner ad. The toolbar's year item opens a dialog of year labels, and
 * going back may first show an interstitial ad.
 */
package com.velrobex.yunocalendar.revamp.ui.solarterm

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import ads.AdsManager
import app.ui.base.BaseViewModel
import com.google.android.gms.internal.ads.AnalyticsHelper
import com.velrobex.thailandcalendar.chinese.R
import databinding.SolarTermsBinding as ActivitySolarTermsBinding
import decoration.SolarTermItemDecoration
import dialog.PurchaseDialogHelper
import account.jobs.DialogClickListener
import solarterm.list.SolarTermAdapter
import solarterms.SolarTermClickListener
import solarterms.SolarTermsView
import yearutil.YearUtils
import dagger.hilt.android.AndroidEntryPoint
import com.velrobex.yunocalendar.revamp.ui.base.BaseContentActivity

@AndroidEntryPoint(BaseContentActivity::class)
class SolarTermsActivity : Hilt_SolarTermsActivity(), SolarTermsView {

    /**
     * JvmName renames the Java getter, which would otherwise be getViewModel and clash with the
     * override below that returns the same object as BaseViewModel.
     */
    @get:JvmName("getSolarTermsViewModel") val viewModel: SolarTermsViewModel by viewModels()

    override fun getViewModel(): BaseViewModel<*, *> = viewModel

    var binding: ActivitySolarTermsBinding? = null

    /**
     * -1 means no year was supplied; onCreate finishes the activity when it is still -1 after
     * reading the extras.
     */
    @JvmField var year: Int = -1

    var layoutManager: LinearLayoutManager? = null

    private val adapter: SolarTermAdapter = SolarTermAdapter(ArrayList())

    override fun onBackPressed() {
        // When an interstitial is due it is shown instead, and the activity is not closed in that
        // branch.
        if (adsController.shouldShowInterstitial()) {
            adsController.showInterstitial(this@SolarTermsActivity)
        } else {
            super.onBackPressed()
        }

    }

    override fun onContentReady() {

    }

    override val layoutId: Int
        get() {
            return R.layout.activity_solar_terms
        }
    override val screenName: String
        get() {
            return "SolarTermsActivity"
        }

    override fun onCreate(savedInstanceStance: Bundle?) {
        super.onCreate(savedInstanceStance)
        // The !! uses below assume the base class has built a binding of this type.
        binding = dataBinding as ActivitySolarTermsBinding?
        viewModel.view = this
        setSupportActionBar(binding!!.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        layoutManager = LinearLayoutManager(this)
        binding!!.recyclerView.layoutManager = layoutManager
        adapter.languageTag = viewModel.settings.currentLanguageTag()
        adapter.locale = viewModel.settings.locale
        adapter.listener = SolarTermClickListener(this)
        binding!!.recyclerView.adapter = adapter
        binding!!.recyclerView.addItemDecoration(SolarTermItemDecoration(adapter))

        val bundle = intent.extras
        if (bundle != null) {
            year = bundle.getInt("year", -1)
        }
        // For example, an intent with no extras or no "year" key leaves -1, so a toast is shown
        // and the return skips loading, analytics and the ad.
        if (year == -1) {
            Toast.makeText(context, R.string.error_occurred, Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        supportActionBar!!.title = getString(R.string.solar_terms_title)
        // The view model outlives a configuration change, so a load already in progress is not
        // started twice.
        if (!viewModel.isLoading.get()) {
            viewModel.loadYear(year)
        }
        AnalyticsHelper.logScreen(this, "Solar Terms Screen")
        AnalyticsHelper.logEvent(this, "Solar Terms", "Year $year")
        val frameLayout = findViewById<FrameLayout>(R.id.frame_layout_adview)
        val adUnitId = AdsManager.adHelper!!.getAdUnitId(this)
        adsController.loadBannerAd(this, frameLayout, adUnitId, false)
        setAdSize(AdsManager.adHelper!!.getAdSize(this))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_solar_terms_screen, menu)
        val item = menu.findItem(R.id.action_year)
        item.title = year.toString()
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The home arrow goes through onBackPressed so it gets the same interstitial check.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            R.id.action_year -> {
                viewModel.settings.currentLanguageTag()
                val displayYears = YearUtils.getYears()
                val presentationYears = ArrayList<String>()
                for (displayYear in displayYears) {
                    presentationYears.add(YearUtils.getYearLabel(this, displayYear))
                }
                // The extra entry sits after all year labels, so its position equals the number of
                // years from YearUtils.getYears.
                presentationYears.add(getString(R.string.solar_terms_more_years))
                PurchaseDialogHelper.show(this@SolarTermsActivity, presentationYears, DialogClickListener(this@SolarTermsActivity, item, 1))
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    companion object {
    }
}
