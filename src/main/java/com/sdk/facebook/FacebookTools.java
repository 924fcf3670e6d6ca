package com.sdk.facebook;

import android.content.Intent;

public class FacebookTools {
    private static FacebookTools instance;

    public static FacebookTools getInstance() {
        if (instance == null) {
            instance = new FacebookTools();
        }
        return instance;
    }

    public void performLogin() {}
    public void performLogout() {}
    public String getCurrentToken() { return ""; }
    public void shareUrl(String url) {}
    public void sharePic(String path) {}
    public void shareMessenger(String url) {}
    public void gameInvite(String title, String msg) {}
    public void sendInvites(String toIds, String title, String message) {}
    public void getSDKInvitableFriends(int count) {}
    public void getInvitableFriendsInGame(int count) {}
    public boolean hasMessengerInstalled() { return false; }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
}
