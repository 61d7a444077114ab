/*
 * Holds a center's details as bound by Gson from JSON keys: identity, logo, landline and the
 * active academic year.
 */
package com.zenmevan.icarehere.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CenterInfo implements Serializable {

    @SerializedName("center_id")
    public String centerID;
    @SerializedName("center_name")
    public String centerName;
    @SerializedName("center_logo")
    public String centerLogo;
    @SerializedName("center_land_line")
    public String centerLandLine;
    /**
     * A boxed Integer, so it stays null when the JSON omits the key rather than defaulting to
     * zero.
     */
    @SerializedName("active_academic_year_id")
    public Integer activeAcademicYearID;
    @SerializedName("active_academic_year_title")
    public String activeAcademicYearTitle;

}
