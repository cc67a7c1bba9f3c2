/*
 * Shows a modal dialog where the user reports a problem with a recently displayed full-screen ad.
 * The ad records stored by Yodo1MasAdReportHelper fill one popup menu, and the IssueType values
 * fill a second one. Each record's list position is written into its ad_index and used as its menu
 * item id, so a chosen item can be matched back to its record. On submit, the chosen record, issue
 * code, optional email and description, and the full record list are passed to
 * Yodo1MasAdReportHelper.sendReport.
 */
package com.drateno.mas.reportad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.drateno.mas.R;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.utils.RR;

import java.util.List;

public class Yodo1MasAdReportDialogHelper {
    /**
     * Created lazily on first getInstance call without any locking.
     */
    private static Yodo1MasAdReportDialogHelper instance;

    public static Yodo1MasAdReportDialogHelper getInstance(){
        if(instance==null){
            instance = new Yodo1MasAdReportDialogHelper();
        }
        return instance;
    }

    public interface Yodo1MasReportAdinfoCallback {
        void onSubmit(int adType, int issuesType, String email, String others,List<Yodo1MasAdRecord> ads_list,int report_ad_index);
        void onCancle();
    }

    /**
     * Returns labels for the four full-screen ad types only; any other value returns null.
     */
    private String getFormatAdTypeStr(int adType){
        if (Yodo1Mas.AdType.Interstitial.getValue() == adType) {
            return "Interstitial video";
        }else if (Yodo1Mas.AdType.Reward.getValue() == adType) {
            return "Rewarded video";
        }else if (Yodo1Mas.AdType.RewardedInterstitial.getValue() == adType) {
            return "Rewarded Interstitial";
        }else if(Yodo1Mas.AdType.AppOpen.getValue() == adType){
            return "App open video";
        }
        return null;
    }

    /**
     * A zero timestamp means none was recorded and returns an empty suffix. Otherwise the elapsed
     * time is rounded up in the largest fitting unit. For example, 90,000 ms is below 3,600,000,
     * so ceil(1.5) = 2 gives ": Displayed 2 minutes ago", and 500 ms gives "1 seconds ago".
     */
    private String getFormatDisplayTimeStr(long time){
        if(time==0){
            return "";
        }
        StringBuffer rlt = new StringBuffer(": Displayed ");
        long t = System.currentTimeMillis() - time;
        if(t<60000){ //s
            rlt.append((int)Math.ceil(t/1000.0)).append(" seconds ago");
        }else if(t<3600000){ //分钟
            rlt.append((int)Math.ceil(t/60000.0)).append(" minutes ago");
        }else if(t<86400000){ //小时
            rlt.append((int)Math.ceil(t/3600000.0)).append(" hours ago");
        }else{ //天
            rlt.append((int)Math.ceil(t/86400000.0)).append(" days ago");
        }
        return rlt.toString();
    }

    /**
     * Must be called after SDK initialisation and on the UI thread, since it builds and shows
     * views. When there is nothing to report it only shows a toast.
     */
    public void showPopupToReportAd(Activity activity){

        // The application context is used to inflate views, build popup menus and show toasts; the
        // dialog itself is built from the activity.
        Context _context = Yodo1MasHelper.getInstance().getApplication();
        if(!Yodo1MasHelper.getInstance().isInit()){
            Yodo1MasLog.e("Please initialize the MAS SDK first");
            return;
        }
        List<Yodo1MasAdRecord> _list = Yodo1MasAdReportHelper.getInstance().getRecords();
        if(_list==null||_list.size()==0){
            Toast.makeText(_context,"No ads to report.",Toast.LENGTH_SHORT).show();
            return;
        }


        final AlertDialog.Builder normalDialog = new AlertDialog.Builder(activity);
        // The layout and view ids are resolved by name through RR, so the resource names must
        // match the layout file.
        View dialogView = LayoutInflater.from(_context).inflate(RR.layout(_context,"drateno_mas_reportad_dialog"), null);
        final AlertDialog reportdialog = normalDialog.create();
        // show() comes before the content view is set on the dialog's window, so the custom layout
        // replaces the standard dialog content.
        reportdialog.show();
        reportdialog.getWindow().setContentView(dialogView);
        reportdialog.getWindow().setGravity(Gravity.CENTER);
        // Not cancelable, so back presses and outside touches are ignored; only the cancel and
        // submit buttons close the dialog.
        reportdialog.setCancelable(false);
        // Clearing these flags lets the EditTexts in the custom layout take focus and open the
        // keyboard.
        reportdialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // The keyboard starts hidden, and the window resizes when the keyboard appears so the
        // fields stay visible.
        reportdialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);



        final ViewGroup _adtypelayout = dialogView.findViewById(RR.id(_context,"reportad_adtye_slect_layout"));
        final TextView _adtypetv = dialogView.findViewById(RR.id(_context,"reportad_adtye_slected_tv"));


        final ViewGroup _issuetypelayout = dialogView.findViewById(RR.id(_context,"reportad_issue_type_slect_layout"));
        final TextView _issuestypetv = dialogView.findViewById(RR.id(_context,"reportad_issue_type_slected_tv"));


        PopupMenu adtypePopup = new PopupMenu(_context, _adtypelayout);
        Menu adtypemenu = adtypePopup.getMenu();


