/*
 * Shows a policy text whose HTML links open in a custom browser tab, and lets the user into
 * MainActivity only after ticking an agreement box. A flag in private shared preferences records
 * the agreement: isFirstTime reads it, saveAgreement writes it, and once it is written every later
 * onCreate calls openMainActivity straight away. Each link tap rebinds the custom-tabs service
 * connection kept in a field, and that connection's callbacks fill in the client and session
 * fields. onDestroy releases whatever connection is still held.
 */
package com.hd.creativeillusion.sexygirls.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

import com.hd.creativeillusion.sexygirls.R;

public class DisclaimerActivity extends AppCompatActivity {

    TextView policyText;
    Spanned policyHtml;
    SpannableStringBuilder policyBuilder;
    CustomTabsServiceConnection serviceConnection;
    CustomTabsIntent tabsIntent;
    CustomTabsClient tabsClient;
    CustomTabsSession tabsSession;
    Button agreeButton;
    CheckBox agreeCheckBox;
    /**
     * Package passed to CustomTabsClient.bindCustomTabsService, so the warm-up and the session
     * come only from that browser's service.
     */
    String browserPackage = "com.android.chrome";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclaimer);
        policyText = findViewById(R.id.policyText);
        agreeButton = findViewById(R.id.agreement);
        agreeCheckBox = findViewById(R.id.agreementChecked);
        // openMainActivity calls finish(), which does not return from onCreate, so the text setup
        // and listener below still run before the activity goes away.
        if (!isFirstTime()){
            openMainActivity();
        }
        setupPolicyText();
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreement is saved only when the box is checked; tapping the button with it
                // unchecked just shows a toast and stays on this screen.
                if (agreeCheckBox.isChecked()){
                    saveAgreement();
                    openMainActivity();
                }else {
                    Toast.makeText(DisclaimerActivity.this, "Please check the box to Agree", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void setupPolicyText(){
        // The overload of Html.fromHtml that takes flags exists only from API 24 (N), so older
        // devices use the single-argument form.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            policyHtml = Html.fromHtml(getResources().getString(R.string.agree_policy_link), Html.FROM_HTML_MODE_LEGACY);
        } else {
            policyHtml = Html.fromHtml(getResources().getString(R.string.agree_policy_link));
        }
        // Spanned is read-only, so the parsed text is copied into a builder whose spans can be
        // swapped.
        policyBuilder = new SpannableStringBuilder(policyHtml);
        // Collects every link span across the whole text; each one is then replaced in place,
        // keeping its range.
        URLSpan[] urls = policyBuilder.getSpans(0, policyHtml.length(), URLSpan.class);
        for (URLSpan span : urls){
            replaceLinkSpan(policyBuilder, span);
        }
        policyText.setText(policyBuilder);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        policyText.setMovementMethod(LinkMovementMethod.getInstance());
    }
    public void replaceLinkSpan(SpannableStringBuilder strBuilder, URLSpan span) {
        // Range and flags must be read before removeSpan runs, because a removed span no longer
        // has a start or end in the builder.
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        strBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // A new service connection is created and bound on every tap, once the one that an
                // earlier tap bound is released.
                if (serviceConnection != null) {
                    unbindService(serviceConnection);
                }
                serviceConnection = new CustomTabsServiceConnection() {
                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        tabsClient = null;
                    }
                    @Override
                    public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
                        tabsClient = client;
                        //Warm up custom tabs for faster browsing
                        tabsClient.warmup(0L);
                        //Create custom tabs session
                        tabsSession = tabsClient.newSession(null);
                    }
                };
                // Binding finishes asynchronously, so on the same tap the builder below usually
                // reads the session an earlier connection set, or null.
                CustomTabsClient.bindCustomTabsService(widget.getContext(), browserPackage, serviceConnection);
                //Launch the custom tab
                try {
                    tabsIntent = new CustomTabsIntent.Builder(tabsSession).setToolbarColor(getResources().getColor(R.color.colorAccent)).setShowTitle(true).build();
                    tabsIntent.launchUrl(widget.getContext(), Uri.parse(span.getURL()));
                }catch (Exception e){
                    e.printStackTrace();
                    Log.e("taberror",e.getMessage());
                }

            }
        }, start, end, flags);
        // Removing the original URLSpan leaves only the ClickableSpan on that range, so taps go to
        // the custom-tab code above.
        strBuilder.removeSpan(span);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds the connection made by the latest tap, if any link was tapped.
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
    }
    public Boolean isFirstTime(){
        SharedPreferences preferences = getSharedPreferences("firsttimeCheck",MODE_PRIVATE);
        // A missing key falls back to "first", so a fresh install counts as a first run until
        // saveAgreement stores "second".
        String check = preferences.getString("check","first");
        assert check != null;
        if(check.equals("first")){
            return true;
        }else {
            return false;
        }
    }
    public void saveAgreement(){
        SharedPreferences preferences = getSharedPreferences("firsttimeCheck",MODE_PRIVATE);
        SharedPreferences.Editor editor  = preferences.edit();
        editor.putString("check","second");
        // apply() writes asynchronously, and openMainActivity runs right after without waiting for
        // the write.
        editor.apply();
    }
    public void openMainActivity(){
        Intent intent = new Intent(this,MainActivity.class);
        startActivity(intent);
        // finish() takes this screen off the back stack, so pressing Back from MainActivity does
        // not return here.
        finish();
    }
}
