/*
 * Asks for Android runtime permissions through the shared PermissionManager and explains them to
 * the user with dialogs. requestPermissions first marks permissions that are already held, then
 * either reports the result at once, attaches to a pending request, shows a rationale dialog, or
 * starts the system request under a new request code. When results arrive, the listener either
 * calls the caller's callback or shows a dialog that lists the denied permission groups and can
 * open system settings. Message text is built from string resources: each group name or feature
 * line is indented and put on its own line.
 */
package permission;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.velrobex.thailandcalendar.chinese.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import permiso.MergedResultListener;
import permiso.PermissionDialogFragment;
import permiso.PermissionManager;
import permiso.RationaleDialogListener;
import permiso.RationaleHandler;

/**
 * Holds only static helpers; the PermissionManager singleton is the state they share between a
 * request and its later results.
 */
public final class PermissionDialogs {

    /**
     * Result hooks for requestPermissions. onGranted runs only when no permission in the result
     * set is denied. onDismissed runs when the user presses any button of the denial dialog.
     */
    public interface PermissionCallback {
        void onGranted();

        void onDismissed();
    }

    /**
     * Turns each string resource id into one line: the indent string, then the resolved text, then
     * a newline. An empty list gives an empty string, so the caller's message is left unchanged.
     */
    public static String buildRationaleMessage(Context context, ArrayList<Integer> message) {
        String result = "";
        for (int res : message) {
            // With one id, for example the calendar feature text, the result is the indent, that
            // text and one trailing newline.
            result = result + context.getString(com.velrobex.thailandcalendar.chinese.R.string.ncutils_permission_four_spaces) + context.getString(res) + "\n";
        }
        return result;
    }

    /**
     * Maps a permission name to the string resource id of its group label, not to the text. Names
     * are compared ignoring case, and the checks run in the order below, stopping at the first
     * match.
     */
    public static int getPermissionGroupName(String requestedPermission) {

        // CALENDAR
        if (requestedPermission.equalsIgnoreCase(Manifest.permission.READ_CALENDAR)
                || requestedPermission.equalsIgnoreCase(Manifest.permission.WRITE_CALENDAR)) {
            return com.velrobex.thailandcalendar.chinese.R.string.ncutils_permission_group_calendar;
        }

        // CAMERA
        if (requestedPermission.equalsIgnoreCase(Manifest.permission.CAMERA)) {
            return com.velrobex.thailandcalendar.chinese.R.string.ncutils_permission_group_camera;
        }

        // CONTACTS
        if (requestedPermission.equalsIgnoreCase(Manifest.permission.READ_CONTACTS)
                || requestedPermission.equalsIgnoreCase(Manifest.permission.WRITE_CONTACTS)
                || requestedPermission.equalsIgnoreCase(Manifest.permission.GET_ACCOUNTS)) {
            return com.velrobex.thailandcalendar.chinese.R.string.ncutils_permission_group_contacts;
        }

        // BLUETOOTH
        if (requestedPermission.equalsIgnoreCase(Manifest.permission.BLUETOOTH)
                || requestedPermission.equalsIgnoreCase(Manifest.permission.BLUETOOTH_CONNECT)
                || requestedPermission.equalsIgnoreCase(Manifest.permission.BLUETOOTH_SCAN)
                || requestedPermission.equalsIgnoreCase(Manifest.permission.BLUETOOTH_ADMIN)
                || requestedPermission.equalsIgnoreCase(Manifest.permission.BLUETOOTH_ADVERTISE)) {
            return com.velrobex.thailandcalendar.chinese.R.string.ncutils_permission_group_bluetooth;
        }

        // LOCATION
        if (requestedPermission.equalsIgnoreCase(Manifest.permission.ACCESS_FINE_LOCATION)
                || requestedPermission.equalsIgnoreCase(Manifest.permission.ACCESS_COARSE_LOCATION)
                || requestedPermission.equalsIgnoreCase(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            return com.velrobex.thailandcalendar.chinese.R.string.ncutils_permission_group_location;
        }

        // MICROPHONE
        if (requestedPermission.equalsIgnoreCase(Manifest.permission.RECORD_AUDIO)) {
            return com.velrobex.thailandcalendar.chinese.R.string.ncutils_permission_group_microphone;
        }

        // Phone
        if (requestedPermission.equalsIgnoreCase(Manifest.permission.READ_PHONE_STATE)
                || requestedPermission.equalsIgnoreCase(Manifest.permission.CALL_PHONE)
                || requestedPermission.equalsIgnoreCase(Manifest.permission.ANSWER_PHONE_CALLS)
                || requestedPermission.equalsIgnoreCase(Manifest.permission.READ_CALL_LOG)
                || requestedPermission.equalsIgnoreCase(Manifest.permission.WRITE_CALL_LOG)
                || requestedPermission.equalsIgnoreCase(Manifest.permission.ADD_VOICEMAIL)
                || requestedPermission.equalsIgnoreCase(Manifest.permission.USE_SIP)
                || requestedPermission.equalsIgnoreCase(Manifest.permission.PROCESS_OUTGOING_CALLS)) {
            return com.velrobex.thailandcalendar.chinese.R.string.ncutils_permission_group_phone;
        }

        // SENSORS
        if (requestedPermission.equalsIgnoreCase(Manifest.permission.BODY_SENSORS)) {
            return com.velrobex.thailandcalendar.chinese.R.string.ncutils_permission_group_sensors;
        }

        // SMS
        if (requestedPermission.equalsIgnoreCase(Manifest.permission.SEND_SMS)
                || requestedPermission.equalsIgnoreCase(Manifest.permission.RECEIVE_SMS)
                || requestedPermission.equalsIgnoreCase(Manifest.permission.READ_SMS)
                || requestedPermission.equalsIgnoreCase(Manifest.permission.RECEIVE_WAP_PUSH)
                || requestedPermission.equalsIgnoreCase(Manifest.permission.RECEIVE_MMS)) {
            return com.velrobex.thailandcalendar.chinese.R.string.ncutils_permission_group_sms;
        }

        // STORAGE
        if (requestedPermission.equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE)
                || requestedPermission.equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return com.velrobex.thailandcalendar.chinese.R.string.ncutils_permission_group_storage;
        }

        // NOTIFICATION
        if (requestedPermission.equalsIgnoreCase(Manifest.permission.POST_NOTIFICATIONS)) {
            return com.velrobex.thailandcalendar.chinese.R.string.ncutils_permission_group_notifications;
        }

        // Any permission that matches none of the groups above gets the phone group label.
        return com.velrobex.thailandcalendar.chinese.R.string.ncutils_permission_group_phone;
    }

