/*
 * Hosts the account screen and is the AccountView that its view model calls back. onCreate binds
 * the layout and makes this activity the view model's navigator. It then sets up the toolbar and
 * launches initAccount to load the profile. The dialog, progress and message callbacks go to the
 * base activity's alert, loading, toast and error-dialog helpers. onEditName and openDeleteAccount
 * collect input in dialogs and hand it to AccountViewModel.
 */
package com.velrobex.yunocalendar.revamp.ui.account

import account.AccountView
import account.jobs.initAccount
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.InputType
import android.view.View
import android.widget.EditText
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import app.databinding.AccountDeleteBinding as ActivityAccountBinding
import app.ui.base.BaseViewModel
import com.google.android.gms.internal.ads.AnalyticsHelper
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.ui.base.BaseBoundActivity
import com.velrobex.yunocalendar.revamp.ui.changepassword.ChangePasswordActivity
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/** The signed-in user's account: profile, rename, password, delete-account and sign-out actions. */
@AndroidEntryPoint(BaseBoundActivity::class)
class AccountActivity : Hilt_AccountActivity(), AccountView {

    /** Kept for the rename dialog's listener, which refers to it. */
    companion object {}

    private val viewModel: AccountViewModel by viewModels()

    val accountViewModel: AccountViewModel
        get() = viewModel

    private var binding: ActivityAccountBinding? = null

    override fun bindingLayoutId(): Int = R.layout.activity_account

    override fun bindingViewModel(): BaseViewModel<*, *> = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // viewDataBinding is ready only after super.onCreate, so the cast must follow that call,
        // and the toolbar setup below depends on it.
        binding = viewDataBinding as ActivityAccountBinding?
        viewModel.navigator = this
        // setSupportActionBar must run before supportActionBar is read, or the non-null assertions
        // below throw.
        setSupportActionBar(binding!!.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(R.string.account_header_view_account_label)
        AnalyticsHelper.logScreen(this, "Account Screen")
        // Running initAccount in lifecycleScope cancels the loading work when the activity is
        // destroyed.
        lifecycleScope.launch {
            initAccount(viewModel, this@AccountActivity)
        }
    }

    override fun onEditName(name: String) {
        val view = View.inflate(this, R.layout.dialog_input, null)
        val editText = view.findViewById<EditText>(R.id.edit_text)
        editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME
        editText.setText(name)
        // Puts the cursor after the current name, for example at index 5 for a five-letter name,
        // so that typing appends.
        editText.setSelection(name.length)
        // Save passes the text to updateName, which sends nothing for an empty or unchanged name;
        // cancel only closes the dialog.
        AlertDialog.Builder(this)
            .setTitle(R.string.common_edit)
            .setView(view)
            .setPositiveButton(R.string.common_save) { _, _ ->
                viewModel.updateName(editText.text.toString(), this)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    override fun openChangePassword() {
        startActivity(Intent(this, ChangePasswordActivity::class.java))
    }

    override fun openAccountSettings() {
        startActivity(Intent(Settings.ACTION_SYNC_SETTINGS))
    }

    /** An e-mail and password account types its password first; the notice's button then deletes. */
    override fun openDeleteAccount() {
        // Other login types have no password to confirm, so the notice shows at once.
        if (!viewModel.isEmailPasswordLogin.get()) {
            viewModel.isDeleteNoticeVisible.set(true)
            return
        }
        val view = View.inflate(this, R.layout.dialog_input, null)
        val editText = view.findViewById<EditText>(R.id.edit_text)
        editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        // On OK, the typed password is stored on the view model before the notice appears. Cancel
        // leaves the notice hidden.
        AlertDialog.Builder(this)
            .setTitle(R.string.account_delete_request_title)
            .setMessage(R.string.account_delete_request_message)
            .setView(view)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                viewModel.password = editText.text.toString()
                viewModel.isDeleteNoticeVisible.set(true)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    override fun showMessageDialog(title: String?, message: String?, listener: DialogInterface.OnClickListener?) {
        // The single-button dialogs pass null for the positive text and have no negative button or
        // callback.
        alert(title, message, null, listener, null, null)
    }

    override fun showDialog(title: String?, message: String?, listener: DialogInterface.OnClickListener?) {
        alert(title, message, null, listener, null, null)
    }

    override fun showAlert(title: String?, message: String?, callback: DialogInterface.OnClickListener?) {
        alert(title, message, null, callback, null, null)
    }

    override fun showConfirmDialog(
        title: String?,
        content: String?,
        positiveText: String?,
        negativeText: String?,
        negativeCallback: DialogInterface.OnClickListener?,
        positiveCallback: DialogInterface.OnClickListener?
    ) {
        // alert takes the positive text and callback before the negative ones, the reverse of this
        // method's parameter order.
        alert(title, content, positiveText, positiveCallback, negativeText, negativeCallback)
    }

    override fun showProgress() {
        showLoading()
    }

    override fun hideProgress() {
        hideLoading()
    }

    /**
     * hideProgress and dismissProgressDialog both end in hideLoading.
     */
    override fun dismissProgressDialog() {
        hideLoading()
    }

    override fun showMessage(messageId: Int) {
        toast(messageId)
    }

    override fun showError(error: Throwable) {
        showErrorDialog(error, null)
    }

    override fun navigateBack() {
        // Skips finish when the activity is already finishing, so a repeated call does nothing.
        if (!isFinishing) finish()
    }
}
