/*
 * Shows a full-screen, non-cancelable dialog where the user picks a study goal and enters an OTP
 * for the email passed in the arguments, then sends both through AppApi.validateChallan.
 * onCreateView wires the views, builds the goal list and starts loadGoals, which fills
 * StudyGoalAdapter from AppApi.fetchPackDetails. The adapter reports picks back through
 * onGoalSelected. The continue button is enabled only while an OTP is typed and a goal is chosen,
 * and submitOtp reports a successful check to the DialogResultListener. Both network calls show a
 * progress dialog, which their callbacks dismiss only while the fragment is added and its activity
 * is alive.
 */
package app.study;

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
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.abhyas.nta.com.R;
import com.zalnonia.app.activities.LoginActivity;
import com.zalnonia.apps.core.adapters.StudyGoalAdapter;
import com.zalnonia.apps.core.context.LibApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.AppApi;
import app.api.NetworkUtils;
import app.callback.ApiCallback;
import app.callbacks.DialogResultListener;
import goals.GoalPack;

public class OtpVerificationFragment extends DialogFragment implements StudyGoalAdapter.GoalListener {
    public static final String TAG = OtpVerificationFragment.class.getName();
    private String email;
    private View rootView;

    /**
     * Hides the soft keyboard using the window token of the activity's focused view. If no view
     * has focus, or the input service is missing, nothing happens.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private Button continueButton;
    private EditText otpEditText;
    private ImageView closeImage;
    /**
     * Receives onDialogResult after a successful OTP check. It is set by newInstance or, failing
     * that, resolved in onAttach.
     */
    private DialogResultListener listener;
    private RecyclerView goalsRecycler;
    private StudyGoalAdapter goalAdapter;

    /**
     * Id of the goal chosen in the list. The empty string means no goal is chosen yet, and it
     * keeps the continue button disabled.
     */
    private String selectedGoal = "";

    /**
     * The listener is held only in a field, so the caller must still supply arguments with an
     * "email" entry, which onCreateView reads.
     */
    public static OtpVerificationFragment newInstance(DialogResultListener listener) {
        OtpVerificationFragment dialogFragment = new OtpVerificationFragment();
        dialogFragment.setListener(listener);
        return dialogFragment;
    }

