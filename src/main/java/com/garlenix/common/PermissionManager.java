/*
 * Checks Android runtime permissions for an activity and requests the first one still missing. A
 * lazily created shared instance keeps the most recent activity and listener passed to either
 * check method. When Utility.isMNCBuildVersion() returns false, both checks return true without
 * asking. Otherwise they return true only when every permission they cover is already granted, and
 * return false after starting a request whose answer arrives at the activity with the given
 * request code.
 */
package com.garlenix.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionManager
{
    static PermissionManager instance;
    Context context;
    OnPermissionListener listener;

    private PermissionManager(){};
    public static PermissionManager getInstance()
    {
        if(instance == null)
            instance = new PermissionManager();

        return instance;
    }
    /**
     * Checks permision first and WRITE_CALENDAR second, one request at a time. A missing permision
     * is requested under code 201. If permision is granted but calendar is not, it requests
     * calendar under Constants.WRITE_CALENDAR and returns false.
     */
    public boolean checkPermission(Activity context, OnPermissionListener lisener,String permision)
    {
        this.context = context;
        this.listener = lisener;

        boolean granted = true;
        if(Utility.isMNCBuildVersion())
        {
            granted = false;
            if (ContextCompat.checkSelfPermission(this.context, permision) != PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(context,new String[]{permision},201);
            }
            else if(ContextCompat.checkSelfPermission(this.context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(context,new String[]{Manifest.permission.WRITE_CALENDAR},Constants.WRITE_CALENDAR);
            }
            else
            {
                granted = true;
            }
        }

        return granted;

    }

    public boolean checkLocationPermission(Activity context, OnPermissionListener lisener)
    {
        this.context = context;
        this.listener = lisener;

        boolean granted = true;
        if(Utility.isMNCBuildVersion())
        {
            granted = false;
            // Coarse location is requested before fine, both under
            // Constants.GET_LOCATION_PERMISSION, so the result handler cannot tell the two apart
            // by request code.
            if (ContextCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(context,new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},Constants.GET_LOCATION_PERMISSION);
            }
            else if(ContextCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(context,new String[]{Manifest.permission.ACCESS_FINE_LOCATION},Constants.GET_LOCATION_PERMISSION);
            }
            else
            {
                granted = true;
            }
        }

        return granted;

    }

    public interface OnPermissionListener
    {
        public void onPermissionGranded();
        public void onPermissionDenied();
    }
}
