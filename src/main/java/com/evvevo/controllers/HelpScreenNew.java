/*
 * Shows a fixed help page and offers four share actions. onCreate builds an HTML string describing
 * the timer, ANTIdark and Contact Alert features and renders it into a TextView. Each share button
 * goes through onClick to a method that builds an Intent carrying the shared_text string resource.
 * The email, Facebook and Google+ methods first search installed activities for a matching app;
 * Facebook and Google+ fall back to a browser share page when none is found. Any exception while
 * starting an activity ends in an "Application not found" toast.
 */
package com.evvevo.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class HelpScreenNew extends Activity implements View.OnClickListener {
    TextView help_text;
    ImageButton btnBack, btnFace, btnGoogle, btnEmail, btnSms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.help_screen_new);

        setViewHolder();

        String all_help = "<html><head></head><body>";
        all_help += "<h3>EvveVo Timer</h3>";
        all_help += "<ul>";
        all_help += "<li>Flashlight/LED light automatically becomes OFF.</li>";
        all_help += "<li>Set your timer of your choice i.e one minute, one hour or any your light will become OFF automatically</li>";
        all_help += "<li>Timer is extendable/editable during the application.</li>";
        all_help += "<li>Auto function gives you liberty to use your flash light/LED as per control and wider usage.</li></ul>";
        all_help += "<h3>ANTIdark</h3>";
        all_help += "<ul>";
        all_help += "<li>This keeps your room always illuminated.</li>";
        all_help += "<li>You simply activate Evvevo on your smartphone, the light sensor will automatically switch on your flashlight and will keep your room lit up.</li>";
        all_help += "<li>Once the power is restored and sensor will sense the light in the room and will switch off the flashlight/LED light.</li>";
        all_help += "<li>This unique and innovative service will resolve the problem of dark phobic people and the children who are frightened in the dark room.</li></ul>";
        all_help += "<h3>Contact Alert</h3>";
        all_help += "<p>Customized flashlight/LED light alert solution; select your important number for flashlight alert for incoming call and save your battery more than 50%. Instead of on all incoming calls. You can select a few numbers of your choice or all, it gives you liberty to use this service.</p>";
        all_help += "<ul><li>Through customization now the usage is in your hand.";
        all_help += "<li>Save your energy and battery power upto 50%.</li>";
        all_help += "<li>Simple to manage and Editable.</li></ul>";
        all_help += "<br><br><br><p>2015 Example Studio - All rights reserved.</p>";
        all_help += "</body></html>";

        // Html.fromHtml turns the markup into styled text, so the TextView shows formatted text
        // instead of raw tags.
        help_text.setText(Html.fromHtml(all_help));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setViewHolder() {
        help_text = (TextView) findViewById(R.id.help_text);
        btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);

        btnFace = (ImageButton) findViewById(R.id.btnFace);
        btnFace.setOnClickListener(this);

        btnGoogle = (ImageButton) findViewById(R.id.btnGoogle);
        btnGoogle.setOnClickListener(this);

        btnEmail = (ImageButton) findViewById(R.id.btnEmail);
        btnEmail.setOnClickListener(this);

        btnSms = (ImageButton) findViewById(R.id.btnSms);
        btnSms.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Compares against the stored button references, so each button maps to exactly one
        // action.
        if (v == btnBack) {
            finish();
        } else if (v == btnFace) {
            ShareFacebook(this);
        } else if (v == btnGoogle) {
            ShareGoogle(this);
        } else if (v == btnEmail) {
            ShareViaEmail(this);
        } else if (v == btnSms) {
            // SMS receives the raw string resource, while the email body passes it through
            // Html.fromHtml first.
            sendSms(getResources().getString(R.string.shared_text), this);
        }
    }

    //share
    // share via email
    public void ShareViaEmail(Context context) {
        try {


            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            String[] recipients = {"e-mail address"};
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "EVVEVO");
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(context.getResources().getString(R.string.shared_text)));
            emailIntent.setType("plain/text");


            // From the activities that accept the intent, picks one whose package ends in ".gm" or
            // whose class name contains "gmail". The loop keeps overwriting best, so the last
            // match wins. With no match the intent stays implicit and the system resolves it.
            List<ResolveInfo> matches = context.getPackageManager().queryIntentActivities(emailIntent, 0);
            ResolveInfo best = null;
            for (ResolveInfo info : matches)
                if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail")) best = info;
            if (best != null)
                emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
            context.startActivity(emailIntent);
        } catch (Exception e) {
            // Any exception here, including no activity being able to handle the intent, produces
            // this toast instead of a crash.
            Toast.makeText(context, "Application not found", Toast.LENGTH_SHORT).show();
        }
    }

    // SHARE VIA SMS
    public void sendSms(String message, Context context) {
        // Send SMS

        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.putExtra("sms_body",
                message);
        // Uses ACTION_VIEW with this MIME type and passes the message in the "sms_body" extra.
        sendIntent.setType("vnd.android-dir/mms-sms");
        try {
            context.startActivity(sendIntent);
        } catch (Exception e) {
            Toast.makeText(context, "Application not found", Toast.LENGTH_SHORT).show();
        }
    }

    // SHARE VIA FACEBOOK
    public void ShareFacebook(Context context) {
        try {
            String urlToShare = "https://play.google.com/store/apps/details?id=com.evvevo.controllers&hl=en";

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, "Evvevo");
            // This uses the same key as the previous line, so it replaces "Evvevo"; only
            // shared_text is sent.
            intent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.shared_text));

            // See if official Facebook app is found
            boolean facebookAppFound = false;
            List<ResolveInfo> matches = getPackageManager().queryIntentActivities(intent, 0);
            for (ResolveInfo info : matches) {
                // The first installed package whose name starts with com.facebook.katana is
                // chosen, and the loop stops there.
                if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) {
                    intent.setPackage(info.activityInfo.packageName);
                    facebookAppFound = true;
                    break;
                }
            }

            // As fallback, launch sharer.php in a browser
            if (!facebookAppFound) {
                // The browser fallback shares only the store link as the u parameter; shared_text
                // is not included.
                String Fburi = "https://www.facebook.com/sharer/sharer.php?u=" + urlToShare;
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Fburi));

            }

            // Starts from this activity rather than from the context argument; a failure here is
            // caught and shown as the toast.
            startActivity(intent);


        } catch (Exception e) {
            Toast.makeText(context, "Application not found", Toast.LENGTH_SHORT).show();
        }
    }

    // SHARE VIA GOOGLE+
    public void ShareGoogle(Context context) {
        try {
            String urlToShare = "https://play.google.com/store/apps/details?id=com.evvevo.controllers&hl=en";

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.shared_text));

            // See if the Google+ app is found
            boolean googleAppFound = false;
            List<ResolveInfo> matches = getPackageManager().queryIntentActivities(intent, 0);
            for (ResolveInfo info : matches) {
                // The first installed package whose name starts with com.google.android.apps.plus
                // is chosen, and the loop stops there.
                if (info.activityInfo.packageName.toLowerCase().startsWith("com.google.android.apps.plus")) {
                    intent.setPackage(info.activityInfo.packageName);
                    googleAppFound = true;
                    break;
                }
            }

            // As fallback, open the share page in a browser
            if (!googleAppFound) {
                // As with Facebook, the browser fallback carries only the store link, not
                // shared_text.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://plus.google.com/share?url=" + urlToShare));
            }

            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "Application not found", Toast.LENGTH_SHORT).show();
        }
    }

}
