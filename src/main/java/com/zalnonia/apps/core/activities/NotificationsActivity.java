/*
 * Lists stored push notifications in a RecyclerView, reading them through the injected
 * DataManager's DAO. Each row shows a title and message taken from per-language JSON, a relative
 * time and an icon. A row whose "upgrade" data is "true" opens the store listing when tapped.
 * onCreate binds the views, runs injection, settles the language, loads the list and shows the
 * empty-state text when nothing is stored. From onStart to onStop a local broadcast receiver
 * listens for "refresh_notification" and reloads the list into the same adapter.
 */
package com.zalnonia.apps.core.activities;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnonia.apps.core.activities.BaseActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.PushNotification;
import com.zalnonia.apps.core.entity.PushNotificationData;

import app.testdata.DataManager;
import com.zalnonia.apps.core.providers.RepoProvider;
import com.zalnonia.apps.core.enums.LocaleEnum;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.prefs.PreferenceStore;
import org.json.JSONException;
import org.json.JSONObject;
import com.abhyas.nta.com.R;
import app.api.AppUtils;

public class NotificationsActivity extends BaseActivity {

    /**
     * Injected in onCreate, before the first load. loadNotifications returns an empty list while
     * this is null.
     */
    DataManager notificationStore;
    /** Set by the core component's injector (NotificationsActivity_MembersInjector); the activity reads DataManager. */
    RepoProvider repoProvider;
    @BindView(R.id.imageClose)
    ImageView imageClose;
    @BindView(R.id.rvNotifications)
    RecyclerView rvNotifications;
    private RefreshReceiver refreshReceiver;
    private NotificationsAdapter notificationsAdapter;
    @BindView(R.id.textNoNotifications)
    TextView textNoNotifications;
    /**
     * Set once in onCreate. It is the key looked up in each title and message JSON object.
     */
    private String language;

    public NotificationsActivity() {
        Log.d("NotificationsActivity", "new instance");
    }

    /**
     * Builds a fresh map on every call, so when keys repeat the last entry wins. Returns null when
     * no entry has the key.
     */
    private PushNotificationData findDataByKey(List<PushNotificationData> data, String key) {
        Map<String, PushNotificationData> map = new HashMap<>();
        for (PushNotificationData notificationData : data) {
            map.put(notificationData.key, notificationData);
        }
        return map.get(key);
    }

    /**
     * Returns a new empty list when no store was injected, otherwise the list the DAO returns.
     */
    private List<PushNotification> loadNotifications() {
        List<PushNotification> notifications = new ArrayList<>();

        if (notificationStore != null) { notifications = notificationStore.getDao().getNotifications(); }

        if (notifications.size() > 0) {
            for (int i = 0; i < notifications.size(); i++) {
                notifications.set(i, notifications.get(i));
            }
        }

        return notifications;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notifications);
        ButterKnife.bind(this);
        LibApp.getInstance().getAppComponent().inject(this);
        // The stored preference wins; otherwise the device language is used. LocaleEnum.valueOf
        // throws if the device language has no matching constant. The value picks the text out of
        // each title and message JSON.
        language = PreferenceStore.getInstance(this)
                .getString("language", null);
        if (language == null) {
            language = LocaleEnum.valueOf(AppUtils.getDeviceLanguage(getApplicationContext())).toString();
        }
        // set a LinearLayoutManager on the RecyclerView
        rvNotifications.setLayoutManager(new LinearLayoutManager(this));
        // set an Adapter on the RecyclerView
        List<PushNotification> notifications = loadNotifications();
        // The adapter keeps this list object, and setNotifications later clears and refills it, so
        // the list must be modifiable.
        notificationsAdapter = new NotificationsAdapter(this, notifications);
        rvNotifications.setAdapter(notificationsAdapter);

        // Emptiness is checked only here on creation; the refresh receiver handles this view
        // separately.
        textNoNotifications.setVisibility(notifications.isEmpty() ? View.VISIBLE : View.GONE);

        imageClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                NotificationsActivity.this.finish();
            }

        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new receiver is registered on each start, and onStop unregisters that same instance,
        // so refreshes arrive only while the activity is started.
        refreshReceiver = new RefreshReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh_notification");
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, intentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
    }

    private class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.NotificationViewHolder> {

        private LayoutInflater inflater;
        private List<PushNotification> notifications;

        private NotificationsAdapter(Context context, List<PushNotification> notifications) {
            this.inflater = LayoutInflater.from(context);
            this.notifications = notifications;
        }

        /**
         * The adapter's list is refilled in place rather than replaced, and then the whole list is
         * redrawn.
         */
        private void setNotifications(List<PushNotification> notifications) {
            this.notifications.clear();
            this.notifications.addAll(notifications);
            notifyDataSetChanged();
        }

        @Override
        public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_notification, parent, false);
            return new NotificationViewHolder(view);
        }

        @Override
        public void onBindViewHolder(NotificationViewHolder holder, int position) {
            PushNotification pushNotification = notifications.get(position);

            final String languageTitle = pushNotification.getTitle();
            final String languageMessage = pushNotification.getMessage();

            // Invalid JSON or a missing language key is only logged. The text views are cleared
            // first, and the title may be set while the message is not.
            holder.titleText.setText("");
            holder.messageText.setText("");
            try {
                JSONObject jsonObjTitle = new JSONObject(languageTitle);
                JSONObject jsonObjMessage = new JSONObject(languageMessage);
                holder.titleText.setText(jsonObjTitle.getString(language));
                holder.messageText.setText(jsonObjMessage.getString(language));
            } catch (JSONException e) {
                Log.e("NotificationsActivity", "JSONException" + e);
            }

            // The stored timestamp is compared with the current time in milliseconds. For example,
            // a timestamp 300000 ms before now renders as an abbreviated five-minute span.
            CharSequence notificationTime = DateUtils.getRelativeTimeSpanString(
                    pushNotification.getTimeStamp(),
                    Calendar.getInstance().getTimeInMillis(),
                    DateUtils.FORMAT_ABBREV_RELATIVE,
                    DateUtils.FORMAT_ABBREV_RELATIVE);
            holder.timeText.setText(notificationTime.toString());

            // Either entry is null when the notification's data has no matching key.
            PushNotificationData icon = findDataByKey(pushNotification.getData(), "icon");
            PushNotificationData upgrade = findDataByKey(pushNotification.getData(), "upgrade");
            // open the store listing when the notification asks for an upgrade
            if (upgrade != null && upgrade.value.equals("true")) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The market scheme is tried first. If no app can handle it, the web
                            // listing URL for the same package opens instead.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                    "market://details?id=" + getPackageName())));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                    "https://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                    }
                });
            } else {
                // View holders are recycled, so the listener is cleared here. Otherwise a row that
                // once showed an upgrade notification would keep its click action.
                holder.itemView.setOnClickListener(null);
            }

            // Without an "icon" entry the default icon is shown.
            if (icon != null) {
                String iconName = icon.value;
                // remove the file extension
                int dot = iconName.lastIndexOf('.');
                if (dot >= 0) {
                    iconName = iconName.substring(0, dot);
                }
                int iconRes = getResources()
                        .getIdentifier(iconName, "mipmap", getPackageName());
                // getIdentifier returns 0 when no mipmap has that name, and then the default icon
                // is used.
                if (iconRes == 0) {
                    holder.iconView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),
                            R.drawable.ic_notification));
                } else {
                    holder.iconView.setImageResource(iconRes);
                }
            } else {
                holder.iconView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),
                        R.drawable.ic_notification));
            }
        }

        @Override
        public int getItemCount() {
            return notifications.size();
        }

        /**
         * Looks up the four row views once per inflated item, so onBindViewHolder can reuse them.
         */
        public class NotificationViewHolder extends RecyclerView.ViewHolder {

            public TextView timeText;
            public TextView titleText;
            public TextView messageText;
            public ImageView iconView;

            public NotificationViewHolder(View itemView) {
                super(itemView);
                timeText = itemView.findViewById(R.id.notificationTime);
                titleText = itemView.findViewById(R.id.notificationTitle);
                messageText = itemView.findViewById(R.id.notificationMessage);
                iconView = itemView.findViewById(R.id.notificationIcon);
            }
        }
    }

    private class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The registered filter admits only this action.
            if (intent.getAction().equals("refresh_notification")) {
                // handle refresh broadcast
                notificationsAdapter.setNotifications(loadNotifications());
                // The empty-state text is hidden after every refresh, including one that reloads
                // an empty list.
                textNoNotifications.setVisibility(View.GONE);
            }
        }
    }
}
