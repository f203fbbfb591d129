package base

import app.data.DataManager
import app.ui.base.BaseViewModel
import com.google.android.gms.internal.ads.oo0

/** View model base of the screens built on the data manager; N is the screen's navigator. */
abstract class BaseNavigatorViewModel<N>(
    dataManager: DataManager,
    schedulerProvider: oo0
) : BaseViewModel<DataManager, N>(dataManager, schedulerProvider)
