/*
 * Static entry point of the SDK: every method forwards to the DMVPhoneManager singleton, except
 * hasCurrentCall, which also asks LinphoneManager for its core, and getVersion, which returns a
 * constant. The class holds no state and checks no call order, so any ordering between init,
 * login, calls and video setup rests on the manager.
 */
package com.veltebex.vphone.inter;

import android.app.Activity;
import android.content.Context;
import android.view.SurfaceView;

import com.thinmoo.toppush.core.TopPushIntentService;

import java.util.List;

import org.linphone.LinphoneManager;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.mediastream.video.AndroidVideoWindowImpl;

public class DMVPhoneModel	{
	public static void startDMService(Context context){
		DMVPhoneManager.getInstance().startLinphoneService(context);
	}

	/**
	 * Each initDMVPhoneSDK overload returns 0 whatever the manager does, so the return value never
	 * signals failure.
	 */
	public static int initDMVPhoneSDK(Context context){
		DMVPhoneManager.getInstance().init(context);
		return 0;
	}

	public static int initDMVPhoneSDK(Context context,String appName){
		DMVPhoneManager.getInstance().initWithAppName(context,appName);
		return 0;
	}

	public static int initDMVPhoneSDK(Context context,String appName,boolean hasSurface,boolean autoAccept){
		DMVPhoneManager.getInstance().initWithSurfaceFlags(context,appName,hasSurface,autoAccept);
		return 0;
	}

	/**
	 * The deprecated methods below still forward to live manager calls; the non-deprecated
	 * callAccount and loginVPhoneServer overloads add a callerContext or a group and an account
	 * type.
	 */
	@Deprecated
	public static void setActivityToLaunchOnIncomingReceived(Class<? extends Activity> activityClass){
		DMVPhoneManager.getInstance().setActivityToLaunch(activityClass);
	}

	@Deprecated
	public static void loginVPhoneServer(Context context, DMModelCallBack.DMCallback callback){
		DMVPhoneManager.getInstance().initWithCallback(context, callback);
	}

	@Deprecated
	public static void callAccount(String account, String number){
		DMVPhoneManager.getInstance().callDirect(account, number);
	}

	@Deprecated
	public static void callAccount(String fullAccount, int accountType){
		DMVPhoneManager.getInstance().callDevice(fullAccount, accountType);
	}

	/**
	 * Passes a null callerContext, the same as calling the four-argument overload below with null.
	 */
	@Deprecated
	public static void callAccount(String account, int accountType, Context context){
		DMVPhoneManager.getInstance().callDeviceWithContext(account, accountType, context,null);
	}

	public static void callAccount(String account, int accountType, Context context, String callerContext){
		DMVPhoneManager.getInstance().callDeviceWithContext(account, accountType, context, callerContext);
	}

	@Deprecated
	public static void loginVPhoneServer(String remoteUseId, String display,Context context, DMModelCallBack.DMCallback callback){
		DMVPhoneManager.getInstance().loginWithAccount(remoteUseId, display, context, callback);
	}

	/**
	 * Non-deprecated login; the outcome comes back through callback, since the method returns
	 * nothing.
	 */
	public static void loginVPhoneServer(String remoteUseId, String groupId,int accountType,Context context, DMModelCallBack.DMCallback callback){
		DMVPhoneManager.getInstance().loginWithToken(remoteUseId, groupId, accountType, context, callback);
	}

	public static void addAccountToBlackList(Context context, String account,int type){
		DMVPhoneManager.getInstance().addContact(context, account, type);
	}

	public static void removeAccountFromBlackList(Context context, String name){
		DMVPhoneManager.getInstance().setAccountName(context, name);    
	}

	public static List<String> getBlackList(Context context){
		return DMVPhoneManager.getInstance().getWhiteListAccounts(context);
	}

	/**
	 * Returns a constant string; it is not read from the build.
	 */
	public static String getVersion(){
		return "1.6.1";
	}

	public static boolean isSpeakerEnable(){
		return DMVPhoneManager.getInstance().isSpeakerOn();
	}

