/*
 * Search screen for learning content. Each change to the SearchView's text sends the query to a
 * configured search URL through Volley. The returned suggestions fill learnModels, which backs the
 * RecyclerView, and tapping one loads its page in an embedded web view. suppressSearch is set true
 * around setQuery calls the code makes itself, so the text listener doesn't start a search for
 * them. Every request carries the "SEARCH" tag, so a new query or empty text cancels pending ones.
 * onCreate gets the request queue, onCreateView binds the views, and onStart builds the list,
 * adapter and listeners. The web view reports navigation back through onSearchRequested.
 */
package com.zalnonia.apps.core.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalnonia.apps.core.context.AppConfig;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.models.EventExtras;
import com.zalnonia.apps.core.models.LearnModel;
import com.zalnonia.apps.core.views.LearnWebview;

import app.analytics.EventTracker;
import com.zalnonia.apps.core.interfaces.WebViewListener;
import com.abhyas.nta.com.R;
import network.VolleyQueue;
import app.prefs.PreferenceStore;
import com.android.volley.toolbox.StringRequest;
import app.api.AppApi;
import app.api.AppUtils;
import app.api.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LearnFragment extends Fragment implements WebViewListener {

    private static final String TAG = LearnFragment.class.getName();
    private static LearnFragment instance;
    private List<String> suggestions;
    /**
     * Backs LearnAdapter. It is recreated in onStart, cleared for each new query and appended to
     * by each search response.
     */
    private List<LearnModel> learnModels;
    private LearnAdapter adapter;
    private ImageView searchIcon;
    private EditText searchEditText;
    @BindView(R.id.recycler_view_learn)
    RecyclerView recyclerViewLearn;

    @BindView(R.id.text_learn_title)
    TextView textLearnTitle;
    @BindView(R.id.web_relative_view)
    RelativeLayout webRelativeView;
    @BindView(R.id.main_recycler_view)
    CardView mainRecyclerView;
    @BindView(R.id.search_view)
    SearchView searchView;
    @BindView(R.id.web_view_learn)
    LearnWebview webViewLearn;
    @BindView(R.id.txt_placeholder)
    TextView txtPlaceholder;
    @BindView(R.id.layout_progressbar)
    RelativeLayout layout_progressbar;

    RequestQueue requestQueue = null;
    /**
     * True only while code sets the query text itself, so that change doesn't trigger a network
     * search.
     */
    private Boolean suppressSearch = false;
    private Boolean fromSuggestion;
    /**
     * Static, so the section given to onSearchRequested is shared by every instance.
     */
    public static String selectedSection = "";
    public static String selectedType = "";
    /**
     * The suggestion tapped most recently; its fields describe the earlier content in the next
     * click event.
     */
    private LearnModel selectedModel;
    private PreferenceStore preferences;

    public static String sectionKey = "section";
    public static String typeKey = "type";
    public static String nameKey = "name";

    public LearnFragment() {
        Log.d(TAG, "new instance");
    }

    private void onSearchTextChanged(final String query) {
        // TextUtils.isEmpty already returns true for null, so a null query takes this branch as
        // well.
        if (TextUtils.isEmpty(query) || query == null) {
            // Empty text cancels pending searches and hides both the result card and the
            // placeholder.
            requestQueue.cancelAll("SEARCH");
            mainRecyclerView.setVisibility(View.GONE);
            txtPlaceholder.setVisibility(View.GONE);
            return;
        }
        // This check comes after the empty case, so clearing the text still cancels searches even
        // while suppressSearch is set.
        if (suppressSearch)
            return;
        if (query != null && !query.isEmpty()) {

            textLearnTitle.setVisibility(View.GONE);
            requestQueue.cancelAll("SEARCH");
            // Old results are dropped before the new request, so a late response from an earlier
            // query can't mix in, since that request was cancelled just above.
            learnModels.clear();
            boolean isConnected = NetworkUtils.isNetworkAvailable(getActivity());
            if (isConnected) {
                fetchSuggestions(query.trim());
                EventExtras eventExtras = new EventExtras();
                eventExtras.setQuery(query.trim());
                EventTracker.getInstance(getActivity().getApplicationContext()).dispatchEvent(true, "learn-page", "search bar", "body", "click", eventExtras);
            } else {
                mainRecyclerView.setVisibility(View.GONE);
                showRetryDialog(query.trim());

            }


        }
    }

    private void showRetryDialog(final String query) {

        // Showing a dialog on a detached fragment or a finishing or destroyed activity fails, so
        // the dialog is skipped then.
        if (!isAdded() || getActivity().isDestroyed() || getActivity().isFinishing())
            return;
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

        alertDialog.setMessage(getString(R.string.no_internet_message))
                .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Retry runs the whole query handling again, so connectivity is checked
                        // once more and the dialog can reappear.
                        onSearchTextChanged(query);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        // create alert dialog
        AlertDialog alertD = alertDialog.create();
        // Not cancelable, so the user has to pick Retry or Cancel.
        alertD.setCancelable(false);

        // show alert
        alertD.show();

    }

    /**
     * Resumes the web view first, since the search icon pauses it. The web view stays invisible
     * while the progress layout shows; that layout is handed to the chrome client. Setting this
     * fragment as listener routes onSearchRequested callbacks here.
     */
    private void loadLearnUrl(String url) {


        webViewLearn.onResume();
        AppUtils.hideKeyboard(getActivity());
        webRelativeView.setVisibility(View.VISIBLE);
        layout_progressbar.setVisibility(View.VISIBLE);
        webViewLearn.setVisibility(View.INVISIBLE);
        webViewLearn.loadUrl(url);

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        webViewLearn.setupNavigation(fragmentManager, webViewLearn);
        webViewLearn.setWebChromeClient(layout_progressbar);
        webViewLearn.setWebViewListener(this);

    }

    /**
     * search_url is a format string that takes the encoded query. For the NTA app type,
     * base_otp_url is put in front of it.
     */
    private void fetchSuggestions(String query) {


        String otpBaseUrl = AppConfig.getValue("base_otp_url");
        query = Uri.encode(query);
        String URL = String.format(AppConfig.getValue("search_url"), query);
        if (AppConfig.getAppType() == AppConfig.AppType.NTA )
            URL = otpBaseUrl + String.format(AppConfig.getValue("search_url"), query);
        Log.d("Constants.SEARCH_URL", URL.replace(" ", "%20"));


        final String finalURL = URL;
        // The query is percent-encoded above; for example, "organic chem" is sent as "organic%20chem".
        StringRequest request = new StringRequest(Request.Method.GET, finalURL.replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A response without "suggestions" counts as no results.
                    if (jsonObject.has("suggestions")) {
                        JSONArray suggestionArray = jsonObject.getJSONArray("suggestions");
                        for (int i = 0; i < suggestionArray.length(); i++) {
                            JSONObject learnObj = suggestionArray.getJSONObject(i);
                            if (learnObj != null) {
                                // Each item needs the keys code, old_id, index, name,
                                // seo_subject_name and url; a missing one throws JSONException,
                                // which ends parsing and shows the placeholder.
                                learnModels.add(new LearnModel(learnObj.getString("code"), learnObj.getString("old_id"),
                                        learnObj.getString("index"), learnObj.getString("name"), learnObj.getString("seo_subject_name"), learnObj.getString("url")));
                            }
                        }
                        if (learnModels.size() > 0) {
                            mainRecyclerView.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                            txtPlaceholder.setVisibility(View.GONE);
                        } else {
                            showNoResults();
                        }
                    } else {
                        showNoResults();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showNoResults();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are logged through AppApi with the URL and message, then the
                // placeholder is shown.
                AppApi.logApiFailure(finalURL, error.getMessage(), getContext());

                Log.e(TAG, error.toString());
                showNoResults();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("zalnonia-token", PreferenceStore.getInstance(getActivity()).getString("zalnonia-token"));
                return params;
            }
        };
        int socketTimeout = 60000;
        // Zero retries and a backoff multiplier of 1.0 mean exactly one attempt, with a timeout of
        // up to 60000 ms.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0F);
        request.setRetryPolicy(policy);

        // The tag lets onSearchTextChanged cancel this request through cancelAll("SEARCH").
        request.setTag("SEARCH");
        requestQueue.add(request);
    }

    /**
     * Shows the placeholder text in place of the result card.
     */
    private void showNoResults() {

        txtPlaceholder.setVisibility(View.VISIBLE);
        mainRecyclerView.setVisibility(View.GONE);

    }

    public void pauseWebView() {
        webViewLearn.onPause();
    }

    public void reloadWebView() {
        webViewLearn.reload();
    }

    public void resumeWebView() {
        webViewLearn.onResume();
    }

    @Override
    public void onSearchRequested(String section, Boolean fromSuggestion, String query) {
        this.fromSuggestion = fromSuggestion;
        this.selectedSection = section;
        if (!selectedModel.getName().isEmpty() && query.equalsIgnoreCase(selectedModel.getName()))
            return;
        else {
            this.suppressSearch = true;
            searchView.setQuery(query.trim(), false);
            searchEditText.setSelection(0);
            this.suppressSearch = false;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        // The queue comes from the VolleyQueue singleton, so cancelAll("SEARCH") reaches requests
        // from every user of that queue carrying the tag.
        requestQueue = VolleyQueue.getInstance().getRequestQueue();
        // Clears the query shortly after creation without starting a search.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The empty query still goes through the empty-text branch of onSearchTextChanged,
                // which cancels pending searches and hides the result card and placeholder.
                suppressSearch = true;
                // The delayed task can run before the views are bound, hence the null check.
                if (searchView != null) {
                    searchView.setQuery("", false);
                }
                suppressSearch = false;
            }
        }, 500);
        preferences = PreferenceStore.getInstance(LibApp.getAppContext());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_learn, container, false);

        ButterKnife.bind(this, view);
        // Looks up the SearchView's internal icon and text field by the AppCompat ids; they
        // receive the reset click handler and the cursor placement after code-driven queries.
        searchIcon = searchView.findViewById(R.id.search_mag_icon);
        searchEditText = searchView.findViewById(R.id.search_src_text);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The "reload_study" flag reloads the web view once and is then reset to false, so later
        // resumes don't reload again until it is set.
        if (PreferenceStore.getInstance(getActivity()).getBoolean("reload_study")) {
            reloadWebView();
            preferences.edit();
            preferences.putBoolean("reload_study", false);
            preferences.apply();

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Lists and adapter are rebuilt on every start, so results from before the fragment was
        // stopped are dropped.
        suggestions = new ArrayList<>();
        learnModels = new ArrayList<>();
        adapter = new LearnAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerViewLearn.setLayoutManager(layoutManager);
        recyclerViewLearn.setAdapter(adapter);
        // Expanded but unfocused and not focusable, so the field shows without the keyboard
        // opening.
        searchView.setIconified(false);
        searchView.clearFocus();
        searchView.setFocusable(false);



        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit and text change both go through the same handler; returning false leaves
                // the SearchView's default handling in place.
                onSearchTextChanged(query.trim());
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                onSearchTextChanged(newText.trim());
                return false;
            }
        });
        searchIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Returns to the search state: the web view is paused and the panel hidden.
                // Clearing the query also cancels pending searches through the text listener.
                webViewLearn.onPause();
                searchView.setQuery("", false);
                searchView.setIconified(false);
                searchView.clearFocus();
                searchView.setFocusable(false);
                textLearnTitle.setVisibility(View.VISIBLE);
                webRelativeView.setVisibility(View.GONE);
                layout_progressbar.setVisibility(View.GONE);
                mainRecyclerView.setVisibility(View.GONE);

            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Shows each entry's name from learnModels; tapping a row opens that entry's page and logs the
     * click.
     */
    private class LearnAdapter extends RecyclerView.Adapter<LearnAdapter.SuggestionHolder> {

        @Override
        public void onBindViewHolder(SuggestionHolder holder, int position) {

            // base_learn_url is read on every bind and joined with the entry's relative url.
            String base_learn_url = AppConfig.getValue("base_learn_url");

            holder.nameView.setText(learnModels.get(position).getName());
            final String url = base_learn_url + learnModels.get(position).getUrl();
            holder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (learnModels.size() > 0) {
                        // position is the one captured when the row was bound.
                        LearnModel selectedItem = learnModels.get(position);
                        mainRecyclerView.setVisibility(View.GONE);
                        // Keeps the chosen name from starting a new search once it is written into
                        // the field.
                        suppressSearch = true;
                        searchView.setQuery(selectedItem.getName(), false);
                        searchEditText.setSelection(0);
                        suppressSearch = false;
                        loadLearnUrl(url);
                        EventExtras eventExtras = new EventExtras();
                        eventExtras.setQuery(selectedItem.getName().trim());
                        eventExtras.setTarget_content_type(selectedItem.getIndex());
                        eventExtras.setTarget_content_name(selectedItem.getName());
                        eventExtras.setTarget_content_id(selectedItem.getCode());
                        // Target fields describe the tapped item and content fields describe the
                        // previous selection. Example: tapping A and then B sends a second event
                        // with target B and content A, with content_position being B's row.
                        if (selectedModel != null) {
                            eventExtras.setContent_type(selectedModel.getIndex());
                            eventExtras.setContent_name(selectedModel.getName());
                            eventExtras.setContent_id(selectedModel.getCode());
                            eventExtras.setContent_position(String.valueOf(position));
                        }

                        // Updated only after the event data is built, so the content fields above
                        // still describe the earlier pick.
                        selectedModel = selectedItem;
                        EventTracker.getInstance(getActivity().getApplicationContext()).dispatchEvent(true, "learn-page", "search bar result", "search bar dropdown", "click", eventExtras);
                    }

                }
            });


        }

        @Override
        public LearnAdapter.SuggestionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_learn_suggestion, parent, false);
            return new SuggestionHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return learnModels.size();

        }

        public class SuggestionHolder extends RecyclerView.ViewHolder {
            TextView nameView;

            public SuggestionHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.suggestion_name);
            }
        }
    }
}
