/*
 * Writes an FCM registration token into the realtime database when a snapshot holding the user's
 * last-login path value arrives. The path nests the first 4 characters, the first 8 characters,
 * the full value, the uid and then the profile node. A null value writes nothing, and a cancelled
 * read only logs a warning.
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
 * Places the FCM registration token under the user's profile node,
 * at the path read from the last-login entry.
 */
public final class FcmTokenWriter implements ValueEventListener {

    public final android.content.Context context;
    public final FirebaseUser user;

    public final String fcmToken;

    public FcmTokenWriter(android.content.Context context, FirebaseUser user, String fcmToken) {
        this.context = context;
        this.user = user;
        this.fcmToken = fcmToken;
    }

    @Override
    public void onCancelled(DatabaseError failure) {
        String msg = failure.getMessage();
        Log.w("FcmTokenWriter", "Token not stored: " + msg);
    }

    @Override
    public void onDataChange(DataSnapshot result) {
        if (result.getValue() != null) {
            String userLastLoginPath = result.getValue().toString();
            // For "abcdefghij" the keys are abcd, abcdefgh and abcdefghij. Values shorter than 8
            // characters make substring throw.
            String toUserLastLoginPath = userLastLoginPath.substring(0, 4);
            final String fromUserLastLoginPath = userLastLoginPath.substring(0, 8);
            // Only the token child is set, so other children of the profile node are kept. No
            // completion listener is attached, so write failures go unreported.
            FirebaseDatabase.getInstance().getReference(this.context.getString(R.string.users_node))
                    .child(toUserLastLoginPath)
                    .child(fromUserLastLoginPath)
                    .child(userLastLoginPath)
                    .child(this.user.getUid())
                    .child(this.context.getString(R.string.users_profile_node))
                    .child(this.context.getString(R.string.fcm_token_node))
                    .setValue(this.fcmToken);
        }
    }
}
