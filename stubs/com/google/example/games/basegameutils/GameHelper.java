package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for the sign-in helper of Google Play games services: it holds one API client and
 * signs in only when the user asks, with no sign-in screen, so sign-in never fails.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks {

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    /** Why a sign-in failed; this stand-in never fails, so none is ever made. */
    public static class SignInFailureReason {
    }

    private final GoogleApiClient mClient = new GoogleApiClient(this);
    private GameHelperListener mListener;
    private boolean mDebugLog = false;

    public GameHelper(Activity activity, int clientsToUse) {
    }

    public void setup(GameHelperListener listener) {
        mListener = listener;
    }

    public void onStart(Activity activity) {
    }

    public void onStop() {
        mClient.disconnect();
    }

    public GoogleApiClient getApiClient() {
        return mClient;
    }

    /** There is no sign-in screen whose result could come back here. */
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
    }

    public boolean isSignedIn() {
        return mClient.isConnected();
    }

    public void beginUserInitiatedSignIn() {
        mClient.connect();
    }

    public void signOut() {
        mClient.disconnect();
    }

    public void enableDebugLog(boolean enabled) {
        mDebugLog = enabled;
    }

    public void reconnectClient() {
        mClient.disconnect();
        mClient.connect();
    }

    public boolean hasSignInError() {
        return false;
    }

    public SignInFailureReason getSignInError() {
        return null;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        if (mDebugLog) {
            Log.d("GameHelper", "Signed in as " + mClient.getPlayerId());
        }
        if (mListener != null) {
            mListener.onSignInSucceeded();
        }
    }
}
