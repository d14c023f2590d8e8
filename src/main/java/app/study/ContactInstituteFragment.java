/*
 * Shows the institute's contact screen: a phone number read from the app settings, a fixed help
 * message, and two links that open a policy page and a terms page in whatever app handles web
 * links. getInstance hands out one shared fragment held in a static field. onDestroy clears that
 * field only when the destroyed fragment is the shared one, so the next call builds a new
 * fragment. The options menu adds a profile entry that opens one of two profile screens, depending
 * on the configured app type.
 */
package app.study;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.abhyas.nta.com.R;
import com.zalnonia.apps.core.activities.ProfileActivity;
import com.zalnonia.apps.core.activities.ProfileActivityNTA;
import com.zalnonia.apps.core.context.AppConfig;

public class ContactInstituteFragment extends Fragment {

    private static ContactInstituteFragment instance = null;
    private static final String TAG = ContactInstituteFragment.class.getName();

    /**
     * One shared fragment, until that fragment is destroyed.
     */
    public static ContactInstituteFragment getInstance() {
        // Double-checked: the outer test skips the lock once the fragment exists. The inner test,
        // run while holding the class lock, stops two threads that both saw null from each
        // creating a fragment.
        if (instance == null) {
            synchronized (ContactInstituteFragment.class) {
                if (instance == null) {
                    instance = new ContactInstituteFragment();
                }
            }
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The identity check keeps a fragment built straight through the public constructor from
        // clearing the shared one when it is destroyed.
        if (instance == this) instance = null;
    }

    public ContactInstituteFragment(){
        Log.d(TAG, "new instance");
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.menu_home, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_institute, container, false);
        // Requests that onCreateOptionsMenu be called, so the inflated menu and its profile entry
        // appear while this fragment is shown.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        final int itemId = item.getItemId();

        switch (itemId) {
            case R.id.menu_profile:
                // The NTA app type goes to its own profile screen and every other app type to the
                // general one. Returning true marks the tap as handled.
                if (AppConfig.getAppType() == AppConfig.AppType.NTA) {
                    startActivity(new Intent(getActivity(), ProfileActivityNTA.class));
                }  else  {
                    startActivity(new Intent(getActivity(), ProfileActivity.class));
                }
                return true;
            default:
        }

        // Items other than the profile entry fall through to the default handling.
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView phone = view.findViewById(R.id.textPhoneNumber);
        TextView message = view.findViewById(R.id.textMessage);

        String contactPhone = AppConfig.getStringSetting("contact_no");
        phone.setText(contactPhone);
        message.setText("If you don't have login credentials contact \nsupport@study-app.example, 000-0000-0000");


        TextView tvPrivacyPolicy = view.findViewById(R.id.tvPrivacyPolicy);
        tvPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is joined after the base URL from resources, with each space replaced
                // by %20 so the result parses as one URL.
                String policyUrl = getString(R.string.policy_url) + "National Test Abhyas".replaceAll(" ", "%20");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(policyUrl));
                // Returns quietly when the fragment is detached or no installed app can open the
                // link. Without this check, startActivity would throw ActivityNotFoundException.
                if (getActivity() == null || intent.resolveActivity(getActivity().getPackageManager()) == null) {
                    return;
                }
                startActivity(intent);
            }
        });
        TextView tvTOS = view.findViewById(R.id.tvTOS);
        tvTOS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://assets.study-app.example/mobile-application-files/terms-and-conditions/mobile_app_toc.html"));
                if (getActivity() == null || intent.resolveActivity(getActivity().getPackageManager()) == null) {
                    return;
                }
                startActivity(intent);
            }
        });

    }
}
