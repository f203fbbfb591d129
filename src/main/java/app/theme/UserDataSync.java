package app.theme;

import android.content.Context;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.velrobex.thailandcalendar.chinese.R;

import compose.ComposeResources;
import database.DatabaseFailure;
import database.DatabaseNode;
import database.RemoteDatabase;
import database.ValueListener;
import records.Snapshot;

/**
 * Utility for removing the signed-in user's data stored in Firebase.
 */
public final class UserDataSync {

    /**
     * onResult carries an error message. onNotFound is called after the node is removed without
     * error.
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
        FirebaseUser user = FirebaseAuth.getInstance().f;
        if (user == null) {
            callback.onResult("");
            return;
        }

        RemoteDatabase.getInstance().reference(context.getString(R.string.users_node))
                .child(context.getString(R.string.users_last_login_node_main))
                .child(user.a0())
                .readOnce(new ValueListener() {
                    @Override
                    public void onCancelled(DatabaseFailure failure) {
                        String message = failure.message;
                        callback.onResult(message);
                    }

                    @Override
                    public void onDataChange(Snapshot snapshot) {
                        // With no last-login entry neither callback is called, so the caller gets
                        // no result.
                        if (snapshot.getValue() != null) {
                            String userLastLoginPath = snapshot.getValue().toString();
                            // The path key is split into first 4 chars, first 8 chars and the full
                            // key. Keys shorter than 8 characters throw.
                            String toUserLastLoginPath = userLastLoginPath.substring(0, 4);
                            String fromUserLastLoginPath = userLastLoginPath.substring(0, 8);
                            // Only the user's node under the last-login path is targeted. The
                            // last-login entry itself is left in place.
                            DatabaseNode backupRef = RemoteDatabase.getInstance()
                                    .reference(context.getString(R.string.users_node))
                                    .child(toUserLastLoginPath)
                                    .child(fromUserLastLoginPath)
                                    .child(userLastLoginPath)
                                    .child(user.a0());
                            DatabaseNode.CompletionListener listener = new DatabaseNode.CompletionListener() {
                                @Override
                                public final void onComplete(DatabaseFailure failure) {
                                    if (failure != null) {
                                        callback.onResult(failure.message);
                                    } else {
                                        callback.onNotFound();
                                    }
                                }
                            };
                            // Writing null with the default priority removes the node
                            backupRef.setValueWithPriority(null, ComposeResources.parsePriority(backupRef.path, null), listener);
                        }
                    }
                });
    }
}
