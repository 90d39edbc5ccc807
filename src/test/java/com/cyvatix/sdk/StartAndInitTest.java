package com.cyvatix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.elsavia.api.CWSdk;
import com.elsavia.core.GameSdkManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartAndInitTest extends SdkTestBase {

    @Test
    public void appStartStoresAccountInfoAndOaid() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        CWSdk.onApplicationCreate(RuntimeEnvironment.getApplication());
        GameSdkManager manager = GameSdkManager.getInstance();
        assertNotNull(manager.getAccountInfo());
        assertTrue(manager.getOaid() != null && !manager.getOaid().isEmpty());
    }

    @Test
    public void initReportsToListenerAndReadsMetaData() {
        initSdk();
        assertEquals(10086, CWSdk.getAppId());
        assertEquals("cw_demo_app_key", CWSdk.getAppKey());
    }

    @Test
    public void initFinishesWhenServerIsUnreachable() {
        stopServer();
        initSdk();
        assertEquals(10086, CWSdk.getAppId());
    }
}
