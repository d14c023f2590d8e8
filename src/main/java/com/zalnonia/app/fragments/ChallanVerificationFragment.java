/*
 * Shows a full-screen dialog that cannot be cancelled, where the user whose login id arrives as
 * the "email" argument enters a challan number and picks a study goal, then asks the server to
 * validate both. onCreateView binds the views, registers listeners, builds the goal adapter and
 * then fetches the goal packs. The adapter reports picks back through onSelectedGoalIdChanged into
 * selectedGoalId. checkToUnlockProceed runs again after every text edit and every goal change, so
 * Proceed is clickable only while both values are present. A successful validation is reported to
 * the listener handed to instance.
 */
package com.zalnonia.app.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.abhyas.nta.com.R;
import com.zalnonia.app.activities.LoginActivity;
import com.zalnonia.apps.core.adapters.StudyGoalAdapter;
import com.zalnonia.apps.core.context.LibApp;
import goals.GoalPack;
import com.zalnonia.apps.core.interfaces.OnAPIResponseListener;
import com.zalnonia.apps.core.interfaces.OnChallanValidationListener;
import com.zalnonia.apps.core.utils.ApiUtil;
import com.zalnonia.apps.core.utils.NetworkUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChallanVerificationFragment extends DialogFragment implements StudyGoalAdapter.SelectedGoalChangeListener {
    public static final String TAG = ChallanVerificationFragment.class.getName();
    /**
     * Read from the "email" argument in onCreateView and sent with both API calls.
     */
    private String loginId;
    private Button btn_proceed;
    private EditText et_challan;
    private View rootView;
    private RecyclerView recyclerViewGoal;
    private StudyGoalAdapter goalAdapter;
    /**
     * Set only through instance. The success path checks it for null, so a fragment built another
     * way simply reports nothing.
     */
    private OnChallanValidationListener onChallanValidationListener;
    /**
     * An empty string means no goal has been picked yet. checkToUnlockProceed compares against ""
     * to keep Proceed locked.
     */
    private String selectedGoalId = "";


    /**
     * Loads the goals for loginId into the adapter. When offline it only shows a toast and
     * returns, so the list stays empty. setAdapterForGoal must run first because the callback
     * writes to goalAdapter.
     */
    private void getPacks() {

        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Fetching Goals");
        final AlertDialog dialog = builder.create();
        // Back and outside touches cannot close this dialog. Only the request's callbacks
        // dismiss it.
        dialog.setCancelable(false);
        // The activity is checked before showing, because a window shown for a destroyed or
        // finishing activity cannot be attached.
        if (isAdded() && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
            dialog.show();
        }

        ApiUtil.getPacks(loginId, new OnAPIResponseListener() {
            @Override
            public void onError(String errorMessage) {
                if (isAdded() && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
                    dialog.dismiss();
                }
                Log.e(TAG, "onError: " + errorMessage);
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseJSON = new JSONObject(response);
                    Gson gson = new Gson();
                    // The "packs" array is re-serialised and parsed by Gson. The TypeToken keeps
                    // the List<GoalPack> element type, which a plain List.class would lose.
                    List<GoalPack> packs = gson.fromJson(responseJSON.getJSONArray("packs").toString(),
                            new TypeToken<List<GoalPack>>() {
                            }.getType());
                    // The adapter is filled before the dialog is dismissed. A response that
                    // arrives after the view is gone still writes to the adapter, which
                    // onCreateView always builds before this request starts.
                    goalAdapter.setGoals(packs);
                    if (isAdded() && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (isAdded() && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
                        dialog.dismiss();
                    }
                }
            }
        });
    }

    public static void hideSoftKeyboard(Activity activity) {
        // The keyboard is hidden with the focused view's window token. When nothing has focus, the
        // call is skipped and nothing happens.
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View currentFocus = activity.getCurrentFocus();
        if (inputMethodManager != null && currentFocus != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    currentFocus.getWindowToken(), 0);
        }
    }

    /**
     * onCreateView reads the "email" entry from getArguments(), so the caller must set arguments
     * holding that key before showing the dialog.
     */
    public static ChallanVerificationFragment instance(OnChallanValidationListener onChallanValidator) {
        ChallanVerificationFragment fragment = new ChallanVerificationFragment();
        fragment.setOnChallanValidator(onChallanValidator);
        return fragment;
    }

    private void registerListeners() {
        btn_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateChallan();
            }
        });

        et_challan.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit re-evaluates the lock. For example, clearing the field back to length
                // 0 disables Proceed again.
                checkToUnlockProceed();
            }
        });
    }

    private void setAdapterForGoal() {
        // The adapter is given this fragment as its selection listener, which is how picked goal
        // ids reach selectedGoalId.
        goalAdapter = new StudyGoalAdapter(getActivity(), this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerViewGoal.setLayoutManager(linearLayoutManager);
        recyclerViewGoal.setAdapter(goalAdapter);
    }

    private void setOnChallanValidator(OnChallanValidationListener onChallanValidator) {
        onChallanValidationListener = onChallanValidator;
    }

    private void validateChallan() {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            return;
        }
        // Unlike the goal-loading dialog, this spinner can be cancelled by the user. Cancelling it
        // does not stop the request, whose callbacks still run.
        ProgressDialog loading = new ProgressDialog(getContext());
        loading.setCancelable(true);
        loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loading.setMessage(getString(R.string.loading_please_wait));
        if (isAdded() && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
            loading.show();
        }

        // The text is sent as typed, with no trimming. checkToUnlockProceed only guarantees it is
        // non-empty.
        String challanNumber = et_challan.getText().toString();
        ApiUtil.validateChallan(loginId, challanNumber, selectedGoalId, new OnAPIResponseListener() {
            @Override
            public void onError(String errorMessage) {
                if (isAdded() && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
                    if (loading != null && loading.isShowing()) {
                        loading.dismiss();
                    }
                }
                Log.e(TAG, "onError: " + errorMessage);
            }

            @Override
            public void onResponse(String response) {
                if (isAdded() && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
                    if (loading != null && loading.isShowing()) {
                        loading.dismiss();
                    }
                }
                Log.e(TAG, "onResponse: " + response);
                // The dialog has already been dismissed above. The toast and the listener need an
                // attached activity, so a detached fragment stops here.
                if (!isAdded()) {
                    return;
                }
                try {
                    JSONObject responseJSON = new JSONObject(response);
                    // "success" decides the branch. When it is false, the server's "message"
                    // string is shown as a toast. A body missing either key falls to the catch and
                    // is only logged.
                    boolean success = responseJSON.getBoolean("success");
                    if (success) {
                        if (onChallanValidationListener != null) {
                            onChallanValidationListener.onChallanSuccess();
                        }
                    } else {
                        String message = responseJSON.getString("message");
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Worked case: the field holds "A1" (length 2) but selectedGoalId is "", so Proceed gets the
     * disabled drawable and is not clickable. Once a goal id arrives, the same text unlocks it.
     */
    void checkToUnlockProceed() {
        if (et_challan.getText().length() > 0 && !selectedGoalId.equals("")) {
            btn_proceed.setBackground(ContextCompat.getDrawable(
                    LibApp.getContext(), R.drawable.background_button_capsule));
            btn_proceed.setClickable(true);
        } else {
            btn_proceed.setBackground(ContextCompat.getDrawable(
                    LibApp.getContext(), R.drawable.background_button_capsule_disabled));
            btn_proceed.setClickable(false);
        }

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before onCreateDialog builds the dialog that uses it.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature works only before content is added to the window, which DialogFragment
        // does after this method returns.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // setCancelable is called on the fragment itself, so back presses and outside touches
        // cannot dismiss it.
        setCancelable(false);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // setupUI walks the tree right after inflation so that every non-EditText view hides the
        // keyboard when touched.
        rootView = inflater.inflate(R.layout.fragment_challan_verification, container, false);
        setupUI(rootView);
        loginId = getArguments().getString("email");
        btn_proceed = rootView.findViewById(R.id.buttonContinue);
        et_challan = rootView.findViewById(R.id.editOtp);
        ImageView imageClose = rootView.findViewById(R.id.imagePopUpClose);
        recyclerViewGoal = rootView.findViewById(R.id.recycler_view_goal);

        btn_proceed.setBackground(ContextCompat.getDrawable(
                LibApp.getContext(), R.drawable.background_button_capsule_disabled));

        registerListeners();
        // registerListeners attaches an OnClickListener, and View.setOnClickListener makes the
        // button clickable again. This line must come after it, or Proceed would start unlocked.
        btn_proceed.setClickable(false);
        setAdapterForGoal();
        // The host is cast to LoginActivity, so hosting this dialog in any other activity throws
        // ClassCastException.
        if (getActivity() != null) {
            ((LoginActivity) getActivity()).setupUI(rootView);
        }
        // getPacks runs last because its callback writes to goalAdapter, which setAdapterForGoal
        // has just created.
        getPacks();
        return rootView;
    }

    @Override
    public void onSelectedGoalIdChanged(String goalId) {
        selectedGoalId = goalId;
        checkToUnlockProceed();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // DialogFragment shows the dialog in super.onStart. Sizing the window afterwards makes
            // it match the screen instead of keeping the default size.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    // Hides the keyboard when any non-input view in the hierarchy is touched
    public void setupUI(View view) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                @SuppressLint("ClickableViewAccessibility")
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(getActivity());
                    // Returning false leaves the touch unconsumed, so clicks and scrolling still
                    // reach the view.
                    return false;
                }
            });
        }
        // Recursion covers nested layouts. An EditText gets no listener but is still descended
        // into if it is a ViewGroup.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }
}
