/*
 * Single-use activity: on create it raises the system permission prompt, and once the user answers
 * it closes itself and replays the SDK init.
 */
package com.elsavia.moduel.web;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;

import com.elsavia.api.CWSdk;

/**
 * Asks for the storage and phone-state permissions; whatever the answer, it closes and lets
 * CWSdk.reInit() replay the init that was waiting for it.
 */
public class CWRequestPermisionActivity extends Activity {
    /**
     * Used only to start the prompt; onRequestPermissionsResult does not compare the code or read
     * the grant results.
     */
    private static final int REQUEST_CODE = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Closing comes first, then reInit(); either way, granted or denied, the SDK init is
        // replayed.
        finish();
        CWSdk.reInit();
    }
}
