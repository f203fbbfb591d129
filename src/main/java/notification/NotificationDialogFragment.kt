/*
 * Shows a notification dialog whose title, message, image URL and website URL travel in the
 * fragment's arguments bundle. newInstance packs these values and attaches the dismiss listener.
 * onCreate reads them back into fields and registers this fragment as the view model's navigator.
 * onCreateView then copies them into the view model's observable fields and sets the image and
 * action visibility according to whether each URL is blank. openWebsite and openFullScreenImage
 * implement NotificationActions by starting an external view intent or a full-screen image
 * activity.
 */
package notification

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.activity.FullScreenImageActivity
import com.velrobex.yunocalendar.revamp.ui.notificationdialog.NotificationViewModel
import app.databinding.BaseNotificationDialogBinding
import app.ui.base.BaseViewModel

/**
 * A simple dialog fragment to display notifications for the user
 */
class NotificationDialogFragment : BaseDialogFragment(), NotificationActions {

    private var title: String? = null
    private var message: String? = null
    private var imageUrl: String? = null
    private var websiteUrl: String? = null
    /**
     * Held only in memory and not in the arguments bundle, so an instance recreated from saved
     * state starts with this listener null.
     */
    private var dismissListener: DismissListener? = null
    private val vm: NotificationViewModel by viewModels()

    override val layoutResId: Int
        get() = R.layout.dialog_fragment_notification

    override val viewModel: BaseViewModel<*, *>
        get() = vm

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * This parameterless onCancel is not DialogFragment's onCancel(DialogInterface). It closes the
     * dialog through dismiss, which leads to onDismiss below and so to the listener.
     */
    override fun onCancel() {
        dismiss()
    }

    override fun onInitialize() {
    }

    override fun openWebsite(webUrl: String) {
        if (!TextUtils.isEmpty(webUrl)) {
            var url = webUrl
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://$url"
            }
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(url)
            startActivity(i)
        } else {
            // An empty URL shows the generic error instead of starting an intent.
            showError(R.string.error_occurred)
        }
    }

    override fun openFullScreenImage(imageUrl: String) {
        // Unlike openWebsite, an empty image URL is silently ignored here.
        if (!TextUtils.isEmpty(imageUrl)) {
            val context = requireContext()
            val intent = Intent(context, FullScreenImageActivity::class.java)
            intent.putExtra("imageUrl", imageUrl)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If arguments is null, all four fields stay null, and onCreateView then treats them as
        // empty.
        vm.navigator = this
        with(arguments) {
            title = this?.getString(Companion.ARG_TITLE)
            message = this?.getString(Companion.ARG_MESSAGE)
            imageUrl = this?.getString(Companion.ARG_IMAGEURL)
            websiteUrl = this?.getString(Companion.ARG_WEBSITE_URL)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        dismissListener?.onDismiss()
        super.onDismiss(dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return super.onCreateView(inflater, container, savedInstanceState).also {
            // The !! calls throw if no dialog exists when the view is created, for example when
            // the fragment is embedded as a plain fragment.
            dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            with(binding as BaseNotificationDialogBinding) {
                dialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

                with(vm) {
                    // A null title or message is shown as an empty string.
                    title.set(this@NotificationDialogFragment.title ?: "")
                    subtitle.set(this@NotificationDialogFragment.message ?: "")
                    with(this@NotificationDialogFragment.imageUrl) {
                        // A null, empty or blank image URL, such as "  ", hides the subtitle
                        // section and leaves icon unset. A non-blank URL sets icon and shows the
                        // section, so visibility follows the image and not the message.
                        if (this.isNullOrBlank()) {
                            isSubtitleVisible.set(false)
                        } else {
                            icon.set(this)
                            isSubtitleVisible.set(true)
                        }
                    }
                    with(this@NotificationDialogFragment.websiteUrl) {
                        // A blank website URL hides the action; any non-blank value is stored and
                        // enables it.
                        if (this.isNullOrBlank()) {
                            isAction.set(false)
                        } else {
                            websiteUrl.set(this)
                            isAction.set(true)
                        }
                    }
                }
            }
        }
    }

    /** ----------------------------interface-------------------------------**/

    /**
     * what the parent activity would like/need to do after
     * the dialog fragment is dismiss
     */
    fun interface DismissListener {
        fun onDismiss()
    }

    companion object {
        private const val ARG_TITLE: String = "title"
        private const val ARG_MESSAGE = "message"
        private const val ARG_IMAGEURL = "imageUrl"
        private const val ARG_WEBSITE_URL = "websiteUrl"

        /**
         * Any of the four strings may be null; putString stores the null and getString in onCreate
         * returns it. The dialog style is set here, before the fragment is shown.
         */
        fun newInstance(title: String?,
                        message: String?,
                        imageUrl: String?,
                        websiteUrl: String?,
                        listener: DismissListener?): NotificationDialogFragment {
            val dialogFragment = NotificationDialogFragment()
            val bundel = Bundle()
            bundel.putString(ARG_TITLE, title)
            bundel.putString(ARG_MESSAGE, message)
            bundel.putString(ARG_IMAGEURL, imageUrl)
            bundel.putString(ARG_WEBSITE_URL, websiteUrl)
            dialogFragment.arguments = bundel
            dialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.CalendarCellDetailsDialog)
            dialogFragment.dismissListener = listener
            return dialogFragment
        }
    }
}
