/*
 * Turns age-gate and consent state into the legislation types the inventory layer expects, reading
 * it from a new AgeGateInfo on each call. It maps a network's regulation state to an IbaInfo, the
 * stored gender value to a one-letter code, and the GDPR flag to a jurisdiction zone.
 * isUserDataVerified combines three static age-gate checks.
 */
package com.ixtenix.inventory.bridge.services;

import android.content.Context;

import com.ixtenix.funnetworks.agegate.AgeGateInfo;
import com.ixtenix.inventory.api.o7.LegislationService;
import com.ixtenix.inventory.api.o7.legislation.IbaInfo;
import com.ixtenix.inventory.api.o7.legislation.JurisdictionZones;
import com.ixtenix.inventory.api.o7.legislation.LegislationUserData;
import com.ixtenix.inventory.bridge.InventoryMapper;

public class LegislationServiceNativeImpl implements LegislationService {

    private final Context applicationContext;
    /**
     * Compared case-insensitively against the network name in getIbaInfo.
     */
    private String OUTFIT7_NETWORK_NAME = "Outfit7";

    public LegislationServiceNativeImpl(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    @Override
    public IbaInfo getIbaInfo(String networkName) {
        String regulationState = new AgeGateInfo(applicationContext).getRegulationState(networkName);
        // Missing consent does not block the own network
        if (networkName.equalsIgnoreCase(OUTFIT7_NETWORK_NAME) && regulationState.equals("no-consent")) {
            regulationState = "passed";
        }
        // Only the state "passed" gives a positive result with no reasons; any other state gets
        // its reasons from the mapper. For example, another network with "no-consent" returns
        // false.
        return regulationState.equals("passed") ? new IbaInfo(true, null) : new IbaInfo(false, InventoryMapper.getIbaRejectionReasons(regulationState));
    }

    @Override
    public LegislationUserData getLegislationUserData() {
        AgeGateInfo ageGateInfo = new AgeGateInfo(applicationContext);
        int yearOfBirth = ageGateInfo.getAgeGateYearOfBirth();
        // "u" remains for any gender value other than 1 or 2.
        String gender = "u";
        if (ageGateInfo.getAgeGateUserGender().getValue() == 1) {
            gender = "m";
        }
        if (ageGateInfo.getAgeGateUserGender().getValue() == 2) {
            gender = "f";
        }
        return new LegislationUserData(yearOfBirth, gender);
    }

    @Override
    public JurisdictionZones getJurisdiction() {
        // Any country that is not a GDPR country is reported as COPPA; no other zone is returned
        // here.
        return new AgeGateInfo(applicationContext).isGdprCountry() ? JurisdictionZones.GDPR : JurisdictionZones.COPPA;
    }

    @Override
    public boolean isUserDataVerified() {
        // A missing definite response gives false, and a definite response that was not passed
        // locally gives true. A local pass gives true only when the backend parameter is also
        // present.
        if(AgeGateInfo.haveAgeGateDefiniteResponse(applicationContext)) {
            if(AgeGateInfo.isAgeGatePassedLocally(applicationContext)) {
                return AgeGateInfo.isBackendAgeGateParameterPresent(applicationContext);
            } else {
                return true;
            }
        } else {
            return false;
        }
    }
}
