/*
 * Lets the user grant or refuse consent for each provider separately. onCreate builds a table with
 * one GdprCheckbox per provider that ConsentTool returns for the current mode. The select and
 * deselect buttons set every box, and submit turns the boxes into ConsentProvider objects and
 * stores them. A static flag marks the dialog open from onCreate until submit, the close button or
 * an allowed Back clears it, and ConsentInitialDialog reads it to stay hidden meanwhile. The main
 * activity is soft-paused while the dialog is up and resumed on those exits. setMode and
 * enableCloseButton only take effect if called before the first show, because onCreate reads both.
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
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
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

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsentProvidersDialog extends Dialog implements android.view.View.OnClickListener{

    /**
     * Static, so all instances share it and isShown() can read it without a reference to the open
     * dialog.
     */
    private static boolean isShown = false;

    /* Internal variables for view elements */ 
    private TextView txbGdprProvidersScreenTitle;
    private TextView txbGdprProvidersScreenExplanation;
    private TableLayout tblIbaProviders;
    
    private Button btnSelectAll;
    private Button btnDeselectAll;
    private Button btnSubmit;
    private ImageButton btnCloseIbaProvidersView;
    
    /**
     * Set only by enableCloseButton. When true, the close button is shown, Back may close the
     * dialog, the description uses its other first sentence, and events are tagged "manual" and
     * "settings".
     */
    private boolean mEnableCloseButton;
    private MainProxy mainProxy;
    private ConsentFromSceneType mMode = ConsentFromSceneType.MAIN;
  
    public ConsentProvidersDialog(@NonNull Context context) {
        super(context, R.style.FullHeightDialog);
    }

    public void setMode(ConsentFromSceneType mode) {
        mMode = mode;
    }

    public void enableCloseButton() {
        mEnableCloseButton = true;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Util.setWindowToFullScreen(this);
        
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.consent_providers_screen);
        
        mainProxy = TalkingFriendsApplication.getMainActivity();
        isShown = true;
        // Pauses only when the app is not already paused. Each exit resumes only when the app is
        // paused, so pause and resume stay paired.
        if(!mainProxy.isAppSoftPaused()) {
            mainProxy.softPause();
        }
        
        
        // get all sub-views from layout
        txbGdprProvidersScreenTitle = (TextView) findViewById(R.id.txbGdprProvidersScreenTitle);
        txbGdprProvidersScreenExplanation = (TextView) findViewById(R.id.txbGdprProvidersScreenExplanation);
        tblIbaProviders = (TableLayout) findViewById(R.id.tblIbaProviders);
        
        btnSelectAll = (Button) findViewById(R.id.btnSelectAll);
        btnDeselectAll = (Button) findViewById(R.id.btnDeselectAll);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnCloseIbaProvidersView = (ImageButton) findViewById(R.id.btnCloseIbaProvidersView);
        
        
        btnSelectAll.setOnClickListener(this);
        btnDeselectAll.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        
        Util.loadCustomFont(getContext().getString(R.string.info_web_screen_semi_bold_typeface), getContext().getAssets());
        final Typeface extraBoldTypeface = Util.loadCustomFont(getContext().getString(R.string.info_web_screen_extra_bold_typeface), getContext().getAssets());
        txbGdprProvidersScreenTitle.setTypeface(extraBoldTypeface);
        txbGdprProvidersScreenExplanation.setTypeface(extraBoldTypeface);
        
        txbGdprProvidersScreenExplanation.setMovementMethod(LinkMovementMethod.getInstance());
        txbGdprProvidersScreenExplanation.setLinksClickable(true);
        
        // Reads mMode to choose the providers, so setMode must be called before this runs.
        initCheckboxes();
        
        if (mEnableCloseButton) {
            btnCloseIbaProvidersView.setVisibility(View.VISIBLE);
        }
        // The listener is attached even while the button stays hidden. A click clears the flag,
        // resumes the app and cancels the dialog.
        btnCloseIbaProvidersView.setOnClickListener(this);
        
        // since description text is changing by the condition,
        // we initialize the parts for two different texts here, and choose between them later
        final String descr_part1 = getContext().getResources().getString(R.string.select_third_party_partners);
        final String descr_part2 = getContext().getResources().getString(R.string.select_third_party_partners_privacy_link);
        final String descr_part3 = getContext().getResources().getString(R.string.select_third_party_partners_manage_prefs_below);
        final String descr_part4 = getContext().getResources().getString(R.string.select_third_party_partners_last_part);
        final String descr_part5 = getContext().getResources().getString(R.string.select_third_party_partners_from_settings);
        
        sendConsentEvent("preferences-question", null);
        
        SpannableString spannableString;
        int spanFrom;
        // The two variants differ only in their first sentence, and the privacy link always comes
        // second. spanFrom is therefore the first part's length plus one for the space. For
        // example, a first part of 20 characters puts the link from 21 to 21 plus its length.
        if(mEnableCloseButton) {
            spannableString = new SpannableString(descr_part5 + " " + descr_part2 + " " + descr_part4 + " " + descr_part3);
            spanFrom = descr_part5.length() + 1;
            
        } else {
            spannableString = new SpannableString(descr_part1 + " " + descr_part2 + " " + descr_part4 + " " + descr_part3);
            spanFrom = descr_part1.length() + 1;
        }
        ClickableSpan cs = new ClickableSpan()
        {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(FunNetworks.getPrivacyPolicyUrl(getContext())));
                getContext().startActivity(in);
            }
        };
        
        // spanTo stops before the space that precedes descr_part4, so only the link text is
        // clickable.
        int spanTo = spanFrom + descr_part2.length();
        spannableString.setSpan(cs, spanFrom, spanTo, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txbGdprProvidersScreenExplanation.setText(spannableString);
        
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        Util.resizeWindowOnStart(getWindow());
        
    }
    
    
    @Override
    public void onBackPressed() {
        // Back closes the dialog only when the close button is enabled and the app is soft-paused.
        // In every other case the press is swallowed, and the flag and pause stay as they are.
        if (mEnableCloseButton && mainProxy.isAppSoftPaused()) {
            isShown = false;
            mainProxy.softResume();
            super.onBackPressed();
        }
    }
    
    @Override
    public void onClick(View v) 
    {
        if(v.getId() == btnSelectAll.getId())
        {
            selectAll();
        }
        if(v.getId() == btnDeselectAll.getId())
        {
            deselectAll();
        }    
        if(v.getId() == btnSubmit.getId())
        {
            submit();
        }
        // Close follows the exit steps of submit without storing anything: the flag is cleared and
        // the app resumed before cancel.
        if(v.getId() == btnCloseIbaProvidersView.getId())
        {
            isShown = false;
            if (mainProxy.isAppSoftPaused()) {
                mainProxy.softResume();
            }
            cancel();
        }
    }

    /**
     * Prevents a second show on the same instance. Unlike ConsentInitialDialog, it does not check
     * the static flag.
     */
    @Override 
    public void show() {
        if (!isShowing()) {
            super.show();
        }
    }
    
    /**
     * Assumes every table child is a TableRow and every cell a GdprCheckbox, as addCheckboxToTable
     * builds them. Any other view would fail the cast.
     */
    private void selectAll()
    {
        for(int i = 0; i < tblIbaProviders.getChildCount(); i++)
        {
            TableRow tr = (TableRow) tblIbaProviders.getChildAt(i);
            if(tr != null)
            {
                for(int j = 0; j < tr.getChildCount(); j++)
                {                   
                    GdprCheckbox chk = (GdprCheckbox) tr.getChildAt(j);                    
                    if(chk != null)
                    {  
                       chk.setOptionChecked();
                    }
                }
            }
        }
    }
    
    private void deselectAll()
    {
        for(int i = 0; i < tblIbaProviders.getChildCount(); i++)
        {
            TableRow tr = (TableRow) tblIbaProviders.getChildAt(i);
            if(tr != null)
            {
                for(int j = 0; j < tr.getChildCount(); j++)
                {
                    GdprCheckbox chk = (GdprCheckbox) tr.getChildAt(j);                    
                    if(chk != null)
                    {
                       chk.setOptionUnchecked();
                    }
                }
            }
        }
    }
    
    /**
     * Each checkbox gives a JSON object, and Jackson reads the whole array back as a list of
     * ConsentProvider that is passed to ConsentTool. The checkbox JSON keys must therefore match
     * ConsentProvider's field names.
     */
    private void submit()
    {
        JSONArray jsonArray = new JSONArray();       
        for (int i = 0; i < tblIbaProviders.getChildCount(); i++) {
            TableRow tr = (TableRow) tblIbaProviders.getChildAt(i);
            if (tr != null) {
                for (int j = 0; j < tr.getChildCount(); j++) {
                    GdprCheckbox chk = (GdprCheckbox) tr.getChildAt(j);
                    if (chk != null) {
                        jsonArray.put(chk.getJsonObjectForCheckbox());
                    }
                }
            }
        }
        
        // Field visibility ANY lets Jackson fill fields directly, including private ones. Unknown
        // keys are skipped, and nulls for primitive fields are accepted instead of failing.
        ObjectMapper objectMapper = new ObjectMapper()
                .setVisibility(JsonMethod.FIELD, JsonAutoDetect.Visibility.ANY)
                .configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .configure(DeserializationConfig.Feature.FAIL_ON_NULL_FOR_PRIMITIVES, false);

        String jsonString = jsonArray.toString();
        List<ConsentProvider> consentProviderList = null;
        try
        {
            consentProviderList = objectMapper.readValue(jsonString, new TypeReference<List<ConsentProvider>>() { });
            ConsentTool.getInstance(getContext()).setConsentProviders(consentProviderList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        isShown = false;
        String data = null;
        if(consentProviderList != null) {
            data = getData(consentProviderList);
        }
        sendConsentEvent("preferences-decision", data);
        
        if (mainProxy.isAppSoftPaused()) {
            mainProxy.softResume();
        }
        cancel();
    }

    /**
     * A width of 0 with weight 1 shares each row's width evenly between its cells. The height is
     * 50 dp converted to pixels, for example 100 px at a density of 2.
     */
    private TableRow.LayoutParams getLayoutParamsForCheckbox() {
        TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        lp.weight = 1.0f;
        lp.width = 0;
        lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getContext().getResources().getDisplayMetrics());

        return lp;
    }

    /**
     * On phones each provider gets its own row, and on tablets providers are placed two per row.
     * With three providers on a tablet, the first finds an empty table, creates row A and adds it.
     * The second joins A, and the third finds A full and starts row B.
     */
    private void addCheckboxToTable(ConsentProvider consentProvider) {
        TableRow tr;
        
        int childCount = tblIbaProviders.getChildCount();
        
        // The row created here is not yet in the table. The getParent check below adds it if a
        // checkbox is placed in it.
        if (childCount == 0) {
            tr = new TableRow(getContext());
            tr.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
        } else {
            tr = (TableRow)tblIbaProviders.getChildAt(childCount-1);
        }
        
        int textSize;
        
        // Tablets use larger text and horizontal padding, while phones use negative vertical
        // padding. Both are applied to the table's last row on every call.
        if (mainProxy.isTabletSize()) {
            tr.setPadding(20, 0, 20, 0);
            textSize = 20;
        } else {
            tr.setPadding(0, -10, 0, -10);
            textSize = 16;
        }
        
        TableRow trToAddItemsTo;
        boolean createdNewRow = false;
        
        if (tr.getChildCount() >= 2 || !mainProxy.isTabletSize()) {
            
            trToAddItemsTo = new TableRow(getContext());
            trToAddItemsTo.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
            createdNewRow = true;
        } else {
            trToAddItemsTo = tr;
        }
        
        GdprCheckbox chkBox = new GdprCheckbox(getContext());
        chkBox.setLayoutParams(getLayoutParamsForCheckbox());
        
        
        chkBox.setTitleText(consentProvider.getDisplayName());
        chkBox.setTextSize(textSize);
        chkBox.setTextColor(getContext().getResources().getColor(R.color.custom_text_color));
        
        chkBox.setProviderId(consentProvider.getId());
        
        // Boxes start from the stored consent, so reopening the dialog shows the previous choices.
        if(consentProvider.getConsentProvided()) {
            chkBox.setOptionChecked();
        }

        trToAddItemsTo.addView(chkBox);
        if (createdNewRow || trToAddItemsTo.getParent() == null) {
            
            if (mainProxy.isTabletSize()) {
                trToAddItemsTo.setPadding(20, 0, 20, 0);
            }
            
            tblIbaProviders.addView(trToAddItemsTo, new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
        }
        
    }
    
    private void initCheckboxes() 
    {
        ConsentFromSceneType scene = mMode;
        // Rows are filled in the order the provider list returns them.
        List<ConsentProvider> providers = ConsentTool.getInstance(getContext()).getProviderListForConsent(scene);
        for(int i=0; i<providers.size(); i++)
        {
            addCheckboxToTable(providers.get(i));
        }
    }
    
    public static boolean isShown() {
        return isShown;
    }

    /**
     * With the close button enabled, p1 is "manual" and p2 "settings". Otherwise p1 is "auto" and
     * p2 depends on whether this is the first display. Each event is flushed immediately.
     */
    private void sendConsentEvent(String eid, String data){
        EnumSet<ConsentToolShow> consentToolShow = ConsentTool.getInstance(getContext()).getShowConsentTool();
        BigQueryEvent.Builder bqEvent = new BigQueryEvent.Builder("data-protection", eid);
        bqEvent.setP1(mEnableCloseButton ? "manual" : "auto");
        bqEvent.setP2(mEnableCloseButton ? "settings" : ConsentToolShow.isFirstTime(consentToolShow) ? "initial" : "updated");
        bqEvent.setCustomData(data);
        GridManager.getBigQueryTracker().addEvent(bqEvent.build(getContext()), true);
        GridManager.getBigQueryTracker().sendEventsToBackend(true);
    }

    /**
     * Splits names by each provider's own consent flag. For example, X granted and Y refused gives
     * {"AuthorizedAdProv":["X"],"ForbiddenAdProv":["Y"]}. A JSONException is only printed.
     */
    private String getData(List<ConsentProvider> consentProviders) {
        JSONArray authorized = new JSONArray();
        JSONArray forbidden = new JSONArray();
        for (int i=0; i<consentProviders.size(); i++){
            if(consentProviders.get(i).getConsentProvided()){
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