    /**
     * Send the user to the notification settings page for the app
     */
    public static void openNotificationSettings(final Context mContext) {
        // A null context returns without doing anything.
        if (mContext == null) {
            return;
        }
        Intent intent = new Intent();
        // Both branches use the app notification settings action. From Android O onward the
        // package goes in the platform's package extra; on older releases it goes in "app_package"
        // along with "app_uid" from the application info.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, mContext.getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", mContext.getPackageName());
            intent.putExtra("app_uid", mContext.getApplicationInfo().uid);
        }
        mContext.startActivity(intent);
    }

    /**
     * Requests the given permissions for the activity held by PermissionManager. rationaleIds
     * supplies extra feature lines that are appended to both the rationale message and the denial
     * message. The callback is only reached through the listener's result path, either right away
     * or after the system answers.
     */
    public static void requestPermissions(final Context context, final PermissionCallback callback, final ArrayList<Integer> rationaleIds, String... permissions) {
        PermissionManager manager = PermissionManager.instance;
        PermissionManager.ResultListener listener = new PermissionManager.ResultListener() {
            @Override
            public void onRationaleRequested(RationaleHandler handler, String... permissions) {
                PermissionManager manager2 = PermissionManager.instance;
                String title = context.getString(R.string.app_name);
                String message = context.getString(com.velrobex.thailandcalendar.chinese.R.string.ncutils_permission_rationale_general);
                // Group names pass through a HashSet, so permissions from the same group produce a
                // single line. For example, coarse and fine location both map to the location
                // label, so the message gets one indented line. The order of lines follows the
                // set's iteration, not the request order.
                HashSet<String> groupNamesSet = new HashSet<>();
                ArrayList<String> groupNames = new ArrayList<>();
                for (String permission : permissions) {
                    groupNamesSet.add(context.getString(getPermissionGroupName(permission)));
                }
                groupNames.addAll(groupNamesSet);
                String mess = "";
                for (String groupName : groupNames) {
                    mess = mess + context.getString(com.velrobex.thailandcalendar.chinese.R.string.ncutils_permission_four_spaces) + groupName + "\n";
                }
                // The message is built in this order: general rationale text, the indented group
                // lines, the second part of the general text, then the feature lines from
                // rationaleIds.
                message = message + mess + context.getString(com.velrobex.thailandcalendar.chinese.R.string.ncutils_permission_rationale_general_part2);

                message = message + buildRationaleMessage(context, rationaleIds);


                FragmentManager fm = manager2
                        .getActivity()
                        .getFragmentManager();

                // A dialog already shown under the same tag is dismissed before a new one is
                // added, so the two do not stack.
                PermissionDialogFragment dialog = (PermissionDialogFragment) fm
                        .findFragmentByTag("PermisoDialogFragment");
                if (dialog != null) {
                    dialog
                            .dismiss();
                }

                dialog = new PermissionDialogFragment();
                Bundle args = new Bundle();
                args.putBoolean("has_html", false);
                args.putString("title", title);
                args.putString("message", message);
                args.putString("button_text", null);
                dialog.setArguments(args);
                // The rationale dialog gets a listener built from the handler, which carries the
                // manager and the request code that was reserved for this request.
                dialog.listener = new RationaleDialogListener(handler);
                dialog.show(fm, "PermisoDialogFragment");
            }

            @Override
            public void onPermissionResult(PermissionManager.ResultSet state) {
                // The request counts as granted only when no entry in the result map is DENIED or
                // PERMANENTLY_DENIED. An empty map therefore counts as granted.
                final boolean areGranted = !state.results.containsValue(PermissionManager.Result.DENIED) &&
                        !state.results.containsValue(PermissionManager.Result.PERMANENTLY_DENIED);

                if (areGranted) {
                    callback.onGranted();
                } else {
                    ArrayList<String> deniedPermissionList = new ArrayList<>();
                    boolean goToSettings = false;
                    // Here permissions refers to the full list passed to requestPermissions. Only
                    // permissions that have an entry in the result map are checked; any entry
                    // other than GRANTED is added to the denied list.
                    for (String permission : permissions) {
                        if (new HashMap<>(state.results).containsKey(permission)) {
                            boolean isGranted = state.results.containsKey(permission) &&
                                    state.results.get(permission) == PermissionManager.Result.GRANTED;
                            if (!isGranted) {
                                deniedPermissionList.add(permission);
                            }
                            if (state.results.containsKey(permission) &&
                                    state.results.get(permission) == PermissionManager.Result.PERMANENTLY_DENIED) {
                                // A single PERMANENTLY_DENIED entry is enough to offer the
                                // settings button for the whole dialog.
                                goToSettings = true;
                            }
                        }
                    }
                    // The denial message is built like the rationale message but from the denied
                    // list only: general denial text, group lines, the second part, then the
                    // feature lines.
                    String message = context.getString(com.velrobex.thailandcalendar.chinese.R.string.ncutils_permission_denied_general);
                    HashSet<String> groupNamesSet = new HashSet<>();
                    ArrayList<String> groupNames = new ArrayList<>();
                    for (String permission : deniedPermissionList) {
                        groupNamesSet.add(context.getString(getPermissionGroupName(permission)));
                    }
                    groupNames.addAll(groupNamesSet);

                    String mess = "";
                    for (String groupName : groupNames) {
                        mess = mess + context.getString(com.velrobex.thailandcalendar.chinese.R.string.ncutils_permission_four_spaces) + groupName + "\n";
                    }
                    message = message + mess + context.getString(com.velrobex.thailandcalendar.chinese.R.string.ncutils_permission_denied_general_part2) + buildRationaleMessage(context, rationaleIds);

                    // The dialog is built on the given context rather than on the manager's
                    // activity. It cannot be cancelled, so it closes only through a button, and
                    // each button calls onDismissed.
                    AlertDialog.Builder aDialogBuilder = new AlertDialog.Builder(context);
                    aDialogBuilder.setTitle(R.string.app_name);
                    aDialogBuilder.setCancelable(false);
                    // When settings are offered, an instructions line is appended and two buttons
                    // are set: OK, which only dismisses, and a settings button. Otherwise a single
                    // neutral OK button is shown.
                    if (goToSettings) {
                        message = message + "\n" + context.getString(com.velrobex.thailandcalendar.chinese.R.string.ncutils_permission_denied_general_instructions);
                        aDialogBuilder.setNegativeButton(android.R.string.ok,
                                (dialog, which) -> callback.onDismissed());
                        aDialogBuilder.setPositiveButton(com.velrobex.thailandcalendar.chinese.R.string.ncutils_permission_settings, (dialog, which) -> {
                            // onDismissed runs before the settings screen is launched.
                            callback.onDismissed();
                            // Notification settings open only when notifications are the one and
                            // only denied permission. For example, a denied list of notifications
                            // plus location goes to the app details screen instead.
                            if (deniedPermissionList.size() == 1 && deniedPermissionList.get(0).equalsIgnoreCase(Manifest.permission.POST_NOTIFICATIONS)) {
                                openNotificationSettings(context);
                            } else {
                                // FOR ALL PERMISSIONS
                                final Context mContext = context;
                                if (mContext != null) {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    intent.setData(Uri.parse("package:" + mContext.getPackageName()));
                                    // NEW_TASK lets the settings screen start from a context that
                                    // is not an activity. NO_HISTORY and EXCLUDE_FROM_RECENTS keep
                                    // it off the back stack and out of the recent apps list.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    mContext.startActivity(intent);
                                }
                            }
                        });
                    } else {
                        aDialogBuilder.setNeutralButton(android.R.string.ok,
                                (dialog, which) -> callback.onDismissed());
                    }

                    // The message is set after the optional instructions line, so that line is
                    // included.
                    aDialogBuilder.setMessage(message);

                    aDialogBuilder.create().show();
                }
            }
        };

        // Permissions whose check returns 0, the platform's granted value, are marked GRANTED
        // before anything else is decided.
        Activity activity = manager.getActivity();
        PermissionManager.RequestData request = new PermissionManager.RequestData(listener, permissions);
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == 0) {
                request.resultSet.results.put(permission, PermissionManager.Result.GRANTED);
            }
        }
        PermissionManager.ResultSet resultSet = request.resultSet;
        // A system request is needed only if some entry is still DENIED or PERMANENTLY_DENIED
        // after that marking. Otherwise the listener is told the result right away at the end of
        // the method.
        if (resultSet.results.containsValue(PermissionManager.Result.DENIED)
                || resultSet.results.containsValue(PermissionManager.Result.PERMANENTLY_DENIED)) {
            // Attach to a pending request that already covers these permissions
            boolean merged = false;
            // If a pending request already tracks every permission of this one, its listener is
            // wrapped in a MergedResultListener together with the new request, and no new code or
            // system call is made. Only the first matching pending request is used.
            for (PermissionManager.RequestData pending : manager.pendingRequests.values()) {
                List<String> requested = Arrays.asList(request.resultSet.getPermissions());
                if (pending.resultSet.results.keySet().containsAll(requested)) {
                    PermissionManager.ResultListener pendingListener = pending.listener;
                    pending.listener = new MergedResultListener(pendingListener, request, pending);
                    merged = true;
                    break;
                }
            }
            if (!merged) {
                // Reserves the next request code and stores the request under it, so the incoming
                // results and the rationale handler can find it again.
                int requestCode = manager.nextRequestCode;
                manager.nextRequestCode = requestCode + 1;
                manager.pendingRequests.put(requestCode, request);
                String[] requestedPermissions = request.resultSet.getPermissions();
                ArrayList<String> rationaleList = new ArrayList<>(requestedPermissions.length);
                for (String permission : requestedPermissions) {
                    // Collects the permissions for which the platform says a rationale should be
                    // shown.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                        rationaleList.add(permission);
                    }
                }
                String[] rationalePermissions = rationaleList.toArray(new String[rationaleList.size()]);
                // If any rationale is needed, the rationale dialog is shown and the method returns
                // without a system request here; the handler carries the code that was stored
                // above.
                if (rationalePermissions.length > 0) {
                    request.listener.onRationaleRequested(new RationaleHandler(manager, requestCode), rationalePermissions);
                    return;
                }
                // The permissions are read back from the stored request under the reserved code
                // and sent to the system with that code.
                ActivityCompat.requestPermissions(manager.getActivity(), manager.pendingRequests.get(requestCode).resultSet.getPermissions(), requestCode);
            }
            return;
        }
        // Reached only when nothing is denied, so the listener's result path ends in onGranted.
        request.listener.onPermissionResult(request.resultSet);
    }

    /**
     * Requests read and write calendar access, adding the calendar feature text to the rationale
     * and denial messages. Both permissions map to one group, so they show as one line.
     */
    public static void requestCalendarPermission(final Context context, final PermissionCallback callback) {
        ArrayList<Integer> message = new ArrayList<>();
        message.add(com.velrobex.thailandcalendar.chinese.R.string.ncutils_permission_rationale_feature_access_calendar);
        requestPermissions(context, callback, message, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
    }

    /**
     * Requests coarse and fine location together, adding the locate-user feature text to the
     * rationale and denial messages.
     */
    public static void requestLocationPermissions(final Context context, final PermissionCallback callback) {
        ArrayList<Integer> message = new ArrayList<>();
        message.add(com.velrobex.thailandcalendar.chinese.R.string.ncutils_permission_rationale_feature_locate_user);
        requestPermissions(context, callback,
                message, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }
}
