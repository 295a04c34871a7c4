package io.dcloud.tencentim;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the uni-app host for a test: a module on a fresh Activity, its @JSMethods called by name.
 * A "$" in options stands for this host's tag, so each test has users and groups of its own on the
 * replacement's server, which lives as long as the JVM.
 */
class Host {
    /**
     * Counts hosts across the JVM. The third host gets tag "-3", so id("bob$") gives "bob-3".
     */
    private static int hosts;

    final String tag = "-" + (++hosts);
    /**
     * Field initialisers run before the constructor body, so activity exists when the module's
     * instance is built.
     */
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final RYTencentIM module = new RYTencentIM();
    final File docPath;

    Host() throws Exception {
        module.mWXSDKInstance = new WXSDKInstance(activity);
        // Each host gets its own temporary doc directory, which is passed to init.
        docPath = Files.createTempDirectory("doc").toFile();
    }

    // a host whose module is initialised, with user logged in (nobody when null)
    static Host login(String user) throws Exception {
        Host host = new Host();
        host.call("init", "{docPath:'" + host.docPath + "', sdkAppID:1400000001}");
        // A logout runs even with nobody logged in, so every login follows a logout, as it does in
        // relogin.
        host.call("logout", "{}");
        if (user != null) {
            host.call("login", "{userID:'" + user + "', userSig:'sig'}");
        }
        return host;
    }

    String id(String name) {
        // Every "$" is replaced, including those inside message text.
        return name.replace("$", tag);
    }

    // every delivery of one call, in order; a listener's list keeps growing
    List<JSONObject> calls(String method, String options) throws Exception {
        Method m = RYTencentIM.class.getMethod(method, JSONObject.class, JSCallback.class);
        if (!m.isAnnotationPresent(JSMethod.class)) {
            throw new IllegalStateException(method + " is not exposed to JS");
        }
        List<JSONObject> got = new ArrayList<>();
        // The options go through id(), so each "$" in them becomes this host's tag.
        m.invoke(module, JSON.parseObject(id(options)), new JSCallback() {
            @Override
            public void invoke(Object data) {
                // Every delivery is cast to JSONObject; any other type throws inside the callback.
                got.add((JSONObject) data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                got.add((JSONObject) data);
            }
        });
        // Deliveries that come after this returns still land in the list, which is how listener
        // calls keep collecting events.
        return got;
    }

    // the last delivery of one call, or null
    JSONObject call(String method, String options) throws Exception {
        List<JSONObject> got = calls(method, options);
        // Null when the call delivered nothing.
        return got.isEmpty() ? null : got.get(got.size() - 1);
    }

    // logs the current user out and user in
    void relogin(String user) throws Exception {
        call("logout", "{}");
        call("login", "{userID:'" + user + "', userSig:'sig'}");
    }
}
