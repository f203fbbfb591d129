/*
 * Binds the calendar events screen from three observables of the view model: the month label, the
 * list of day marks and the list of event rows. Each rebind registers all three, so a change to
 * any of them, reported through onFieldChange, marks the binding dirty and schedules the next
 * rebind. A rebind sets the label, replaces every mark on the month calendar and refills the list
 * adapter's events from scratch.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.velrobex.thailandcalendar.chinese.R;
import com.velrobex.yunocalendar.revamp.ui.calendarevents.CalendarEventsViewModel;

import java.util.ArrayList;
import java.util.List;

import app.calendar.event.ListItem;
import app.calendar.event.NcCalendarEventAdapter;

/** Binds R.layout.activity_calendar_events: the month label, the day marks of the month calendar and the rows of the events list. */
public class CalendarEventsBinding extends ViewDataBinding {
    public final Toolbar toolbar;
    public final FrameLayout flCalendar;
    public final TextView textViewMonth;
    public final CompactCalendarView compactCalendarView;
    public final RecyclerView recyclerView;
    public final FrameLayout frameLayoutAdview;
    protected CalendarEventsViewModel mViewModel;
    private boolean dirty = true;

    public CalendarEventsBinding(DataBindingComponent bindingComponent, View root) {
        // 3 local observable slots, matching ids 0 to 2 registered in executeBindings.
        super(bindingComponent, root, 3);
        toolbar = root.findViewById(R.id.toolbar);
        flCalendar = root.findViewById(R.id.fl_calendar);
        textViewMonth = root.findViewById(R.id.text_view_month);
        compactCalendarView = root.findViewById(R.id.compact_calendar_view);
        recyclerView = root.findViewById(R.id.recycler_view);
        frameLayoutAdview = root.findViewById(R.id.frame_layout_adview);
        root.setTag(R.id.dataBinding, this);
    }

    public void setViewModel(CalendarEventsViewModel viewModel) {
        this.mViewModel = viewModel;
        invalidateAll();
    }

    public CalendarEventsViewModel getViewModel() {
        return mViewModel;
    }

    /** Variable 1 is the view model. */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == 1) {
            setViewModel((CalendarEventsViewModel) variable);
            return true;
        }
        return false;
    }

    /** Shows the month label, marks each event's day on the calendar and hands the rows to the list's adapter. */
    @Override
    protected void executeBindings() {
        dirty = false;
        CalendarEventsViewModel current = mViewModel;
        if (current == null) return;
        // Registration is renewed on every rebind, so after the view model is replaced, slots 0 to
        // 2 follow the new model's values instead of the old ones.
        updateRegistration(0, current.getMonthLabel());
        updateRegistration(1, current.getEventMarks());
        updateRegistration(2, current.getItems());
        textViewMonth.setText(current.getMonthLabel().get());

        // Only Event entries are kept, and anything else in the marks list is skipped; for
        // example, three events and one string give three marks.
        List<Event> marks = new ArrayList<>();
        for (Object item : current.getEventMarks()) {
            if (item instanceof Event) marks.add((Event) item);
        }
        // All marks are removed before adding, so each rebind shows exactly the current list
        // rather than piling up marks from earlier rebinds.
        compactCalendarView.removeAllEvents();
        compactCalendarView.addEvents(marks);

        // Without an NcCalendarEventAdapter attached, no rows are pushed, but the label and marks
        // above are still set.
        if (recyclerView.getAdapter() instanceof NcCalendarEventAdapter) {
            NcCalendarEventAdapter adapter = (NcCalendarEventAdapter) recyclerView.getAdapter();
            // The adapter's own list is cleared and refilled with the ListItem entries only, then
            // redrawn in full.
            adapter.getEvents().clear();
            for (Object item : current.getItems()) {
                if (item instanceof ListItem) adapter.getEvents().add((ListItem) item);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /** Any change of a watched value rebinds. */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Every slot and field id is accepted, so a change to any property of the three watched
        // values leads to a rebind.
        dirty = true;
        return true;
    }

    @Override
    public void invalidateAll() {
        dirty = true;
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return dirty;
    }
}
