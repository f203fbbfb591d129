package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding of the landscape variant of R.layout.activity_calendar_events: the same views as the portrait one. */
public class CalendarEventsLandBinding extends CalendarEventsBinding {
    public CalendarEventsLandBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
