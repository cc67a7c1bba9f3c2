/*
 * Shows a non-cancelable age-gate dialog where the user picks an age on a slider, under a message
 * whose terms and privacy phrases are clickable links that open the system browser.
 * showPrivacyDialog returns at once for a positive age and otherwise posts showPrivacyDialogDetail
 * to the activity's UI thread. That method inflates the layout, applies the optional colour
 * config, and wires the confirm button so the callback gets the chosen age only once it differs
 * from the default 0. The singleton's two click flags are shared by every dialog it builds and
 * switch each link from the highlight colour to the clicked colour.
 */
package com.drateno.mas.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.drawable.DrawableCompat;

import com.drateno.mas.R;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.helper.model.Yodo1MasUserPrivacyConfig;
import com.drateno.mas.ui.seekbar.OnRangeChangedListener;
import com.drateno.mas.ui.seekbar.RangeSeekBar;
import com.drateno.mas.utils.RR;
import com.drateno.mas.utils.Yodo1MasAgePopUtil;

import java.util.List;

public class Yodo1MasPrivacyDialogHelper {

    /**
     * 默认年龄
     */
    private static final int DEFAULT_AGE = 0;
    private static final String TAG = "PrivacyDialogHelper";

    /**
     * Created lazily on the first getInstance call, without synchronization; the private
     * constructor makes this the only way to get an instance.
     */
    private static Yodo1MasPrivacyDialogHelper instance;

    /**
     * Set by the terms link's click and read in its updateDrawState; never reset, so a later
     * dialog from the same singleton draws the link in the clicked colour from the start.
     */
    private boolean clickedTerms = false;
    private boolean clickedPrivacy = false;

    public static Yodo1MasPrivacyDialogHelper getInstance() {
        if (instance == null) {
            instance = new Yodo1MasPrivacyDialogHelper();
        }
        return instance;
    }

    private Yodo1MasPrivacyDialogHelper() {
    }