        // Walks the records from last to first, so the most recently added record is added to the
        // menu first. All items share order 0, which keeps them in insertion order.
        for(int i = _list.size()-1;i>=0;i--){
            Yodo1MasAdRecord record = _list.get(i);
            // The list position becomes the menu item id. For example, with 3 records, the newest
            // has ad_index 2 and is the top item.
            record.ad_index = i;

            String _title = getFormatAdTypeStr(record.mas_ad_type)+getFormatDisplayTimeStr(record.ad_display_timestamp);
            adtypemenu.add(0,record.ad_index,0, _title);
        }

        // getItem takes menu positions, and this loop visits every one of the size() items,
        // scaling each title to 85% text size.
        for (int i = _list.size()-1; i >=0; i--) {
            MenuItem item = adtypemenu.getItem(i);
            SpannableString spanString = new SpannableString(item.getTitle().toString());
            int itemTextSize = spanString.length();
            spanString.setSpan(new RelativeSizeSpan(0.85f), 0, itemTextSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            item.setTitle(spanString);
        }

        // A one-element array, because the lambdas below may only capture effectively final locals
        // yet must record the chosen record.
        final Yodo1MasAdRecord[] ad_slected_information = {null};

        adtypePopup.getMenuInflater().inflate(R.menu.reportad_adtype_menu, adtypePopup.getMenu());
        _adtypelayout.setOnClickListener(view -> adtypePopup.show());

        // Matches the clicked item id back to a record's ad_index and keeps that record for
        // submit.
        adtypePopup.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();

            for(Yodo1MasAdRecord record:_list){
                if(record.ad_index == id){
                    ad_slected_information[0] = record;
                    _adtypetv.setText(getFormatAdTypeStr(record.mas_ad_type));
                }
            }

            return false;
        });

        PopupMenu issueTypePopup = new PopupMenu(_context, _issuetypelayout);
        Menu issuetypemenu = issueTypePopup.getMenu();

        IssueType[] _issuetypes = IssueType.values();

        for (int i = 0; i < _issuetypes.length; i++) {
            IssueType type = _issuetypes[i];
            // The title comes from the enum's string resource; the item id is the enum's numeric
            // value, which later becomes the issue code.
            String _title = _context.getString(type.getNameRes());
            issuetypemenu.add(0,type.getValue(),0, _title);
        }

        issueTypePopup.getMenuInflater().inflate(R.menu.reportad_adissue_menu, issueTypePopup.getMenu());
        _issuetypelayout.setOnClickListener(view -> issueTypePopup.show());

        issueTypePopup.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();
            CharSequence title = item.getTitle();
            // The view's tag holds the chosen issue code; a null tag means no issue has been
            // picked yet, and submit checks for that.
            _issuestypetv.setTag(id);
            _issuestypetv.setText(title);
            return false;
        });

        final EditText reportad_emial_et = dialogView.findViewById(RR.id(_context,"reportad_emial_et"));
        final EditText reportad_desc_et = dialogView.findViewById(RR.id(_context,"reportad_desc_et"));
        final TextView reportad_cancel = dialogView.findViewById(RR.id(_context,"yodo1mas_reportad_cancel"));
        final TextView reportad_submit = dialogView.findViewById(RR.id(_context,"yodo1mas_reportad_submit"));


        reportad_cancel.setOnClickListener(view -> reportdialog.dismiss());
        reportad_submit.setOnClickListener(view -> {

            // Both an ad and an issue must be chosen. Otherwise the dialog stays open and a toast
            // explains what is missing.
            if(ad_slected_information[0] ==null||
                    _issuestypetv.getTag()==null){
                Toast.makeText(_context,"Please select the problematic Ad and specify Ad Issues before submitting.",Toast.LENGTH_SHORT).show();
                return;
            }
            reportdialog.dismiss();
            // The tag was stored as a boxed int from getItemId, so this cast unboxes it.
            int _issuetype = (int) _issuestypetv.getTag();
            String _email = reportad_emial_et.getText().toString().trim();
            String _desc = reportad_desc_et.getText().toString().trim();
            int report_ad_index = ad_slected_information[0].ad_index;
            int mas_ad_type = ad_slected_information[0].mas_ad_type;

            // Blank email or description values are sent as null. The whole record list goes along
            // with the index of the chosen record within it.
            Yodo1MasAdReportHelper.getInstance().sendReport(mas_ad_type,_issuetype,TextUtils.isEmpty(_email)?null:_email,TextUtils.isEmpty(_desc)?null:_desc,_list,report_ad_index);


        });



    }



    /**
     * Each constant pairs the numeric code sent as issue_type and used as a menu item id with the
     * string resource used as its menu label.
     */
    public enum IssueType {
        BLACKSCREEN(1,R.string.drateno_mas_menu_issue_blackscreen),
        WHITESCREEN(2,R.string.drateno_mas_menu_issue_whitescreen),
        NONCLOSEABLE(3,R.string.drateno_mas_menu_issue_noncloseable),
        CRASHEDWHENDISPLAY(4,R.string.drateno_mas_menu_issue_gamecrash),
        SIZENOTFIT(5,R.string.drateno_mas_menu_issue_adsizenotfit),
        NOTSKIPPABLE(6,R.string.drateno_mas_menu_issue_adnotskip),
        CONTENTINAPPROPRIATE(7,R.string.drateno_mas_menu_issue_adcontent),
        REWARDSNOTGRANTED(8,R.string.drateno_mas_menu_issue_rvnotgranted),
        Others(9,R.string.drateno_mas_menu_issue_others);

        private final int value;
        private final int nameRes;

        IssueType(int value, int nameRes) {
            this.value = value;
            this.nameRes = nameRes;
        }

        public int getValue() {
            return value;
        }

        public int getNameRes() {
            return nameRes;
        }

    }
}
