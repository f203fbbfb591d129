package app.ui.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Base of the list holders: the adapter calls bind and each holder fills its views in onBind. */
abstract class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * item is null for rows that carry no data, such as a footer.
     */
    fun bind(position: Int, item: T?) {
        onBind(position, item)
    }

    abstract fun onBind(position: Int, data: T?)
}
