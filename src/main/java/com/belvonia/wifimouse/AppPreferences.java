/*
 * Keeps the app's settings in the default SharedPreferences. A lazily built shared instance wraps
 * one SharedPreferences object. Each getter returns a fixed default when its key has never been
 * written, and each setter writes one key and commits it at once. The keys cover the image toggles
 * for the mouse, presentation and media screens, a sensitivity level, a media streaming value, the
 * last IP entered, and several ad and first-run flags.
 */
package com.belvonia.wifimouse;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPreferences {

	/**
	 * Obtained once in the constructor; every accessor reads or writes through it.
	 */
	SharedPreferences prefs;
	private String mouseImageKey = "isImageMouse";
	private String pptImageKey = "isImagePPT";
	private String mediaImageKey = "isImageMedia";
	private String sensitivityKey = "isSens";
	private String mediaStreamingKey = "isMedia_streaming";
	private String previousIpKey = "isPrevious_ip";
	
	private String adFlagKey = "ad_flag";
	private String playstoreKey = "apply_playstore";
	private String randomFlagKey = "is_random";
	private String randomKey = "random";
	
	private String oneAdKey  = "one_ad";
	private String firstTimeKey = "first_time";
	
	/**
	 * Set on the first getInstance call and reused afterwards; the constructor stays public, so
	 * separate instances can still be made, each backed by the default preferences of the context
	 * given.
	 */
	public static AppPreferences instance;
	
	public AppPreferences(Context context){
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	public static AppPreferences getInstance(Context context) {
		if(instance ==null){
			instance = new AppPreferences(context);
		}
		return instance;
	}
	
	public void setFirstTime(boolean isFirst){
		// commit() writes synchronously before returning, unlike apply(); every setter in the
		// class does the same.
		prefs.edit().putBoolean(firstTimeKey, isFirst).commit();
	}
	
	public boolean isFirstTime(){
		// Defaults to true, so a fresh install reads as a first run until setFirstTime(false) is
		// stored.
		return prefs.getBoolean(firstTimeKey, true);
	}
	
	
	public void setOneAd (boolean isOneAd){
		prefs.edit().putBoolean(oneAdKey, isOneAd).commit();
	}
	
	public boolean isOneAd (){
		return prefs.getBoolean(oneAdKey, false);
	}
	
	public void setRandom(String random){
		prefs.edit().putString(randomKey, random).commit();
	}
	
	public String getRandom (){
		return prefs.getString(randomKey, "AM");
	}
	
	
	public void setAdFlag (String val){
		prefs.edit().putString(adFlagKey, val).commit();
	}
	
	public String getAdFlag(){
		// The "AM" default equals UcUnionAdSdk.AD_AM, the same default getRandom uses.
		return prefs.getString(adFlagKey, "AM");
	}
	
	
	public void setPlaystoreApply (String val){
		prefs.edit().putString(playstoreKey, val).commit();
	}
	
	public String getPlaystoreApply(){
		return prefs.getString(playstoreKey, "0");
	}
	
	
	public void setRandomFlag (String val){
		prefs.edit().putString(randomFlagKey, val).commit();
	}
	
	public String getRandomFlag(){
		return prefs.getString(randomFlagKey, "0");
	}
	
	public String getPreviousIp(){
		return prefs.getString(previousIpKey, "");
	}

	public void setPreviousIp(String ip) {
		prefs.edit().putString(previousIpKey, ip).commit();
	}
	
	public boolean isImageMouse() {
		return prefs.getBoolean(mouseImageKey, true);
	}

	public void setImageMouse(Boolean isImage) {
		prefs.edit().putBoolean(mouseImageKey, isImage).commit();
	}
	
	
	public boolean isImagePpt() {
		return prefs.getBoolean(pptImageKey, true);
	}

	public void setImagePpt(Boolean isImage) {
		prefs.edit().putBoolean(pptImageKey, isImage).commit();
	}
	
	public boolean isImageMedia() {
		return prefs.getBoolean(mediaImageKey, true);
	}

	public void setImageMedia(Boolean isImage) {
		prefs.edit().putBoolean(mediaImageKey, isImage).commit();
	}
	
	
	public int getSensitivity(){
		return prefs.getInt(sensitivityKey, 4);
	}
	
	public void setSensitivity(int value ){
		prefs.edit().putInt(sensitivityKey, value).commit();
	}
	
	public int getMediaStreaming(){
		return prefs.getInt(mediaStreamingKey, 300);
	}
	
	public void setMediaStreaming(int value ){
		prefs.edit().putInt(mediaStreamingKey, value).commit();
	}
}
