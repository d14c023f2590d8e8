/*
 * Lets the user pick goals to buy. On view creation it resets the saved amount, requests pack
 * details for this app and user over HTTP, and hands the response body to GetPackDataService. The
 * goal list appears only when a goal_upload_completed local broadcast arrives while the fragment
 * is started. Goal choices report an amount through onGoalSelected, which updates the pay button
 * label and stores the amount in the preference that the pay button checks.
 */
package app.study;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.abhyas.nta.com.R;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalnonia.app.App;
import com.zalnonia.app.activities.PurchaseGoalActivity;
import com.zalnonia.apps.core.adapters.PurchaseGoalAdapter;
import com.zalnonia.apps.core.context.AppConfig;
import com.zalnonia.apps.core.services.GetPackDataService;

import app.api.AppApi;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import network.VolleyQueue;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import app.prefs.PreferenceStore;

public class PurchaseGoalFragment extends Fragment implements PurchaseGoalAdapter.GoalListener {

    private static final String TAG = PurchaseGoalActivity.class.getName();

    private PreferenceStore preferences;
    private RecyclerView recyclerView;
    private PurchaseGoalAdapter goalAdapter;
    private TextView buyNowText;
    private RelativeLayout placeHolderLayout;
    private RelativeLayout progressLayout;
    private BroadcastReceiver uploadReceiver;
    /**
     * Read from the fragment arguments in onCreateView; both stay false when there are no
     * arguments.
     */
    private boolean userCreated, userUpdated;
    private RelativeLayout mainPaymentLayout;

    private void fetchPackDetails() {
        // The progress layout stays visible through a successful request; it is hidden by the goal
        // upload broadcast, or by the error listener below.
        progressLayout.setVisibility(View.VISIBLE);
        // Joins the base service and pack-details settings with app_id and user_id query
        // parameters; user_id comes from the preferences.
        String url = AppConfig.getStringSetting("base_service_url") + AppConfig.getStringSetting("pack_details_url") +
                "app_id=" + AppConfig.getStringSetting("app_id") + "&user_id=" + preferences.getValue("user_id");
        Request<String> stringRequest = new StringRequest(
                Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        sendPackResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the error goes to AppApi and the log, and the placeholder
                        // replaces the progress layout.
                        AppApi.logApiFailure(url, error.getMessage(), getContext());
                        Log.e(TAG, error.toString());
                        progressLayout.setVisibility(View.GONE);
                        placeHolderLayout.setVisibility(View.VISIBLE);
                    }
                }
        );
        // A 60 second timeout, no retries and a backoff multiplier of 1.0, so one failed attempt
        // goes straight to the error listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
        VolleyQueue.getInstance().addToRequestQueue(stringRequest);
    }

    private void sendPackResponse(String value) {
        Intent intent = new Intent(App.getAppContext(), GetPackDataService.class);
        intent.putExtra("pack_response", value);
        // Uses the application context, so the fragment need not be attached.
        GetPackDataService.enqueue(App.getAppContext(), intent);
    }

    /**
     * Registered only between onStart and onStop; a completion broadcast sent while stopped is not
     * delivered here.
     */
    private class GoalUploadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("goal_upload_completed")) {
                showGoals();
                progressLayout.setVisibility(View.GONE);
            }
        }
    }

    private void showGoals() {
        // A new adapter is built on each completion broadcast; it takes only a context and this
        // fragment as its listener.
        goalAdapter = new PurchaseGoalAdapter(getContext(), this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(goalAdapter);
        // The main payment area, hidden in onCreateView, is revealed only once goals are shown.
        mainPaymentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_purchase_goal, container, false);

        preferences = PreferenceStore.getInstance(getContext());

        recyclerView = view.findViewById(R.id.recycler_view_goal);
        buyNowText = view.findViewById(R.id.text_buy_now);
        placeHolderLayout = view.findViewById(R.id.layout_place_holder);
        progressLayout = view.findViewById(R.id.progress_layout);
        mainPaymentLayout = view.findViewById(R.id.layout_main_payment);

        mainPaymentLayout.setVisibility(View.GONE);

        buyNowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click shows a toast only when no amount has been chosen; with a non-empty
                // amount nothing happens here.
                if (preferences.getString("amount_to_be_paid", "").isEmpty())
                    Toast.makeText(getContext(), getString(R.string.toast_select_at_least_one_goal), Toast.LENGTH_SHORT).show();
            }
        });

        Bundle bundle = getArguments();
        if (bundle != null) {
            userCreated = bundle.getBoolean("user_created");
            userUpdated = bundle.getBoolean("user_updated");
        }
        // Clearing the stored amount first makes the pay button treat a fresh screen as having no
        // selection, whatever an earlier visit saved.
        preferences.putString("amount_to_be_paid", "");
        fetchPackDetails();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes an existing goal list on return; before the first completion broadcast there
        // is no adapter.
        if (goalAdapter != null) {
            goalAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        uploadReceiver = new GoalUploadReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("goal_upload_completed");
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(uploadReceiver, intentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (uploadReceiver != null) {
            LocalBroadcastManager.getInstance(getContext())
                    .unregisterReceiver(uploadReceiver);
        }
    }

    @Override
    public void onGoalSelected(String amount) {
        // Example: amount 499 shows the pay-now text, a space, the rupee string and 499/-; an
        // empty amount shows only the pay-now text. The amount is stored either way, so the
        // buy-now check reads an empty value as no selection.
        if (!amount.isEmpty())
            buyNowText.setText(getString(R.string.pay_now) + " " + getString(R.string.rs) + amount + "/-");
        else
            buyNowText.setText(getString(R.string.pay_now));

        preferences.putString("amount_to_be_paid", amount);
    }
}
