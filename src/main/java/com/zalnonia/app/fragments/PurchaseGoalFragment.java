/*
 * Loads the user's purchasable goal packs and lets them pick one to pay for. getGoal sends a GET
 * request built from configuration values and the stored user id through the shared Volley queue,
 * and hands the raw response to GetPackDataService as an intent extra instead of parsing it here.
 * The list appears only when a local broadcast with action "goal_upload_completed" arrives; its
 * receiver then creates the adapter, attaches it and hides the spinner. The receiver is registered
 * in onStart and unregistered in onStop, so a broadcast outside that window is not seen. The
 * adapter reports selection changes through onSelectedGoalChanged, which relabels the pay button
 * and writes the "amount_to_be_paid" preference that onCreateView clears before each load.
 */
package com.zalnonia.app.fragments;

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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.abhyas.nta.com.R;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zalnonia.app.App;
import com.zalnonia.app.activities.PurchaseGoalActivity;
import com.zalnonia.apps.core.adapters.PurchaseGoalAdapter;
import com.zalnonia.apps.core.context.Configuration;
import com.zalnonia.apps.core.controller.VolleyController;
import com.zalnonia.apps.core.managers.PreferenceManager;
import com.zalnonia.apps.core.services.GetPackDataService;
import com.zalnonia.apps.core.utils.ApiUtil;

/**
 * A simple {@link Fragment} subclass.
 */
public class PurchaseGoalFragment extends Fragment implements PurchaseGoalAdapter.SelectedGoalChangeListener {

    private static final String TAG_CLASS_NAME = PurchaseGoalActivity.class.getName();
    /**
     * Null until the completion broadcast arrives; onResume checks for that before refreshing.
     */
    private PurchaseGoalAdapter purchaseGoalAdapter;
    private RecyclerView recyclerViewGoal;
    private PreferenceManager preferenceManager;
    private TextView textBuyNow;
    /**
     * A new receiver is created in each onStart, and that one is what onStop unregisters.
     */
    private BroadcastReceiver messageReceiver;
    /**
     * Three overlay states: the placeholder after a failed request, the progress layout while
     * waiting, and the main content once the adapter is attached.
     */
    private RelativeLayout layoutPlaceHolder, layoutProgressBar, layoutMain;

    /**
     * Shows the spinner and queues the request without waiting. On success the spinner stays up
     * until the completion broadcast; on failure it is swapped for the placeholder.
     */
    private void getGoal() {
        layoutProgressBar.setVisibility(View.VISIBLE);
        // "app_id=" is appended directly after the configured pack path, so that path must already
        // end with the query separator.
        String url = Configuration.getPropertyString("base_service_url") + Configuration.getPropertyString("pack_details_url")
                + "app_id=" + Configuration.getPropertyString("app_id") + "&user_id=" + preferenceManager.getString("user_id");
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The body is not parsed here; the list is shown only once the matching broadcast
                // arrives.
                startGetPackDataService(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Reports the failed URL and message before switching the spinner for the
                // placeholder.
                ApiUtil.sendEvent(url, error.getMessage(), getContext());
                Log.e(TAG_CLASS_NAME, error.toString());
                layoutProgressBar.setVisibility(View.GONE);
                layoutPlaceHolder.setVisibility(View.VISIBLE);
            }
        });
        int socketTimeout = 60000;
        // Zero retries means one attempt with a 60 000 ms timeout; a slow or failed request goes
        // straight to the error listener.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        VolleyController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Builds a fresh adapter on each call, so a repeated broadcast replaces the list rather than
     * adding to it; this fragment is passed as the selection listener.
     */
    private void setAdapterForGoal() {
        purchaseGoalAdapter = new PurchaseGoalAdapter(getContext(), this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
        recyclerViewGoal.setLayoutManager(layoutManager);
        recyclerViewGoal.setAdapter(purchaseGoalAdapter);
        layoutMain.setVisibility(View.VISIBLE);
    }

    /**
     * Passes the raw response under the "pack_response" extra and uses the application context,
     * which does not depend on this fragment being attached.
     */
    private void startGetPackDataService(String packResponse) {
        Intent intent = new Intent(App.getContext(), GetPackDataService.class);
        intent.putExtra("pack_response", packResponse);
        GetPackDataService.enqueue(App.getContext(), intent);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_purchase_goal, container, false);
        preferenceManager = PreferenceManager.getInstance(getContext());
        recyclerViewGoal = view.findViewById(R.id.recycler_view_goal);
        textBuyNow = view.findViewById(R.id.text_buy_now);
        layoutPlaceHolder = view.findViewById(R.id.layout_place_holder);
        layoutProgressBar = view.findViewById(R.id.progress_layout);
        layoutMain = view.findViewById(R.id.layout_main_payment);

        // Main content stays hidden until setAdapterForGoal attaches the adapter.
        layoutMain.setVisibility(View.GONE);

        textBuyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "" default makes a missing key count as no selection; the listener only
                // reacts in that empty case.
                if (preferenceManager.getString("amount_to_be_paid", "").isEmpty()) {
                    Toast.makeText(getContext(), getString(R.string.toast_select_at_least_one_goal), Toast.LENGTH_SHORT).show();
                }
            }
        });
        final Bundle args = getArguments();
        if (args != null) {
            final boolean userCreated = args.getBoolean("user_created");
            final boolean userUpdated = args.getBoolean("user_updated");
        }
        // Reset so an amount left from an earlier visit cannot pass the buy-now check before a
        // goal is picked again.
        preferenceManager.put("amount_to_be_paid", "");
        getGoal();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter exists only after the completion broadcast; before that there is nothing to
        // refresh.
        if (purchaseGoalAdapter != null)
            purchaseGoalAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSelectedGoalChanged(String amount) {
        // Example: amount "499" gives the pay-now text, a space, the currency string, then
        // "499/-". An empty amount restores the plain label.
        if (!amount.isEmpty()) {
            textBuyNow.setText(getString(R.string.pay_now) + " " + getString(R.string.rs) + amount + "/-");
        } else {
            textBuyNow.setText(getString(R.string.pay_now));
        }
        // Stored in both branches, so clearing the selection also empties the value the buy-now
        // check reads.
        preferenceManager.put("amount_to_be_paid", amount);
    }

    @Override
    public void onStart() {
        super.onStart();
        messageReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("goal_upload_completed");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(messageReceiver, intentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only unregisters once onStart has created a receiver.
        if (messageReceiver != null)
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(messageReceiver);
    }

    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("goal_upload_completed")) {
                // The list is attached first and the spinner hidden after, so the spinner never
                // vanishes over an empty screen.
                setAdapterForGoal();
                layoutProgressBar.setVisibility(View.GONE);
            }
        }
    }
}
