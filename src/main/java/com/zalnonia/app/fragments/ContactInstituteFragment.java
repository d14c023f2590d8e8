/*
 * Shows the contact phone number, a fixed help message, and links to a privacy policy page and a
 * terms page. It also adds a profile menu item that opens one of two profile activities, chosen by
 * the app type. getInstance hands out one shared instance, and onDestroy clears it so the next
 * call builds a new fragment. Each link builds an ACTION_VIEW intent and starts it only when the
 * fragment is attached and some installed activity can handle the URI.
 */
package com.zalnonia.app.fragments;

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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.abhyas.nta.com.R;
import com.zalnonia.apps.core.activities.ProfileActivity;
import com.zalnonia.apps.core.activities.ProfileActivityNTA;
import com.zalnonia.apps.core.context.Configuration;

public class ContactInstituteFragment extends Fragment {
    private static ContactInstituteFragment instance;
    private static final String TAG_CLASS_NAME = ContactInstituteFragment.class.getName();

    /**
     * Returns one shared instance, so every caller shares the same fragment until it is destroyed.
     */
    public static ContactInstituteFragment getInstance() {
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
        // Comparing with this stops a destroyed older fragment from clearing a newer instance that
        // getInstance has already handed out.
        if (instance == this) instance = null;
    }

    public ContactInstituteFragment() {
        Log.d(TAG_CLASS_NAME, "new instance");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_home, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_contact_institute, container, false);
        // Without this flag, onCreateOptionsMenu is never called, so the profile item would never
        // appear.
        setHasOptionsMenu(true);
        return root;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_profile) {
            Intent intent;
            // NTA builds open ProfileActivityNTA, and every other app type opens ProfileActivity.
            if (Configuration.getAppType() == Configuration.AppType.NTA) {
                intent = new Intent(getActivity(), ProfileActivityNTA.class);
            }else {
                intent = new Intent(getActivity(), ProfileActivity.class);
            }
            startActivity(intent);
            return true;
        }
        // Items other than the profile entry fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView textPhone = view.findViewById(R.id.textPhoneNumber);
        TextView textMessage = view.findViewById(R.id.textMessage);

        // The phone number comes from configuration, while the help message below is a fixed
        // string.
        String contactNo = Configuration.getPropertyString("contact_no");
        textPhone.setText(contactNo);

        String displayText = "If you don't have login credentials contact \nsupport@helpdesk.example, 000-0000-0000";
        textMessage.setText(displayText);

        TextView tvPrivacyPolicy = view.findViewById(R.id.tvPrivacyPolicy);
        tvPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces in the appended text are replaced with %20 so that the parsed URI holds
                // no raw spaces.
                String privacyText = getString(R.string.policy_url) + "National Test Abhyas".replaceAll(" ", "%20");
                Intent privacyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(privacyText));
                if (getActivity() != null) {
                    // resolveActivity returns null when nothing can open the link. Skipping
                    // startActivity in that case avoids an ActivityNotFoundException.
                    if (privacyIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(privacyIntent);
                    }
                }
            }
        });

        TextView tv_TOS = view.findViewById(R.id.tvTOS);
        tv_TOS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String termsUrl = "https://assets.docs.example/mobile-application-files/terms-and-conditions/mobile_app_toc.html";
                Intent termsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(termsUrl));
                if (getActivity() != null) {
                    // Uses the same guard as the privacy link, so a tap does nothing when the
                    // fragment is detached or no viewer is installed.
                    if (termsIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(termsIntent);
                    }
                }
            }
        });
    }

}
