/*
 * Runs the sign-in screen: a tab pager of sign-in and sign-up pages, a language switcher, and help
 * or branding text that varies with AppConfig's app type and feature flags. onCreate first calls
 * AppUtils.isCompromised; when that is true it shows only a blocking dialog and leaves every view
 * field and the preference listener null, which is why onResume, onDestroy and collapseAppBar test
 * for null. Otherwise it binds views, runs injection, builds the pager and wires the language
 * controls. A language choice, made through the startup picker dialog, LanguageDialog or the
 * LocaleAdapter callbacks, is passed to LocaleHelper.setAppLocale, tracked through
 * trackLocaleChange, and usually ends in restartActivity, which removes all fragments and
 * relaunches the same intent.
 */
package com.zalnonia.app.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.abhyas.nta.com.R;
import com.zalnonia.app.App;
import com.zalnonia.apps.core.adapters.LocaleAdapter;
import com.zalnonia.apps.core.context.AppConfig;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.models.EventExtras;
import com.zalnonia.apps.core.views.ListenerEditText;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import app.analytics.EventTracker;
import com.zalnonia.apps.core.activities.BaseActivity;
import app.testdata.DataManager;
import com.zalnonia.apps.core.providers.RepoProvider;
import app.dialog.LanguageDialog;
import app.dialog.LanguageItem;
import com.zalnonia.apps.core.enums.LocaleEnum;
import app.study.ContactInstituteFragment;
import app.study.GovernmentSignUpFragment;
import app.study.LoginFragment;
import app.study.SignUpFragment;
import app.study.SignUpFragment2;
import app.prefs.PreferenceStore;
import app.api.AppUtils;
import app.api.LocaleHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

/**
 * Implements both listener interfaces so that LanguageDialog and LocaleAdapter, given this
 * activity as their listener, call back into onLanguageChosen, onLanguageDialogDismissed and
 * onLanguageSelected.
 */
public class LoginActivity extends BaseActivity implements LanguageDialog.LanguageDialogListener, LocaleAdapter.LanguageListener {

  /**
   * Kept in a field so that onDestroy can dismiss the startup picker if it is still showing.
   */
  private Dialog languageDialog;
  private SlidingUpPanelLayout slidingPanel;
  @Inject
  DataManager dataManager;
  /** Set by the core component's injector (LoginActivity_MembersInjector); the activity reads DataManager. */
  RepoProvider repoProvider;
  private TextView nameText;
  /**
   * Held in a field because onDestroy must unregister the same instance, and SharedPreferences
   * keeps its listeners only weakly, so without this reference the listener could be collected.
   */
  private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;
  private AppBarLayout appBarLayout;
  private View helpAndSupportView;
  private ViewPager viewPager;
  private LoginPagerAdapter pagerAdapter;
  private TabLayout tabLayout;
  private TextView titleText;
  private ImageView selectedLanguageImage;
  private TextView poweredByText;
  private RelativeLayout languageContainer;
  private TextView poweredByHindiText;
  private TextView helpTextView;

  /**
   * B2B reads its languages from the injected config, B2G and NTA read the language_array
   * resource, and every other app type gets an empty list. Arrays.asList returns a fixed-size
   * list, so callers must not add to it.
   */
  private List<String> getLanguageList() {
    List<String> languageList = new ArrayList<>();
    if (AppConfig.getAppType() == AppConfig.AppType.B2B) {
      languageList =
          Arrays.asList(dataManager.getConfig().getLanguages());
    } else if (AppConfig.getAppType() == AppConfig.AppType.B2G || AppConfig.getAppType() == AppConfig.AppType.NTA) {
      languageList =
          Arrays.asList(getResources().getStringArray(R.array.language_array));
    }
    return languageList;
  }

  /**
   * Used by the rooted-device dialog: the activity is finished before the dialog is dismissed.
   */
  private void finishAndDismiss(Dialog dialog, View view) {
    finish();
    dialog.dismiss();
  }

