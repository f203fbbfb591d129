/*
 * Writes a birthday string into the realtime database when a snapshot holding the user's
 * last-login path value arrives. The target path is built from that value and the user's uid. A
 * null value writes nothing, and a cancelled read only logs a warning.
 */
package app.theme;

import android.content.Context;
import android.util.Log;

import com.google.firebase.auth.FirebaseUser;
import com.velrobex.thailandcalendar.chinese.R;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.DataSnapshot;

/**
 * Stores the user's birthday under the user's node at the path read from the last-login entry.
 */
public final class BirthdayWriter implements ValueEventListener {

    public final android.content.Context context;
    public final FirebaseUser user;

    public final String birthday;

    public BirthdayWriter(android.content.Context context, FirebaseUser user, String birthday) {
        this.context = context;
        this.user = user;
        this.birthday = birthday;
    }

    @Override
    public void onCancelled(DatabaseError failure) {
        String msg = failure.getMessage();
        Log.w("BirthdayWriter", "Birthday not stored: " + msg);
    }

    @Override
    public void onDataChange(DataSnapshot result) {
        if (result.getValue() != null) {
            String userLastLoginPath = result.getValue().toString();
            // The value is split into nested keys. For "abcdefghij" the write goes to users
            // node/abcd/abcdefgh/abcdefghij/uid/birthday node. A value shorter than 8 characters
            // makes substring throw.
            String toUserLastLoginPath = userLastLoginPath.substring(0, 4);
            final String fromUserLastLoginPath = userLastLoginPath.substring(0, 8);
            // setValue gets no completion listener, so a failed write is not reported here.
            FirebaseDatabase.getInstance().getReference(this.context.getString(R.string.users_node))
                    .child(toUserLastLoginPath)
                    .child(fromUserLastLoginPath)
                    .child(userLastLoginPath)
                    .child(this.user.getUid())
                    .child(this.context.getString(R.string.users_birthday_node))
                    .setValue(this.birthday);
        }
    }
}
