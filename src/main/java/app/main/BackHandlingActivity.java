package app.main;

import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import androidx.activity.EdgeToEdge;

public class BackHandlingActivity extends AppCompatActivity {

    /**
     * Enabled from the start, so it takes every back press until dispatchBackPressed turns it off.
     * Nothing here turns it back on.
     */
    public final OnBackPressedCallback callback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            // Handle the back button event
            dispatchBackPressed();

        }
    };

    public void dispatchBackPressed(){
        // Disable this callback so the dispatcher falls through to the default back behaviour
        callback.setEnabled(false);
        // Once this callback is off, the dispatcher passes the press to the next enabled callback
        // or to the default behaviour.
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        getOnBackPressedDispatcher().addCallback(this, callback);
    }
}
