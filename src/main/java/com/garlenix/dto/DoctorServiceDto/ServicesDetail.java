package com.garlenix.dto.DoctorServiceDto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One service a doctor offers, inside DoctorServicesDto. Serializable, so DoctorServicesDto can
 * write it into a Parcel with writeList. serviceName is for the services spinner's label.
 */
public class ServicesDetail implements Serializable
{

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("service_name")
    @Expose
    private String serviceName;
    @SerializedName("amount_payable")
    @Expose
    private String amountPayable;

    public String getId() {
        return id;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getAmountPayable() {
        return amountPayable;
    }

}
