// Stand-in for Tencent's MMKV: its native library cannot load on the host JVM. A small key-value
// store that keeps what is set, in memory and in one properties file under the app's files dir.
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class MMKV {
    private static File file;
    private static MMKV instance;
    private final Properties values = new Properties();

    public static synchronized String initialize(Context context) {
        File dir = new File(context.getFilesDir(), "mmkv");
        dir.mkdirs();
        file = new File(dir, "mmkv.default");
        instance = new MMKV();
        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                instance.values.load(in);
            } catch (IOException ignored) {
            }
        }
        return dir.getAbsolutePath();
    }

    public static synchronized MMKV defaultMMKV() {
        if (instance == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        return instance;
    }

    private synchronized boolean put(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.setProperty(key, value);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean encode(String key, String value) {
        return put(key, value);
    }

    public boolean encode(String key, boolean value) {
        return put(key, String.valueOf(value));
    }

    public boolean encode(String key, int value) {
        return put(key, String.valueOf(value));
    }

    public boolean encode(String key, long value) {
        return put(key, String.valueOf(value));
    }

    public boolean encode(String key, float value) {
        return put(key, String.valueOf(value));
    }

    public synchronized String decodeString(String key, String defaultValue) {
        return values.getProperty(key, defaultValue);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        String v = decodeString(key, null);
        return v == null ? defaultValue : Boolean.parseBoolean(v);
    }

    public long decodeLong(String key, long defaultValue) {
        String v = decodeString(key, null);
        // Values are kept as text in this stub, so a key that was encoded as a string or a float
        // makes this throw NumberFormatException; MMKV keeps typed binary values and never parses
        // text.
        return v == null ? defaultValue : Long.parseLong(v);
    }

    public float decodeFloat(String key, float defaultValue) {
        String v = decodeString(key, null);
        return v == null ? defaultValue : Float.parseFloat(v);
    }

    public void removeValueForKey(String key) {
        put(key, null);
    }
}
