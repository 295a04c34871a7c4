/*
 * Drives one module from a text file under Robolectric. It reads dcloud_uniplugins.json from the
 * Activity's assets and instantiates the first plugin class of the first native-plugin entry. It
 * then attaches a WXSDKInstance built on that Activity. Each non-blank line of the calls file
 * becomes a reflective call of the named @JSMethod, with the parsed options and a callback that
 * prints every delivery. Lines run in file order against the one module instance, so state left by
 * earlier calls is seen by later ones.
 */
import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The host's part, under Robolectric: an Activity, a WXSDKInstance around it, the module class
 * that dcloud_uniplugins.json registers, then each line of the calls file (-Dcalls=...,
 * "methodName {json options}") invoked as that @JSMethod, printing every delivery.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    @Test
    public void run() throws Exception {
        // setup() takes the Activity through its lifecycle, so its assets and context are usable
        // before the module is built.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JSONObject plugins;
        try (InputStream in = activity.getAssets().open("dcloud_uniplugins.json")) {
            plugins = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // Only index 0 of nativePlugins and of its plugins array is read, so any later entries are
        // ignored.
        JSONArray registered = plugins.getJSONArray("nativePlugins").getJSONObject(0).getJSONArray("plugins");
        // The registered class needs a no-argument constructor, because getDeclaredConstructor()
        // is called with no parameter types.
        WXModule module = (WXModule) Class.forName(registered.getJSONObject(0).getString("class")).getDeclaredConstructor().newInstance();
        // This is set before the first call, so every invoked method sees the same instance
        // wrapping this Activity.
        module.mWXSDKInstance = new WXSDKInstance(activity);
        // The path comes from the calls system property and defaults to example/calls.txt relative
        // to the working directory.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
            if (line.isBlank()) {
                continue;
            }
            // Example: "  login {userID:'a'}" trims to "login {userID:'a'}". Splitting at the
            // first whitespace run gives the name login, and the rest after the name, trimmed,
            // gives the options "{userID:'a'}". A line holding only a name gives empty options.
            String name = line.trim().split("\\s+", 2)[0];
            String options = line.trim().substring(name.length()).trim();
            // Only public methods taking (JSONObject, JSCallback) are found. Any other name throws
            // NoSuchMethodException and ends the run.
            Method method = module.getClass().getMethod(name, JSONObject.class, JSCallback.class);
            if (!method.isAnnotationPresent(JSMethod.class)) {
                throw new IllegalArgumentException(name + " is not a @JSMethod");
            }
            // Empty options become an empty JSONObject, so the method never receives null options.
            method.invoke(module, options.isEmpty() ? new JSONObject() : JSON.parseObject(options), new JSCallback() {
                @Override
                public void invoke(Object data) {
                    System.out.println(name + " -> " + JSON.toJSONString(data));
                }

                @Override
                public void invokeAndKeepAlive(Object data) {
                    // Keep-alive deliveries, such as repeated listener events, print the same way
                    // as one-shot results.
                    invoke(data);
                }
            });
        }
    }
}
