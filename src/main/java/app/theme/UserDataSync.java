package app.theme;

import android.content.Context;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.velrobex.thailandcalendar.chinese.R;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.DataSnapshot;

/**
 * Utility for removing the signed-in user's data stored in Firebase.
 */
public final class UserDataSync {

    /**
     * onResult carries an error message. onNotFound is called after the node is removed without
     * error, or when there is no last-login entry.
     */
    public interface LoginSyncCallback {
        void onResult(String errorMessage);
        void onNotFound();
    }

    /**
     * Reads the current user's last-login path.
     * If found, removes the user's node under that path.
     */
    public static void syncUserData(Context context, LoginSyncCallback callback) {
        // No signed-in user: reported through onResult with an empty message, and no read is made.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            callback.onResult("");
            return;
        }

        FirebaseDatabase.getInstance().getReference(context.getString(R.string.users_node))
                .child(context.getString(R.string.users_last_login_node_main))
                .child(user.getUid())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError failure) {
                        String message = failure.getMessage();
                        callback.onResult(message);
                    }

                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // With no last-login entry there is nothing to remove, so onNotFound is
                        // called.
                        if (snapshot.getValue() != null) {
                            String userLastLoginPath = snapshot.getValue().toString();
                            // The path key is split into first 4 chars, first 8 chars and the full
                            // key. Keys shorter than 8 characters throw.
                            String toUserLastLoginPath = userLastLoginPath.substring(0, 4);
                            String fromUserLastLoginPath = userLastLoginPath.substring(0, 8);
                            // Only the user's node under the last-login path is targeted. The
                            // last-login entry itself is left in place.
                            DatabaseReference backupRef = FirebaseDatabase.getInstance()
                                    .getReference(context.getString(R.string.users_node))
                                    .child(toUserLastLoginPath)
                                    .child(fromUserLastLoginPath)
                                    .child(userLastLoginPath)
                                    .child(user.getUid());
                            DatabaseReference.CompletionListener listener = new DatabaseReference.CompletionListener() {
                                @Override
                                public final void onComplete(DatabaseError failure, DatabaseReference ref) {
                                    if (failure != null) {
                                        callback.onResult(failure.getMessage());
                                    } else {
                                        callback.onNotFound();
                                    }
                                }
                            };
                            // Writing null with the default priority removes the node
                            backupRef.setValue(null, listener);
                        } else {
                            callback.onNotFound();
                        }
                    }
                });
    }
}
