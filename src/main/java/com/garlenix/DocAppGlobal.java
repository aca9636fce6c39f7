/*
 * Holds app-wide state that one screen sets and a later screen reads, through a single lazily
 * created instance. Menu screens store the current function id and a sub-screen title before
 * starting a detail screen, which then reads them to build its request and toolbar. The menu,
 * submenu, profile, office-hours, settings and ad lists are kept here the same way. appId and the
 * selected appointment details are static fields, while the rest live on the instance returned by
 * getInstance. Nothing is filled by default, so every getter returns null until its setter has
 * run.
 */
package com.garlenix;

import com.garlenix.dto.AppointmentDto.AppoinmentsListDto;
import com.garlenix.dto.MenusDto;
import com.garlenix.dto.OfficeHoursDto;
import com.garlenix.dto.Setting;
import com.garlenix.dto.SubmenuDto;
import com.garlenix.seraniti.splashAndBanner.Result;

import java.util.ArrayList;
import java.util.List;

public class DocAppGlobal {

    /**
     * Static, so the value is shared class-wide even though it is read and written through the
     * instance methods getAppId and setAppId.
     */
    private static String appId;
    private String functionId;
    private String screenTitle;
    private String subScreenTitle;
    private ArrayList<MenusDto.Menus> menulist;
    private ArrayList<MenusDto.App_details> profileDetails;
    private ArrayList<OfficeHoursDto.Office_hours> officeHours;
    private ArrayList<SubmenuDto.Sub_modules> submenulist;
    private static DocAppGlobal instance = null;
    private List<Result> listSplashAdData;
    private List<Result> listBannerAdData;
    /**
     * Static and reached only through static accessors, so it can be read without calling
     * getInstance.
     */
    private static AppoinmentsListDto.AppoinmentDetails appointmentDetails = null;


    public static AppoinmentsListDto.AppoinmentDetails getAppointmentDetails() {
        return appointmentDetails;
    }

    public static void setAppointmentDetails(AppoinmentsListDto.AppoinmentDetails appointmentDetails) {
        DocAppGlobal.appointmentDetails = appointmentDetails;
    }

    private List<Setting> settings;

    public List<Setting> getSettings() {
        return settings;
    }

    public void setSettings(List<Setting> settings) {
        this.settings = settings;
    }

    private DocAppGlobal() {

    }

    /**
     * Creates the instance on the first call and hands back that same object on every later call;
     * the private constructor stops other code from making a second one.
     */
    public static DocAppGlobal getInstance() {
        if (instance == null) {
            instance = new DocAppGlobal();
        }

        return instance;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        DocAppGlobal.appId = appId;
    }

    public String getFunctionId() {
        return functionId;
    }

    public void setFunctionId(String functionId) {
        this.functionId = functionId;
    }

    public String getScreenTitle() {
        return screenTitle;
    }

    public void setScreenTitle(String screenTitle) {
        this.screenTitle = screenTitle;
    }

    public String getSubScreenTitle() {
        return subScreenTitle;
    }

    public void setSubScreenTitle(String subScreenTitle) {
        this.subScreenTitle = subScreenTitle;
    }

    public ArrayList<MenusDto.Menus> getMenulist() {
        return menulist;
    }

    /**
     * Keeps the caller's list reference itself rather than a copy, so the caller's later changes
     * show through the getter.
     */
    public void setMenulist(ArrayList<MenusDto.Menus> menulist) {
        this.menulist = menulist;
    }

    public ArrayList<SubmenuDto.Sub_modules> getSubmenulist() {
        return submenulist;
    }

    public ArrayList<MenusDto.App_details> getProfileDetails() {
        return profileDetails;
    }

    public void setProfileDetails(ArrayList<MenusDto.App_details> profileDetails) {
        this.profileDetails = profileDetails;
    }

    public void setSubmenulist(ArrayList<SubmenuDto.Sub_modules> submenulist) {
        this.submenulist = submenulist;
    }

    public ArrayList<OfficeHoursDto.Office_hours> getOfficeHours() {
        return officeHours;
    }

    public void setOfficeHours(ArrayList<OfficeHoursDto.Office_hours> officeHours) {
        this.officeHours = officeHours;
    }

    public List<Result> getListSplashAdData() {
        return listSplashAdData;
    }

    public void setListSplashAdData(List<Result> listSplashAdData) {
        this.listSplashAdData = listSplashAdData;
    }

    public List<Result> getListBannerAdData() {
        return listBannerAdData;
    }

    public void setListBannerAdData(List<Result> listBannerAdData) {
        this.listBannerAdData = listBannerAdData;
    }
}