  private void showLanguageDialog() {
    // Showing a dialog on an activity that is finishing or destroyed throws, so the picker is
    // built only while the activity is alive.
    if (!isDestroyed() && !isFinishing()) {

      languageDialog = new Dialog(this, R.style.LanguageDialog);
      languageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      languageDialog.setContentView(R.layout.dialog_language_selection);
      languageDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
      // Full screen and not cancelled by an outside touch, so the Continue button is the normal
      // way out.
      languageDialog.setCanceledOnTouchOutside(false);

      final NumberPicker picker = languageDialog.findViewById(R.id.numberPicker);
      final String[] languageLabels = {"English ", "हिंदी"};

      picker.setMinValue(0);
      picker.setMaxValue(languageLabels.length - 1);
      // Blocking descendant focus stops the picker's text field from opening the keyboard, and
      // with wrapping off the two entries do not cycle.
      picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
      picker.setWrapSelectorWheel(false);

      // The picker's first child is its input field when it is an EditText; its filters are
      // replaced with an empty array.
      View v = picker.getChildAt(0);
      if (v instanceof EditText) {
        ((EditText) v).setFilters(new InputFilter[]{});
      }

      // Values are limited to 0..languageLabels.length - 1 by the min and max set above, so
      // languageLabels[value] stays in range.
      picker.setFormatter(new NumberPicker.Formatter() {
        @Override
        public String format(int value) {
          return languageLabels[value];
        }
      });
      languageDialog.show();
      // The button is looked up after show, on the dialog's own content view rather than on the
      // activity.
      final Button continueBtn = languageDialog.findViewById(R.id.buttonContinue);
      continueBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          languageDialog.cancel();
          // Picker index 0 maps to "en" and 1 to "hi". This must stay in step with the order of
          // languageLabels above.
          final String selectedLanguageCode = picker.getValue() == 0 ? "en" : "hi";
          // The choice is written at once and again inside the delayed task below, so it is stored
          // even if the activity goes away before the 500 ms delay ends.
          PreferenceStore.getInstance(LoginActivity.this).putString("language", selectedLanguageCode);
          final ProgressBar updatingLocaleBar = findViewById(R.id.updatingLocale);
          slidingPanel.setPanelState(PanelState.COLLAPSED);
          if (updatingLocaleBar != null) {
            updatingLocaleBar.setVisibility(View.VISIBLE);
          }

          // The progress bar shown above stays visible for 500 ms before the locale is applied.
          new Handler().postDelayed(new Runnable() {
            public void run() {
              PreferenceStore.getInstance(LoginActivity.this).putString("language", selectedLanguageCode);
              LocaleHelper.setAppLocale(App.getAppContext(), selectedLanguageCode);
              slidingPanel.setPanelState(PanelState.COLLAPSED);
              // Only a switch to "hi" restarts the activity; choosing "en" applies the locale
              // without reloading the screen.
              if (selectedLanguageCode.equals("hi")) {
                restartActivity();
              }
              trackLocaleChange(selectedLanguageCode);
              updatingLocaleBar.setVisibility(View.GONE);

              // Logging language switch
              Bundle language_switch_data = new Bundle();
              language_switch_data.putString("user_locale", selectedLanguageCode);
              LibApp.firebaseAnalytics.logEvent("language_switch_action", language_switch_data);
            }
          }, 500);
        }
      });
    }
  }

  /**
   * Fragments are removed first so the relaunched activity starts with no restored pages, then the
   * same intent is started again with no transition animation.
   */
  private void restartActivity() {
    removeFragments();
    this.finish();
    startActivity(getIntent());
    overridePendingTransition(0, 0);
  }

  private void removeFragments() {
    List<Fragment> fragments = getSupportFragmentManager().getFragments();
    if (fragments != null) {
      FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
      for (Fragment fragment : fragments) {
        ft.remove(fragment);
      }
      // commitAllowingStateLoss lets the removal commit even after the activity's state has been
      // saved, where a plain commit would throw.
      ft.commitAllowingStateLoss();
    }
  }

  /**
   * The stored value is compared with Language names. The default comes from LocaleEnum.valueOf,
   * which throws IllegalArgumentException if the default option is not an enum constant. If
   * neither language matches, the image is left as it is.
   */
  private void updateLanguageImage() {
    if (PreferenceStore.getInstance(LoginActivity.this).getString("language", LocaleEnum.valueOf(AppUtils.getDefaultOption(getApplicationContext())).toString()).equals(LocaleEnum.English.toString())) {
      selectedLanguageImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.en));
    } else if (PreferenceStore.getInstance(LoginActivity.this).getString("language", LocaleEnum.valueOf(AppUtils.getDefaultOption(getApplicationContext())).toString()).equals(LocaleEnum.Hindi.toString())) {
      selectedLanguageImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.hindi));
    }
  }

  /**
   * Runs once from onCreate and again from the preference listener. A click handler is attached
   * only when there is more than one language; for one or zero the image keeps whatever listener
   * it already has.
   */
  private void setupLanguageSwitch() {
    updateLanguageImage();
    List<String> languageList = getLanguageList();
    // multiple languages
    if (languageList != null && languageList.size() > 1) {
      selectedLanguageImage.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (AppConfig.getAppType() == AppConfig.AppType.B2G || AppConfig.getAppType() == AppConfig.AppType.NTA) {
            showLanguageChooser();
          } else if (AppConfig.getAppType() == AppConfig.AppType.B2B || AppConfig.getAppType() == AppConfig.AppType.ANTHE) {
            // B2B and ANTHE expand the sliding panel and attach a fresh horizontal LocaleAdapter
            // on each click, so its list is rebuilt each time it opens.
            slidingPanel.setPanelState(PanelState.EXPANDED);
            RecyclerView languageRecyclerView = findViewById(R.id.recyclerview_langugae);
            LocaleAdapter adapter = new LocaleAdapter(LoginActivity.this, LoginActivity.this, dataManager);
            languageRecyclerView.setLayoutManager(new LinearLayoutManager(LoginActivity.this,
                RecyclerView.HORIZONTAL, false));
            languageRecyclerView.setAdapter(adapter);
          }
        }
      });
    }
  }

  /**
   * The dialog cannot be cancelled by back or by an outside touch; its only exit is the dismiss
   * label, which also finishes the activity.
   */
  private void showRootedDeviceDialog() {
    final Dialog dialog = new Dialog(this, android.R.style.ThemeOverlay);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    dialog.setContentView(R.layout.dialog_rooted_device);
    dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

    final TextView dismiss = dialog.findViewById(R.id.tvDismiss);
    dismiss.setOnClickListener(v -> finishAndDismiss(dialog, v));

    dialog.show();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login);

    // On a compromised device nothing else in onCreate runs, so the login UI is never built.
    if (AppUtils.isCompromised(this)) {
      showRootedDeviceDialog();
    } else {
      appBarLayout = findViewById(R.id.htab_appbar);
      viewPager = findViewById(R.id.htab_viewpager);
      tabLayout = findViewById(R.id.htab_tabs);
      helpAndSupportView = findViewById(R.id.help_and_support);
      titleText = findViewById(R.id.textTitle);
      languageContainer = findViewById(R.id.container_select_language);
      slidingPanel = findViewById(R.id.loginSlidingLayout);
      selectedLanguageImage = findViewById(R.id.image_selected_langugae);
      poweredByText = findViewById(R.id.text_powered_by);
      poweredByHindiText = findViewById(R.id.text_powered_by_hindi);
      nameText = findViewById(R.id.textName);
      // Injection must run before dataManager is read by getLanguageList and LocaleAdapter.
      App.getSharedInstance().getComponent()
          .inject(this);
      // The language container is hidden for every type except B2G; the NTA branch further down
      // shows it again when there is more than one language.
      if (AppConfig.getAppType() != AppConfig.AppType.B2G) {
        languageContainer.setVisibility(View.GONE);
      }
      setupUI(slidingPanel);
      // The adapter's constructor reads tabLayout, so tabLayout must be assigned before this line.
      pagerAdapter = new LoginPagerAdapter(App.getAppContext(), getSupportFragmentManager());
      viewPager.setAdapter(pagerAdapter);
      tabLayout.setupWithViewPager(viewPager, false);
      // Custom tab views are set after setupWithViewPager, because that call creates one tab per
      // adapter page.
      for (int i = 0; i < tabLayout.getTabCount(); i++) {
        tabLayout.getTabAt(i).setCustomView(pagerAdapter.getTabView(i));
      }

      // These colours match the ones getTabView gives at creation, so tab 0 starts white and the
      // others grey before any selection event fires.
      tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
          TextView titleTxt = tab.getCustomView().findViewById(R.id.textTitle);
          titleTxt.setTextColor(ContextCompat.getColor(App.getAppContext(), R.color.colorWhite));
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
          TextView titleTxt = tab.getCustomView().findViewById(R.id.textTitle);
          titleTxt.setTextColor(ContextCompat.getColor(App.getAppContext(), R.color.colorGrey3));
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
      });

      tabLayout.setVisibility(View.VISIBLE);

      appBarLayout.addOnOffsetChangedListener(
          new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            }
          });

      // While the panel is open, a touch on the cover collapses it and is consumed; when it is
      // already collapsed, the touch passes through.
      findViewById(R.id.cover).setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
          if (slidingPanel.getPanelState() != PanelState.COLLAPSED) {
            slidingPanel.setPanelState(PanelState.COLLAPSED);
            return true;
          }
          return false;
        }
      });

      setupLanguageSwitch();

      preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
          final PreferenceStore prefs = PreferenceStore.getInstance(LibApp.getAppContext());
          if (key == "practice_sitemap_available" || key == "test_metadata_available") {
            boolean checkpractise = AppConfig.isFeatureEnabled("checkpractise");
            boolean testMetaDataAvailable = prefs.getBoolean("test_metadata_available", false);
            // The practice flag defaults to the opposite of the checkpractise feature. For
            // example, with checkpractise off, a missing practice flag reads as true, so the test
            // metadata flag alone decides whether the language switch is set up again.
            boolean practisedataAvailable = prefs.getBoolean("practice_sitemap_available", !checkpractise);
            if (testMetaDataAvailable && practisedataAvailable) {
              setupLanguageSwitch();
            }
          }
        }
      };
      PreferenceStore.getInstance(LibApp.getAppContext()).preferences.registerOnSharedPreferenceChangeListener(preferenceListener);

      // setOnClickListener replaces any listener set by setupLanguageSwitch above. This one opens
      // the LanguageDialog chooser for B2G and NTA and the sliding LocaleAdapter panel for every
      // other type.
      selectedLanguageImage.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (AppConfig.getAppType() == AppConfig.AppType.B2G || AppConfig.getAppType() == AppConfig.AppType.NTA) {
            showLanguageChooser();
          } else {
            slidingPanel.setPanelState(PanelState.EXPANDED);
            RecyclerView languageRecyclerView = findViewById(R.id.recyclerview_langugae);
            LocaleAdapter adapter = new LocaleAdapter(LoginActivity.this, LoginActivity.this, dataManager);
            languageRecyclerView.setLayoutManager(new LinearLayoutManager(LoginActivity.this,
                RecyclerView.HORIZONTAL, false));
            languageRecyclerView.setAdapter(adapter);
          }
        }
      });
      // For NTA the container stays INVISIBLE rather than GONE when there is a single language, so
      // it still takes its space in the layout; the powered-by block is removed.
      if (AppConfig.getAppType() == AppConfig.AppType.NTA) {
        if (getLanguageList().size() > 1) {
          languageContainer.setVisibility(View.VISIBLE);
        } else {
          languageContainer.setVisibility(View.INVISIBLE);
        }
        findViewById(R.id.layout_powered_by_zalnonia).setVisibility(View.GONE);
      } else {
        // The stored language, or the enum name of the default option when none is stored, decides
        // which of the two powered-by texts AppUtils shows when login_branding is on.
        String language = PreferenceStore.getInstance(this).getString("language",
            LocaleEnum.valueOf(AppUtils.getDefaultOption(this)).toString());
        AppUtils.setVisibilityWithLanguage(AppConfig.isFeatureEnabled("login_branding"), findViewById(R.id.layout_powered_by), language,
            poweredByText, poweredByHindiText);
      }

      nameText.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
          final PreferenceStore prefs = PreferenceStore.getInstance(LoginActivity.this);
          int assetsVersion = prefs.getInt("assets_version", 0);
          // Only asset versions 2 and 1 show a toast; any other value, including the default 0,
          // shows nothing. Returning false leaves the long click unconsumed.
          if (assetsVersion == 2) {
            Toast.makeText(LoginActivity.this, getString(R.string.assets_copied), Toast.LENGTH_LONG)
                .show();
          } else if (assetsVersion == 1) {
            Toast.makeText(LoginActivity.this, getString(R.string.assets_not_copied),
                Toast.LENGTH_LONG).show();
          }
          return false;
        }
      });

      // Consumes every touch event on the LoginSlidingLayout.
      slidingPanel.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
          // Returning true consumes every touch on the panel. This replaces the keyboard-hiding
          // listener that setupUI attached to this same root view earlier in onCreate.
          return true;
        }
      });

      boolean enabledContactInstitute = AppConfig.isFeatureEnabled("contact_institute_enabled");
      if (AppConfig.getAppType() == AppConfig.AppType.NTA) {
        helpTextView = findViewById(R.id.textHelpSupport);
        helpTextView.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.GONE);
        setupHelpText();
        // The picker dialog appears only while no language has ever been stored, which in practice
        // means the first launch.
        if (PreferenceStore.getInstance(this).getString("language", null) == null) {
          showLanguageDialog();
        }
      } else {
        if (!enabledContactInstitute) {
          helpAndSupportView.setVisibility(View.GONE);
        } else {
          helpAndSupportView.setVisibility(View.VISIBLE);
          if (AppConfig.getAppType() == AppConfig.AppType.B2G) {
            titleText.setText(getString(R.string.support_contact_institute) +
                "If you don't have login credentials contact \nsupport@example.com, 1800-0000-0000");
          } else if (AppConfig.getAppType() == AppConfig.AppType.B2B) {
            try {
              // Text is set only when at least one of email or phone is non-empty; otherwise the
              // title keeps its layout text. Any exception while reading settings falls back to a
              // fixed message.
              if (!TextUtils.isEmpty(AppConfig.getStringSetting("email"))
                  || !TextUtils.isEmpty(AppConfig.getStringSetting("phone"))) {
                String msgText = getString(R.string.institue_contact_info,
                    AppConfig.getStringSetting("email"),
                    AppConfig.getStringSetting("phone"));
                titleText.setText(msgText);
              }
            } catch (Exception e) {
              titleText.setText("If you don't have login credentials contact \nsupport@example.com, 1800-0000-0000");
            }
          } else if (AppConfig.getAppType() == AppConfig.AppType.ANTHE) {
            helpAndSupportView.setVisibility(View.VISIBLE);
            SpannableStringBuilder ssb = new SpannableStringBuilder("For Help & Support Contact");
            ssb.append(" +91-0000000000 or helpdesk@example.com");
            ssb.append(" or Click Here ");
            // The clickable span covers the last 12 characters. " or Click Here " is 15 long, so
            // the span is " Click Here ", the trailing text plus the space before it.
            ssb.setSpan(new ClickableSpan() {
              @Override
              public void onClick(View view) {
                String shareLink = AppConfig.getStringSetting("support_link");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(shareLink));
                startActivity(Intent.createChooser(intent, ""));
              }
            }, ssb.length() - 12, ssb.length(), 0);
            // LinkMovementMethod is needed for ClickableSpan clicks to reach onClick inside a
            // TextView.
            titleText.setMovementMethod(LinkMovementMethod.getInstance());
            ssb.setSpan(new ForegroundColorSpan(Color.WHITE), 0, ssb.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleText.setText(ssb, BufferType.SPANNABLE);
          }
        }
      }
    }
  }

  @Override
  protected void onDestroy() {
    // The listener is null when onCreate took the compromised path, so unregistering is skipped
    // then.
    if (preferenceListener != null) {
      PreferenceStore.getInstance(App.getAppContext())
          .preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener);
    }
    // Dismissing here stops the picker dialog from outliving the activity window.
    if (languageDialog != null && languageDialog.isShowing()) {
      languageDialog.dismiss();
    }
    super.onDestroy();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Each resume closes the sliding panel. The null check covers the compromised path, where the
    // panel is never bound.
    if (slidingPanel != null) {
      slidingPanel.setPanelState(PanelState.COLLAPSED);
    }
    // helpTextView is bound only for NTA, so the text is rebuilt on each resume only when the
    // field was set.
    if (AppConfig.getAppType() == AppConfig.AppType.NTA && helpTextView != null) {
      setupHelpText();
    }
  }

  /**
   * The whole localized string is one clickable span that opens the help page through a chooser,
   * with the text drawn in white.
   */
  public void setupHelpText() {
    SpannableStringBuilder ssb = new SpannableStringBuilder(getString(R.string.click_here_for_help));
    ssb.setSpan(new ClickableSpan() {
      @Override
      public void onClick(View view) {
        String shareLink = "https://support.example/help";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(shareLink));
        startActivity(Intent.createChooser(intent, ""));
      }
    }, 0, ssb.length(), 0);
    helpTextView.setMovementMethod(LinkMovementMethod.getInstance());
    ssb.setSpan(new ForegroundColorSpan(Color.WHITE), 0, ssb.length(),
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    helpTextView.setText(ssb, BufferType.SPANNABLE);
  }

  public void showLanguageChooser() {
    final ArrayList<LanguageItem> languages = new ArrayList<>();
    final List<String> languageList = getLanguageList();
    for (int i = 0; i < languageList.size(); i++) {
      String language = languageList.get(i);
      // LocaleEnum.valueOf throws IllegalArgumentException for any list entry that is not a
      // constant name. The entry is marked checked when its enum string equals the stored
      // language, or the default option's enum string when none is stored.
      String languageFull = LocaleEnum.valueOf(language).toString();
      boolean checked =
          PreferenceStore.getInstance(this).getString(
              "language",
              LocaleEnum.valueOf(AppUtils.getDefaultOption(getApplicationContext()))
                  .toString())
              .equals(languageFull);
      languages.add(new LanguageItem(language, languageFull, checked));
    }
    // The dialog title and cancel label are localized through LocaleHelper, and this activity is
    // set as the listener that receives the choice.
    LanguageDialog
        .builder(this, getSupportFragmentManager())
        .setTitle(LocaleHelper.getLocalizedLabel(
            LibApp.getAppContext(), "Choose your language"))
        .setCancelText(LocaleHelper.getLocalizedLabel(
            LibApp.getAppContext(), "Cancel"))
        .setItems(languages)
        .setCancelable(true)
        .setListener(this)
        .show();
  }

  /**
   * The dialog is dismissed for both a cancel and a plain close; the cancelled flag is not read.
   */
  @Override
  public void onLanguageDialogDismissed(LanguageDialog languageDialog, boolean cancelled) {
    languageDialog.dismiss();
  }

  /**
   * Collapses the app bar with animation. The null check covers the compromised path, where the
   * bar is never bound.
   */
  public void collapseAppBar() {
    if (appBarLayout != null) {
      appBarLayout.setExpanded(false, true);
    }
  }

  /**
   * LocaleAdapter callback. Unlike onLanguageChosen, it stores no preference and restarts at once
   * with no delay or progress bar.
   */
  @Override
  public void onLanguageSelected(String language) {
    LocaleHelper.setAppLocale(App.getAppContext(), language);
    slidingPanel.setPanelState(PanelState.COLLAPSED);
    restartActivity();
    trackLocaleChange(language);
  }

  /**
   * The resource array and the position argument are not read; only the language string decides
   * the result.
   */
  @Override
  public void onLanguageChosen(LanguageDialog languageDialog, final String language, int position) {
    final String[] languageArray =
        getResources().getStringArray(R.array.language_array);
    final ProgressBar progressBar =
        findViewById(R.id.updatingLocale);
    slidingPanel.setPanelState(PanelState.COLLAPSED);
    progressBar.setVisibility(View.VISIBLE);

    // After 500 ms the choice is stored, applied, the activity is restarted for every language,
    // and the switch is logged both to EventTracker and to Firebase Analytics.
    new Handler().postDelayed(new Runnable() {
      public void run() {
        PreferenceStore.getInstance(LoginActivity.this)
            .putString("language", language);
        LocaleHelper.setAppLocale(App.getAppContext(), language);
        slidingPanel.setPanelState(PanelState.COLLAPSED);
        restartActivity();
        trackLocaleChange(language);
        progressBar.setVisibility(View.GONE);

        // Logging language switch
        Bundle language_switch_data = new Bundle();
        language_switch_data.putString("user_locale", language);
        LibApp.firebaseAnalytics.logEvent("language_switch_action", language_switch_data);

      }
    }, 500);
  }

  /**
   * Every language change is reported as "locale changed AW" in the account_window category, with
   * the new locale in the extras.
   */
  private void trackLocaleChange(String language) {
    EventExtras extras = new EventExtras();
    extras.setLocale(language);
    EventTracker.getInstance(App.getAppContext()).trackExtras("account_window",
        "locale changed AW",
        "login_window", extras);
  }

  @Override
  public void onBackPressed() {
    // If we pull down the sliding tab first,
    // then after pressing back, first change the state of the sliding tab to collapse.
    if (slidingPanel.getPanelState() != PanelState.COLLAPSED) {
      slidingPanel.setPanelState(PanelState.COLLAPSED);
    } else {
      super.onBackPressed();
    }
  }

  /**
   * Walks the view tree recursively from the given root. Each view that is not an EditText gets a
   * touch listener that clears focus from the login fields and hides the keyboard.
   */
  public void setupUI(View view) {

    // Set up touch listener for non-text box views to hide keyboard.
    if (!(view instanceof EditText)) {

      view.setOnTouchListener(new View.OnTouchListener() {

        public boolean onTouch(View v, MotionEvent event) {

          // The fields are looked up on each touch because they live in pager fragments that may
          // not exist yet; any of them can be null.
          ListenerEditText editLoginId =
              findViewById(R.id.editLoginId);
          ListenerEditText editPassword =
              findViewById(R.id.editPassword);
          ListenerEditText editConfirmPasword =
              findViewById(R.id.editConfirmPassword);
          // B2G and NTA act only when all three fields exist, and hide the keyboard only in that
          // case. B2B handles each field that exists and always hides the keyboard. Other app
          // types do nothing.
          if (AppConfig.getAppType() == AppConfig.AppType.B2G || AppConfig.getAppType() == AppConfig.AppType.NTA) {
            if (editLoginId != null && editPassword != null && editConfirmPasword != null) {
              // Setting focusable to false and then focusable in touch mode to true drops the
              // field's current focus while keeping it tappable.
              editLoginId.setFocusable(false);
              editLoginId.setFocusableInTouchMode(true);

              editPassword.setFocusable(false);
              editPassword.setFocusableInTouchMode(true);

              editConfirmPasword.setFocusable(false);
              editConfirmPasword.setFocusableInTouchMode(true);
              AppUtils.hideKeyboard(LoginActivity.this);
            }
          } else if (AppConfig.getAppType() == AppConfig.AppType.B2B) {
            if (editLoginId != null) {
              editLoginId.setFocusable(false);
              editLoginId.setFocusableInTouchMode(true);
            }

            if (editPassword != null) {
              editPassword.setFocusable(false);
              editPassword.setFocusableInTouchMode(true);
            }

            if (editConfirmPasword != null) {
              editConfirmPasword.setFocusable(false);
              editConfirmPasword.setFocusableInTouchMode(true);
            }
            AppUtils.hideKeyboard(LoginActivity.this);
          }
          // Returning false lets the touch continue to the view's normal handling.
          return false;
        }
      });
    }

    // If a layout container, iterate over children and seed recursion.
    if (view instanceof ViewGroup) {

      // Recursion reaches every descendant, so views added later, such as fragment pages, are
      // covered only if setupUI runs again.
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

        View innerView = ((ViewGroup) view).getChildAt(i);

        setupUI(innerView);
      }
    }
  }

  /**
   * Inner class so it can read the activity's tabLayout, getString and getSupportFragmentManager.
   */
  public class LoginPagerAdapter
      extends FragmentPagerAdapter {

    private Context context;
    /**
     * Two pages, sign-in and sign-up, unless the check_signup feature is off.
     */
    private int pageCount = 2;
    private String[] tabTitles =
        new String[]{getString(R.string.sign_in),
            getString(R.string.sign_up)};
    private boolean hasSignup;

    public LoginPagerAdapter(Context context, FragmentManager fm) {
      // Only the shown page is resumed: each page's goal-upload receiver lives from onResume to
      // onPause, so one sign-in opens Home once.
      super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
      this.context = context;
      // With sign-up disabled only the sign-in page is shown, and the tab indicator height is set
      // to 0 so no indicator line is drawn.
      hasSignup = AppConfig.isFeatureEnabled("check_signup");
      if (!hasSignup) {
        pageCount = 1;
        tabLayout.setSelectedTabIndicatorHeight(0);
      }
    }

    /**
     * Inflates a tab view with the title for the given position. Position 0 is white and the rest
     * grey, the same colours the tab listener uses for selected and unselected.
     */
    public View getTabView(int position) {
      RelativeLayout customView =
          (RelativeLayout) LayoutInflater.from(context)
              .inflate(R.layout.layout_tab_item, null);
      TextView titleTxt = customView.findViewById(R.id.textTitle);
      titleTxt.setText(tabTitles[position]);
      if (position == 0) {
        titleTxt
            .setTextColor(ContextCompat.getColor(App.getAppContext(),
                R.color.colorWhite));
      } else {
        titleTxt
            .setTextColor(ContextCompat.getColor(App.getAppContext(),
                R.color.colorGrey3));
      }
      return customView;
    }

    @Override
    public int getCount() {
      return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
      // Looks for a fragment already registered under the switcher tag for this position and
      // reuses it, so existing pages are not rebuilt; otherwise a new instance is created.
      String tag = AppUtils.getSwitcherTag(R.id.viewpager, position);
      Fragment f = getSupportFragmentManager().findFragmentByTag(tag);
      if (position == 0) {
        return f != null ? (LoginFragment) f : LoginFragment.getInstance();
      } else if (position == 1) {
                // When form sign-up is off, page 1 is the contact-institute page for every app
                // type; otherwise the sign-up page depends on the app type.
                if (!AppConfig.isFeatureEnabled("is_form_app_signup")) {
                    return f != null ? (ContactInstituteFragment) f : ContactInstituteFragment.getInstance();
                }
        if (AppConfig.getAppType() == AppConfig.AppType.B2B) {
          return f != null ? (SignUpFragment) f : SignUpFragment.getInstance();
        } else if (AppConfig.getAppType() == AppConfig.AppType.B2G) {
          return f != null ? (GovernmentSignUpFragment) f : GovernmentSignUpFragment.getInstance();
        } else if (AppConfig.getAppType() == AppConfig.AppType.NTA) {
          return f != null ? (SignUpFragment2) f : SignUpFragment2.newInstance();
        } else {
          // App types other than B2B, B2G and NTA, such as ANTHE, get no sign-up fragment and this
          // returns null.
          return null;
        }
      } else {
        return null;
      }
    }
  }
}
