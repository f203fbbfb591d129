/*
 * Base DialogFragment that wires a data-binding layout to a view model supplied by the subclass
 * and offers shared progress, dialog and error display. onCreate builds the view model,
 * onCreateView inflates and stores the binding, and onViewCreated runs setupViews, binds the view
 * model, creates the progress dialog and launches loadExtraItems on a main coroutine context.
 * Dialogs and error toasts are posted to a lazily created main-thread Handler and skipped when the
 * host activity is gone. The fragment is registered with EventBus between onStart and onStop.
 */
package app.ui.base

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.internal.ads.fy1
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunolibrary.ui.base.BaseActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import events.AppEvent as BaseEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

abstract class BaseFragment<T : ViewDataBinding, V : BaseViewModel<*, *>> : DialogFragment(){

    /**
     * Set in onCreateView; reading it earlier throws because it is lateinit.
     */
    lateinit var binding : T
    /**
     * Created in onCreate, so it exists before onCreateView and onViewCreated use it.
     */
    lateinit var viewModel: V
    private val mainContext = MainCoroutineContext()
    /**
     * Only initialized in onViewCreated, which is why showProgressDialog and dismissProgressDialog
     * check isInitialized first.
     */
    lateinit var progressDialog: ProgressDialog
    var rootView: View? = null
    /**
     * Hook for subclasses, called once from onViewCreated inside a coroutine; the default launches
     * nothing.
     */
    open suspend fun loadExtraItems(scope: CoroutineScope): List<Job>{
        return emptyList()
    }
    /**Create view model of child class*/
    abstract fun createViewModel(): V

    /**Get layout resource id of child class*/
    @LayoutRes
    abstract fun getLayoutId(): Int

    /**Initialise view & data binding*/
    abstract fun setupViews()

    /**Initialise view model observer*/
    abstract fun initObservers()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = createViewModel()
        setHasOptionsMenu(false)
    }

    /**
     * Delivered by EventBus only while the fragment is registered, between onStart and onStop.
     */
    @Subscribe
    fun onEvent(message: BaseEvent){
        // the created view model is not stored
        createViewModel()!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned root view to the
        // container itself.
        val binding: T = DataBindingUtil.inflate(
            inflater, getLayoutId(), container, false
        )
        this.binding  = binding
        rootView = binding.root
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = binding
        // setupViews runs before the view model is bound, so views it prepares are ready when the
        // pending bindings execute.
        setupViews()
        // data binding variable id of the view model
        binding.setVariable(1, viewModel)
        // Applies the bindings now instead of on the next frame.
        binding.executePendingBindings()
        progressDialog = ProgressDialog(activity).apply {
            setTitle(R.string.loading)
        }
        progressDialog.setMessage(getString(R.string.please_wait))

        // lifecycleScope ties this coroutine to the fragment's lifecycle, so it is cancelled when
        // the fragment is destroyed.
        lifecycleScope.launch(mainContext){
            loadExtraItems(this)
        }
    }

    /**
     * Does nothing before onViewCreated, after the activity is gone, or while already showing, so
     * repeated calls still show one dialog.
     */
    fun showProgressDialog(){
        if(!(::progressDialog.isInitialized)) return
        if(isActivityUnavailable()) return
        if(progressDialog.isShowing) return
        progressDialog.show()
    }

    fun dismissProgressDialog(){
        if(!(::progressDialog.isInitialized) || !progressDialog.isShowing) return
        progressDialog.dismiss()
    }

    fun showDialog(title: String?,message: String?,listener: DialogInterface.OnClickListener?){
        if(isActivityUnavailable())return
        // Posting to the main looper lets code on any thread request a dialog.
        getMainHandler().post(ShowDialogRunnable(this,title,message,listener))
    }

    fun finishActivity(){
        if(activity != null && !activity!!.isFinishing){
            activity!!.finish()
        }
    }

    /**Show error cho fragment hiện tại. (Popup màn hình)*/
    open fun showError(throwable: Throwable?,listener: DialogInterface.OnClickListener?) {
        // Message choice: the cause's message if non-empty, else the throwable's own message, else
        // a generic error title with an empty message; e.g. a wrapper exception whose cause says
        // "timeout" shows "timeout".
        if(throwable != null) {
            throwable.printStackTrace()
        }
        fy1.f(throwable)
        if(isActivityUnavailable()) return
        if(throwable != null) {
            if(throwable.cause != null && !TextUtils.isEmpty(throwable.cause!!.message)) {
                showDialog(getString(R.string.ncutils_error),throwable.cause!!.message,listener)
            } else if(!TextUtils.isEmpty(throwable.message)) {
                showDialog(getString(R.string.ncutils_error),throwable.message,listener)
            } else {
                showDialog(getString(R.string.error_occurred),"",listener)
            }
        } else {
            showDialog(getString(R.string.error_occurred),"",listener)
        }
    }

    /**Handle error cho fragment hiện tại.*/
    open fun handleError(throwable: Throwable?) {
        // The toast message is taken in the order cause.localizedMessage, cause.message,
        // localizedMessage, message; if all are null, or the throwable is null, it falls back to
        // showErrorResource.
        if(throwable != null) {
            throwable.printStackTrace()
        }
        fy1.f(throwable)
        if(throwable != null) {
            var msg: String? = null
            if(throwable.cause != null) {
                msg = throwable.cause!!.localizedMessage
                if(msg == null) {
                    msg = throwable.cause!!.message
                }
            }
            if(msg == null) msg = throwable.localizedMessage
            if(msg == null) msg = throwable.message
            if(msg != null) {
                // The activity check happens only once a message exists; the fallback branches
                // check it inside showErrorResource.
                if(isActivityUnavailable()) return
                getMainHandler().post(ErrorToastRunnable(this,2,msg))
            } else {
                showErrorResource(R.string.error_occurred)
            }
        } else {
            showErrorResource(R.string.error_occurred)
        }
    }

    fun showErrorResource(resourceId: Int) {
        if(isActivityUnavailable()) return
        getMainHandler().post(FragmentErrorToastRunnable(this))
    }

    final override fun onDestroyView() {
        // Dismissing here keeps a showing progress dialog from outliving its view; final so
        // subclasses cannot skip it.
        dismissProgressDialog()
        super.onDestroyView()
    }

    final override fun onDestroy(){
        super.onDestroy()
    }

    fun isActivityUnavailable(): Boolean{
        // activity is checked first so requireActivity, which throws when detached, is only
        // reached when an activity exists.
        return activity == null || requireActivity().isDestroyed || requireActivity().isFinishing
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if(context is BaseActivity<*, *>){
            val activity = context
        }
    }

    private var mainHandler: Handler? = null

    fun getMainHandler(): Handler {
        // Created on first use and reused for every later post from this fragment.
        if (mainHandler == null) mainHandler = Handler(Looper.getMainLooper())
        return mainHandler!!
    }

    override fun onStart() {
        super.onStart()
        // The isRegistered guard avoids the exception EventBus raises when the same subscriber
        // registers twice.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        // Unregistering before super.onStop keeps events from reaching a stopped fragment.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this)
        }
        super.onStop()
    }
}
