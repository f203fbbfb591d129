/*
 * Stores a user profile in the realtime database at users node/country/language/uidKey/user id,
 * based on the snapshot of the user's last-login value. With no value, it writes the profile and
 * records uidKey as the last login. With a value equal to uidKey, only the profile is rewritten.
 * With any other value, it first copies the whole node from the old location, and only after that
 * copy succeeds does it write the profile, delete the old node and record uidKey as the last
 * login. A cancelled read at either step only logs a warning.
 */
package app.theme;

import android.content.Context;
import android.util.Log;

import com.velrobex.auth.YunoUser;
import com.velrobex.thailandcalendar.chinese.R;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.DataSnapshot;

/**
 * Handles the user's last-login value: writes the user profile directly,
 * or first copies the data stored under the previous path and then replaces it.
 */
public final class UserProfileWriter implements ValueEventListener {

    /**
     * uidKey is both the third segment of the new location and the value recorded as the last
     * login. Comparing it with the stored value decides whether a copy is needed.
     */
    public final String uidKey;
    public final android.content.Context context;
    public final String countryCode;
    public final String languageCode;
    public final YunoUser user;

    public UserProfileWriter(String uidKey, Context context, String countryCode, String languageCode, YunoUser user) {
        this.uidKey = uidKey;
        this.context = context;
        this.countryCode = countryCode;
        this.languageCode = languageCode;
        this.user = user;
    }

    @Override
    public void onCancelled(DatabaseError failure) {
        String msg = failure.getMessage();
        Log.w("UserProfileWriter", "Profile not stored: " + msg);
    }

    @Override
    public void onDataChange(DataSnapshot result) {
        if (result.getValue() != null) {
            String fromGuestPath = result.getValue().toString();
            // The data already lives under uidKey, so the last-login entry is left as it is.
            if (fromGuestPath.equals(this.uidKey)) {
                FirebaseDatabase.getInstance().getReference(this.context.getString(R.string.users_node))
                        .child(this.countryCode)
                        .child(this.languageCode)
                        .child(this.uidKey)
                        .child(this.user.getId())
                        .child(this.context.getString(R.string.users_profile_node))
                        .setValue(this.user);
            } else {
                // The old location uses the same split as the other writers: for "abcdefghij" it
                // is abcd/abcdefgh/abcdefghij/user id. Values shorter than 8 characters throw.
                final String toGuestPath = fromGuestPath.substring(0, 4);
                final String migratePathConst4 = fromGuestPath.substring(0, 8);
                FirebaseDatabase.getInstance().getReference(this.context.getString(R.string.users_node))
                        .child(toGuestPath)
                        .child(migratePathConst4)
                        .child(fromGuestPath)
                        .child(this.user.getId())
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onCancelled(DatabaseError failure) {
                                String msg = failure.getMessage();
                                Log.w("UserProfileWriter", "Profile not stored: " + msg);
                            }

                            @Override
                            public void onDataChange(DataSnapshot guestProfileResult) {
                                // Copies the whole old user node, profile included. If that node
                                // is empty the copied value is null, and writing null removes the
                                // target node.
                                FirebaseDatabase.getInstance().getReference(UserProfileWriter.this.context.getString(R.string.users_node))
                                        .child(UserProfileWriter.this.countryCode)
                                        .child(UserProfileWriter.this.languageCode)
                                        .child(UserProfileWriter.this.uidKey)
                                        .child(UserProfileWriter.this.user.getId())
                                        .setValue(guestProfileResult.getValue())
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            /**
                                             * Called once the copied data is stored.
                                             * Writes the user profile, removes the old node under
                                             * [migratePathConst4] and records the last login.
                                             */
                                            @Override
                                            public void onComplete(Task<Void> task) {
                                                // If the copy failed, nothing further runs, so the
                                                // old node and the last-login entry stay as they
                                                // were.
                                                if (!task.isSuccessful()) {
                                                    return;
                                                }
                                                // The profile must be written after the copy because
                                                // the copy replaced the whole user node; written
                                                // earlier, it would be overwritten by the copied
                                                // profile. The three writes below are issued one
                                                // after another without waiting for each other.
                                                FirebaseDatabase.getInstance().getReference(UserProfileWriter.this.context.getString(R.string.users_node))
                                                        .child(UserProfileWriter.this.countryCode)
                                                        .child(UserProfileWriter.this.languageCode)
                                                        .child(UserProfileWriter.this.uidKey)
                                                        .child(UserProfileWriter.this.user.getId())
                                                        .child(UserProfileWriter.this.context.getString(R.string.users_profile_node))
                                                        .setValue(UserProfileWriter.this.user);
                                                // The old node is removed only here, after its
                                                // contents were stored at the new location.
                                                FirebaseDatabase.getInstance().getReference(UserProfileWriter.this.context.getString(R.string.users_node))
                                                        .child(toGuestPath)
                                                        .child(migratePathConst4)
                                                        .child(fromGuestPath)
                                                        .child(UserProfileWriter.this.user.getId())
                                                        .setValue(null);
                                                // Pointing the last login at uidKey makes the next
                                                // lookup take the equal-key branch.
                                                FirebaseDatabase.getInstance().getReference(UserProfileWriter.this.context.getString(R.string.users_node))
                                                        .child(UserProfileWriter.this.context.getString(R.string.users_last_login_node_main))
                                                        .child(UserProfileWriter.this.user.getId())
                                                        .setValue(UserProfileWriter.this.uidKey);
                                            }
                                        });
                            }
                        });
            }
        } else {
            // With no last-login entry there is nothing to copy, so the profile and the last-login
            // record are written directly.
            FirebaseDatabase.getInstance().getReference(this.context.getString(R.string.users_node))
                    .child(this.countryCode)
                    .child(this.languageCode)
                    .child(this.uidKey)
                    .child(this.user.getId())
                    .child(this.context.getString(R.string.users_profile_node))
                    .setValue(this.user);
            FirebaseDatabase.getInstance().getReference(this.context.getString(R.string.users_node))
                    .child(this.context.getString(R.string.users_last_login_node_main))
                    .child(this.user.getId())
                    .setValue(this.uidKey);
        }
    }
}
