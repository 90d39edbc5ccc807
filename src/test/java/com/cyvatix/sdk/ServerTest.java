package com.cyvatix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elsavia.core.GameSdkManager;
import com.elsavia.net.HttpApi;
import com.elsavia.net.HttpRequest;
import com.elsavia.net.HttpResponse;
import com.elsavia.util.StorageUtil;

import org.junit.Test;

public class ServerTest extends SdkTestBase {

    private static String savedDeviceNo() {
        GameSdkManager m = GameSdkManager.getInstance();
        return StorageUtil.readDeviceNo(m.getContext(), m.getDeviceNoType());
    }

    /** sdk/init's answer reaches GameSdkManager; a successful stat/deviceActive keeps the deviceNo. */
    @Test
    public void initAppliesServerSettingsAndSavesDeviceNo() {
        server.setShowBindMobile(true);
        server.setPayTypes("[23,2]");
        try {
            initSdk();
        } finally {
            server.setShowBindMobile(false);
            server.setPayTypes("[2,23,26]");
        }
        GameSdkManager m = GameSdkManager.getInstance();
        assertTrue(m.isShowBindMobile());
        assertEquals("[23,2]", m.getGameInfo().payTypeJson);
        assertNotNull(m.getDeviceNo());
        assertEquals(m.getDeviceNo(), savedDeviceNo());
    }

    @Test
    public void failedDeviceActiveKeepsDeviceNoUnsaved() {
        server.setDeviceActiveFails(true);
        try {
            initSdk();
        } finally {
            server.setDeviceActiveFails(false);
        }
        assertNotNull(GameSdkManager.getInstance().getDeviceNo());
        assertNull(savedDeviceNo());
    }

    @Test
    public void wrongSignIsRefused() {
        initSdk();
        GameSdkManager m = GameSdkManager.getInstance();
        String key = m.getAppKey();
        m.setAppKey("wrong_key");
        HttpResponse bad = HttpApi.execute(signedRequest());
        assertFalse(bad.isSuccess());
        assertEquals("签名错误", bad.msg);
        m.setAppKey(key);
        HttpResponse good = HttpApi.execute(signedRequest());
        assertTrue(good.msg, good.isSuccess());
    }

    private static HttpRequest signedRequest() {
        HttpRequest r = new HttpRequest().setPath("game/roleLevel").addParam("rid", "7").addParam("rname", "剑 客&1");
        r.addSignature();
        return r;
    }
}
