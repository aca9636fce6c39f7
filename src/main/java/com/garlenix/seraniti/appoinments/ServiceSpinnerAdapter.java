package com.garlenix.seraniti.appoinments;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garlenix.dto.DoctorServiceDto.ServicesDetail;

import java.util.List;

/**
 * Services spinner of MakeAppointmentActivity: shows each service's name in the text view
 * textViewResourceId of the row layout resource, for the closed spinner and the dropdown alike.
 */
public class ServiceSpinnerAdapter extends ArrayAdapter<ServicesDetail> {

    private int textViewResourceId;

    public ServiceSpinnerAdapter(Context context, int resource, int textViewResourceId, List<ServicesDetail> services) {
        super(context, resource, textViewResourceId, services);
        this.textViewResourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return setName(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return setName(super.getDropDownView(position, convertView, parent), position);
    }

    /**
     * ArrayAdapter writes the item's toString() into the text view; the service name replaces it.
     */
    private View setName(View view, int position) {
        ((TextView) view.findViewById(textViewResourceId)).setText(getItem(position).getServiceName());
        return view;
    }
}
