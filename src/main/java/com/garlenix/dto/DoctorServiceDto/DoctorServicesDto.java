/*
 * Wraps a doctor-services response: a message, a success flag and a list of ServicesDetail
 * entries, mapped by Gson from "message", "success" and "services_details". Parcel reading lives
 * in a protected constructor that CREATOR calls. writeToParcel writes the three fields in the same
 * order that constructor reads them.
 */
package com.garlenix.dto.DoctorServiceDto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DoctorServicesDto implements Serializable,Parcelable
{

    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("success")
    @Expose
    private Boolean success;
    @SerializedName("services_details")
    @Expose
    private List<ServicesDetail> servicesDetails = null;
    private final static long serialVersionUID = -6490674382641526801L;

    public static final Parcelable.Creator<DoctorServicesDto> CREATOR = new Parcelable.Creator<DoctorServicesDto>() {

        public DoctorServicesDto createFromParcel(Parcel source) {
            return new DoctorServicesDto(source);
        }

        public DoctorServicesDto[] newArray(int size) {
            return new DoctorServicesDto[size];
        }
    };

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public List<ServicesDetail> getServicesDetails() {
        return servicesDetails;
    }

    public void setServicesDetails(List<ServicesDetail> servicesDetails) {
        this.servicesDetails = servicesDetails;
    }

    /**
     * Declaring the Parcel constructor removes the implicit default one, so this keeps new
     * DoctorServicesDto() available to callers and to Gson.
     */
    public DoctorServicesDto() {
    }

    @SuppressWarnings("unchecked")
    protected DoctorServicesDto(Parcel in) {
        this.message = ((String) in.readValue((String.class.getClassLoader())));
        this.success = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
        this.servicesDetails = in.readArrayList((ServicesDetail.class.getClassLoader()));
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(message);
        dest.writeValue(success);
        dest.writeList(servicesDetails);
    }

}
