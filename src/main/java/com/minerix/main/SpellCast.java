/*
 * An Application that binds GameService once when the app process starts and holds the bound
 * instance for any activity. The reference is set in onServiceConnected and cleared on disconnect,
 * so getGameService returns null before the first connection and after a disconnect.
 */
package com.minerix.main;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.minerix.network.GameService;

public class SpellCast extends Application {

    /*
        Holds a single instance of the GameService, shared across Activities
        so it can act as a bridge between them.
     */

    private GameService gameService = null;

    final ServiceConnection mConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            Log.d("GAMESERVICE", "GameService bounded");
            gameService = ((GameService.LocalBinder) service).getService();
            setGameService(gameService);

        }

        public void onServiceDisconnected(ComponentName name) {
            gameService = null;
        }
    };

    public void setGameService(GameService g) {
        this.gameService = g;
    }

    public GameService getGameService() {
        return this.gameService;
    }

    //Binds GameService with this Application
    @Override
    public void onCreate() {
        super.onCreate();
        Intent gameHelperIntent = new Intent(this, GameService.class);
        // The service is bound through the application context, so the binding is not tied to any
        // single activity.
        getApplicationContext().bindService(gameHelperIntent, mConnection, Context.BIND_AUTO_CREATE);
    }

}
