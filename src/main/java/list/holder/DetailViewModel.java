package list.holder;

/** State of an empty or action row of a list: its reload action goes back to the list's listener. */
public final class DetailViewModel {

    /** Called when the user taps the reload button of an empty list. */
    public interface EmptyListener {
        void onEmptyClick();
    }

    /** Called when the user taps the action of a list row; an empty list's reload counts as that action. */
    public interface Listener extends EmptyListener {
        void onAction();

        @Override
        default void onEmptyClick() {
            onAction();
        }
    }

    /** The reload state of the row. */
    public final class State {
        public void load() {
            if (listener != null) listener.onEmptyClick();
        }
    }

    public final EmptyListener listener;
    public final State state = new State();

    public DetailViewModel(EmptyListener listener) {
        this.listener = listener;
    }
}