    /**
     * Must run on the UI thread because it creates and shows a dialog; showPrivacyDialog arranges
     * this through runOnUiThread.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void showPrivacyDialogDetail(final Context context, String userAgreement, String privacy, final Yodo1MasUserPrivacyConfig config, final Yodo1MasPrivacyCallback callback) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        View view = LayoutInflater.from(context).inflate(RR.layout(context, "drateno_mas_games_dialog_usercontent"), null);
        final TextView tvAge = view.findViewById(RR.id(context, "drateno_mas_dialog_uc_year"));
        final TextView tvMsg = view.findViewById(RR.id(context, "drateno_mas_dialog_uc_msg"));

        TextView confirmButton = view.findViewById(RR.id(context, "drateno_mas_dialog_uc_confirm"));
        final int defaultProtocolSwitchColor = context.getResources().getColor(R.color.drateno_mas_lite_blue);

        if (config != null) {
            TextView ucTitle = view.findViewById(RR.id(context, "drateno_mas_dialog_uc_title"));

            Yodo1MasAgePopUtil.setBackgroundColor(ucTitle, config.getTitleBackgroundColor());
            Yodo1MasAgePopUtil.setTextColor(ucTitle, config.getTitleTextColor());

            Yodo1MasAgePopUtil.setBackgroundColor(view, config.getContentBackgroundColor());

            Yodo1MasAgePopUtil.setTextColor(tvAge, config.getContentTextColor());

            TextView tvYear = view.findViewById(RR.id(context, "drateno_mas_dialog_uc_year_suffix"));
            Yodo1MasAgePopUtil.setTextColor(tvYear, config.getContentTextColor());

            TextView tvPrompt = view.findViewById(RR.id(context, "drateno_mas_dialog_uc_prompt"));
            Yodo1MasAgePopUtil.setTextColor(tvPrompt, config.getContentTextColor());

            Yodo1MasAgePopUtil.setTextColor(tvMsg, config.getContentTextColor());

            // A button colour of 0 counts as unset, so the drawable's own tint from the layout is
            // kept.
            if (config.getButtonBackgroundColor() != 0) {
                DrawableCompat.setTint(DrawableCompat.wrap(confirmButton.getBackground()), config.getButtonBackgroundColor());
            }
            Yodo1MasAgePopUtil.setTextColor(confirmButton, config.getButtonTextColor());
        }

        // The inflated view is set on the window after show(), and the window background is made
        // transparent so only the layout's own background shows; setCancelable(false) leaves
        // confirm as the only way to close the dialog.
        final Dialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getWindow().setContentView(view);
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.setCancelable(false);

        // Pressing dims the background to alpha 204 of 255 (80%) and releasing restores 255;
        // returning false lets the click listener still receive the click.
        confirmButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    DrawableCompat.wrap(confirmButton.getBackground()).setAlpha(204);
                else if (event.getAction() == MotionEvent.ACTION_UP)
                    DrawableCompat.wrap(confirmButton.getBackground()).setAlpha(255);
                return false;
            }
        });
        // The age lives only in tvAge's text: while it still reads "0" a toast asks for an age and
        // the dialog stays open. Otherwise the dialog is dismissed first and the text is parsed
        // back, e.g. "18" gives onResult(18).
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tvAge.getText().toString().equals(DEFAULT_AGE + "")) {
                    Toast.makeText(context, RR.stringTo(context, "drateno_mas_string_uc_select_age"), Toast.LENGTH_SHORT).show();
                } else {
                    alertDialog.dismiss();

                    int age = Integer.parseInt(tvAge.getText().toString());
                    callback.onResult(age);
                }
            }
        });

        // 年龄
        tvAge.setText(String.valueOf(DEFAULT_AGE));
        // 滑动Bar
        RangeSeekBar rangeSeekBar = view.findViewById(RR.id(context, "drateno_mas_dialog_uc_seekbar"));
        // Starts at DEFAULT_AGE to match tvAge, so confirm is rejected until the slider is moved.
        rangeSeekBar.setProgress(DEFAULT_AGE);
        rangeSeekBar.setTickMarkTextColor(Color.BLACK);
        rangeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // Only the left thumb is used, rounded to the nearest integer, e.g. 17.6 becomes
                // "18".
                tvAge.setText(String.valueOf(Math.round(leftValue)));
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });

        // The message is cut at the terms phrase and then at the privacy phrase, then rebuilt with
        // those phrases as clickable spans. For a message "Read A and B now" with term "A" and
        // privacy "B", this gives prefix "Read ", middle " and " and suffix " now".
        String message = RR.stringTo(context, "drateno_mas_string_uc_msg");
        String protocolTerm = RR.stringTo(context, "drateno_mas_string_protocol_term").trim();
        String protocolPrivacy = RR.stringTo(context, "drateno_mas_string_protocol_privacy").trim();

        String[] strings = message.split(protocolTerm);
        String prefix = strings[0];

        strings = strings[1].split(protocolPrivacy);

        String privacyMiddle = strings[0];
        String suffix = "";
        // When the privacy phrase ends the message, split drops the trailing empty piece, so only
        // one element remains and the suffix stays empty.
        if (strings.length > 1) {
            suffix = strings[1];
        }

        tvMsg.setText(prefix);

        final int HIGH_LIGHT_COLOR = context.getResources().getColor(R.color.drateno_mas_privacy_dialog_button_default);
        final int CLICKED_COLOR = context.getResources().getColor(R.color.drateno_mas_cashier_color_text);

        String defaultLink = getDefaultPrivacyLink(context);

        // Without a user agreement URL, both the terms phrase and the middle text are left out, so
        // the prefix runs straight into the privacy link.
        if (!TextUtils.isEmpty(userAgreement)) {
            SpannableString protocolTermSpannableString = new SpannableString(protocolTerm);
            protocolTermSpannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View v) {
                    clickedTerms = true;
                    goWebView(context, userAgreement);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Called whenever the span is drawn, so after a click the next redraw shows
                    // the clicked colour.
                    ds.setColor(clickedTerms ? CLICKED_COLOR : HIGH_LIGHT_COLOR);
                    ds.setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    ds.setAntiAlias(true);
                }
            }, 0, protocolTermSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvMsg.append(protocolTermSpannableString);
            tvMsg.append(new SpannableString(privacyMiddle));
        }

        // Always added; the click falls back to the link built from the language and package name
        // when no privacy URL was given.
        SpannableString privacySpannableString = new SpannableString(protocolPrivacy);
        privacySpannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View v) {
                String privacyLink;
                if (TextUtils.isEmpty(privacy)) {
                    privacyLink = defaultLink;
                } else {
                    privacyLink = privacy;
                }
                clickedPrivacy = true;
                goWebView(context, privacyLink);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(clickedPrivacy ? CLICKED_COLOR : HIGH_LIGHT_COLOR);
                ds.setFlags(Paint.UNDERLINE_TEXT_FLAG);
                ds.setAntiAlias(true);
            }
        }, 0, privacySpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvMsg.append(privacySpannableString);

        if (!TextUtils.isEmpty(suffix)) {
            tvMsg.append(suffix);
        }

        // LinkMovementMethod makes the ClickableSpans respond to taps; the long-click listener
        // returns true so long presses are consumed here.
        tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
        tvMsg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
    }


    /**
     * 通过系统浏览器打开链接
     */
    @SuppressLint("LongLogTag")
    private void goWebView(Context context, String url) {
        // Returns quietly for a null context or an empty URL. The VIEW intent starts only if
        // queryIntentActivities finds at least one handler; otherwise a debug line is logged, and
        // any exception is only printed.
        if (context == null || TextUtils.isEmpty(url)) return;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            List activities = context.getPackageManager().queryIntentActivities(intent, 0);
            if (activities.size() > 0) {
                context.startActivity(intent);
            } else {
                Yodo1MasLog.d(TAG, "Failed to view private information");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取默认 PrivacyPolicy URL
     */
    private String getDefaultPrivacyLink(Context context) {
        // Returns null without a context. Otherwise the package name is appended to a fixed base
        // path, followed by the current language as an extra segment when one is available.
        if (context == null) {
            return null;
        }

        //获取系统的语言版本
        String language = Yodo1MasAgePopUtil.getCurrentLanguage(context);
        String bundleIdentifier = Yodo1MasHelper.getInstance().getPackageName(context);

        String privacyLink;
        if (TextUtils.isEmpty(language)) {
            privacyLink = "https://privacy.example/privacy/android/" + bundleIdentifier;
        } else {
            privacyLink = "https://privacy.example/privacy/android/" + bundleIdentifier + "/" + language;
        }
        return privacyLink;
    }

    /**
     * 显示弹框
     */
    public void showPrivacyDialog(final Activity activity, int age, final String userAgreementUrl, final String privacyPolicyUrl, final Yodo1MasUserPrivacyConfig customAgePopConfig, final Yodo1MasPrivacyCallback callback) {
        // A positive age means the age is already known: no dialog is shown and the callback is
        // not invoked. Zero or a negative age shows the dialog.
        if (age > 0) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showPrivacyDialogDetail(activity, userAgreementUrl, privacyPolicyUrl, customAgePopConfig, callback);
            }
        });
    }


    /**
     * Receives the age parsed from the displayed slider value once confirm is accepted, so it is
     * never the default 0.
     */
    public interface Yodo1MasPrivacyCallback {
        void onResult(int age);
    }
}
