package app.card;

import androidx.databinding.ObservableField;

/** A card row of a list: its text, the item it stands for and the listener told of clicks. */
public class ItemViewModel {

    public interface Listener {
        void onItemClick(Object item, String name);
    }

    public final ObservableField<String> text = new ObservableField<>();
    public final Object item;
    public final String name;
    public Listener listener;

    public ItemViewModel(Object item, String name, Listener listener) {
        this.item = item;
        this.name = name;
        this.listener = listener;
        this.text.set(name);
    }
}
