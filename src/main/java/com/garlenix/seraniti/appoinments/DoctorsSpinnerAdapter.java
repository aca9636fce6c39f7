package com.garlenix.seraniti.appoinments;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garlenix.dto.AppointmentDto.Doctor;

import java.util.ArrayList;

/**
 * Doctors spinner of MakeAppointmentActivity: shows each doctor's name in the text view
 * textViewResourceId of the row layout resource, for the closed spinner and the dropdown alike.
 */
public class DoctorsSpinnerAdapter extends ArrayAdapter<Doctor> {

    private int textViewResourceId;

    public DoctorsSpinnerAdapter(Context context, int resource, int textViewResourceId, ArrayList<Doctor> doctors) {
        super(context, resource, textViewResourceId, doctors);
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
     * ArrayAdapter writes the item's toString() into the text view; the name replaces it.
     */
    private View setName(View view, int position) {
        ((TextView) view.findViewById(textViewResourceId)).setText(getItem(position).getName());
        return view;
    }
}
