package base

import app.data.DataManager
import app.ui.base.BaseViewModel
import com.google.android.gms.internal.ads.SchedulerProvider

/** View model base of the screens built on the data manager; N is the screen's navigator. */
abstract class BaseNavigatorViewModel<N>(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider
) : BaseViewModel<DataManager, N>(dataManager, schedulerProvider)