	public static String getDisplayName(Context context){
		return DMVPhoneManager.getInstance().getRemoteName(context);
	}

	/**
	 * Takes the Linphone library's state type, unlike the DMCallState type that
	 * DMCallStateListener receives.
	 */
	public static void change(LinphoneCall.State state,String error){
		DMVPhoneManager.getInstance().dispatchCallState(state,error);
	}
	
	public static void addCallStateListener(DMModelCallBack.DMCallStateListener listener){
		DMVPhoneManager.getInstance().addCallStateListener(listener);
	}

	public static void removeCallStateListener(DMModelCallBack.DMCallStateListener listener){
		DMVPhoneManager.getInstance().removeCallStateListener(listener);
	}

	/**
	 * The manager call takes the message text before the account, the reverse of this method's
	 * parameter order; keep that swap in step when editing either side.
	 */
	public static void sendTextMessage(Context context, String account, String contentMessage, int accountType){
		DMVPhoneManager.getInstance().sendMessage(context, contentMessage, account, accountType);
	}

	public static void addMsgListener(DMPhoneMsgListener dMMsgListenter){
		DMVPhoneManager.getInstance().addMsgListener(dMMsgListenter);
	}
    
    public static void removeMsgListener(DMPhoneMsgListener dMMsgListenter){
         DMVPhoneManager.getInstance().removeMsgListener(dMMsgListenter);
    }

	/**
	 * Passes the fixed value 32 to setCodecs; this method offers no way to choose another value.
	 */
	public static void setCodecMimeH264(){
		DMVPhoneManager.getInstance().setCodecs(32);
	}

	public static void setPreviewWindow(SurfaceView localPreview){
		DMVPhoneManager.getInstance().setPreviewView(localPreview);
	}

	public static void answerCall(){
		DMVPhoneManager.getInstance().acceptIncomingCall();
	}

	public static void refuseCall(){
		DMVPhoneManager.getInstance().hangUp();
	}

	public static void initState(){
		DMVPhoneManager.getInstance().configureVideo();
	}

	public static boolean hasCurrentCall(){
		LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
		// && binds tighter than ||, so this is true when the core exists and has a current call,
		// or when the manager reports an outgoing call, even if the core is null.
		return lc != null && lc.getCurrentCall() != null || DMVPhoneManager.getInstance().hasOutgoingCall();
	}

	public static void setVideoWindow(AndroidVideoWindowImpl androidVideoWindowImpl){
		DMVPhoneManager.getInstance().setVideoWindow(androidVideoWindowImpl);
	}


	public static void exit() {
		DMVPhoneManager.getInstance().logout();
	}

	/**
	 * Both surface views go to setVideoViews in remote, local order.
	 */
	public static void fixZOrder(SurfaceView remote_vs, SurfaceView local_vs) {
		DMVPhoneManager.getInstance().setVideoViews(remote_vs, local_vs);
	}

	/**
	 * Lifecycle pair: onVideoPause and onVideoResume map to onPause2 and onResume2, and
	 * onVideoDestroy maps to release, so callers route their view lifecycle through these.
	 */
	public static void onVideoPause() {
		DMVPhoneManager.getInstance().onPause2();
	}

	public static void onVideoResume() {
		DMVPhoneManager.getInstance().onResume2();
	}

	public static void zoomVideo(float zoomFactor, float cx, float cy) {
		DMVPhoneManager.getInstance().zoomVideo2(zoomFactor, cx, cy);
	}

	public static void onVideoDestroy() {
		DMVPhoneManager.getInstance().release();
	}

	public static void enableSpeaker(boolean isOn) {
		DMVPhoneManager.getInstance().enableSpeaker2(isOn);
	}

	public static void openDoor() {
		DMVPhoneManager.getInstance().openDoor();
	}

	public static void addPushIntentService(Class<? extends TopPushIntentService> clazz) {
		DMVPhoneManager.getInstance().startTopPush(clazz);
	}

	public static String takeSnapshot(Context context) {
		return DMVPhoneManager.getInstance().takeSnapshot(context);
	}
}
