/*
 * Moshi-mapped user object of a bid request, holding year of birth (yob), gender and an extension
 * map (ext). All three are nullable, and only ext can be replaced after construction.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto;

import com.squareup.moshi.Json;

import androidx.annotation.Keep;

import java.util.Map;

@Keep
public class User {
    @Json(name = "yob")
	private Integer yearOfBirth;
    private String gender;

    @Json(name = "ext")
	private Map<String, Object> extensionMap;
	

    public User(Integer yearOfBirth, String gender, Map<String, Object> extensionMap) {
        this.yearOfBirth = yearOfBirth;
        this.gender = gender;
        this.extensionMap = extensionMap;
    }
    
    public Map<String, Object> getExtensionMap() {
        return extensionMap;
    }

    public String getGender() {
        return gender;
    }

    public Integer getYearOfBirth() {
        return yearOfBirth;
    }

    /**
     * Replaces the reference outright and stores the given map as it is.
     */
    public void setExtensionMap(Map<String, Object> extensionMap) {
        this.extensionMap = extensionMap;
    }

}
