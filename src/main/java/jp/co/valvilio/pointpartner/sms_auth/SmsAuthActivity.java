/*
 * Drives a three-step SMS authentication screen: a pager holding a phone-number page, a code page
 * and a completion page, plus a tab strip that only marks the current step. Input from the pages
 * arrives through the listener methods and is passed to a presenter, which answers by calling the
 * show* methods to switch pages, open dialogs or replace the pager with a lock screen. The
 * audit-lock flag in SmsAuthPreferences is set when the audit-lock screen appears and cleared by
 * showContent, showLockedError and showNoAuthNeeded. The flow ends through showNoAuthNeeded, which
 * broadcasts authCompleteIntent and finishes with RESULT_OK, or through showCodeEntry, which
 * finishes without setting a result.
 */
package jp.co.valvilio.pointpartner.sms_auth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.appcompat.app.AppCompatActivity;
import jp.co.valvilio.pointpartner.sms_auth.widget.SmsAuthTabLayout;
import jp.co.valvilio.pointpartner.sms_auth.widget.SmsAuthViewPager;
import lock.AuditLockFragment;
import lock.LockedFragment;

public class SmsAuthActivity extends AppCompatActivity implements SmsAuthView, PhoneInputListener, CodeInputListener, SmsAuthFragmentListener,
    AuditLockFragment.Listener {

  private FrameLayout progressContainer;
  private Toolbar toolbar;
  private TextView headerText;
  private SmsAuthViewPager viewPager;
  private SmsAuthTabLayout tabLayout;
  private ImageView logoImage;

  private SmsAuthPresenter presenter;
  private SmsAuthPagerAdapter pagerAdapter;
  private ProgressDialog progressDialog;
  /**
   * A single Intent reused for every completion broadcast; the extra that hideErrors adds stays on
   * it for all later broadcasts from this activity.
   */
  private Intent authCompleteIntent = new Intent("rakuten.intent.action.AUTHENTICATION_COMPLETE");

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds.activitySmsAuth);

    pagerAdapter = new SmsAuthPagerAdapter(getSupportFragmentManager());
    viewPager = findViewById(ViewIds.viewPager);
    tabLayout = findViewById(ViewIds.tabLayout);
    logoImage = findViewById(ViewIds.logoImage);
    toolbar = findViewById(ViewIds.toolbar);
    headerText = findViewById(ViewIds.headerText);
    progressContainer = findViewById(ViewIds.container);

    // The show* methods the presenter can call use the pager and the tabs, so both are set up
    // before the presenter is created and given the first response.
    setupPager();
    setupTabs();
    presenter = new SmsAuthPresenterImpl(SmsAuthManager.instance.getApi(), this, SmsAuthManager.instance.getTracker());
    // The starting status comes from the launching Intent's "checkSmsAuthExtra" extra; if that
    // extra is absent, null is passed to the presenter.
    presenter.handleAuthStatusResponse((SmsAuthResponse) getIntent().getSerializableExtra("checkSmsAuthExtra"));
  }

  private void setupTabs() {
    tabLayout.setupWithViewPager(viewPager);
    // onTabSelected is overridden without calling super, so selecting a tab repaints the strip but
    // does not move the pager; this is why the show methods call both select() and setCurrentItem.
    tabLayout.setOnTabSelectedListener(new SmsAuthTabLayout.ViewPagerOnTabSelectedListener(viewPager) {
      @Override
      public void onTabReselected(SmsAuthTabLayout.Tab tab) {
        // A reselected tab is repainted the same way as a newly selected one.
        onTabSelected(tab);
      }

      @Override
      public void onTabSelected(SmsAuthTabLayout.Tab tab) {
        int currentTabPosition = tab.getPosition();
        // The layout's first child is the strip with one view per tab; if there is no such child,
        // nothing is repainted.
        ViewGroup tabContainerView = (ViewGroup) tabLayout.getChildAt(0);

        if (tabContainerView != null) {
          // Tabs only show the current step; they are not clickable
          for (int index = 0; index < tabContainerView.getChildCount(); index++) {
            // With three tabs and the current tab at 1, the backgrounds become tabBeforeSelected,
            // tabSelected, tabLast. With the current tab at 2, they become tabDefault,
            // tabBeforeSelected, tabSelectedLast.
            int drawableResource;
            if (index == currentTabPosition) {
              if (currentTabPosition == tabContainerView.getChildCount() - 1) {
                drawableResource = DrawableIds.tabSelectedLast;
              } else {
                drawableResource = DrawableIds.tabSelected;
              }
            } else if (index == currentTabPosition - 1) {
              drawableResource = DrawableIds.tabBeforeSelected;
            } else {

              if (index == tabContainerView.getChildCount() - 1) {
                drawableResource = DrawableIds.tabLast;
              } else {
                drawableResource = DrawableIds.tabDefault;
              }
            }
            tabContainerView.getChildAt(index).setBackgroundResource(drawableResource);
            tabContainerView.getChildAt(index).setEnabled(false);
          }
        }
      }

      @Override
      public void onTabUnselected(SmsAuthTabLayout.Tab tab) {
      }
    });
  }

  private void setupPager() {
    PhoneInputFragment phoneInputFragment = new PhoneInputFragment();
    CodeInputFragment codeInputFragment = new CodeInputFragment();
    SmsAuthFragment smsAuthFragment = new SmsAuthFragment();

    pagerAdapter.setTitles(getResources().getStringArray(ArrayIds.tabTitles));
    // This order fixes the page indices 0, 1 and 2. The casts in showCodeRequest and
    // showVerificationNeeded, and the index checks in onBackPressed and clickClose, rely on it.
    pagerAdapter.setFragments(new Fragment[] {phoneInputFragment, codeInputFragment, smsAuthFragment});
    viewPager.setAdapter(pagerAdapter);
  }

  /**
   * Restores the normal pager layout after a progress or lock state and clears the audit-lock
   * flag; the three page-switching methods call it first.
   */
  private void showContent() {
    SmsAuthPreferences.clearAuditLock(this);
    progressContainer.setVisibility(View.GONE);
    toolbar.setVisibility(View.VISIBLE);
    viewPager.setVisibility(View.VISIBLE);
    headerText.setVisibility(View.VISIBLE);
    tabLayout.setVisibility(View.VISIBLE);
  }

  @Override
  public void showAuthenticationComplete() {
    hideKeyboard();
    showContent();
    // INVISIBLE rather than GONE, so the logo keeps its space and the layout does not shift.
    logoImage.setVisibility(View.INVISIBLE);
    tabLayout.getTabAt(2).select();
    viewPager.setCurrentItem(2);
    // Reports completion while the activity stays open on page 2, unlike showNoAuthNeeded, which
    // also finishes.
    LocalBroadcastManager.getInstance(this).sendBroadcast(authCompleteIntent);
  }

  @Override
  public void showCodeRequest() {
    showContent();
    ((PhoneInputFragment) pagerAdapter.getItem(0)).clearInput();
    tabLayout.getTabAt(0).select();
    viewPager.setCurrentItem(0);

  }

  @Override
  public void showVerificationNeeded() {
    showContent();
    ((CodeInputFragment) pagerAdapter.getItem(1)).clearInput();
    tabLayout.getTabAt(1).select();
    viewPager.setCurrentItem(1);
  }

  @Override
  public void showCodeExpired() {
    new AlertDialog.Builder(this, StyleIds.themeId) //
        .setTitle(null) //
        .setMessage(StringIds.codeExpired) //
        .setPositiveButton(StringIds.ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // OK ends the flow through showNoAuthNeeded, so the caller receives RESULT_OK even
            // after an expired code.
            showNoAuthNeeded();
            dialog.dismiss();
          }
        })//
        .show();
  }

  @Override
  public void showAuditLockError() {
    hideKeyboard();
    // Records the lock in preferences, which showServiceUnavailable checks before it ends the
    // flow.
    SmsAuthPreferences.setAuditLock(this);
    tabLayout.setVisibility(View.GONE);
    viewPager.setVisibility(View.GONE);
    // The toolbar stays visible only when debugging is enabled in SmsAuthManager.
    toolbar.setVisibility(SmsAuthManager.instance.isDebugEnabled() ? View.VISIBLE : View.GONE);
    headerText.setVisibility(View.GONE);
    progressContainer.setVisibility(View.VISIBLE);
    // The progress container holds the lock fragment; replace, rather than add, keeps repeated
    // calls from stacking fragments.
    getSupportFragmentManager().beginTransaction() //
        .replace(ViewIds.container, new AuditLockFragment()) //
        .commit();
  }

  @Override
  public void showLockedError() {
    hideKeyboard();
    // Clears the audit flag; the toolbar and header keep whatever visibility they already had.
    SmsAuthPreferences.clearAuditLock(this);
    tabLayout.setVisibility(View.GONE);
    viewPager.setVisibility(View.GONE);
    progressContainer.setVisibility(View.VISIBLE);
    getSupportFragmentManager().beginTransaction() //
        .replace(ViewIds.container, new LockedFragment()) //
        .commit();
  }

  @Override
  public void showUnavailable() {
    new AlertDialog.Builder(this, StyleIds.themeId) //
        .setTitle(null) //
        .setMessage(StringIds.unavailable) //
        .setPositiveButton(StringIds.ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // OK ends the flow with RESULT_OK through showNoAuthNeeded.
            showNoAuthNeeded();
            dialog.dismiss();
          }
        }) //
        .show();
  }

  @Override
  public void showPreviousRequestOngoing() {
    new AlertDialog.Builder(this, StyleIds.themeId) //
        .setTitle(null) //
        .setMessage(StringIds.previousRequestOngoing) //
        .setNegativeButton(StringIds.previousRequestCancel, null) //
        .setPositiveButton(StringIds.previousRequestContinue, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            showVerificationNeeded();
            dialog.dismiss();
          }
        }) //
        .show();
  }

  @Override
  public void showNoAuthNeeded() {
    SmsAuthPreferences.clearAuditLock(this);
    LocalBroadcastManager.getInstance(this).sendBroadcast(authCompleteIntent);
    setResult(Activity.RESULT_OK);
    finish();
  }

  @Override
  public void showPhoneEntry() {
    // Opens a fixed help page in an outside viewer; this activity stays open underneath.
    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://help.example/app/answers/detail/a_id/41818")));
  }

  @Override
  public void showCodeEntry() {

    // finish() without setResult, so the caller gets RESULT_CANCELED.
    finish();

  }

  @Override
  public void showNetworkError(int statusCode) {
    // statusCode does not change the message; the tag names the dialog fragment.
    showErrorDialog(null, getString(StringIds.errorNoNetwork), getString(StringIds.ok), "ErrorNoNetworkDialog");
  }

  @Override
  public void showGenericError(int statusCode) {
    showErrorDialog(null, getString(StringIds.errorDefault), getString(StringIds.ok), "ErrorDefaultDialog");
  }

  @Override
  public void showServiceUnavailable() {

    new AlertDialog.Builder(this, StyleIds.themeId) //
      .setTitle(null) //
      .setMessage(StringIds.serviceUnavailable) //
      .setPositiveButton(StringIds.ok, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          // When the audit lock is on, OK leaves the lock screen in place; otherwise it ends the
          // flow with RESULT_OK.
          if (!SmsAuthPreferences.isAuditLocked(SmsAuthActivity.this)) {
            showNoAuthNeeded();
          }
          dialog.dismiss();
        }
      }) //
      .show();
  }

  @Override
  public void showInvalidPhoneNumber() {
    showErrorDialog(getString(StringIds.invalidPhoneNumberTitle), getString(StringIds.invalidPhoneNumberMessage), getString(StringIds.ok), "ErrorPhoneNumberDialog");
  }

  @Override
  public void showWrongCodeError() {
    showErrorDialog(getString(StringIds.wrongCodeTitle), getString(StringIds.wrongCodeMessage), getString(StringIds.ok), "ErrorPinCodeDialog");
  }

    @Override
    public void showMaintenance(int statusCode) {
      showErrorDialog(getString(StringIds.maintenanceTitle), getString(StringIds.maintenanceMessage), getString(StringIds.ok),"ErrorMaintenanceDialog");
    }

    /**
     * Uses commit, so it must run before the activity's state is saved; the tag lets the added
     * dialog fragment be found by name.
     */
    public void showErrorDialog(String title, String message, String dismissButtonTitle, String tag) {
        getSupportFragmentManager()
                .beginTransaction()
                .add(SmsAuthErrorDialog.newInstance(title, message, dismissButtonTitle), tag)
                .commit();
    }

  @Override
  public void submitNumber(String phoneNumber) {
    presenter.requestAuthCode(phoneNumber);
  }

  @Override
  public void onResendClicked() {
    presenter.onCodeRequestNeeded();
  }

  @Override
  public void hideErrors() {
    // Marks authCompleteIntent with the authenticated extra; because the Intent is shared, every
    // later completion broadcast carries it.
    authCompleteIntent.putExtra("rakuten.intent.extra.AUTHENTICATED", true);
  }

  @Override
  public void setLoading(boolean active) {
    // Each true shows a new dialog and keeps only the newest in progressDialog; false dismisses
    // that one and does nothing if none was ever shown.
    if (active) {
      progressDialog = ProgressDialog.show(this, null, getString(StringIds.loading), true);
    }
    else if (progressDialog != null){
      progressDialog.dismiss();
    }
  }

  @Override
  public void showAuthenticationRequired() {
    new AlertDialog.Builder(this, StyleIds.themeId) //
        .setTitle(null) //
        .setMessage(getString(StringIds.authenticationRequired))
        .setPositiveButton(getString(StringIds.ok), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // OK returns to the phone-number page to request a new code.
            showCodeRequest();
            dialog.dismiss();
          }
        }) //
        .show();
  }

  @Override
  public void onNextClicked() {
    presenter.onNoAuthNeeded();
  }

  @Override
  public void onHelpClicked() {
    presenter.onResendRequested();
  }

  @Override
  public void onBackPressed() {
    // Back goes to the presenter on each page: the phone page retries step 2, the code page step
    // 3, and the completion page ends the flow; super.onBackPressed, which finishes the activity,
    // runs only for any other index.
    int currentItem = viewPager.getCurrentItem();
    switch (currentItem) {
      case 0: {
        presenter.retryAuthStep(2);
        break;
      }
      case 1: {
        presenter.retryAuthStep(3);
        break;
      }
      case 2: {

        presenter.onNoAuthNeeded();
        break;
      }
      default: {
        super.onBackPressed();
      }

    }
  }

  @Override
  public void openUrl() {
    startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(SmsAuthManager.instance.getNoticeUrl())));
  }

  public void clickClose(View view) {
    // Same as back on pages 0 and 1; on page 2 it does nothing.
    int currentItem = viewPager.getCurrentItem();
    if (currentItem == 0) {
      presenter.retryAuthStep(2);
    } else if (currentItem == 1) {
      presenter.retryAuthStep(3);
    }
  }

  @Override
  public void submitCode(String code) {
    presenter.verifyAuthCode(code);
  }

  @Override
  public void onNextStep() {
    presenter.checkAuthStatus();
  }

  private void hideKeyboard() {
    // The keyboard is hidden through the focused view's window token, so nothing happens when no
    // view has focus.
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    if (getCurrentFocus() != null && imm != null) {
      imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }
  }
}
