/*
 * Helpers for binding text views. setTextIfChanged writes text only when it differs from what the
 * view shows. bindTextWatcher keeps at most one watcher added through it on an edit text by
 * remembering that watcher in a view tag.
 */
package app.binding.text;

import android.text.Spanned;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.InverseBindingListener;

import com.velrobex.thailandcalendar.chinese.R;

public final class TextBindingAdaptersKt
{
    public static String getTextString(EditText editText)
    {
        return editText.getText().toString();
    }

    public static void setTextIfChanged(TextView textView, CharSequence value)
    {
        CharSequence text;

        text = textView.getText();

        // The same reference, or a null value while the view is empty, means there is nothing to
        // do. Example: a null value over "abc" passes this check, fails the equality test below,
        // and clears the view.
        if(value!=text && (value!=null || text.length()!=0))
        {
            if(value instanceof Spanned)
            {
                if(value.equals(text))
                {
                    return;
                }
            }
            else
            {
                // Plain text is compared character by character.
                boolean changed=true;
                compare:
                {
                    if((value==null)==(text==null))
                    {
                        if(value!=null)
                        {
                            int length=value.length();
                            if(length==text.length())
                            {
                                // A mismatch breaks out of the labelled block with changed still
                                // true. Example: "abc" against "abd" has equal lengths, differs at
                                // index 2, and is set; "abc" against "abc" ends the loop and
                                // returns.
                                for(int i=0;i<length;i++)
                                {
                                    if(value.charAt(i)!=text.charAt(i))
                                    {
                                        break compare;
                                    }
                                }
                                changed=false;
                            }
                        }
                        else
                        {
                            changed=false;
                        }
                    }
                }
                if(!changed)
                {
                    return;
                }
            }
            textView.setText(value);
        }
    }

    public static void bindTextWatcher(EditText editText, InverseBindingListener listener)
    {
        TextWatcherAdapter textWatcherAdapter = listener != null ? new TextWatcherAdapter(listener) : null;
        int constant = BindingConstants.value;
        // The previous watcher is read from the tag before the tag is overwritten, so it can still
        // be removed; a null listener removes it and adds nothing.
        Object oldWatcher = editText.getTag(R.id.textWatcher);
        editText.setTag(R.id.textWatcher, textWatcherAdapter);
        TextWatcher watcher = (TextWatcher) oldWatcher;
        if(watcher!=null)
        {
            editText.removeTextChangedListener(watcher);
        }
        if(textWatcherAdapter!=null)
        {
            editText.addTextChangedListener(textWatcherAdapter);
        }
    }

    public interface Callback
    {
        void invoke();
    }

    public interface ActionListener
    {
        void onAction();
    }

    public interface ChangeListener
    {
        void onTextChanged();
    }

}
