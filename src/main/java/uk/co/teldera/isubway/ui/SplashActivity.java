/*
 * Shows a splash screen and, one second later, waits for a configLoaded broadcast that names the
 * next activity to open. scheduleStartup posts the delayed task, which registers the receiver.
 * When the ConfigManager is already instantiated, the task also applies the defaults and calls
 * notifyConfigLoaded on a background thread. The receiver starts the named class and finishes the
 * splash, and onDestroy unregisters it.
 */
package uk.co.teldera.isubway.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import com.teldera.tube.metrolink.R;

import uk.co.teldera.isubway.SubwayApplication;

import unnamed.ConfigDefaults;
import unnamed.ConfigManager;

public class SplashActivity extends Activity {

    public BroadcastReceiver configReceiver;

    public final void registerConfigReceiver(){
        configReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The class name comes from the broadcast; a missing name or a failed class lookup
                // opens nothing, but the splash finishes either way.
                String className = intent.getStringExtra("classToLoad");
                if (className != null){
                    try {
                        Class<?> activity = Class.forName(className);
                        Intent newIntent = new Intent(SplashActivity.this, activity);
                        startActivity(newIntent);
                    } catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
                finish();
            }
        };

        // Intent filter for observing.
        IntentFilter filter = new IntentFilter();
        filter.addAction("configLoaded");

        // Now register this for broadcasts from within the app only. Before API 33 the receiver
        // is exported, so senders must hold the app's signature permission.
        if (Build.VERSION.SDK_INT >= 33) {
            // From API 33 on, the receiver is not exported, so only this app's broadcasts reach
            // it.
            registerReceiver(configReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(configReceiver, filter, getPackageName() + ".permission.CONFIG_LOADED", null);
        }

    }

    public final void scheduleStartup(){

        Runnable task = new Runnable() {
            @Override
            public void run() {
                // A splash left or recreated within the second registers nothing.
                if (isDestroyed()) {
                    return;
                }

                // The receiver is registered before the background thread starts, so it is in
                // place for whatever that thread triggers.
                registerConfigReceiver();

                if (ConfigManager.isInstantiated()) {

                    ConfigDefaults.apply();

                    // notifyConfigLoaded runs off the main thread, so the delayed task itself
                    // returns at once.
                    Thread retrieveConfig = new Thread (new Runnable(){
                        public void run(){
                            ConfigManager.getInstance().notifyConfigLoaded();
                        }
                    });
                    retrieveConfig.start();
                }
            }
        };

        // Run the work after a one second delay.
        SubwayApplication.getInstance().postToMainThreadDelayed(task, 1000L);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash_activity_layout);

        scheduleStartup();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Any exception from unregistering is ignored, which covers a receiver the delayed
            // task never registered.
            this.unregisterReceiver(configReceiver);
        } catch (Exception recieverEx){
        } finally {
            configReceiver = null;
        }
    }

}
