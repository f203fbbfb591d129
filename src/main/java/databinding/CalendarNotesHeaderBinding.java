package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding of R.layout.item_calendar_notes_2_header, which binds no variable. */
public class CalendarNotesHeaderBinding extends RootViewBinding {
    public CalendarNotesHeaderBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
