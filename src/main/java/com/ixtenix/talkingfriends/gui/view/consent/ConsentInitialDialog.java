/*
 * Full-screen consent prompt. Yes and No give every provider for the current mode the same choice,
 * store the list through ConsentTool and close the dialog. A clickable span inside the explanation
 * hands off to ConsentProvidersDialog for choices one provider at a time. Each step sends a
 * "data-protection" event to the BigQuery tracker and flushes it at once. Call setMode before the
 * dialog is first shown, because onCreate and the handlers read mMode.
 */
package com.ixtenix.talkingfriends.gui.view.consent;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixtenix.funnetworks.FunNetworks;
import com.ixtenix.funnetworks.analytics.bigquery.BigQueryEvent;
import com.ixtenix.funnetworks.consent.ConsentFromSceneType;
import com.ixtenix.funnetworks.consent.ConsentProvider;
import com.ixtenix.funnetworks.consent.ConsentTool;
import com.ixtenix.funnetworks.consent.ConsentToolShow;
import com.ixtenix.funnetworks.grid.GridManager;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.R;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.util.EnumSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsentInitialDialog extends Dialog implements android.view.View.OnClickListener{

    /* Internal variables for view elements */ 
    private TextView txvPrivacyPolicyLink;
    private TextView txbGdprFirstScreenTitle;
    private TextView txbGdprFirstScreenExplanation;    
    
    private Button btnYes;
    private Button btnNo;   
    
    private MainProxy mainProxy;
    /**
     * Selects which provider list ConsentTool returns. It stays MAIN unless setMode is called.
     */
    private ConsentFromSceneType mMode = ConsentFromSceneType.MAIN;
    
    public ConsentInitialDialog(@NonNull Context context) {
        super(context, R.style.FullHeightDialog);
    }

    public void setMode(ConsentFromSceneType mode) {
        mMode = mode;
    }

    /**
     * Skipped while the providers dialog reports itself shown, so the two consent screens do not
     * stack. That dialog sets its flag in its own onCreate and clears it on submit, close or an
     * allowed Back.
     */
    @Override
    public void show() {
        if(!ConsentProvidersDialog.isShown()) {
            super.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Util.setWindowToFullScreen(this);
        
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.consent_initial_screen);
        
        mainProxy = TalkingFriendsApplication.getMainActivity();
        
        txbGdprFirstScreenTitle = (TextView) findViewById(R.id.txbGdprFirstScreenTitle);
        txbGdprFirstScreenExplanation = (TextView) findViewById(R.id.txbGdprFirstScreenExplanation);
        txvPrivacyPolicyLink = (TextView) findViewById(R.id.txvPrivacyPolicyLink);
        
        Util.loadCustomFont(getContext().getString(R.string.info_web_screen_semi_bold_typeface), getContext().getAssets());
        final Typeface extraBoldTypeface = Util.loadCustomFont(getContext().getString(R.string.info_web_screen_extra_bold_typeface), getContext().getAssets());
        txbGdprFirstScreenExplanation.setTypeface(extraBoldTypeface);
        
        txbGdprFirstScreenExplanation.setMovementMethod(LinkMovementMethod.getInstance());
        txbGdprFirstScreenExplanation.setLinksClickable(true);
        txvPrivacyPolicyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the privacy policy URL from FunNetworks in whatever activity handles
                // ACTION_VIEW.
                Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(FunNetworks.getPrivacyPolicyUrl(getContext())));
                getContext().startActivity(in);
            }
        });
        
        String descr_part1 = getContext().getResources().getString(R.string.gdpr_explanation_text);
        String descr_part2 = getContext().getResources().getString(R.string.gdpr_explanation_text_link);
        String descr_part3 = getContext().getResources().getString(R.string.turn_off_iba_at_any_time);
        
        // When the consent state includes new providers, only the first sentence switches to the
        // new-partners wording. The link text and the closing sentence stay the same.
        EnumSet<ConsentToolShow> consentToolShow = ConsentTool.getInstance(getContext()).getShowConsentTool();
        if(ConsentToolShow.isNewProvider(consentToolShow)){
            descr_part1 = getContext().getResources().getString(R.string.gdpr_explanation_text_new_partners);
        }
        
        // The question event is sent on every onCreate, before the user acts.
        sendConsentEvent("consent-question", null, null);
        
        SpannableString spannableString = new SpannableString(descr_part1 + " " + descr_part2 + "\n\n" + descr_part3);
        ClickableSpan cs = new ClickableSpan()
        {
            @Override
            public void onClick(View view) {
                // The providers dialog takes this dialog's mode, so it lists the same providers
                // that Yes and No would change.
                ConsentProvidersDialog dlg = new ConsentProvidersDialog(getContext());
                dlg.setMode(mMode);
                sendConsentEvent("consent-decision", "preferences", null);
                cancel();
                dlg.show();
            }
        };
        // The span covers exactly descr_part2. With a descr_part1 of length 10, that text fills
        // indexes 0 to 9 and the space sits at 10. The span then runs from 11 to 11 plus the
        // link's length, exclusive at both ends.
        int spanFrom = descr_part1.length() + 1;
        int spanTo = spanFrom + descr_part2.length();
        spannableString.setSpan(cs, spanFrom, spanTo, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txbGdprFirstScreenExplanation.setText(spannableString);
        
        btnNo = (Button) findViewById(R.id.btnNo);
        btnYes = (Button) findViewById(R.id.btnYes);
        
        btnNo.setOnClickListener(this);
        btnYes.setOnClickListener(this);
    }
        
    @Override
    protected void onStart() {
        super.onStart();
        Util.resizeWindowOnStart(getWindow());
    }
    
    @Override
    public void onBackPressed() {
        // prevent the dialog from closing when back button pressed
    }
    
    @Override
    public void onClick(View v) {
        // Both checks compare view ids, so any other view routed here does nothing.
        if(v.getId() == btnNo.getId()){
            setAllToYesOrNo(false);
        }
        if(v.getId() == btnYes.getId()){
            setAllToYesOrNo(true);
        }
    }


    /**
     * Every provider in the mode's list gets the same flag. The decision event is sent before the
     * list is written back through setConsentProviders, and then the dialog closes.
     */
    private void setAllToYesOrNo(boolean enableAll){
        ConsentTool instance = ConsentTool.getInstance(getContext());
        List<ConsentProvider> consentProviders = instance.getProviderListForConsent(mMode);
        for (ConsentProvider provider : consentProviders) {
            provider.setConsentProvided(enableAll);
        }
        String data = getData(consentProviders, enableAll);
        sendConsentEvent("consent-decision", enableAll ? "accept" : "decline", data);
        instance.setConsentProviders(consentProviders);
        cancel();
    }

    /**
     * p1 is always "auto" here, and p2 is "initial" on first display and "updated" otherwise.
     * addEvent is followed by an immediate send, so each event leaves right away instead of
     * waiting for a batch.
     */
    private void sendConsentEvent(String eid, String p5, String data){
        EnumSet<ConsentToolShow> consentToolShow = ConsentTool.getInstance(getContext()).getShowConsentTool();
        BigQueryEvent.Builder bqEvent = new BigQueryEvent.Builder("data-protection", eid);
        bqEvent.setP1("auto");
        bqEvent.setP2(ConsentToolShow.isFirstTime(consentToolShow) ? "initial" : "updated");
        bqEvent.setP5(p5);
        bqEvent.setCustomData(data);
        GridManager.getBigQueryTracker().addEvent(bqEvent.build(getContext()), true);
        GridManager.getBigQueryTracker().sendEventsToBackend(true);
    }

    /**
     * All names go into the one array chosen by enableAll, and the other array stays empty. With
     * providers X and Y and enableAll true, the result is
     * {"AuthorizedAdProv":["X","Y"],"ForbiddenAdProv":[]}. A JSONException is only printed, and
     * whatever was already put is still returned.
     */
    private String getData(List<ConsentProvider> consentProviders, boolean enableAll) {
        JSONArray authorized = new JSONArray();
        JSONArray forbidden = new JSONArray();
        for (int i=0; i<consentProviders.size(); i++){
            if(enableAll){
            authorized.put(consentProviders.get(i).getDisplayName());
            } else {
                forbidden.put(consentProviders.get(i).getDisplayName());
            }
        }
        JSONObject data = new JSONObject();
        try {
            data.put("AuthorizedAdProv", authorized);
            data.put("ForbiddenAdProv", forbidden);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data.toString();
    }

}
