package com.ixtenix.talkingfriends.gui.view.consent;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Check box of one consent provider on the providers screen. It knows the provider it stands for
 * and gives the provider back as JSON with the consent the box shows, in the consent provider's
 * field names (id, displayName, consentProvided).
 */
public class GdprCheckbox extends CheckBox {

    private String providerId;
    private String title;

    public GdprCheckbox(Context context) {
        super(context);
    }

    public GdprCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public void setTitleText(String title) {
        this.title = title;
        setText(title);
    }

    public void setOptionChecked() {
        setChecked(true);
    }

    public void setOptionUnchecked() {
        setChecked(false);
    }

    public JSONObject getJsonObjectForCheckbox() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", providerId);
            json.put("displayName", title);
            json.put("consentProvided", isChecked());
        } catch (JSONException e) {
            // keys are plain strings; put only fails on non-finite numbers
        }
        return json;
    }
}
