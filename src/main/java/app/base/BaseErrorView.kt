/*
 * Fragment base that turns the view model's errors into dialogs and messages and forwards resume
 * to the view model. Both error overrides special-case three kinds of throwable. An empty
 * NetworkConnectionException gets the localized network error text. The app's calendar and
 * authentication throwables become an alert with title and message. Everything else reaches the
 * parent implementation. showErrorMessage also unpacks a ServerResponseException whose text
 * carries a 500 Internal Server Error body, turning the embedded JSON into a
 * MyClientRequestException.
 */
package app.base

import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import androidx.databinding.ViewDataBinding
import app.core.BaseFragment
import com.google.android.gms.internal.ads.fy1
import com.google.gson.JsonSyntaxException
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.data.remote.MyClientRequestException
import com.velrobex.yunocalendar.revamp.data.remote.model.AuthenticationThrowable
import com.velrobex.yunocalendar.revamp.data.remote.model.NetworkConnectionException
import com.velrobex.yunocalendar.revamp.data.remote.model.YunoCalendarThrowable
import com.velrobex.yunocalendar.revamp.data.remote.model.exception.ApiError
import com.velrobex.yunocalendar.revamp.ui.main.Main2Activity
import io.ktor.client.plugins.ServerResponseException
import com.google.gson.Gson

/**
 * V is bound to BaseAdsViewModel so that onResume can call the view model's own onResume.
 */
abstract class BaseErrorView<T : ViewDataBinding, V : BaseAdsViewModel<*>> : BaseFragment<T, V>() {

    final override fun setUp() {
    }

    final override fun showErrorDialog(
        e: Throwable,
        listener: DialogInterface.OnClickListener?
    ) {
        // A NetworkConnectionException that has a message falls through to the parent, which shows
        // that message.
        if(e is NetworkConnectionException){
            if(TextUtils.isEmpty(e.message)){
                // When the fragment is detached, context is null and the elvis return exits
                // without showing anything.
                super.showErrorDialog(Throwable(context?.getString(R.string.network_error) ?: return), listener)
                return
            }
        } else if(e is YunoCalendarThrowable || e is AuthenticationThrowable){
            e.printStackTrace()
            fy1.f(e)

            // The throwable's title and message feed a custom alert, and the parent dialog is
            // skipped.
            showAlertDialog(
                (e as YunoCalendarThrowable?)?.errorTitle,
                (e as YunoCalendarThrowable?)?.message, listener
            )

            return
        }
        super.showErrorDialog(e, listener)
    }

    fun openMainActivity(){
        // Starts the main screen and then finishes the host activity, so going back does not
        // return to it.
        startActivity(Intent(requireContext(), Main2Activity::class.java))
        finishActivity()
    }

    /**
     * Final so subclasses cannot skip the view model's refetch and ads-status work.
     */
    final override fun onResume() {
        super.onResume()

        (presenter as BaseAdsViewModel<*>).onResume()
    }

    final override fun showErrorMessage(e: Throwable) {
        if(e is NetworkConnectionException){
            if(TextUtils.isEmpty(e.message)){
                super.showErrorMessage(Throwable(context?.getString(R.string.network_error) ?: return))
                return
            }
        } else if(e is YunoCalendarThrowable || e is AuthenticationThrowable){
            e.printStackTrace()
            fy1.f(e)
            showAlertDialog((e as YunoCalendarThrowable?)?.errorTitle, (e as YunoCalendarThrowable?)?.message, null)
            return
        } else if(e is ServerResponseException){
            fy1.e(e)

            val serverMessage = e.message
            // Both checks must pass. For example, the text «Server error 500 Internal Server
            // Error. Text: "{json}"» splits below into the prefix and «{json}"».
            if(!serverMessage.isNullOrEmpty() && serverMessage.contains("500") && serverMessage.contains("500 Internal Server Error. Text: \"")){
                // the API error JSON follows the server error text, closed by a quote
                val messageValues = serverMessage.split("Internal Server Error. Text: \"").toTypedArray()
                if(messageValues.size > 1){

                    if(messageValues[1].isNotEmpty()){
                        try{
                            // Drops the trailing character, the closing quote, so «{json}"»
                            // becomes «{json}». The first and third ApiError components become the
                            // code and message.
                            val jsonError = messageValues[1].substring(0, messageValues[1].length-1)
                            val (errorCode, _, errorMessage) =
                                Gson().fromJson(jsonError, ApiError::class.java)
                            super.showErrorMessage(
                                MyClientRequestException(errorCode, errorMessage)
                            )
                            return
                        } catch (e: JsonSyntaxException){
                            // On any parse failure, control falls through to the plain split on
                            // "500" below.
                            e.printStackTrace()
                        } catch (ex: java.lang.Exception){
                            ex.printStackTrace()
                        }
                    }

                    // Keeps only the text between the first and second "500" and puts "500" back
                    // in front. The example above becomes «500 Internal Server Error. Text:
                    // "{json}"».
                    val messageValue = serverMessage.split("500").toTypedArray()
                    if(messageValue.size > 1){
                        super.showErrorMessage(Exception("500" + messageValue[1]))
                        return
                    } else {
                        super.showErrorMessage(Exception(serverMessage))
                        return
                    }
                } else {
                    super.showErrorMessage(Exception(serverMessage))
                    return
                }
            } else {
                super.showErrorMessage(Exception(serverMessage))
                return
            }
        } else if(e is MyClientRequestException){
            // Already in display form, so it goes straight to the parent.
            super.showErrorMessage(e)
            return
        }
        super.showErrorMessage(e)
    }
}