    /**
     * The OTP watcher re-evaluates the continue button on every edit. The close image dismisses
     * the dialog, and it is the user's way out because back-press and outside taps are disabled.
     */
    private void setupListeners() {
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitOtp();
            }
        });
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        otpEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateContinueButton();
            }
        });
    }

    /**
     * Builds the adapter before loadGoals runs, since the goal fetch callback writes straight into
     * goalAdapter. This fragment is passed as the GoalListener that receives picks.
     */
    private void setupGoalList() {
        goalAdapter = new StudyGoalAdapter(getActivity(), this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        goalsRecycler.setLayoutManager(mLayoutManager);
        goalsRecycler.setAdapter(goalAdapter);
    }

    private void setListener(DialogResultListener listener) {
        this.listener = listener;
    }

    /**
     * A listener from newInstance wins; otherwise the parent fragment is tried before the host
     * activity. When the system re-creates this fragment through the no-argument constructor,
     * these fallbacks are the only source of a listener.
     */
    @Override
    public void onAttach(android.content.Context context) {
        super.onAttach(context);
        if (listener == null) {
            if (getParentFragment() instanceof DialogResultListener) {
                listener = (DialogResultListener) getParentFragment();
            } else if (context instanceof DialogResultListener) {
                listener = (DialogResultListener) context;
            }
        }
    }

    /**
     * Needs network first: without it a toast is shown and no request is made. The spinner here is
     * cancelable, so the user can close it while the request is pending.
     */
    private void submitOtp() {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            return;
        }

        final ProgressDialog pDialog = new ProgressDialog(getContext());
        pDialog.setCancelable(true);
        pDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
        pDialog.setMessage(getString(R.string.loading_please_wait));

        // The spinner is shown only while this fragment is added and its activity is neither
        // destroyed nor finishing, so it is not attached to a window that is going away.
        if (!isAdded() || getActivity().isDestroyed() || getActivity().isFinishing()) {
            // Do nothing
        } else {
            pDialog.show();
        }

        String otp = otpEditText.getText().toString();
        // Sends the email from the arguments, the typed OTP and the selected goal id together in
        // one request.
        AppApi.validateChallan(email, otp, selectedGoal, new ApiCallback() {
            @Override
            public void onSuccess(String response) {

                // The spinner is closed first. After that, if the fragment is no longer added, the
                // response is logged but otherwise ignored.
                if (!isAdded() || getActivity().isDestroyed() || getActivity().isFinishing()) {
                    // Do nothing
                } else {
                    if (pDialog != null && pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                }

                Log.e(TAG, "onResponse: " + response);
                if (!isAdded()) {
                    return;
                }
                try {
                    // Expects a JSON object with a boolean "success"; when it is false, its
                    // "message" string is shown as a toast. A body that is not JSON or lacks these
                    // keys throws JSONException, which is only printed, so the user sees no
                    // message.
                    JSONObject jsonResponse = new JSONObject(response);
                    boolean success = jsonResponse.getBoolean("success");
                    // On success only the listener is told; this fragment does not dismiss itself
                    // here.
                    if (success) {
                        if (listener != null)
                            listener.onDialogResult();
                    }
                    else {
                        String message = jsonResponse.getString("message");
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String reason) {
                // Failure closes the spinner and logs the reason; no message is shown to the user.
                if (!isAdded() || getActivity().isDestroyed() || getActivity().isFinishing()) {
                    // Do nothing
                } else {
                    if (pDialog != null && pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                }

                Log.e(TAG, "onError: " + reason);
            }
        });
    }

    /**
     * Enables the button only when both inputs are present. OTP "1234" with selectedGoal "" stays
     * disabled, and it becomes enabled once onGoalSelected stores a goal id. Disabling clears
     * clickable and switches to the disabled capsule background.
     */
    void updateContinueButton() {
        if (otpEditText.getText().length() > 0 && !selectedGoal.equals("")) {
            continueButton.setBackground(androidx.core.content.ContextCompat.getDrawable(LibApp.getAppContext(), R.drawable.background_button_capsule));
            continueButton.setClickable(true);
        } else {
            continueButton.setBackground(androidx.core.content.ContextCompat.getDrawable(LibApp.getAppContext(), R.drawable.background_button_capsule_disabled));
            continueButton.setClickable(false);
        }
    }

    /**
     * Walks the view tree recursively. Every view that is not an EditText, containers included,
     * gets a touch listener that hides the keyboard, so a tap outside the text field closes it.
     * The listener returns false, so the touch still reaches the view's own handling. Any earlier
     * touch listener on those views is replaced.
     */
    public void setupKeyboardDismiss(View view) {
        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard(getActivity());
                    return false;
                }
            });
        }
        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupKeyboardDismiss(innerView);
            }
        }
    }

    /**
     * The progress dialog here is not cancelable, so each callback path dismisses it when the
     * fragment is still added and its activity alive. Those paths are parsed packs, JSONException
     * and failure.
     */
    private void loadGoals() {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Fetching Goals");
        final AlertDialog progressDialog = builder.create();
        progressDialog.setCancelable(false);

        if (!isAdded() || getActivity().isDestroyed() || getActivity().isFinishing()) {
            // Do nothing
        } else {
            progressDialog.show();
        }

        AppApi.fetchPackDetails(email, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject responseJson = new JSONObject(response);
                    Gson gson = new Gson();
                    // The "packs" array is turned back into a string so Gson can map each element
                    // into a GoalPack through the TypeToken's generic list type.
                    List<GoalPack> packList = gson.fromJson((responseJson.getJSONArray("packs")).toString(), new TypeToken<List<GoalPack>>() {
                    }.getType());
                    // Goals reach the adapter whether or not the fragment is still added; only the
                    // dismiss below is guarded.
                    goalAdapter.setGoals(packList);

                    if (!isAdded() || getActivity().isDestroyed() || getActivity().isFinishing()) {
                        // Do nothing
                    } else {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (isAdded() && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(String reason) {
                // The progress dialog is not cancelable, so it must be closed here
                if (isAdded() && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
                    progressDialog.dismiss();
                }
                Log.e(TAG, "onError: " + reason);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the full-screen style; setStyle has to run before the dialog is built in
        // onCreateDialog.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Back-press and outside taps no longer dismiss the dialog. The title feature above is
        // requested before any content is set, which window features require.
        setCancelable(false);
        // Show the dialog full screen, without the status bar.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_challan_verification, container, false);
        setupKeyboardDismiss(rootView);

        // Arguments must contain "email", since it is used for both the pack fetch and the OTP
        // check.
        email = getArguments().getString("email");
        continueButton = rootView.findViewById(R.id.buttonContinue);
        otpEditText = rootView.findViewById(R.id.editOtp);
        closeImage = rootView.findViewById(R.id.imagePopUpClose);
        goalsRecycler = rootView.findViewById(R.id.recycler_view_goal);

        continueButton.setBackground(androidx.core.content.ContextCompat.getDrawable(LibApp.getAppContext(), R.drawable.background_button_capsule_disabled));
        setupListeners();

        // Must come after setupListeners, because setOnClickListener makes the button clickable
        // again.
        continueButton.setClickable(false);

        setupGoalList();
        // The host activity has to be a LoginActivity, since it is cast to call setupUI on the
        // root view.
        if (getActivity() != null) {
            ((LoginActivity) getActivity()).setupUI(rootView);
        }

        //Load list of goals
        loadGoals();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // On every start the dialog window is stretched to match the parent in both
            // directions, so it covers the screen rather than wrapping its content.
            int width = RelativeLayout.LayoutParams.MATCH_PARENT;
            int height = RelativeLayout.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    /**
     * Called by StudyGoalAdapter when a goal is picked. Storing its id and re-checking the button
     * is what can enable continue.
     */
    @Override
    public void onGoalSelected(String goalId) {
        selectedGoal = goalId;
        updateContinueButton();
    }
}
