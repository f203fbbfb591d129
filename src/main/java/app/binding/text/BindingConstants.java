package app.binding.text;

/** Shared constant of the text binding adapters. */
public final class BindingConstants {
    public static int value = 0;

    private BindingConstants() {
    }
}
